package edu.ucsd.act.jlink.esb;

import java.io.Serializable;
import java.util.Map;

/**
 * A service bean: the attributes of one service entity as String properties,
 * keyed by the business object name (virtual.column) and the bean alias (virtualColumn).
 */
public interface ServiceBean extends Serializable
{
	/**
	 * @return the live property map of the bean (String values)
	 */
	public Map getProperties();

	/**
	 * Returns the stored String, or null when the property holds no value.
	 */
	public String getPropertyValue(String attribute) throws ServiceException;

	/**
	 * The attribute is given as virtual.column.
	 */
	public void setPropertyValue(String attribute, String value) throws ServiceException;

	/**
	 * @return a new, empty bean of the same kind
	 */
	public ServiceBean getInstance(boolean flag) throws ServiceException;
}
