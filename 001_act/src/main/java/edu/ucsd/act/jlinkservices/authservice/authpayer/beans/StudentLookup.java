package edu.ucsd.act.jlinkservices.authservice.authpayer.beans;

import edu.ucsd.act.jlink.esb.Service;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanAdaptor;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* Setter Injected jlink bean. */
public class StudentLookup extends ServiceBeanAdaptor  {

	/**
	 * Each field is stored under two keys, the table.attribute name and the slot id. Getters read
	 * the slot id first and fall back to the table.attribute key.
	 */
	private static final long serialVersionUID = 8356479734918696047L;

	/** 
  * Returns value in extended slot id = studentStuInternalId
  * @returns type= String, label = stu_internal_id
  **/ 
	public String getStudentStuInternalId()
      throws ServiceException {      
    // I check for the business object name as the key when getting the property
    // because if I do not find the key with that name it is possible that the 
    // user used XML serialization and the value has to be retrived by
    // get "student.stu_internal_id".
    String value = (String) getProperty("studentStuInternalId");
    
    // The fallback happens only on null. An empty string stored under the slot id is returned as
    // it is.
    if (value == null) {
      value = (String) getProperty("student.stu_internal_id");
    }

    return value;
	}
  
  /** 
    * Place a value in the setter injected bean using entity table.attribute 
    * as the key and extended slot id as a key.
  */
  public void setStudentStuInternalId(String value) throws ServiceException {
    // Both keys are written so the value is found by slot id and by the table.attribute name,
    // which remap and getTableAttributeMap use.
    setProperty("student.stu_internal_id", value);
    setProperty("studentStuInternalId", value);
	}

	/** 
  * Returns value in extended slot id = studentStuName
  * @returns type= String, label = stu_name
  **/ 
	public String getStudentStuName()
      throws ServiceException {      
    // I check for the business object name as the key when getting the property
    // because if I do not find the key with that name it is possible that the 
    // user used XML serialization and the value has to be retrived by
    // get "student.stu_name".
    String value = (String) getProperty("studentStuName");
    
    if (value == null) {
      value = (String) getProperty("student.stu_name");
    }

    return value;
	}
  
  /** 
    * Place a value in the setter injected bean using entity table.attribute 
    * as the key and extended slot id as a key.
  */
  public void setStudentStuName(String value) throws ServiceException {
    setProperty("student.stu_name", value);
    setProperty("studentStuName", value);
	}

	/** 
  * Returns value in extended slot id = studentBirthDate
  * @returns type= String, label = birth_date
  **/ 
	public String getStudentBirthDate()
      throws ServiceException {      
    // I check for the business object name as the key when getting the property
    // because if I do not find the key with that name it is possible that the 
    // user used XML serialization and the value has to be retrived by
    // get "student.birth_date".
    String value = (String) getProperty("studentBirthDate");
    
    if (value == null) {
      value = (String) getProperty("student.birth_date");
    }

		// Call the format handler if any
    HashMap formatHandlerProperties = new HashMap();
    // This requests the sybase input format and MM/dd/yyyy output, so a stored date for the fifth
    // of March 2001 is asked for as 03/05/2001.
    formatHandlerProperties.put("inputFormat", "sybase");
    formatHandlerProperties.put("outputFormat", "MM/dd/yyyy");

    // Unlike the other getters, this does not return the raw property. Every read passes the value
    // through the handler, along with this bean's properties and a newly built service.
    return (String) loadFormatHandler("edu.ucsd.act.jlink.esb.formathandlers.DateFormatHandler")
      .execute(value,this.properties,formatHandlerProperties,this,this.getService());
	}
  
  /** 
    * Place a value in the setter injected bean using entity table.attribute 
    * as the key and extended slot id as a key.
  */
  public void setStudentBirthDate(String value) throws ServiceException {
    setProperty("student.birth_date", value);
    setProperty("studentBirthDate", value);
	}

	/** 
  * Returns value in extended slot id = studentStuFirstName
  * @returns type= String, label = stu_first_name
  **/ 
	public String getStudentStuFirstName()
      throws ServiceException {      
    // I check for the business object name as the key when getting the property
    // because if I do not find the key with that name it is possible that the 
    // user used XML serialization and the value has to be retrived by
    // get "student.stu_first_name".
    String value = (String) getProperty("studentStuFirstName");
    
    if (value == null) {
      value = (String) getProperty("student.stu_first_name");
    }

    return value;
	}
  
  /** 
    * Place a value in the setter injected bean using entity table.attribute 
    * as the key and extended slot id as a key.
  */
  public void setStudentStuFirstName(String value) throws ServiceException {
    setProperty("student.stu_first_name", value);
    setProperty("studentStuFirstName", value);
	}

	/** 
  * Returns value in extended slot id = studentStuPid
  * @returns type= String, label = stu_pid
  **/ 
	public String getStudentStuPid()
      throws ServiceException {      
    // I check for the business object name as the key when getting the property
    // because if I do not find the key with that name it is possible that the 
    // user used XML serialization and the value has to be retrived by
    // get "student.stu_pid".
    String value = (String) getProperty("studentStuPid");
    
    if (value == null) {
      value = (String) getProperty("student.stu_pid");
    }

    return value;
	}
  
  /** 
    * Place a value in the setter injected bean using entity table.attribute 
    * as the key and extended slot id as a key.
  */
  public void setStudentStuPid(String value) throws ServiceException {
    setProperty("student.stu_pid", value);
    setProperty("studentStuPid", value);
	}

