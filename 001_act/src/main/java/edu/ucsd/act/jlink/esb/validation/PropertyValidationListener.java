package edu.ucsd.act.jlink.esb.validation;

import edu.ucsd.act.jlink.esb.ServiceBean;

/**
 * Told when a validation action rejects the value of a bean property.
 */
public interface PropertyValidationListener
{
	/**
	 * ServiceBeanAdaptor implements this to relay rejections to its own listeners.
	 */
	public void propertyValidationFailed(ServiceBean bean, String property, String value, String message);
}
