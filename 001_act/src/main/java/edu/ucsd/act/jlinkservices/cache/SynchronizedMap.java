package edu.ucsd.act.jlinkservices.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SynchronizedMap extends HashMap implements Serializable
{
    private static final long serialVersionUID = 1923174500941383881L;
    private Object lock = new Object();
    private Map m=new HashMap(10);
    
    public SynchronizedMap(Map m){
    	this.m=m;
    }
	public Object put(Object key, Object value) { synchronized(lock) { m.put(key, value); } return value; };
	public Object get(Object key) { synchronized(lock) { return m.get(key); } };
}
