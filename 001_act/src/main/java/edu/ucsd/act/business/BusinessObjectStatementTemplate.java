package edu.ucsd.act.business;

import edu.ucsd.act.business.function.BusinessObjectValueCompoundStatement;
import edu.ucsd.act.db.connectionpool.DBConnectionManagerPC;
import edu.ucsd.act.db.connectionpool.DBConnectionPoolException;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkClassLoader;
import edu.ucsd.act.jlink.JLinkClassLoaderManager;
import edu.ucsd.act.jlink.util.JLinkDate;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 *
 * Utilize PreparedStatements Returns ResultSets, not Vectors
 *
 */
public abstract class BusinessObjectStatementTemplate implements BusinessObject, Cloneable, Serializable {

	/**
	 * ResultSet returned by execution of prepared statement
	 */
	private ResultSet gResults = null;

	/**
	 * Properties of the adaptable object.  These properties are common across
	 * different views into the data stored in the database.  This encapsulates
	 * the the properties of the adaptable object as defined by the attributes
	 * of the database table.
	 */
	private Map properties = new HashMap();

	/**
	 * Database alias used to obtain a connection
	 */
	private String dbalias = null;

	/**
	 * Database connection type used when binding prepared statement
	 * parameters.  The values 10 and 20 get driver-specific handling.
	 */
	private int connectionType = 35;

	/**
	 * Constructs the business object without a data source alias.
	 */
	public BusinessObjectStatementTemplate () {

	}

	/**
	 * Constructs the business object using the specified data source.
	 *
	 * @param 	dbalias Name of JLINK data source to be used.
	 */
	public BusinessObjectStatementTemplate (String dbalias) {

		// Stored for retrieve(), which passes it to the connection pool; with the no-argument
		// constructor it stays null.
		this.dbalias = dbalias;

	} // end constructor

	/**
	 * Sets the type of XML data sent back by the instance.
	 *
	 * @param 	type XML message type
	 */
	public void setXMLMessageType (int type) { }

	/**
	 * Adds a business object to this instance.
	 *
	 * @param 	busobj Instance of BusinessObjectImpl
	 */
	public void addBusinessObject (BusinessObject busobj) { } // addBusinessObject

	/**
	 * Adds an outer join clause to the query which operates on the specified
	 * table and column.
	 *
	 * @param 	tablename Unqualified name of table. 
	 * @param 	column Name of column used to qualify outer join.
	 * @param 	method Constant indicating the join type.
	 */
	public void addJoin (String tablename, String column, int method) { }

	/**
	 * Adds a TABLE$KEY$ join.  For example, CLIENT.CLIENT_NUMBER = 
	 * PRODUCT.CLIENT_NUMBER.  This is used to join two tables together in a 
	 * select clause.
	 *
	 * @param 	pKey "CLIENT_NUMBER"
	 * @param 	pForeignKey PRODUCT."CLIENT_NUMBER"
	 */
	public void addJoin (String pKey, String pForeignKey) { }

	/**
	 * Adds a TABLE$KEY$ join.  For example, CLIENT.CLIENT_NUMBER = 
	 * PRODUCT.CLIENT_NUMBER.  This is used to join two tables together in a 
	 * select clause.
	 *
	 * @param 	pKey Base table key value.
	 * @param 	pForeignKey Join table key value.
	 * @param 	pJoinStatement Join type.
	 * <p>
	 * One object should be the key object and the other should be the foreign key
	 * object.
	 */
	public void addJoin (String pKey, String pForeignKey, String pJoinStatement) { }

	/**
	 * Clears the attributes and objects specified by user.
	 */
	public void clear () { }

	/**
	 * Clears all selection criteria set by user.
	 */
	public void clearCriteria () { }

	/**
	 * Clears a selection criterion on the specified attribute or object.
	 *
	 * @param 	pKeyString name of attribute whose criterion is to be cleared.
	 */
	public void clearCriteria (String pKeyString) { }

	/**
	 * Clears any selection criterion on the "key" attributes of the table.
	 */
	public void clearKeys () { }

	/**
	 * Clears the order by clause representation of this business object.
	 * 
	 */
	public void clearOrderBy () { }

	/**
	 * Closes the result set.
	 *
	 * @throws 	BusinessObjectException
	 */
	public void close () throws BusinessObjectException { }

	/**
	 * Copies values from another BusinessObject into this instance.
	 *
	 * @param 	source Initialized and retrieved instance of a BusinessObjectImpl.
	 */
	public void copy (BusinessObject source) { } // not implemented

	/**
	 * Copies values from another BusinessObject into this instance.
	 *
	 * @param 	businessobject Initialized and retrieved instance of a
	 * BusinessObjectImpl.
	 */
	public void copyFrom (BusinessObject businessobject) throws BusinessObjectException { }

	/**
	 * Copies values from another BusinessObject into this instance.
	 *
	 * @param 	hashtable Result hashtable
	 */
	public void copyFrom (Hashtable hashtable) throws BusinessObjectException { }

	/**
	 * Deletes data in table.
	 *
	 * @throws BusinessObjectException
	 */
	public void delete () throws BusinessObjectException { }

