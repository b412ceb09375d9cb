/*
 * Wraps another map so each overridden operation runs under a private lock. Although it extends
 * HashMap, every overridden call goes to the wrapped map m, not to the storage it inherits.
 */
package edu.ucsd.act.jlinkservices.cache;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SynchronizedMap extends HashMap implements Serializable
{
    private static final long serialVersionUID = 1923174500941383881L;
    private Object lock = new Object();
    private Map m=new HashMap(10);
    
    public SynchronizedMap(Map m){
    	// The constructor always replaces the initial HashMap, so the wrapped map is the one
    	// passed in.
    	this.m=m;
    }
	/**
	 * Returns the value just stored, not the previous value as HashMap.put does.
	 */
	public Object put(Object key, Object value) { synchronized(lock) { m.put(key, value); } return value; };
	public Object get(Object key) { synchronized(lock) { return m.get(key); } };
	public boolean containsKey(Object key) { synchronized(lock) { return m.containsKey(key); } };
	public Object remove(Object key) { synchronized(lock) { return m.remove(key); } };
	public int size() { synchronized(lock) { return m.size(); } };
	public boolean isEmpty() { synchronized(lock) { return m.isEmpty(); } };
	public Set entrySet() { synchronized(lock) { return m.entrySet(); } };
	public Set keySet() { synchronized(lock) { return m.keySet(); } };
	public Collection values() { synchronized(lock) { return m.values(); } };
}
