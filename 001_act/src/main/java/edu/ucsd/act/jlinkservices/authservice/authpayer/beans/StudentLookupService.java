/*
 * Supplies StudentLookup beans and the metadata describing where they come from: one table,
 * s_student, exposed as the virtual object "student" under a database alias. getInstance and
 * getBean create new beans. The two business-object XML builders describe the same six attributes.
 * findByPk, getPKAttribute and getKeyFilter all name stu_pid as the key: the first two use the
 * virtual name "student.stu_pid", and the filter uses the table-qualified "s_student.stu_pid".
 */
package edu.ucsd.act.jlinkservices.authservice.authpayer.beans;

import edu.ucsd.act.jlink.esb.ServiceAdaptor;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanList;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.List;

/* 
 * JLink service.
 *
 */
public class StudentLookupService extends ServiceAdaptor {
  
  /**
   * Each call builds a new bean through the no-argument constructor, which starts with its own
   * empty property map, so callers never share bean state.
   */
  public StudentLookup getInstance() throws ServiceException {
    StudentLookup studentLookup  = new StudentLookup();
    return studentLookup;
  }
  
  /**
   * Delegates to getInstance so that the generic ServiceBean accessor and the typed accessor
   * always produce the same kind of bean.
   */
  public ServiceBean getBean() throws ServiceException {
    return this.getInstance();
	}

	/** 
  * Returns the actual xml used in creating the bean
  **/
  public String getBusinessObjectXml() {

		// Create the xml
		StringBuffer xml = new StringBuffer();
		
    // This alias literal is repeated in getBusinessObjectXmlSub and getDBAlias; keep all three
    // equal when changing it.
    xml.append("<DBAlias>" + "jlinkservices/student-reader-db2" + "</DBAlias>");
		xml.append("<Virtual>student</Virtual>");

    // Add the tables
    xml.append("<Add>");
		xml.append("<Table>s_student</Table>");
    xml.append("</Add>");
		
    // Create the view
		xml.append("<View>");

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
  * Returns the actual xml used in creating the bean
  **/
  public String getBusinessObjectXmlSub() {

		// Create the xml
		StringBuffer xml = new StringBuffer();
		
    xml.append("<DBAlias>" + "jlinkservices/student-reader-db2" + "</DBAlias>");
		xml.append("<Virtual>student</Virtual>");

    // Add the tables
    xml.append("<Add>");
		xml.append("<Table>s_student</Table>");
    xml.append("</Add>");
		
    // Add the joins
    xml.append("<Joins>");

    // The empty Joins pair is the only thing that makes this output differ from
    // getBusinessObjectXml. With a single table there is nothing to join.
    xml.append("</Joins>");

    // Create the view
		xml.append("<View>");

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

	// PK findByPk
  public ServiceBeanList findByPk(String keyValue) throws ServiceException {
    // Uses the same virtual-object key that getPKAttribute returns, so the two must change
    // together.
    return this.getBeans("student.stu_pid", keyValue);
  }

	public String getPKAttribute() {
    return "student.stu_pid";
  }

	public String getDBAlias() {
    return "jlinkservices/student-reader-db2";
  }

  /**
   * Names the key column by table rather than by the virtual name "student" used in
   * getPKAttribute.
   */
  public List getKeyFilter() {
    ArrayList beanList = new ArrayList();
    beanList.add("s_student.stu_pid");
    return beanList;
  }
}
