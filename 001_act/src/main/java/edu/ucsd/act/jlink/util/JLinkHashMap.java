/*
 * Keeps a HashMap whose key set can be walked in the order of caller-supplied sort keys. On the
 * first call for a key, orderedPut stores a KeyHolder of sort key and key in a list, and every
 * call stores the value in the map. keySet then returns a set whose iterator walks that list
 * forward or backward. The direction comes from the flag set by orderedAscending, which is read on
 * every step.
 */
package edu.ucsd.act.jlink.util;

import edu.ucsd.act.db.ManagedVector;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class JLinkHashMap extends HashMap {

	private static final long serialVersionUID = 684842827028287074L;
	boolean ascending = true;

    ManagedVector list = null;
    /**
     * Keys already in the list. A repeat orderedPut only replaces the value, so the key keeps the
     * sort key from its first call.
     */
    HashSet mset = null;

    public JLinkHashMap() {
    }

    public void orderedAscending(boolean ascending) {
	this.ascending = ascending;
    }

    public void orderedPut(String sortkey, Object key, Object value) {
	if (list == null) {
	    list = new ManagedVector();
	    mset = new HashSet();
	}
	if (mset.add(key)) {
	    list.orderedAddElement(new KeyHolder(sortkey, key));
	}
	super.put(key, value);
    }

    public Set keySet() {
	// Once orderedPut has been used, only keys added through it appear here; keys added by a plain
	// put are left out.
	if (list != null) {
	    Set s = new KeyHashSet();
	    for (int i=0; i<list.size(); i++) {
		s.add(((KeyHolder)list.elementAt(i)).getKey());
	    }
	    return s;
	} else return super.keySet();
    }

    public Object remove(Object key) {
	return null;
    }

    class KeyHashSet extends HashSet {
	private static final long serialVersionUID = 8051292084998793280L;

	public Iterator iterator() {
	    if (list != null) {
		return new KeyIterator(list);
	    } else return super.iterator();
	}
    }

    class KeyIterator implements Iterator {
	int count = 0;
	Vector v = null;
	KeyIterator(Vector v) {
	    this.v = v;
	    if (!ascending) count = v.size() - 1;
	}
	public boolean hasNext() {
	    if (ascending) {
		if (count < v.size()) return true;
	    } else {
		if (count > -1) return true;
	    }
	    return false;
	}
	public Object next() {
	    if (ascending) return ((KeyHolder)list.elementAt(count++)).getKey();
	    else return ((KeyHolder)list.elementAt(count--)).getKey();
	}
	public void remove() {
	}
    }

    class KeyHolder implements Comparable {
	private String sortkey = null;
	private Object key = null;
	KeyHolder(String name,Object key) {
	    this.sortkey = name;
	    this.key = key;
	}
	public int compareTo(Object o) {
	    return (sortkey.compareTo(o.toString()));
	}
	public String toString() {
	    return (sortkey);
	}
	public Object getKey() {
	    return this.key;
	}
    }
}
