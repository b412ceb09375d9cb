package edu.ucsd.act.business;

import edu.ucsd.act.business.function.BusinessObjectValueCompoundStatement;

import java.io.Writer;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/*
*
* BusinessObject Interface
*
*/

public interface BusinessObject extends BusinessObjectViewObserver {

    public static final int XML_VERBOSE = 1; //to find out more info when marshalling
    public static final int XML_COMPACT = 2; //to find out less info when marshalling
	/**
	 * Read once when the interface is initialized. Only the exact lowercase string "true" turns it
	 * on, so "TRUE" or "yes" leave it false. Changing the property later has no effect.
	 */
	public static final boolean CREATE_TEMPLATES = "true".equals( System.getProperty( "jlink.generate.templates" ) );

	/**
	* Sets the flag to encrypt the actual data or not.
	*/
	public void setEncryption(boolean aBool);

	/**
	 * Sets the maximum number rows to be retreive.
	 * 
	 * @param maxrows Integer
	 */
	public void setMaxRows(int maxrows);

	/**
	* Copies all of the property values from the passed in business object.
	*/
	public void copy( BusinessObject bo );

	/**
	* Initializes the property values.
	*/
	public void init( );

	/**
	 * Saves the data.
	 */
	public void save( ) throws BusinessObjectException;

	/**
	* Store the property values to a data source.
	*/
	public int save(boolean only_store) throws BusinessObjectException;

	/*
	* Update the property values to a data source given an index
	* based and index.
	*/
	public boolean update( int idx ) throws BusinessObjectException;

	/**
	 * Update the data.
	 */
	public void update( ) throws BusinessObjectException;

	/*
	* Finds the property values from a data source using the current
	* property values as criteria.
	* @return boolean true or false depending upon a records was found.
	*/
	public boolean retrieve( ) throws BusinessObjectException;

	/*
	* Finds the property values from a data source using the current
	* property values as criteria.  Builds list of found records.  
    * @return boolean true or false depending upon a records were found.
	*/
	public boolean retrieveAll( ) throws BusinessObjectException;

	/*
	* Used primarily in list control.  Given a partial param_list setup
	* from list control, retrieve the full record and insert into "into"  param_list.
	* @return boolean true or false depending upon a record was found.
	*/
	public boolean retrieveInto( BusinessObject bo_into ) throws BusinessObjectException;

	/**
	* Used to determine if the property values contain any possible data errors.
	* @return BusinessObjectError null if no error found or an instance
	* of BusinessObjectError if an error was found.
	*/
	public BusinessObjectError validate();

	/**
	* Removes all property values from a data source.
	*/
	public void delete( ) throws BusinessObjectException;

	/**
	* Delete sql execute for a given record.
	*/
	public int delete( boolean delete) throws BusinessObjectException;

	/**
	* Assigns a specific property a value.
	*/
	public void setValue(String property, String value) throws BusinessObjectException;

	/**
	* Assigns a specific property a value. 
	 * @throws BusinessObjectException 
	*/
	public void setValue(String property, String[] values) throws BusinessObjectException;

	/**
	* Used for hierachal business objects using parent/children. 
	 * @throws BusinessObjectException 
	*/
	public void setValue(String property, String attribute, BusinessObject value) throws BusinessObjectException ;

	/**
	* Used for setting the function capabilities for a property at runtime.
	 * @throws BusinessObjectException 
	*/
	public void setValue(String property, String attribute, BusinessObjectFunction function) throws BusinessObjectException ;

	/**
	* Assigns a specific property a value. 
	*/
	public void setValue(String property, BusinessObjectValue value);

	/**
	* Returns the object for a specific property value.
	*/
	public Object getValue(String property);

	/**
	* Retrieve a the property value that is set during a record pick event.
	*/
	public String getSelected(String property);

	/**
	* Used to set the JDBC connection.
	*/
	public void setConnection(Connection connection);

	/**
	* Sets whether or not this children business objects are tied to an existing record on the database.
	*/
	public void setNewObject(boolean new_bo);

	/**
	* Retrieves a property values and return the information as a string.
	*/
	public String getStringValue(String property);

	 	/**
	* Retrieves a property values and return the information as a string.
	*/
	public String[] getStringValues(String property);


	/**
	* Clears the keys of a table.  The keys of a table are used to
	* retrieve information from a data source to fill the properties.
	*/
	public void clearKeys( );


