package edu.ucsd.act.jlink.esb.validation;

import edu.ucsd.act.jlink.esb.Service;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceException;
import edu.ucsd.act.jlink.esb.ServiceValidationFilter;

import java.util.Map;

/**
 * Validates the value of a bean property before the setter stores it.
 */
public interface PropertyValidationAction
{
	/**
	 * @param observer told when a value is rejected
	 */
	public void attachObserver(PropertyValidationListener observer);

	/**
	 * Set before validate is called; the shown actions pass this bean to their observer.
	 */
	public void setBean(ServiceBean bean);

	/**
	 * Given to the action for checks that need the service; the shown actions do not use it.
	 */
	public void setService(Service service);

	/**
	 * @param property the attribute (virtual.column)
	 * @param value the value to check
	 * @param validatorProperties settings of the check, e.g. "validationMessage"
	 * @param filter receives the normalised value, if the action changes it
	 * @return false when the value is rejected
	 */
	public boolean validate(String property, String value, Map validatorProperties, ServiceValidationFilter filter) throws ServiceException;
}
