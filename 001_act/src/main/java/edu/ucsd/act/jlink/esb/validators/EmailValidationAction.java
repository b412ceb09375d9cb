/*
 * Checks an e-mail property before the bean's setter stores it. A rejected value is reported to
 * the attached observer with the configured validationMessage, and the method returns false. A
 * valid value with surrounding whitespace is passed back trimmed through the filter.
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
 * Accepts an e-mail address: local-part@domain with a dotted domain name.
 * An empty value is accepted; the value is stored trimmed.
 */
public class EmailValidationAction implements PropertyValidationAction
{
	private static final String EMAIL = "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
			+ "@[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*\\.[A-Za-z]{2,}";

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
		// A null value passes without touching the filter, so the setter keeps null.
		if (value == null)
		{
			return true;
		}
		String email = value.trim();
		if (email.length() > 0 && !email.matches(EMAIL))
		{
			if (observer != null)
			{
				// The observer gets the untrimmed value, as the caller passed it.
				observer.propertyValidationFailed(bean, property, value, (String) validatorProperties.get("validationMessage"));
			}
			return false;
		}
		if (!email.equals(value))
		{
			filter.setValue(email);
		}
		return true;
	}
}
