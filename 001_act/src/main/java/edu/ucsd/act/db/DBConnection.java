/*
 * Declares the connect, authorize and disconnect steps; its connection field is a constant that is
 * always null.
 */
package edu.ucsd.act.db;

import java.sql.Connection;

public interface DBConnection {

	Connection connection = null;

	public void connect() throws Exception;
	public void authorize() throws Exception;
	public void disconnect() throws Exception;
}
