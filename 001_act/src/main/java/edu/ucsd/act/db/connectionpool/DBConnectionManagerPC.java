package edu.ucsd.act.db.connectionpool;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Provides acess to the DB datasources configured and accessible via the DBConnectionPoolManager
 * filling the role of connection pool client:
 * <TT>
 * <listing>
 * <pre>
 * public synchronized static void createDatasources() throws DBConnectionPoolException
 * public static DBPooledConnection getPooledConnection( String database, String sessionId )
 * public synchronized static void closePooledConnections( String sessionId )
 * public static void release()
 * </pre>
 * </listing>
 * </TT>
 * 
 */
public class DBConnectionManagerPC {
  /**
   * Read once when the class loads, so a later setDBpopertiesPath call has no effect here.
   */
  private static String connpoolProperties = DBConnectionManagerConfig.getDBpropertiesPath();
  private static DBConnectionPoolManager connpool = null;
  private static Hashtable hashpool = null;
  private static boolean initflag = false;

  /**
   * Creates the datasources made available by the DBConnectionPoolManager.
   * 
   * @see DBConnectionPoolManager#getInstance
   */
  public synchronized static void createDatasources() throws DBConnectionPoolException {
    // Set before the nested getPooledConnection call, so that call does not start
    // createDatasources a second time.
    initflag = true;
    getPooledConnection(null, null);
    DBConnectionPoolManager.createDatasources();
  }

  /**
   * Gets a DBPooledConnection and records it under the given session
   * 
   * @param database string to describe the database - note that this String is used to identify
   *          this database in the DB connection pool
   * @param sessionId String representing the current session
   * @return DBPooledConnection - the connection (represents the database connection)
   * @exception DBConnectionPoolException if the pool fails to provide the connection
   */
  public static DBPooledConnection getPooledConnection(String database, String sessionId)
      throws DBConnectionPoolException {

    if (connpool == null) {
      connpool = DBConnectionPoolManager.getInstance();
      connpool.setPropertiesPath(connpoolProperties);
    }
    if (hashpool == null) {
      hashpool = new Hashtable();
      // On first use without explicit setup, this runs createDatasources, which re-enters this
      // method with a null database.
      if (!initflag)
        createDatasources();
    }
    // A null database only runs the setup above and hands out no connection.
    if (database == null)
      return null;

    DBPooledConnection connection = connpool.getPooledConnection(database);

    // Look up the connections already held by this session.
    Vector connections;

    // sessionId is a Hashtable key and must be non-null.
    if ((connections = (Vector) hashpool.get(sessionId)) == null)
      connections = new Vector(2);

    // Every call adds an entry, so a session that asks twice for the same database holds both
    // connections.
    connections.addElement(connection);
    hashpool.put(sessionId, connections);

    return connection;
  }

  /**
   * Closes the pooledconnections that are in use by a sessionId
   * 
   * @param sessionId String representing the current session
   */
  public synchronized static void closePooledConnections(String sessionId) {
    Vector connections;

    if (hashpool == null)
      return;

    if ((connections = (Vector) hashpool.get(sessionId)) == null)
      return;

    for (int i = 0; i < connections.size(); i++) {
      DBPooledConnection connection = (DBPooledConnection) connections.elementAt(i);
      connection.disconnect();
    }
    // The session key stays mapped to an empty list, and later requests add to it again.
    connections.removeAllElements();
  }

  /**
   * Releases acess to all pooled DB connections in use by this client. Currently implemented to
   * release reference to Singleton.
   */
  public static void release() {
    // The static fields keep their references after release.
    if (connpool != null)
      connpool.release();
  }
}
