package edu.ucsd.act.business;

import java.util.Enumeration;

/**
* BusinessObjectEnumeration.  Used for looping through the values of a BusinessObject.
*/
public class BusinessObjectEnumeration implements Enumeration {

	private BusinessObjectProperties properties = null;
	private int size = 0;
	private int used = 0;

	public BusinessObjectEnumeration(BusinessObjectProperties properties) {
		this.properties = properties;
		// The size is fixed here, so properties added or removed afterwards are not reflected.
		size = properties.size();
	}

	/**
	 * Retrieves whether this Enumeration object is at the end of it's list of BusinessObject properties
	 * @return Returns false if the last value has been retrieved. Otherwise it returns true.
	 */
	public boolean hasMoreElements() {
		if (used < size)
			return true;
		else
			return false;
	} //hasMoreElements

	/**
	 * Gets the <b><i>BusinessObjectValue</i></b> of the next element in the list
	 * @return The next BusinessObject value in the iteration over the BusinessObject.
	 */
	public Object nextElement() {
		// The post-increment returns index used, then advances it: 0, 1, … up to size-1.
		return properties.get(used++);
	} //nextElement

} //BusinessObjectEnumeration
