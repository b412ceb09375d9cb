/*
 * Holds the connection settings for one database alias, both in typed fields and as raw
 * tag-name-to-content entries in the inherited Hashtable. The string-and-flag loadData parses a
 * flat block of tags into table entries, and loadAll then copies those entries into the fields.
 * The single-argument loadData instead reads a dbproperties document, from a file or, in desktop
 * or dev mode, from a remote fetch. It finds the alias tag whose name equals the current alias and
 * sets env, datasource, database and the proxy flag from its children. setAlias must therefore run
 * before that loadData.
 */
package edu.ucsd.act.db.connectionpool;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.util.JLinkSSL;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

public class DBConnectionPoolConfig extends Hashtable {

	private static final long serialVersionUID = 5189729791803948118L;
	private String userid = "";
	private String password = "";
	private String driver = "";
	private String url = "";
	private String standby = "";
	private String server = "";
	private String database = "";
	private String port = "";
	private String alias = "";
	private String proxy_alias = null;
	private String datasource = null;
	private boolean isproxy = false;
	private String env = "default";

	private int maxconn = 100;
	private int timeout = 1000;

	/**
	 * Static cache of the remotely fetched dbproperties text, shared by every instance; it is
	 * fetched on the first desktop/dev load and then reused for the life of the class.
	 */
	private static String jlinkservices_dbproperties;

	private static boolean LOG_EXCEPTIONS = true;
	/**
	 * Evaluated once at class load: common messages are logged outside production, or in
	 * production when the system property jlink.log.common is "true".
	 */
	private static boolean LOG_COMMON = (!JLinkJndi.isEnvProd() || "true".equals(System.getProperty("jlink.log.common")));

	private void logCommon(String pMessage) {
		if (LOG_COMMON) {
			JLinkAudit.audit("jlink.DBConnectionPoolConfig", pMessage);
		}
	}

	private void logException(String pMessage, Exception pException) {
		if (LOG_EXCEPTIONS) {
			JLinkAudit.audit("jlink.DBConnectionPoolConfig", pMessage);
			JLinkAudit.audit("jlink.DBConnectionPoolConfig", pException);
		}
	}

	public boolean isProxy() {
		return isproxy;
	}

	public void setProxyAlias(String proxy_alias) {
		this.proxy_alias = proxy_alias;
	}

