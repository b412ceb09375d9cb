package edu.ucsd.act.jlink.esb.formathandlers;

import edu.ucsd.act.jlink.esb.Service;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceException;
import edu.ucsd.act.jlink.util.JLinkDate;

import java.util.Map;

/**
 * Converts a date value from "inputFormat" to "outputFormat" (SimpleDateFormat patterns).
 * The input format "sybase" stands for the date strings a database returns
 * (e.g. 2003-05-22, 2003-05-22 11:02:22.902); JLinkDate recognises them.
 */
public class DateFormatHandler implements FormatHandler
{
	public Object execute(String value, Map beanProperties, Map handlerProperties, ServiceBean bean, Service service) throws ServiceException
	{
		// Null and empty values are returned unconverted.
		if (value == null || value.length() == 0)
		{
			return value;
		}
		String inputFormat = (String) handlerProperties.get("inputFormat");
		String outputFormat = (String) handlerProperties.get("outputFormat");
		try
		{
			// A missing inputFormat is read like "sybase": JLinkDate recognises the input format
			// itself.
			if (inputFormat == null || inputFormat.equals("sybase"))
			{
				return JLinkDate.convert(value, outputFormat);
			}
			return JLinkDate.convert(value, inputFormat, outputFormat);
		}
		catch (Exception e)
		{
			// The message names the value and the target format, to find the failing bean setting.
			throw new ServiceException("DateFormatHandler: cannot convert " + value + " to " + outputFormat + ": " + e);
		}
	}
}
