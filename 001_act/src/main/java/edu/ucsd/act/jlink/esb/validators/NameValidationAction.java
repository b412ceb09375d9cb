/*
 * Checks a personal-name property before the bean's setter stores it. Failures are reported to the
 * observer with validationMessage, and a valid value that trimming changed is returned through the
 * filter.
 */
package edu.ucsd.act.jlink.esb.validators;

import edu.ucsd.act.jlink.esb.Service;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceException;
import edu.ucsd.act.jlink.esb.ServiceValidationFilter;
import edu.ucsd.act.jlink.esb.validation.PropertyValidationAction;
import edu.ucsd.act.jlink.esb.validation.PropertyValidationListener;

import java.util.Map;

/**
 * Accepts a personal name (or an initial): letters, separated by single spaces, hyphens,
 * apostrophes or periods. An empty value is accepted; the value is stored trimmed.
 */
public class NameValidationAction implements PropertyValidationAction
{
	/**
	 * Letter runs in any script are joined by one or two of space, apostrophe, period or hyphen,
	 * with an optional final period. So "O'Brien", "J. R" and "Anne-Marie" match, while digits or
	 * three spaces in a row fail.
	 */
	private static final String NAME = "\\p{L}+([ '.-]{1,2}\\p{L}+)*\\.?";

	private PropertyValidationListener observer = null;
	private ServiceBean bean = null;
	private Service service = null;

	public void attachObserver(PropertyValidationListener observer)
	{
		this.observer = observer;
	}

	public void setBean(ServiceBean bean)
	{
		this.bean = bean;
	}

	public void setService(Service service)
	{
		this.service = service;
	}

	public boolean validate(String property, String value, Map validatorProperties, ServiceValidationFilter filter) throws ServiceException
	{
		// Null is accepted and left as it is.
		if (value == null)
		{
			return true;
		}
		String name = value.trim();
		if (name.length() > 0 && !name.matches(NAME))
		{
			if (observer != null)
			{
				observer.propertyValidationFailed(bean, property, value, (String) validatorProperties.get("validationMessage"));
			}
			return false;
		}
		// Setting the filter marks it filtered, so it is set only when trimming changed the value;
		// an exact match leaves the stored value alone.
		if (!name.equals(value))
		{
			filter.setValue(name);
		}
		return true;
	}
}