	/**
	 * Executes the specified query and returns the set of attributes selected.
	 * This is not guaranteed to actually change the values of the instance.  For
	 * example, if the query selects only one attribute, the other attributes
	 * will not be updated.
	 *
	 * @param 	query SQL SELECT statement
	 * @return 	Vector of attribute names
	 * @throws  BusinessObjectException
	 */
	public Vector executeQuery (String query) throws BusinessObjectException {
		return null;
	}

	/**
	 * Gets the business objects linked to this instance.
	 *
	 * @return 	Collection of business objects.
	 */
	public Enumeration getBusinessObjects () {
		return null;
	}

	/**
	 * Gets a copy of this instance.
	 */
	public BusinessObject getClone () {

		try {

			// The class implements Cloneable, so Object.clone does not throw here unless a
			// subclass overrides clone. The copy is shallow: the clone shares the properties map
			// and the current result set with this instance.
			return (BusinessObject) this.clone();

		} catch (CloneNotSupportedException ex) {

			ex.printStackTrace();

			return null;

		} // end try

	} // end getClone

	/**
	 * Gets default value for the attribute.
	 *
	 * @param 	type function identifier
	 * @param 	defaultStr column
	 */
	public String getFunction (int type, String defaultStr) { return null; }

	/**
	 * Gets hashtable of joins.
	 */
	public Hashtable getJoins () {
		return null;
	}

	/**
	 * Gets the <code>List</code> of <code>String</code> objects associated with the
	 * specified attribute.
	 *
	 * @param 	pAttributeName Name of the attribute.
	 * @return 	<code>List</code> containing the string values.
	 */
	public List getList (String pAttributeName) { return null; }

	/**
	 * Gets the <code>Map<String,String></code> of attribute names/values
	 * associated with this instance.
	 *
	 * @return 	the <code>Map<String,String></code>
	 */
	public Map getMap () { return null; }

	/**
	 * Gets masked attribute.
	 */
	public boolean getMasked (String pAttribute) { return false; }

	/**
	 * Gets meta data.
	 *
	 * @return 	BusinessObjectMeta instance
	 */
	public BusinessObjectMeta getMeta () {
		return null;
	}

	/**
	 * Gets properties of this instance.
	 *
	 * @return Hashtable of name/value pairs for each property.
	 */
	public Hashtable getProperties () {
		return null;
	}

	/**
	 * Get keys of <code>Hashtable</code> object returned by {@link #getProperties() }.
	 *
	 * @return 	the <code>Enumeration[String]</code> values in this Hashtable.
	 */
	public Enumeration getPropertyKeys () { return null; }

	/**
	 * Returns list of elements to pick for select query.
	 *
	 * @return Vector of BusinessObjectSelectElement(s)
	 */
	public Vector getSelectList () throws BusinessObjectException {
		return null;
	}

	/**
	 * Returns basic SELECT query.
	 *
	 * @return Usually a SELECT query using ANSI SQL.
	 */
	public String getSelectQuery () { return null; }

	/**
	 * Gets 'y' or 'n' string for selected attribute.
	 *
	 * @param 	attribute column name
	 * @return 	Either 'y' or 'n'
	 */
	public String getSelected (String attribute) { return null; }

	/**
	 * Gets the default value of an attribute.
	 *
	 * @param 	sequence_name Sequence name
	 * @return 	default value
	 */
	public String getSequence (String sequence_name) { return null; }

	/** 
	* @param pAttributeName String
	* @return String
	*/
	public String getStringValue (String pAttributeName) {
		// Trims on read, not on write, so values stay untrimmed in the map. Returns null for an
		// unknown attribute and for a column that was SQL NULL. The cast fails if a non-String was
		// stored under this name.
		return properties.get(pAttributeName) == null ? null : ((String)properties.get(pAttributeName)).trim ();
	} // getStringValue

	/**
	 * Gets array of values for <code>pAttributeName</code>.
	 *
	 * @param 	pAttributeName name of attribute whose string value is to be retrieved.
	 * @return 	the <code>String[]</code> of values from the attribute
	 */
	public String[] getStringValues(String pAttributeName) { return null; }

	/**
	 * Get SELECT query for sub table.
	 *
	 * @param 	objectname name of sub table
	 */
	public String getSubSelectQuery (String objectname) { return null; }

	/**
	 * Gets name of table.
	 *
	 * @return Unqualified name of table.
	 */
	public String getTableName () { return null; }

	/**
	 * Gets name of table with any join tables.  This is a comma delimited list
	 * of table names.  For example, CLIENT, PRODUCT, CLIENTPRODUCT.
	 *
	 * @return Unqualified name of tables.
	 */
	public String getTableNames () { return null; }

	/**
	 * Return trimmed attribute.
	 */
	public boolean getTrimmed (String pAttribute) { return false; }

	/**
	 * Get value of attribute.
	 *
	 * @param 	attribute Unqualified name of attribute.
	 * @return Value of attribute.
	 */
	public Object getValue (String attribute) {
		return null;
	}

