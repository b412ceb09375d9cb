package edu.ucsd.act.db;

import edu.ucsd.act.jlink.JLinkAudit;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class takes a Sybase database connection like:
 * <p>
 * ErrorHandler.setErrorMessage(""); SybaseConnection dbc = new SybaseConnection(login);
 * dbc.connect(); if ( dbc != null ) { dbc.executeSQL( sqlCommand ); result = dbc.getStatusMsg();
 * if(dbc.getStatus()) { <br/>
 * 
 * <pre>
 * ErrorHandler.setErrorMessage(result);
 * }
 * </pre>
 * 
 * <br>
 * <p>
 * 
 * Another way is using the executeSQL method which returns a Vector containing the results
 * separated into discrete Columns and Rows. The column names may be retrieved afterwards with
 * the getColumnNames method.
 * 
 */
public class SybaseConnection implements DBConnection {
  /**
   * Public and also set through setConnection; every query method uses it directly, so it must be
   * non-null before executeSQL, getResultSet or runSQL is called.
   */
  public Connection connection;
  private String url;
  private Login login;

  private String[] columnNames;
  private int columns = 0;
  private boolean error;
  private String message;
  private Enumeration resultRows;

  /**
   * Constructor
   */
  public SybaseConnection() {
  }

  /**
   * Constructor with Login
   * 
   * @param login holds the database connection information
   */
  public SybaseConnection(Login login) {
    this.login = login;
  }

  /**
   * Get the current condition of the database connection. (okay or error)
   * 
   * @return true if the last operation failed, false otherwise
   */
  public boolean getStatus() {
    return error;
  }

  /**
   * Returns the currently held status message of the database operation.
   * 
   * @return String message of status recieved from the database.
   */
  public String getStatusMsg() {
    return message;
  }

  /**
   * Returns the current column positions corresponding to the last data fetched with the execeuSQL
   * method.
   * 
   * @return individual labels for the current columns used by executeSQL
   */
  public String[] getColumnNames() {
    return columnNames;
  }

  /**
   * Method that sets the openned connection to this connection manager (for use with a JNDI
   * connections)
   * 
   * @param connection the openned connection (teypically via JNDI lookup)
   */
  public void setConnection(Connection connection) {
    this.connection = connection;
  }

  /**
   * Method that provides a connection to host DB.
   * 
   * @exception Exception thrown to caller in case of failed attempt to connect or failure to
   *              authenticate
   */
  public void connect() throws Exception {
    JLinkAudit.audit("jlink.SybaseConnection", "using SybaseConnection ...");
    // Example: server "dbhost", port 4100, database "sales" give the URL
    // jdbc:sybase:Tds:dbhost:4100/sales.
    String dbserver = login.getServer() + ":" + login.getPort() + "/" + login.getDB();
    JLinkAudit.audit("jlink.SybaseConnection", "dbserver: " + dbserver);
    url = "jdbc:sybase:Tds:" + dbserver;

    // for connection to Sybase use the following Sybase drivers
    Class.forName("com.sybase.jdbc.SybDriver");

    // Credentials go to the driver as properties, so they never become part of the URL that is
    // audited above.
    Properties props = new Properties();
    props.put("user", login.getUsername());
    props.put("password", login.getPassword());

    JLinkAudit.audit("jlink.SybaseConnection", "connecting...");

    connection = DriverManager.getConnection(url, props);
  }

  /**
   * Method that provide a connection and ascertains if the connection can be successfully
   * established (i.e. if the given userid, db and server are valid). It however disconnect the
   * connection right away after. <br>
   * <p>
   * 
   * 
   * @exception Exception thrown to caller in case of failed attempt to connect or failure to
   *              authenticate
   */
  public void authorize() throws Exception {
    // A bad server, database or login makes connect throw; the null check covers a driver that
    // returns no connection without throwing.
    connect();
    if (connection == null)
      throw new Exception("no connection established: null");
    disconnect();
  }

  /**
   * Closes an open DB connection.
   * 
   * @exception Exception thrown to caller if closing the connection fails
   */
  public void disconnect() throws Exception {
    // Safe to call on an instance that never connected; the field keeps its reference after
    // closing.
    if (connection != null)
      connection.close();
  }

  /**
   * Executes a JDBC SQL statement to the connected database
   * 
   * @param sql query statement to be passed to the DB
   * @return Vector consisting of any response fetched from the target DB, separated by Columns and
   *         rows. If no response was invoked this will return a 0 length vector.
   */
  public Vector executeSQL(String sql) {
    Vector vector = new Vector();
    String columnValue = "";
    Statement statement = null;

    try {

      statement = connection.createStatement();

      error = false;
      message = new String("success");
      // execute returns false for updates and other statements without a result set; the caller
      // then gets an empty vector with status "success".
      if (statement.execute(sql)) {
        ResultSet results = statement.getResultSet();
        ResultSetMetaData meta = results.getMetaData();
        columns = meta.getColumnCount();
        // Reallocated for every query but filled only while rows are read, so a query that returns
        // no rows leaves every entry null.
        columnNames = new String[columns];

        while (results.next()) {
          columnValue = "";
          Hashtable hash = new Hashtable(columns);
          for (int i = 0; i < columns; i++) {
            columnValue = results.getString(i + 1);
            // Hashtable rejects null values, so SQL NULL is stored as a single space and cannot be
            // told apart from a real " ".
            if (columnValue == null)
              columnValue = " ";
            String column = meta.getColumnLabel(i + 1);
            columnNames[i] = column;
            // Columns that share a label collapse into one key, and the later column wins.
            hash.put(column, columnValue);
          }
          vector.addElement(hash);
        }
      }

      return vector;
    } catch (SQLException e) {
      // Rows read before the failure stay in the returned vector, so check getStatus before
      // trusting its contents.
      error = true;
      message = new String("Exception: " + e);
      return vector;
    } finally {
      if (statement != null) {
        try {
          // Closing the statement also closes its result set, so no row can be read from it
          // afterwards.
          statement.close();
        } catch (SQLException e) {
          JLinkAudit.audit("jlink.SybaseConnection", e);
        }
      }
    }
  }

  /**
   * The statement behind the returned set stays open; the caller closes it through
   * results.getStatement(). Returns null when there is no result set or when execution fails.
   */
  public ResultSet getResultSet(String sql) {
    try {

      Statement statement = connection.createStatement();

      if (statement.execute(sql)) {
        ResultSet results = statement.getResultSet();

        ResultSetMetaData meta = results.getMetaData();
        columns = meta.getColumnCount();
        columnNames = new String[columns];

        for (int i = 0; i < columns; i++) {
          columnNames[i] = meta.getColumnLabel(i + 1);
        }
        return results;
      }
      return null;

    } catch (SQLException e) {
      error = true;
      message = new String("Exception: " + e);
      return null;
    }
  }

  public Vector getResultRows(String sql) throws SQLException {
    String[] resultsArray;
    Vector resultsVector = new Vector();
    ResultSet results = getResultSet(sql);
    if (results != null) {

      // Status is reset only when a result set came back, so a statement without one keeps the
      // previous status.
      error = false;
      message = new String("success");

      while (results.next()) {
        resultsArray = new String[columns];
        for (int i = 0; i < columns; i++) {
          String columnValue = results.getString(i + 1);
          if (columnValue == null)
            columnValue = " ";
          resultsArray[i] = columnValue;
        }
        resultsVector.addElement(resultsArray);
      }
      // Reached only when every row was read; an exception from next or getString propagates
      // before this close.
      results.getStatement().close();
    }
    return resultsVector;
  }

  /**
   * Executes a JDBC SQL statement to the connected database and returns all fetched rows as an
   * array of string arrays
   * 
   * @param sql query statement to be passed to the DB
   * @return set of all rows snarfed for the SQL query, or null on failure
   */
  public String[][] runSQL(String sql) {
    try {
      // Execution failures are caught inside getResultSet and come back as a one-cell array; null
      // is returned only when reading rows throws.
      return getResultsArray(getResultRows(sql));
    } catch (SQLException e) {
      error = true;
      message = new String("Exception: " + e);
      return null;
    }
  }

  /**
   * Gets an array of arrays of strings from a vector of string[] of the results of SQL query
   * 
   * @param resultsv the vector to transform
   * @return array with the translated array of arrays of strings
   */
  String[][] getResultsArray(Vector resultsv) {

    int row = 0;
    String[][] rows;
    // Cleared first so that getNext never walks the rows of an earlier query after an empty
    // result.
    resultRows = null;

    if (resultsv != null && resultsv.size() > 0) {
      resultRows = resultsv.elements();
    }

    if (resultRows != null && resultRows.hasMoreElements()) {
      rows = new String[resultsv.size()][columns];

      while (resultRows.hasMoreElements()) {
        rows[row] = (String[]) resultRows.nextElement();
        row++;
      }
      // The loop above used up the enumeration; a fresh one lets getNext start again at the first
      // row.
      resultRows = resultsv.elements();
      return rows;
    } else {
      // An empty result is a single row holding one empty string, not a zero-length array.
      return new String[][] { { "" } };
    }
  }

  /**
   * Returns the next element of the fetched set of rows held from the last getResultsArray call.
   * 
   * @return hasttable of fields represented as key-value pairs
   */
  public Hashtable getNext() {
    if (resultRows == null) {
      JLinkAudit.audit("jlink.SybaseConnection", "resultRows is null");
    }

    // Requires an earlier non-empty getResultsArray call; each call consumes one row and uses the
    // labels of the last query.
    String[] row = (String[]) resultRows.nextElement();
    Hashtable hash = new Hashtable(columns);
    // Both bounds apply because columns and columnNames may have been replaced by a later query.
    for (int i = 0; i < columns && i < row.length; i++) {
      hash.put(columnNames[i], row[i]);
    }
    return hash;
  }
} // end class SybaseConnection
