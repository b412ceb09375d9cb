/*
 * Keeps a per-configuration pool of pooled database connections in the Vector it extends. It hands
 * out an available live entry, or opens a new one while the maxconn count allows.
 * getPooledConnection scans the entries, drops closed ones and marks the first available one as
 * taken; otherwise addNewDBPooledConnection opens a connection through connectToDatabase. For
 * db2udb configs, connectToDatabase goes through resolveDB2Connection, which tries a cached
 * datasource, a last known good server, the primary and then a standby, using two static maps
 * shared by every pool instance. pruneConnections closes idle entries older than the timeout, and
 * a flag field makes lookups wait while a prune runs.
 */
package edu.ucsd.act.db.connectionpool;

import com.ibm.db2.jcc.DB2SimpleDataSource;
import com.ibm.db2.jcc.am.ClientRerouteException;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.util.JlinkLog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class DBConnectionPool extends Vector<Connection>{
	private static final long serialVersionUID = 2661101525478267189L;
	/**
	 * Milliseconds; an available entry whose timestamp is older than this is closed by
	 * pruneConnections. The config constructor replaces it with the config value.
	 */
	private long timeout=500L;
	/**
	 * Counts entries added minus entries removed; this count, not size(), is compared with maxconn
	 * before a new connection is opened.
	 */
	private int numConnections=0;
	/**
	 * Appended to the URL in connectToDatabase when the URL contains APPLICATIONNAME.
	 */
	private int poolSize=0;
	private DBConnectionPoolConfig config;
	
	private int maxconn = 100;
	/**
	 * Cleared after the driver class is loaded, so Class.forName runs once per pool instance.
	 */
	private boolean newConnectionPool = true;
	/**
	 * Set while a pruning pass runs; see pruneConnections for how waiters use it.
	 */
	private boolean pruneConnections = false;
	
	/**
	 * Static, so shared by every pool: maps a key of server, port, database, userid and password
	 * to the DB2 datasource that last connected.
	 */
	private static ConcurrentHashMap<String,DB2SimpleDataSource> DB22DataSourceMap = new ConcurrentHashMap<String,DB2SimpleDataSource>();
	/**
	 * Static map from server, port and database of the configured primary URL to the properties of
	 * the host that last accepted a connection, which may be the standby or a queried host name.
	 */
	private static ConcurrentHashMap<String,Map<String,String>> DB2LastKnownGoodServer = new ConcurrentHashMap<String,Map<String,String>>();
	
	private static boolean DEBUG = true;
	
	/**
	 * Builds an XML-like block with the alias, the entry count and the inverse of isProxy, then
	 * appends each entry's own getInfoXml; every element is cast to DBPooledConnection.
	 */
	public String getConnectionPoolInfo(){
		String rtn="";
		rtn="<ConnectionPool name=\""+this.config.getAlias()+"\" "+
			"size=\""+size()+"\" "+
			"datasource=\""+(!this.config.isProxy())+"\" "+
			">\n";
		
		for (int i=0; i < size(); i++) {
			DBPooledConnection dbp = (DBPooledConnection)elementAt(i);
			rtn=rtn+dbp.getInfoXml();
		}
		
		rtn=rtn+"</ConnectionPool>\n";
		return rtn;
	}
	
	/**
	 * Leaves config null; getPooledConnection and the other methods read config, so they then
	 * fail.
	 */
	public DBConnectionPool(){
	}
	
	public DBConnectionPool(DBConnectionPoolConfig config){
		this.config=config;
		if(config!=null){
			this.timeout=config.getTimeout();
			this.maxconn = config.getMaxconn();
		}
	}
	
	/**
	 * Synchronized on the pool, so only one thread scans and hands out entries at a time.
	 * pruneConnections(true) is not synchronized, which is why the scan calls
	 * pruneConnections(false) to wait for a running prune. Every failure, including Max
	 * Connections Exceeded, is audited and rethrown wrapped with the method name.
	 */
	public synchronized DBPooledConnection getPooledConnection() throws DBConnectionPoolException {
 		try {
			for (int i=0; i < size(); i++) {
				// Called on every iteration; it returns at once unless a prune is running.
				pruneConnections(false);
				
				DBPooledConnection dbp = (DBPooledConnection)elementAt(i);
				
				if(dbp==null || dbp.isAvailable()){
					long currentTime = ( new java.util.Date() ).getTime();
					try{
						if(dbp==null || dbp.isClosed()){
							numConnections--;
							// Removal shifts later entries down by one, and decrementing i
							// rechecks the same slot. Example: removing entry 0 of 3 sets i to -1,
							// and the loop step makes it 0 again, which now holds the old entry 1.
							removeElementAt(i);
							if(size() > 0)
								i--;
							continue;
						}
					}
					catch(SQLException sqe){
						// A failing isClosed check is treated as a dead connection.
						numConnections--;
						removeElementAt(i);
						if(size() > 0)
							i--;
						continue;
					}
					
					//if we get here we have a connection returned from the pool
					if (dbp!=null && dbp.isAvailable()) {
						// Timestamp, index and alias are refreshed so the entry records when and
						// from which slot it was handed out; setAvailable(false) keeps later scans
						// from reusing it.
						dbp.setTimestamp(currentTime);
						dbp.setIndex(i);
						dbp.setConnectionPool(this.config.getAlias());
						dbp.setAvailable(false);
						return dbp;
					}else{
						if((currentTime - dbp.getTimestamp()) >  this.timeout){
							dbp.poolCloseConnection();
							numConnections--;
							removeElementAt(i);
							if(size() > 0)
								i--;
						}
					}
				}
			}
			
			// Reached when no available live entry exists, which includes an empty pool.
			if(numConnections < this.maxconn) {
				return addNewDBPooledConnection();
			}else{
				throw new DBConnectionPoolException("Max Connections Exceeded!");
			}
		} catch (Exception e) {
			JLinkAudit.audit("jlink.DBConnectionPool",e);
			throw new DBConnectionPoolException("getPooledConnection(): "+e.toString());
		}
	}
	
	/**
	 * Increments numConnections and appends the entry; the log line reports the count before the
	 * increment.
	 */
	public void addDBPooledConnection(DBPooledConnection connection) {
		JlinkLog.write(400, "ConnectionPool:"+this.config.getAlias(),
				"No Error", "addDBPooledConnection", "na", "na",
				"Connection Added: currect connections: "+numConnections);
		
		numConnections++;
		addElement(connection);
	}
	
	/**
	 * The connection is opened first, so a failed connect adds nothing to the pool. The new entry
	 * is returned already marked unavailable, with index size()-1, its slot after addElement.
	 */
	private DBPooledConnection addNewDBPooledConnection() throws DBConnectionPoolException{
		try {
			
			this.config.isProxy();

			DBPooledConnection pooledconn=new DBPooledConnection(this.connectToDatabase(this.config),this.config);
			addDBPooledConnection(pooledconn);
			pooledconn.setTimestamp(( new java.util.Date() ).getTime());
			pooledconn.setConnectionPool(this.config.getAlias());
			
			pooledconn.setpoolDB(this.config.getDatabase());
			if(this.config.getProxyAlias()!=null){
				pooledconn.setProxyAlias(this.config.getProxyAlias());
			}
			
			pooledconn.setIndex(size()-1);
			pooledconn.setAvailable(false);
			return pooledconn;
		} catch (Exception e) {
			JLinkAudit.audit("jlink.DBConnectionPool",e);
			throw new DBConnectionPoolException("addNewDBPooledConnection: "+e.toString());
		}
	}
	
	public int getNumberConnections() {
		return numConnections;
	}
	
	public void setPoolSize(int poolSize) {
		this.poolSize=poolSize;
	}
	
	/**
	 * loc records progress so the thrown message shows where the failure happened: 1 while reading
	 * properties, 2 for the default-userid path, 3 for a connect with credentials, 4 after
	 * success. For a proxy config nothing is opened and null is returned.
	 */
	private Connection connectToDatabase(DBConnectionPoolConfig config) throws DBConnectionPoolException{
		int loc=0;
		Connection dbconn;
		try{
			dbconn=null;
			if(!this.config.isProxy()){
				if(this.newConnectionPool){
						String tmpDriver = this.config.getValue("driver");
						if(tmpDriver == null)
							tmpDriver = "com.sybase.jdbc.SybDriver";
						// Loads the configured driver class, or a built-in default class name when
						// the driver property is absent.
						Class.forName(tmpDriver);
						this.newConnectionPool=false;
				}
				
				loc=1;
				String userid = this.config.getValue("userid");
				String password = this.config.getValue("password");
				String url = this.config.getValue("url");
				String standby = this.config.getValue("standby");
				String type = this.config.getValue("type");
				
				// A "default" userid connects with the URL alone, read-only.
				DriverManager.setLoginTimeout(5);
				// A missing userid makes this throw a NullPointerException at loc 1, which the
				// general catch turns into the check-your-configuration message.
				if(userid.equals("default")){
					loc=2;
					dbconn = DriverManager.getConnection (url);
					dbconn.setReadOnly(true);
					
				}else{
					loc=3;

					// Example: with poolSize 3, a URL ending in APPLICATIONNAME=app becomes one
					// ending in app3. The count goes at the end of the URL wherever the marker
					// sits, and a marker at index 0 does not match the test.
					if(url.indexOf("APPLICATIONNAME") > 0){
						url+=this.poolSize;
					}
					// A missing type property throws here at loc 3, which gives the generic
					// message.
					if (type.equals("db2udb")) {
						dbconn = resolveDB2Connection(url, standby, userid, password);
					} else
					dbconn = DriverManager.getConnection(url,userid,password);
				}
				loc=4;
			}
		}catch(SQLException exc){
			String msg = "";
			if (this.config != null)
				msg += this.config.toString();

			dbconn = null;
			
			throw new DBConnectionPoolException("connectToDatabase:  "+
					loc+" "+exc.toString()+" config= "+msg);
		}catch(Exception e){
			JLinkAudit.audit("jlink.DBConnectionPool",e);
			JLinkAudit.audit("jlink.DBConnectionPool","CONFIG AT TIME OF EXCEPTION: "+this.config);
			dbconn = null;
			switch (loc) {
				case 1:
					throw new DBConnectionPoolException("connectToDatabase: "
							+ "Check your configuration, a db property may "
							+ "be missing or misspelled" + " ("
							+ this.config.getAlias() + "): " + e.toString());
				default:
					throw new DBConnectionPoolException("connectToDatabase:  " + loc
							+ " " + e.toString());
			}
		}
		return dbconn;
	}
	
	/**
	 * The second pass repeats the whole sequence. Failed entries were already removed from both
	 * maps in the first pass, so it mostly retries the primary and the standby unless another
	 * thread stored a new entry in the meantime.
	 */
	private Connection resolveDB2Connection(String primary, String standby, String userid, String password) throws Exception {

		String key = null;
		String primaryServerKey = null;
		DB2SimpleDataSource dbds = null;
		Connection dbconn = null;
		Map<String,String> primaryProperties = null;
		Map<String,String> goodProperties = null;
		Map<String,String> standbyProperties = null;
		String serverName = null;
		String databaseName = null;
		int portNumber = 0;
		
		// Up to two passes; each pass tries the cached datasource, the last known good server,
		// the primary server and then the standby server.
		for(int i = 0; i < 2; i++) {

			// if the config matches the key of a currently existing datasource, try that one.
			if (DEBUG) JLinkAudit.audit("jlink.DBConnectionPool","Connection Sequence Attempt number " + i + " for " + primary);

			// get primary properties, build key
			primaryProperties = parseUrl(primary);
			serverName = primaryProperties.get("serverName");
			databaseName = primaryProperties.get("databaseName");
			portNumber = Integer.parseInt(primaryProperties.get("portNumber"));
			// Including userid and password keeps datasources for different credentials apart,
			// while primaryServerKey names only the server, so all users share its last known good
			// entry.
			key = serverName + portNumber + databaseName + userid + password;
			primaryServerKey = serverName + portNumber + databaseName;

			// try currently existing Datasource in map if one with config exists. ---> first attempt.
			if (DEBUG) JLinkAudit.audit("jlink.DBConnectionPool", "Attempting Existing Connection. Key " + primaryServerKey + " " + userid);
			
			dbds = DB22DataSourceMap.get(key);

			if (dbds != null) {
				try {
					
					dbconn = getDB2Connection(dbds, primaryServerKey);
						return dbconn;
				}catch(Exception e){
					
					JLinkAudit.audit("jlink.DBConnectionPool", "Existing Connection Failed, Removing key " + primaryServerKey + " " + userid + ". Moving on to last known good server");
					JLinkAudit.audit("jlink.DBConnectionPool", "Existing Connection Error:");
					JLinkAudit.audit("jlink.DBConnectionPool", e);
					DB22DataSourceMap.remove(key);	
				}
			} 

			// try last known good config
			if (DEBUG) JLinkAudit.audit("jlink.DBConnectionPool", "Attempting Last Known Good Server. Key " + primaryServerKey + " " + userid);

			// ---> else second attempt.
			if (DB2LastKnownGoodServer.get(primaryServerKey) != null) {
				goodProperties = DB2LastKnownGoodServer.get(primaryServerKey);
				// A fresh datasource is built from the recorded server properties with the same
				// credentials, and it is cached only after it connects.
				dbds = getNewDB2DataSource(key, goodProperties, userid, password);
				try {
						
						dbconn = getDB2Connection(dbds, primaryServerKey);
						
						DB22DataSourceMap.put(key, dbds);
						return dbconn;
				} catch (Exception e){
					
					JLinkAudit.audit("jlink.DBConnectionPool", "Last Known Good Connection Failed. Removing key " + primaryServerKey + ". Moving on to primary");
					JLinkAudit.audit("jlink.DBConnectionPool", "Last Known Good Connection Error:");
					JLinkAudit.audit("jlink.DBConnectionPool", e);
					DB2LastKnownGoodServer.remove(primaryServerKey);
				}
			}

			
			// try to connect to primary host.  // ---> else third attempt.
			if (DEBUG) JLinkAudit.audit("jlink.DBConnectionPool", "Attempting Primary Server. Key " + primaryServerKey + " " + userid);

			dbds = getNewDB2DataSource(key, primaryProperties, userid, password);
			
			try {
					
					dbconn = getDB2Connection(dbds, primaryServerKey); 
					
					DB22DataSourceMap.put(key, dbds);
					return dbconn;
			} catch (Exception e){
				JLinkAudit.audit("jlink.DBConnectionPool", "Primary Server Connection Failed. Moving on to standby");
				JLinkAudit.audit("jlink.DBConnectionPool", "Primary Server Connection Error:");
				JLinkAudit.audit("jlink.DBConnectionPool", e);
				

				// try to connect to standby if standby configured
				if (DEBUG) JLinkAudit.audit("jlink.DBConnectionPool", "Attempting Standby Server. Key " + primaryServerKey + " " + userid);

				// The standby is tried only inside the primary's failure path and only when a
				// non-blank standby URL is configured; its success is cached under the primary's
				// key.
				if (standby != null && !standby.trim().equals("")) {
					standbyProperties = parseUrl(standby);
					dbds = getNewDB2DataSource(key, standbyProperties, userid, password);
					try {
							
							dbconn = getDB2Connection(dbds, primaryServerKey);
							
							DB22DataSourceMap.put(key, dbds);
							return dbconn;
					} catch(Exception e1){
						
						JLinkAudit.audit("jlink.DBConnectionPool", "Standby Server Connection Failed. Removing key " + primaryServerKey + ". Move on to next attempt or fail");
						JLinkAudit.audit("jlink.DBConnectionPool", "Standby Server Connection Error:");
						JLinkAudit.audit("jlink.DBConnectionPool", e1);
					}
				} else if (DEBUG) {
					JLinkAudit.audit("jlink.DBConnectionPool", "No Standby Server Configured for This Data Source. Key " + primaryServerKey + " " + userid);
				}

				
			}
		}

		// Reached after both passes fail; connectToDatabase wraps this with loc 3.
		throw new Exception("Unable to connect to primary or standby DB2 server for " + primaryServerKey);
	}
	/**
	 * Builds a type 4 DB2 datasource from parsed server properties; a non-numeric portNumber
	 * throws NumberFormatException. Reroute retries are set to 100 with a retry interval of 15,
	 * and the login timeout to 5.
	 */
	private DB2SimpleDataSource getNewDB2DataSource(String key, 
	 Map<String,String> properties, String userid, String password) throws Exception {

		DB2SimpleDataSource dbds = new DB2SimpleDataSource();
		dbds.setDriverType(4);
		dbds.setDescription("DB2 DataSource");
		dbds.setServerName(properties.get("serverName"));
		dbds.setPortNumber(Integer.parseInt(properties.get("portNumber")));
		dbds.setDatabaseName(properties.get("databaseName"));

		dbds.setUser(userid);
		dbds.setPassword(password);
		dbds.setMaxRetriesForClientReroute(100);
		dbds.setRetryIntervalForClientReroute(15);
		dbds.setLoginTimeout(5);

		return dbds;
	}

	/**
	 * On success, records the datasource's server, port and database as the last known good server
	 * for primaryServerKey, so a standby that connects becomes the first server tried next time.
	 * On failure, rethrows the caught exception after removing the last known good entry only when
	 * it names this same server, under the lock that updateLastKnownGoodServer also holds.
	 */
	private Connection getDB2Connection(DB2SimpleDataSource dbds, 
	 String primaryServerKey) throws Exception {
		Connection dbconn = null; 
		HashMap<String,String> properties = new HashMap<String,String>();
		properties.put("serverName", dbds.getServerName());
		properties.put("portNumber", (new Integer(dbds.getPortNumber())).toString());
		properties.put("databaseName", dbds.getDatabaseName());
		Exception caughtException = null;
		try {
			dbconn = dbds.getConnection();
			DB2LastKnownGoodServer.put(primaryServerKey, properties);
			
			return dbconn;
		} catch(ClientRerouteException cre){
			
			// The reroute case returns a connection only with error code 4498 and a non-null
			// connection; the stored server name is then replaced by the host name queried from
			// the database.
			if (dbconn != null && cre.getErrorCode() == 4498) {	// ok, get server hostname
				 properties.put("serverName", getDBServerName(dbconn, config));

				 JLinkAudit.audit("jlink.DBConnectionPool", "Storing last known good config: " + primaryServerKey);
				 DB2LastKnownGoodServer.put(primaryServerKey, properties);				
				return dbconn;
			}
			else {
				caughtException = new Exception("Connection not established after reroute");
			}
		} catch(java.sql.SQLException sqle){
			JLinkAudit.audit("jlink.DBConnectionPool", "Get DB2 Connection: DB2 SQL Exception: " + config);
			caughtException = sqle;
		} catch(Exception e){
			JLinkAudit.audit("jlink.DBConnectionPool", "Get DB2 Connection: General Exception: " + config);
			caughtException = e;
		}

		// only take out this entry if configs match
		synchronized(DB2LastKnownGoodServer) {
			Map check = DB2LastKnownGoodServer.get(primaryServerKey);
			if (check != null) {
				if (check.equals(properties)){

					JLinkAudit.audit("jlink.DBConnectionPool", "Removing last known good config: " + primaryServerKey);
					DB2LastKnownGoodServer.remove(primaryServerKey);
				}
			}
		}

		throw caughtException;

	}
	private static Map<String,String> parseUrl(String url) throws Exception {	
		String [] tokens;
		String serverName = "";
		String databaseName = "";
		String portNumber = "";
		HashMap<String,String> properties = new HashMap<String,String>();
		// indexOf returns -1 when there is no ://, so the substring then starts at index 2.
		url = url.substring(url.indexOf("://") + "://".length());	

		// get server
		tokens = url.split(":");
		serverName = tokens[0];
		properties.put("serverName", serverName);

		// get port
		tokens = tokens[1].split("/");
		portNumber = tokens[0];
		properties.put("portNumber", portNumber);

		// get db
		databaseName = tokens[1];
		if (tokens[1].contains("?")){
			tokens = tokens[1].split("\\?");
			databaseName = tokens[0];
		}
		properties.put("databaseName", databaseName);
		return properties;
	}
	/**
	 * Reads the first row's host name, cut to 25 characters and trimmed, and appends a fixed
	 * domain suffix when it is absent. Any failure is audited, the statement is closed and null is
	 * returned, so callers may store a null serverName.
	 */
	private static String getDBServerName(Connection dbconn, 
		DBConnectionPoolConfig config) throws Exception {
		Statement stmt = null;
		String hostname;
		try {
			stmt = dbconn.createStatement();
			ResultSet rs = stmt.executeQuery("SELECT SUBSTR(host_name,1,25) primary_hadr_db FROM TABLE(DB_PARTITIONS()) as t");
		    rs.next();
		    hostname = rs.getString(1).trim();
		    if (!hostname.contains(".campus.example"))
		    	hostname += ".campus.example";
		    
			// cleanup
		    rs.close();
			stmt.close();
			return hostname;
		} catch (Exception ex) { 
			JLinkAudit.audit("Jlink.DBConnectionPool", "getDBHostName failed: " + config.getAlias());
			try { if (stmt != null)  {  stmt.close(); } } catch (SQLException sqlex) { // ignore
			}
			return null;
       } 
	}

	/**
	 * Rebuilds primaryServerKey from the config's url the same way resolveDB2Connection does, and
	 * replaces its last known good entry with the host name queried over the given live
	 * connection. Holding the map's lock keeps this from interleaving with the conditional removal
	 * in getDB2Connection.
	 */
	protected static void updateLastKnownGoodServer(Connection dbconn, 
	 DBConnectionPoolConfig config) throws Exception {
		synchronized(DB2LastKnownGoodServer){
			// get primary properties, build key
			Map<String,String> primaryProperties = parseUrl(config.getValue("url"));
			String serverName = primaryProperties.get("serverName");
			String databaseName = primaryProperties.get("databaseName");
			int portNumber = Integer.parseInt(primaryProperties.get("portNumber"));
			String primaryServerKey = serverName + portNumber + databaseName;
			
			String hostname = getDBServerName(dbconn, config);
			primaryProperties.put("serverName", hostname);
			
			JLinkAudit.audit("jlink.DBConnectionPool", "Update last known good server: " + primaryServerKey + ". new hostname:" +hostname);		
			DB2LastKnownGoodServer.put(primaryServerKey, primaryProperties);			
		}
		
	}

	/**
	 * With true on a non-proxy pool, removes available entries idle longer than timeout, closing
	 * each after removing it, then trims capacity. With false, it only waits while another
	 * thread's pass runs, polling every 5 ms for up to 10 seconds. On timeout it clears the flag;
	 * the running pass sees that on its next iteration, throws pruning timeout and logs it without
	 * rethrowing.
	 */
	protected void pruneConnections(boolean pruningState) throws DBConnectionPoolException{
		if (pruningState &&  !this.config.isProxy() ){
			this.pruneConnections = true;
			try {
				for (int i=0; i < size(); i++) {
					
					if(!this.pruneConnections)
						throw new DBConnectionPoolException("pruning timeout");
							
					DBPooledConnection dbp = (DBPooledConnection)elementAt(i);

					if(dbp.isAvailable()){
						long currentTime = ( new java.util.Date() ).getTime();

						if( (currentTime - dbp.getTimestamp()) >  this.timeout){

							numConnections--;
							removeElementAt(i);
							// Same slot recheck as in getPooledConnection.
							if(size() > 0){
								i--;
							}
							dbp.poolCloseConnection();
						}
					}
				}
				trimToSize();
			} catch (DBConnectionPoolException e1) {
				
				JLinkAudit.audit("jlink.DBConnectionPool", "Pruning ERR 0 : ");
				JLinkAudit.audit("jlink.DBConnectionPool", e1);
				
			} catch (Exception e) {
				
				JLinkAudit.audit("jlink.DBConnectionPool", "Pruning ERR 1 : ");
				JLinkAudit.audit("jlink.DBConnectionPool", e);
				
				// Other failures, such as an element that fails the cast, are rethrown; the
				// finally block clears the flag in every case.
				throw new DBConnectionPoolException("pruneConnections(): "+e.toString());
			}finally{
				this.pruneConnections = false;
			}
		}else if(this.pruneConnections){
			// A local deadline that shadows the timeout field.
			long timeout = System.currentTimeMillis()+10000L; 
			while(this.pruneConnections){
				if(System.currentTimeMillis()>timeout){
					pruneConnections = false;
					return;
				}
				
				try {
					Thread.sleep(5);
				} catch (Exception e) {}
			}
												
		}
	}
}
