package edu.ucsd.act.jlink.security.beans.affiliate;

import edu.ucsd.act.jlink.esb.ServiceAdaptor;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the affiliate business object. It uses DBAlias "none" and a single table named
 * "virtual", which every attribute in the View is qualified with.
 */
public class AffiliateInfoService extends ServiceAdaptor {
	
	public AffiliateInfo getInstance()
	  throws ServiceException {
	  return (new AffiliateInfo());
	}
	  
	public ServiceBean getBean()
	  throws ServiceException {
	  return (getInstance());
	}
	
	/**
	 * Keep this View list in step with getBusinessObjectXmlSub. The two descriptions differ only
	 * in the empty Joins block the sub form adds.
	 */
	public String getBusinessObjectXml() {
	  StringBuffer sb = new StringBuffer();
	  
	  // Define Database and Virtual DBMS model
	  sb.append("<DBAlias>none</DBAlias>");
	  sb.append("<Virtual>affiliate</Virtual>");
	  
	  // Define Tables that make up the business object	  
	  sb.append("<Add>");
	  sb.append("<Table>virtual</Table>");
	  sb.append("</Add>");
	  
	  // Define each attribute that will participate in the distributed transaction
	  sb.append("<View>");
	  sb.append("<IncludeAttribute>virtual.firstname</IncludeAttribute>");
	  sb.append("<IncludeAttribute>virtual.lastname</IncludeAttribute>");
	  sb.append("<IncludeAttribute>virtual.middleinitial</IncludeAttribute>");
	  sb.append("<IncludeAttribute>virtual.phone</IncludeAttribute>");
	  sb.append("<IncludeAttribute>virtual.sponsored_aid</IncludeAttribute>");
	  sb.append("<IncludeAttribute>virtual.sponsored_home_dept </IncludeAttribute>");
	  sb.append("<IncludeAttribute>virtual.personalemail</IncludeAttribute>");
	  sb.append("</View>");

	  return(sb.toString());
	}
	
	public String getBusinessObjectXmlSub() {
	  StringBuffer sb = new StringBuffer();
	  
	  // Define Database and Virtual DBMS model
	  sb.append("<DBAlias>none</DBAlias>");
	  sb.append("<Virtual>affiliate</Virtual>");
	  
	  // Define Tables that make up the business object	  
	  sb.append("<Add>");
	  sb.append("<Table>virtual</Table>");
	  sb.append("</Add>");

	  // Define Relational Joins required to resolve multi-table queries
	  sb.append("<Joins>");
	  sb.append("</Joins>");

	  // Define each attribute that will participate in the distributed transaction
	  sb.append("<View>");
	  sb.append("<IncludeAttribute>virtual.firstname</IncludeAttribute>");
	  sb.append("<IncludeAttribute>virtual.lastname</IncludeAttribute>");
	  sb.append("<IncludeAttribute>virtual.middleinitial</IncludeAttribute>");
	  sb.append("<IncludeAttribute>virtual.phone</IncludeAttribute>");
	  sb.append("<IncludeAttribute>virtual.sponsored_aid</IncludeAttribute>");
	  sb.append("<IncludeAttribute>virtual.sponsored_home_dept </IncludeAttribute>");
	  sb.append("<IncludeAttribute>virtual.personalemail</IncludeAttribute>");
	  sb.append("</View>");

	  return(sb.toString());
	}
	
	/**
	 * Must stay equal to the DBAlias written into both XML descriptions above.
	 */
	public String getDBAlias() {
	  return("none");
	}
	
	/**
	 * Builds a new empty list on each call, so no attribute is marked as a key filter for this
	 * object.
	 */
	public List getKeyFilter() {
	  List list = new ArrayList();
	  return(list);
	}

}