	/**
	 * Gets the view currently being used.  A view is the encapsulation of the
	 * list of attributes to be accessed in a business object as well as the
	 * database table to which they belong.
	 *
	 * @return Database table view.
	 */
	public BusinessObjectView getView () {
		return null;
	}

	/**
	 * Get XML result set.
	 *
	 * @return XML data.
	 * @throws BusinessObjectException
	 */
	public String getXml (String queryname) throws BusinessObjectException {
		return null;
	}

	/**
	 * Initializes members.
	 */
	public void init() { }

	/**
	 * Get string representation of properties hashtable of BusinessObject
	 * instance.
	 *
	 * @return String version of attribute names.
	 */
	public String listProperties() {
		return null;
	}

	/**
	 * Returns line delimited attribute names.
	 *
	 * @return Comma separated list of attributes, both selected and unselected.
	 */
	public String listPropertyNames() {
		return null;
	}

	/**
	 * Gets string containing concatenated attribute values.
	 *
	 * @return String of attribute values.
	 */
	public String listValues () {
		return null;
	}

	/**
	 * Gets next BusinessObject instance from associated data source.
	 *
	 * @return BusinessObject or null if data not available.
	 */
	public BusinessObject next () throws BusinessObjectException {

		// Check if ResultSet is non-null and point to next row in DataSet
		// If result - populate properties - return this
		// ELSE - return null

		try {

			// JDBC columns are numbered from 1, so the first view attribute reads column 1.
			// getViewAttributes() must list names in the same order as the SELECT columns.
			int cols = 1;

			// Before retrieve() has run there is no result set, so this returns null rather than
			// throwing.
			if (gResults != null) {

				if (gResults.next ()) {

					Iterator prop = getViewAttributes ().iterator ();

					while (prop.hasNext ()) {

						String attrib = (String)prop.next ();
						// getString yields null for SQL NULL, and the HashMap stores that null
						// under the attribute name.
						String value = gResults.getString (cols++);
						properties.put (attrib, value);

					} // end while

					// Returns this same instance, overwritten with the new row, so a reference
					// kept from an earlier call now shows the current row.
					return this;

				} // end if-1

			} // end if-2

		} catch (SQLException ex) {

			ex.printStackTrace ();

			// Only the message is carried over; the SQL state and cause appear only in the printed
			// trace.
			throw new BusinessObjectException (ex.getMessage ());

		} // end try

		return null;

	} // next

	/**
	 * Gets previous BusinessObjectImpl instance from associated data source.
	 *
	 * @return BusinessObjectImpl or null if data not available.
	 */
	public BusinessObject prev () throws BusinessObjectException {
		return null;
	}

	/**
	 * Removes a business object from this instance.
	 *
	 * @param 	busobj Instance of BusinessObjectImpl
	 */
	public void removeBusinessObject (BusinessObject busobj) { }

	/**
	 * Removes a join between the specified keys.
	 *
	 * @param 	parent_key Parent key of the join.
	 * @param 	child_key Child key of the join.
	 */
	public void removeJoin(String parent_key, String child_key) { }

	/**
	 * Disassociates this instance from its associated view.
	 */
	public void removeView () { }
	
	/**
	 * Returns the SELECT statement containing XML value placeholders.
	 */
	abstract protected String getPreparedSelectQuery ();

