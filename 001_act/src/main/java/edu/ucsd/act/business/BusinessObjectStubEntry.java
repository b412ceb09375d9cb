package edu.ucsd.act.business;

import edu.ucsd.act.db.ResultsHashtable;

import java.io.Serializable;

/**
 * Lightweight entry to be stored in the index hashtable  This 
 * hashtable will be added with an iterator so that it can be sorted
 */
public class BusinessObjectStubEntry  implements Serializable, Comparable {

	// -------------------------------------------------------------------
	// Enable debugging 
	// -------------------------------------------------------------------
	private static final boolean DEBUG = false;
	private static void debugout (String m) {
		if (DEBUG) {
			System.out.println (m);
		}
	}

	/**
	 * Keeping this fixed lets previously serialized entries deserialize after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = 3462484794032434403L;

	/**
	 * This is the key value for this stub
	 */
	protected String sortkey = null;

	/**
	 * This would be how the index and be looked up through BusinessObjectStub again
	 */
	protected long index = -1;

	/**
	 * BusinessObjectStubEntry
	 *
	 * @param  sortkey
	 * @param  index
	 */
	public BusinessObjectStubEntry(String sortkey, long index) {

		// A null sortkey throws NullPointerException here, unlike the other constructor, which
		// accepts null.
		this.sortkey = new String(sortkey);
		this.index = index;
	}

	/**
	 * This set of values is for one row of a result hashtable
	 */
	protected String hashvals = null;

	/**
	 * Add in a Hashtable
	 * @param sortkey
	 * @param result
	 */
	public BusinessObjectStubEntry (String sortkey, ResultsHashtable result) {

		// With this constructor index stays -1, and hashvals is a snapshot of the row text taken
		// at construction.
		this.sortkey = sortkey;

		hashvals = result.toString();

	}

	/**
	 * compareTo
	 *
	 * @param  o
	 * @return int
	 */
	public int compareTo (Object o) {

		// A null key sorts first, even against another null-key entry. A non-entry argument also
		// gets -1, so this ordering is not symmetric.
		if (sortkey == null) {
			return -1;
		}

		debugout ("0 BusinessObjectStubEntry : " + o.getClass ().getName ());

		if (o instanceof BusinessObjectStubEntry){

			debugout ("1 BusinessObjectStubEntry : " + sortkey + " ::: " + ((BusinessObjectStubEntry)o).getSortKey ());

			// An argument entry with a null key compares as the four-letter text "null", because
			// getSortKey() returns that.
			int val = sortkey.compareTo(((BusinessObjectStubEntry)o).getSortKey ());
			return val;
		}
		
		return -1;
	}

	/**
	 * Return a set of the objects values
	 * @return the row values, or "null"
	 */
	public String toString () {

		if (hashvals == null) {
			return "null";
		}

		return hashvals;
	}

	/**
	 * Return the sortkey for this object
	 * @return the sort key, or "null"
	 */
	public String getSortKey () {

		if (sortkey == null) {
			return "null";
		}

		return sortkey;
	}

} // end BusinessObjectStubEntry
