/*
 * Maps one database table, or several joined tables, onto an ordered table of BusinessObjectValue
 * attributes, and turns those attributes into SQL for select, insert, update and delete.
 * Constructors read the column metadata with a "WHERE 0=1" query; setValue, setCriteria,
 * setOrderBy and setGroupBy then shape the values and predicates. The SQL built from the values
 * carries each bound value as a <jbo:attribute> fragment with value, type and length:
 * getPreparedStatement turns these into "?" placeholders with typed bindings, and getSelectQuery
 * inlines them as literals for logging. retrieve opens a result set held in gResults, and next
 * walks it row by row, refilling the same attributes. When a database alias is set, each operation
 * borrows a pooled connection in setupConnection and returns it in its finally block, so conn
 * holds that connection only during a call.
 */
package edu.ucsd.act.business;

import edu.ucsd.act.Validation;
import edu.ucsd.act.business.function.BusinessObjectValueCompoundStatement;
import edu.ucsd.act.business.function.BusinessObjectValueFunction;
import edu.ucsd.act.business.function.BusinessObjectValueLiteral;
import edu.ucsd.act.business.template.BusinessObjectTemplateManager;
import edu.ucsd.act.db.connectionpool.DBConnectionManagerPC;
import edu.ucsd.act.db.connectionpool.DBPooledConnection;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkCryptology;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.util.JLinkDate;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All per-query state (connection, prepared statement, open result set, row count, timing) lives
 * in instance fields, so one instance runs one statement at a time. A retrieve followed by next
 * calls must finish before save, update, delete or executeQuery is called, because those reuse the
 * same preparedStatement field.
 */