	/**
	 * Constructs a PreparedStatement from 'pSQL' containing input and output XML
	 * tags being used as placeholders.  This method iterates over the XML and
	 * sets the application values, inferring the data type as stored in the XML message.
	 * 
	 * @param pConnection  Open database connection
	 * @param pSQL		   SQL statement with XML placeholders
	 * 
	 * @return   Constructed prepared statement
	 * @throws BusinessObjectException
	 */
	private PreparedStatement getPreparedStatement (Connection pConnection, String pSQL) throws BusinessObjectException {

		String originalSQL = pSQL;
		
		Integer type = new Integer(-1);

		String value = "";

		PreparedStatement preparedStatement = null;

		try {

			// -----------------------------------------------------------------
			// Initialize the data for processing.
			// -----------------------------------------------------------------
			Vector values  = new Vector();
			Vector types   = new Vector();
			Vector lengths = new Vector();

			// -----------------------------------------------------------------
			// Replace each attribute placeholder with '?' and collect its
			// value, type and length.
			// -----------------------------------------------------------------
			int n1 = "<jbo:attribute>".length ();

			// The search restarts from the start of the rebuilt string on every pass. Each pass
			// removes one opening tag, so the loop ends once none remain.
			int index1 = pSQL.indexOf ("<jbo:attribute>");

			while (index1 != -1) {

				// Each opening tag must have a matching closing tag. The placeholder spans from
				// the opening tag through the end of the first closing tag after it.
				int index2 = pSQL.indexOf ("</jbo:attribute>", index1) + "</jbo:attribute>".length ();

				String attributeXML = pSQL.substring (index1, index2);

				// nested attribute: drop the outer tags up to its value
				int index3 = attributeXML.indexOf ("<jbo:attribute>", n1); 
				if (index3 != -1) {
					index2 = pSQL.indexOf ("<jbo:value>", index1) + "<jbo:value>".length ();
					pSQL = pSQL.substring (0, index1) + pSQL.substring (index2);
					index1 = pSQL.indexOf ("<jbo:attribute>");
					continue;
				}

				// extract value and populate member variable
				index3 = attributeXML.indexOf("<jbo:value>") + "<jbo:value>".length ();
				int index4 = attributeXML.indexOf("</jbo:value>");
				// The raw text between the value tags is taken without XML unescaping. The markers
				// "<null />" and "<space />" arrive here as literal text.
				value = attributeXML.substring(index3, index4);
				values.add (value);

				// extract type and populate member variable
				index3 = attributeXML.indexOf("<jbo:type>") + "<jbo:type>".length ();
				index4 =attributeXML.indexOf("</jbo:type>");
				String sType = attributeXML.substring(index3, index4);
				// The type text must be a decimal integer, read as a java.sql.Types code. Anything
				// else throws NumberFormatException, which is reported through the catch at the
				// end.
				Integer iType = new Integer(sType);
				types.add(iType);

				// extract length and populate member variable
				index3 = attributeXML.indexOf("<jbo:length>") + "<jbo:length>".length ();
				index4 =attributeXML.indexOf("</jbo:length>");
				String sLength = attributeXML.substring(index3, index4);
				// A length of -1 turns off truncation and CHAR padding below.
				Integer iLength = new Integer(sLength);
				lengths.add (iLength);

				// update source to reflect substitution
				pSQL = pSQL.substring (0, index1) + "?" + pSQL.substring (index2);

				// update potential iteration
				index1 = pSQL.indexOf ("<jbo:attribute>");

			} // end while

			// -----------------------------------------------------------------
			// Remove leftover closing value/attribute tags.
			// -----------------------------------------------------------------
			index1 = pSQL.indexOf ("</jbo:value>");

			while (index1 != -1) {

				// Cuts from a leftover </jbo:value> to the first </jbo:attribute> anywhere in the
				// string. This relies on the first loop having removed every complete placeholder
				// before it.
				int index2 =  pSQL.indexOf ("</jbo:attribute>") + "</jbo:attribute>".length ();
				pSQL = pSQL.substring(0,index1) + pSQL.substring(index2);

				index1 = pSQL.indexOf ("</jbo:value>");

			} // end while

			// -----------------------------------------------------------------
			// Prepare.
			// -----------------------------------------------------------------
			preparedStatement = pConnection.prepareStatement (pSQL);

			// -----------------------------------------------------------------
			// Iterate over the data values collected.  Process these as
			// specified by the type of database being accessed.
			// -----------------------------------------------------------------
			for (int i = 0; i < values.size (); i++) {

				value = (String)values.elementAt(i);
				type  = (Integer)types.elementAt(i);

				// An empty value and "<null />" both bind SQL NULL with the declared type, so an
				// empty string can never be sent. "<space />" sends a single blank instead.
				if ("".equals (value)) {

					preparedStatement.setNull (i + 1, type.intValue ());


				} else if ("<null />".equals (value)) {

				    preparedStatement.setNull (i + 1, type.intValue ());

				} else {

				    if ("<space />".equals (value)) {

				        value = " ";

				    } // end if-1

				    Integer iLength = (Integer)lengths.elementAt(i);
					int length = iLength.intValue();

					int iType = type.intValue ();

					// Truncate character values to the column length, except
					// on connection type 10.
					if (connectionType != 10 && (iType == Types.CHAR || iType == Types.VARCHAR || iType == Types.LONGVARCHAR) && length != -1) {

						if (value.length () > length) {

							value = value.substring (0, length);

						} // end if-1

					} // end if-2

					switch (type.intValue ()) {

					case Types.BIT:
					case Types.TINYINT:
					case Types.INTEGER:
					case Types.SMALLINT:

						// BIT is bound with setInt, so its value must be an integer such as 0 or
						// 1. Text like "true" throws NumberFormatException.
						preparedStatement.setInt (i + 1, Integer.parseInt (value));
						break;

					case Types.BIGINT:

						preparedStatement.setLong (i + 1, Long.parseLong (value));
						break;

					case Types.DATE:

						JLinkDate jdDate = new JLinkDate (value);

						// Only the millisecond instant is kept, so the Date, Time and Timestamp
						// bindings all start from the same parsed value.
						Date date = new Date (jdDate.getDate ().getTime ());

						preparedStatement.setDate (i + 1, date);
						break;

					case Types.TIME:

						JLinkDate jdTime = new JLinkDate (value);

						Time time = new Time (jdTime.getDate ().getTime ());

						preparedStatement.setTime (i + 1, time);
						break;

					case Types.TIMESTAMP:

						JLinkDate jdTimestamp = new JLinkDate (value);

						Timestamp timestamp = new Timestamp (jdTimestamp.getDate ().getTime ());

						preparedStatement.setTimestamp (i + 1, timestamp);
						break;

					case Types.DECIMAL:
					case Types.NUMERIC:

						// BigDecimal keeps the decimal digits exactly, which the double path below
						// would not.
						preparedStatement.setBigDecimal (i + 1, new BigDecimal (value));
						break;

					case Types.FLOAT:
					case Types.REAL:
					case Types.DOUBLE:

						preparedStatement.setDouble (i + 1, Double.parseDouble (value));
						break;

					case Types.LONGVARBINARY:
					case Types.VARBINARY:
					case Types.BINARY:
					case Types.BLOB:


						// if value starts with "0x", then remove it
						String tmpHexValue = value; 
						// The "0x" prefix is optional: "0x0A1B" and "0A1B" yield the same bytes.
						if (tmpHexValue != null && tmpHexValue.startsWith("0x")) {
							tmpHexValue = tmpHexValue.substring (2);
						}

						byte[] data = BusinessObjectUtil.fromHexString (tmpHexValue);

						// Connection type 10 gets the bytes as a stream with an explicit length.
						// Other types get a byte array through setObject with the declared type
						// code.
						if (connectionType == 10) {

							preparedStatement.setBinaryStream (i + 1, new ByteArrayInputStream (data), data.length);

						} else {

							preparedStatement.setObject (i + 1, data, type.intValue ());

						} // end if

						break;

					case Types.CHAR:

						// Connection type 20 right-pads CHAR values with spaces to the column
						// length. With length 5, "ab" is bound as "ab   ". Values are never longer
						// than length here, because the truncation above applies to every type
						// except 10.
						if (connectionType == 20) {

							// Doubled single quotes are collapsed because the value is bound, not
							// spliced into SQL text.
							value = value.replaceAll("''", "'");

							// pad to the full column length
							if (length > 0) {

								String spaces = "";

								for (int j = 0; j < length; j++) {

									spaces = spaces + " ";

								} // end for

								value = (value + spaces).substring (0, length);

							} // end if-2

							preparedStatement.setString (i + 1, value);

						} else {

							value = value.replaceAll("''", "'");

							preparedStatement.setString (i + 1, value);

						} // end if-1

						break;

					case Types.CLOB:

						value = value.replaceAll("''", "'");

						// pass CLOB values as a character stream
						StringReader sr = new StringReader(value);
						// The stream length is the count of chars after the quotes have been
						// collapsed.
						preparedStatement.setCharacterStream(i + 1, sr, value.length());

						break;

					case Types.LONGVARCHAR:
					case Types.VARCHAR:

						value = value.replaceAll("''", "'");

						preparedStatement.setString (i + 1, value);
						break;

					default:

						// Unlisted types are sent as text with doubled quotes left as they are.
						preparedStatement.setString (i + 1, value);
						break;

					} // end switch
					
				} // end if-else-if-else
				
			} // end for
			
		} catch (Exception e) {
			
			// Every failure, including number and date parsing errors, surfaces as
			// BusinessObjectException. The message carries the cause's toString().
			throw new BusinessObjectException ("BusinessObjectStatementTemplate.getPreparedStatement(): " + e);
			
		} // end try
		
		return preparedStatement;

	} // end getPreparedStatement
	
