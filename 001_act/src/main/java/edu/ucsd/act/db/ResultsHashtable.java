package edu.ucsd.act.db;

import edu.ucsd.act.business.BusinessObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * ResultsHashtable - is a subclass of Hashtable that keeps its keys in
 * insertion order and can be flattened to and restored from a delimited
 * string.
 **/
public class ResultsHashtable extends Hashtable {

	private static final long serialVersionUID = -5869670730636875544L;

	/* keys in insertion order */
	private List keys = new LinkedList();

	/* separates a key from its value in the flattened form */
	private char SEPARATOR = 254;

	/* terminates each key/value pair in the flattened form */
	private char TERM = 255;

	/* constructors */

	public ResultsHashtable(ResultsVector results) {
	}

	public ResultsHashtable(Hashtable pattern) {
		Enumeration keys = pattern.keys();
		while (keys.hasMoreElements())
			put((String) keys.nextElement(), "");
	}

	public ResultsHashtable() {
	}

	/*
	 * make a fhashtable containing a single set of fields as specified by the
	 * passed in data string.
	 */
	public ResultsHashtable setData(String data) {

		// Pairs end with TERM and split at the first SEPARATOR; each pair must contain a
		// SEPARATOR. Empty pairs between two TERMs are skipped.
		StringTokenizer st = new StringTokenizer(data, "" + TERM);

		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			put(s.substring(0, s.indexOf(SEPARATOR)), s.substring(
					s.indexOf(SEPARATOR) + 1, s.length()));
		}
		return this;
	}

	/*
	 * supports multimapping - a side effect of this support is that integer
	 * indexed retrievals are slower (not much, has to iterate over the set
	 * from the top every time) also keys are ordered correctly which
	 * ordinarily will not be the case with a conventional hashtable
	 */
	public synchronized Object put(Object key, Object value) {
		// Every put adds the key to the end of the list, even when the key is already there, so
		// get(int) sees insertion order.
		super.put(key, value);
		keys.add(keys.size(), key);
		return value;
	}

	/* fill this ResultsHashtable with data from the given BusinessObject */
	public synchronized BusinessObject set(BusinessObject value) {
		for (int i = 0; i < keys.size(); i++)
			set(i, value.getStringValue((String) keys.get(i)));
		return value;
	}

	/* set the result for the given relative field position */
	public synchronized Object set(int index, Object value) {
		// Hashtable rejects null values, so null is stored as an empty string.
		if (value == null)
			value = "";
		// The index must be below keys.size(); this replaces a value without changing the key
		// order.
		super.put(keys.get(index), value);
		return value;
	}

	/* get the result for the given relative field position */
	public synchronized Object get(int index) {
		return super.get(keys.get(index));
	}

	public String toString() {
		String str = "";
		for (int i = 0; i < keys.size(); i++)
			str += (String) keys.get(i) + "" + SEPARATOR + "" + get(i) + TERM;
		return str;
	}
}