	/** 
  * Returns value in extended slot id = studentStuLastName
  * @returns type= String, label = stu_last_name
  **/ 
	public String getStudentStuLastName()
      throws ServiceException {      
    // I check for the business object name as the key when getting the property
    // because if I do not find the key with that name it is possible that the 
    // user used XML serialization and the value has to be retrived by
    // get "student.stu_last_name".
    String value = (String) getProperty("studentStuLastName");
    
    if (value == null) {
      value = (String) getProperty("student.stu_last_name");
    }

    return value;
	}
  
  /** 
    * Place a value in the setter injected bean using entity table.attribute 
    * as the key and extended slot id as a key.
  */
  public void setStudentStuLastName(String value) throws ServiceException {
    setProperty("student.stu_last_name", value);
    setProperty("studentStuLastName", value);
	}


  /**
   * Starts with its own empty property map. The setters add two entries per field.
   */
  public StudentLookup() throws ServiceException {
    HashMap hashMap = new HashMap(7);    
    this.setProperties(hashMap);   
  }

	public StudentLookup(Map properties) throws ServiceException {
		this.setProperties(properties);
  }

  /**
   * Returns a fresh, empty bean. Nothing from this instance is carried over.
   */
  public ServiceBean getInstance() throws ServiceException {
    return new StudentLookup();
  }

  /**
   * A new service object is built on every call.
   */
  public Service getService() {
    return new StudentLookupService();
  }


  /**
   * Copies slot-id input into the table.attribute keys only, leaving this bean's slot-id keys as
   * they were. A field absent from the input is passed to setProperty as null, and a non-String
   * value throws ClassCastException.
   */
  public void remap(Map inputProperties) throws ServiceException {
    setProperty("student.stu_internal_id",(String)inputProperties.get("studentStuInternalId"));
    setProperty("student.stu_name",(String)inputProperties.get("studentStuName"));
    setProperty("student.birth_date",(String)inputProperties.get("studentBirthDate"));
    setProperty("student.stu_first_name",(String)inputProperties.get("studentStuFirstName"));
    setProperty("student.stu_pid",(String)inputProperties.get("studentStuPid"));
    setProperty("student.stu_last_name",(String)inputProperties.get("studentStuLastName"));
  }

  /**
   * Keys carry the physical table name s_student, while values are read from the student.* keys.
   */
  public Map getTableAttributeMap() {
    HashMap table76MetaData = new HashMap();

    table76MetaData.put("s_student.stu_first_name",this.getProperty("student.stu_first_name"));
    table76MetaData.put("s_student.stu_last_name",this.getProperty("student.stu_last_name"));
    table76MetaData.put("s_student.stu_internal_id",this.getProperty("student.stu_internal_id"));
    table76MetaData.put("s_student.birth_date",this.getProperty("student.birth_date"));
    table76MetaData.put("s_student.stu_name",this.getProperty("student.stu_name"));
    table76MetaData.put("s_student.stu_pid",this.getProperty("student.stu_pid"));

    return table76MetaData;
  }

  /**
   * No delete keys are defined, so this map is always empty.
   */
  public Map getDeleteKeyMap() {
    HashMap table76KeyMetaData = new HashMap();

    return table76KeyMetaData;
  }      

  /**
   * The bean covers the single table s_student.
   */
  public List getTableList() {
    ArrayList tableList = new ArrayList();

    tableList.add("s_student");

    return tableList;
  }

  /** 
  * Returns the actual xml used in creating the bean
  **/
  public String getXml() {

		// Create the xml
		StringBuffer xml = new StringBuffer();
		
    // This alias is studentsec, while StudentLookupService uses its own alias for the same virtual
    // student.
    xml.append("<DBAlias>" + "studentsec" + "</DBAlias>");
		xml.append("<Virtual>student</Virtual>");

    // Add the tables
    xml.append("<Add>");
		xml.append("<Table>s_student</Table>");
    xml.append("</Add>");
		
    // Add the joins
    xml.append("<Joins>");

    // The Joins element is written empty because only one table is involved.
    xml.append("</Joins>");

    // Create the view
		xml.append("<View>");

    // Add the keys first one at this time
    xml.append("<IncludeAttribute>s_student.stu_pid</IncludeAttribute>");
    xml.append("<IncludeAttribute>s_student.stu_internal_id</IncludeAttribute>");
    xml.append("<IncludeAttribute>s_student.birth_date</IncludeAttribute>");
    xml.append("<IncludeAttribute>s_student.stu_first_name</IncludeAttribute>");
    xml.append("<IncludeAttribute>s_student.stu_last_name</IncludeAttribute>");
    xml.append("<IncludeAttribute>s_student.stu_name</IncludeAttribute>");

		// Add all the attributes now
    xml.append("<IncludeAttribute>s_student.stu_pid</IncludeAttribute>");
      
    xml.append("<IncludeAttribute>s_student.stu_internal_id</IncludeAttribute>");
      
    xml.append("<IncludeAttribute>s_student.birth_date</IncludeAttribute>");
      
    xml.append("<IncludeAttribute>s_student.stu_first_name</IncludeAttribute>");
      
    xml.append("<IncludeAttribute>s_student.stu_last_name</IncludeAttribute>");
      
    xml.append("<IncludeAttribute>s_student.stu_name</IncludeAttribute>");
      
		xml.append("</View>");

    return xml.toString();
  }

  /** 
  * Returns the list of key attributes
  **/
  public List getKeyAttributes() {
    // Always empty. The primary key is declared by StudentLookupService.getPKAttribute instead.
    ArrayList tableList = new ArrayList();

    return tableList;
  }

} // End StudentLookup class