	private void setRetrievedValue (String property, String value) {
		
				
	} //end setRetrievedValue
	
	/**
	 * Returns the attribute names in result column order.
	 */
	abstract protected List getViewAttributes ();

	/**
	 * Prepares a BusinessObject instance with property values extracted from
	 * data source.
	 *
	 * @return 	true if instance is initialized with data, otherwise false.
	 * @throws 	BusinessObjectException
	 */
	public boolean retrieve () throws BusinessObjectException {
		

		Connection conn = null;

		try {

			// -----------------------------------------------------------------
			// Obtain connection using unique identifier.
			// -----------------------------------------------------------------
			conn = DBConnectionManagerPC.getPooledConnection (dbalias, toString());

			String preparedSelectSQL = getPreparedSelectQuery ();

			// -----------------------------------------------------------------
			// Prepare the SQL object and execute.
			// -----------------------------------------------------------------
			PreparedStatement preparedStatement = getPreparedStatement (conn, preparedSelectSQL);

			// The template with its XML placeholders is logged, not the bound values.
			JLinkAudit.audit ("jlinkservice-templates", preparedSelectSQL);

			JLinkAudit.audit ("jlinkservice-templates", "\t\tdb -- [start] : " + System.currentTimeMillis ());

			gResults = preparedStatement.executeQuery ();

			JLinkAudit.audit ("jlinkservice-templates", "\t\tdb ---- [end] : " + System.currentTimeMillis ());

			// -----------------------------------------------------------------
			// Extract values from the result set and place them in the
			// properties map.
			// -----------------------------------------------------------------
			int cols = 1;

			// Only the first row is loaded here; further rows come from next() on gResults.
			if (gResults.next ()) {

				Iterator prop = getViewAttributes ().iterator ();

				while (prop.hasNext ()) {

					String attrib = (String)prop.next ();
					String value = gResults.getString (cols++);
					properties.put (attrib, value);

				} // end while

				return true;
			}			
							
		} catch (SQLException ex) {

			ex.printStackTrace ();
			
			throw new BusinessObjectException (ex.getMessage ());
			
		} catch (BusinessObjectException ex) {

			// Failures from getPreparedStatement are rewrapped here, keeping only their message.
			ex.printStackTrace ();
			
			throw new BusinessObjectException (ex.getMessage ());
			
		} catch (DBConnectionPoolException ex) {
			
			ex.printStackTrace ();
			
			throw new BusinessObjectException (ex.getMessage ());
			
		} finally {

			// Runs on every exit, including the successful return true, after gResults has been
			// assigned.
			DBConnectionManagerPC.closePooledConnections(toString());

		} // end try

		// Reached only when the query returned no rows; properties then keep their earlier values.
		return false;
		
	} // end retrieve

