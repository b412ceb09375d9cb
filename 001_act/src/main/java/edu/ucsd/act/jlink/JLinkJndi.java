/*
 * Holds process-wide jlink configuration as static state: per-tier host and URL constants,
 * environment flags set by setEnv, lazily cached host names, a datasources key read from a file,
 * and a context bound to each thread. Request code binds a context name to its thread with
 * addCurrentThreadBinding. Path helpers such as getContextPath build filesystem locations from
 * that name, and removeCurrentThreadBinding later drops the binding along with the thread's
 * resources and business-object transaction. Redirect helpers rewrite request URLs to a host named
 * by a cookie, and setMachineXRef loads a machine name/id cross reference that the id lookups
 * read.
 */
package edu.ucsd.act.jlink;

import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.fileio.GenericFileIO;
import edu.ucsd.act.jlink.manage.ResourceManager;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public abstract class JLinkJndi {

	public static final String	ACT_HOME_PAGE					= "http://help.campus.example/technology/help-desk/applications/link-family/list.html";

	/**
	 * Lower-cased once at class load, so comparisons against it must use lower-case text.
	 */
	public static String		OS								= System.getProperty( "os.name" ).toLowerCase();

	public final static String	JLINK_PROJECT_MANAGER_EMAIL		= "middleware-team@campus.example";

	public final static String	JLINK_TEAM_EMAIL				= "middleware-team@campus.example";

	public final static String	JLINK_DEVELOPER_EMAILS[]		= { "middleware-team@campus.example" };

	public final static String	JLINK_FROM_EMAIL				= "middleware-team@noreply.campus.example";

	/**
	 * Read at class initialisation, so the jlink.security.webapp property must be set before this
	 * class is first touched; JLINKSERVICES_DATASOURCES is built from it at the same time, e.g.
	 * the default gives "/security/ds".
	 */
	public static final String	JLINK_SECURITY_WEBAPP			= System.getProperty( "jlink.security.webapp" ) == null ? "security" : System.getProperty( "jlink.security.webapp" );

	public final static String	LOCALHOST						= "localhost";

	@Deprecated
	public final static String	MENDEL							= "portal-dev";

	@Deprecated
	public final static String	REINES							= "portal-dev";

	@Deprecated
	public final static String	PASCAL							= "portal-qa";

	@Deprecated
	public final static String	WWW_ACT							= "portal";

	@Deprecated
	public final static String	WWW_ACT_T						= "portal-stage";

	@Deprecated
	public final static String	ACT_APP							= "portal-esb";

	@Deprecated
	public final static String	ACT_TRAIN						= "portal-trn";

	public final static String	PROD_HOST						= "portal";

	public final static String	STAGE_HOST						= "portal-stage";		// THIS
																						// MACHINE
																						// IS
																						// IN
																						// PRODUCTION
																						// FILTER

	public final static String	TRAIN_HOST						= "portal-trn";

	public final static String	QA_HOST							= "portal-qa";

	public final static String	DEV_HOST						= "portal-dev";

	public final static String	ESBPROD_HOST					= "portal-esb";

	public static final String	USER_HOME						= System.getProperty( "user.home.path" ) != null ? System.getProperty( "user.home.path" ) : "/export/home";

	public final static String	LOCALHOST_MACHINE_HTTP			= "http://" + LOCALHOST + ":82";

	public final static String	DEVELOPMENT_MACHINE_HTTP		= "http://" + DEV_HOST + ".campus.example" + ":82";

	public final static String	DEVELOPMENT_MACHINE_HTTPS		= "https://" + DEV_HOST + ".campus.example";

	public final static String	QA_MACHINE_HTTP					= "http://" + QA_HOST + ".campus.example" + ":82";

	public final static String	QA_MACHINE_HTTPS				= "https://" + QA_HOST + ".campus.example";

	public final static String	TRAIN_MACHINE_HTTP				= "http://" + TRAIN_HOST + ".campus.example" + ":82";

	public final static String	TRAIN_MACHINE_HTTPS				= "https://" + TRAIN_HOST + ".campus.example";

	/**
	 * Production HTTP points at the ESB host on port 82, while PRODUCTION_MACHINE and
	 * PRODUCTION_MACHINE_HTTPS point at the portal host.
	 */
	public final static String	PRODUCTION_MACHINE_HTTP			= "http://" + ESBPROD_HOST + ".campus.example" + ":82";

	public final static String	PRODUCTION_MACHINE				= "http://" + PROD_HOST + ".campus.example";

	public final static String	PRODUCTION_MACHINE_HTTPS		= "https://" + PROD_HOST + ".campus.example";

	public final static String	NAMESPACE_JBO					= "http://portal.campus.example/jlink/businessobject/";

	public final static String	NAMESPACE_JS					= "http://portal.campus.example/jlink/security/";

	public final static String	NAMESPACE_M						= "http://portal.campus.example/jlink/soaperror/";

	public final static String	EXPRESSCARD_DBALIAS				= "jlinkservices/db2-expresscard-finlink-updater";

	/**
	 * Context path of the jlink service registry.
	 */
	public static String		SERVICE_REGISTRY				= "/jlinkesb/serviceregistry";

	/**
	 * Context path of the database properties; change it to match the context the application runs under.
	 * 
	 * E.G.
	 * /jlinkservices/dbproperties
	 * /reports/dbproperties
	 */
	public static String		JLINKSERVICES_DBPROPERTIES		= "/jlinkservices/dbproperties";

	/**
	 * Context path of the datasources, built from the security webapp name.
	 * 
	 * E.G.
	 * /security/ds
	 */
	public static String		JLINKSERVICES_DATASOURCES		= "/" + JLINK_SECURITY_WEBAPP + "/ds";

	/**
	 * getDatasourcesKey tries this path first and falls back to DATASOURCES_KEY_FILE_2 only when
	 * this file does not exist.
	 */
	public static String		DATASOURCES_KEY_FILE_1			= "/opt2/jlinkconfig/datasources.key";

	public static String		DATASOURCES_KEY_FILE_2			= "y:/spt/jlinkconfig/datasources.key";

	/**
	 * The file repository path is the filesystem location where documents are stored.
	 * It can be overridden with the jlink.filerepository.path system property.
	 */
	public static final String	FILE_REPOSITORY_ABSOLUTE_PATH	= System.getProperty( "jlink.filerepository.path" ) != null ? System.getProperty( "jlink.filerepository.path" ) : "/opt2/filerepository";

	@Deprecated
	public static String		TICKETSERVICE_DEV_PASCAL		= PASCAL + ".campus.example";

	public static String		TICKETSERVICE_QA				= PASCAL + ".campus.example";

	/**
	 * Development ticket hosts include the QA host first, then the dev host.
	 */
	public static String[]		TICKETSERVICE_DEV				= new String[] { TICKETSERVICE_QA, DEV_HOST + ".campus.example" };

	public static String[]		TICKETSERVICE_TRAIN				= new String[] { TRAIN_HOST + ".campus.example" };

	public static String[]		TICKETSERVICE_PROD				= new String[] { ESBPROD_HOST + ".campus.example" };

	private static String		SECURITY_CONFIG_FILE			= "security.xml";

	/**
	 * Null until setJLinkConfigPath is called; nothing here derives a default.
	 */
	private static String		JLINK_CONFIG_PATH				= null;

	/**
	 * Keyed by Thread objects, so an entry stays until removeCurrentThreadBinding runs on that
	 * same thread.
	 */
	private static Hashtable<Thread, JLinkContext>	threadBindings					= new Hashtable<Thread, JLinkContext>();

	private static String		FS								= System.getProperty( "file.separator" );

	/**
	 * Base webapps directory used by the path helpers unless jlink.app.context.path is set; "./"
	 * on Unix until setWebappsPath replaces it.
	 */
	private static String		PATH							= "." + FS;

	/**
	 * Echoed by getEnv when no flag or recognised request value decides the result.
	 */
	private static String		ENV								= "development";

	private static String		servername						= null;

	private static boolean		isProd							= false;

	private static boolean		isTraining						= false;

	private static boolean		isStaging						= false;

	private static boolean		isQA							= false;

	private static boolean		isDev							= false;

	private static boolean		isMainframe						= false;

	private static boolean		isDesktop						= false;

	private static boolean		isNonSecure						= false;

	private static String		hostname						= null;

	private static String		a4prefix						= null;

	private static String		a4samlprefix					= null;

	private static String		machine							= null;

	private static String		machineName						= null;

	/**
	 * Both maps stay null until setMachineXRef runs, so the id lookups need that call first.
	 */
	private static HashMap<String, String>		machineXid						= null;

	private static HashMap<String, String>		idXmachine						= null;

	private static String		datasourcesKey;

	/**
	 * Reads the first line of the key file once, trims it and caches it for later calls. A missing
	 * file, an unreadable file or an empty file (readLine gives null, so trim throws) all end in
	 * the same RuntimeException.
	 */
	public static String getDatasourcesKey() {
		if ( datasourcesKey == null ) {
			try {
				File datasourcesKeyFile = new File( DATASOURCES_KEY_FILE_1 );
				if ( !datasourcesKeyFile.exists() ) {
					datasourcesKeyFile = new File( DATASOURCES_KEY_FILE_2 );
				}
				if ( !datasourcesKeyFile.exists() ) {
					throw new RuntimeException( "Unable to find datasources key file" );
				}
				LineNumberReader lnr = new LineNumberReader( new FileReader( datasourcesKeyFile ) );
				datasourcesKey = lnr.readLine().trim();
				lnr.close();
			}
			catch ( Exception e ) {
				// Any failure inside the block, including the explicit not-found throw, is
				// replaced by this exception, so the cause is not passed on.
				throw new RuntimeException( "Unable to find datasources key file" );
			}
		}
		return datasourcesKey;
	}

	public static void setSecurityConfigFile( String file ) {
		SECURITY_CONFIG_FILE = file;
	}

	public static String getSecurityConfigFile() {
		return SECURITY_CONFIG_FILE;
	}

	public static void setJLinkConfigPath( String path ) {
		JLINK_CONFIG_PATH = path;
	}

	public static String getJLinkConfigPath() {
		return JLINK_CONFIG_PATH;
	}

	public static void setNonSecure( boolean ns ) {
		isNonSecure = ns;
	}

	public static boolean isNonSecure() {
		return isNonSecure;
	}

	public static void setDesktop( boolean dt ) {
		// Desktop mode is recorded only outside production; once on, getHostName returns the
		// configured server name instead of the resolved host.
		if ( !isEnvProd() ) {
			// check the pathseparator instead;
			if ( File.pathSeparatorChar == '/' ) {
				return;
			}
			isDesktop = dt;
			System.out.println( "setdesktop " + getContext() + " " + dt );
		}
	}

	public static boolean isDesktop() {
		return isDesktop;
	}

	public static void setMainframe( boolean dt ) {
		isMainframe = dt;
		System.out.println( "setMainframe " + dt );
	}

	public static boolean isMainframe() {
		return isMainframe;
	}

	public static void setA4Prefix( String a4 ) {
		a4prefix = a4;
	}

	public static String getA4Prefix() {
		return a4prefix;
	}

	public static void setA4SAMLPrefix( String a4 ) {
		a4samlprefix = a4;
	}

	public static String getA4SAMLPrefix() {
		return a4samlprefix;
	}

	public static void setMachineName( String mx ) {
		machine = mx;
	}

	public static void setServerName( String sn ) {
		servername = sn;
	}

	public static String getServerName() {
		return servername;
	}

	/**
	 * Caches the local host's name on first call, or "UNKNOWN" if lookup fails. This cache is
	 * separate from the one setMachineName fills, so setMachineName does not change what this
	 * returns.
	 */
	public static String getMachineName() {
		if ( machineName == null ) {
			try {
				machineName = InetAddress.getLocalHost().getHostName();
			}
			catch ( Exception e ) {
				machineName = "UNKNOWN";
			}
		}
		return machineName;
	}

	/**
	 * With prefix false this delegates to getHostName(), which can add the domain suffix. With
	 * prefix true it returns the short machine name: the value from setMachineName, or else the
	 * local host name resolved once and cached.
	 */
	public static String getHostName( boolean prefix ) {
		if ( !prefix ) {
			return getHostName();
		}
		if ( machine == null ) {
			try {
				machine = InetAddress.getLocalHost().getHostName();
			}
			catch ( Exception e ) {
				machine = "UNKNOWN";
			}
		}
		return machine;
	}

	public static String getHostName() {
		// In desktop mode the server name from setServerName is returned as is, null if it was
		// never set, and nothing is cached.
		if ( isDesktop ) {
			return getServerName();
		}
		if ( hostname == null ) {
			try {
				// Built from the short name plus the campus domain suffix and cached, so a later
				// setMachineName does not change it.
				hostname = getHostName( true ) + ".campus.example";
			}
			catch ( Exception e ) {
				hostname = "UNKNOWN";
			}
		}
		return hostname;
	}

	public static void setWebappsPath( String path ) {
		PATH = path;
	}

	public static void setEnv( String env ) {
		if ( env != null ) {
			if ( env.equals( "production" ) ) {
				// Production also decides the staging flag below, from the short host name or the
				// jlink.env.staging property.
				isProd = true;
				JLinkAudit.audit( "setEnv: hostname = " + getHostName( true ) );
				// staging is set by the stage host name or forced by the jlink.env.staging system property.
				if ( getHostName( true ).equals( JLinkJndi.STAGE_HOST ) || ( System.getProperty( "jlink.env.staging" ) != null && System.getProperty( "jlink.env.staging" ).equals( "true" ) ) ) {
					isStaging = true;
				}
			}
			else if ( env.equals( "training" ) ) {
				isTraining = true;
				isProd = false;
			}
			else {
				// isQA, isDev and isStaging are only ever set to true here, never cleared, while
				// isProd and isTraining are reset by the non-production branches.
				if ( env.equals( "qa" ) ) {
					isQA = true;
				}
				else if ( env.equals( "development" ) ) {
					isDev = true;
				}
				isProd = false;
				isTraining = false;
			}
		}
		// Stored even when env is null or unrecognised; in that case no flag changes.
		ENV = env;
	}

	/**
	 * Get the initialized context for any SLA context, i.e. work and webapps
	 */
	public static String getRootPath() {
		// The jlink.app.context.path property overrides PATH for this helper and the two below.
		if ( System.getProperty( "jlink.app.context.path" ) != null ) {
			return System.getProperty( "jlink.app.context.path" );
		}

		return PATH;
	}

	/**
	 * Get the context portion for conf or config or log, e.g. /work/config
	 */
	public static String getContextPath( String dir ) {
		if ( System.getProperty( "jlink.app.context.path" ) != null ) {
			return System.getProperty( "jlink.app.context.path" ) + FS + dir + FS;
		}

		// Example: with PATH "./", bound context "em3", dir "config" and "/" as separator, the
		// result is "./em3/WEB-INF/config/".
		return PATH + getContext() + FS + "WEB-INF" + FS + dir + FS;
	}

	/**
	 * The logic for getting the proper context deployment.
	 */
	public static String getContextDocsPath() {
		if ( System.getProperty( "jlink.app.context.path" ) != null ) {
			return System.getProperty( "jlink.app.context.path" ) + FS;
		}

		return PATH + getContext() + FS;
	}

	/**
	 * bind on current thread a context, i.e. em3, ad, manage, etc
	 * 
	 * @param name
	 *           context name
	 */
	synchronized public static void addCurrentThreadBinding( String name ) {
		// Replaces any context already bound to this thread.
		threadBindings.put( Thread.currentThread(), new JLinkContext( name ) );
	}

	/**
	 * bind on current thread a context with a given session id
	 * 
	 * @param name
	 *           context name
	 */
	synchronized public static void addCurrentThreadBinding( String name, String sessionid ) {
		threadBindings.put( Thread.currentThread(), new JLinkContext( name, sessionid ) );
	}

	/**
	 * Must run on the same thread that added the binding, because the map key and the resource
	 * cleanup both use the current thread.
	 */
	synchronized public static void removeCurrentThreadBinding() {
		threadBindings.remove( Thread.currentThread() );
		// Resources and the transaction are released even when no binding existed for this thread.
		ResourceManager.removeCurrentResources(); // remove from resource pool
		BusinessObjectFactory.clearTransaction();
	}

	/**
	 * Get the context bound to the current thread.
	 */
	public static JLinkContext getContext( boolean iscontext ) {
		// The argument is not used; the result is null when the current thread has no binding.
		return (JLinkContext) threadBindings.get( Thread.currentThread() );
	}

	public static String getContext() {
		JLinkContext ctx = getContext( true );
		if ( ctx == null ) {
			// Unbound threads, such as start-up code, fall back to this context name in path
			// building.
			return "jlinkservices";
		}
		return ctx.getContext();
	}

	public static String getEnv( String req ) {
		// The production flag wins over the request value. Otherwise only the four known names are
		// echoed back; e.g. req "staging" outside production returns ENV.
		if ( isProd ) {
			return "production";
		}
		if ( req != null && req.equals( "production" ) ) {
			return "production";
		}
		if ( req != null && req.equals( "qa" ) ) {
			return "qa";
		}
		if ( req != null && req.equals( "training" ) ) {
			return "training";
		}
		if ( req != null && req.equals( "development" ) ) {
			return "development";
		}
		return ENV;
	}

	public static boolean isEnvProd() {
		return isProd;
	}

	public static boolean isEnvStaging() {
		return isStaging;
	}

	public static boolean isEnvTrain() {
		return isTraining;
	}

	public static boolean isEnvQA() {
		return isQA;
	}

	public static boolean isEnvDev() {
		return isDev;
	}

	public static String getEnv() {
		return ENV;
	}

	public static Enumeration getThreadBindings() {
		return threadBindings.keys();
	}

	/**
	 * Produces one line per bound thread: the thread, its context, then 't'/'f' for alive and for
	 * interrupted, separated by a space.
	 */
	public static String listThreadBindings() {
		String rtn = "";
		for ( Object object : threadBindings.keySet() ) {
			Thread key = (Thread) object;
			if ( key != null ) {
				rtn += key + "\t" + threadBindings.get( key ) + "\t" + convertBoolean( key.isAlive() ) + " " + convertBoolean( key.isInterrupted() ) + "\n";
			}
		}
		return rtn;
	}

	private static char convertBoolean( boolean check ) {
		if ( check ) {
			return 't';
		}
		return 'f';
	}

	/**
	 * Rebuild the request url with the host taken from the server cookie, or this host if there is none.
	 */
	public static String redirectUrl( HttpServletRequest req, String jlinkservercookie ) {
		String url = null;
		try {
			// The query string is added back because getRequestURL leaves it out.
			url = req.getRequestURL().toString();
			if ( url == null ) {
				throw new Exception( "No redirect url" );
			}
			if ( req.getQueryString() != null ) {
				url += "?" + req.getQueryString();
			}
			String server = getServerCookie( req, jlinkservercookie );
			// The cookie value is used as a host prefix only when it passes isHostNamePrefix; e.g.
			// "portal-qa" turns the production host part of the URL into that prefix plus the
			// domain suffix.
			if ( server != null && isHostNamePrefix( server ) ) {
				return GenericFileIO.findAndReplace( url, "portal.campus.example", server + ".campus.example" );
			}
			// With no usable cookie the production host is replaced by this server's full host
			// name, or by the server name in desktop mode.
			return GenericFileIO.findAndReplace( url, "portal.campus.example", getHostName() );
		}
		catch ( Exception e ) {
			// Any failure returns the URL as built so far, which is null if getRequestURL itself
			// threw.
			return url;
		}
	}

	private static boolean isHostNamePrefix( String server ) {
		// Requires a non-empty value that does not start with '.' or '-' and contains only ASCII
		// letters, digits, '-' and '.'; e.g. "portal-qa" passes, "a/b" or "x y" fails.
		if ( server.length() == 0 || server.startsWith( "." ) || server.startsWith( "-" ) ) {
			return false;
		}
		for ( int i = 0; i < server.length(); i++ ) {
			char c = server.charAt( i );
			if ( !( ( c >= 'a' && c <= 'z' ) || ( c >= 'A' && c <= 'Z' ) || ( c >= '0' && c <= '9' ) || c == '-' || c == '.' ) ) {
				return false;
			}
		}
		return true;
	}

	public static String getServerCookie( HttpServletRequest req, String jlinkservercookie ) {
		Cookie cookies[] = req.getCookies();
		try {
			if ( cookies != null ) {
				for ( int i = 0; i < cookies.length; i++ ) {
					String name = cookies[i].getName();
					// The first cookie whose trimmed name matches wins; later duplicates are
					// ignored.
					if ( name.trim().equals( jlinkservercookie ) ) {
						return cookies[i].getValue();
					}
				}
				return null;
			}
			// No cookies at all, no match, or an exception all give null.
			return null;
		}
		catch ( Exception e ) {
			return null;
		}
	}

	public static boolean checkUrl( HttpServletRequest req, String jlinkservercookie ) {
		try {
			// True when the cookie value contains this server's host name as a substring. A
			// missing cookie makes the null call throw, which is caught and gives false.
			if ( getServerCookie( req, jlinkservercookie ).indexOf( getHostName() ) >= 0 ) {
				return true;
			}
			return false;
		}
		catch ( Exception e ) {
			return false;
		}
	}

	/**
	 * add cross reference between machine names and machine ids
	 */

	protected static void setMachineXRef( String xmlx ) {
		// Each call replaces both maps rather than merging into them.
		machineXid = new HashMap<String, String>( 20 );
		idXmachine = new HashMap<String, String>( 20 );

		XMLTagParser xml = new XMLTagParser( xmlx );
		while ( xml.hasMoreTags() ) {
			String tag = xml.getNextTag();
			// Closing tags are skipped; only opening ServerXRef tags add entries.
			if ( xml.isClosedTag() ) {
			}
			else {
				if ( xml.isTagType( "ServerXRef" ) ) {
					String name = xml.getTagAttribute( tag, "name" );
					String id = xml.getTagAttribute( tag, "id" );
					JLinkAudit.audit( "jlink.JLinkJndi", "ServerXRef " + name + " " + id );
					// On a duplicate name or id the later tag overwrites the earlier entry in that
					// direction.
					machineXid.put( name, id );
					idXmachine.put( id, name );
				}
			}
		}
	}

	public static String getMachineFromId( char id ) {
		// The char is turned into a one-character string key to match the ids stored from XML.
		return (String) idXmachine.get( id + "" );
	}

	public static String getIdFromMachine( String machine ) {
		// A null machine becomes the key "null" through the string concatenation.
		return (String) machineXid.get( machine + "" );
	}

	public static char getThisMachineId() {
		try {
			JLinkAudit.audit( "jlink.JLinkJndi", "ServerXRef machine " + getMachineName() );
			// Only the first character of the stored id is returned, e.g. an id "3a" gives '3'.
			return ( (String) machineXid.get( getMachineName() ) ).charAt( 0 );
		}
		catch ( Exception e ) {
			// Returned when the maps are unset, the machine has no entry, or its id is empty.
			return 'z'; // bad id
		}
	}

	public static JLinkClassLoader getJLinkClassLoader() {
		// A new loader is created on every call.
		return new JLinkClassLoader();
	}

}