public class BusinessObjectGeneric implements BusinessObject, Cloneable,
Serializable, BusinessObjectViewObserver, BusinessObjectMeta
{
    private static final long serialVersionUID = -2019924655514917578L;
    
    /**
     * When true, retrieve, next, writeXML and setupConnection write timestamped stage markers to
     * the jlink.ServiceStressTest audit channel; no code in this class sets it, so the markers
     * stay off.
     */
    private static boolean debug = false;
    /**
     * Sets a static flag, so the change applies to every instance in the JVM, not only to this
     * object; it gates logCommon, which is used for the row-overflow message in getSelectList.
     */
    protected void setLogCommon(boolean pLogCommon)
    {
        LOG_COMMON = pLogCommon;
    }
    /**
     * Turning this off silences logException, which the catch blocks call before they rethrow; the
     * BusinessObjectException that callers receive is unaffected.
     */
    protected void setLogExceptions(boolean pLogExceptions)
    {
        LOG_EXCEPTIONS = pLogExceptions;
    }
    /**
     * Controls both logSQL and logTiming. Callers also call logSQL when connectionType is 10, but
     * logSQL checks this flag again, so with it off nothing is written for any connection type.
     */
    protected void setLogSQL(boolean pLogSQL)
    {
        LOG_SQL = pLogSQL;
    }
    /**
     * Writes to the jlink.BusinessObjectGeneric audit channel only when the flag is on; by default
     * it follows the jlink.log.common system property read at class load.
     */
    private void logCommon(String pMessage)
    {
        if (LOG_COMMON) JLinkAudit.audit(
                "jlink.BusinessObjectGeneric", pMessage);
    }
    /**
     * Each entry is the message, the current time in epoch milliseconds and the heap bytes in use
     * (total minus free memory), joined by semicolons, for example "retrieve;<millis>;<bytes>".
     */
    private void logBenchmark(String pMessage)
    {
        if (LOG_BENCHMARKS)
            JLinkAudit.audit("jlink.BusinessObjectBenchmarks",
                    pMessage + ";"
                    + System.currentTimeMillis() + ";"
                    + (Runtime.getRuntime().totalMemory() - 
                            Runtime.getRuntime().freeMemory()));
    }
    /**
     * The ID is the object's hashCode, the same ID logSQL writes, so a timing line can be matched
     * to its SQL. A row count of -1 marks a query whose row count is not known when it executes,
     * as in retrieve.
     */
    private void logTiming(String pType, int logID, long timing, int count) throws Exception
    {
        if (LOG_SQL) JLinkAudit.audit(
                "jlink.BusinessObjectSQLTiming",
                "[" + pType + "|" + logID + "] time:" + timing + " rows:" + count);
    }
    /**
     * On a desktop it prints a console copy with line breaks before the main SQL keywords for
     * reading. It always writes an audit entry wrapped in a tag chosen by pType, with the alias,
     * datasource and ID added when the connection is pooled.
     */
    private void logSQL(String pType, String pSQL, int logID)
    {
        if (LOG_SQL) 
        {
            if (JLinkJndi.isDesktop())
            {
                String tmpSQL = pSQL;
                if (tmpSQL != null)
                {
                    // replaceAll takes a regular expression, but these keyword patterns hold no
                    // special characters, so each acts as a plain replacement. It is
                    // case-sensitive, so lower-case keywords such as the "delete from" built by
                    // delete stay on one line.
                    tmpSQL = tmpSQL.replaceAll("SET ",      "\nSET ");
                    tmpSQL = tmpSQL.replaceAll("FROM ",     "\nFROM ");
                    tmpSQL = tmpSQL.replaceAll("WHERE ",    "\nWHERE ");
                    tmpSQL = tmpSQL.replaceAll("AND ",      "\nAND ");
                    tmpSQL = tmpSQL.replaceAll("ORDER BY ", "\nORDER BY ");
                    tmpSQL = tmpSQL.replaceAll("GROUP BY ", "\nGROUP BY ");
                    tmpSQL = tmpSQL.replaceAll("FETCH ",    "\nFETCH ");
                }
                JLinkAudit.sysout("\n\n***** SQL TO " + pType + " *****\n\n"
                        + tmpSQL
                        + "\n\n***** SQL TO " + pType + " *****\n\n", true);
            }
            // These defaults are set before the chain, so RETRIEVE and any type not listed below
            // both get the <retrieve> wrapper.
            String xmlStartTag = "<retrieve>\n";
            String xmlEndTag = "</retrieve>\n";
            if ("RETRIEVE".equals(pType))
            {
                xmlStartTag = "<retrieve>\n";
                xmlEndTag = "</retrieve>\n";
            }
            else if ("UPDATE".equals(pType))
            {
                xmlStartTag = "<save type=\"update\">\n";
                xmlEndTag = "</save>\n";
            }
            else if ("INSERT".equals(pType))
            {
                xmlStartTag = "<save type=\"insert\">\n";
                xmlEndTag = "</save>\n";
            }
            else if ("INSERT INTO".equals(pType))
            {
                xmlStartTag = "<save type=\"insertInto\">\n";
                xmlEndTag = "</save>\n";
            }
            else if ("DELETE".equals(pType))
            {
                xmlStartTag = "<delete>\n";
                xmlEndTag = "</delete>\n";
            }
            String message = "";
            // Alias, datasource and log ID are only known for DBPooledConnection; a plain JDBC
            // connection logs just the wrapped SQL.
            if (conn != null && conn instanceof DBPooledConnection)
            {
                message = "\nUsing Alias: " 
                        + ((DBPooledConnection) conn).getAlias() + "\n"
                        + "Using Datasource: " + ((DBPooledConnection) conn).getDatasource() + "\n"
                        + "ID: " + logID;
            }
            message += "\n" + xmlStartTag + pSQL + "\n" + xmlEndTag;
            // sqlFileToWriteTo starts as the jlink.BusinessObjectSQL channel and is replaced by
            // the text of a WriteSQLToFileAndDoNotExecute value passed to setValue.
            JLinkAudit.audit(sqlFileToWriteTo, message);
        }
    }
    /**
     * Writes the message and the exception as two entries to the same channel. LOG_EXCEPTIONS
     * starts true, so unlike the SQL, common and benchmark logs this one is on by default.
     */
    private void logException(String pMessage, Exception pException)
    {
        if (LOG_EXCEPTIONS)
        {
            JLinkAudit.audit("jlink.BusinessObjectGeneric", pMessage);
            JLinkAudit.audit("jlink.BusinessObjectGeneric", pException);
        }
    }
    
    /*==============================================================
     * MEMBER VARIABLES
     *==============================================================
     */

    /**
     *  The attributes for this BO
     */
    public OrderedHashtable properties = new OrderedHashtable();
    
    /**
     * If this BO has a "link" that makes it composite, this is it
     */
    private Hashtable businessObjects = new Hashtable();

    /**
     * If this BO has a "link" that makes it composite, this "link" defines it
     */
    private Hashtable joins = new Hashtable();

    /**
     * Flag used by the <code>save</code> method
     */
    private boolean isNewObject = true;

    /**
     * This tells the connection to autocommit on/off
     */
    private boolean autocommit = true;
    private static final boolean AUTOCOMMIT_DEFAULT = true;

    /**
     * The main table name
     */
    private String table_name = "no table";

    /**
     * The schema name
     */
    private String schema_name = "no schema.";

    /**
     * no schema name
     */
    private boolean noSchema = true;

    private String outer_select = "";

    private String left_outer_tables = "subject";

    private int join_type = 0;

    /**
     * The database connection
     */
    protected Connection conn = null;
    
    /**
     * -1 means no limit. Any other value makes getPreparedSelectQuery and getSubSelectQuery add a
     * row limit whose form depends on connectionType and isMySQL.
     */
    int maxRows = -1;

    /**
     * <p>This holds the results of the last select, this should be used
     * ONLY in the <code>retrieve()</code> and <code>next()</code> methods.  This
     * connection could have been returned to the pool!.</p>
     */
    private ResultSet gResults = null;

    /**
     * <p>The application developer may client a BusinessObjectView to limit
     * the BusinessObject's attributes when constructing the SQL SELECT
     * statement in <code>retrieve</code>, <code>next</code>, 
     * <code>getSelectQuery</code>.</p>
     */
    private BusinessObjectView view = null;

    /**
     * Carries state between consecutive setWhereClause calls: it is set when the previous value's
     * bool_operator was 16 while no primary key had been seen yet, and it is passed to the next
     * value's getSQL. It is an instance field, so its last state persists into the next query
     * built on this object.
     */
    private boolean orflag = false;

    /**
     * The statement this object keeps open. retrieve leaves it open so next can read rows, and it
     * is released by close, closeStatement, next at the end of the rows, and finalize.
     */
    private PreparedStatement preparedStatement = null;

    /**
     * specify which database connection to use
     */
    private String database_alias = null;

    /**
     * An object is composite if it has included objects linked by a foreign
     * key to this object, i.e.
     * <p>Employee->Organization
     * <p>Dealer->Car
     */
    private boolean composite = false;

    /**
     * This tells the query to return only the distinct rows of data
     */
    private boolean distinct = false;

    /**
     * ORDER BY items in the order they were added, already schema-qualified or taken as function
     * SQL, with " desc" appended when descending; getOrderByClause joins them.
     */
    private Vector order_by_array = new Vector(2);

    /**
     * Rows affected by the last executeUpdate. save(boolean) and delete(boolean) read it and reset
     * it to -1, so -1 means no count has been recorded since the last read.
     */
    private int update_count = -1;

    /**
     * When set, save and delete only hand this object to the manager and return, without building
     * SQL or touching the database.
     */
    private BusinessObjectTransactionManager transmanager = null;

    /**
     * Starts at 10 and is overwritten by setupConnection from a pooled connection. The values 10,
     * 20, 30 and 35 select different SQL forms throughout: row limits, join syntax, schema
     * prefixes, key conversion for views and the binding rules.
     */
    private int connectionType = 10;

    /**
     * Chooses a LIMIT suffix over the "set rowcount" wrapper when maxRows is set on connection
     * types other than 30 and 35.
     */
    private boolean isMySQL = false;

    /**
     * Extra criteria appended after all attribute criteria to the WHERE clause of the select,
     * sub-select, update and delete builders.
     */
    protected BusinessObjectValueCompoundStatement compoundStatement = null;

    public int getConnectionType()
    {
        return connectionType;
    }

    /**
     * setupConnection overwrites this from any pooled connection, so a value set here lasts only
     * for objects that use a plain connection or none.
     */
    public void setConnectionType(int pConnectionType)
    {
        connectionType = pConnectionType;
    }

    /**
     * When true, writeResultSet passes each escaped cell through JLinkCryptology.encode before
     * writing it.
     */
    private boolean useEncryption = false;

    /**
     * No count query is run; the result is -1 whatever the data.
     */
    public long getCount() throws BusinessObjectException
    {
        return -1;
    }

    /**
     * The field is assigned before setContainer is called, so a null argument leaves the field
     * null and then throws NullPointerException.
     */
    public void setCriteria(BusinessObjectValueCompoundStatement compoundStatement)
    {
        this.compoundStatement = compoundStatement;
        this.compoundStatement.setContainer(this);
    }

    /**
     * Looks the key up as given and, when a schema is set and nothing matched, retries with
     * adjustTableName's schema prefix, so callers may pass "emp.id" or "S.emp.id" when the schema
     * is S. Type 30 returns the first lookup without retrying.
     */
    protected Object getPropertyAttribute(String key)
    {
        Object o = properties.get(key);

        if (connectionType == 30) return o;

        if (!noSchema)
        {
            if (o == null) return properties.get(adjustTableName(key));

        }
        return o;
    }

    public void setEncryption(boolean encryption)
    {
        useEncryption = encryption;
    }

    protected void setTransactionManager(BusinessObjectTransactionManager tm)
    {
        transmanager = tm;
    }

    /**
     * Set by initGroupBy and never cleared in this class, so once a group-by column is added every
     * later SELECT from this object carries GROUP BY.
     */
    private boolean groupby = false;



    /**
     * A default constructor
     */
    public BusinessObjectGeneric()
    {
        logBenchmark("BusinessObjectGeneric");
    }

    /**
     * What database should this connect to?
     *
     * @param database_alias the database alias
     */
    public BusinessObjectGeneric(String database_alias)
    {
        logBenchmark("BusinessObjectGeneric");
        // Only stores the alias: no connection is borrowed and the object has no attributes until
        // a subclass or caller adds them.
        this.database_alias = database_alias;
    }

    /**
     * <p>This constructor creates a Business Object for the given table
     * using the given database connection.</p>
     *
     * @param conn
     * @param table_name
     * @throws BusinessObjectException
     */
    protected BusinessObjectGeneric(Connection conn, String table_name) throws BusinessObjectException
    {
        logBenchmark("BusinessObjectGeneric");
        // A connection supplied here, with no alias, is never returned to the pool by this class;
        // the finally blocks only release conn when database_alias is set.
        this.conn = conn;
        createObject(table_name, null);
    }

    /**
     * What database and table should this construct?
     *
     * @param constructDatabaseAlias the database alias
     * @param constructTableName the table to use
     */
    protected BusinessObjectGeneric(String constructDatabaseAlias, String constructTableName) throws BusinessObjectException
    {
        logBenchmark("BusinessObjectGeneric");
        // Setting the alias before createObject lets setupConnection borrow a pooled connection
        // for the metadata query.
        this.database_alias = constructDatabaseAlias;
        createObject(constructTableName, null);
    }

    /**
     * This constructor is used internally to create Business Objects
     * using the listed database and a given schema.
     *
     * <p>What database and table should this construct?
     *
     * @param constructDatabaseAlias the database alias
     * @param constructTableName the table to use
     * @param view the view to use
     */
    protected BusinessObjectGeneric(String constructDatabaseAlias,
            String constructTableName, BusinessObjectView view) throws BusinessObjectException
    {
        logBenchmark("BusinessObjectGeneric");
        this.database_alias = constructDatabaseAlias;
        // The view limits the metadata query to its attributes, so only those columns become
        // properties.
        createObject(constructTableName, view);
    }

    /*==============================================================
     * FINALIZATION
     *==============================================================
     */

    protected void finalize() throws Throwable
    {
        logBenchmark("finalize");
        super.finalize();
        // Closes any statement left open by a retrieve whose rows were not read to the end.
        if (preparedStatement != null) {
            preparedStatement.close();
            preparedStatement = null;
        }
    }
    
    /**
     * Releases the open statement but not gResults and no connection; an SQL error is rethrown as
     * BusinessObjectException carrying only its text.
     */
    public void close() throws BusinessObjectException {
    	try {
	        logBenchmark("close");
	        if (preparedStatement != null) {
	            preparedStatement.close();
	            preparedStatement = null;
	        }
    	} catch(Exception e) {
    		throw new BusinessObjectException(e.toString());
    	}
    }
    
    /**
     * Returns the stored value's max field, which setRetrievedValue raises to the longest string
     * retrieved; an unknown property throws NullPointerException because getValue returns null.
     */
    public int getMaxSize(String property)
    {
        return ((BusinessObjectValue) getValue(property)).max;
    }

    public BusinessObjectMeta getMeta()
    {
        return this;
    }

    /**
     * Discovers the columns by running "SELECT cols FROM table WHERE 0=1": the predicate is never
     * true, so no rows come back, but the result-set metadata still lists every selected column
     * with its type, display size and nullability.
     */
    private void createObject(String table_name, BusinessObjectView view) throws BusinessObjectException
    {
        logBenchmark("createObject");
        // Cleared when the driver's error text mentions IOException, so the finally block skips
        // handing that connection back to the pool.
        boolean returnconn = true;

        // JUST IN CASE THEY INCLUDE A BLANK TABLE NAME - REMOVE THEM
        table_name = table_name.trim();

        int cols = 0;
        String field = null;

        // Must run before setTableName: for connection types 30 and 35 it sets the schema from the
        // pooled connection, and setTableName prefixes the table with that schema.
        setupConnection();

        setTableName(table_name);

        // With no alias and no connection nothing is read, and the object is left with no
        // properties apart from being marked new.
        if (conn != null)
        {
            try
            {
                String selectx = "*";
                Enumeration keys = null;

                // View attributes are turned back into stored keys, so for type 35 each gets the
                // schema prefix; for example view attribute "emp.id" with schema S selects
                // "S.emp.id".
                if (view != null)        // BUILD SELECT FROM VIEW
                {
                    boolean isFirst = true;
                    selectx = "";
                    keys = view.getAttributes();
                    while (keys.hasMoreElements())
                    {
                        String key = (String) keys.nextElement();
                        String viewKey = convertKeyFromView(key);
                        if (isFirst)
                        {
                            selectx += viewKey;
                            isFirst = false;
                        }
                        else
                            selectx += "," + viewKey;
                    }
                }

                // For example table "S.emp" with no view gives "SELECT * FROM S.emp WHERE 0=1".
                String sqlx = "SELECT " + selectx + " FROM " + this.table_name + " WHERE 0=1";
                if (LOG_SQL || connectionType == 10)
                    logSQL("RETRIEVE", sqlx, hashCode());

                preparedStatement = conn.prepareStatement(sqlx);
                ResultSet rs = preparedStatement.executeQuery();
                ResultSetMetaData resultsMetaData = rs.getMetaData();
                cols = resultsMetaData.getColumnCount();
                // Each column is keyed "table.column" using the already schema-adjusted table
                // name; JDBC column indexes start at 1, hence the 1..cols range.
                for (int i = 1; i < cols + 1; i++)
                {
                    field = null;
                    boolean notNull = false;
                    // The metadata carries no key information, so every column starts as a
                    // non-key; callers mark keys later with setKey.
                    boolean primaryKey = false;
                    field = this.table_name + "." + resultsMetaData.getColumnName(i);
                    int sqlType = resultsMetaData.getColumnType(i);
                    int sqlLength = resultsMetaData.getColumnDisplaySize(i);
                    // isNullable returns columnNoNulls (0) only for columns declared NOT NULL;
                    // nullable (1) and unknown (2) both leave notNull false.
                    if (resultsMetaData.isNullable(i) == 0)
                        notNull = true;
                    // LOWER CASE FIELD FOR DB2
                    if (connectionType == 35)
                        this.setValue(field.toLowerCase(), new BusinessObjectValue(null,
                                sqlType, sqlLength, primaryKey, notNull, connectionType));
                    else if (connectionType == 30)
                        this.setValue(field, new BusinessObjectValue(null,
                                sqlType, sqlLength, primaryKey, notNull, connectionType));
                    else
                        this.setValue(field, new BusinessObjectValue(null,
                                sqlType, sqlLength, primaryKey, notNull, connectionType));
                }
            }
            catch (SQLException sqe)
            {
                String message = sqe + "";
                if (message.indexOf("IOException") > -1) returnconn = false;
                logException("createObject( "+table_name+", "+view+")", sqe);
                throw new BusinessObjectException(
                        "ERROR constructor() " + sqe.toString());
            }
            catch (Exception e)
            {
                logException("createObject( "+table_name+", "+view+")", e);
                throw new BusinessObjectException(
                        "ERROR constructor() " + e.toString());
            }
            finally
            {
                // Only alias-borrowed connections are released; conn is nulled first so the next
                // operation borrows a fresh one.
                if (database_alias != null)
                {
                    conn = null;
                    if (returnconn)
                        DBConnectionManagerPC.closePooledConnections(toString());
                }
                try
                {
                    // The metadata statement is closed here in every outcome, so createObject
                    // never leaves preparedStatement open.
                    if (preparedStatement != null)
                    {
                        preparedStatement.close();
                        preparedStatement = null;
                    }
                }
                catch (SQLException e)
                {
                }
            }
        }
        // Marks the object new so that the first save inserts rather than updates.
        setNewObject(true);
    }

    /**
     * Limits the number of rows returned by a select.
     *
     * @param pMaxRows the maximum number of rows, -1 for no limit
     */
    public void setMaxRows(int pMaxRows)
    {
        maxRows = pMaxRows;
    }

    /**
     * This is an equals method without any validation for user defined BusinessObjects.
     *
     * @param anObject
     * @return true if equal
     */

    public boolean equals(Object anObject)
    {

        // Compares the string values of this object's own attributes, limited to the view if one
        // is set, with the other object's values; attributes only the other object has are
        // ignored, so a.equals(b) can differ from b.equals(a). A non-BusinessObject argument ends
        // in the ClassCastException branch and null ends in the general branch, both returning
        // false.
        try
        {
            BusinessObject busObj = (BusinessObject) anObject;
            Enumeration prop = properties.keys();
            while (prop.hasMoreElements())
            {
                String key = prop.nextElement().toString();
                String viewKey = convertKeyForView(key, true);
                // getStringValue returns "" for missing attributes and null values, so a null
                // value and an empty string compare equal.
                if (view == null || (view != null && view.isAttribute(viewKey)))
                {
                    String sValue = busObj.getStringValue(key);
                    if (!sValue.equals(this.getStringValue(key)))
                        return false;
                }
            }
            return true;
        }
        catch (ClassCastException ce)
        {
            logException("equals( "+anObject+")", ce);
            return false;
        }
        catch (Exception e)
        {
            logException("equals( "+anObject+")", e);
            return false;
        }
    }

    /**
     * Moving backwards is not supported; the result is null regardless of state.
     */
    public BusinessObject prev() throws BusinessObjectException
    {
        return null;
    }

    /**
     * Returns width minus len spaces, or "" when len already reaches width; for example
     * padSpace(12, 55) gives 43 spaces, aligning the header with keys padded to 55 characters.
     */
    private String padSpace(int len, int width)
    {
        int i;
        String spcs = "";
        for (i = len ; i < width ; i++) spcs += " ";
        return spcs;
    }
    
    public String listProperties()
    {
        String list = "";
        Enumeration pr = properties.keys();
        list += "ATTRIBUTE **"+padSpace(12,55)+"\tTYPE **\tKEY **\tNOT NULL **\n";
        try
        {
            while (pr.hasMoreElements())
            {
                String key = (String) pr.nextElement();
                // Keys beginning with the default schema text plus a dot are shown and looked up
                // without that prefix.
                if  (key != null && key.startsWith("no schema..")) key = key.substring("no schema..".length(),key.length());
                list += key+padSpace(key.length(),55)+"\t";
                // A key with no value throws NullPointerException here, which the catch turns into
                // a "Properties Not Available" note after the rows already listed.
                list += ((BusinessObjectValue) getPropertyAttribute(key)).type + "\t";
                list += ((BusinessObjectValue) getPropertyAttribute(key)).primary_key+"\t";
                list += ((BusinessObjectValue) getPropertyAttribute(key)).notNull+"\n";
            }
        }
        catch (Exception e)
        {
            logException("listProperties()", e);
            list += "\nProperties Not Available";
        }
        return list;
    }

    /**
     * The flag is applied to the connection at the start of each save, update or delete, not when
     * it is set.
     */
    public void setAutoCommit(boolean autocommit)
    {
        this.autocommit = autocommit;
    }

    private boolean getAutoCommit() throws SQLException
    {
        return autocommit;
    }
    private static boolean LOG_EXCEPTIONS = true;
    /**
     * Read once at class load, so later changes to the system property have no effect;
     * setLogCommon can still change it.
     */
    private static boolean LOG_COMMON = "true".equals(System.getProperty(
            "jlink.log.common"));
    /**
     * SQL logging is on in the development environment unless jlink.log.sql is "false", and on in
     * any environment when it is "true".
     */
    private static boolean LOG_SQL = 
        ("development".equals(JLinkJndi.getEnv()) && 
                !"false".equals(System.getProperty("jlink.log.sql"))) ||
        "true".equals(System.getProperty("jlink.log.sql"));
    private static boolean LOG_BENCHMARKS = 
        "true".equals(System.getProperty("jlink.log.benchmarks"));
    static
    {
        if (JLinkJndi.isDesktop())
        {
        }
    }
   
    /**
     * GROUP BY expressions in insertion order; only the keys, which are the SQL text, reach the
     * clause, and the values are markers.
     */
    private OrderedHashtable groupbyList = null;
   
    /**
     * For example columns S.emp.dept and S.emp.site give " GROUP BY  S.emp.dept, S.emp.site", the
     * first separator carrying two spaces; until setGroupBy has been called the result is "".
     */
    private String getGroupByClause()
    {    
    	String clause = "";
    	if (groupby)
    	{
    		String comma = " GROUP BY  ";
    		Enumeration en = groupbyList.keys();
    		while (en.hasMoreElements())
    		{
    			clause += comma + en.nextElement();
    			comma = ", ";
    		}
    		return clause;
    	}
    	
    	return clause;
    }

    private void initGroupBy()
    {
        groupby = true;
        groupbyList = new OrderedHashtable();
    }
    
    /**
     * The column is schema-prefixed so it matches the property keys in the select list, which
     * getPreparedSelectQuery uses to look entries up in groupbyList.
     */
    public void setGroupBy(String pColumn)
    {
        if (groupbyList == null)
            initGroupBy();
        
        String column = adjustTableName(pColumn);
        
        groupbyList.put(column, "OK");
    }
    
    /**
     * Only function values are accepted; the group-by text is the function's select SQL for the
     * schema-adjusted column, and an empty SQL string adds nothing.
     */
    public void setGroupBy(BusinessObjectValue pColumn) throws BusinessObjectException
    {
        if (groupbyList == null)
            initGroupBy();
        
        if (pColumn instanceof BusinessObjectValueFunction)
        {
            pColumn.setConnectionType(connectionType);    
            String sql = ((BusinessObjectValueFunction) pColumn).getSelectChangeSQL(adjustTableName(pColumn.getValue()));
            if (!sql.equals(""))
            {
                groupbyList.put(sql, "OK");
            }
        }
        else
            throw new BusinessObjectException("Value must be type BusinessObjectValueFunction");    
    }
    
    
    public void setOrderBy(BusinessObjectValue pColumn) throws BusinessObjectException
    {
        setOrderBy(pColumn, false);
    }
    
    /**
     * Appends the function's SQL, with " desc" when requested. Unlike the String form it marks no
     * attribute, so the same function can be appended more than once.
     */
    public void setOrderBy(BusinessObjectValue pColumn, boolean pDescending) throws BusinessObjectException
    {
        if (pColumn instanceof BusinessObjectValueFunction)
        {
            pColumn.setConnectionType(connectionType);
            String sql = ((BusinessObjectValueFunction) pColumn).getSelectChangeSQL(adjustTableName(pColumn.getValue()));
            if (!sql.equals(""))
            {
                if (pDescending)
                    order_by_array.addElement(sql + " desc");
                else
                    order_by_array.addElement(sql);  
            }
            
        }
        else
            throw new BusinessObjectException("Value must be type BusinessObjectValueFunction");
    }
    
    public void setOrderBy(String key, boolean order_by)
    {
        setOrderBy(key, order_by, false);
    }
    
    /**
     * The column is appended only while the attribute's order_by flag is not yet set, which blocks
     * duplicates until clearOrderBy resets it; unknown keys are ignored. pOrderBy only decides the
     * flag stored for later calls, the column is appended either way.
     */
    public void setOrderBy(String pKey, boolean pOrderBy, boolean pDescending)
    {
        BusinessObjectValue val = (BusinessObjectValue) getPropertyAttribute(pKey);
        if (val != null)
            if (!val.order_by)
            {
                String valName = adjustTableName(pKey);
                val.setOrderBy(pOrderBy);
                if (pDescending)
                    order_by_array.addElement(valName + " desc");
                else 
                    order_by_array.addElement(valName);
            }
            
    }

    /**
     * Stores the flag and re-puts the value through setValue, which names it by its
     * schema-adjusted key; an unknown key throws NullPointerException.
     */
    public void setSelect(String key, boolean select)
    {
        BusinessObjectValue val = (BusinessObjectValue) getPropertyAttribute(key);
        val.setSelect(select);
        setValue(key, val);
    }

    /**
     * Key flags drive WHERE building: setWhereClause treats any key attribute as ending the "no
     * key yet" state, and update and delete refuse to run until one is set. Unknown keys are only
     * logged.
     */
    public void setKey(String key, boolean pk)
    {
        try
        {
            BusinessObjectValue val = (BusinessObjectValue) getPropertyAttribute(key);
            val.setPrimaryKey(pk);
        }
        catch (Exception e)
        {
            logException("setKey", e);
        }
    }

    /**
     * addBusinessObject calls this on the child so that only this object's own keys take part in
     * the combined criteria.
     */
    public void clearKeys()
    {
        Enumeration prop = properties.keys();
        while (prop.hasMoreElements())
        {
            String key = prop.nextElement().toString();
            BusinessObjectValue val = (BusinessObjectValue) getPropertyAttribute(key);
            val.setPrimaryKey(false);
        }
    }

    /**
     * Sets each value to null through BusinessObjectValue.setValue; the object is not marked new
     * again, so a following save still updates.
     */
    public void clear()
    {
        Enumeration prop = properties.keys();
        while (prop.hasMoreElements())
        {
            String key = prop.nextElement().toString();
            BusinessObjectValue val = (BusinessObjectValue) getPropertyAttribute(key);

            val.setValue(null);
        }
    }

    /**
     * Walks this object's keys and clones the matching value from obj; obj must hold every key,
     * otherwise val is null and clone throws NullPointerException.
     */
    public void copy(BusinessObject obj)
    {
        Enumeration prop = properties.keys();
        while (prop.hasMoreElements())
        {
            String key = prop.nextElement().toString();
            BusinessObjectValue val = (BusinessObjectValue) obj.getValue(key);
            setValue(new String(key), (BusinessObjectValue) val.clone());
        }
    }

    public void init()
    { }

    public void setTableName(String pTableName)
    {
        table_name = adjustTableName(pTableName);
    }

    /**
     * Prefixes a name with the schema unless it already carries one. For type 30 or mainframe it
     * checks the prefix text (either case); elsewhere it counts dot-separated parts and adds the
     * schema only below three. With schema S, "emp" and "emp.id" become "S.emp" and "S.emp.id",
     * while "X.emp.id" stays. With no schema the name is returned unchanged.
     */
    protected String adjustTableName(String pTableName)
    {
        String tmpSchema = noSchema ? "" : schema_name + ".";
        if (getConnectionType() == 30 || JLinkJndi.isMainframe())
        {
            if (!tmpSchema.equals("") && !pTableName.startsWith(tmpSchema)
                    && !pTableName.startsWith(tmpSchema.toLowerCase()))
                pTableName = tmpSchema + pTableName;
        }
        else if (!tmpSchema.equals("") && pTableName.split("\\.").length < 3)
            pTableName = tmpSchema + pTableName;

        return pTableName;
    }

    public String getSchema()
    {
        return schema_name;
    }

    /**
     * Null and any value starting with "no schema" are ignored, so once a schema is set this
     * method cannot clear it back to none.
     */
    public void setSchemaName(String pSchemaName)
    {
        if (pSchemaName != null && !pSchemaName.startsWith("no schema" ))
        {
            this.schema_name = pSchemaName;
            noSchema = false;
        }
    }

    /**
     * Closes the statement and the result set, ignoring SQL errors; gResults keeps its reference
     * after being closed.
     */
    private void closeStatement()
    {
        try
        {
            if (preparedStatement != null)
            {
                preparedStatement.close();
                preparedStatement = null;
            }
        } catch (SQLException e) { }

        try
        {
            if (gResults != null)
            {
                gResults.close();
            }
        } catch (SQLException e) { }
    }

    public boolean retrieveAll() throws BusinessObjectException
    {
        throw new BusinessObjectException("retrieveAll not implemented");
    }

    /**
     * This method retrieves the first row of data
     * that matches any search criteria if one has
     * been set by using <code>setValue(String key, BusinessObjectValueLiteral value)</code>
     *
     * @return true if a row of data exists, false otherwise
     */
    public boolean retrieve() throws BusinessObjectException
    {
        if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject STARTING: " + System.currentTimeMillis() + " " + Thread.currentThread().toString());
        logBenchmark("retrieve");
        // The first matching row is read into the attributes and the rest stay in gResults, so the
        // statement remains open after this method returns and next() reads from it.
        boolean returnconn = true;
        boolean found = false;
        int loc = 0;
        setupConnection();

        if (conn != null)
        {
            try
            {
                // Closes any statement and result set left from an earlier retrieve before the new
                // query is built.
                closeStatement();
                loc = 1;
                if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject getPreparedSelectQuery STARTING: " + System.currentTimeMillis() + " " + Thread.currentThread().toString());
                String preparedSelectSQL = getPreparedSelectQuery();
                if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject getPreparedSelectQuery FINISHED: " + System.currentTimeMillis() + " " + Thread.currentThread().toString());
    
                // With template creation on, the prepared SQL is also recorded with the attribute
                // list through createTemplate.
                if (BusinessObject.CREATE_TEMPLATES)
                    createTemplate(preparedSelectSQL);
    
                int logID = hashCode();
                if (LOG_SQL || connectionType == 10)
                {
                    // When jlink.allselectreadonly is "true", both the logged SQL and the executed
                    // SQL get " FOR READ ONLY" on connection types 30 and 35. The logged form has
                    // values inlined; the executed form binds them.
                    if(System.getProperty("jlink.allselectreadonly") != null
                            && System.getProperty("jlink.allselectreadonly").equals("true"))
                        logSQL("RETRIEVE", getSelectQuery(preparedSelectSQL,true), logID);
                    else
                        logSQL("RETRIEVE", getSelectQuery(preparedSelectSQL,false), logID);
                }
                // With isExecuted false, set by passing WriteSQLToFileAndDoNotExecute to setValue,
                // the SQL is only logged and retrieve reports no row; the finally block still
                // releases the connection.
                if (!isExecuted)
                    return false;
                
                if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject getPreparedStatement STARTING: " + System.currentTimeMillis() + " " + Thread.currentThread().toString());
                if (System.getProperty("jlink.allselectreadonly") != null
                        && System.getProperty("jlink.allselectreadonly").equals("true"))
                    preparedStatement = getPreparedStatement(conn, preparedSelectSQL, true);
                else
                    preparedStatement = getPreparedStatement(conn, preparedSelectSQL, false);
                if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject getPreparedStatement FINISHED: " + System.currentTimeMillis() + " " + Thread.currentThread().toString());
    
                loc = 11;
                if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject executeQuery STARTING: " + System.currentTimeMillis() + " " + Thread.currentThread().toString());
                long start_ts = System.currentTimeMillis();
                gResults = preparedStatement.executeQuery();
                // db_time keeps the last execution time in milliseconds for
                // getLastDbExecutionTime.
                db_time = System.currentTimeMillis() - start_ts;

                logTiming("RETRIEVE", logID, db_time, -1);
                if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject executeQuery FINISHED: " + System.currentTimeMillis() + " " + Thread.currentThread().toString());
                loc = 2;
    
                // Result columns are 1-based and are read in the same order the select list was
                // built, which is why the two loops below mirror getPreparedSelectQuery.
                int cols = 1;
                if (gResults.next())
                {
                    loc = 3;
    
                    // CHECK THE VIEW HERE
                    found = true;
                    // With a view, the select list follows the view's attribute order, so the row
                    // is read in that order; view attributes with no stored property were never
                    // selected and are skipped without using up a column.
                    if (view != null)
                    {
                        // HERE JUST BRING BACK WHATS IN THE VIEW
                        Enumeration viewKeys = view.getAttributes();
                        while (viewKeys.hasMoreElements())
                        {
                            String viewKey = (String) viewKeys.nextElement();
                            viewKey = convertKeyFromView(viewKey);
                            Object o = getPropertyAttribute(viewKey);
                            if (o != null)
                            {
                                String value = gResults.getString(cols++);
                                setRetrievedValue(viewKey, value);
                            }
                        }
                    }
                    else
                    {
                        // Without a view every property was selected in key order, and a masked
                        // attribute was selected as '', so it comes back as an empty string.
                        Enumeration prop = properties.keys();
                        while (prop.hasMoreElements())
                        {
    
                            String key = prop.nextElement().toString();
                            if (view != null)
                            {
                                String viewKey = convertKeyForView(key, true);
                                if (!view.isAttribute(viewKey)) continue;
                            }
                            // Stops once as many columns as there are properties have been read,
                            // so the loop never asks for a column past the select list.
                            if (cols > properties.size()) break;
                            setRetrievedValue(key, gResults.getString(cols++));
                        }
                    }
                }
    
            }
            catch (SQLException sqe)
            {
                closeStatement();
                String message = sqe + "";
                if (message.indexOf("IOException") > -1) returnconn = false;
                logException("retrieve()", sqe);
                throw new BusinessObjectException(
                    "ERROR retrieve() " + sqe.toString());
            }
            catch (Exception e)
            {
                closeStatement();
                logException("retrieve()", e);
                throw new BusinessObjectException(
                    "ERROR retrieve() loc: " + loc + " " + e.toString());
            }
            finally
            {
                if (database_alias != null)
                {
                    conn = null;
                    if (returnconn)
                    {
                        DBConnectionManagerPC.closePooledConnections(toString());
                    }
                }
            }
    
        }
        // A row found switches the object to update mode, so the next save issues UPDATE; with no
        // row the statement is closed now, since next() will not be called.
        if (found) setNewObject(false);
        else closeStatement();

        return found;
    }
    
    /**
     * This method builds an "INSERT INTO --- SELECT" statement that would put
     * all of the attributes designated in the receiving BusinessObject's view
     * into the table of the parameter object, and logs it.  The statement
     * itself is not executed.
     * 
     * <br><br>  
     * Note:  The calling BusinessObject must have a BusinessObjectView defined.  
     * <br>
     * Note:  The parameter BusinessObject must have a BusinessObjectView defined.
     * 
     * @param pBusinessObject The BusinessObject to insert into
     * @return false
     */
    public boolean retrieveInto(BusinessObject pBusinessObject) throws BusinessObjectException
    { 
        logBenchmark("retrieveInto");
        BusinessObjectView callerView = getView();
        BusinessObjectView receiverView = pBusinessObject.getView();
        
        if (callerView == null)
            throw new BusinessObjectException("The retrieveInto method requires the calling BusinessObject have a BusinessObjectView defined.");
        if (receiverView == null)
            throw new BusinessObjectException("The retrieveInto method requires the parameter BusinessObject to have" +
                    " a BusinessObjectView defined.");

        // Builds the column list from the receiver's view attributes; for example a view of a and
        // b gives "INSERT INTO T( a, b ) " followed by this object's SELECT.
        String insertIntoSQL = "";
        Enumeration receiverKeys = receiverView.getAttributes();
        while (receiverKeys.hasMoreElements())
        {
            String receiverKey = (String) receiverKeys.nextElement();
            insertIntoSQL += receiverKey + ", ";
        }
        if (insertIntoSQL.equals(""))
            throw new BusinessObjectException("The retrieveInto method requires the parameter BusinessObject to have" +
                    " a BusinessObjectView defined with at least one column.");
        
        // Drops the trailing ", " left by the loop.
        insertIntoSQL = insertIntoSQL.substring(0, insertIntoSQL.length() - ", ".length()); 
        insertIntoSQL = "INSERT INTO " + pBusinessObject.getTableName() + "( " + insertIntoSQL + " ) ";  

        boolean returnconn = true;
        boolean found = false;
        int loc = 0;
        setupConnection();

        if (conn != null)
        {
            try
            {
                closeStatement();
                loc = 1;
                // The SELECT comes from this object's attributes, view and criteria, so its column
                // order follows the caller's view and has to line up with the receiver's column
                // list.
                String preparedSelectSQL = insertIntoSQL + getPreparedSelectQuery(); 
    
                int logID = hashCode();
                if (LOG_SQL || connectionType == 10)
                {
                    logSQL("INSERT INTO", getSelectQuery(preparedSelectSQL,false), logID);
                }
            }
            catch (Exception e)
            {
                closeStatement();
                logException("retrieve()", e);
                throw new BusinessObjectException(
                    "ERROR retrieve() loc: " + loc + " " + e.toString());
            }
            finally
            {
                if (database_alias != null)
                {
                    conn = null;
                    if (returnconn)
                    {
                        DBConnectionManagerPC.closePooledConnections(toString());
                    }
                }
            }
            return false;
        }
        if (found) setNewObject(false);
        else closeStatement();

        return found;
        
    }    
    /**
     * Returns the row count of this delete and resets update_count to -1. When a transaction
     * manager takes the delete, or isExecuted is false, no statement runs and the value returned
     * is whatever update_count held before, normally -1.
     */
    public int delete(boolean return_count) throws BusinessObjectException
    {
        delete();
        int return_update_count = update_count;
        update_count = -1;
        return return_update_count;
    }

    /**
     * Deletes the rows matching the key attributes and criteria. Every attribute in the view is
     * validated and contributes its criteria through setWhereClause; the statement runs only when
     * a primary-key attribute was seen and the clause contains WHERE.
     */
    public void delete() throws BusinessObjectException
    {
        logBenchmark("delete");
        // A transaction manager defers the work: this object is queued and nothing is validated or
        // sent yet.
        if (transmanager != null)
        {
            transmanager.addDelete(this);
            return;
        }

        if (composite)
            throw new BusinessObjectException("delete() : Can not delete composite objects!");

        setupConnection();

        boolean firstPrimaryKey = true;
        StringBuffer where_clause = new StringBuffer();
        int columns = 0;
        Enumeration prop = properties.keys();
        // The last key is passed with compoundStatement to setWhereClause, which ignores its key
        // argument, so the value does not change the SQL.
        String lastKey = null;

        while (prop.hasMoreElements())
        {
            String key = prop.nextElement().toString();
            lastKey = key;
            if (view != null)
            {
                String viewKey = convertKeyForView(key, true);
                if (!view.isAttribute(viewKey)) continue;
            }
            BusinessObjectValue boValue = (BusinessObjectValue) getPropertyAttribute(key);
            boValue.setConnectionType(getConnectionType());
            boValue.validate(true);

            String attributeName = boValue.getSQLAttributeName();

            columns++;

            // HERE I COMBINE BUILD QUERY AND VALIDATE
            firstPrimaryKey = setWhereClause(where_clause, boValue, attributeName, firstPrimaryKey);
        }
        
        if (compoundStatement != null)
            setWhereClause(where_clause, compoundStatement, lastKey, firstPrimaryKey);
            
        // With no connection, that is no alias and none set, the method returns without deleting
        // and without error.
        if (conn != null)
        {
            try
            {
                // A key flag alone is not enough: if no attribute produced WHERE text the delete
                // is refused as if no key were set, so an unkeyed object cannot delete every row.
                if (where_clause == null ||
                    where_clause.toString().indexOf("WHERE") < 0)
                    firstPrimaryKey = true;

                if (firstPrimaryKey)
                    throw new BusinessObjectException(
                        "delete(), No object primary key is currently set");

                String deleteSQL = "delete from " + table_name + where_clause;

                BusinessObjectUtil.validateSQLFormat(deleteSQL);

                int logID = hashCode();
                if (LOG_SQL || connectionType == 10)
                {
                    // The logged form has its values inlined by getSelectQuery; the executed form
                    // below binds them as parameters through getPreparedStatement.
                    logSQL("DELETE", getSelectQuery(deleteSQL,false), logID);
                }

                if (!isExecuted)
                    return;

                // Autocommit is forced on when requested; when it is off, the connection is
                // switched off too except for type 10, whose setting is left as the connection
                // already has it.
                if (getAutoCommit())
                    conn.setAutoCommit(true);
                else
                    if (connectionType != 10)
                        conn.setAutoCommit(false);

                preparedStatement = getPreparedStatement(conn,deleteSQL,false);

                long start_ts = System.currentTimeMillis();
                update_count = preparedStatement.executeUpdate();
                db_time = System.currentTimeMillis() - start_ts;

                preparedStatement.close();

                logTiming("DELETE", logID, db_time, update_count);
                preparedStatement = null;

                // Commits explicitly when autocommit was requested but the connection still
                // reports it off.
                if (getAutoCommit() && !conn.getAutoCommit())
                {
                    conn.commit();
                }
            }
            catch (SQLException sqe)
            {
                // Only SQL errors trigger a rollback; other exceptions are rethrown without one.
                try
                {
                    conn.rollback();
                }
                catch (SQLException sqe2)
                {
                    logException("delete()", sqe2);
                }
                logException("delete()", sqe);
                throw new BusinessObjectException(
                    "ERROR detete() " + sqe);
            }
            catch (Exception e)
            {
                logException("delete()", e);
                throw new BusinessObjectException(
                    "ERROR detete() " + e);
            }
            finally
            {
                // The pooled connection is returned even after an error, once any rollback above
                // has run.
                if (database_alias != null)
                {
                    conn = null;
                    DBConnectionManagerPC.closePooledConnections(toString());
                }
                try
                {
                    if (preparedStatement != null)
                    {
                        preparedStatement.close();
                        preparedStatement = null;
                    }
                }
                catch (SQLException se)
                {
                    logException("delete()", se);
                }
            }
        }

    }

    /**
     * No object-level validation is done; the result is null.
     */
    public BusinessObjectError validate()
    {
        return null;
    }

    /**
     * Stores a database value without marking it changed, so a later update() sends only
     * attributes the caller changed afterwards. max grows to the longest string seen, e.g. max 10
     * and a 14-character value gives 14; min is reset to 0. Unknown properties are ignored.
     */
    private void setRetrievedValue(String property, String value)
    {
        BusinessObjectValue obj = (BusinessObjectValue) getValue(property);
        if (obj != null)
        {
            obj.min = 0;
            if (value != null)
                if (obj.max < value.length())
                    obj.max = value.length();
            obj.value = value;
            obj.changed = false;
            properties.put(property, obj);
        }

    }
    

    /**
     * Array values are kept apart in hmValues and do not touch the attribute table;
     * getStringValues returns them, and no SQL builder reads them.
     */
    public void setValue(String property, String[] value) throws BusinessObjectException
    {
        if (hmValues == null)
            hmValues = new HashMap();
        hmValues.put(property, value);
    }
    
    /**
     * Marks the attribute changed so update() includes it in SET; unknown properties throw rather
     * than being added.
     */
    public void setValue(String property, String value) throws BusinessObjectException
    {
        BusinessObjectValue obj = (BusinessObjectValue) getValue(property);
        if (obj != null)
        {
            obj.changed = true;
            obj.value = value;
        }
        else
        {
            throw new BusinessObjectException(
                "setValue() :" + property + " is not an attribute, check constructor."
            );
        }
    }

    /**
     * Adds or replaces an attribute under its schema-adjusted key and sets the value's name to
     * that key.
     */
    public void setValue(String property, BusinessObjectValue value)
    {
        // This marker switches the object into log-only mode for every later statement: isExecuted
        // is never set back to true in this class, and the marker's text becomes the audit channel
        // for logged SQL.
        if (value instanceof WriteSQLToFileAndDoNotExecute)
        {
            isExecuted = false;
            sqlFileToWriteTo = value.value;
            return;
        }

        // The previous value is looked up under the key as passed, before schema adjustment,
        // through getProperties, which for type 35 uses keys with the schema part removed; a
        // function replacing it inherits its type information.
        BusinessObjectValue oldBOValue = 
            (BusinessObjectValue) getProperties().get(property);
        
        property = adjustTableName(property);
        value.name = property;
        properties.put(property, value);

        // Literals get SQL type INTEGER and length -1: the binding code parses INTEGER values with
        // Integer.parseInt, and a length of -1 disables truncation.
        if (value instanceof BusinessObjectValueLiteral)
        {
            value.setSQLType(java.sql.Types.INTEGER);
            value.setSQLLength(-1);
        }
        else if (oldBOValue != null && value instanceof BusinessObjectValueFunction)
        {
            value.setSQLType(oldBOValue.getSQLType());
            value.setSQLLength(oldBOValue.getSQLLength());
            value.setTrimmed(oldBOValue.getTrimmed());
            value.setMasked(oldBOValue.getMasked());
        }

    }

    public Object getValue(String property)
    {
        return getPropertyAttribute(property);
    }

    /**
     * Returns "" for unknown properties and null values, and trims the text when the attribute is
     * set to trim.
     */
    public String getStringValue(String property)
    {
        BusinessObjectValue b = (BusinessObjectValue) getPropertyAttribute(property);
        if(b != null && b.value != null)
        {
            if (b.getTrimmed())
                return b.value.trim();
            return b.value;
        }
        return "";
    }
    
    private HashMap hmValues = null;
    
    public String[] getStringValues(String property)
    {
        if(hmValues == null)
            return null;
        return (String[])hmValues.get(property);
    }

    /**
     * @param isNewObject
     */
    public void setNewObject(boolean isNewObject)
    {
        this.isNewObject = isNewObject;
    }

    /**
     * Returns a fixed placeholder string.
     *
     * @param tablename not used
     * @return "DBO getVTSelected"
     */
    public String getSelected(String tablename)
    {
        return "DBO getVTSelected";
    }

    /**
     * Clearing the alias stops setupConnection from borrowing and means this connection is used as
     * given and never returned to the pool by this object.
     */
    public void setConnection(Connection conn)
    {
        database_alias = null;
        this.conn = conn;
    }

    /**
     * Same count protocol as delete(boolean): the count is read from update_count, which is then
     * reset to -1.
     */
    public int save(boolean return_count) throws BusinessObjectException
    {
        save();
        int return_update_count = update_count;
        update_count = -1;
        return return_update_count;
    }

    /**
     * Inserts a new row, or calls update() once the object is known to exist, after a retrieve
     * that found a row or an earlier insert.
     */
    public void save() throws BusinessObjectException
    {
        logBenchmark("save");
        if (transmanager != null)
        {
            transmanager.addSave(this);
            return;
        }

        if (composite)
            throw new BusinessObjectException("save() : Can not save composite objects!");

        // if this is not a new object, call update and return
        if (!isNewObject)
        {
            update();
            return;
        }
        setupConnection();

        // Three strings are built in step: the column names, inline values for the logged SQL, and
        // tagged values that getPreparedStatement turns into bound parameters.
        String attributeSQL = "";
        String valueSQL = "";
        String valueXML = "";
        Enumeration prop = properties.keys();
        String comma = ",";
        String space = " ";
        boolean isFirst = true;

        while (prop.hasMoreElements())
        {
            String key = prop.nextElement().toString();
            if (view != null)
            {
                String viewKey = convertKeyForView(key, true);
                if (!view.isAttribute(viewKey)) continue;
            }
            BusinessObjectValue boValue = (BusinessObjectValue) getPropertyAttribute(key);
            boValue.setConnectionType(getConnectionType());
            boValue.validate(true);

            String attributeName = boValue.getSQLAttributeName();

            // For datasources whose name ends in "-mainframe" the column is written without table
            // or schema, for example "S.emp.id" becomes "id".
            DBPooledConnection pc = conn instanceof DBPooledConnection ? (DBPooledConnection) conn : null;
            if (pc != null && pc.getDatasource().endsWith("-mainframe"))
                attributeName = attributeName.substring(
                    attributeName.lastIndexOf('.') + 1, attributeName.length());

            String sqlValue = boValue.getSQLValue();
            String xmlValue = boValue.getPreparedStatementXML();

            // Attributes whose SQL value is null, and masked attributes, are left out of the
            // INSERT entirely, so the database applies its column defaults to them.
            if (sqlValue != null && !boValue.getMasked())
            {
                if (isFirst)
                {
                    isFirst = false;
                }
                else
                {
                    attributeSQL += comma + space;
                    valueSQL += comma + space;
                    valueXML += comma + space;
                }
                attributeSQL += attributeName;
                valueSQL += sqlValue;
                valueXML += xmlValue;
            }
        }

        // For example columns a and b give "INSERT INTO S.emp ( a, b) VALUES (va, vb)"; if no
        // attribute qualifies, the column list is empty.
        String insertSQL = "INSERT INTO " + table_name + " " + "( " + attributeSQL + ")" + " VALUES (" + valueSQL + ")";
        String insertXML = "INSERT INTO " + table_name + " " + "( " + attributeSQL + ")" + " VALUES (" + valueXML + ")";

        if (conn != null)
        {
            try
            {

                int logID = hashCode();
                if (LOG_SQL || connectionType == 10)
                {
                    logSQL("INSERT", getSelectQuery(insertSQL, false), logID);
                }

                // Log-only mode stops here, so the object stays new.
                if(!isExecuted)
                    return;
                
                if (getAutoCommit())
                    conn.setAutoCommit(true);
                else
                    if (connectionType != 10)
                        conn.setAutoCommit(false);

                preparedStatement = getPreparedStatement(conn, insertXML,
                    false);

                long start_ts = System.currentTimeMillis();
                update_count = preparedStatement.executeUpdate();
                db_time = System.currentTimeMillis() - start_ts;

                if (getAutoCommit() && !conn.getAutoCommit())
                {
                    conn.commit();
                }

                // The object switches to update mode only after the insert succeeded.
                setNewObject(false);
                preparedStatement.close();
                logTiming("INSERT", logID, db_time, update_count);
                preparedStatement = null;

            }
            catch (SQLException sqe)
            {
                try
                {
                    conn.rollback();
                }
                catch (SQLException sqe2)
                {
                    logException("save(): " + insertSQL, sqe2);
                }
                logException("save(): " + insertSQL, sqe);
                throw new BusinessObjectException(
                    sqe.toString() + ": " + insertSQL);
            }
            catch (Exception e)
            {
                logException("Error 2 closing preparedStatement in save(): "
                    + insertSQL, e);
                throw new BusinessObjectException(e.toString() + ": " + insertSQL);
            }
            finally
            {
                if (database_alias != null)
                {
                    conn = null;
                    DBConnectionManagerPC.closePooledConnections(toString());
                }
                try
                {
                    if (preparedStatement != null)
                    {
                        preparedStatement.close();
                        preparedStatement = null;
                    }
                }
                catch (SQLException se)
                {
                    logException("Error 2 closing preparedStatement in save(): "
                        + insertSQL, se);
                }
            }
        }

    }
    
    /**
     * Keeps the digits of the input, reads the first eight as year (4), month (2) and day (2), and
     * returns a to_date expression with the month as a three-letter name, e.g. month digits 03
     * give MAR. Null returns null; fewer than eight digits throws StringIndexOutOfBoundsException,
     * and month digits outside 01 to 12 throw ArrayIndexOutOfBoundsException.
     */
    String formatY2KDateOracle(String datex)
    {
        if(datex == null) return null;
        String date = "";
        int count = 0;
        for(int i=0; i < datex.length(); i++)
        {
           char ch = datex.charAt(i);
           if(Validation.isNumeric(ch))
           {
              date += ch;
              if(count++>7) break;
           }
        }
        String monthStr[] = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
        String month = "";
        String day = "";
        String year = "";
        year = date.substring(0,4);
        month = date.substring(4,6);
        day = date.substring(6,8);
        date = day+"-"+monthStr[Integer.parseInt(month)-1]+"-"+year;
        return "to_date('" + date + "', 'DD-Mon-YYYY')";
    }

    /**
     * Java passes the int by value, so the assignment to rows_processed is not visible to the
     * caller; only the returned flag reports whether any row changed.
     */
    public boolean update(int rows_processed) throws BusinessObjectException
    {
        logBenchmark("update");
        update();
        rows_processed = update_count;
        if (update_count > 0)
            return true;
        else
            return false;
    }

    /**
     * Builds "UPDATE table SET changed columns WHERE key criteria". Every attribute in the view
     * feeds the WHERE clause, but only attributes marked changed by setValue appear in SET; values
     * loaded by retrieve are not marked, so a retrieve followed by one setValue updates one
     * column.
     */
    public void update() throws BusinessObjectException
    {
        logBenchmark("update");
        setupConnection();

        boolean firstPrimaryKey = true;
        String valueSQL = "";
        String valueXML = "";
        StringBuffer where_clause = new StringBuffer();
        Enumeration prop = properties.keys();
        String comma = ",";
        String space = " ";

        boolean isFirst = true;
        String lastKey = null;
        while (prop.hasMoreElements())
        {
            String key = prop.nextElement().toString();
            lastKey = key;
            if (view != null)
            {
                String viewKey = convertKeyForView(key, true);
                if (!view.isAttribute(viewKey)) continue;
            }
            BusinessObjectValue boValue = (BusinessObjectValue) getPropertyAttribute(key);

            boValue.setConnectionType(getConnectionType());

            String attributeName = boValue.getSQLAttributeName();
            DBPooledConnection pc = conn instanceof DBPooledConnection ? (DBPooledConnection) conn : null;
            if (pc != null && pc.getDatasource().endsWith("-mainframe"))
            {
                attributeName = attributeName.substring(
                    attributeName.lastIndexOf('.') + 1, attributeName.length());
            }
            // WHERE text is built from every attribute before the changed check, so unchanged key
            // values still pick out the row.
            firstPrimaryKey = setWhereClause(where_clause, boValue, attributeName, firstPrimaryKey);
            // Validation runs only for changed attributes here, whereas save and delete validate
            // every attribute in the view.
            if (boValue.changed)
            {
                boValue.validate(true);
                String sqlValue = boValue.getSQLValue();
                String xmlValue = boValue.getPreparedStatementXML();
                if (sqlValue != null && !boValue.getMasked())
                {
                    if (isFirst)
                    {
                        isFirst = false;
                    }
                    else
                    {
                        valueSQL += comma + space;
                        valueXML += comma + space;
                    }
                    valueSQL += attributeName + "=" + sqlValue;
                    valueXML += attributeName + "=" + xmlValue;
                }
            }
        }
        
        if (compoundStatement != null)
            setWhereClause(where_clause, compoundStatement, lastKey, firstPrimaryKey);

        if (conn != null)
        {
            try
            {
                // When nothing changed no statement is sent and no key check is made; the finally
                // block still returns the connection.
                if (valueSQL.equals("")) return;

                // Refuses to run without a key attribute, so an UPDATE cannot reach every row of
                // the table.
                if (firstPrimaryKey)
                    throw new BusinessObjectException(
                        "update(), No object primary key is currently set");

                String updateSQL =
                    "UPDATE " + table_name + " SET " + valueSQL + where_clause;
                String updateXML =
                    "UPDATE " + table_name + " SET " + valueXML + where_clause;


                int logID = hashCode();
                if (LOG_SQL || connectionType == 10)
                {
                    logSQL("UPDATE",getSelectQuery(updateSQL, false), logID);
                }

                if (!isExecuted)
                    return;
                
                if (getAutoCommit())
                    conn.setAutoCommit(true);
                else
                    if (connectionType != 10)
                        conn.setAutoCommit(false);

                preparedStatement = getPreparedStatement(conn,
                    updateXML, false);

                long start_ts = System.currentTimeMillis();
                update_count = preparedStatement.executeUpdate();
                db_time = System.currentTimeMillis() - start_ts;

                preparedStatement.close();

                logTiming("UPDATE", logID, db_time, update_count);
                preparedStatement = null;
                if (getAutoCommit() && !conn.getAutoCommit())
                {
                    conn.commit();
                }
            }
            catch (SQLException sqe)
            {
                try
                {
                    conn.rollback();
                }
                catch (SQLException sqe2)
                {
                    logException("update()", sqe2);
                }

                logException("update()", sqe);
                throw new BusinessObjectException(sqe.toString());
            }
            catch (Exception e)
            {
                logException("update()", e);
                throw new BusinessObjectException(e.toString());
            }
            finally
            {
                if (database_alias != null)
                {
                    conn = null;
                    DBConnectionManagerPC.closePooledConnections(toString());
                }
                try
                {
                    if (preparedStatement != null)
                    {
                        preparedStatement.close();
                        preparedStatement = null;
                    }
                }
                catch (SQLException se)
                {
                    logException("update()", se);
                }
            }
        }
    }

    /**
     * This will return a Vector of the retrieved BusinessObjects.
     *
     * @return a Vector of BusinessObjects
     */
    public Vector getSelectList() throws BusinessObjectException
    {
        // addElement receives this same instance for every row, and each next() rewrites that
        // instance's attributes in place.
        int count = 0; final int OVERFLOW = 2500000;
        BusinessObjectVector list = new BusinessObjectVector(this);
        try
        {
            if (retrieve())
            {
                do
                {
                    // count is compared before it is incremented, so 2,500,001 rows are added and
                    // the exception comes on row 2,500,002.
                    if (count++ > OVERFLOW)
                    {
                        logCommon("Row count exceeds: " + OVERFLOW);
                        throw new BusinessObjectException("Row count exceeds: " + OVERFLOW);
                    }
                    list.addElement(this);
                }
                while (next() != null);
            }
        }
        catch (BusinessObjectException be)
        {
            logException("getSelectList()", be);
            throw new BusinessObjectException(
                "ERROR getSelectList() " + be.toString());
        }
        catch (Exception e)
        {
            logException("getSelectList()", e);
            throw new BusinessObjectException(
                "ERROR getSelectList() " + e.toString());
        }

        return list;
    }

    public BusinessObject getClone()
    {
        return (BusinessObject) clone();
    }

    /**
     * Returns a clone of this BusinessObject
     *
     * @return Object
     */
    protected Object clone()
    {
        // Builds a plain BusinessObjectGeneric, not an instance of the runtime subclass;
        // cloneInherited fills an existing object of any subclass instead.
        BusinessObjectGeneric newObj = new BusinessObjectGeneric();

        newObj.properties = new OrderedHashtable();
        Enumeration prop = properties.keys();
        while(prop.hasMoreElements())
        {
            String key = prop.nextElement().toString();
            // Each value is cloned, so values and criteria can change on the copy without touching
            // this object; keys are new String copies.
            BusinessObjectValue val = (BusinessObjectValue) getPropertyAttribute(key);
            newObj.properties.put(new String(key), val.clone());
        }
        if (joins != null)
        {
            newObj.joins = new Hashtable();
            Enumeration jn = joins.keys();
            while(jn.hasMoreElements())
            {
                String key = jn.nextElement().toString();
                Object o = joins.get(key);
                // Outer-join entries hold Integer codes and the others hold strings; both are
                // copied by value.
                if (o instanceof Integer)
                {
                    newObj.joins.put(key, new Integer(((Integer)o).intValue()));
                }
                else
                {
                    newObj.joins.put(key, new String((String) joins.get(key)));
                }
            }
        }

        if (businessObjects != null)
        {
            newObj.businessObjects = new Hashtable();
            Enumeration businessObj = businessObjects.keys();
            while(businessObj.hasMoreElements())
            {
                String key = businessObj.nextElement().toString();
                // Child objects are copied through their own getClone.
                newObj.businessObjects.put(key, ((BusinessObject)businessObjects.get(key)).getClone());
            }
        }

        newObj.isNewObject  = isNewObject;
        newObj.table_name   = table_name;
        newObj.schema_name  = schema_name;

        // The connection and the open result set are shared rather than copied, so closing or
        // advancing one object's result set affects the other's.
        newObj.conn       = conn;

        newObj.autocommit = autocommit;

        newObj.outer_select    = outer_select;
        newObj.left_outer_tables    = left_outer_tables;
        newObj.join_type  = join_type;
        newObj.conn       = conn;
        newObj.maxRows    = maxRows;
        newObj.gResults   = gResults;
        newObj.view       = view;
        newObj.database_alias = database_alias;
        
        newObj.noSchema = noSchema;
        newObj.connectionType = connectionType;
        newObj.isMySQL = isMySQL;
        return newObj;
    }
    /**
     * Appends this object's order-by items to the target's list; it does not replace what the
     * target already has.
     */
    protected void cloneOrderBy(BusinessObjectGeneric newObj)
    {
        newObj.order_by_array.addAll(order_by_array);
    }
    /**
     * Copies the same state as clone into an existing object, plus the order-by list, each value's
     * order_by flag and the distinct flag, which clone leaves out.
     */
    protected void cloneInherited(BusinessObjectGeneric newObj)
    {
        newObj.properties = new OrderedHashtable();
        Enumeration prop = properties.keys();
        while (prop.hasMoreElements())
        {
            String key = prop.nextElement().toString();
            BusinessObjectValue val = (BusinessObjectValue) getPropertyAttribute(key);
            BusinessObjectValue newVal = (BusinessObjectValue) val.clone();
            // setOrderBy(true) is reapplied so the copy's order_by flag matches this object's and
            // setOrderBy(String...) will not add the column again.
            if(val.order_by)
                newVal.setOrderBy(true);
            newObj.properties.put(new String(key), newVal);
        }
        newObj.order_by_array.addAll(order_by_array);

        if (joins != null)
        {
            newObj.joins = new Hashtable();
            Enumeration jn = joins.keys();
            while (jn.hasMoreElements())
            {
                String key = jn.nextElement().toString();
                Object o = joins.get(key);
                if (o instanceof Integer)
                {
                    newObj.joins.put(key, new Integer(((Integer) o).intValue()));
                }
                else
                {
                    newObj.joins.put(key, new String((String) joins.get(key)));
                }
            }
        }

        if (businessObjects != null)
        {
            newObj.businessObjects = new Hashtable();
            Enumeration businessObj = businessObjects.keys();
            while (businessObj.hasMoreElements())
            {
                String key = businessObj.nextElement().toString();
                newObj.businessObjects.put(key, ((BusinessObject) businessObjects.get(key)).getClone());
            }
        }

        newObj.isNewObject = isNewObject;
        newObj.table_name = table_name;
        newObj.schema_name = schema_name;

        newObj.conn = conn;

        newObj.autocommit = autocommit;

        newObj.outer_select = outer_select;
        newObj.left_outer_tables = left_outer_tables;
        newObj.join_type = join_type;
        newObj.conn = conn;
        newObj.maxRows = maxRows;
        newObj.distinct = distinct;
        newObj.gResults = gResults;
        newObj.view = view;
        newObj.database_alias = database_alias;

        newObj.noSchema = noSchema;
        newObj.connectionType = connectionType;
        newObj.isMySQL = isMySQL;
    }

    /**
     * Builds "( SELECT attribute FROM ... WHERE ... )" for use inside another object's criteria:
     * every attribute contributes WHERE criteria, but only the named attribute is selected. The
     * sub-select setCriteria and setValue forms store this text as an attribute's value.
     */
    public String getSubSelectQuery(String attribute)
    {
        boolean firstPrimaryKey = true;
        StringBuffer where_clause = new StringBuffer();
        Enumeration prop = properties.keys();
        Selector selector = null;

        String lastKey = null;
        boolean isAttributeAFunction = false;
        while (prop.hasMoreElements())
        {
            String key = (String) prop.nextElement().toString();
            lastKey = key;

            BusinessObjectValue val = (BusinessObjectValue) getPropertyAttribute(key);
            try
            {
                // Validation errors become unchecked RuntimeExceptions because this method
                // declares no checked exceptions.
                val.validate(true);
            }
            catch (Exception e)
            {
                logException("getSubSelectQuery("+attribute+")", e);
                throw new RuntimeException("getSubSelectQuery 0 " + e);
            }

            if (val instanceof BusinessObjectValueFunction)
            {
                isAttributeAFunction = true;
                BusinessObjectValueFunction bf = (BusinessObjectValueFunction) val;
                ((BusinessObjectValue) bf).setConnectionType(connectionType);
                // Function attributes contribute their SQL; if the function stands on the
                // requested attribute, the select item becomes that SQL instead of the plain
                // column.
                selector = new Selector(bf.getSelectChangeSQL(key),true);

                if (key.equals(attribute))
                    attribute = selector.toString();

                // For type 35 keys carry the schema, so the requested name is also matched with
                // the schema in front, e.g. schema S and attribute "emp.id" match key "S.emp.id".
                if (getConnectionType() == 35
                    && key.equals(schema_name + "." + attribute))
                    attribute = selector.toString();
            }
            else
                val.name = key;

            firstPrimaryKey = setWhereClause(where_clause, val, key, firstPrimaryKey);
        }

        if (compoundStatement != null)
            setWhereClause(where_clause, compoundStatement, lastKey, firstPrimaryKey);
        
        // Types 30 and 35 put joins into the FROM clause through getFromClause; the other types
        // add them as WHERE conditions here.
        if (connectionType != 35 && 
            connectionType != 30)
        {
            setJoins(where_clause);
        }

        // Plain attributes are schema-prefixed; function SQL is used as produced.
        if (!isAttributeAFunction)
            attribute = adjustTableName(attribute);

        String sqlx = "SELECT " + attribute +
            getFromClause() + where_clause +
            getGroupByClause();
        // Row limits: types 30 and 35 append FETCH FIRST N ROWS ONLY, MySQL appends LIMIT N, and
        // the rest are wrapped, e.g. maxRows 5 gives "set rowcount 5 SELECT ... set rowcount 0 ".
        if (maxRows != -1)
        {
            if (connectionType != 35 &&
                connectionType != 30)
            {
                if (!isMySQL)
                    sqlx = "set rowcount " + maxRows + " " + sqlx + " set rowcount 0 ";
                else
                    sqlx += " LIMIT " + maxRows;
            }
            else
                sqlx += " FETCH FIRST " + maxRows + " ROWS ONLY ";
        }
        // Parenthesised so it can sit directly after an operator in an outer WHERE clause.
        sqlx = "( " + sqlx + ") ";
        try
        {
            BusinessObjectUtil.validateSQLFormat(sqlx);
            return sqlx;
        }
        catch (Exception e)
        {
            logException("getSubSelectQuery("+attribute+")", e);
            throw new RuntimeException("getSubSelectQuery 1 " + e);
        }
    }

    /**
     * Returns the select statement with its values filled in.
     *
     * @return String
     */
    public String getSelectQuery()
    {
        // Returns the same inlined text that retrieve logs when read-only mode is off.
        String selectQuery = getPreparedSelectQuery();
        return getSelectQuery(selectQuery, false);
    }

    /**
     * Rewrites each <jbo:attribute> fragment into a literal: reads value, SQL type and length,
     * cuts character values to the length, quotes character, date and time types, and wraps
     * TIMESTAMP in timestamp(...). Leftover "</jbo:value>...</jbo:attribute>" tails are cut
     * afterwards.
     */
    private String getSelectQuery(String selectQuery, boolean readOnly)
    {
        int index1 = selectQuery.indexOf("<jbo:attribute>");
        while (index1 != -1)
        {
            int index2 = selectQuery.indexOf("</jbo:attribute>", index1) +
                "</jbo:attribute>".length();
            String attributeXML = selectQuery.substring(index1, index2);

            // A second <jbo:attribute> before the first closing tag means nesting: only the
            // opening part up to <jbo:value> is removed and the scan restarts, so the inner
            // fragment is handled first and the outer tail falls to the cleanup loop below.
            int index3 = attributeXML.indexOf("<jbo:attribute>",
                    "<jbo:attribute>".length());
            if (index3 != -1)
            {
                index2 = selectQuery.indexOf("<jbo:value>", index1) +
                    "<jbo:value>".length();
                selectQuery = selectQuery.substring(0, index1) +
                    selectQuery.substring(index2);
                index1 = selectQuery.indexOf("<jbo:attribute>");
                continue;
            }

            index3 = attributeXML.indexOf("<jbo:value>") +
                "<jbo:value>".length();
            int index4 = attributeXML.indexOf("</jbo:value>");
            // Fragment values are XML-escaped; decoding &lt; before &amp; means "&amp;lt;" ends as
            // the literal text "&lt;" rather than "<".
            String value = attributeXML.substring(index3, index4).replace("&lt;", "<").replace("&amp;", "&");

            index3 = attributeXML.indexOf("<jbo:type>") + "<jbo:type>".length();
            index4 = attributeXML.indexOf("</jbo:type>");
            String sType = attributeXML.substring(index3, index4);
            int type = Integer.parseInt(sType);

            index3 = attributeXML.indexOf("<jbo:length>") +
                "<jbo:length>".length();
            index4 = attributeXML.indexOf("</jbo:length>");
            String sLength = attributeXML.substring(index3, index4);
            int length        = Integer.parseInt(sLength);
            // Character values longer than the column are cut, e.g. length 5 and "abcdefg" give
            // "abcde"; a length of -1 disables the cut and type 10 never cuts.
            if(connectionType != 10 && (type == java.sql.Types.CHAR || type == java.sql.Types.VARCHAR || type == java.sql.Types.LONGVARCHAR) && length != -1 && value.length() > length)
                value = value.substring(0,length);

            if (connectionType == 35)
            {
                // BINARY COLUMNS ARE WRITTEN AS HEX LITERALS
                if (type == java.sql.Types.BINARY ||
                    type == java.sql.Types.VARBINARY ||
                    type == java.sql.Types.LONGVARBINARY ||
                    type == java.sql.Types.BLOB)
                {
                    // For example "0x1F2E" becomes x'1F2E', and a value without the prefix is
                    // wrapped as is.
                    if (value != null && value.startsWith("0x"))
                        value = value.substring(2);
                    value = "x'" + value + "'";
                }
            }

            // Character, date, time, timestamp and CLOB values are wrapped in single quotes;
            // numbers and every other type are inlined bare.
            String quote = "";
            switch (type)
            {
                case java.sql.Types.CHAR:
                case java.sql.Types.VARCHAR:
                case java.sql.Types.LONGVARCHAR:
                case java.sql.Types.DATE:
                case java.sql.Types.TIME:
                case java.sql.Types.TIMESTAMP:
                case java.sql.Types.CLOB:
                    quote = "'";
                    break;
                default:
                    quote = "";
                    break;
            }

            // Timestamps are reparsed through JLinkDate and printed in java.sql.Timestamp's text
            // form inside timestamp(...).
            if (type == java.sql.Types.TIMESTAMP)
            {
                JLinkDate jdTimestamp = new JLinkDate(value);
                java.sql.Timestamp timestamp = new java.sql.Timestamp(jdTimestamp.getDate().getTime());
                selectQuery = selectQuery.substring(0, index1) + "timestamp(" + quote + timestamp + quote + ")" +
                                selectQuery.substring(index2);
            }
            else
                selectQuery = selectQuery.substring(0, index1) + quote + value + quote + selectQuery.substring(index2);
            index1 = selectQuery.indexOf("<jbo:attribute>");
        }

        // Each remaining "</jbo:value>" is cut together with everything up to the first
        // "</jbo:attribute>" in the text.
        index1 = selectQuery.indexOf("</jbo:value>");
        while (index1 != -1)
        {
            int index2 = selectQuery.indexOf("</jbo:attribute>") + 
                "</jbo:attribute>".length();
            selectQuery = selectQuery.substring(0, index1) +
                selectQuery.substring(index2);

            index1 = selectQuery.indexOf("</jbo:value>");
        }

        if (readOnly && (connectionType == 35 || 
            connectionType == 30))
            selectQuery += " FOR READ ONLY";

        return selectQuery;
    }

    /**
     * Turns tagged SQL into a JDBC PreparedStatement: each fragment becomes "?" while its value,
     * type and length are queued; the values are then bound by position with a setter chosen by
     * SQL type. The statement is stored in the preparedStatement field as well as returned.
     */
    private PreparedStatement getPreparedStatement(Connection pConnection, 
        String pSQL, boolean readOnly) throws BusinessObjectException
    {
        logBenchmark("getPreparedStatement");
        String value = "";

        String originalSQL = pSQL;

        // Declared outside the try so the catch can report the type and value being bound when a
        // conversion fails.
        Integer type = new Integer(-1);

        try
        {
            Vector values = new Vector();
            Vector types = new Vector();
            Vector lengths = new Vector();
            int index1 = pSQL.indexOf("<jbo:attribute>");
            while (index1 != -1)
            {
                int index2 = pSQL.indexOf("</jbo:attribute>", index1) +
                    "</jbo:attribute>".length();
                String attributeXML = pSQL.substring(index1, index2);
    
                int index3 = attributeXML.indexOf("<jbo:attribute>",
                        "<jbo:attribute>".length());
                if (index3 != -1)
                {
                    index2 = pSQL.indexOf("<jbo:value>", index1) +
                        "<jbo:value>".length();
                    pSQL = pSQL.substring(0, index1) + pSQL.substring(index2);
                    index1 = pSQL.indexOf("<jbo:attribute>");
                    continue;
                }
    
                index3 = attributeXML.indexOf("<jbo:value>") +
                    "<jbo:value>".length();
                int index4 = attributeXML.indexOf("</jbo:value>");
                value = attributeXML.substring(index3, index4);
                values.add(value);
    
                index3 = attributeXML.indexOf("<jbo:type>") + "<jbo:type>".length();
                index4 = attributeXML.indexOf("</jbo:type>");
                String sType = attributeXML.substring(index3, index4);
                Integer iType = new Integer(sType);
                types.add(iType);
    
                index3 = attributeXML.indexOf("<jbo:length>") +
                    "<jbo:length>".length();
                index4 = attributeXML.indexOf("</jbo:length>");
                String sLength = attributeXML.substring(index3, index4);
                Integer iLength = new Integer(sLength);
                lengths.add(iLength);
    
                // Each pass replaces the leftmost remaining fragment, so the queue order matches
                // the order of the "?" markers in the final SQL.
                pSQL = pSQL.substring(0, index1) + "?" + pSQL.substring(index2);
                index1 = pSQL.indexOf("<jbo:attribute>");
            }
    
            index1 = pSQL.indexOf("</jbo:value>");
            while (index1 != -1)
            {
                int index2 = pSQL.indexOf("</jbo:attribute>") +
                    "</jbo:attribute>".length();
                pSQL = pSQL.substring(0, index1) + pSQL.substring(index2);
    
                index1 = pSQL.indexOf("</jbo:value>");
            }
    
            if (readOnly && (connectionType == 35 || 
                connectionType == 30))
                pSQL += " FOR READ ONLY";
    
            preparedStatement = pConnection.prepareStatement(pSQL);
    
            for (int i = 0; i < values.size(); i++)
            {
                value = (String) values.elementAt(i);
                type = (Integer) types.elementAt(i);
                // An empty value and the <null /> marker both bind SQL NULL of the fragment's
                // type.
                if ("".equals(value))
                {
                    preparedStatement.setNull(i + 1, type.intValue());
                }
                else if ("<null />".equals(value))
                {
                    preparedStatement.setNull(i + 1, type.intValue());
                }
                else
                {
                    // <space /> stands for a single blank, since an empty value would bind NULL.
                    if ("<space />".equals(value))
                    {
                        value = " ";
                    }
                    else
                        value = value.replace("&lt;", "<").replace("&amp;", "&");
                        // This check runs for every non-null value, the <space /> blank included:
                        // character values longer than a known length are cut unless the
                        // connection type is 10.
                        Integer iLength = (Integer) lengths.elementAt(i);
                        int length = iLength.intValue();
                        int iType = type.intValue();
                        if(connectionType != 10 &&
                           (iType == java.sql.Types.CHAR || 
                           iType == java.sql.Types.VARCHAR || 
                           iType == java.sql.Types.LONGVARCHAR) && length != -1 && value.length() > length)
                            value = value.substring(0,length);
                    // Numeric text is trimmed before parsing, so " 42 " binds 42; text that does
                    // not parse throws NumberFormatException, which the catch reports with the
                    // type and value.
                    switch (type.intValue())
                    {
                        case java.sql.Types.BIT:
                        case java.sql.Types.TINYINT:
                        case java.sql.Types.SMALLINT:
                        case java.sql.Types.INTEGER:
                            preparedStatement.setInt(i + 1,
                                    Integer.parseInt(value.trim()));
                            break;
                        case java.sql.Types.BIGINT:
                            preparedStatement.setLong(i + 1,
                                    Long.parseLong(value.trim()));
                            break;
                        case java.sql.Types.FLOAT:
                        case java.sql.Types.REAL:
                        case java.sql.Types.DOUBLE:
                            preparedStatement.setDouble(i + 1,
                                    Double.parseDouble(value.trim()));
                            break;
                        case java.sql.Types.NUMERIC:
                        case java.sql.Types.DECIMAL:
                            preparedStatement.
                                setBigDecimal(i + 1, new java.math.BigDecimal(value.trim()));
                            break;
                        case java.sql.Types.CHAR:
                            // Doubled single quotes are collapsed, e.g. "it''s" binds as "it's",
                            // because a bound parameter takes the raw text.
                            value = value.replaceAll("''", "'");
                            // PAD CHAR VALUES TO THE COLUMN LENGTH
                            if (connectionType == 20 && length > 0)
                            {
                                // For type 20 CHAR values are right-padded with blanks to the
                                // column length, e.g. length 5 and "ab" bind "ab   ".
                                String spaces = "";
                                for (int j = 0; j < length; j++)
                                    spaces += " ";
                                value = (value + spaces).substring(0, length);
                            }
                            preparedStatement.setString(i + 1,
                                    value);
                            break;
                        case java.sql.Types.VARCHAR:
                        case java.sql.Types.LONGVARCHAR:
    
                            value = value.replaceAll("''", "'");
                            preparedStatement.setString(i + 1,
                                    value);
    
                            break;
                        case java.sql.Types.CLOB:
                            value = value.replaceAll("''", "'");
                            // CLOBs are streamed from a reader, with the character count as the
                            // length.
                            java.io.StringReader sr = new java.io.StringReader(value);
                            preparedStatement.setCharacterStream(i + 1, sr, value.length());
                            break;
                        case java.sql.Types.BINARY:
                        case java.sql.Types.VARBINARY:
                        case java.sql.Types.LONGVARBINARY:
                        case java.sql.Types.BLOB:
                            // Binary values arrive as hex text, with or without a 0x prefix, and
                            // are converted to bytes; type 10 binds them as a stream, the others
                            // through setObject with the SQL type.
                            String tmpHexValue = value;
                            if (tmpHexValue != null && tmpHexValue.startsWith("0x"))
                                tmpHexValue = tmpHexValue.substring(2);
                            byte[] data = BusinessObjectUtil.fromHexString(
                                    tmpHexValue);
                            if (connectionType == 10)
                                preparedStatement.setBinaryStream(i + 1,
                                    new ByteArrayInputStream(data),
                                    data.length);
                            else
                                preparedStatement.setObject(i + 1, data, type.intValue());
                            break;
                        case java.sql.Types.DATE:
                            // Date and time text is parsed by JLinkDate and bound as the matching
                            // java.sql type built from its millisecond value.
                            JLinkDate jdDate = new JLinkDate(value);
                            java.sql.Date date = new java.sql.Date(jdDate.
                                getDate().getTime());
                            preparedStatement.setDate(i + 1, date);
                            break;
                        case java.sql.Types.TIME:
                            JLinkDate jdTime = new JLinkDate(value);
                            java.sql.Time time = new java.sql.Time(jdTime.
                                getDate().getTime());
                            preparedStatement.setTime(i + 1, time);
                            break;
                        case java.sql.Types.TIMESTAMP:
                            JLinkDate jdTimestamp = new JLinkDate(value);
                            java.sql.Timestamp timestamp = new java.sql.
                                Timestamp(jdTimestamp.getDate().getTime());
                            preparedStatement.setTimestamp(i + 1, timestamp);
                            break;
                        default:
                            // Types not listed are recorded in the jlink.BORareSQLTypes audit
                            // channel and bound as plain strings.
                            JLinkAudit.audit("jlink.BORareSQLTypes",
                                "SQL TYPE: " + type.intValue() +
                                "     ...    SQL VALUE: " + value);
                            preparedStatement.setString(i + 1, value);
                            break;
                    }
                }
            }
            return preparedStatement;
        }
        catch (Exception e)
        {
            logException("getPreparedStatement(" + pConnection + ", " 
                    + originalSQL + ")\n" + "Bad Value for java.sql.Types=[" 
                    + type + "] value=[" + value + "]",
                            e);
            throw new BusinessObjectException(
                "BusinessObjectGeneric.getPreparedStatement(): " + e);
        }
    }

    /**
     * Builds the full SELECT with tagged values: one pass collects select items and WHERE
     * criteria, the view (if any) then reorders and filters the items, and FROM, GROUP BY, ORDER
     * BY and a row limit are added. Masked items select '' so column positions stay the same.
     */
    private String getPreparedSelectQuery()
    {
        logBenchmark("getPreparedSelectQuery");
        boolean found = false;
        boolean firstPrimaryKey = true;
        String selectDistinct = "";
        String select_query = "";
        StringBuffer where_clause = new StringBuffer();
        String lastKey = null;
        Enumeration prop = properties.keys();
        String comma = "";
        ArrayList selectors = new ArrayList(50);
        OrderedHashtable viewSelectors = null;
        if(getView() != null)
            viewSelectors = new OrderedHashtable();
        
        while (prop.hasMoreElements())
        {
            String key = prop.nextElement().toString();
            if (found) comma = ", ";
            BusinessObjectValue val = (BusinessObjectValue) getPropertyAttribute(key);
            try
            {
                // Every attribute is validated, even one outside the view, and a failure becomes a
                // RuntimeException.
                val.validate(true);
            }
            catch (Exception e)
            {
                logException("getSelectQuery()", e);
                throw new RuntimeException("getSelectQuery 0 " + e);
            }
            String viewKey = convertKeyForView(key, true);
            if (view == null || (view != null && view.isAttribute(viewKey)))
            {
                if (val instanceof BusinessObjectValueFunction)
                {
                    // The function is named by its schema-adjusted column before its select SQL is
                    // produced.
                    val.name = adjustTableName(val.name);
                    BusinessObjectValueFunction bf = (BusinessObjectValueFunction) val;
                    ((BusinessObjectValue) bf).setConnectionType(connectionType);
                    Selector selector = new Selector(bf.getSelectChangeSQL(key), val.getMasked());
                    selectors.add(selector);
                    if (getView() != null)
                        viewSelectors.put(viewKey, selector);
                }
                else
                {
                    Selector selector = new Selector(key, val.getMasked());
                    selectors.add(selector);
                    if (getView() != null)
                        viewSelectors.put(viewKey, selector);

                    // A grouped plain column gets its groupbyList entry replaced by a Selector;
                    // only the keys of groupbyList reach the GROUP BY text.
                    if (groupby)
                    {
                        if (groupbyList.get(key) != null)
                            groupbyList.put(key, new Selector(key,true));
                    }
                }
                found = true;
            }
            lastKey = key;
            // val.name is set to the stored key before setWhereClause so the criteria refer to the
            // full key.
            val.name = key;

            // Criteria come from every attribute, in the view or not, so a view narrows the
            // columns but not the filter.
            firstPrimaryKey = setWhereClause(where_clause, val, key, firstPrimaryKey);
        }
        
        if (compoundStatement != null)
            setWhereClause(where_clause, compoundStatement, lastKey, firstPrimaryKey);

        // Selectors are rebuilt in the view's attribute order; a view attribute with no matching
        // property yields null and is skipped in the loop below.
        if (getView() != null)
        {
            ArrayList tmpSelectors = new ArrayList(50);
            Enumeration en = view.getAttributes();
            while (en.hasMoreElements())
            {
                String viewKey = (String)en.nextElement();
                tmpSelectors.add(viewSelectors.get(viewKey));
            }
            selectors = tmpSelectors;
        }

        comma = "";
        for (int i = 0; i < selectors.size(); i++)
        {
            Selector sel = (Selector) selectors.get(i);
            
            if (sel != null)
            {
                if(sel.isMasked())
                    select_query += comma + "''";
                else
                    select_query += comma + sel;
                comma = ", ";
            }
        }

        if (connectionType != 35 && 
            connectionType != 30)
        {
            setJoins(where_clause);
        }

        if (distinct)
            selectDistinct = "DISTINCT ";

        select_query = "SELECT " + selectDistinct + select_query +
            getFromClause() + where_clause
            + getGroupByClause()
            + getOrderByClause();
        
        try
        {
            BusinessObjectUtil.validateSQLFormat(select_query);
        }
        catch (Exception e)
        {
            logException("getSelectQuery()", e);
            throw new RuntimeException("getSelectQuery 1" + e);
        }
        // Same row-limit forms as getSubSelectQuery; the limit is added after the format check.
        if (maxRows != -1)
        {
            if (connectionType != 35 && 
                connectionType != 30)
            {
                if (! isMySQL)
                    select_query = "set rowcount " + maxRows + " " +
                        select_query + " set rowcount 0 ";
                else
                    select_query += " LIMIT " + maxRows;
            }
            else
                select_query += " FETCH FIRST " + maxRows + " ROWS ONLY ";
        }

        return select_query;
    }

    /**
     * This method will return the next value of the named database sequence.
     * <p>
     *  NOTE: PLEASE DO NOT CALL THIS METHOD ON AN OBJECT THAT IS
     * ALREADY SET A DEFINED QUERY.
     * </p>
     */
    public String getSequence(String sequence_name)
    {
        // Fetches the next sequence value: type 35 uses NEXTVAL FOR on SYSIBM.SYSDUMMY1 with the
        // schema-adjusted name, every other type selects name.NEXTVAL FROM DUAL. Errors are logged
        // and null is returned, nothing is thrown.
        String sequence = null;
        try
        {
            setupConnection();
        }
        catch (BusinessObjectException boe)
        {
            conn = null;
            logException("getSequence("+sequence_name+")", boe);
        }

        // This local statement shadows the field; getPreparedStatement also stores it in the
        // field, and the local one is closed in finally.
        PreparedStatement preparedStatement = null;
        String seq_query = null;
        ResultSet rs = null;

        if (conn != null)
        {
            try
            {
                if (connectionType == 35)
                    seq_query = "SELECT NEXTVAL FOR " +
                        adjustTableName(sequence_name)+
                        " FROM SYSIBM.SYSDUMMY1";
                else
                    seq_query = "SELECT " + sequence_name
                        + ".NEXTVAL FROM DUAL";


                preparedStatement = getPreparedStatement(conn, seq_query, false);
                rs = preparedStatement.executeQuery();
                // If several rows come back, the last one's value is kept.
                while (rs.next())
                {
                    sequence = rs.getString(1);
                }

            }
            catch (SQLException sqe)
            {
                logException("getSequence("+sequence_name+")", sqe);
            }
            catch (Exception e)
            {
                logException("getSequence("+sequence_name+")", e);
            }
            finally
            {
                if (database_alias != null)
                {
                    conn = null;
                    DBConnectionManagerPC.closePooledConnections(toString());
                }
                try
                {
                    if (rs != null)
                    {
                        rs.close();
                        rs = null;
                    }
                }
                catch (SQLException se)
                {
                    logException("getSequence("+sequence_name+")", se);
                }

                try
                {
                    if (preparedStatement != null)
                    {
                        preparedStatement.close();
                        preparedStatement = null;
                    }
                }
                catch (SQLException se)
                {
                    logException("getSequence("+sequence_name+")", se);
                }
            }
        }

        return sequence;
    }

    /**
     * This will execute the "pSQL" query passed in.
     *
     * @return Vector of hashtables, each element is a record converted into a Hashtable.
     */
    public Vector executeQuery(String pSQL) throws BusinessObjectException
    {
        // Runs caller SQL through getPreparedStatement, so it may contain tagged values, and
        // returns each row as a Hashtable from column name to string value; two columns with the
        // same name keep only the later one. Returns null when no connection is available.
        logBenchmark("executeQuery");
        int cols = 0;

        setupConnection();

        if (conn != null)
        {
            try
            {
                Vector qResults = new Vector();
                try
                {
                    // Closes any statement left open by retrieve, which also closes that result
                    // set.
                    if (preparedStatement != null)
                    {
                        preparedStatement.close();
                        preparedStatement = null;
                    }
                }
                catch (SQLException e)
                {

                }
                preparedStatement = getPreparedStatement(conn, pSQL, false);

                ResultSet rs = preparedStatement.executeQuery();

                ResultSetMetaData resultsMetaData = rs.getMetaData();
                cols = resultsMetaData.getColumnCount();
                while (rs.next())
                {

                    Hashtable rec = new Hashtable();
                    for (int i = 1; i < cols + 1; i++)
                    {
                        String colName  = resultsMetaData.getColumnName(i);
                        String colValue = rs.getString(i);
                        // Hashtable rejects null values, so SQL NULL is stored as "".
                        if (colValue == null) colValue = "";
                        rec.put(colName,colValue);
                    }
                    qResults.addElement(rec);
                }
                preparedStatement.close();
                preparedStatement = null;

                return qResults;

            }
            catch (SQLException sqe)
            {
                logException("executeQuery("+pSQL+")", sqe);
                throw new BusinessObjectException(
                    "ERROR retrieve() " + sqe.toString());
            }
            catch (Exception e)
            {
                logException("executeQuery("+pSQL+")", e);
                throw new BusinessObjectException(
                    "ERROR retrieve() " + e.toString());
            }
            finally
            {
                if (database_alias != null)
                {
                    conn = null;
                    DBConnectionManagerPC.closePooledConnections(toString());
                }

                try
                {
                    if (preparedStatement != null)
                    {
                        preparedStatement.close();
                        preparedStatement = null;
                    }
                }
                catch (SQLException se)
                {
                    logException("executeQuery("+pSQL+")", se);
                }
            }
        }
        else
            return null;
    }

    /**
     * This method will return all property names, one per line.
     *
     * @return a String that displays all of the properies in a bo
     */
    public String listPropertyNames()
    {
        // One key per line in stored form, schema-prefixed where a schema is set;
        // addBusinessObject splits this text on newlines.
        String list = "";

        Enumeration pr = properties.keys();
        while (pr.hasMoreElements())
        {
            String key = (String) pr.nextElement();
            list += key + "\n";
        }
        return list;
    }

    /**
     * Adds a business object for linking to an existing BusinessObject for
     * complex retrievals.  This will make the current BusinessObject
     * a composite.
     *
     * @param busobj
     */
    public void addBusinessObject(BusinessObject busobj)
    {
        // Merges a child into this object: copies its joins, places the child and its own children
        // in businessObjects by table name, then adds its attributes as the same value objects,
        // not copies. The child's keys are cleared first; composite objects can be retrieved, but
        // save and delete refuse them.
        composite = true;
        busobj.clearKeys();

        Hashtable hash = busobj.getJoins();
        Enumeration en = hash.keys();
        while (en.hasMoreElements())
        {
            String k = (String) en.nextElement();
            joins.put(k, hash.get(k));
        }

        Enumeration enx = busobj.getBusinessObjects();

        if (enx != null)
        {
            while (enx.hasMoreElements())
            {
                BusinessObject bx = (BusinessObject) enx.nextElement();
                // Children are keyed by table name, so two children on the same table leave only
                // the later one.
                businessObjects.put(bx.getTableName(), bx);
            }
        }

        businessObjects.put(busobj.getTableName(), busobj);

        StringTokenizer st = new StringTokenizer(busobj.listPropertyNames(),
                "\n");

        while (st.hasMoreTokens())
        {
            String name = st.nextToken();
            if (busobj.getValue(name) != null)
            {
                // The value object is shared with the child, so later changes to it through either
                // object are seen by both, including the name setValue gives it.
                setValue(name, (BusinessObjectValue) busobj.getValue(name));
            }
        }
        // Schema and connection type are taken from the child, so the last child added decides
        // them; a null or "no schema" child schema leaves the current one.
        setSchemaName(((BusinessObjectMeta) busobj).getSchema());
        setConnectionType(((BusinessObjectMeta) busobj).getConnectionType());
    }

    /**
     * <p>Not supported; does nothing.</p>
     *
     * @param busobj
     */
    public void removeBusinessObject(BusinessObject busobj)
    {
    }

    /**
     * Gets the table name of the object.
     *
     * @return table name.
     */
    public String getTableName()
    {
        return table_name;
    }

    /**
     * Adds a linking equivalency to a parent and child
     * to automatically join them.  You define in this
     * method which joins take place to make the business
     * object unity.
     *
     * @param parent_key key in the parent
     * @param child_key key in the child
     */
    public void addJoin(String parent_key, String child_key)
    {        
        // Joins are stored as text keys such as "S.emp.dept = S.dept.id"; the map value marks the
        // kind ("" for inner), and setJoins and getFromClause parse the key text back apart.
        joins.put(adjustTableName(parent_key) + " = " + adjustTableName(child_key), "");
    }
    
    public void addJoin(String parent_key, String child_key, String type)
    {
        // Any non-empty type string makes getOuterJoins build a UNION branch for this join.
        joins.put(adjustTableName(parent_key) + " = " + adjustTableName(child_key), type);
    }

    /**
     * 100 stores a "*=" join and 101 a "=*" join, each with its Integer code; other codes store a
     * plain inner join. getFromClause maps "*=" to a left outer join and "=*" to a right outer
     * join.
     */
    public void addJoin(String parent_key, String child_key, int type)
    {
        switch (type)
        {
            case 100:
                joins.put(adjustTableName(parent_key) + " *= " + adjustTableName(child_key), new Integer(100));
                break;
            case 101:
                joins.put(adjustTableName(parent_key) + " =* " + adjustTableName(child_key), new Integer(101));
                break;
            default:
                joins.put(adjustTableName(parent_key) + " = " + adjustTableName(child_key), "");
                break;    
        }
    }

    /**
     * Removes a linking equivalency from a parent and child
     * to automatically join them.  You define in this
     * method which joins take place to make the business
     * object unity.
     *
     * @param parent_key key in the parent
     * @param child_key key in the child
     */
    public void removeJoin(String parent_key, String child_key)
    {
        // Rebuilds the key with " = ", so it removes inner joins; outer-join keys written with
        // "*=" or "=*" do not match.
        joins.remove(adjustTableName(parent_key) + " = " + adjustTableName(child_key));
    }

    /**
     * Returns a Hashtable containing all of the joins.
     *
     * @return a Hashtable containing all of the joins.
     */
    public Hashtable getJoins()
    {
        return (Hashtable) joins;
    }

    /**
     * <p>Builds the UNION SELECT clauses for the outer joins.</p>
     *
     * @return String
     */
    public String getOuterJoins()
    {
        // For each join with a non-empty marker builds "UNION SELECT ... FROM ... WHERE lhs NOT IN
        // (SELECT rhs FROM rhsTable)", selecting columns of the left table and main table and null
        // for the rest, so the row shape matches the main select. Joins between tables already in
        // that FROM are added as AND conditions.
        String rtn = " ";
        Enumeration join = joins.keys();
        while (join.hasMoreElements())
        {
            String jKey = (String) join.nextElement();
            if ("".equals(joins.get(jKey))) continue;

            String outer_select = "UNION SELECT ";
            // Splits at the first '=' and takes each side's text before its first dot as the
            // table, e.g. "emp.dept = dept.id" gives lhs "emp.dept " with table "emp" and rhs "
            // dept.id" with table " dept", trimmed where used.
            String lhs = jKey.substring(0, jKey.indexOf("="));
            String table_lhs = lhs.substring(0, lhs.indexOf("."));
            String rhs = jKey.substring(jKey.indexOf("=") + 1, jKey.length());
            String table_rhs = rhs.substring(0, rhs.indexOf("."));

            // CHECK THE TWO ATTRIBUTES AGAINST THE VIEW
            if (view != null)
            {
                String lhsv = convertKeyForView(lhs, true);
                String rhsv = convertKeyForView(rhs, true);

                if (!view.isAttribute(lhsv) || !view.isAttribute(rhsv)) continue;
            }

            Enumeration prop = properties.keys();
            while (prop.hasMoreElements())
            {
                String key = prop.nextElement().toString();
                if (view != null)
                {
                    String viewKey = convertKeyForView(key, true);
                    if (!view.isAttribute(viewKey)) continue;
                }

                // A column keeps its name when its table part appears in the left side or it
                // belongs to the main table; any other column becomes a null placeholder.
                if (lhs.indexOf(key.substring(0, key.indexOf("."))) > -1 ||
                    key.indexOf(getTableName() + ".") > -1)
                {
                    outer_select += key + ", ";
                }
                else
                {
                    outer_select += "null, ";
                }
            }

            // Removes the trailing ", " left by the loop.
            outer_select = outer_select.substring(0, outer_select.length() - 2) 
                    + " ";

            String fromStr;
            if (!table_lhs.equals(getTableName()))
            {
                fromStr = table_lhs.trim() + ", " + getTableName();
                outer_select += "FROM " + table_lhs.trim() + ", " 
                    + getTableName();
            }
            else
            {
                fromStr = table_lhs.trim(); 
                outer_select += "FROM " + table_lhs.trim();
            }

            outer_select += " WHERE " + lhs.trim() + " NOT IN (SELECT " 
                + rhs.trim() + " FROM " + table_rhs.trim() + ") ";

            Enumeration jns = joins.keys();
            while (jns.hasMoreElements())
            {
                String jk = (String) jns.nextElement();
                String lhsx = jk.substring(0, jk.indexOf("="));
                String table_lhsx = lhsx.substring(0, lhsx.indexOf("."));
                String rhsx = jk.substring(jk.indexOf("=") + 1, jk.length());
                String table_rhsx = rhsx.substring(0, rhsx.indexOf("."));

                // Adds every join whose two tables both occur in this FROM list, the outer join
                // itself included.
                if (fromStr.indexOf(table_lhsx.trim()) > -1 && fromStr.indexOf(
                    table_rhsx.trim()) > -1)
                {
                    outer_select += " AND " + jk + " ";
                }
            }




            rtn += outer_select;
        }
        return rtn;
    }

    /**
     * This method is responsible for concatenating the JOINS for BusinessObjects.
     *
     * @param where_clause - the value being passed in by reference will be altered for the joins
     *
     */
    private void setJoins(StringBuffer where_clause)
    {
        // Appends each join key to the WHERE clause, starting with WHERE when the clause is empty
        // and AND otherwise; the key text, including "*=" or "=*", is used as is. With a view,
        // joins whose two columns are not both in it are left out.
        String jKey = null;
        String lhs = null;
        String rhs = null;

        Enumeration join = joins.keys();
        while (join.hasMoreElements())
        {
            jKey = (String) join.nextElement();

            if (jKey.indexOf("*=") > -1)
            {
                lhs = jKey.substring(0, jKey.indexOf("*="));
                rhs = jKey.substring(jKey.indexOf("*=") + "*=".length(),
                                     jKey.length());
            }
            else if (jKey.indexOf("=*") > -1)
            {
                lhs = jKey.substring(0, jKey.indexOf("=*"));
                rhs = jKey.substring(jKey.indexOf("=*") + "=*".length(),
                                     jKey.length());
                
            }
            else
            {
                lhs = jKey.substring(0, jKey.indexOf("="));
                rhs = jKey.substring(jKey.indexOf("=") + 1, jKey.length());
            }

            lhs = lhs.trim();
            rhs = rhs.trim();

            if (view != null)
            {
                String lhsv = convertKeyForView(lhs, true);
                String rhsv = convertKeyForView(rhs, true);

                // EXCLUDES THE JOIN WHEN EITHER SIDE IS NOT IN THE VIEW
                if (!view.isAttribute(lhsv) || !view.isAttribute(rhsv)) continue;
            }

            if (where_clause.length() == 0)
            {
                where_clause.append(" WHERE " + jKey);
            }
            else
            {
                where_clause.append(" AND " + jKey);
            }
        }
    }

    /**
     * Appends this value's criteria text and returns the updated "no key seen yet" flag; getSQL
     * receives the flag from before this call together with orflag from the previous call. The key
     * argument is not used.
     */
    private boolean setWhereClause(StringBuffer where_clause, BusinessObjectValue val, String key, boolean firstPrimaryKey)
    {
        where_clause.append(val.getSQL(firstPrimaryKey, orflag, connectionType));
        if (val.bool_operator == 16
                && firstPrimaryKey)
            orflag = true;
        else
            orflag = false;

        if (val.primary_key
            && (val.operator == 13
            || val.operator == 14
            || val.operator == 18
            || val.operator == 19))
            firstPrimaryKey = false;
            
        // Any key attribute clears the flag whatever its operator; update and delete refuse to run
        // while it is still true.
        if (val.primary_key)
            firstPrimaryKey = false;

        return firstPrimaryKey;
    }

    /**
     * For types 30 and 35 with joins, builds explicit join syntax: the first join seeds "left join
     * right on ...", each later join must touch a table already placed and is attached with the
     * matching or opposite join kind, and a join touching two placed tables adds an "and"
     * condition. Other types get a comma-separated table list.
     */
    private String getFromClause()
    {
        String fromClause = " FROM ";
        Vector fromJoins = new Vector();

        if (joins.size() > 0 && (connectionType == 35 || 
            connectionType == 30))
        {
            String[] aJoins = new String[joins.size()];
            int iJoins = 0;
            int rotatedAt = -1;
            int rotations = 0;

            Enumeration en = joins.keys();
            while (en.hasMoreElements())
            {
                String join = (String)en.nextElement();
                aJoins[iJoins++] = join;
            }

            for (int i = 0; i < aJoins.length; i++)
            {

                String join = aJoins[i];
                String operator = " = ";
                String operatorSQL = " inner join ";
                String oppositeOperatorSQL = " inner join ";
                if (join.indexOf(" *= ") > -1)
                {
                    operator = " *= ";
                    operatorSQL = " left outer join ";
                    oppositeOperatorSQL = " right outer join ";
                }
                else if (join.indexOf("=*") > -1)
                {
                    operator = " =* ";
                    operatorSQL = " right outer join ";
                    oppositeOperatorSQL = " left outer join ";
                }
                else
                {
                    operator = " = ";
                    operatorSQL = " inner join ";
                    oppositeOperatorSQL = " inner join ";
                }

                int index = join.indexOf(operator);
                String leftTableColumn = join.substring(0, index);
                String rightTableColumn = join.substring(index +
                    operator.length());
                index = leftTableColumn.lastIndexOf(".");
                String leftTable = leftTableColumn.substring(0, index);
                index = rightTableColumn.lastIndexOf(".");
                String rightTable = rightTableColumn.substring(0, index);

                int leftInJoin = fromJoins.indexOf(leftTable);
                int rightInJoin = fromJoins.indexOf(rightTable);

                if (leftInJoin == -1 && rightInJoin == -1)
                {
                    // The first join starts the chain with both of its tables.
                    if (i == 0)
                    {
                        fromJoins.add(leftTable);
                        fromJoins.add(operatorSQL);
                        fromJoins.add(rightTable);
                        fromJoins.add("on " + leftTableColumn + " = " +
                            rightTableColumn);
                    }
                    else if (i == aJoins.length - 1)
                    {
                        // A last join that touches no placed table cannot be attached, so this
                        // text is returned in place of a FROM clause.
                        return "THE JOINS WERE NOT PUT TOGETHER CORRECTLY";
                    }
                    else
                    {
                        // MOVE THIS JOIN TO THE END OF THE ARRAY OF JOINS
                        // AND RETRY THE SAME POSITION
                        if (rotatedAt != i)
                        {
                            // Moves an unattachable join to the end and retries the same index;
                            // rotations counts the tries at one position and gives up once every
                            // remaining join has been tried there. E.g. [A-B, C-D, B-C]: C-D moves
                            // behind B-C, B-C attaches to B, then C-D attaches to C.
                            rotatedAt = i;
                            rotations = 0;
                        }
                        if (++rotations >= aJoins.length - i)
                            return "THE JOINS WERE NOT PUT TOGETHER CORRECTLY";
                        String currentJoin = join;
                        for (int ix = i; ix < aJoins.length - 1; ix++)
                            aJoins[ix] = aJoins[ix + 1];
                        aJoins[aJoins.length - 1] = currentJoin;
                        i--;
                    }
                }
                else if (leftInJoin == -1 && rightInJoin != -1)
                {
                    // Only the right table is placed, so the left table is attached with the
                    // opposite join kind and the condition written right = left; a left outer join
                    // seen from the other side becomes a right outer join.
                    fromJoins.add(oppositeOperatorSQL);
                    fromJoins.add(leftTable);
                    fromJoins.add("on " + rightTableColumn + " = " +
                        leftTableColumn);
                }
                else if (leftInJoin != -1 && rightInJoin == -1)
                {
                    fromJoins.add(operatorSQL);
                    fromJoins.add(rightTable);
                    fromJoins.add("on " + leftTableColumn + " = " +
                        rightTableColumn);
                }
                else if (leftInJoin != -1 && rightInJoin != -1)
                {
                    // Both tables are placed: the extra condition is inserted after the later
                    // table's existing on/and lines, e.g. after "on x = y" it adds "and a = b".
                    int tmpIndex = 0;
                    if (leftInJoin < rightInJoin) tmpIndex = rightInJoin + 1;
                    else tmpIndex = leftInJoin + 1;

                    for (; tmpIndex < fromJoins.size(); tmpIndex++)
                    {
                        String line = (String) fromJoins.elementAt(tmpIndex);
                        if (!line.startsWith("on ") && !line.startsWith("and "))
                            break;
                    }
                    fromJoins.insertElementAt("and " + leftTableColumn +
                            " = " + rightTableColumn, tmpIndex);
                }
            }
            Enumeration en1 = fromJoins.elements();
            while (en1.hasMoreElements())
            {
                fromClause += " " + (String) en1.nextElement();
            }
        }
        else
        {
            // Without joins, or for other types, the FROM list comes from getTableNames.
            fromClause += getTableNames();
        }
        fromClause += " ";
        return fromClause;
    }

    /**
     * Return a comma delimited list of table names with schema
     *
     * @return String
     * List of Table Names Used in this Business Object with schema
     */
    public String getTableNames()
    {

        // Lists the main table and then each child table, comma separated; with a view, a table
        // appears only if some view attribute text contains "table.", and for type 35 the main
        // table is checked without its schema.
        String rtn = "";
        String view_attributes = null;
        if (view != null)
            view_attributes = view.listAttributes();

        // THIS IS THE MAIN TABLE
        if (view == null)
            rtn += table_name;
        else if (view != null)
        {
            String view_table_name = convertKeyForView(table_name, false);
            if (view_attributes.indexOf(view_table_name + ".") > -1)
                rtn += table_name;
        }

        // THESE ARE THE TABLES FOR CHILD BUSINESS OBJECTS
        Enumeration en = businessObjects.elements();
        while (en.hasMoreElements())
        {
            BusinessObject obj = (BusinessObject) en.nextElement();
            if (view == null)
                rtn += ", " + obj.getTableName();
            else if (view != null && view_attributes.indexOf(obj.getTableName()
                + ".") > -1)
                rtn += ", " + obj.getTableName();
        }

        return rtn;
    }

    /**
     * Gets the BusinessObjects linked to this BusinessObject for
     * complex retrievals.
     *
     * @return Enumeration of BusinessObjects
     */
    public Enumeration getBusinessObjects()
    {
        return businessObjects.elements();
    }

    /**
     * Returns the string values of all properties, tab separated.
     *
     * @return String
     */
    public String listValues()
    {
        // Values are joined with tabs in key order and end with a newline.
        String list = "";
        Enumeration pr = properties.keys();
        while (pr.hasMoreElements())
        {
            String key = (String) pr.nextElement();
            if (!list.equals(""))
            {
                list += "\t";
            }
            list += getStringValue(key);

        }
        return list + "\n";
    }

    /**
     * THis will move the pointer to the next BusinessObject from the prior
     * select.
     *
     * @return this if the next BusinessObject was there, null otherwise
     */
    public BusinessObject next() throws BusinessObjectException
    {
        // Reads the following row of gResults into the same attributes, in the column order
        // retrieve used, and returns this. At the end of the rows it closes the statement, drops
        // gResults and returns null, so callers loop with do { ... } while (next() != null) after
        // a successful retrieve.
        logBenchmark("next");
        boolean found = false;

        if (gResults != null)
        {
            try
            {
       
                int cols = 1;
                if (gResults.next())
                {
                    found = true;
                    if (view != null)
                    {
                        // HERE JUST BRING BACK WHATS IN THE VIEW
                        Enumeration viewKeys = view.getAttributes();
                        while (viewKeys.hasMoreElements())
                        {
                            String viewKey = (String) viewKeys.nextElement();
                            viewKey = convertKeyFromView(viewKey);
                            Object o = getPropertyAttribute(viewKey);
                            if (o != null)
                            {
                                String value = gResults.getString(cols++);
                                setRetrievedValue(viewKey, value);
                            }
                        }
                    }
                    else
                    {

                        Enumeration prop = properties.keys();
                        while (prop.hasMoreElements())
                        {
                            String key = prop.nextElement().toString();
                            if (view != null)
                            {
                                String viewKey = convertKeyForView(key, true);
                                if (!view.isAttribute(viewKey)) continue;
                            }
                            if (cols > properties.size()) break;
                            setRetrievedValue(key, gResults.getString(cols));
                            cols++;
                        }
                    }
                }
            }
            catch (SQLException sqe)
            {
                closeStatement();
                logException("next()", sqe);
                throw new BusinessObjectException(
                    "ERROR next() " + sqe.toString());
            }
            catch (Exception e)
            {
                closeStatement();
                logException("next()", e);
                throw new BusinessObjectException(
                    "ERROR next() " + e.toString());
            }
        }

        if (!found)
        {
            try
            {
                // With gResults gone, later next() calls return null at once until a new retrieve.
                gResults = null;
                if (preparedStatement != null)
                {
                    preparedStatement.close();
                    preparedStatement = null;
                }
                if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject FINISHED: " + System.currentTimeMillis() + " " + Thread.currentThread().toString());
            }
            catch (SQLException e) {}
            return null;
        }
        else
            return this;
    }

    /**
     * This method returns the BusinessObjectView that is currently clients
     * to this business object.
     *
     * @return the view
     */
    public BusinessObjectView getView()
    {
        return view;
    }

    /**
     * <p>Sets a view that limits the attributes this business object works
     * with. For example, with a table of 25 columns where a select is needed
     * on 3 of them, <code>setView()</code> allows you to do this.</p>
     *
     * <p>If <code>retrieve</code> or <code>save</code> were invoked after setting
     * the <code>View</code> of this BusinessObject, their respective operations
     * will occur for only those Attributes.<p>
     *
     * @param pView the view
     */
    public void setView(BusinessObjectView pView)
    {
        // View attribute names are compared after convertKeyForView, so for type 35 they are
        // written without the schema.
        view = pView;
    }

    public void removeView()
    {
        view = null;
    }

    /**
     * Only type 35 changes keys, dropping the text up to the first dot: "S.emp.id" becomes
     * "emp.id" and table "S.emp" becomes "emp". A column key with one dot, such as "emp.id", loses
     * its first part too and becomes "id".
     */
    private String convertKeyForView(String pKey, boolean pIsColumn)
    {
        if (connectionType == 35)
        {
            int index1 = pKey.indexOf(".");
            int index2 = pKey.indexOf(".", index1 + 1);
            if (pIsColumn && index1 != -1 && index2 != -1)
            {
                pKey = pKey.substring(index1 + 1);
            }
            else if (index1 != -1)
            {
                pKey = pKey.substring(index1 + 1);
            }
        }

        return pKey;
    }

    /**
     * Reverse of convertKeyForView for type 35 columns: prefixes the schema, e.g. "emp.id" with
     * schema S gives "S.emp.id"; other types return the key unchanged.
     */
    private String convertKeyFromView(String pKey)
    {
        if (connectionType == 35)
        {
            return getSchema() + "." + pKey;
        }
        return pKey;

    }

    /**
     * Type 20 uses the local to_date formatter; every other type delegates to BusinessObjectUtil.
     */
    String formatY2KDate(String date)
    {
        if(connectionType == 20)
            return formatY2KDateOracle(date);
        return BusinessObjectUtil.formatY2KDate(date);
    }

    /**
     * With the schema requested, or for any type but 35, returns the live table itself. For type
     * 35 without the schema it builds a new ordered table whose keys drop their first part when
     * they hold at least two dots, sharing the same value objects.
     */
    private Hashtable getProperties(boolean pIsSchemaIncluded)
    {
        if (pIsSchemaIncluded)
            return properties;

        if (getConnectionType() == 35)
        {
            OrderedHashtable newProperties = new OrderedHashtable();
            Enumeration en = properties.keys();
            while (en.hasMoreElements())
            {
                 String key = (String) en.nextElement();
                 BusinessObjectValue value =
                 (BusinessObjectValue) properties.get(key);

                 int index1 = key.indexOf(".");
                 int index2 = key.indexOf(".", index1 + 1);
                 if (index1 != -1 && index2 != -1)
                     key = key.substring(index1 + 1);
                 newProperties.put(key, value);
            }
            return newProperties;
        }
        else
            return properties;
    }

    /**
     * Putting into the returned table changes this object's attributes, except for type 35, where
     * the table is a copy whose values are still shared.
     */
    public Hashtable getProperties()
    {
        return getProperties(false);
    }

    /**
     * Sets a criteria on the attribute.
     *
     * @param lhs_attribute The attribute to compare
     * @param operator The operator, not all methods allows all operators
     */
    public void setCriteria(String lhs_attribute, int operator)
    {
        // This and the other attribute-based setCriteria forms ignore unknown attributes without
        // error.
        BusinessObjectValue lhs =
            (BusinessObjectValue) getValue(lhs_attribute);
        if (lhs != null)
        {
            lhs.setCriteria(lhs_attribute, operator);
        }
    }

    /**
     * Sets a criteria comparing the attribute with another value.
     *
     * @param lhs_attribute The attribute to compare
     * @param pOperator The operator, not all methods allows all operators
     * @param rhs_attribute The attribute to compare
     */
    public void setCriteria(String lhs_attribute, int pOperator, BusinessObjectValue rhs_attribute)
    {
        // The right-hand value takes the left attribute's name (schema-adjusted for functions),
        // the operator, and the left attribute's SQL type and length, so it is bound like the
        // column it is compared with.
        BusinessObjectValue lhs = (BusinessObjectValue) getPropertyAttribute(
            lhs_attribute);

        if (lhs != null)
        {    
            if (rhs_attribute instanceof BusinessObjectValueFunction)
                rhs_attribute.name = adjustTableName(lhs_attribute);
            else
                rhs_attribute.name = lhs.name;
            rhs_attribute.operator = pOperator;
            rhs_attribute.setSQLType(lhs.getSQLType());
            rhs_attribute.setSQLLength(lhs.getSQLLength());
            lhs.setCriteria(adjustTableName(lhs_attribute), pOperator, rhs_attribute);
        }
    }

    /**
     * Sets a criteria comparing the attribute with a value.
     *
     * @param lhs_attribute The attribute to compare
     * @param operator The operator, not all methods allows all operators
     * @param rhs_value The value
     */
    public void setCriteria(String lhs_attribute, int operator,
        String rhs_value)
    {
        // The attribute name is schema-adjusted before being passed on, matching how keys are
        // stored.
        BusinessObjectValue lhs = (BusinessObjectValue) getPropertyAttribute(
            lhs_attribute);
        if (lhs != null)
        {
            lhs.setCriteria(adjustTableName(lhs_attribute), operator, rhs_value);
        }
    }

    /**
     * Sets a criteria on the attribute combined with the given boolean operator.
     *
     * @param or_bool the boolean operator
     * @param lhs_attribute The attribute to compare
     * @param operator The operator, not all methods allows all operators
     */
    public void setCriteria(int or_bool, String lhs_attribute, int operator)
    {
        // The name is passed on as given, not schema-adjusted, unlike the two forms above.
        BusinessObjectValue lhs =
            (BusinessObjectValue) getValue(lhs_attribute);
        if (lhs != null)
        {
            lhs.setCriteria(or_bool, lhs_attribute, operator);
        }
    }

    /**
     * Not supported; does nothing.
     *
     * @param or_bool the boolean operator
     * @param lhs_attribute The attribute to compare
     * @param operator The operator
     * @param rhs_attribute The attribute to compare
     */
    public void setCriteria(int or_bool, String lhs_attribute, int operator,
        BusinessObjectValue rhs_attribute)
    {

    }

    /**
     * Sets a criteria comparing the attribute with a value, combined with
     * the given boolean operator.
     *
     * @param or_bool the boolean operator
     * @param lhs_attribute The attribute to compare
     * @param operator The operator, not all methods allows all operators
     * @param rhs_value The value
     */
    public void setCriteria(int or_bool, String lhs_attribute, int operator,
        String rhs_value)
    {
        BusinessObjectValue lhs =
            (BusinessObjectValue) getValue(lhs_attribute);
        if (lhs != null)
        {
            lhs.setCriteria(or_bool, lhs_attribute, operator, rhs_value);
        }
    }

    /**
     * Sets the criteria to null.
     *
     * @param attribute attribute to clear
     */
    public void clearCriteria(String attribute)
    {
        BusinessObjectValue boc = (BusinessObjectValue) getValue(attribute);
        if (boc != null)
        {
            boc.clearCriteria();
        }
    }

    /**
     * Sets all of the criteria to null.
     */
    public void clearCriteria()
    {
        // Clears criteria on every attribute, including those outside the view.
        Enumeration bocs = properties.elements();
        while (bocs.hasMoreElements())
        {
            BusinessObjectValue bv = (BusinessObjectValue) bocs.nextElement();
            if (bv != null)
            {
                bv.clearCriteria();
            }

        }
    }

    /**
     * Keys are the stored property keys; the view filter compares the converted key, so for type
     * 35 the view holds names without the schema.
     */
    public Map getMap()
    {
        HashMap map = new HashMap(properties.size());
        Enumeration prop = properties.keys();
        while (prop.hasMoreElements())
        {
            String key = (String) prop.nextElement();
            String viewKey = convertKeyForView(key, true);
            if (view != null && !view.isAttribute(viewKey)) continue;
            map.put(key, getStringValue(key));
        }
        return map;
    }

    /**
     * Keys come from getProperties(), so for type 35 they lack the schema; this object's setValue
     * still finds them through getPropertyAttribute's schema retry. Every copied value is marked
     * changed.
     */
    public void copyFrom(BusinessObject object) throws BusinessObjectException
    {
        Enumeration prop = getProperties().keys();
        while (prop.hasMoreElements())
        {
            String key = (String) prop.nextElement();
            if (view != null && !view.isAttribute(key)) continue;
            setValue(key, object.getStringValue(key));
        }
    }

    /**
     * Only keys present in the table are copied; String[] values go to the side table read by
     * getStringValues, and any other value must be a String or the cast throws ClassCastException.
     */
    public void copyFrom(java.util.Hashtable object) throws BusinessObjectException
    {
        Enumeration prop = getProperties().keys();
        while (prop.hasMoreElements())
        {
            String key = (String) prop.nextElement();
            if (view != null && !view.isAttribute(key)) continue;
            Object o = object.get(key);
            if (o == null) continue;
            else
            {
                if (o instanceof String[])
                {
                    String[] s = (String[])o;
                    setValue(key, s);
                }
                else
                    setValue(key, (String)o);
            }
        }
    }

    /**
     * Same rules as the Hashtable form, for any Map.
     */
    public void copyFrom(java.util.Map object) throws BusinessObjectException
    {
        Enumeration prop = getProperties().keys();
        while (prop.hasMoreElements())
        {
            String key = (String) prop.nextElement();
            if (view != null && !view.isAttribute(key)) continue;
            Object o = object.get(key);
            if (o == null) continue;
            else
            {
                if (o instanceof String[])
                {
                    String[] s = (String[])o;
                    setValue(key, s);
                }
                else
                    setValue(key, (String)o);
            }
        }
    }

    public void setDistinct(boolean distinct)
    {
        this.distinct = distinct;
    }

    /**
     * For example items "S.emp.name" and "S.emp.id desc" give " ORDER BY S.emp.name , S.emp.id
     * desc".
     */
    private String getOrderByClause()
    {
        String order_by_clause = "";

        for (int i = 0; i < order_by_array.size(); i++)
        {

            if (i == 0)
            {
                order_by_clause += " ORDER BY " +
                    order_by_array.elementAt(i);
            }
            else
            {
                order_by_clause += " , " +  
                    order_by_array.elementAt(i);
            }
        }
        return order_by_clause;

    }

    /**
     * Resets both the item list and each attribute's order_by flag, so setOrderBy(String...) can
     * add the same columns again; for type 35 the flags are reached through the copied table,
     * whose values are the same objects.
     */
    public void clearOrderBy()
    {
        order_by_array = new Vector(2);
        Hashtable hProperties = getProperties();
        Enumeration en = hProperties.elements();
        while (en.hasMoreElements())
        {
            BusinessObjectValue bov = (BusinessObjectValue)en.nextElement();
            bov.setOrderBy(false);
        }
    }
    
    /**
     * Return the properties in an Enumeration;
     *
     * @return Enumeration
     */
    public Enumeration getPropertyKeys()
    {
        return getProperties().keys();
    }

    /**
     * Format input text into valid XML, optionally escaping the '^' delimiter
     *
     * @param s the text
     * @param delim whether to escape '^'
     *
     * @return the escaped text
     */
    private static String formatXmlText(String s, boolean delim)
    {
        // Escapes &, <, > and the apostrophe as entities, and with delim also '^' as &#94;,
        // because compact output uses '^' between cells; null becomes "". E.g. "a^b<c" gives
        // "a&#94;b&lt;c".
        if (s == null)
            return "";

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            if (ch == '&')
            {
                buffer.append("&amp;");
            }
            else
                if (ch == '<')
                {
                    buffer.append("&lt;");
                }
                else
                    if (ch == '>')
                    {
                        buffer.append("&gt;");
                    }
                    else if (ch == '\'')
                    {
                        buffer.append("&apos;");
                    }
                    else if (delim && ch == '^')
                    {
                        buffer.append("&#94;");
                    }
                    else
                    {
                        buffer.append(ch);
                    }
        }
        return buffer.toString();
    }

    /**
     * Format input text into valid XML
     *
     * @param s the text
     *
     * @return the escaped text
     */
    private static String formatXmlText(String s)
    {
        // Same escaping without the '^' rule; the double quote is left as is.
        if (s == null)
            return "";

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            if (ch == '&')
            {
                buffer.append("&amp;");
            }
            else
                if (ch == '<')
                {
                    buffer.append("&lt;");
                }
                else
                    if (ch == '>')
                    {
                        buffer.append("&gt;");
                    }
                    else if (ch == '\'')
                    {
                        buffer.append("&apos;");
                    }
                    else
                    {
                        buffer.append(ch);
                    }
        }
        return buffer.toString();
    }
    /**
     * 2 selects the compact <r> row format in writeResultSet; any other value writes numbered
     * <row> and <column> elements.
     */
    private int xmlMessageType = 1;

    /**
     * Loads every row with getSelectList before writing, so maximumLength reflects the longest
     * value retrieved; then writes the metadata and one <row> per list element, reading and
     * XML-escaping each cell with getStringValue.
     */
    public String getXml(String id) throws BusinessObjectException
    {
        int columnid = 1;
        List cols = new java.util.LinkedList();
        StringBuffer buffer = new StringBuffer();
        java.util.Vector results = getSelectList();
        buffer.append("<resultSet id=\"" + id + "\">" + "\n");
        buffer.append("<metaData>\n");
        java.util.Enumeration keys = null;
        if (view != null)
            keys = view.getAttributes();
        else
            keys = getProperties(true).keys();
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            if (view != null)
                key = convertKeyFromView(key);

            cols.add(cols.size(), key);
            int maxlen = getMeta().getMaxSize(key);
            BusinessObjectValue val = (BusinessObjectValue) getValue(key);
            buffer.append("<column id=\"" + columnid++ + "\">" + "\n");
            buffer.append("<name>" + key + "</name>" + "\n");
            buffer.append("<label>" + key + "</label>" + "\n");
            buffer.append("<typeName>" + val.type + "</typeName>" + "\n");
            buffer.append("<type>" + val.type + "</type>" + "\n");

            buffer.append("<minimumLength>0</minimumLength>\n");
            buffer.append("<maximumLength>" + maxlen + "</maximumLength>" + "\n");
            buffer.append("</column>\n");
        }
        buffer.append("</metaData>\n");
        for (int i = 0; i < results.size(); i++)
        {
            BusinessObject obj = (BusinessObject) results.elementAt(i);
            buffer.append("<row id=\"" + (i + 1) + "\">" + "\n");
            for (int index = 0; index < cols.size(); index++)
            {
                buffer.append("<column id=\"" + (index + 1) + "\">" +
                        formatXmlText(obj.getStringValue((String) cols.get(index))) + "</column>" + "\n");
            }
            buffer.append("</row>\n");
        }
        buffer.append("</resultSet>\n");
        return buffer.toString();
    }

    public void setXMLMessageType(int type)
    {
        xmlMessageType = type;
    }

    /**
     * Runs retrieve first and returns its result, then writes the column metadata; only keys that
     * resolve to a property are listed and added to cols, which fixes the cell order for
     * writeResultSet.
     */
    private boolean writeMeta(java.util.List cols, java.io.Writer pWriter) throws BusinessObjectException
    {
        try
        {
            int columnid = 1;

            boolean retrievex = retrieve();

            pWriter.write("<metaData>\n");
            pWriter.write("<schema>" + getSchema() + "</schema>\n");

            java.util.Enumeration keys = null;
            if (getView() != null)
                keys = getView().getAttributes();
            else
                keys = getProperties(true).keys();
            while (keys.hasMoreElements())
            {
                String key = (String) keys.nextElement();
                if(getPropertyAttribute(key) == null) continue;
                cols.add(cols.size(), key);
                BusinessObjectValue val = (BusinessObjectValue) getValue(key);
                pWriter.write("<column id=\"" + columnid++ + "\">");
                pWriter.write("<name>" + key + "</name>");
                pWriter.write("<type>" + val.type + "</type>");
                pWriter.write("</column>\n");
            }
            pWriter.write("</metaData>\n");

            return retrievex;
        }
        catch (Exception e)
        {
            logException("writeMeta("+pWriter+")", e);
            throw new BusinessObjectException("writeMeta : " + e);
        }
    }

    /**
     * Starts on the row retrieve already loaded and walks the rest with next(), so it must only
     * run after a retrieve that returned true. Format 2 writes each row as <r>cell^cell</r>;
     * otherwise rows and columns are numbered from 1.
     */
    private void writeResultSet(Object[] keyarray, java.io.Writer pWriter) throws BusinessObjectException
    {
        try
        {
            if (xmlMessageType == 2)
            {
                do
                {
                    pWriter.write("<r>");
                    String separator = "";
                    for (int j = 0; j < keyarray.length; j++)
                    {
                        // Encoding is applied after escaping, so the encoded text is what ends up
                        // in the document.
                        if(useEncryption)
                            pWriter.write(separator + JLinkCryptology.encode(formatXmlText(getStringValue((String) keyarray[j]), true)));
                        else
                            pWriter.write(separator + formatXmlText(getStringValue((String) keyarray[j]), true));
                        separator = "^";
                    }
                    pWriter.write("</r>");
                }
                while (next() != null);
            }
            else
            {
                int i = 0;
                do
                {
                    pWriter.write("<row id=\"" + (i + 1) + "\">\n");
                    for (int j = 0; j < keyarray.length; j++)
                    {
                        pWriter.write("<column id=\"" + (j + 1) + "\">");
                        if(useEncryption)
                            pWriter.write(JLinkCryptology.encode(formatXmlText(getStringValue((String) keyarray[j]))));
                        else
                            pWriter.write(formatXmlText(getStringValue((String) keyarray[j])));
                        pWriter.write("</column>\n");
                    }
                    pWriter.write("</row>\n");
                    i++;

                }
                while (next() != null);
            }
        }
        catch (Exception e)
        {
            logException("writeResultSet("+pWriter+")", e);
            throw new BusinessObjectException("writeResultSet : " + e);
        }
    }

    /**
     * Write XML to a Writer( StringWriter etc. )
     *
     * @param pID the result set id
     * @param pWriter the writer to write to
     */
    public void writeXML(String pID, java.io.Writer pWriter) throws BusinessObjectException
    {
        // Metadata is always written; the <resultSet> element follows only when retrieve found a
        // row, so an empty result gives metadata alone.
        if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject writeXML STARTING: " + System.currentTimeMillis() + " " + Thread.currentThread().toString());
        java.util.List cols = new java.util.LinkedList();

        try
        {
            boolean retrievex = writeMeta(cols, pWriter);
            Object[] keyarray = cols.toArray();

            if (retrievex)
            {
                if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject 1 : " + System.currentTimeMillis() + " " + Thread.currentThread().toString());
                pWriter.write("<resultSet id=\"" + pID + "\">\n");
                if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject 2 : " + System.currentTimeMillis() + " " + Thread.currentThread().toString());
                writeResultSet(keyarray, pWriter);
                if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject 3 : " + System.currentTimeMillis() + " " + Thread.currentThread().toString());
                pWriter.write("</resultSet>\n");
                if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject 4 : " + System.currentTimeMillis() + " " + Thread.currentThread().toString());
            }
            if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject 5 : " + System.currentTimeMillis() + " " + Thread.currentThread().toString());
        }
        catch (Exception e)
        {
            logException("writeXML("+pID+","+pWriter+")", e);
            throw new BusinessObjectException("writeXML : " + e);
        }
        if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject writeXML FINISHED: " + System.currentTimeMillis() + " " + Thread.currentThread().toString());

    }

    /**
     * Set criteria type Equals and offer either another attribute or a value.
     * Attribute to compare can be any variable that is in this business object.
     * Value array - of values. Builds an IN or NOT IN where clause
     *
     * @param lhs_attribute The attribute to compare
     * @param operator The operator, not all methods allows all operators
     *     IN_CLAUSE - Builds an IN where clause
     *     NOT_IN_CLAUSE - Builds a NOT IN where clause
     *     BETWEEN - Builds a x BETWEEN rhs_values[0] and rhs_values[1] where clause
     * @param rhs_values Array of values to match agains.
     *                  if operator is BETWEEN, array needs to be = 2.
     */
    public void setCriteria(String lhs_attribute, int operator,
        String[] rhs_values) throws BusinessObjectException
    {
        // Only operators 101, 102 and 17 are accepted, and 17 needs exactly two values; both
        // checks run before the attribute is looked up, so operator 17 with three values throws
        // even for an unknown attribute.
        if (operator != 101 &&
            operator != 102 &&
            operator != 17)
        {
            throw new BusinessObjectException(
                "setCriteria(String lhs_attribute, int operator, String[] rhs_values) must use operator of BusinessObjectCriteria.IN_CLAUSE, BusinessObjectCriteria.NOT_IN_CLAUSE, or BusinessObjectCriteria.BETWEEN");
        }
        else
        if (operator == 17 && rhs_values.length != 2)
            {
                throw new BusinessObjectException(
                    "setCriteria(String lhs_attribute, int operator, String[] rhs_values) when using the BusinessObjectCriteria.BETWEEN you must supply two items in the rhs_values String array.  Currently it has a length of '" +
                    rhs_values.length + "';");

            }

        BusinessObjectValue lhs =
            (BusinessObjectValue) getPropertyAttribute(lhs_attribute);
        if (lhs != null)
        {
            lhs.setCriteria(lhs_attribute, operator, rhs_values);
        }
    }

    /**
     * Not supported; the criteria is not applied.
     *
     * @param or_bool the boolean operator
     * @param lhs_attribute The attribute to compare
     * @param operator The operator
     * @param rhs_values Array of values
     */
    public void setCriteria(int or_bool, String lhs_attribute, int operator,
        String[] rhs_values) throws BusinessObjectException
    {
        BusinessObjectValue lhs =
            (BusinessObjectValue) getPropertyAttribute(lhs_attribute);
    }

    /**
     * @param attribute a key
     * @return null
     */
    public List getList(String attribute)
    {
        return null;
    }

    /**
     * <p>Not supported; does nothing.</p>
     *
     * @param criteria
     */
    public void setCriteria(BusinessObjectCriteria criteria)
    {

    }

    /**
     * <p>Not supported; does nothing.</p>
     *
     * @param or_bool
     * @param criteria
     */
    public void setCriteria(int or_bool, BusinessObjectCriteria criteria)
    {

    }

    /**
     * <p>Not supported; does nothing.</p>
     *
     * @param property
     * @param attribute
     * @param value
     */
    public void setValue(String property, String attribute, BusinessObjectFunction value) throws BusinessObjectException
    {

    }
    /**
     * true means statements run; a WriteSQLToFileAndDoNotExecute value passed to setValue turns it
     * false, after which retrieve, save, update and delete only log their SQL.
     */
    protected boolean isExecuted = true;
    /**
     * Audit channel that logSQL writes statement text to.
     */
    protected String sqlFileToWriteTo = "jlink.BusinessObjectSQL";
    /**
     * <p>Not supported; always returns null.</p>
     *
     * @param identifier the function identifier
     * @param column the column to use
     */
    public String getFunction(int identifier, String column)
    {
        return null;
    }

    public void setCriteria(int or_bool, String lhs_attribute, int operator,
        String sub_attribute, BusinessObject rhs_attribute)
        throws BusinessObjectException
    {
        // Turns the attribute into a sub-select criterion: it is typed NUM, flagged changed,
        // primary key and subquery, and its value becomes the other object's parenthesised
        // sub-select. Being a key, it also ends the "no key yet" state in setWhereClause, so
        // update and delete accept it.
        BusinessObjectValue obj = (BusinessObjectValue) getPropertyAttribute(
            lhs_attribute);
        if (obj == null)
        {
            throw new BusinessObjectException(
                "setCriteria() :" + lhs_attribute +
                " is not an attribute, check constructor.");
        }
        obj.setType("NUM");
        obj.changed = true;
        obj.primary_key = true;
        obj.isSubQuery = true;
        obj.value = rhs_attribute.getSubSelectQuery(sub_attribute);
        obj.setCriteria(or_bool, lhs_attribute, operator);
    }

    /**
     * Sets a criteria comparing the attribute with a sub select query built
     * from another BusinessObject.
     *
     * @param lhs_attribute The attribute to compare
     * @param operator The operator, not all methods allows all operators
     * @param sub_attribute the attribute selected in the sub query
     * @param rhs_attribute the BusinessObject building the sub query
     */
    public void setCriteria(String lhs_attribute, int operator,
        String sub_attribute, BusinessObject rhs_attribute)
        throws BusinessObjectException
    {
        // Delegates with boolean operator code 15.
        setCriteria(15, lhs_attribute, operator,
            sub_attribute, rhs_attribute);
    }

    /**
     * <p>This sets the attribute's value to a sub select query built from
     * another BusinessObject with <code>getSubSelectQuery</code>. The
     * attribute is also marked as a primary key.</p>
     *
     * @param lhs_attribute attribute of BusinessObject
     * @param sub_attribute attribute or BusinessObject
     * @param rhs_attribute instance of user defined BusinessObject
     */
    public void setValue(String lhs_attribute, String sub_attribute,
        BusinessObject rhs_attribute) throws BusinessObjectException
    {
        // Unlike the setCriteria form, no operator is set here, so the sub-select stands as the
        // attribute's value.
        BusinessObjectValue obj = (BusinessObjectValue) getPropertyAttribute(
            lhs_attribute);
        if (obj == null)
        {
            throw new BusinessObjectException(
                "setValue() :" + lhs_attribute +
                " is not an attribute, check constructor.");
        }
        obj.setType("NUM");
        obj.changed = true;
        obj.primary_key = true;
        obj.isSubQuery = true;
        obj.value = rhs_attribute.getSubSelectQuery(sub_attribute);
    }

    /**
     * <p>Find the ResultSetMetaData, find how many columns are in it.</p>
     * <p>It must be called after <code>retrieve()</code>.</p>
     *
     * @return number of columns
     */
    public int getColumnCount() throws BusinessObjectException
    {
        // next() nulls gResults at the end of the rows, so after the last row this throws the same
        // "called before retrieve" message.
        try
        {
            if (gResults == null) throw new BusinessObjectException(
                "The getColumnCount() method was called before the retrieve() method.");
            ResultSetMetaData rsmd = gResults.getMetaData();
            return rsmd.getColumnCount();
        }
        catch (SQLException e)
        {
            logException("getColumnCount()", e);
            throw new BusinessObjectException(e.toString());
        }
    }

    /**
     *
     * @param property
     * @return the property itself
     * @throws BusinessObjectException
     */
    public String getColumnLabel(String property) throws BusinessObjectException
    {
        return property;
    }

    /**
     * <p>Returns the "table.column" names of the columns in the result set.</p>
     *
     * <p>This must be called after <code>retrieve()</code></p>
     *
     * @return string array of column properties
     * @throws BusinessObjectException
     */
    public String[] getColumnProperties() throws BusinessObjectException
    {
        // Unlike getColumnCount it does not check gResults, so a call before retrieve throws
        // NullPointerException inside the try rather than BusinessObjectException. Names are
        // lower-cased for type 35.
        try
        {
            ResultSetMetaData rsmd = gResults.getMetaData();
            String[] columnProperties = new String[rsmd.getColumnCount()];
            for (int i = 1; i <= rsmd.getColumnCount(); i++)
            {
                String tableName = rsmd.getTableName(i);
                String columnName = rsmd.getColumnName(i);
                if (connectionType == 35)
                {
                    tableName = tableName.toLowerCase();
                    columnName = columnName.toLowerCase();
                }
                columnProperties[i - 1] =
                    tableName + "." + columnName;
            }
            return columnProperties;
        }
        catch (SQLException e)
        {
            logException("getColumnProperties()", e);
            throw new BusinessObjectException(e.toString());
        }
    }

    /**
     *
     * @param property
     * @return int the SQL Type
     * @throws BusinessObjectException
     */
    public int getColumnType(String property) throws BusinessObjectException
    {
        // Compares exactly against "table.column" built from the metadata, lower-cased for type
        // 35.
        try
        {
            if (gResults != null)
            {
                ResultSetMetaData rsmd = gResults.getMetaData();
                for (int i = 1; i <= rsmd.getColumnCount(); i++)
                {
                    String tableName = rsmd.getTableName(i);
                    String columnName = rsmd.getColumnName(i);
                    if (connectionType == 35)
                    {
                        tableName = tableName.toLowerCase();
                        columnName = columnName.toLowerCase();
                    }
                    if ((tableName + "." + columnName).equals(property))
                        return rsmd.getColumnType(i);
                }
                throw new BusinessObjectException(
                "Property " + property + " was not found while running the getColumnType() method.");
            }
            throw new BusinessObjectException("The getColumnType() method was called before the retrieve() method.");
        }
        catch (SQLException e)
        {
            logException("getColumnType("+property+")", e);
            throw new BusinessObjectException(e.toString());
        }
    }

    /**
     * Method returns the column display size of the specified property key
     * @param property
     * @return int a the column display size
     * @throws BusinessObjectException
     */
    public int getColumnDisplaySize(String property) throws BusinessObjectException
    {
        // Case-insensitive, unlike getColumnType, so "EMP.ID" matches a column reported as emp.id.
        try
        {
            if (gResults != null)
            {
                ResultSetMetaData rsmd = gResults.getMetaData();
                for (int i = 1; i <= rsmd.getColumnCount(); i++)
                {
                    String tableName = rsmd.getTableName(i).toLowerCase();
                    String columnName = rsmd.getColumnName(i).toLowerCase();
                    String columnRef = tableName + "." + columnName;
                    if (columnRef.equalsIgnoreCase(property))
                        return rsmd.getColumnDisplaySize(i);
                }
                throw new BusinessObjectException("Property " + property + " was not found while running the getColumnDisplaySize() method.");
            }
            throw new BusinessObjectException("The getColumnDisplaySize() method was called before the retrieve() method.");
        }
        catch (SQLException e)
        {
            logException("getColumnDisplaySize("+property+")", e);
            throw new BusinessObjectException(e.toString());
        }
    }

    /**
     * One select-list item: its SQL text and whether it is masked, in which case
     * getPreparedSelectQuery selects '' in its place so column positions stay aligned with the
     * reading loops.
     */
    class Selector
    {
        private String sql = null;

        private boolean mask = false;
        public Selector(String sql)
        {
            this.sql = sql;
        }

        public Selector(String sql, boolean mask)
        {
            this.sql = sql;
            this.mask = mask;
        }

        public void setMask(boolean mask)
        {
            this.mask = mask;
        }

        public boolean isMasked()
        {
            return mask;
        }

        public String toString()
        {
            return sql;
        }
    }
    
    /**
     * Masked attributes are selected as '' and left out of INSERT and UPDATE statements.
     */
    public void setAllMasked(boolean pIsMasked)
    {
        Hashtable hProperties = getProperties();
        Enumeration en = hProperties.elements();
        while (en.hasMoreElements())
        {
            BusinessObjectValue bov = (BusinessObjectValue)en.nextElement();
            bov.setMasked(pIsMasked);
        }
    }
    
    /**
     * This and the single-attribute getters and setters below throw NullPointerException for an
     * unknown attribute.
     */
    public void setMasked(String pAttribute, boolean pIsMasked)
    {
        BusinessObjectValue bov = (BusinessObjectValue)getValue(pAttribute);
        bov.setMasked(pIsMasked);
        
    }
    
    public boolean getMasked(String pAttribute)
    {
        BusinessObjectValue bov = (BusinessObjectValue)getValue(pAttribute);
        return bov.getMasked();
        
    }
    
    /**
     * Trimming is applied when getStringValue reads the value, and so also in equals, getMap and
     * the XML output.
     */
    public void setAllTrimmed(boolean pIsTrimmed)
    {
        Hashtable hProperties = getProperties();
        Enumeration en = hProperties.elements();
        while (en.hasMoreElements())
        {
            BusinessObjectValue bov = (BusinessObjectValue)en.nextElement();
            bov.setTrimmed(pIsTrimmed);
        }
    }
    
    public void setTrimmed(String pAttribute, boolean pIsTrimmed)
    {
        BusinessObjectValue bov = (BusinessObjectValue)getValue(pAttribute);
        bov.setTrimmed(pIsTrimmed);
        
    }
    
    public boolean getTrimmed(String pAttribute)
    {
        BusinessObjectValue bov = (BusinessObjectValue)getValue(pAttribute);  
        return bov.getTrimmed();
        
    }



    /**
     * Milliseconds spent in the last executeQuery or executeUpdate; -1 until one has run.
     */
    private long db_time = -1;
    
    public long getLastDbExecutionTime()
    {
        return db_time;
    }
    
    /**
     * Borrows a pooled connection under this object's toString() key when an alias is set and none
     * is held; for pooled connections it follows a proxy alias, then refreshes connectionType,
     * isMySQL and, for types 30 and 35, the schema. Operations call it before building SQL because
     * adjustTableName and the builders read these fields.
     */
    private void setupConnection() throws BusinessObjectException
    {
        try
        {
            if (database_alias != null && conn == null)
            {
                if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject getPooledConnection STARTING: " + System.currentTimeMillis() + " " + Thread.currentThread().toString());
                conn = DBConnectionManagerPC.getPooledConnection(database_alias, toString());
                if (debug) JLinkAudit.audit("jlink.ServiceStressTest","BusinessObject getPooledConnection FINISHED: " + System.currentTimeMillis() + " " + Thread.currentThread().toString());
            }
            if (conn != null && conn instanceof DBPooledConnection)
            {
                if (((DBPooledConnection) conn).getProxyAlias() != null)
                {
                    // Releases the first connection before borrowing from the proxy alias; both
                    // use the same toString() key that every finally block releases.
                    DBConnectionManagerPC.closePooledConnections(
                        toString());
                    conn = DBConnectionManagerPC.getPooledConnection(
                        ((DBPooledConnection) conn).getProxyAlias(),
                        toString());
                }

                ((DBPooledConnection) conn).setDB(((DBPooledConnection) conn).getDB());
                connectionType = ((DBPooledConnection) conn).getType();
                isMySQL = ((DBPooledConnection) conn).isMySQL();
                if (connectionType == 35)
                {
                    setSchemaName(((DBPooledConnection) conn).getDB());
                }
                else
                if (connectionType == 30)
                {
                    // Type 30 reads the schema from the "schema" system property; a null property
                    // leaves the schema unchanged.
                    setSchemaName(System.getProperty("schema"));
                }
            }
        }
        catch (Exception dbcp)
        {
            logException("setupConnection( "+table_name+", "+view+")", dbcp);
            // On failure a pooled connection is disconnected rather than handed back.
            if (conn != null && conn instanceof DBPooledConnection)
                ((DBPooledConnection) conn).disconnect();
            throw new BusinessObjectException("ERROR retrieve(), pooled connection " + dbcp);

        }
    }


    /**
     * Records the prepared SELECT together with the alias and the attributes in play as an XML
     * block passed to BusinessObjectTemplateManager; only keys that resolve to a property are
     * listed.
     */
    private void createTemplate(String statement)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<BusinessObjectStatementTemplate class=\"" +
                      this.getClass().getName() + "\" hash=\"" + hashCode() + "\" >\n");
        buffer.append("<DBAlias>" + database_alias + "</DBAlias>\n");
        buffer.append("<View>\n");
        java.util.Enumeration keys = null;
        if (getView() != null)
            keys = getView().getAttributes();
        else
            keys = getProperties(true).keys();
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            if(getPropertyAttribute(key) == null) continue;
            buffer.append("<Attribute name=\"" + key + "\" >\n");
        }
        buffer.append("</View>\n");
        buffer.append("<Statement>\n");
        buffer.append(statement);
        buffer.append("</Statement>\n");
        buffer.append("</BusinessObjectStatementTemplate>\n");
        BusinessObjectTemplateManager.addStatement(buffer.toString());

    }
}
