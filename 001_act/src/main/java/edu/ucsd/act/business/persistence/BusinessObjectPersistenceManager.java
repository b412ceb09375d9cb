/*
 * Loads every row that a business object retrieves into a ManagedVector, then groups row positions
 * by the value of a key attribute in a ManagedMap so all rows sharing a key can be fetched
 * together. The constructors run getSelectList and then init. getSelectListBy returns a view
 * vector whose elements are one shared wrapper object, repointed at each row in turn. The manager
 * can be serialized to and read back from a ".ser" file, and removeFile deletes the files recorded
 * for the vector and the map.
 */
package edu.ucsd.act.business.persistence;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectGeneric;
import edu.ucsd.act.business.BusinessObjectValue;
import edu.ucsd.act.db.ManagedMap;
import edu.ucsd.act.db.ManagedVector;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BusinessObjectPersistenceManager implements Serializable  {

  /**
   * One Map per retrieved row, in retrieval order; the IndexHolder positions stored in sets point
   * into this vector.
   */
  private Vector results = null;
  private String keyAttribute = null;
  /**
   * Maps each key value to a List of IndexHolder positions of the rows carrying that key.
   */
  private ManagedMap sets = null;
  /**
   * Used by getSelectList for the ManagedVector; the four-argument constructor replaces it before
   * getSelectList runs.
   */
  private String directory = "/opt2/tmp";
  private String filename = null;
  private String schema = null;
  private String vectorFileName = null;

  /**
   * True outside production, so debugout writes audit entries only there.
   */
  private static boolean DEBUG = ! JLinkJndi.isEnvProd();

  /**
   * Print to audit information passed into method.
   *
   * @param message   Text message in object
   */
   private static void debugout(String message) {

     if (DEBUG) {
       JLinkAudit.audit("businessobject-persistence","BusinessObjectPersistenceManager : " + message);
     }
  }


  public BusinessObjectPersistenceManager(BusinessObject bo,String keyAttribute) throws Exception {

    // set schema - a string, and init the results
    this.schema = (bo.getMeta().getSchema() == null ?
        "" : bo.getMeta().getSchema() );
    // The text "no schema." is handled like a null schema, so keys are looked up without a prefix.
    if (this.schema.equals("no schema."))
      this.schema = "";

   // Order matters: init reads sets, results and keyAttribute, so all three must be set before it
   // is called.
   this.sets = new ManagedMap(10);
   results = getSelectList(bo);

    this.keyAttribute  = keyAttribute;

    init();
  }
     /**
      * To set the vector to managedVector, user can pass the directory and
      * filename to manage the temp file, or user can decide not to delete the
      * tmp file.
      * @param bo
      * @param keyAttribute
      * @param directory
      * @param filename file name
      * @throws Exception
      */
      public BusinessObjectPersistenceManager(BusinessObject bo,String keyAttribute,String directory,String filename) throws Exception {

      // set schema - a string, and init the results
      this.schema = (bo.getMeta().getSchema() == null ?
        "" : bo.getMeta().getSchema() );
      if (this.schema.equals("no schema."))
        this.schema = "";

      // Set before getSelectList so the vector is created with this directory rather than the
      // default.
      this.directory = directory;
      this.filename = filename;
      this.sets = new ManagedMap(10,directory);
      results = getSelectList(bo);

      this.keyAttribute  = keyAttribute;

    init();
  }
  int counter = 0;
  int listcounter = 0;

  private void init() throws Exception {
    debugout("using managed map");
    // With no rows, sets stays empty and every getSelectListBy call returns an empty Vector.
    if (this.results.size() > 0) {
      debugout("results size : " + this.results.size());

      // group row indexes by key value
      for(int i=0;i < this.results.size();i++) {
          Map b = (Map)this.results.elementAt(i);
          // The bare attribute name is tried first, then the schema-qualified one; for example
          // keyAttribute "ID" with schema "S" tries "ID" and then "S.ID", and throws if both are
          // null.
          String key = (String)b.get(keyAttribute);
          if(key == null) {
             String temp = keyAttribute;
             if( ! this.schema.equals(""))
               temp = this.schema + "." + temp;
             key = (String)b.get(temp);
             if(key == null)
               throw new Exception("Key Not Set!");
          }
          // Rows with the same key share one list; it is put back after each add so a new key is
          // stored too.
          List<IndexHolder> l = (List)sets.get(key);
          if(l == null) {
            l = new ArrayList();
          }
          IndexHolder h = new IndexHolder(i);
          l.add(h);
          sets.put(key,l);
      }
    }
  }

  public Vector getSelectListBy(String key) throws Exception {

	// An empty plain Vector is returned both when nothing was retrieved and when the key has no
	// rows.
	if(results.size() == 0) {
          return new Vector();
      }
      else if(sets.get(key) == null) {
          return new Vector();
      }
    // Every element of this vector is the same wrapper object, so a value must be read before the
    // next element is fetched.
    return new BusinessObjectPersistanceManagerVector(results,(List)sets.get(key));
  }

  public void exportBOPM(String filepath) throws Exception {

    // Serialize data object to a file
    ObjectOutputStream out = null;

    try {
      // ".ser" is appended here and in importBOPM, so both take the same path without the
      // extension.
      FileOutputStream fos = new FileOutputStream(filepath + ".ser");
      out = new ObjectOutputStream(fos);
      // I/O errors are printed, not thrown, so the caller gets no signal when the write fails.
      out.writeObject(this);
    } catch (java.io.FileNotFoundException ex) {
       ex.printStackTrace();
    } catch (java.io.IOException ex) {
       ex.printStackTrace();
    }

    if (out != null) out.close();

  }

   /**
    * Serialize data object to a file - if directory and filename not null
    * @throws Exception
    */
     public void exportBOPM() throws Exception {
        // Both fields are set only by the four-argument constructor, so an object made with two
        // arguments always reaches the exception.
        if (this.directory != null && this.filename != null)
          exportBOPM(directory+"/"+filename);
        else
          throw new Exception("BusinessObjectPersistenceManager: directory and/or filename null");
     }


  public static BusinessObjectPersistenceManager importBOPM(String filepath)
                                                   throws Exception {

    // Deserialize data object from a file
    ObjectInputStream in = null;
    BusinessObjectPersistenceManager obj = null;

    try {
      FileInputStream fis = new FileInputStream(filepath + ".ser");
      in = new ObjectInputStream(fis);
      // obj stays null when the file is missing or cannot be read, so callers must check for null.
      obj = (BusinessObjectPersistenceManager) in.readObject();

    } catch (java.io.FileNotFoundException ex) {
       ex.printStackTrace();
    } catch (java.lang.ClassNotFoundException ex) {
       ex.printStackTrace();
    } catch (java.io.IOException ex) {
       ex.printStackTrace();
    }

    if (in != null) in.close();
    return obj;

  }

  public Vector getSelectList(BusinessObject dbo)
      throws BusinessObjectException {

    int count = 0;
    int OVERFLOW = 2500000;
    ManagedVector list = null;

    try {
       list = new ManagedVector(10,directory);
       // When retrieve returns false the list stays empty; otherwise the current row is added
       // before next() moves on, until next() returns null.
       if(dbo.retrieve()) {
         do {

          // count is compared before it is incremented, so the exception fires on row 2,500,002.
          if (count++ > OVERFLOW) {
            throw new BusinessObjectException("Row count exceeds: " + OVERFLOW);
          }

          list.addElement(dbo.getMap());

        }
        while(dbo.next() != null);
      }
    } catch(BusinessObjectException ex) {
        throw new BusinessObjectException(ex.getMessage());
    }

    // Recorded so removeFile can delete the vector's file.
    this.vectorFileName = list.getFilename();

    return list;

  }

  /**
   * Presents one row Map as a business object; the constructor registers every column of the given
   * row as a TEXT value, dropping the first segment of three-part names, so "a.b.c" becomes "b.c".
   */
  class BusinessObjectPersistenceWrapper extends BusinessObjectGeneric {


    private Vector results = null;
    private String schema = null;
    private int mapIndex = 0;

    public BusinessObjectPersistenceWrapper(String schema,Vector results,int index) {

      this.results = results;
      this.schema = schema;
	  Map p = (Map)results.elementAt(index);
      Iterator i = p.keySet().iterator();
      while (i.hasNext()) {
          String k = (String)i.next();

          // here if the string has two "." then remove the first item
          if ((k.split("\\.")).length == 3) {
        	  k = k.substring(k.indexOf(".")+1);
          }
          setValue(k,new BusinessObjectValue("","TEXT",false));
      }
    }

    public void setMapIndex(int mapIndex) { this.mapIndex = mapIndex; }

    @Override
    public String getStringValue(String property) {

	  // Reads from the row chosen by setMapIndex; with schema "S" the property "NAME" is looked up
	  // as "S.NAME".
	  Map p = (Map)this.results.elementAt(this.mapIndex);
      if (!schema.equals(""))
          property = schema +"."+property;
      return (String)p.get(property);
    }

  }

  /**
   * Only size, elementAt and get are overridden; they map positions 0 to range.size()-1 through
   * range to rows of results.
   */
  class BusinessObjectPersistanceManagerVector extends Vector {

     private List range = null;
     private transient BusinessObjectPersistenceWrapper dbo = null;

     public BusinessObjectPersistanceManagerVector(Vector resultsx,List range) throws Exception {
        this.range = range;
        // The wrapper's value names come from row 0 of the results.
        dbo = new BusinessObjectPersistenceWrapper(schema,resultsx,0);
     }

    @Override
    public int size() {
       return range.size();
    }

    @Override
    public Object elementAt(int index) {
      return this.get(index);
     }

    @Override
    public Object get(int index) {

       IndexHolder holder = (IndexHolder)range.get(index);
       // The shared wrapper is repointed, not copied, so earlier returned elements now show this
       // row too.
       dbo.setMapIndex(holder.index);
       return dbo;
    }
  }

  /**
  Try to clean up the file.
 */
  public void removeFile() {

   // Each deletion is attempted on its own, and any failure is ignored.
   try {
	   File f1 = new File(this.vectorFileName);
	   if (f1.exists())
		   f1.delete();
   } catch (Exception e) {
   }
   try {
	   File f2 = new File(this.sets.getFilename());
  	   if (f2.exists())
	      f2.delete();
   } catch (Exception e) {
   }


 }

}