	/**
	 * Method retrieveInto
	 *
	 * @param 	pBusinessObject BusinessObject
	 * @return 	boolean
	 * @throws 	BusinessObjectException
	 */
	public boolean retrieveInto (BusinessObject pBusinessObject) throws BusinessObjectException { return true; } // retrieveInto

	/**
	 * Saves data to table.
	 *
	 * @throws 	BusinessObjectException
	 */
	public void save () throws BusinessObjectException { }

	/**
	 * Sets all attributes to be masked.
	 */
	public void setAllMasked (boolean pIsMasked) { }

	/**
	 * Sets all attributes to be trimmed or untrimmed.
	 */
	public void setAllTrimmed (boolean pIsTrimmed) { }

	/**
	 * Sets auto-commit mode of data source.
	 *
	 * @param 	autocommit boolean
	 */
	public void setAutoCommit (boolean autocommit) { }

	/**
	 * Sets connection to be used by business object.
	 *
	 * @param 	connection Database connection
	 */
	public void setConnection (Connection connection) { }

	/**
	 * Sets the selection criterion for which data are to be returned when
	 * retrieving objects.
	 *
	 * @param 	pBusinessObjectCriterion criterion to be used.
	 */
	public void setCriteria (BusinessObjectCriteria pBusinessObjectCriterion) { }

	/**
	 * Sets the selection criterion for which data are to be returned when
	 * retrieving objects.
	 *
	 * @param 	pExpression Expression object encapulating literal nested
	 *          selection criterion
	 */
	public void setCriteria (BusinessObjectValueCompoundStatement pExpression) { }

	/**
	 * Sets the selection criterion for which data are to be returned when
	 * retrieving objects.
	 *
	 * @param 	pAndOrOperator AND/OR operator
	 * @param 	pBusinessObjectCriterion criterion to be used.
	 */
	public void setCriteria (int pAndOrOperator, BusinessObjectCriteria pBusinessObjectCriterion) { }

	/**
	 * Sets a selection criterion in the "WHERE" clause of the DataSet.
	 *
	 * @param 	pAndOrOperator Type of AND/OR operator with which to combine
	 *          selection criteria.
	 * @param 	pFieldKey name of field upon which selection criterion is set.
	 * @param 	pOperator   Type of JLINK operator in the selection criterion.
	 */
	public void setCriteria (int pAndOrOperator, String pFieldKey, int pOperator) { }

	/**
	 * Sets a selection criterion in the "WHERE" clause of the DataSet.
	 *
	 * @param 	pAndOrOperator Type of AND/OR operator with which to combine
	 *          selection criteria.
	 * @param 	pFieldKey name of field upon which selection criterion is set.
	 * @param 	pOperator   Type of JLINK operator in the selection criterion.
	 * @param 	pFieldValue BusinessObjectValue object which is to be used in
	 *          selection criterion.
	 */
	public void setCriteria (int pAndOrOperator, String pFieldKey, int pOperator, BusinessObjectValue pFieldValue) { }

	/**
	 * Sets a selection criterion in the "WHERE" clause of the DataSet.
	 *
	 * @param 	pAndOrOperator Type of AND/OR operator with which to combine
	 *          selection criteria.
	 * @param 	pFieldKey name of field upon which selection criterion is set.
	 * @param 	pOperator   Type of JLINK operator in the selection criterion.
	 * @param 	pFieldValue value which is to be used in selection criterion.
	 */
	public void setCriteria (int pAndOrOperator, String pFieldKey, int pOperator, String pFieldValue) { }

	/**
	 * Sets a selection criterion in the "WHERE" clause of the DataSet.
	 *
	 * @param 	pAndOrOperator Type of AND/OR operator with which to combine
	 *          selection criteria.
	 * @param 	pFieldKey1 name of field to be compared.
	 * @param 	pOperator type of JLINK operator in the selection criterion.
	 * @param 	pFieldKey2 field (optionally null) to which pFieldKey1 is to be compared.
	 * @param 	pFieldValue instance of BusinessObject determining if comparison is available.
	 */
	public void setCriteria (int pAndOrOperator, String pFieldKey1, int pOperator, String pFieldKey2, BusinessObject pFieldValue) throws BusinessObjectException { }
	/**
	 * Sets the selection criterion on attributes of this business object.
	 *
	 * @param 	pAndOrOperator AND/OR operator
	 * @param 	pFieldKey name of attribute upon which selection criterion is set.
	 * @param 	pOperator type of JLINK operator in the selection criterion.
	 * @param 	pValues values to be used for LIKE comparison or IN list.
	 */
	public void setCriteria (int pAndOrOperator, String pFieldKey, int pOperator, String[] pValues) throws BusinessObjectException { }
	/**
	 * Sets a selection criterion in the "WHERE" clause of the DataSet.
	 *
	 * @param 	pFieldKey name of field upon which selection criterion is set.
	 * @param 	pOperator type of JLINK operator in the selection criterion.
	 */
	public void setCriteria (String pFieldKey, int pOperator) { }

