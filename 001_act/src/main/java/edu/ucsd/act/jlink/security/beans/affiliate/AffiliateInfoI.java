/*
 * Declares the accessor contract for an affiliate record: a getter and setter pair for each of
 * seven string fields (phone, sponsored home department, first name, personal email, last name,
 * sponsored aid, middle initial), and it extends ServiceBeanGeneric so implementations are also
 * service beans.
 */
package edu.ucsd.act.jlink.security.beans.affiliate;

import edu.ucsd.act.jlink.esb.ServiceBeanGeneric;
import edu.ucsd.act.jlink.esb.ServiceException;

public interface AffiliateInfoI extends ServiceBeanGeneric {

   	/**
   	 * Every accessor here declares ServiceException, so callers must catch or propagate it even
   	 * for a plain field read or write.
   	 */
   	public String getAffiliatePhone()
	  throws ServiceException ;
	public void setAffiliatePhone(String arg)
	  throws ServiceException ;
	
	public String getAffiliateSponsoredHomeDept()
	  throws ServiceException ;
	public void setAffiliateSponsoredHomeDept(String arg)
	  throws ServiceException ;
	
	public String getAffiliateFirstname()
	  throws ServiceException ;
	public void setAffiliateFirstname(String arg)
	  throws ServiceException ;
	
	public String getAffiliatePersonalemail()
	  throws ServiceException ;
	public void setAffiliatePersonalemail(String arg)
	  throws ServiceException ;
	
	public String getAffiliateLastname()
	  throws ServiceException ;
	public void setAffiliateLastname(String arg)
	  throws ServiceException ;
	
	public String getAffiliateSponsoredAid()
	  throws ServiceException ;
	public void setAffiliateSponsoredAid(String arg)
	  throws ServiceException ;
	
	
	public String getAffiliateMiddleinitial()
	  throws ServiceException ;
	public void setAffiliateMiddleinitial(String arg)
	  throws ServiceException ;
	
}
