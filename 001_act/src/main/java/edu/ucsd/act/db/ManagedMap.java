package edu.ucsd.act.db;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Map whose values live in a ManagedVector. The HashMap itself holds only Integer indices, so
 * inherited views such as values() see those indices.
 */
public class ManagedMap extends HashMap implements Serializable{
	private static final long serialVersionUID = -5118280046116572245L;
	private ManagedVector vector = null;

	public ManagedMap() {
		// Keeps 100 values in memory before spilling to disk.
		vector = new ManagedVector(100);
	}

	public ManagedMap(int cachesize) {
		vector = new ManagedVector(cachesize);
	}

	public ManagedMap(int cachesize, String filepath) {
		vector = new ManagedVector(cachesize,filepath);
	}

	/**
	 * Appends the value to the managed vector and maps the key to its index.
	 * Returns the stored value rather than any previous one.
	 */
	public Object put(Object key, Object value) {
		// Putting an existing key appends a new value and repoints the key. The earlier value
		// stays in the vector.
		int indx = vector.size();
		vector.addElement(value);
		super.put(key, new Integer(indx));
		return value;
	}

	public String getFilename() {
		return vector.getFilename();
	}

	public Object get(Object key) {
		if (super.get(key) != null) {
			Integer intx = (Integer)super.get(key);
			return vector.elementAt(intx);
		}
		return null;
	}

}
