/*
 * Declares what a service does: it finds its beans through a business object and saves or deletes
 * beans until a commit. ServiceAdaptor implements it, where commit(true) returns the number of
 * rows changed.
 */
package edu.ucsd.act.jlink.esb;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.esb.xmlfilters.ServiceDBAliasFilter;

/**
 * A service: finds its beans through a business object and writes beans back.
 */
public interface Service
{
	public ServiceBean getBean() throws ServiceException;

	public ServiceBeanList getBeans() throws ServiceException;

	public BusinessObject getBusinessObject() throws ServiceException;

	public void save(ServiceBean bean) throws ServiceException;

	public void delete(ServiceBean bean) throws ServiceException;

	public void commit() throws ServiceException;

	public int commit(boolean returnCount) throws ServiceException;

	public void setXmlFilter(ServiceDBAliasFilter filter);
}
