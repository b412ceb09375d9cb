/*
 * Wraps one pool entry so callers use it as a plain Connection, while the pool tracks it through
 * available, timestamp and index. Every delegating method goes through getConnection(), which
 * returns the physical connection if there is one. Otherwise it returns the borrowed datasource
 * connection, borrowing again for a proxy whose connection was given back. refresh() readies the
 * entry for use, disconnect() or close() marks it free, and poolCloseConnection() ends it.
 * getType(), isMySQL() and getProxyAlias() read through to the borrowed connection, so a proxy
 * reports its datasource's values.
 */
package edu.ucsd.act.db.connectionpool;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A connection of a DBConnectionPool. Every java.sql.Connection call is handed on to the
 * physical connection; close() and disconnect() give the connection back to its pool.
 * <p>
 * A pool of a datasource (datasources.xml) holds physical connections. A pool of a
 * logical alias (dbproperties.xml, proxy=true) holds connections without a physical one:
 * refresh() borrows a connection of the alias's datasource pool (key &lt;env&gt;~&lt;datasource&gt;)
 * and disconnect() gives it back.
 * <p>
 * The SQL dialect (getType) comes from the datasource's &lt;type&gt;: db2udb 35, db2 30,
 * oracle 20, anything else 10 (sybase); mysql and mariadb are type 10 with isMySQL().
 */
public class DBPooledConnection implements Connection {

	/**
	 * Physical JDBC connection; null for a logical-alias (proxy) entry, which works through
	 * datasourceConnection instead.
	 */
	private Connection conn = null;
	private DBConnectionPoolConfig config = null;
	/**
	 * Entry borrowed from the datasource pool while a proxy is in use; null when nothing is
	 * borrowed.
	 */
	private DBPooledConnection datasourceConnection = null;

	/**
	 * True while the entry is free in its pool; disconnect() sets it, and getConnection() clears
	 * it when it borrows again.
	 */
	private boolean available = false;
	/**
	 * Milliseconds of the last disconnect(), reported by getInfoXml().
	 */
	private long timestamp = 0L;
	private int index = -1;
	private String alias = null;
	/**
	 * Database that refresh() switches a borrowed connection to through setDB; null or empty
	 * leaves the catalog unchanged.
	 */
	private String poolDB = null;
	private String proxyAlias = null;

	/**
	 * conn is null for a proxy entry.
	 */
	public DBPooledConnection(Connection conn, DBConnectionPoolConfig config) {
		this.conn = conn;
		this.config = config;
	}

	/**
	 * Makes the connection ready for use: a logical alias borrows a connection
	 * of its datasource pool and switches it to the alias's database.
	 */
	public DBPooledConnection refresh() throws DBConnectionPoolException {
		// Only a proxy entry with nothing borrowed borrows; an entry with a physical connection,
		// or one already holding a datasource connection, is returned unchanged. The pool key
		// joins the resolved environment and the datasource name with '~'.
		if (conn == null && datasourceConnection == null && config != null && config.isProxy()) {
			try {
				datasourceConnection = DBConnectionPoolManager.getInstance().getPooledConnection(
						JLinkJndi.getEnv(config.getEnv()) + "~" + config.getDatasource());
				// setDB goes through getConnection(), which now finds datasourceConnection set, so
				// the catalog change applies to the borrowed connection.
				setDB(poolDB);
			} catch (DBConnectionPoolException e) {
				// If setDB failed, this gives the borrowed connection back; either way the entry
				// is marked available before the error is rethrown.
				disconnect();
				throw e;
			} catch (SQLException e) {
				disconnect();
				throw new DBConnectionPoolException("refresh(): " + e.toString());
			}
		}
		return this;
	}

	/**
	 * Gives the connection back to its pool.
	 */
	public void disconnect() {
		// A proxy returns its borrowed connection to that connection's own pool and drops the
		// reference, so a later use borrows afresh through getConnection().
		if (datasourceConnection != null) {
			datasourceConnection.disconnect();
			datasourceConnection = null;
		}
		setTimestamp(System.currentTimeMillis());
		setAvailable(true);
	}