	/**
	* Used by father business objects to tell home the current values of the father
	* are the keys of the home.
	*/
	public void setKey(String key, boolean primary_key);

	/**
	* Used to tell a business if to generate a commit after each insert/update statement.
	*/
	public void setAutoCommit(boolean autocommit);

	/**
	* Used by the business objects to generate a sql select statement.
	*/
	public String getSelectQuery();

	/**
	* Used by the business objects to generate a sql select statement.
	*/
	public String getSubSelectQuery(String select_criteria);

	/**
	* Sets the selectable property for a given attribute.  This only applies if
	* the method getSelectQuery() is called after this method is called.  There
	* is no effect if getSelectQuery is not called after this method is called.
	*/
	public void setSelect(String attribute, boolean select_criteria);

	/**
	* Used by the business objects to tell the selectQuery to have an order by on an attribute.
	*/
	public void setOrderBy(String attribute, boolean asc);

	/**
	* Used by the business objects to tell the selectQuery to have an order by on an attribute.
	*/
	public void setOrderBy(String attribute, boolean asc, boolean ignore_case);

	/**
	* Used by the business objects to tell the selectQuery to have an order by on an attribute.
	*/
	public void setOrderBy(BusinessObjectValue value) throws BusinessObjectException;

	/**
	* Used by the business objects to tell the selectQuery to have an order by on an attribute.
	*/
	public void setOrderBy(BusinessObjectValue value, boolean ignore_case) throws BusinessObjectException;

	/**
	* Used by the business objects to tell the selectQuery to have a group by on an attribute.
	*/
	public void setGroupBy(String attribute);

	/**
	* Used by the business objects to tell the selectQuery to have a group by on an attribute.
	*/
	public void setGroupBy(BusinessObjectValue attribute) throws BusinessObjectException;

	/**
	* Used by the business objects to get a list of all the attributes that are
	* marked as selectable.
	*/
	public Vector getSelectList() throws BusinessObjectException;

	/**
	* Clears the property values.
	*/
	public void clear();

	/**
	* Returns a string listing each property and its data type.
	*/
	public String listProperties();

	/**
	* Returns the next business object linked to this business object.
	*/
	public BusinessObject next() throws BusinessObjectException;

	/**
	* Returns the previous business object linked to this business object.
	*/
	public BusinessObject prev() throws BusinessObjectException;

	/**
	* Sets the database table targeted by the BusinessObject.
	*/
	public void setTableName(String tableName);

	/**
	* Sets the database schema targeted by the BusinessObject.
	*/
	public void setSchemaName(String schemaName);

	/**
	* Used to get a sequence.
	*/
	public String getSequence(String sequenceName);

	/**
	* Executes a sql statement and returns a Vector of Vector objects.
	*/
	public Vector executeQuery(String sql_query) throws BusinessObjectException;

	/**
	* Returns an Enumeration object of all the keys used for the properties hash table.
	*/
	public Enumeration getPropertyKeys();


	/**
	* Retrives all of the property names as a String
	*/
	public String listPropertyNames();

	/**
	* Used for linking business objects together.
	*/
	public void addBusinessObject(BusinessObject bo);

	/**
	* Used for linking business objects together.
	*/
	public void removeBusinessObject(BusinessObject bo);

	/**
	* Returns the actual name of the table uised by the business object.
	*/
	public String getTableName();

	/**
	* Used for adding tables to a business object base on a left outer join.
	*/
	public void addJoin(String table_attribute1, String table_attribute2);

	/**
	* Used to remove any left outer join statements.
	*/
	public void removeJoin(String table_attribute1, String table_attribute2);

	/**
	* Returns a hashtable containing all of the joins.
	*/
	public Hashtable getJoins();

	/**
	* Returns a string used during a select statement.
	*/
	public String getTableNames();

	/**
	* Returns all of the child business objects as an Enumeration containing other
	* business objects.
	*/
	public Enumeration getBusinessObjects();

	/*
	* Used to tell the business objects how it should link two table attributes.
	*/
	public void addJoin(String table1_attribute, String table2_attribute, String join_type);

	 	/*
	* Used to tell the business objects how it should link two table attributes.
	*/
	 	public void addJoin(String table1_attribute, String table2_attribute, int join_type);

	/*
	* Used to list out all the values of the bo including child businessobjects and lists
	*/
	public String listValues( );

	/**
	 * The declared return type is BusinessObject rather than Object, so callers need no cast.
	 */
	public BusinessObject getClone();

