package edu.ucsd.act.business;

import java.util.Enumeration;

/**
 *
 * BusinessObjectView is used to define the attributes of BusinessObject "view."
 * Views define/limit the set of data attributes that are available for
 * a BusinessObject. The data attributes (AKA fields) are stored in a variable. 
 * 
 */


public interface BusinessObjectView
{
/**
 * This method adds column names (AKA attributes) to the view of
 * the BusinessObject. 
 * @param attribute
 * A String value of the name of the attribute to add to the view. 
 */
public void addAttribute(String attribute);
/**
 * This method removes column names (AKA attributes) from the view of
 * the BusinessObject. 
 * @param attribute
 * A String value of the name of the attribute to remove from the view. 
 */

public void removeAttribute(String attribute);

/**
 * Get a list of the attributes in the BusinessObject view.
 */
public Enumeration getAttributes();
/**
 * Returns the attribute names in the view concatenated into one String.
 *  
 * @return
 * A String value of the attribute names in the ViewObject.  
 * 
 */
public String listAttributes();
/**
 * Determines whether a specific attribute is in the view.
 *
 * @param
 * pAttribute is the attribute name to search against. 
 *
 * @return
 * TRUE if the attribute lives in view.
 * 
 */
public boolean isAttribute(String pAttribute);
}
