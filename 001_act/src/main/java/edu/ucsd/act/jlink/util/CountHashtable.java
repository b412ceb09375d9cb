/*
 * A Hashtable that counts repeated puts per key, so a key stays present until it has been removed
 * as many times as it was put.
 */
package edu.ucsd.act.jlink.util;

import java.util.Hashtable;

public class CountHashtable extends Hashtable {

    private static final long serialVersionUID = 9177525886773971141L;
    private Hashtable countHash   = new Hashtable();

    public CountHashtable(){
		
	super();
	countHash = new Hashtable();  

    }

    /**
     * Copies the entries of real directly, bypassing the counting put, and shares the given count
     * table rather than copying it. Each copied key therefore needs an entry in count before it is
     * put or removed again.
     */
    public CountHashtable(Hashtable real,Hashtable count){
	super();
	countHash = count;
	for (java.util.Iterator it = real.entrySet().iterator(); it.hasNext();) {
	    java.util.Map.Entry e = (java.util.Map.Entry)it.next();
	    super.put(e.getKey(), e.getValue());
	}
    }
	
    /**
     * Despite the name, this looks up a key's put count and returns null for a key never put.
     */
    public Integer containsCount(Object value){

	return (Integer)(countHash.get(value));

    }

    // countHash keeps, per key, how many times it has been put;
    // a repeated put only raises the count and keeps the first value.

    public synchronized Object put(Object key, Object value) {

	if (super.containsKey(key)) {
			
	    Integer count = null;
			
	    synchronized (this) {
		count = (Integer)countHash.get(key);
		count = new Integer(count.intValue()+1);
		countHash.put(key,count);
	    }
			
	    return key;
	}

	countHash.put(key,new Integer(1));
		
	return super.put(key,value);
    }

    public synchronized Object remove(Object key) {

	if (super.containsKey(key)) {
			
	    Integer count = (Integer)countHash.get(key);
	    
	    // With a count of 3, remove lowers it to 2 and returns the value still stored.
	    if (count.intValue()> 1) {
		synchronized (this) {
		    count = new Integer(count.intValue()-1);
		    countHash.put(key,count);
		}
				
		return super.get(key);        
	    }

	    countHash.remove(key);
	    return super.remove(key);        

	}

	return null;
		
    }

    public void clear() {
	super.clear();
	countHash.clear();
    }
}
