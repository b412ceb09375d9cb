package edu.ucsd.act.jlink.security.beans.pidpacvalidation;

import edu.ucsd.act.jlink.esb.ServiceAdaptor;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanList;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * Service side of PidPacLookup. It creates the beans and supplies the db2 business-object
 * description joining PID_PERSON_ID_V and PRS_PERSON_V.
 */
public class PidPacLookupService extends ServiceAdaptor {

  public PidPacLookupService() {
  }
  
  public int getRemoteResource() {
    return( 1 );
  }
  
  public PidPacLookup getInstance()
    throws ServiceException {
    return (new PidPacLookup());
  }
  
  public ServiceBean getBean()
    throws ServiceException {
    return (getInstance());
  }
  
  // Define Distributed Transaction Context
  public String getBusinessObjectXml() {
    StringBuffer sb = new StringBuffer();
    
    // Define Database and Virtual DBMS model
    sb.append("<DBAlias>db2</DBAlias>");
    sb.append("<Virtual>student</Virtual>");
    
    // Define Tables that make up the business object
    sb.append("<Add>");
    sb.append("<Table>PID_PERSON_ID_V</Table>");
    sb.append("<Table>PRS_PERSON_V</Table>");
    sb.append("</Add>");

    // Define Relational Joins required to resolve multi-table queries
    sb.append("<Joins>");
    // Pairs each PID_PERSON_ID_V row with the PRS_PERSON_V row whose INTRL_REF_ID equals its
    // FK_PCH_INTRL_REFID. Without this join, a query over both tables would not be restricted to
    // matching rows.
    sb.append("<Join keyl=\"PID_PERSON_ID_V.FK_PCH_INTRL_REFID\" keyr=\"PRS_PERSON_V.INTRL_REF_ID\" />");
    sb.append("</Joins>");

    // Define each attribute that will participate in the distributed transaction
    sb.append("<View>");
    sb.append("<IncludeAttribute>PID_PERSON_ID_V.PERSON_ID</IncludeAttribute>");
    sb.append("<IncludeAttribute>PID_PERSON_ID_V.FK_PCH_INTRL_REFID</IncludeAttribute>");
    sb.append("<IncludeAttribute>PRS_PERSON_V.INTRL_REF_ID</IncludeAttribute>");
    sb.append("<IncludeAttribute>PRS_PERSON_V.PAN_DATE</IncludeAttribute>");
    sb.append("<IncludeAttribute>PRS_PERSON_V.PAN_FLAG</IncludeAttribute>");
    sb.append("<IncludeAttribute>PRS_PERSON_V.PAN_NMBR</IncludeAttribute>");
    sb.append("<IncludeAttribute>PRS_PERSON_V.PERSON_FULL_NAME</IncludeAttribute>");
    sb.append("<IncludeAttribute>PRS_PERSON_V.NAME_KEY</IncludeAttribute>");
    sb.append("</View>");

    return( sb.toString() );
  }
  
  /**
   * Same content as getBusinessObjectXml, so any change to tables, joins or attributes must be
   * made in both.
   */
  public String getBusinessObjectXmlSub() {
    StringBuffer sb = new StringBuffer();
    
    // Define Database and Virtual DBMS model
    sb.append("<DBAlias>db2</DBAlias>");
    sb.append("<Virtual>student</Virtual>");
    
    // Define Tables that make up the business object
    sb.append("<Add>");
    sb.append("<Table>PID_PERSON_ID_V</Table>");
    sb.append("<Table>PRS_PERSON_V</Table>");
    sb.append("</Add>");

    // Define Relational Joins required to resolve multi-table queries
    sb.append("<Joins>");
    sb.append("<Join keyl=\"PID_PERSON_ID_V.FK_PCH_INTRL_REFID\" keyr=\"PRS_PERSON_V.INTRL_REF_ID\" />");
    sb.append("</Joins>");

    // Define each attribute that will participate in the distributed transaction
    sb.append("<View>");
    sb.append("<IncludeAttribute>PID_PERSON_ID_V.PERSON_ID</IncludeAttribute>");
    sb.append("<IncludeAttribute>PID_PERSON_ID_V.FK_PCH_INTRL_REFID</IncludeAttribute>");
    sb.append("<IncludeAttribute>PRS_PERSON_V.INTRL_REF_ID</IncludeAttribute>");
    sb.append("<IncludeAttribute>PRS_PERSON_V.PAN_DATE</IncludeAttribute>");
    sb.append("<IncludeAttribute>PRS_PERSON_V.PAN_FLAG</IncludeAttribute>");
    sb.append("<IncludeAttribute>PRS_PERSON_V.PAN_NMBR</IncludeAttribute>");
    sb.append("<IncludeAttribute>PRS_PERSON_V.PERSON_FULL_NAME</IncludeAttribute>");
    sb.append("<IncludeAttribute>PRS_PERSON_V.NAME_KEY</IncludeAttribute>");
    sb.append("</View>");

    return( sb.toString() );
  }
  
  // Look up beans by the primary key attribute
  public ServiceBeanList findByPk(String key)
    throws ServiceException {
    // Searches on the table-style attribute name, which must stay identical to what getPKAttribute
    // returns.
    return( super.getBeans("student.PERSON_ID", key) );
  }

  public String getPKAttribute() {
    return( "student.PERSON_ID" );
  }
  
	/**
	 * Must match the DBAlias in both XML descriptions.
	 */
	public String getDBAlias() {
    return("db2");
  }

	/**
	 * Lists the two join columns plus PERSON_ID. A new list is built on each call, so callers may
	 * modify it freely.
	 */
	public List getKeyFilter() {
    List list = new ArrayList();
    list.add("PRS_PERSON_V.INTRL_REF_ID");
    list.add("PID_PERSON_ID_V.PERSON_ID");
    list.add("PID_PERSON_ID_V.FK_PCH_INTRL_REFID");
    return(list);
  }
  
}
