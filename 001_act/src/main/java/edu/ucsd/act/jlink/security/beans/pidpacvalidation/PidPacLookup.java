/*
 * Holds one record drawn from the two joined views PID_PERSON_ID_V and PRS_PERSON_V as string
 * properties, and tells the service layer how those properties line up with table columns. Each
 * field is kept under two names, a camelCase one and a dotted student.COLUMN one. Setters write
 * both names, and getters prefer the camelCase name and fall back to the dotted one. remap fills
 * the dotted names from an outside map, and getTableAttributeMap turns dotted names into
 * table.column keys. getXml, getTableList and getService describe the tables, the join and the
 * companion service used to run queries.
 */
package edu.ucsd.act.jlink.security.beans.pidpacvalidation;

import edu.ucsd.act.jlink.esb.Service;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanAdaptor;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PidPacLookup extends ServiceBeanAdaptor {

  private static final long serialVersionUID = 167492983065098549L;
  
  /**
   * Asks for the camelCase name first and only if that returns null for the dotted name. remap
   * sets only dotted names, so the values it supplies are reached through this fallback unless the
   * camelCase name already holds a value. Every getter below uses the same order.
   */
  public String getStudentPersonFullName()
    throws ServiceException
  {
    String value = getProperty("studentPersonFullName");
    if(value == null) {
      value = getProperty("student.PERSON_FULL_NAME");
    }
    return( value );
  }

  /**
   * Writes the same value under both names so either lookup finds it. getTableAttributeMap reads
   * only the dotted name, so skipping that write would leave the value out of the column map.
   */
  public void setStudentPersonFullName( String arg )
    throws ServiceException
  {
    setProperty("student.PERSON_FULL_NAME", arg);
    setProperty("studentPersonFullName", arg);
  }

  public String getStudentPanFlag()
    throws ServiceException
  {
    String value = getProperty("studentPanFlag");
    if(value == null) {
      value = getProperty("student.PAN_FLAG");
    }
    return( value );
  }

  public void setStudentPanFlag( String arg )
    throws ServiceException
  {
    setProperty("student.PAN_FLAG", arg);
    setProperty("studentPanFlag", arg);
  }

  public String getStudentPanDate()
    throws ServiceException
  {
    String value = getProperty("studentPanDate");
    if(value == null) {
      value = getProperty("student.PAN_DATE");
    }
    return( value );
  }

  public void setStudentPanDate( String arg )
    throws ServiceException
  {
    setProperty("student.PAN_DATE", arg);
    setProperty("studentPanDate", arg);
  }

  /**
   * INTRL_REF_ID is the PRS_PERSON_V side of the join declared in getXml.
   */
  public String getStudentIntrlRefId()
    throws ServiceException
  {
    String value = getProperty("studentIntrlRefId");
    if(value == null) {
      value = getProperty("student.INTRL_REF_ID");
    }
    return( value );
  }

  public void setStudentIntrlRefId( String arg )
    throws ServiceException
  {
    setProperty("student.INTRL_REF_ID", arg);
    setProperty("studentIntrlRefId", arg);
  }

  /**
   * FK_PCH_INTRL_REFID belongs to PID_PERSON_ID_V and is the left key of the join in getXml,
   * matched against INTRL_REF_ID.
   */
  public String getStudentFkPchIntrlRefid()
    throws ServiceException
  {
    String value = getProperty("studentFkPchIntrlRefid");
    if(value == null) {
      value = getProperty("student.FK_PCH_INTRL_REFID");
    }
    return( value );
  }

  public void setStudentFkPchIntrlRefid( String arg )
    throws ServiceException
  {
    setProperty("student.FK_PCH_INTRL_REFID", arg);
    setProperty("studentFkPchIntrlRefid", arg);
  }

  public String getStudentNameKey()
    throws ServiceException
  {
    String value = getProperty("studentNameKey");
    if(value == null) {
      value = getProperty("student.NAME_KEY");
    }
    return( value );
  }

  public void setStudentNameKey( String arg )
    throws ServiceException
  {
    setProperty("student.NAME_KEY", arg);
    setProperty("studentNameKey", arg);
  }

  public String getStudentPanNmbr()
    throws ServiceException
  {
    String value = getProperty("studentPanNmbr");
    if(value == null) {
      value = getProperty("student.PAN_NMBR");
    }
    return( value );
  }

  public void setStudentPanNmbr( String arg )
    throws ServiceException
  {
    setProperty("student.PAN_NMBR", arg);
    setProperty("studentPanNmbr", arg);
  }

  /**
   * student.PERSON_ID is the attribute PidPacLookupService names as its primary key and searches
   * on in findByPk.
   */
  public String getStudentPersonId()
    throws ServiceException
  {
    String value = getProperty("studentPersonId");
    if(value == null) {
      value = getProperty("student.PERSON_ID");
    }
    return( value );
  }

  public void setStudentPersonId( String arg )
    throws ServiceException
  {
    setProperty("student.PERSON_ID", arg);
    setProperty("studentPersonId", arg);
  }

	/**
	 * Starts from an empty HashMap. The 9 is only its initial capacity and does not limit how many
	 * properties can be stored.
	 */
	public PidPacLookup() 
	    throws ServiceException {
	    
	    setProperties(new HashMap(9));
	  }

	  /**
	   * Takes its properties from the given map instead of starting empty.
	   */
	  public PidPacLookup(Map properties)
	    throws ServiceException {

	    setProperties(properties);
	  }

	  /**
	   * Returns a new, empty PidPacLookup on each call rather than this bean or a copy of its
	   * properties.
	   */
	  public ServiceBean getInstance(boolean flag)
	    throws ServiceException {
	    
	    // Get a Client Proxy for this Service
	    ServiceBean proxy = new PidPacLookup();
	    
	    return( proxy );
	  }
	  
	  /**
	   * Each call builds a new PidPacLookupService, the service whose findByPk and key filter go
	   * with this bean.
	   */
	  public Service getService(boolean flag) {
	    Service service = new PidPacLookupService();
	    return( service );
	  }
	  
	  // Initialize ServiceBean from Legacy Bean specified in custom transfer
	  public void remap(Map changes)
	    throws ServiceException {
	    
	    // Reads camelCase keys from changes but writes only the dotted names. A key absent from
	    // changes yields null from Map.get, and that null is passed on to setProperty. A
	    // non-String value fails the cast with ClassCastException, leaving the earlier fields
	    // already set and the later ones untouched.
	    this.setProperty("student.PERSON_FULL_NAME",  (String) changes.get("studentPersonFullName" ) );
	    this.setProperty("student.PAN_FLAG",  (String) changes.get("studentPanFlag" ) );
	    this.setProperty("student.PAN_DATE",  (String) changes.get("studentPanDate" ) );
	    this.setProperty("student.INTRL_REF_ID",  (String) changes.get("studentIntrlRefId" ) );
	    this.setProperty("student.FK_PCH_INTRL_REFID",  (String) changes.get("studentFkPchIntrlRefid" ) );
	    this.setProperty("student.NAME_KEY",  (String) changes.get("studentNameKey" ) );
	    this.setProperty("student.PAN_NMBR",  (String) changes.get("studentPanNmbr" ) );
	    this.setProperty("student.PERSON_ID",  (String) changes.get("studentPersonId" ) );
	  }
	  
	  public Map getTableAttributeMap() {
	    HashMap map = new HashMap();
	    // Keys are table.column names and values come from the dotted properties; e.g.
	    // student.PERSON_ID goes to PID_PERSON_ID_V.PERSON_ID and student.NAME_KEY goes to
	    // PRS_PERSON_V.NAME_KEY. HashMap keeps null values, so an unset property still appears
	    // here as a key mapped to null.
	    map.put("PRS_PERSON_V.PERSON_FULL_NAME",  (String) getProperty("student.PERSON_FULL_NAME" ) );
	    map.put("PRS_PERSON_V.NAME_KEY",  (String) getProperty("student.NAME_KEY" ) );
	    map.put("PRS_PERSON_V.PAN_DATE",  (String) getProperty("student.PAN_DATE" ) );
	    map.put("PRS_PERSON_V.INTRL_REF_ID",  (String) getProperty("student.INTRL_REF_ID" ) );
	    map.put("PID_PERSON_ID_V.FK_PCH_INTRL_REFID",  (String) getProperty("student.FK_PCH_INTRL_REFID" ) );
	    map.put("PID_PERSON_ID_V.PERSON_ID",  (String) getProperty("student.PERSON_ID" ) );
	    map.put("PRS_PERSON_V.PAN_FLAG",  (String) getProperty("student.PAN_FLAG" ) );
	    map.put("PRS_PERSON_V.PAN_NMBR",  (String) getProperty("student.PAN_NMBR" ) );
	    return( map );
	  }

	  /**
	   * Always returns a new empty map, so entries a caller puts into it have no effect on this
	   * bean.
	   */
	  public Map getDeleteKeyMap() {
	    HashMap map = new HashMap();
	    return( map );
	  }
	  
	  /**
	   * Lists the two views in the same order as the Add block of getXml: PID_PERSON_ID_V first,
	   * then PRS_PERSON_V.
	   */
	  public List getTableList() {
	    List list = new ArrayList();
	    
	    // Specify which tables are used in operations 
	    list.add("PID_PERSON_ID_V");
	    list.add("PRS_PERSON_V");
	    
	    return( list );
	  }
	    
	  /**
	   * Builds the business-object description: the db2 alias, the virtual model student (the same
	   * prefix the dotted property names carry), the two tables, the join and the view attributes.
	   */
	  public String getXml(boolean flag) {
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
	    // Pairs PID_PERSON_ID_V.FK_PCH_INTRL_REFID with PRS_PERSON_V.INTRL_REF_ID, so rows from
	    // the two views are matched through that reference id.
	    sb.append("<Join keyl=\"PID_PERSON_ID_V.FK_PCH_INTRL_REFID\" keyr=\"PRS_PERSON_V.INTRL_REF_ID\" />");
	    sb.append("<Join keyl=\"PID_PERSON_ID_V.FK_PCH_INTRL_REFID\" keyr=\"PRS_PERSON_V.INTRL_REF_ID\" />");
	    sb.append("</Joins>");

	    // Define each attribute that will participate in the distributed transaction
	    sb.append("<View>");
	    // Attribute names here use the table.column form, the same form used as keys in
	    // getTableAttributeMap.
	    sb.append("<IncludeAttribute>PID_PERSON_ID_V.PERSON_ID</IncludeAttribute>");
	    sb.append("<IncludeAttribute>PID_PERSON_ID_V.FK_PCH_INTRL_REFID</IncludeAttribute>");
	    sb.append("<IncludeAttribute>PRS_PERSON_V.INTRL_REF_ID</IncludeAttribute>");
	    sb.append("<IncludeAttribute>PRS_PERSON_V.PAN_DATE</IncludeAttribute>");
	    sb.append("<IncludeAttribute>PRS_PERSON_V.PAN_FLAG</IncludeAttribute>");
	    sb.append("<IncludeAttribute>PRS_PERSON_V.PAN_NMBR</IncludeAttribute>");
	    sb.append("<IncludeAttribute>PRS_PERSON_V.PERSON_FULL_NAME</IncludeAttribute>");
	    sb.append("<IncludeAttribute>PRS_PERSON_V.NAME_KEY</IncludeAttribute>");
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
	   * Returns a new empty list on each call, so this bean declares no key attributes of its own.
	   */
	  public List getKeyAttributes() {
	    // Specify list of key attributes mapped from Object Model

	    List list = new ArrayList();
	    
	    return( list );
	  }

}