	/**
	 * BusinessObjectAdaptor and BusinessObjectBeanServiceAdaptor walk the keys of this table and
	 * call getValue with each key.
	 */
	public Hashtable getProperties();

	/*
	* Used to solely specify criteria only not values.
	* Criteria is used in combination with sql and string selects.
	*/
	public void setCriteria(String attribute, int mathclause);
	/**
	 * getSQLOperator turns any mathclause code it does not list into "=", so an unknown code
	 * quietly becomes an equality test.
	 */
	public void setCriteria(String attribute, int mathclause, BusinessObjectValue compare_value);
	public void setCriteria(String attribute, int mathclause, String compare_value);
	public void setCriteria(int prebool, String attribute, int mathclause);
	public void setCriteria(int prebool, String attribute, int mathclause, BusinessObjectValue compare_value);
	public void setCriteria(int prebool, String attribute, int mathclause, String compare_value);
	
	/**
	 * The criteria object is passed whole. Its bool_operator and operator start at -1 until they
	 * are set.
	 */
	public void setCriteria(BusinessObjectCriteria bcriteria);

	public void setCriteria(int prebool, BusinessObjectCriteria bcriteria);
	
	/**
	 * Takes a compound statement built from BusinessObjectValue functions instead of a single
	 * attribute comparison.
	 */
	public void setCriteria(BusinessObjectValueCompoundStatement bcoll ) ;

	/**
	 * Unlike copy, this overload and the Hashtable one may throw BusinessObjectException.
	 */
	public void copyFrom(BusinessObject object1) throws BusinessObjectException ;
    public void copyFrom(Hashtable t) throws BusinessObjectException;

	/*
	* Sets whether the select query returns distinct rows.
	*/
	public void setDistinct(boolean distinct);

	/**
	* Clears the criteria for the given attribute.
	*/
	public void clearCriteria(String attribute);

	/**
	* Clears only the values in the properties but does not remove
	* the properties from the object.
	*/
	public void clearCriteria( );

	/**
	* Removes  all of the 'order by property' objects.
	*/
	public void clearOrderBy( );

	/**
	 * BusinessObjectAdaptor.checkSchema calls getMeta().getSchema() with no null check.
	 * Implementations passed to the adaptors must return a meta with a non-null schema.
	 */
	public BusinessObjectMeta getMeta();

	/**
	 * getXml returns the marshalled form as a String. writeXML sends it to the given Writer.
	 */
	public String getXml(String maps) throws BusinessObjectException;
	public void writeXML(String maps, Writer out) throws BusinessObjectException ;

	/*
	* set in, and between criteria
	*/
	public void setCriteria(String attribute, int mathclause, String[] compare_values) throws BusinessObjectException;
	/**
	 * Array overloads serve IN and BETWEEN, which compare against several values rather than one.
	 */
	public void setCriteria(int prebool, String attribute, int mathclause, String[] compare_values) throws BusinessObjectException;

	/*
	* criteria compared against another business object
	*/
	public void setCriteria(int prebool, String attribute, int mathclause, String compare_value, BusinessObject boin) throws BusinessObjectException;
	/**
	 * The comparison is made against an attribute of boin, another business object.
	 */
	public void setCriteria(String attribute, int mathclause, String compare_value, BusinessObject boin) throws BusinessObjectException;

	public List getList(String key);
	public Map getMap();

	public String getFunction(int idx, String name);
	/**
	 * A null view is allowed. The adaptors then fall back to every key of getProperties.
	 */
	public BusinessObjectView getView();
	/*
	* Masking and trimming of field values
	*/
	public void setAllMasked(boolean b);
	/**
	 * The setAll forms apply to every property. The keyed forms apply to a single property.
	 */
	public void setAllTrimmed(boolean b);
	public void setMasked(String skey, boolean b);
	public boolean getMasked(String skey );
	public void setTrimmed(String skey, boolean b);
	public boolean getTrimmed(String skey );
	/**
	 * Declared to throw, so release failures reach the caller as BusinessObjectException.
	 */
	public void close() throws BusinessObjectException;
	/**
	 * XML_VERBOSE (1) and XML_COMPACT (2) are the two XML detail levels this interface defines.
	 */
	public void setXMLMessageType(int type);
	
	/**
     * Returns the last time is takes to execute a sql query in the database
     *  
     * @return long Value of last query running time
     */
    public long getLastDbExecutionTime();	

}
