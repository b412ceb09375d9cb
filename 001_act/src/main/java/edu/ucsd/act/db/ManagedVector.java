/*
 * A Vector that keeps its first CACHE_SIZE elements in memory and writes later ones to a
 * per-instance ObjectFile. The slot then holds a StubEntry recording the record's file offset.
 * elementAt reads a stub's record back from disk, so callers see the stored object either way. The
 * file name comes from a temp path plus a sequence number, and the file is deleted in finalize
 * unless the caller supplied the directory. orderedAddElement keeps elements sorted with a binary
 * search.
 */
package edu.ucsd.act.db;

import edu.ucsd.act.business.BusinessObjectUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

public class ManagedVector extends Vector {
	private static final long serialVersionUID = 1347001398835271400L;
	/**
	 * Opened lazily by the first disk read or write; transient, so it is not serialized with the
	 * vector.
	 */
	private transient ObjectFile ofile = null;
	private static String FS = System.getProperty("file.separator");
	/**
	 * Default directory; the jlink.temp.path property replaces it verbatim, so the property must
	 * end with a separator, e.g. "/tmp/" gives "/tmp/ManagedVector_7.ser".
	 */
	private  String FILENAME = FS+"opt2"+FS+"tmp"+FS;
	/**
	 * False only for the caller-supplied directory constructor, whose file finalize leaves in
	 * place.
	 */
	private boolean manageFile = true;

	static long fm = 0;
	static boolean add = true;
	/**
	 * Element count below which new elements stay in memory; overridden by the constructors that
	 * take a size.
	 */
	private int CACHE_SIZE = 500;

	public ManagedVector() {
		if (System.getProperty("jlink.temp.path")!=null && System.getProperty("jlink.temp.path").length() > 0) {
			FILENAME = System.getProperty("jlink.temp.path");
		}
		FILENAME += ("ManagedVector_"+BusinessObjectUtil.getSequence()+".ser");
	}

	public ManagedVector(int cache) {
		if (System.getProperty("jlink.temp.path")!=null && System.getProperty("jlink.temp.path").length() > 0) {
			FILENAME = System.getProperty("jlink.temp.path");
		}
		FILENAME += ("ManagedVector_"+BusinessObjectUtil.getSequence()+".ser");
		CACHE_SIZE = cache;
	}

	public ManagedVector(int cache, String filepath) {
		// The separator is added here, so filepath should not end with one.
		FILENAME = filepath+FS;
		FILENAME += ("ManagedVector_"+BusinessObjectUtil.getSequence()+".ser");
		CACHE_SIZE = cache;
		manageFile = false;
	}

	/**
	 * Closes and deletes the backing file; any error is ignored.
	 */
	public void removeFile() {
		try {
			if (ofile != null) {
				ofile.close();
			}

			File f = new File(FILENAME);
			if (f.exists())
				f.delete();
		}
		catch (Exception e) {
      // Ignore
		}
	}


	public void addToDisk(Object obj) {
		try {
			if (ofile == null)
				ofile = new ObjectFile(FILENAME);
			// writeObject returns the record's start offset, which the stub keeps for getFromDisk.
			// An object that is not Serializable fails the cast and comes out as a
			// RuntimeException.
			super.addElement(new StubEntry(ofile.writeObject((Serializable)obj), true));
		}
		catch (Exception e) {
			throw new RuntimeException("ManagedVector File cache IOException: addToDisk 0: " + e);
		}

	}

	public void addToDisk(Object obj, int index) {
		try {
			if (ofile == null)
				ofile = new ObjectFile(FILENAME);
			// Replaces the slot with a stub to a new record; the file is append-only, so the old
			// record stays in it.
			super.setElementAt(new StubEntry(ofile.writeObject((Serializable)obj), true),index);
		}
		catch (Exception e) {
			throw new RuntimeException("ManagedVector File cache IOException: addToDisk 1", e);
		}
	}

	public Object getFromDisk(int index) {
		try {
			if (ofile == null)
				ofile = new ObjectFile(FILENAME);
			StubEntry se = (StubEntry)super.elementAt(index);
			return ofile.readObject(se.filepointer);
		}
		catch (Exception e) {
			throw new RuntimeException("ManagedVector File cache IOException: getFromDisk : " + e);
		}
	}

