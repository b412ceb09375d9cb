/*
 * Holds one process-wide cache in a static ManagedMap, and every put, get, clear and remove runs
 * under a single lock object. Values may be strings, maps or other objects; the two get overloads
 * differ only in whether the result is cast to String. The class can also move the cache in and
 * out as text. Each object is Java-serialized and Base64-encoded, then written either entry by
 * entry in Entry, Key and Object tags or as one serialized ManagedMap inside a Map tag. The import
 * methods parse that text back with XMLTagParser.
 */
package edu.ucsd.act.jlinkservices.cache;

import edu.ucsd.act.db.ManagedMap;
import edu.ucsd.act.fileio.GenericFileIO;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.util.XMLTagParser;
import net.iharder.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;


public class JLinkCache {
    private static final boolean DEBUG=false;
    private JLinkCache() {  // dont instantiate me
    }
    private static Object lock = null;
    private static Map map = null;
    static {
      map = new ManagedMap();
      lock = new Object();
    }
    public static void put(String key, String data) throws Exception {
        debugout("put : " + key + " " + data);
        synchronized(lock) { map.put(key,data); }
    }
    public static void put(String key, Object data) throws Exception {
        debugout("put : " + key + " " + data);
        synchronized(lock) { map.put(key,data); }
    }
    public static void clear() throws Exception {
        debugout("clear : ");
        synchronized(lock) { map.clear(); }
    }
    public static Set getKeySet() throws Exception {
        debugout("getKeys");
    	return map.keySet();
    }

    public static String get(String key) throws Exception {
        debugout("get : " + key);
    		synchronized(lock) {    			
    			if (map.get(key) != null) {
	    			debugout("get : " + key + " !!!!! FOUND string !!!!");
    			}
    			// The cast throws ClassCastException when the stored value is not a String, so
    			// read maps and other objects with get(key, true).
    			return (String)map.get(key);
    		}
    }
    public static Object get(String key, boolean isobject) throws Exception {
        debugout("get : " + key);
		synchronized(lock) {
			if (map.get(key) != null) {
   			debugout("get : " + key + " !!!!! FOUND object !!!!");
			}
			return map.get(key);
		}
    }
    public static void putMap(String mapId, Map values) throws Exception {
        debugout("put : " + mapId + " " + values);
        // The map is stored through the Object overload of put, which is why getMap reads it back
        // with get(mapId, true).
        put (mapId,values);
    }
    public static Map getMap(String mapId) throws Exception {
        debugout("getMap : " + mapId);
        synchronized(lock) {
        	if (map.get(mapId) != null) {
        		debugout("getMap : " + mapId + " !!!!! FOUND !!!!");
        	}
			// get takes the same lock again, and because Java monitors are reentrant this nesting
			// does not block.
			return (Map) get(mapId, true);
        }
    }
    public static String removeFederated(String key) throws Exception {
        return remove(key);
    }
    public static String remove(String key) throws Exception {
        debugout("remove : " + key);
        // The removed value is turned into text with StringBuilder.append. An absent key therefore
        // returns the string "null" rather than null, and a non-string value returns its toString.
        synchronized(lock) { return new StringBuilder().append(map.remove(key)).toString(); }
    }
    private static void debugout (String out) {
    	if (DEBUG) System.out.println(out);
    }

    // adds only the entries of the imported map whose keys are not cached yet
    public static void importManagedMap(String mapXml) throws Exception  {
        ManagedMap s = null;
        XMLTagParser pXml = new XMLTagParser(mapXml);
        while (pXml.hasMoreTags()) {
            pXml.getNextTag();
            // If several Map tags occur, the last one parsed is the one used.
            if (pXml.isTagType("Map")) {
                s = (ManagedMap) string2Object(pXml.getTagContent());
            }
        }
        Iterator itx = s.keySet().iterator();
        while (itx.hasNext()) {
            String key = (String) itx.next();
            // Existing keys win: for a key present in both maps, the cached value is kept and the
            // imported value is dropped.
            if (get(key, true) == null) {
                put(key, s.get(key));
            }
        }
    }
    
