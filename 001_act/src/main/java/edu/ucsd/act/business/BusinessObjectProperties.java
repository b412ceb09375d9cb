/*
 * Hashtable that also keeps its keys in first-insertion order, so values can be read or replaced
 * by position. toString writes each key, SEPARATOR, value and TERM in that order, and setData
 * reads the same format back.
 */
package edu.ucsd.act.business;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class BusinessObjectProperties extends Hashtable
{
	private static final long serialVersionUID = 7941105070163433003L;

	/**
	 * Holds each key once; positional methods index into it.
	 */
	private List keys = new LinkedList();
	
	private char SEPARATOR = '\u00fe';
	private char TERM = '\u00ff';
	
	@Override
	public Enumeration keys() {
		return (new BusinessObjectEnumeration(this));
	}
	
	public BusinessObjectProperties setData(String data)
	{
		// Each record ends at TERM and splits at its first SEPARATOR; a record without one makes
		// substring throw.
		StringTokenizer st = new StringTokenizer(data, TERM+"");
		while (st.hasMoreTokens())
		{
			String s = st.nextToken();
			put((s.substring(0, s.indexOf(SEPARATOR))), s.substring(s.indexOf(SEPARATOR)+1, s.length()));
		}
		return this;
	}

	@Override
	public synchronized Object put(Object key, Object value) {
		// Hashtable holds no null values, so null means the key is new and is appended.
		if (get(key) == null) 
		{
			keys.add(keys.size(), key);
		}
		
		super.put(key, value);
		return (value);
	}	
	
	public synchronized BusinessObject set(BusinessObject value) {
		
		for (int i=0; i<keys.size(); i++) 
		{
			set(i, value.getStringValue((String)keys.get(i)));
		}
		return (value);
	}	
	
	public synchronized Object set(int index, Object value) {
		super.put(keys.get(index), value);
		return (value);
	}	
	
	public synchronized Object get(int index) {
		return super.get(keys.get(index));
	}	

	@Override
	public String toString() {
		String str = "";
		for (int i=0; i<keys.size(); i++) 
		{
			str+=((String)keys.get(i))+SEPARATOR+get(i)+TERM;
		}
		return str;
	}		
}