	public String getProxyAlias() {
		return this.proxy_alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return this.alias;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserid() {
		return this.userid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return this.password;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getDriver() {
		return this.driver;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setStandby(String urlStandby) {
		this.standby = urlStandby;
	}

	public String getUrl() {
		return this.url;
	}

	public String getStandby() {
		return this.standby;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getServer() {
		return this.server;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getPort() {
		return this.port;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getDatabase() {
		return this.database;
	}

	public void setMaxconn(int maxconn) {
		this.maxconn = maxconn;
	}

	public int getMaxconn() {
		return this.maxconn;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return this.timeout;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}

	public String getDatasource() {
		return this.datasource;
	}

	public void setEnv(String env) {
		logCommon("setEnv : " + env);
		this.env = env;
	}

	public String getEnv() {
		return this.env;
	}

	/**
	 * Returns the raw table entry stored under a tag name by the string-and-flag loadData, or null
	 * when that tag was absent; getValue does the same lookup.
	 */
	public String getAttribute(String name) {
		return (String) this.get(name);
	}

	public String getValue(String key) {
		return (String) this.get(key);
	}

	public void loadData() throws IOException, DBConnectionPoolException {
		// Builds the path from the context path for "db" plus the file name and delegates to the
		// file-based loadData.
		loadData(JLinkJndi.getContextPath("db") + "dbproperties.xml");
	}

	/**
	 * Each open tag's content is stored under its tag name, so a repeated tag keeps the last
	 * value; datasource tags are passed over; loadAll then derives the fields.
	 */
	public void loadData(String xmldata, boolean isxml) throws IOException, DBConnectionPoolException {
		XMLTagParser xml = new XMLTagParser(xmldata);
		while (xml.hasMoreTags()) {
			xml.getNextTag();
			if (xml.isTagType("datasource") || xml.isTagType("datasource")) {
			} else {
				if (xml.isOpenTag()) {
					this.put(xml.getTagType(), xml.getTagContent());
				}
			}
		}
		loadAll();
	}

	public void loadData(String filename) throws IOException, DBConnectionPoolException {
		String tag;
		XMLTagParser xml = null;
		XMLTagParser xmlx;

		// Remote or cached loading applies only when desktop mode meets a filename containing
		// "jlinkservices", or when jlink.datasources.dev is "true"; setting
		// jlinkservices.dbproperties.local to "true" switches this branch back to the file.
		if ((JLinkJndi.isDesktop() && filename.indexOf("jlinkservices") != -1) || "true".equals(System.getProperty("jlink.datasources.dev"))) {
			// That means we are running on Desktop mode
			if (System.getProperty("jlinkservices.dbproperties.local") == null || !System.getProperty("jlinkservices.dbproperties.local").equals("true")) {
				if (jlinkservices_dbproperties == null) {
					try {
						String devURL = "http://config-server.example:82";
						if (System.getProperty("jlink.dbproperties.dev.url") != null)
							devURL = System.getProperty("jlink.dbproperties.dev.url");

						// Checked after the override, so batch mode uses the localhost address
						// even when jlink.dbproperties.dev.url is set.
						if ("true".equals(System.getProperty("jlink.batch"))) {
							devURL = "http://localhost:82";
						}

						logCommon("Loading dbproperties from " + devURL + "...");
						// The scheme prefix picks which JLinkSSL fetch method is used.
						if (devURL.startsWith("https")) {
							jlinkservices_dbproperties = JLinkSSL.getURL(devURL + JLinkJndi.JLINKSERVICES_DBPROPERTIES);
						} else {
							jlinkservices_dbproperties = JLinkSSL.getNonSecureUrl(devURL + JLinkJndi.JLINKSERVICES_DBPROPERTIES);
						}
					} catch (Exception e) {
						// On failure the cache stays null, so the next load tries the fetch again.
						logException("loadData(" + filename + ")", e);
						throw new DBConnectionPoolException(e.toString());
					}
				}
				xml = new XMLTagParser(jlinkservices_dbproperties);
			} else {
				logCommon("Loading dbproperties from " + filename + "...");
				xml = new XMLTagParser(XMLTagParser.getSourceFileString(filename));
			}
		} else {
			logCommon("Loading dbproperties from " + filename + "...");
			xml = new XMLTagParser(XMLTagParser.getSourceFileString(filename));
		}
		while (xml.hasMoreTags()) {
			tag = xml.getNextTag();
			if (xml.isTagType("alias")) {
				// The name attribute must equal the current alias exactly; a match rewrites the
				// alias with the context prefix, e.g. alias "hr" in context "app" becomes
				// "app.hr", so a second load with the same object no longer matches. With no
				// match, every field keeps its earlier value.
				if (this.getAlias().equals("" + xml.getTagAttribute(tag, "name"))) {
					this.setAlias(JLinkJndi.getContext() + "." + xml.getTagAttribute(tag, "name"));
					xmlx = new XMLTagParser(xml.getTagContent());
					while (xmlx.hasMoreTags()) {
						xmlx.getNextTag();
						if (xmlx.isTagType("env"))
							this.setEnv(xmlx.getTagContent());
						if (xmlx.isTagType("datasource"))
							this.setDatasource(xmlx.getTagContent());
						if (xmlx.isTagType("database"))
							this.setDatabase(xmlx.getTagContent());
						// Only a content of exactly "true" sets the flag, and nothing here resets
						// it to false.
						if (xmlx.isTagType("proxy")) {
							if (xmlx.getTagContent() != null && xmlx.getTagContent().equals("true"))
								isproxy = true;
						}
					}
					// only the first matching alias is used
					break;
				}
			}
		}
	}

	/**
	 * Turns the table entries into fields. database must be read before alias is overwritten,
	 * because it falls back to the alias set by the caller. The new alias is env + "~" + alias
	 * entry, e.g. env "production" and alias "hr" give "production~hr"; a missing entry appears as
	 * "null" in that key.
	 */
	public void loadAll() throws IOException {
		database = (String) this.get("database");
		if (database == null)
			database = alias;

		proxy_alias = (String) this.get("proxyalias");

		alias = (String) this.get("env") + "~" + (String) this.get("alias");

		driver = (String) this.get("driver");
		if (driver == null) {
			driver = "";
		}

		url = (String) this.get("url");
		if (url == null) {
			url = "";
		}

		standby = (String) this.get("standby");
		if (standby == null) {
			standby = "";
		}

		userid = (String) this.get("userid");
		if (userid == null) {
			userid = "";
		}

		// With no password entry, the first line of the file named by the passwordfile entry is
		// used, and its trimmed form is stored back in the table.
		password = (String) this.get("password");
		if (password == null) {

			FileReader frx = new FileReader((String) this.get("passwordfile"));
			BufferedReader fbx = new BufferedReader(frx);
			if (fbx.ready()) {
				password = fbx.readLine();
			}
			this.put("password", password.trim());

		}

		// Both entries are required: a missing or non-numeric value makes parseInt throw
		// NumberFormatException. The defaults of 1000 and 100 remain only when loadAll never runs.
		timeout = Integer.parseInt(this.getValue("timeout"));
		maxconn = Integer.parseInt(this.getValue("maxconn"));
	}

	@Override
	public String toString() {
		// The password is replaced by a fixed mask; fields are joined by "|" with a trailing "|",
		// and an unset proxy alias prints as "null".
		return this.userid + "|" + "xxxxxx" + "|" + this.driver + "|" + this.url + "|" + this.standby + "|" + this.server + "|" + this.database + "|" + this.alias + "|"
						+ this.proxy_alias + "|" + this.port + "|" + this.maxconn + "|" + this.timeout + "|";

	}
}
