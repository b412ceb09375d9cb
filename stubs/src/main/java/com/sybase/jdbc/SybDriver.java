/*
 * Stands in for com.sybase.jdbc.SybDriver, the Sybase jConnect JDBC driver. It takes the code's
 * "jdbc:sybase:Tds:host:port[/database]" URLs and hands the connection on to MariaDB's driver at
 * 127.0.0.1:3306 (the one server standing in for every Sybase server), with the caller's own user name
 * and password, so MariaDB checks them (the MariaDB users are made by 002_demo/src/main/jlink/schema.sql).
 */
package com.sybase.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SybDriver implements Driver {

	private static final String PREFIX = "jdbc:sybase:Tds:";

	static {
		try {
			DriverManager.registerDriver(new SybDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		// Host and port are dropped, and everything after the first '/' becomes the MariaDB
		// database; jConnect would connect to the named server.
		String rest = url.substring(PREFIX.length());
		int slash = rest.indexOf('/');
		String database = slash < 0 ? "" : rest.substring(slash + 1);
		try {
			Driver mariadb = (Driver) Class.forName("org.mariadb.jdbc.Driver").getDeclaredConstructor().newInstance();
			return mariadb.connect("jdbc:mariadb://127.0.0.1:3306/" + database, info);
		} catch (ReflectiveOperationException e) {
			throw new SQLException("MariaDB driver not available: " + e, e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 6;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
