package edu.ucsd.act.business;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Concrete implementation of a BusinessObjectView. This class uses a Factory
 * pattern to generate property BusinessObjectView objects. In sum this class
 * strings together a series of attriubutes. 
 * 
 */

public class BusinessObjectViewFactory
implements BusinessObjectView
{
/**
 *	Hastable to hold view attributes.
 */
private Hashtable attributes = new BusinessObjectProperties();
/**
 *	Hastable to hold view attributes in normalized (LOWERCASE) format.
 */
private Hashtable normalizedAttributes = new BusinessObjectProperties();

// pvt create a BusinessObjectView object without the sytax:
// new BusinessObjectViewFactory().addAttribute(pFeild) ...
private BusinessObjectViewFactory() {}

public static BusinessObjectView createView()
{
	return new BusinessObjectViewFactory();
}

public void addAttribute(String attribute)
{
	this.attributes.put(attribute,attribute);
	// The lowercase copy lets isAttribute find names regardless of case.
	this.normalizedAttributes.put(attribute.toLowerCase(),attribute.toLowerCase());
}

public void removeAttribute(String attribute)
{
	this.attributes.remove(attribute);
	this.normalizedAttributes.remove(attribute.toLowerCase());
}

public Enumeration getAttributes()
{
	return this.attributes.keys();
}

public String listAttributes()
{
	String rtn = "";
	Enumeration en = this.attributes.keys();
	while (en.hasMoreElements())
	{
		// Names are joined with no separator, in hashtable order, so "a" and "b" give "ab" or
		// "ba".
		rtn += (String)en.nextElement();
	}
	return rtn;
}


public boolean isAttribute(String pAttribute)
{
	// An exact match is tried first, then a lowercase one, so "Name" added is found as "NAME".
	Object attribute = this.attributes.get(pAttribute);
	// nomalize attribute if lower case is sent in...
	if (attribute==null)
	{
	attribute = this.normalizedAttributes.get(pAttribute.toLowerCase());
	}
	
	if (attribute!=null)
		return true;
	else
		return false;
}

}
