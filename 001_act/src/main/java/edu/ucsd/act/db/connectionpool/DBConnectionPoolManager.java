/*
 * Keeps one static table from alias to DBConnectionPool and hands out refreshed pooled connections
 * from it. createDatasources rebuilds the table from a datasources document and keys each pool by
 * the env~alias value that loadAll composes. getPooledConnection looks up the bare alias, then
 * context.alias, and builds and stores a pool from dbproperties when neither is found. A
 * background pruning thread repeatedly calls pruneConnections, which asks each pool to prune. The
 * singleton starts that thread unless in batch mode, and getPooledConnection restarts it whenever
 * it is not alive.
 */
package edu.ucsd.act.db.connectionpool;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.util.JLinkSSL;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.util.Enumeration;
import java.util.Hashtable;

public class DBConnectionPoolManager {
	private static String FS = System.getProperty("file.separator");
	private static DBConnectionPoolManager instance;

	private static int clients = 0;
	/**
	 * Shared by all callers; createDatasources swaps in a new table rather than clearing this one.
	 */
	private static Hashtable pools = new Hashtable();
	private String dbproperties_path = DBConnectionManagerConfig.getDBpropertiesPath();
	private DBPooledConnectionPruningThread pruningThread;
	/**
	 * 90000 ms is 90 seconds, which replaces the thread's own 90-minute default.
	 */
	private int pruningTimeCycle = 90000;
	/**
	 * Fixed at class load as the root path plus jlinkservices, WEB-INF, db and dbproperties.xml,
	 * joined with the platform separator.
	 */
	private static String JSPATH = JLinkJndi.getRootPath() + "jlinkservices" + FS + "WEB-INF" + FS + "db" + FS + "dbproperties.xml";

	private final static boolean DEBUG = (!JLinkJndi.isEnvProd());

	private static void debugout(String pMessage) {
		if (DEBUG) {
			JLinkAudit.audit("jlink.DBConnectionPoolManager", pMessage);
		}
	}

	private static void debugerr(Exception pException) {
		JLinkAudit.audit("jlink.DBConnectionPoolManager", pException);
	}

	/**
	 * Emits the default env followed by each pool's own info fragment, in the table's enumeration
	 * order.
	 */
	public static String listPoolInfo() {

		StringBuffer buffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
		buffer.append("<ConnectionPoolInfo>\n");
		buffer.append("<DefaultDatasourceEnv>" + JLinkJndi.getEnv() + "</DefaultDatasourceEnv>\n");

		Enumeration en = pools.elements();

		while (en.hasMoreElements()) {
			DBConnectionPool cp = (DBConnectionPool) en.nextElement();
			buffer.append(cp.getConnectionPoolInfo());
		}

		buffer.append("</ConnectionPoolInfo>\n");

		return buffer.toString();
	}

	/**
	 * The only constructor to implement the SINGLETONE pattern for
	 * DBConnectionPoolManager
	 */
	private DBConnectionPoolManager() {
		pruningThread = new DBPooledConnectionPruningThread();
		// In batch mode the thread is created but not started; the first getPooledConnection finds
		// it not alive and starts a replacement.
		if (System.getProperty("jlink.batch") == null) {
			pruningThread.setPruningTimeCycle(pruningTimeCycle);
			pruningThread.start();
		}
	}

	/**
	 * Returns the DB Manager instance, creating it on first use
	 */
	public static synchronized DBConnectionPoolManager getInstance() {
		if (instance == null) {
			instance = new DBConnectionPoolManager();
		}
		// Incremented on every call, not only when the instance is first created.
		clients++;
		return instance;
	}

