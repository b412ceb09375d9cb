package edu.ucsd.act.business;

/**
 *
 * This interface provides methods for setting and removing Views from a Business Object.
 *
 */

public interface BusinessObjectViewObserver
{

/**
 * Sets a View which contains all of the attributes that are to be returned
 * from the business object.
 *
 * @param view
 * A View object
 */
public void setView(BusinessObjectView view);

/**
 * Removes the View from the business object.
 */
public void removeView();

}
