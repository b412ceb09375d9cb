/*
 * Keeps a Vector of the keys alongside the Hashtable, in the order each key was first put. put,
 * remove and clear update both under the table's lock, and keys() and elements() walk that Vector,
 * so both enumerate in insertion order.
 */
package edu.ucsd.act.business;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Hashtable whose keys() and elements() enumerate in insertion order.
 */
public class OrderedHashtable extends Hashtable
{
	private static final long serialVersionUID = -3150476214683937446L;

	private Vector order = new Vector();

	public OrderedHashtable()
	{
		super();
	}

	@Override
	public synchronized Object put(Object key, Object value)
	{
		// Putting an existing key again replaces its value but keeps the key's original position.
		if (!containsKey(key))
			order.addElement(key);
		return super.put(key, value);
	}

	@Override
	public synchronized Object remove(Object key)
	{
		order.removeElement(key);
		return super.remove(key);
	}

	@Override
	public synchronized void clear()
	{
		order.removeAllElements();
		super.clear();
	}

	@Override
	public synchronized Enumeration keys()
	{
		// Enumerates a copy of the order, so later puts or removes don't disturb an enumeration
		// already handed out.
		return new Vector(order).elements();
	}

	@Override
	public synchronized Enumeration elements()
	{
		Vector values = new Vector(order.size());
		for (int i = 0; i < order.size(); i++)
			values.addElement(get(order.elementAt(i)));
		return values.elements();
	}
}
