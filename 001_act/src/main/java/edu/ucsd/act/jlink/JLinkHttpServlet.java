/*
 * An abstract base servlet that reads the platform's XML configuration and security-type table
 * into static state on first init, then sends every request through one fixed path in service.
 * That path finds or creates a session from its own session manager by cookie and binds the
 * context to the thread. On a fresh session it sets up logging, a decorator manager and
 * identifying cookies, then copies request parameters into a session table. It then checks the
 * subclass's security level against the session's wallet. Authorized requests go through doGet or
 * doPost to an event class loaded by name, with an error-event fallback. Other requests are
 * redirected to the login process with their URI as target.
 */
package edu.ucsd.act.jlink;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.db.connectionpool.DBConnectionManagerConfig;
import edu.ucsd.act.jlink.decorator.BlankDecorator;
import edu.ucsd.act.jlink.logger.JLinkLogger;
import edu.ucsd.act.jlink.logger.LogHash;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlink.security.LoadSecurity;
import edu.ucsd.act.jlink.util.XMLTagParser;
import edu.ucsd.act.jlinkservices.cache.multicast.JLinkCacheMulticastListener;
import net.iharder.Base64;
import edu.ucsd.act.jlinkservices.statemanager.JLinkStateManager;
import edu.ucsd.act.util.SendMail2;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class JLinkHttpServlet 
	extends HttpServlet
	implements JLinkLog 
{ 
	/**
	 * Latched by the first request served; that request's scheme decides once for the JVM whether
	 * the class loader config is marked secured.
	 */
	private static boolean http_state = false;
	/**
	 * Set while loading config from a backslash path or an IsDesktop tag; on desktop the
	 * session-id cookie gets no domain and is never secure.
	 */
	private static boolean desktop = false;
	/**
	 * Parameters with this prefix last only until the next storeInputValues call, which purges
	 * both the prefixed and the unprefixed name.
	 */
	private static final String NONPERSISTANT_PREFIX = "np_";
	/**
	 * Requests to this URI are not recorded as CURRENT_APPLICATION, and requests that fail
	 * validation are redirected here.
	 */
	private static final String LOGIN_PROCESS = 
		"/" + JLinkJndi.JLINK_SECURITY_WEBAPP + "/login";
	private String facility = null;
	/**
	 * Session attribute holding the first-value-per-name input table; the same name plus
	 * "_DEFAULT" holds the full value arrays.
	 */
	private String input_key = "INPUT";
	/**
	 * Host name resolved in init, or "UNKNOWN"; it goes into the server cookie and into error
	 * reports.
	 */
	private String server = null;
	/**
	 * Latch so the server name, the redirect map and iswwwact are set from the first request only.
	 */
	private static boolean servername = false;
	/**
	 * Shared by every subclass; null means "not loaded", which is the only case in which
	 * loadSecurityInfo does any work.
	 */
	private static Hashtable security_types = null;
	private static String realpath = null;
	/**
	 * Holds the DocRootPath value, read back through getConfigParameter.
	 */
	private static Hashtable<String,String> jlinkconfig = null;
	/**
	 * Static and never reset, so the listener thread is started at most once per class loader,
	 * even across reloadSecurityInfo.
	 */
	private static Thread cacheListener = null;
	/**
	 * Turned off only when the JLinkLogger tag content is exactly "false".
	 */
	private static boolean useLogger = true;
	/**
	 * True only when the first request's lower-cased "host:port" equals one exact value; then
	 * contexts listed in wwwactRedirects are redirected away.
	 */
	private static boolean iswwwact = false;
	/**
	 * Cookie name for the server cookie; the ServerCookie tag can replace it.
	 */
	private static String jlinkservercookie = "jlinkserver";
	/**
	 * Error texts already mailed, so each distinct message is reported once per class loader.
	 */
	private static HashSet<String> errormessages = null;
	private static HashMap<String,String> wwwactRedirects = null;

	/**
	 * Access levels where a larger number demands more: checkSecurityLevel fails when the required
	 * level exceeds the wallet's level. TRANSACTIONAL and TRANSACTIONAL_FACULTY share 300.
	 */
	public static final int ADMIN = 400;
	public static final int TRANSACTIONAL = 300;
	public static final int TRANSACTIONAL_FACULTY = 300;
	public static final int TRANSACTIONAL_PROFILE = 299;
	public static final int TRANSACTIONAL_STAFF = 310;
	public static final int INQUIRY_STUDENTDATA_STAFF = 201;
	public static final int INQUIRY = 200;
	public static final int STUDENT = 100;
	public static final int NONE = 0; 
	public static final int LOGIN = -1;
	/**
	 * Powers of two, so they can be OR-ed into a mask, e.g. PERL_STUDENT | PERL_STAFF = 10.
	 */
	public static final int PERL_STUDENT = 2;
	public static final int PERL_FACULTY = 4;
	public static final int PERL_STAFF = 8;
	public static final int PERL_PPS	   = 16;
	public static final int PERL_NONE = 0;

	/**
	 * NONE makes validateSecurity pass every request and lets setup run when a new session is
	 * created.
	 */
	private int security_level = NONE;
	private int security_group_level = NONE;
	/**
	 * Stays -1 until setSecurityType or setGroupId assigns it.
	 */
	private int security_group = -1;
	/**
	 * Name used as the key into security_types.
	 */
	private String security_type = null;
	
	public String getContext()
	{
		return JLinkJndi.getContext();
	}

	/**
	 * server is never left null: any lookup failure gives "UNKNOWN". The static config load after
	 * it does nothing if another servlet already loaded it.
	 */
	@Override
	public void init(ServletConfig config)
		throws ServletException
	{
		super.init(config);
		try
		{
			server = JLinkJndi.getHostName(true);
		}
		catch (Exception e)
		{
			server = "UNKNOWN";
		}
		loadSecurityInfo(config.getServletContext());
	}
	
	/**
	 * Clearing the table makes loadSecurityInfo rerun the whole block, which also rereads the
	 * config file and replaces jlinkconfig.
	 */
	public synchronized void reloadSecurityInfo()
		throws ServletException
	{
		security_types = null;
		loadSecurityInfo(getServletContext());
	}
	private static void sysout(String pMessage)
	{
		JLinkAudit.sysout(pMessage, true);
	}
	/**
	 * realpath comes from the jlink.config.path property, else from the webapp's real path trimmed
	 * back to the install root. The config and security files are then read beneath it.
	 */
	private synchronized void loadSecurityInfo(ServletContext ctx)
		throws ServletException
	{
		try
		{
			if (security_types == null)
			{
				// The table is non-null from here on; if anything below throws, it stays empty and
				// later calls skip loading until reloadSecurityInfo clears it.
				security_types = new Hashtable();
				jlinkconfig = new Hashtable<String,String>();
				realpath = System.getProperty("jlink.config.path");
				if (realpath == null)
				{
					realpath = ctx.getRealPath("/");
					// Without the container's directory name in the path and without the desktop
					// property, the path is cut before "actj2", e.g. "/opt/app/actj2/webapps/x/"
					// becomes "/opt/app/". If "actj2" is absent, substring throws and init fails.
					if( realpath.indexOf("tomcat") <= -1 && 
						System.getProperty("jlink.isdesktop") == null )
					{
						// tomcat not in path
						realpath = realpath.substring(0,realpath.indexOf("actj2"));
					}
					else
					{
						// A backslash after the first character marks a Windows-style path. In
						// either case the path is cut before "webapps", e.g. "C:\srv\webapps\x\"
						// becomes "C:\srv\".
						if ( realpath.indexOf('\\') > 0 )
						{
							sysout("Running in Desktop Mode");
							JLinkJndi.setDesktop(true);
							desktop = true;
						}
						realpath = realpath.substring(0,realpath.indexOf("webapps"));
					}
				}
				String jlinkConfigFile = System.getProperty("jlink.config.file");
				if ( jlinkConfigFile == null ) 
					jlinkConfigFile = "jlinkconfig.xml";
				// Builds the jar manifest URL from this class's own resource URL, keeping
				// everything up to "!". For example,
				// "jar:file:/lib/x.jar!/edu/.../JLinkHttpServlet.class" becomes
				// "jar:file:/lib/x.jar!/META-INF/MANIFEST.MF".
				Class clazz = edu.ucsd.act.jlink.JLinkHttpServlet.class;
				String className = clazz.getSimpleName();
				String classFileName = className + ".class";
				String pathToThisClass = clazz.getResource(classFileName).toString();
				// Outside a jar there is no "!", so mark+1 is 0, the prefix is empty, and opening
				// the URL fails into the ServletException below.
				int mark = pathToThisClass.indexOf("!");
				String pathToManifest = pathToThisClass.toString().substring(0, mark+1);
					pathToManifest += "/META-INF/MANIFEST.MF";
				Manifest manifest = new Manifest(new URL(pathToManifest).openStream());
				// A manifest without a "Build Details" section gives null here, and the first
				// getValue call then throws.
				Attributes attr = manifest.getAttributes("Build Details");

				sysout("**** BUILD CONTENTS: " + attr.getValue("Build-Contents") + " ****");
				sysout("**** BUILD MAKER: " + attr.getValue("Build-Maker") + " ****");
				sysout("**** BUILD DATE: " + attr.getValue("Build-Date") + " ****");
				sysout("**** BUILD VERSION: " + attr.getValue("Build-Version") + " ****");

				sysout("**** USING CONFIG FILE: " + realpath + File.separator + "jlinkconfig" + File.separator + jlinkConfigFile + " ****");

				// Appends straight onto realpath, so this assumes realpath ends with a separator,
				// as the trimmed container paths do.
				JLinkJndi.setJLinkConfigPath(realpath + "jlinkconfig" + File.separator);
				XMLTagParser xml = new XMLTagParser(XMLTagParser.getSourceFileString(realpath + File.separator + "jlinkconfig" + File.separator + jlinkConfigFile));
				String tagType, content;
				// Each recognized opening tag's content goes to one setter and the loop moves on;
				// closing tags and unknown tags are skipped. A repeated tag overwrites the earlier
				// value.
				while (xml.hasMoreTags())
				{
					xml.getNextTag();
					if (xml.isClosedTag()) continue;
					tagType = xml.getTagType();
					if (tagType.equals("ServletClassPath"))
					{
						JLinkClassLoaderConfig.setServletPath(xml.getTagContent(), false);
						continue;
					}
					if (tagType.equals("ServletClassPathSecured"))
					{
						JLinkClassLoaderConfig.setServletPath(xml.getTagContent(), true);
						continue;
					}
					if (tagType.equals("DocRootPath"))
					{
						content = xml.getTagContent();
						jlinkconfig.put(tagType,content);
						JLinkJndi.setWebappsPath(content);
						continue;
					}
					if (tagType.equals("DBPropertiesPath"))
					{
						DBConnectionManagerConfig.setDBpopertiesPath(xml.getTagContent());
						continue;
					}
					if (tagType.equals("JLinkLogger"))
					{
						// Appending "" turns null content into "null", so the equals test never
						// throws.
						String log = xml.getTagContent() + "";
						if (log.equals("false"))
							useLogger = false;
						continue;
					}
					if (tagType.equals("LogFilePath"))
					{
						JLinkAudit.setFilePath(xml.getTagContent());
						continue;
					}
					if (tagType.equals("ServerCookie"))
					{
						jlinkservercookie = xml.getTagContent() + "";
						continue;
					}
					if (tagType.equals("DatasourceEnv"))
					{
						JLinkJndi.setEnv(xml.getTagContent());
						continue;
					}
					if (tagType.equals("A4HttpPrefix"))
					{
						JLinkJndi.setA4Prefix(xml.getTagContent());
						continue;
					}
					if (tagType.equals("A4SAMLHttpPrefix"))
					{
						JLinkJndi.setA4SAMLPrefix(xml.getTagContent());
						continue;
					}
					if (tagType.equals("MachineName"))
					{
						JLinkJndi.setMachineName(xml.getTagContent());
						continue;
					}
					if (tagType.equals("MachineNameXRef"))
					{
						JLinkJndi.setMachineXRef(xml.getTagContent(true));
						continue;
					}
					if (tagType.equals("ShireStart"))
					{
						System.setProperty("jlink.shireStart", xml.getTagContent());
						continue;
					}
					// Only the exact text "true" turns this on; any other content leaves the
					// setting untouched.
					if (tagType.equals("IsNonSecure"))
					{
						if ( xml.getTagContent().equals("true") )
						{
							JLinkJndi.setNonSecure(true);
							continue;
						}
					}
					if (tagType.equals("IsDesktop"))
					{
						if ( xml.getTagContent().equals("true") )
						{
							sysout("Running in Desktop Mode - Set from jlinkconfig");
							JLinkJndi.setDesktop(true);
							desktop = true;
							continue;
						}
					}
				}
				// once, with the environment known: the cluster's cache invalidations (CacheManagerServiceMulticast)
				if (cacheListener == null)
				{
					// A daemon thread, so it does not keep the JVM alive at shutdown.
					cacheListener = new Thread(new JLinkCacheMulticastListener(), "jlink-cache-multicast");
					cacheListener.setDaemon(true);
					cacheListener.start();
				}
				// init tables
				security_types = LoadSecurity.getSecurityTypes(
							XMLTagParser.getSourceFileString(
									realpath + File.separator + 
										"jlinkconfig" + File.separator + 
										JLinkJndi.getSecurityConfigFile() ) );
			}
		}
		catch (Exception ex)
		{
			// A ServletException from init keeps the container from putting this servlet into
			// service.
			throw new ServletException("Can not load security tables: " + ex);
		}
	}
	/**
	 * Returns null for a null or unknown name; throws if called before any load has assigned the
	 * table.
	 */
	public static JLinkSecurityType getSecurityType(String type)
	{
		if (type == null) return null;
		return (JLinkSecurityType)security_types.get(type);
	}
	public static String getConfigParameter(String name)
	{
		if (jlinkconfig == null) return null;
		return jlinkconfig.get(name);
	}
	/**
	 * Final, so subclasses customize only through setup, the pre/post hooks, validateSecurity and
	 * the doGet/doPost/handleEvent chain.
	 */
	public final void service(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
		if (!servername)
		{
			wwwactRedirects = new HashMap<String,String>();
			wwwactRedirects.put("overdraft","overdraft");

			JLinkJndi.setServerName((req.getServerName() + ":" + req.getServerPort()).toLowerCase().trim());
			servername = true;
			if (JLinkJndi.getServerName().equals("portal.campus.example:443"))
				iswwwact = true;
		}
		JLinkDecoratorManager dm = null;
		HttpSession session = null;
		try
		{
			// This fails only when the session manager is full. The user then gets the busy page
			// plus a cookie remembering which URI to reload.
			session = getJLinkSession(req);
		}
		catch (Exception e1)
		{
			String uri = req.getRequestURI().toString();
			if (req.getParameter ("url")!=null)
			{
				String url = req.getParameter("url");
				if(url.indexOf("/cgi-bin")>-1)
				{
					uri = url.substring(url.indexOf("/cgi-bin"));
				}
			}
			Cookie scookie = new Cookie("busyreloadurl",uri);
			scookie.setDomain((System.getProperty("security.domain") != null) ? System.getProperty("security.domain") : ".campus.example");
			scookie.setPath("/");
			scookie.setSecure(false);
			res.addCookie(scookie);
			res.sendRedirect("/jlinkservices/system_busy_message.html");
			return;
		}
		try
		{
			// Binds the context name, which is the context path without its leading slash (e.g.
			// "/fin" gives "fin") or the app-context init parameter for a root webapp, together
			// with the session id.
			JLinkJndi.addCurrentThreadBinding(req.getContextPath().length() > 0 ? req.getContextPath().substring(1) : getServletContext().getInitParameter("app-context"), session.getId());
		}
		catch (Exception exx)
		{
			throw new ServletException("Can not perform thread binding: " + exx);
		}
		if (iswwwact && wwwactRedirects.get(JLinkJndi.getContext()) != null)
		{
			res.sendRedirect(JLinkJndi.redirectUrl(req,jlinkservercookie));
			return;
		}
		if (server != null)
		{
			Cookie[] cookies = req.getCookies();
			if (cookies != null)
			{
				for (int i = 0; i < cookies.length; i++)
				{
				}
			}
		}
		long start = System.currentTimeMillis(); 
		// Exposes the serving servlet instance to code that holds only the session.
		session.setAttribute("JLinkHttpServlet", this);
		if (!http_state)
		{
			http_state = true;
			// An http: scheme on the very first request marks the class loader config unsecured
			// for the life of the JVM.
			if (req.getRequestURL().toString().startsWith("http:"))
				JLinkClassLoaderConfig.setSecured(false);
		}
		if (useLogger)
		{
			try
			{
				// Runs once per session. The logger_checkpoint values record how far setup got, so
				// a failure can be located from the session's contents.
				if (session.getAttribute("JLINK_LOGGER") == null)
				{
					session.setAttribute("logger_checkpoint","0");
					BusinessObject session_log = BusinessObjectFactory.create("jlinkservices/xo_logger_updater","session_log");
					session.setAttribute("logger_checkpoint","1");
					setUserAgentInfo(session_log,req.getHeader("user-agent")+"");
					// SECURITY_INFO is usually absent before login, hence the placeholder user id.
					Hashtable info = (Hashtable)session.getAttribute("SECURITY_INFO");
					session.setAttribute("logger_checkpoint","2");
					if (info != null)
					{
						String userid = (String)info.get("security.userid");
						session_log.setValue("session_log.user_id",userid + "");
					}
					else
					{
						session_log.setValue("session_log.user_id","NO USERID AVAILABLE");
					}
					session.setAttribute("logger_checkpoint","3");
					session_log.setValue("session_log.server",JLinkJndi.getMachineName());
					session_log.setValue("session_log.user_ip",req.getRemoteAddr());
					session.setAttribute("JLINK_LOGGER",new JLinkLogger(session_log));
					// This map is shared for the session: logAll updates it in place and log
					// passes it to every event.
					Hashtable<String,String> sysdata = new Hashtable<String,String>();
					sysdata.put("event_log.application_name",getClass().getName());
					sysdata.put("event_log.event_name",req.getParameter("jlinkevent")+"");
					session.setAttribute("JLINK_LOGGER_SYS",sysdata);
				}
			}
			catch (Exception e)
			{
				throw new ServletException("jlink logger: " + e);
			}
		}
		session.setAttribute("servlet_checkpoint","0");
		boolean has_setup_run = false;
		// An existing decorator manager is reused only for a session that is not new. Otherwise a
		// fresh one gets a blank decorator and the identifying cookies are sent.
		if (!session.isNew() && session.getAttribute("DECORATOR_MANAGER") != null)
		{
			dm = getDecoratorManager(session);
		}
		else
		{
			dm = new JLinkDecoratorManager(session);
			dm.addDecorator(new BlankDecorator());
			session.setAttribute("DECORATOR_MANAGER",dm);
			Cookie scookie = new Cookie(jlinkservercookie, server);
			scookie.setDomain((System.getProperty("security.domain") != null) ? System.getProperty("security.domain") : ".campus.example");
			scookie.setPath("/");
			scookie.setSecure(false);
			res.addCookie(scookie);

			String jlinkAuthServerCookie = System.getProperty("jlink.authserver.cookie");
			if ( jlinkAuthServerCookie == null ) jlinkAuthServerCookie = "jlinkauthserverEWF";
			// The cookie name comes from jlink.authserver.cookie, defaulting to
			// "jlinkauthserverEWF"; without a security.domain property its domain is the host
			// name.
			Cookie scookieEWF = new Cookie(jlinkAuthServerCookie, JLinkJndi.getMachineName());
			scookieEWF.setDomain((System.getProperty("security.domain") != null) ? System.getProperty("security.domain") : JLinkJndi.getHostName(false));
			scookieEWF.setPath("/");
			scookieEWF.setSecure(false);
			res.addCookie(scookieEWF);

			Cookie jssoserver = new Cookie("jssoserver",JLinkJndi.getMachineName());
			jssoserver.setDomain((System.getProperty("security.domain") != null) ? System.getProperty("security.domain") : ".campus.example");
			jssoserver.setPath("/");
			jssoserver.setSecure(false);
			res.addCookie(jssoserver);

			// getJLinkSession reads this cookie on later requests to find the session. It is
			// HttpOnly, and its secure flag follows the request except on desktop.
			Cookie sncookie = new Cookie("jlinksessionidx", session.getId());
			if ( desktop == false )
				sncookie.setDomain((System.getProperty("security.domain") != null) ? System.getProperty("security.domain") : ".campus.example");
			sncookie.setPath("/");
			if ( desktop == false )
				sncookie.setSecure(req.isSecure());
			else
				sncookie.setSecure(false);
			sncookie.setHttpOnly(true);
			res.addCookie(sncookie);

			try
			{
				// Failures here do not stop the request.
				JLinkStateManager.manage(req,res); // run jlink state manager
			}
			catch (Exception exx) 
			{ 
				StringWriter sw = new StringWriter();
				exx.printStackTrace(new PrintWriter(sw));
			}


			// setup runs here only for servlets without a security level; has_setup_run keeps the
			// check below from calling it a second time.
			if (security_level == NONE)
			{
				setup(dm);
				has_setup_run = true;
			}
		}
		session.setAttribute("servlet_checkpoint","1");
		String uri = "uri";
		String current_application = "ca";
		uri = req.getRequestURI();
		current_application = session.getAttribute("CURRENT_APPLICATION")+"";
		session.setAttribute("servlet_checkpoint","2");
		// setup also runs when the session's last application URI differs from this one, e.g.
		// moving from "/a/x" to "/b/y". The old value is read before it is overwritten further
		// down.
		if (!current_application.equals(uri) && !has_setup_run)
		{
			setup(dm);
			has_setup_run = true;
		}
		session.setAttribute("servlet_checkpoint","3");
		JLinkHttpServletRequest reqx = new JLinkHttpServletRequest(req,dm,session);
		JLinkHttpServletResponse resx = new JLinkHttpServletResponse(res,dm);
		// Parameters are copied into the session before the pre-service hooks, so those hooks can
		// already see them.
		storeInputValues(session,reqx);
		dm.setUseContainer(true);
		preService(dm);
		preService(reqx,resx);
		session.setAttribute("servlet_checkpoint","4");
		if (!uri.equals(LOGIN_PROCESS))
		{
			session.setAttribute("CURRENT_APPLICATION",uri);
			// The query string is remembered for the application only while the session is
			// unauthenticated.
			if (session.getAttribute("AUTHENTICATED") == null && req.getQueryString() != null)		
				session.setAttribute("APP_QUERY_STRING",req.getQueryString());
		}
		// Unlike the line above, this also records the query string for the login URI itself.
		if (session.getAttribute("AUTHENTICATED") == null && req.getQueryString() != null)		
			session.setAttribute("SEC_QUERY_STRING",req.getQueryString());

		if (validateSecurity(reqx))
		{
			try
			{
				session.setAttribute("servlet_checkpoint","5");
				// Only POST goes to doPost; every other method, HEAD included, goes to doGet.
				String httpMethod = req.getMethod();
				if ( httpMethod.equals("POST") )
					doPost(reqx,resx);
				else
					doGet(reqx,resx) ;
				if (useLogger)
				{
					logAll(session,req.getParameter("jlinkevent"),(System.currentTimeMillis() - start));
				}
				JLinkHttpSessionQueue.processRequest(session);
				postService(dm);
				postService(reqx,resx);
				session.setAttribute("servlet_checkpoint","6");
				return;
			}
			catch (Error er)
			{
				if (errormessages == null)
					errormessages = new HashSet<String>();
				String message = " " + server + " : " + JLinkJndi.getContext() + " : " + getClass().getName() + " : " +  hashCode() + " : " +er.toString();
				// report each distinct error only once
				if (!errormessages.contains(message))
				{
					errormessages.add(message);
					JLinkAudit.audit("jlink.JLinkHttpServlet",message + " : " + er );
					String[] receivers = new String[1];
					receivers[0] = "middleware-team@campus.example";
					StringWriter sw = new StringWriter();
					er.printStackTrace(new PrintWriter(sw));

					SendMail2.sendMessage("jlink-noreply@mail.campus.example", receivers, "JLink JVM Error on " + server + " : " + (new Date()), message + "\n\n" + sw);
				}
				if (er instanceof OutOfMemoryError)
				{
					JLinkHttpSessionManager.requestGC();
				}
				throw er;
			}
			catch (Exception e)
			{
				PrintWriter out = res.getWriter();
				out.println("<html>");
				out.println("<head><title>JLinkHttpServlet Exception</title></head>");
				out.println("<body>");
				out.println("<h1 align=left>service()</h1>");
				out.println("<font color=red>" + e + "</font>");
				out.println("</body></html>");
				out.flush();
				out.close();
			}
			finally
			{
				// Runs on every exit from the authorized branch; the call after the branch covers
				// the login-redirect path.
				JLinkJndi.removeCurrentThreadBinding();
			}
		}
		else // not validated
		{
			session.setAttribute("servlet_checkpoint","7.1");
			if (!uri.equals(LOGIN_PROCESS))
			{
				storeInputValues(session,reqx);
			}
			// The target is the request URI's bytes in Base64, then URL-encoded. For example, "/a"
			// becomes "L2E=" and then "L2E%3D", giving "/…/login?target=L2E%3D".
			String loginRedir = LOGIN_PROCESS + ((LOGIN_PROCESS.indexOf("?") < 0) ? "?":"&") +
				"target=" +
				URLEncoder.encode(Base64.encodeBytes(uri.getBytes()),"UTF-8");

			JLinkAudit.audit("loginevent", "redir --- " + loginRedir);
			res.sendRedirect(loginRedir);
		}
		JLinkJndi.removeCurrentThreadBinding();
		return;
	}
	/**
	 * No-op defaults. Both pre hooks run before the security check, the decorator-manager one
	 * first; post hooks run only after a successful dispatch.
	 */
	public void preService(JLinkDecoratorManager dm) { }
	public void preService(HttpServletRequest req, HttpServletResponse res) { }
	public void postService(JLinkDecoratorManager dm) { }
	public void postService(HttpServletRequest req, HttpServletResponse res) { }

	/**
	 * Adds elapsed milliseconds, event name ("Default" when null) and application to the shared
	 * map, then flushes the logger. It does nothing without the map, and logger errors are
	 * audited, not thrown.
	 */
	private void logAll(HttpSession ses, String event, long lapsedtime)
	{
		Hashtable<String,String> sys = (Hashtable<String,String>)ses.getAttribute("JLINK_LOGGER_SYS");
		if (sys != null)
		{
			sys.put("event_log.timelapsed",lapsedtime + "");
			if (event == null) event = "Default";
			sys.put("event_log.event_name",event);
			sys.put("event_log.application_name",(String)ses.getAttribute("CURRENT_APPLICATION"));
			JLinkLogger jlogger = (JLinkLogger)ses.getAttribute("JLINK_LOGGER");
			try
			{
				jlogger.logAllEvents();
			}
			catch (Exception ex)
			{
				JLinkAudit.audit("jlink.JLinkHttpServlet","LOGGER ERROR: ");
				JLinkAudit.audit("jlink.JLinkHttpServlet",ex);
			}
		}
	}
	public void setup(JLinkDecoratorManager dm)
	{
		dm.setUseContainer(true);
	}
	/**
	 * Requires SECURITY_INFO plus a session attribute named "PRIVATESID" followed by the SID
	 * cookie value ("" with no SID cookie); the wallet then decides. ACCESS_LEVEL and
	 * SECURITY_TYPE are stored in the session even when the check fails.
	 */
	public boolean validateSecurity(HttpServletRequest req)
	{
		if (security_level != NONE)
		{
			HttpSession session = req.getSession(true);
			Hashtable info = (Hashtable)session.getAttribute("SECURITY_INFO");
			session.setAttribute("ACCESS_LEVEL", getSecurityLevel() + "");
			JLinkSecurityType secType = getSecurityType();
			session.setAttribute("SECURITY_TYPE", secType);
			if (info != null &&	session.getAttribute("PRIVATESID" + getSIDCookie(req)) != null)
				return (((JLinkSecurityWallet)info.get("security.wallet")).isAuthorized(secType,session));

			return false;
		}
		return true;
	}
	/**
	 * For example, a required 300 against a wallet level of 200 for the group gives false; any
	 * exception from the wallet, such as for an unknown group, also gives false.
	 */
	@Deprecated
	public boolean checkSecurityLevel(JLinkSecurityWallet wallet, int groupid, int securitylevel)
	{
		try
		{
			if (securitylevel > wallet.getLevel(groupid)) return false;
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}
	/**
	 * The name is stored before the lookup, so it stays set even when this throws. The type's
	 * GroupId and Level attributes must parse as ints, and the tables must already be loaded by
	 * init.
	 */
	public void setSecurityType(String type) throws ServletException
	{
		security_type = type;
		JLinkSecurityType sectype = getSecurityType(type);
		if (sectype == null) throw new ServletException("Invalid Security Type");
		setGroupId(Integer.parseInt(sectype.getAttribute("GroupId")));
		setSecurityGroupLevel(Integer.parseInt(sectype.getAttribute("Level")));
	}
	public void setSecurityGroupLevel(int security_group_level) { this.security_group_level = security_group_level; }
	public void setGroupId(int groupid) { security_group = groupid; }
	public int getSecurityGroupLevel() { return security_group_level; }
	public int getGroupId() { return security_group; }
	public JLinkSecurityType getSecurityType()
	{
		return getSecurityType(security_type);
	}
	public void setSecurityLevel(int security_level) { this.security_level = security_level; }
	public void setFacility(String facility) { this.facility = facility; }
	public void setInputKey(String input_key) { this.input_key = input_key; }
	public String getInputKey() { return input_key; }
	public void setUseContainer(boolean useContainer) {}
	public String getFacility() { return facility; }
	public int getSecurityLevel() { return security_level; }
	/**
	 * Failures, including a full session manager, are audited rather than thrown.
	 */
	public void storeInputValues(HttpServletRequest req)
	{
		try
		{
			storeInputValues(getJLinkSession(req),req);
		}
		catch (Exception e)
		{
			JLinkAudit.audit("jlink.JLinkHttpServlet",e);
		}
	}
	/**
	 * First drops last request's prefixed entries from both tables, then adds every parameter. The
	 * input table gets the first value under the name with '$' turned into '.', and the default
	 * table gets the full array under the raw name. For example, np_x$y=5 is stored as "np_x$y"
	 * and "x$y" (arrays) and as "np_x.y" and "x.y" ("5"). Unprefixed parameters persist across
	 * requests until overwritten.
	 */
	public void storeInputValues(HttpSession session, HttpServletRequest req)
	{
		Hashtable input = (Hashtable)session.getAttribute(getInputKey());
		Hashtable input_default = (Hashtable)session.getAttribute(getInputKey() + "_DEFAULT");
		if (input == null) input = new Hashtable();
		if (input_default == null) input_default = new Hashtable();
		Enumeration en = null;
		String name = null;
		en = input.keys();
		while (en.hasMoreElements())
		{
			name = (String)en.nextElement();
			if (name.startsWith(NONPERSISTANT_PREFIX))
			{
				String nm = name.substring(NONPERSISTANT_PREFIX.length(),name.length());
				input.remove(nm);
				input.remove(name);
			}
		}
		en = input_default.keys();
		while (en.hasMoreElements())
		{
			name = (String)en.nextElement();
			if (name.startsWith(NONPERSISTANT_PREFIX))
			{
				String nm = name.substring(NONPERSISTANT_PREFIX.length(),name.length());
				input_default.remove(nm);
				input_default.remove(name);
			}
		}
		en = req.getParameterNames();
		while (en.hasMoreElements())
		{
			name = (String)en.nextElement();
			String[] values = req.getParameterValues(name);
			if (name.startsWith(NONPERSISTANT_PREFIX))
			{
				input_default.put(name,values);
				input.put(name.replace('$','.'),values[0]);
				name = name.substring(NONPERSISTANT_PREFIX.length(),name.length());
			}
			input_default.put(name,values);
			input.put(name.replace('$','.'),values[0]);
		}
		session.setAttribute(getInputKey(),input);
		session.setAttribute(getInputKey() + "_DEFAULT", input_default);
	}
	/**
	 * Writes the table inside an HTML comment, with each line passed through commentSafe.
	 */
	public void displayInputValues(PrintWriter out, Hashtable input)
	{
		String name;
		out.println("<!-- ");
		Enumeration names = input.keys();
		while (names.hasMoreElements())
		{
			name = (String)names.nextElement();
			out.println(commentSafe(name + " = " + input.get(name)));
		}
		out.println(" -->");
	}
	/**
	 * Loops because one replace pass can leave a "--", e.g. "---" becomes "- --" and then "- - -".
	 */
	private static String commentSafe(String s)
	{
		while (s.indexOf("--") > -1)
			s = s.replace("--", "- -");
		return s;
	}
	public JLinkDecoratorManager getDecoratorManager(HttpSession session)
	{
		return (JLinkDecoratorManager)session.getAttribute("DECORATOR_MANAGER");
	}
	/**
	 * Throws if the session holds no decorator manager.
	 */
	public JLinkDecorator getDecorator(HttpSession session)
	{
		return getDecoratorManager(session).getDecorator();
	}
	public JLinkHref getDecoratorLink(HttpSession session, String name)
	{
		return getDecoratorManager(session).getDecorator().getLink(name);
	}

	/**
	 * The event class is the concrete subclass's name plus the jlinkevent value plus "Event", e.g.
	 * a.b.Foo with jlinkevent=Save loads a.b.FooSaveEvent, or a.b.FooDefaultEvent without the
	 * parameter. It needs a no-argument constructor and is wired, initialized, then executed. Any
	 * failure is audited and wrapped.
	 */
	public void handleEvent(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
		try
		{
			String event = null;
			String class_name = null;
			if ((event = req.getParameter("jlinkevent")) != null)
				class_name = this.getClass().getName() + event + "Event";
			else
				class_name = this.getClass().getName() + "DefaultEvent";
			JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader(this.getClass().getClassLoader());
			Class newClass = loader.loadClass(class_name);
			JLinkServletEvent jle = (JLinkServletEvent)newClass.newInstance();
			jle.setDecoratorManager(getDecoratorManager(req.getSession()));
			// The cast requires the request's session to be a JLinkHttpSession.
			jle.setSession((JLinkHttpSession)req.getSession());
			jle.setContext(JLinkJndi.getContext());
			jle.setConfig(getServletConfig());
			jle.init(req);
			jle.execute(req,res);
		}
		catch (ClassCastException cce)
		{
			JLinkAudit.audit("jlink.JLinkHttpServlet", "Class name exception ");
			JLinkAudit.audit("jlink.JLinkHttpServlet",cce);
			throw new ServletException("handleEvent: " + cce);
		}
		catch (Exception e)
		{
			JLinkAudit.audit("jlink.JLinkHttpServlet", "Class name exception ");
			JLinkAudit.audit("jlink.JLinkHttpServlet",e);
			throw new ServletException("handleEvent: " + e);
		}
	}
	/**
	 * On any failure the subclass's "ErrorEvent" class runs instead; unlike handleEvent, it gets
	 * no session, and its context comes from the app-context init parameter.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
		try
		{
			handleEvent(req,res);
		}
		catch (Exception e)
		{
			JLinkAudit.audit("jlink.JLinkHttpServlet",e);
			String class_name = this.getClass().getName() + "ErrorEvent";
			try
			{
				JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader(this.getClass().getClassLoader());
				Class newClass = loader.loadClass(class_name);
				JLinkServletEvent jle = (JLinkServletEvent)newClass.newInstance();
				jle.setDecoratorManager(getDecoratorManager(getJLinkSession(req)));
				jle.setContext(getServletContext().getInitParameter("app-context"));
				jle.setConfig(getServletConfig());
				jle.init(req);
				jle.execute(req,res);
			}
			catch (Exception ex)
			{
				throw new ServletException(ex+"");
			}
		}
	}
	/**
	 * Same fallback as doGet, but the first failure is not audited, and the error event gets the
	 * session and no context.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
		try
		{
			handleEvent(req,res);
		}
		catch (Exception e)
		{
			String class_name = this.getClass().getName() + "ErrorEvent";
			try
			{
				JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader(this.getClass().getClassLoader());
				Class newClass = loader.loadClass(class_name);
				JLinkServletEvent jle = (JLinkServletEvent)newClass.newInstance();
				jle.setDecoratorManager(getDecoratorManager(req.getSession()));
				jle.setSession((JLinkHttpSession)req.getSession());
				jle.setConfig(getServletConfig());
				jle.init(req);
				jle.execute(req,res);
			}
			catch (Exception ex)
			{
				throw new ServletException(ex+"");
			}
		}
	}

	/**
	 * Adds one event with the session's shared map; any failure, such as a missing logger, is
	 * audited and not propagated.
	 */
	@Override
	public void log(LogHash data, HttpSession session)
		throws Exception
	{
		try
		{
			JLinkLogger jlogger = (JLinkLogger)session.getAttribute("JLINK_LOGGER");
			jlogger.addLogEvent((Hashtable)session.getAttribute("JLINK_LOGGER_SYS"),data);
		}
		catch (Exception e)
		{
			JLinkAudit.audit("jlink.JLinkHttpServlet",e);
		}
	}
	/**
	 * For example, "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)" gives MSIE with version "
	 * 6.0" (the leading space is kept) and os WinNT. Other Mozilla agents are labelled Netscape,
	 * with the text between the first "/" and the next space, e.g. "5.0". A missing delimiter
	 * leaves "UNKNOWN".
	 */
	public static void setUserAgentInfo(BusinessObject session, String http_user_agent)
		throws BusinessObjectException
	{
		session.setValue("session_log.user_agent",http_user_agent);
		if (http_user_agent.indexOf("Mozilla") > -1)
		{
			String version = "UNKNOWN";
			int end;
			int ie = http_user_agent.indexOf("MSIE");
			if (ie > -1)
			{
				end = http_user_agent.indexOf(";",ie+4);
				try { version = http_user_agent.substring(ie+4,end); } catch (Exception e) { }
				session.setValue("session_log.browser_name","MSIE");
				session.setValue("session_log.browser_type",version);
			}
			else
			{
				session.setValue("session_log.browser_name","Netscape");
				int start = http_user_agent.indexOf("/") + 1;
				end = http_user_agent.indexOf(" ",start);
				try { version = http_user_agent.substring(start,end); } catch (Exception e) { }
				session.setValue("session_log.browser_type",version);
			}
		}
		else
		{
			session.setValue("session_log.browser_name","UNKNOWN");
			session.setValue("session_log.browser_type","UNKNOWN");
		}
		String ua = http_user_agent.toLowerCase();
		if (ua.indexOf("win") > -1)
		{
			int start = ua.indexOf("win") + 3;
			// For example, "windows 98" puts '9' at index 8; 8+2 is not below the length 10, so it
			// is "Win 9x", while "windows 98; x" gives "Win98". "nt" takes precedence over a '9'.
			int win9x = ua.indexOf("9",start);
			int winNT = ua.indexOf("nt",start);
			if (winNT > -1)
				session.setValue("session_log.os_type","WinNT");
			else if (win9x > -1)
			{
				try
				{
					if ( win9x + 2 < ua.length() )
						session.setValue("session_log.os_type","Win" + ua.substring(win9x,win9x+2));
					else
						session.setValue("session_log.os_type","Win 9x");
				}
				catch (Exception e)
				{
					session.setValue("session_log.os_type","Win UNKNOWN");
				}
			}
			else
			{
				session.setValue("session_log.os_type","Win");
			}
		}
		else if (ua.indexOf("mac") > -1)
			session.setValue("session_log.os_type","MacOS");
		else if (ua.indexOf("sun") > -1)
			session.setValue("session_log.os_type","SunOS");
		else
			session.setValue("session_log.os_type","Other");

	}
	/**
	 * Returns the value of the first cookie whose trimmed name is "SID", else ""; validateSecurity
	 * appends this to "PRIVATESID".
	 */
	public String getSIDCookie(HttpServletRequest req)
	{
		Cookie[] cookies = req.getCookies();
		try
		{
			if (cookies != null)
			{
				for (int i = 0; i < cookies.length; i++)
				{
					String name = cookies[i].getName();
					if (name.trim().equals("SID")) return cookies[i].getValue();
				}
				return "";
			}
		}
		catch (Exception e)
		{
			return "";
		}
		return "";
	}
	/**
	 * True when any cookie's trimmed name equals the configured server cookie name.
	 */
	public boolean checkServerCookie(HttpServletRequest req)
	{
		Cookie[] cookies = req.getCookies();
		try
		{
			if (cookies != null)
			{
				for (int i = 0; i < cookies.length; i++)
				{
					String name = cookies[i].getName();
					if (name.trim().equals(jlinkservercookie)) return true;
				}
				return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return false;
	}
	/**
	 * A known jlinksessionidx value returns that session marked not new, and only the first such
	 * cookie is used. Otherwise a new session is created unless the manager is full. The throw
	 * inside the loop is caught locally, but the same check after it throws again, so the caller
	 * still sees it.
	 */
	private JLinkHttpSession getJLinkSession(HttpServletRequest req) 
		throws Exception
	{
		Cookie[] cookies = req.getCookies();
		try
		{
			if (cookies != null)
			{
				for (int i = 0; i < cookies.length; i++)
				{
					String name = cookies[i].getName();
					if (name.trim().equals("jlinksessionidx"))
					{
						JLinkHttpSession jsession = JLinkHttpSessionManager.getSession(cookies[i].getValue());
						if (jsession != null)
						{
							jsession.setNew(false);
							return jsession;
						}
						if (JLinkHttpSessionManager.isMaxSessions())
						{
							throw new Exception("Max Sessions Exceeded");
						}
						return JLinkHttpSessionManager.getSession(true);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (JLinkHttpSessionManager.isMaxSessions())
			throw new Exception("Max Sessions Exceeded");
		return JLinkHttpSessionManager.getSession(true);
	}

	/**
	 * Releases the JLink class loader registered for this servlet's own class loader.
	 */
	@Override
	public void destroy()
	{
		super.destroy();
		JLinkClassLoaderManager.releaseJLinkClassLoader(this.getClass().getClassLoader());
	}
}