	/**
	 * Returns a pooled connection for the alias, creating the pool from
	 * dbproperties.xml when none exists yet.
	 */
	public DBPooledConnection getPooledConnection(String alias) throws DBConnectionPoolException {
		boolean jlinkservices = false;
		DBConnectionPool cp = null;
		DBConnectionPoolConfig dbconfig;
		try {
			String context = JLinkJndi.getContext() + ".";
			// A "jlinkservices/" prefix is stripped, e.g. "jlinkservices/hr" becomes "hr" with the
			// key prefix "jlinkservices.". The jlinkservices file is read only when
			// jlink.app.context.path is unset; otherwise the default dbproperties path is used
			// under that same prefix.
			if (alias.startsWith("jlinkservices/")) {
				// the jlinkservices dbproperties are read only when no app context path is set
				if (System.getProperty("jlink.app.context.path") == null) {
					jlinkservices = true;
				}
				context = "jlinkservices.";
				alias = alias.substring(alias.indexOf("/") + 1, alias.length());
			}

			if (pruningThread == null || !pruningThread.isAlive()) {
				pruningThread = new DBPooledConnectionPruningThread();
				pruningThread.setPruningTimeCycle(pruningTimeCycle);
				pruningThread.start();
			}

			// The bare alias matches keys that came from createDatasources; the prefixed key
			// matches pools built lazily below.
			if (pools.get(alias) != null) {
				return ((DBConnectionPool) pools.get(alias)).getPooledConnection().refresh();
			} else if (pools.get(context + alias) != null) {
				return ((DBConnectionPool) pools.get(context + alias)).getPooledConnection().refresh();
			} else {
				// Creating config
				dbconfig = new DBConnectionPoolConfig();
				try {
					// Must precede loadData, which matches alias tags against it and rewrites it
					// to the JNDI context plus the name; for jlinkservices the alias is then
					// overwritten again with the "jlinkservices." prefix.
					dbconfig.setAlias(alias);
					if (jlinkservices) {
						if (System.getProperty("jlink.dbprop.path") == null) {
							dbconfig.loadData(JSPATH);
						} else {
							dbconfig.loadData(System.getProperty("jlink.dbprop.path") + FS + "dbproperties.xml");
						}
						dbconfig.setAlias(context + alias);
					} else {
						dbconfig.loadData();
					}
				} catch (Exception ex) {
					// The outer catch wraps this again, so the final message starts with
					// "DBConnectionPoolManager: ".
					throw new DBConnectionPoolException("Can Not Load Config for DB!" + ex);
				}
				// Creating pool
				cp = new DBConnectionPool(dbconfig);

				// Stored under the prefixed key, so later calls are served by the second lookup.
				pools.put(context + alias, cp);

				return cp.getPooledConnection().refresh();
			}
		} catch (Exception e) {
			JLinkAudit.audit("jlink.DBConnectionPoolManager", e);
			throw new DBConnectionPoolException("DBConnectionPoolManager: " + e.toString());
		}
	}