	/**
	 * Sets a selection criterion in the "WHERE" clause of the DataSet.
	 *
	 * @param 	pFieldKey name of field upon which selection criterion is set.
	 * @param 	pOperator type of JLINK operator in the selection criterion.
	 * @param 	pFieldValue BusinessObjectValue object which is to be used in
	 *          selection criterion.
	 */
	public void setCriteria (String pFieldKey, int pOperator, BusinessObjectValue pFieldValue) { }

	/**
	 * Sets the selection criterion on attributes of this business object.
	 *
	 * @param 	pFieldKey name of attribute upon which selection criterion is set.
	 * @param 	pOperator type of JLINK operator in the selection criterion.
	 * @param 	pFieldValue value which is to be used in selection criterion.
	 */
	public void setCriteria (String pFieldKey, int pOperator, String pFieldValue) { }

	/**
	 * Sets a selection criterion in the "WHERE" clause of the DataSet.
	 *
	 * @param 	pFieldKey1 name of field to be compared.
	 * @param 	pOperator type of JLINK operator in the selection criterion.
	 * @param 	pFieldKey2 field (optionally null) to which pFieldKey1 is to be compared.
	 * @param 	pFieldValue instance of BusinessObject determining if comparison is available.
	 */
	public void setCriteria (String pFieldKey1, int pOperator, String pFieldKey2, BusinessObject pFieldValue) throws BusinessObjectException { }

	/**
	 * Sets a selection criterion in the "WHERE" clause of the DataSet.
	 *
	 * @param 	pFieldKey name of field upon which selection criterion is set.
	 * @param 	pOperator type of JLINK operator in the selection criterion.
	 * @param 	pValues values to be used for LIKE comparison or IN list.
	 *
	 * @throws 	BusinessObjectException
	 */
	public void setCriteria (String pFieldKey, int pOperator, String[] pValues) throws BusinessObjectException { }

	/**
	 * Sets SELECT clause to include "DISTINCT" flag or to be "SELECT".
	 *
	 * @param 	flag true for SELECT DISTINCT
	 */
	public void setDistinct (boolean flag) { }

	/**
	 * Sets encryption flag.  This is used to encrypt property values as they
	 * are added to this business object
	 *
	 * @param 	encrypt If true, values are encrypted when added.
	 */
	public void setEncryption (boolean encrypt) { }

	/**
	 * Sets table key for GROUP BY clause on query for join table.
	 *
	 * @param 	key key name to add to query
	 */
	public void setGroupBy (String key) { }

	/**
	 * Sets property as part of key.
	 *
	 * @param 	column column name
	 * @param 	value true if key otherwise false
	 */
	public void setKey (String column, boolean value) { }

	/**
	 * Sets attribute so that its value will not be accessible.  This is similar
	 * in its effect to setting the attribute name to an invalid name.
	 *
	 * @param 	pAttribute
	 * @param 	pIsMasked
	 */
	public void setMasked (String pAttribute, boolean pIsMasked) { }

	/**
	 * Sets the number of rows which are retrieved.
	 */
	public void setMaxRows (int maxRows) { }

	/**
	 * Sets Whether underlying object repositories new objects or not
	 */
	public void setNewObject (boolean isNewObject) { }

	/**
	 * Sets ORDER BY clause on a sub table attribute.
	 *
	 * @param 	key column name to add to query
	 * @param 	order_by true if ordered by this column
	 * @param 	decending true for descending order
	 */
	public void setOrderBy (String key, boolean order_by, boolean decending) { }

	/**
	 * Sets ORDER BY clause.
	 *
	 * @param 	key key name to add to query
	 * @param 	decending true if ordered by this key
	 */
	public void setOrderBy (String key, boolean decending) { }

	/**
	 * Sets name of database schema to which business object belongs.
	 *
	 * @param 	schema_name Name of schema.
	 */
	public void setSchemaName (String schema_name) { }

	/**
	 * Sets property to be "selected" in the query generated by the business
	 * object.
	 *
	 * @param 	column column name
	 * @param 	value true if selected otherwise false
	 */
	public void setSelect (String column, boolean value) { }

	/**
	 * Sets table name.
	 *
	 * @param 	table_name Name of table
	 */
	public void setTableName (String table_name) { }