    // replaces the whole cache with the imported map
    public static void importManagedMap(String mapXml, boolean overlay) throws Exception  {
        ManagedMap s = null;
        XMLTagParser pXml = new XMLTagParser(mapXml);
        while (pXml.hasMoreTags()) {
            pXml.getNextTag();
            if (pXml.isTagType("Map")) {
                s = (ManagedMap) string2Object(pXml.getTagContent());
            }
        }
        // The parsed map replaces the cache reference as a whole, so every entry missing from the
        // import is lost.
        synchronized(lock) { map = (ManagedMap) s; }
    }
    
    public static void exportManagedMap(String filePath) throws Exception {
        ManagedMap m = (ManagedMap) map;
        synchronized(lock) {
            // write2File appends, so exporting to an existing file adds after its current
            // contents. Each of the four writes opens and closes the file separately.
            write2File("<JLinkCacheExportManagedMap>",filePath);
            write2File("\n<Filename>" + m.getFilename() + "</Filename>",filePath);
            write2File("\n<Map>" + object2String(map) + "</Map>",filePath);
            write2File("\n</JLinkCacheExportMamagedMap>",filePath);
        }        
    }

    public static void exportCache(String filePath) throws Exception {
        synchronized(lock) {
            write2File("<JLinkCacheExport>",filePath);
            Iterator itex = map.keySet().iterator();
            while (itex.hasNext()) {
                String key = (String) itex.next();
                // Writes one Entry block per key, in the map's iteration order, while the lock is
                // held.
                createEntry(key, filePath);
            }
            write2File("\n</JLinkCacheExport>",filePath);
        }
    }

    public static void importCache(String filePath) throws Exception {
        XMLTagParser pXml = new XMLTagParser(GenericFileIO.getSourceFileString(filePath));
        while (pXml.hasMoreTags()) {
            pXml.getNextTag();
            if (pXml.isTagType("Entry"))   {
                addEntry(pXml.getTagContent());
            }
        }
    }

    public static void importCacheXml(String cacheXml) throws Exception {
        XMLTagParser pXml = new XMLTagParser(cacheXml);
        while (pXml.hasMoreTags()) {
            pXml.getNextTag();
            if (pXml.isTagType("Entry"))   {
                addEntry(pXml.getTagContent());
            }
        }
    }
    /**
     * A Key tag must come before its Object tag. Each Object is stored under the most recent key,
     * then audited with whether a get finds it.
     */
    private static void addEntry(String entryXml) throws Exception {
        String key = null;
        XMLTagParser pXml = new XMLTagParser(entryXml);
        while (pXml.hasMoreTags()) {
            pXml.getNextTag();
            if (pXml.isTagType("Key")) key = pXml.getTagContent();
            if (pXml.isTagType("Object")) {
                put(key, string2Object(pXml.getTagContent()));
                JLinkAudit.audit("jlinkcache-preload", "confirmed : " + key + " " + (get(key, true) != null));
            }
        }
    }    
    
    private static void createEntry (String key, String filePath) throws Exception {
        StringBuffer buffer=new StringBuffer();
        buffer.append("\n<Entry>");
        buffer.append("\n\t<Key>" + key + "</Key>");
        buffer.append("\n\t<Object>" + object2String(map.get(key)) + "</Object>");
        buffer.append("\n</Entry>");
        write2File(buffer.toString(), filePath);
    }
        
    private static void write2File(String data, String filePath) throws Exception {
        // The second argument opens the file in append mode rather than truncating it.
        FileOutputStream FOS = new FileOutputStream(filePath, true);
        FOS.write(data.getBytes());
        FOS.flush();
        FOS.close();
    }

    /**
     * The object and everything it references must be Serializable, or writeObject throws
     * NotSerializableException.
     */
    public static String object2String(Object obj) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream( );
        ObjectOutputStream out = new ObjectOutputStream( bos );
        out.writeObject( obj );
        out.close();
        return Base64.encodeBytes(bos.toByteArray());
    }

    /**
     * Reverses object2String by decoding the Base64 text and then deserializing it; the classes of
     * the stored objects must be on the classpath.
     */
    public static Object string2Object(String str) throws Exception {
        ByteArrayInputStream bis = new ByteArrayInputStream(Base64.decode(str));
        ObjectInputStream in = new ObjectInputStream( bis );
        return in.readObject();
    }
}