	public synchronized void addElement(Object obj) {
		// The test uses the current size. With CACHE_SIZE 100, indexes 0 to 99 stay in memory and
		// index 100 onward go to disk. Once the size reaches 100, even a set at index 5 writes to
		// disk.
		if (size() < CACHE_SIZE) {
			super.addElement(obj);
		}
		else {
			addToDisk(obj);
		}
	}

	public synchronized Object elementAt(int index) {
		return getElementAt(index);
	}

	public void setElementAt(Object obj, int index) {
		if (size() < CACHE_SIZE) {
			super.setElementAt(obj, index);
		}
		else {
			addToDisk(obj, index);
		}
	}

	public void insertElementAt(Object obj, int index) {
		if (size() < CACHE_SIZE) {
			super.insertElementAt(obj, index);
		}
		else {
			// When full, the object is appended to disk as a stub at the end, then that stub is
			// moved to the requested index.
			addToDisk(obj);
			super.insertElementAt(super.remove(super.size() - 1), index);
		}
	}


	private Object getElementAt(int index) {
		Object obj = super.elementAt(index);
		// Only stubs trigger a file read; in-memory elements are returned directly.
		if (obj instanceof StubEntry) {
			return getFromDisk(index);
		}
		else {
			return obj;
		}
	}

	protected void finalize() throws Throwable {
		super.finalize();
		if (manageFile)
			removeFile();
	}

  public void orderedAddElement(Comparable obj) {
    orderedInsert(obj, this);
  }

	private void orderedInsert(Comparable key, Vector into) {
		// Any size under 1000 is raised to 500000, so an ordered vector keeps most elements in
		// memory.
		if (CACHE_SIZE < 1000) {
			CACHE_SIZE = 500000;
		}
    int lo = 0;
    int hi = into.size() - 1;
    int idx = -1;

	    Comparable item = null;
	    int cmp = 0;

	    // Binary search for the insert point. Example: into [1,3,5] with key 4, lo 0 and hi 2 give
	    // idx 1; 3 < 4 so lo becomes 1. Case 1 then sees 4 < 5 and inserts at 2, giving [1,3,4,5].
	    // An empty vector skips the search, and idx -1 becomes 0.
	    if (hi >= lo) {

		    while (hi-lo > 1) {		// loop until low and high are adjacent
		      idx = (hi-lo)/2 + lo;
		      item = (Comparable) into.elementAt(idx);
		      cmp = item.compareTo(key);
		      // An equal element found mid-search gets the key inserted before it.
		      if (cmp == 0) {				// if key already exists, insert it in place
		        into.insertElementAt(key, idx);
		        return;           // that's all we're going to do
				  }
		      if (cmp < 0)		  	// too low?
		        lo = idx;
		      else if (cmp > 0)	// too high?
		        hi = idx;
		    }

		    // at this point, hi and lo differ by 1 or are equal

		    switch (hi-lo) {

		      case 0:		// hi = lo, and we haven't hit the key, will need an exact index

		        item = (Comparable) into.elementAt(hi);

			      // With one candidate equal to the key, idx stays -1 and the key goes to index 0,
			      // not beside the match.
			      if (item.compareTo(key) == 0)
			        break;
		          if (item.compareTo(key)<0)
		            idx = hi + 1;
		          else
		            idx = hi;

		        break;

		      case 1:		// hi is one after lo, we want to insert between them, or at an endpoint

		        Comparable loitem = (Comparable) into.elementAt(lo);
		        Comparable hiitem = (Comparable) into.elementAt(hi);

		        if (loitem.compareTo(key) == 0)
		          idx = lo+1;
		        else if (hiitem.compareTo(key) == 0)
		          idx = hi+1;
		        else if (key.compareTo(loitem) < 0)
		          idx = lo;
		        else if (key.compareTo(hiitem) < 0)
		          idx = hi;
		        else
		          idx = hi+1;

		        break;

		      default:	// hi != lo, and they differ by greater than 1, this is a bug

		        throw new RuntimeException("implementation bug.");

		    }
	    }

	    if (idx<0)
	      idx = 0;

	    into.insertElementAt((Object)key, idx);
  }
	/**
	 * Full path of the backing file, even if it has not yet been created.
	 */
	public  String getFilename() {
		return FILENAME;
	}
}