	/**
	 * Sets attribute so that its value will be left justified and white space
	 * removed.  This is similar in its effect to setting the attribute name
	 * to an invalid name.
	 *
	 * @param 	pAttribute
	 * @param 	pIsTrimmed
	 */
	public void setTrimmed (String pAttribute, boolean pIsTrimmed) { }

	/**
	 * Sets property/attribute value.
	 *
	 * @param 	column column name
	 * @param 	value value column name
	 */
	public void setValue (String column, BusinessObjectValue value) { }

	/**
	 * Sets value of sub-query BusinessObjectImpl (unimplemented in this class).
	 *
	 * @param 	column column name
	 * @param 	table table key name
	 * @param 	value BusinessObject
	 * @throws BusinessObjectException
	 */
	public void setValue (String column, String table, BusinessObject value) throws BusinessObjectException { }

	/**
	 * Sets value of sub-query BusinessObjectImpl (unimplemented in this class).
	 *
	 * @param 	column column name
	 * @param 	table table name
	 * @param 	value BusinessObjectFunction
	 *
	 * @throws 	BusinessObjectException
	 */
	public void setValue (String column, String table, BusinessObjectFunction value) throws BusinessObjectException { }

	/**
	 * Sets the property/attribute value.
	 *
	 * @param 	property property name
	 * @param 	value property value
	 *
	 * @throws BusinessObjectException
	 */
	public void setValue (String property, String value) throws BusinessObjectException {
		
		// Stored untrimmed; a null value is kept as a mapping to null.
		properties.put(property, value);
	
	} // setValue

	/**
	 * Sets multiple values of an attribute (unimplemented in this class).
	 *
	 * @param 	column column name
	 * @param 	value values
	 * @throws BusinessObjectException
	 */
	public void setValue (String column, String[] value) throws BusinessObjectException { }

	/**
	 * Sets view for use with this instance.  This view encapsulates the set of
	 * properties to be accessed as well as the name of the underlying database
	 * table to which these properties belong.
	 *
	 * @param 	view
	 */
	public void setView (BusinessObjectView view) { }

	/**
	 * Sets the values contained in this instance to the associated data source.
	 *
	 * @throws BusinessObjectException
	 */
	public void update () throws BusinessObjectException { }

	/**
	 * Sets one value to the associated data source.
	 *
	 * @param 	row rows processed
	 * @return 	boolean
	 * @throws BusinessObjectException
	 */
	public boolean update (int row) throws BusinessObjectException { return false; }

	/**
	 * Validates data.
	 *
	 * @return Could contain a collection of validation errors.
	 */
	public BusinessObjectError validate () {
		return null;
	}

	/**
	 * Uses an instance of Writer to write XML output to a document to be 
	 * generated.
	 *
	 * @param 	queryname id of the result set
	 * @param 	out Writer instance
	 * @throws BusinessObjectException
	 */
	public void writeXML (String queryname, Writer out) throws BusinessObjectException {

		try {

			int columnid = 1;

			// The metadata block comes from the view alone and is written before querying. It
			// appears even when the query fails or returns no rows, and the resultSet element is
			// written only when a row is found.
			out.write ("<metaData>\n");

			Iterator attributes = getViewAttributes ().iterator ();

			while (attributes.hasNext ()) {

				out.write ("<column id=\"" + columnid++ + "\">\n");
				out.write ("<name>" + attributes.next () + "</name>\n");
				out.write ("</column>\n");

			} // end while

			out.write ("</metaData>\n");

			boolean found = retrieve ();

			if (found) {

				out.write ("<resultSet id=\"" + queryname + "\">\n");

				int rowid = 1;

				// A do-while is used because retrieve() has already loaded the first row. next()
				// refills the same properties map for each following row until it returns null.
				do {

					out.write ("<row id=\"" + rowid++ + "\">\n");

					int colid = 1;

					Iterator attribs = getViewAttributes ().iterator ();

					while (attribs.hasNext ()) {

						// Column ids count from 1 in view order, matching the ids in the metadata
						// block.
						out.write ("<column id=\"" + colid++ + "\">");

						out.write ((String) properties.get (attribs.next ()));

						out.write ("</column>\n");

					} // end while

					out.write ("</row>\n");

				} while (next () != null);

				out.write ("</resultSet>\n");

				// Flushed only when rows were written; otherwise flushing is left to the caller.
				out.flush ();

			} // end if

		} catch (Exception ex) {

			ex.printStackTrace ();
			
			throw new BusinessObjectException (ex.getMessage ());

		} // end try

	} // writeXML
	
	/**
	 * Method create
	 * 
	 * @param context String
	 * @param classname String
	 * @throws Exception
	 * @return BusinessObject
	 */
	static public BusinessObject create (String context, String classname) throws Exception {

		// The class is resolved through the loader registered for context, so the same class name
		// can resolve differently per context.
		JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader (context);

		Class newClass = loader.loadClass (classname);

		// The loaded class must implement BusinessObject and have an accessible no-argument
		// constructor; otherwise an exception propagates to the caller.
		return (BusinessObject)newClass.newInstance ();

	} // create

} // end BusinessObjectStatementTemplate
