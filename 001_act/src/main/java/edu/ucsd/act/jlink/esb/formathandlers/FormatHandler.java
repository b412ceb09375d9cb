package edu.ucsd.act.jlink.esb.formathandlers;

import edu.ucsd.act.jlink.esb.Service;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.Map;

/**
 * Formats the value a bean getter returns.
 */
public interface FormatHandler
{
	/**
	 * @param value the stored value
	 * @param beanProperties the properties of the bean
	 * @param handlerProperties settings of the format, e.g. "inputFormat", "outputFormat"
	 * @param bean the bean asking
	 * @param service the service of the bean
	 * @return the formatted value
	 */
	public Object execute(String value, Map beanProperties, Map handlerProperties, ServiceBean bean, Service service) throws ServiceException;
}
