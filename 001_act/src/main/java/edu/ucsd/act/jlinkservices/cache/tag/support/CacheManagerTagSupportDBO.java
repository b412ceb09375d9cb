/*
 * Facade that loads the tag-support business object through CacheManagerTagSupportService on the
 * jlinkservicesdb source, and marks tagsupport.cache_tag as a key on a given business object.
 */
package edu.ucsd.act.jlinkservices.cache.tag.support;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectFacadeServiceAdaptor;

public class CacheManagerTagSupportDBO extends BusinessObjectFacadeServiceAdaptor
{

	private static final long serialVersionUID = 7468589437283427699L;


	/**
	 * Constructor
	 */
	public CacheManagerTagSupportDBO() throws BusinessObjectException, Exception
	{
		super();
	}



	public BusinessObject getBusinessObjectFromService() throws BusinessObjectException
	{
		try
		{
			// The service class name is split over two literals and joined. Any failure is
			// printed, then rethrown as BusinessObjectException with the cause's text appended.
			return loadServiceBusinessObject(
					"jlinkservicesdb",
					"edu.ucsd.act.jlinkservices.cache.tag.support."
					+ "CacheManagerTagSupportService");
		} catch (Exception exp)
		{
			exp.printStackTrace();
			throw new BusinessObjectException(
					"CacheManagerTagSupportDBO : getBusinessObjectFromService()" + exp);
		}

	}


	public void assignCaseCriteria(BusinessObject bo) throws BusinessObjectException
	{
		bo.setKey ( "tagsupport.cache_tag" , true ) ;

	}


}