	/**
	 * Really closes the physical connection (the pool drops this entry).
	 */
	public void poolCloseConnection() {
		try {
			// A proxy only gives back what it borrowed; only a physical connection is actually
			// closed. An SQLException is audited, not thrown.
			if (datasourceConnection != null) {
				datasourceConnection.disconnect();
				datasourceConnection = null;
			}
			if (conn != null)
				conn.close();
		} catch (SQLException e) {
			JLinkAudit.audit("jlink.DBPooledConnection", e);
		}
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setConnectionPool(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * Falls back to the config's alias when the config names no datasource.
	 */
	public String getDatasource() {
		if (config.getDatasource() != null)
			return config.getDatasource();
		return config.getAlias();
	}

	public void setpoolDB(String db) {
		this.poolDB = db;
	}

	public String getDB() {
		return poolDB;
	}

	/**
	 * Switches the connection to the database db (setCatalog).
	 */
	public void setDB(String db) throws SQLException {
		if (db != null && db.length() > 0)
			getConnection().setCatalog(db);
	}

	public void setProxyAlias(String proxyAlias) {
		this.proxyAlias = proxyAlias;
	}

	public String getProxyAlias() {
		// A proxy without its own proxy alias reports the one of the connection it borrowed.
		if (proxyAlias == null && datasourceConnection != null)
			return datasourceConnection.getProxyAlias();
		return proxyAlias;
	}

	private String getDatasourceType() {
		// Recurses into the borrowed connection, so a proxy uses its datasource's type value
		// rather than its own config.
		if (datasourceConnection != null)
			return datasourceConnection.getDatasourceType();
		return config.getValue("type");
	}

	/**
	 * Example: type "oracle" gives 20; null, "sybase" or "mysql" fall through to 10.
	 */
	public int getType() {
		String type = getDatasourceType();
		if ("db2udb".equals(type))
			return 35;
		if ("db2".equals(type))
			return 30;
		if ("oracle".equals(type))
			return 20;
		return 10;
	}

	public boolean isMySQL() {
		String type = getDatasourceType();
		return "mysql".equals(type) || "mariadb".equals(type);
	}

	/**
	 * Runs a statement; the T-SQL transaction statements become the MySQL ones.
	 */
	public void executeSQL(String sql) throws SQLException {
		// Example: on MySQL, "begin transaction" becomes "begin work" and "COMMIT TRANSACTION"
		// (matched case-insensitively) becomes "COMMIT work". Other statements and other dialects
		// pass unchanged.
		if (isMySQL() && sql.toLowerCase().endsWith(" transaction"))
			sql = sql.substring(0, sql.length() - " transaction".length()) + " work";
		Statement stmt = createStatement();
		try {
			stmt.execute(sql);
		} finally {
			// The statement is closed even when execute throws.
			stmt.close();
		}
	}

	public String getInfoXml() {
		return "<PooledConnection index=\"" + index + "\" available=\"" + available + "\" timestamp=\""
				+ timestamp + "\" database=\"" + poolDB + "\" datasource=\"" + getDatasource() + "\"/>\n";
	}

	private Connection getConnection() throws SQLException {
		if (conn != null)
			return conn;
		if (datasourceConnection == null && config != null && config.isProxy()) {
			// used again after disconnect() gave it back (a BusinessObject keeps its connection): borrow again
			setAvailable(false);
			try {
				refresh();
			} catch (DBConnectionPoolException e) {
				// A pool failure is rethrown as SQLException so every Connection method keeps its
				// declared exception type.
				throw new SQLException(e.toString());
			}
		}
		if (datasourceConnection != null)
			return datasourceConnection;
		// Reached when there is neither a physical connection nor a borrowed one; alias is the
		// value given to setConnectionPool.
		throw new SQLException("DBPooledConnection: no connection for " + alias);
	}

	// java.sql.Connection

	public void close() throws SQLException {
		// Does not close the physical connection; it only hands the entry back, so ordinary
		// close-after-use code keeps the connection pooled.
		disconnect();
	}

	public boolean isClosed() throws SQLException {
		// A proxy with nothing borrowed reports open, instead of borrowing a connection just to
		// answer.
		if (conn == null && datasourceConnection == null)
			return false;
		return getConnection().isClosed();
	}

	public Statement createStatement() throws SQLException {
		return getConnection().createStatement();
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return getConnection().prepareStatement(sql);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		return getConnection().prepareCall(sql);
	}

	public String nativeSQL(String sql) throws SQLException {
		return getConnection().nativeSQL(sql);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		getConnection().setAutoCommit(autoCommit);
	}

	public boolean getAutoCommit() throws SQLException {
		return getConnection().getAutoCommit();
	}

	public void commit() throws SQLException {
		getConnection().commit();
	}

	public void rollback() throws SQLException {
		getConnection().rollback();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return getConnection().getMetaData();
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		getConnection().setReadOnly(readOnly);
	}

	public boolean isReadOnly() throws SQLException {
		return getConnection().isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException {
		getConnection().setCatalog(catalog);
	}

	public String getCatalog() throws SQLException {
		return getConnection().getCatalog();
	}

	public void setTransactionIsolation(int level) throws SQLException {
		getConnection().setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException {
		return getConnection().getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException {
		return getConnection().getWarnings();
	}

	public void clearWarnings() throws SQLException {
		getConnection().clearWarnings();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return getConnection().createStatement(resultSetType, resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return getConnection().prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return getConnection().prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return getConnection().getTypeMap();
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		getConnection().setTypeMap(map);
	}

	public void setHoldability(int holdability) throws SQLException {
		getConnection().setHoldability(holdability);
	}

	public int getHoldability() throws SQLException {
		return getConnection().getHoldability();
	}

	public Savepoint setSavepoint() throws SQLException {
		return getConnection().setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		return getConnection().setSavepoint(name);
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		getConnection().rollback(savepoint);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		getConnection().releaseSavepoint(savepoint);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return getConnection().createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return getConnection().prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return getConnection().prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return getConnection().prepareStatement(sql, autoGeneratedKeys);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return getConnection().prepareStatement(sql, columnIndexes);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return getConnection().prepareStatement(sql, columnNames);
	}

	public Clob createClob() throws SQLException {
		return getConnection().createClob();
	}

	public Blob createBlob() throws SQLException {
		return getConnection().createBlob();
	}

	public NClob createNClob() throws SQLException {
		return getConnection().createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {
		return getConnection().createSQLXML();
	}

	public boolean isValid(int timeout) throws SQLException {
		return getConnection().isValid(timeout);
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		// Connection.setClientInfo may throw only SQLClientInfoException, so any other
		// SQLException, such as one from getConnection(), is wrapped with no map of failed
		// properties.
		try {
			getConnection().setClientInfo(name, value);
		} catch (SQLClientInfoException e) {
			throw e;
		} catch (SQLException e) {
			throw new SQLClientInfoException(e.getMessage(), null, e);
		}
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		try {
			getConnection().setClientInfo(properties);
		} catch (SQLClientInfoException e) {
			throw e;
		} catch (SQLException e) {
			throw new SQLClientInfoException(e.getMessage(), null, e);
		}
	}

	public String getClientInfo(String name) throws SQLException {
		return getConnection().getClientInfo(name);
	}

	public Properties getClientInfo() throws SQLException {
		return getConnection().getClientInfo();
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return getConnection().createArrayOf(typeName, elements);
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return getConnection().createStruct(typeName, attributes);
	}

	public void setSchema(String schema) throws SQLException {
		getConnection().setSchema(schema);
	}

	public String getSchema() throws SQLException {
		return getConnection().getSchema();
	}

	public void abort(Executor executor) throws SQLException {
		getConnection().abort(executor);
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		getConnection().setNetworkTimeout(executor, milliseconds);
	}

	public int getNetworkTimeout() throws SQLException {
		return getConnection().getNetworkTimeout();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// An interface this wrapper itself implements, such as Connection, returns this without
		// touching the delegate; anything else is unwrapped by the underlying connection.
		if (iface.isInstance(this))
			return iface.cast(this);
		return getConnection().unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this) || getConnection().isWrapperFor(iface);
	}
}