	/**
	 * Creates the pools from datasources.xml, or from a remote server on
	 * Windows and Mac desktops or when jlink.datasources.dev is set.
	 */
	protected synchronized static void createDatasources() throws DBConnectionPoolException {
		DBConnectionPoolConfig dbconfig;
		try {
			String desktopDatasources = null;
			// Replaced before anything is read, so if loading fails partway the table keeps only
			// the pools added so far.
			pools = new Hashtable();
			String datasources = JLinkJndi.getContextPath("db") + "datasources.xml";

			if (System.getProperty("jlink.datasources.path") != null) {
				datasources = System.getProperty("jlink.datasources.path") + FS + "datasources.xml";
			}

			boolean notLocal = true;

			// Any value, even "false", disables the remote fetch.
			if (System.getProperty("jlink.datasources.local") != null) {
				notLocal = false;
			}

			// Remote loading is chosen when it is not disabled and either jlink.datasources.dev is
			// set or the lowercased os.name contains "win" or "mac".
			if (notLocal && (System.getProperty("jlink.datasources.dev") != null || System.getProperties().getProperty("os.name").toLowerCase().indexOf("win") > -1
					|| System.getProperties().getProperty("os.name").toLowerCase().indexOf("mac") > -1

			)) {
				String devURL = "https://config-server.example";
				if (System.getProperty("jlink.datasources.dev.url") != null)
					devURL = System.getProperty("jlink.datasources.dev.url");

				// Checked after the override, so batch mode always uses the localhost address.
				if ("true".equals(System.getProperty("jlink.batch"))) {
					devURL = "http://localhost:83";
				}

				debugout("Loading datasources from " + devURL);
				if (devURL.startsWith("https")) {
					desktopDatasources = JLinkSSL.getURL(devURL + JLinkJndi.JLINKSERVICES_DATASOURCES + "?key=" + JLinkJndi.getDatasourcesKey());
				} else {
					desktopDatasources = JLinkSSL.getNonSecureUrl(devURL + JLinkJndi.JLINKSERVICES_DATASOURCES + "?key=" + JLinkJndi.getDatasourcesKey());
				}
			}
			XMLTagParser xml = null;
			if (desktopDatasources != null) {
				xml = new XMLTagParser(desktopDatasources);
			} else {
				debugout("Creating Datasources ... " + datasources);
				xml = new XMLTagParser(XMLTagParser.getSourceFileString(datasources));
			}

			while (xml.hasMoreTags()) {
				String tag = xml.getNextTag();
				if (xml.isTagType("datasource")) {

					// The name attribute is used only while loading; loadAll replaces it with
					// env~alias from the child tags, and that value becomes the pool key.
					String alias = xml.getTagAttribute(tag, "name");

					dbconfig = new DBConnectionPoolConfig();
					try {
						dbconfig.setAlias(alias);
						dbconfig.loadData(xml.getTagContent(), true);
					} catch (Exception ex) {
						// A failing entry is logged and skipped, and the remaining datasources
						// still load.
						JLinkAudit.audit("jlink.DBConnectionPoolManager", "Can Not Load Config for DB! " + tag + " " + ex);
						continue;
					}

					// Do not load pools for non-production databases in the production environment
					if (JLinkJndi.isEnvProd()) {
						// In production, only datasources whose env entry is exactly "production"
						// get a pool.
						if (dbconfig.getAttribute("env") == null || !dbconfig.getAttribute("env").equals("production")) {
							JLinkAudit.audit("jlink.DBConnectionPoolManager", "skip datasource " + dbconfig.getAlias());
							continue;
						}
					}
					DBConnectionPool cp = new DBConnectionPool(dbconfig);
					try {
						pools.put(dbconfig.getAlias(), cp);
					} catch (Exception e) {
						debugerr(e);
					}
				}
			}
		} catch (Exception e) {
			JLinkAudit.audit("jlink.DBConnectionPoolManager", e);
			throw new DBConnectionPoolException("DBConnectionPoolManager: " + e.toString());
		}
	}

	/**
	 * Sets the DB Properties path
	 * 
	 * @param dbproperties_path
	 *            Path of the file (dbproperties.xml) to load
	 */
	public void setPropertiesPath(String dbproperties_path) {
		this.dbproperties_path = dbproperties_path;
	}

	/**
	 * Gets the DB Properties path
	 * 
	 * @return dbproperties_path file path
	 */
	public String getPropertiesPath() {
		return this.dbproperties_path;
	}

	/**
	 * Called by the pruning thread. An exception from one pool stops the loop and reaches the
	 * thread, which logs it and ends, so pruning stops until getPooledConnection starts a new
	 * thread.
	 */
	protected static void pruneConnections() throws DBConnectionPoolException {
		Enumeration cpools = pools.elements();

		while (cpools.hasMoreElements()) {
			DBConnectionPool cpool = (DBConnectionPool) cpools.nextElement();
			cpool.pruneConnections(true);
		}
	}

	/**
	 * Kills connection pruning thread.
	 */
	protected void release() {
		// The interrupt breaks the thread's sleep, and its InterruptedException handler ends the
		// loop.
		pruningThread.interrupt();
	}
}
