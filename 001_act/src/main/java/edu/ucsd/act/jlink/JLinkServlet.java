/*
 * Abstract servlet base that sends each GET or POST to an event class whose name is built from the
 * servlet's class name, with an ErrorEvent class as fallback when that fails. It also keeps static
 * configuration read once from jlinkconfig.xml, checks a per-servlet security level against the
 * SECURITY_INFO table in the session, and copies request parameters into session tables. Logging
 * data travels through the JLINK_LOGGER and JLINK_LOGGER_SYS session attributes. The overridden
 * service always throws, so doGet and doPost run only when a subclass or caller invokes them
 * directly.
 */
package edu.ucsd.act.jlink;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.db.connectionpool.DBConnectionManagerConfig;
import edu.ucsd.act.jlink.logger.JLinkLogger;
import edu.ucsd.act.jlink.logger.LogHash;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class JLinkServlet extends HttpServlet implements JLinkLog
{
  private static boolean http_state = false;
  /**
   * Parameters named with this prefix last one request: storeInputValues stores them with and
   * without the prefix and drops both on its next call.
   */
  private final static String NONPERSISTANT_PREFIX = "np_";

  private String facility 	= null;
  private String input_key = "INPUT";
  private String server  	= null;

  /**
   * Static, so shared by every instance: the first init_depricated call creates them, and later
   * calls skip loading because security_types is no longer null.
   */
  private static Hashtable security_types 	= null;
  private static Hashtable jlinkconfig 		= null;
  private static boolean useLogger 			= true;



  /**
   * Levels are compared numerically in validateSecurity, so a higher value meets a lower
   * requirement. TRANSACTIONAL_PROFILE works out to 299 and STUDENT to 100.
   */
  public static final int ADMIN = 400;

  public static final int TRANSACTIONAL        	= 300;
  public static final int TRANSACTIONAL_FACULTY = TRANSACTIONAL;
  public static final int TRANSACTIONAL_PROFILE = TRANSACTIONAL_FACULTY - 1;
  public static final int TRANSACTIONAL_STAFF   = 310;
  public static final int INQUIRY_STUDENTDATA_STAFF   = 201;
  public static final int INQUIRY               = 200;
  public static final int STUDENT               = INQUIRY-100;
  public static final int NONE                  = 0;
  public static final int LOGIN                 = -1;

  /**
   * Each Perl level doubles the previous one, giving 2, 4, 8 and 16, so every level is a distinct
   * bit.
   */
  public static final int PERL_STUDENT					= 2;
  public static final int PERL_FACULTY 					= PERL_STUDENT * 2;
  public static final int PERL_STAFF					= PERL_FACULTY * 2;
  public static final int PERL_PPS						= PERL_STAFF * 2;
  public static final int PERL_NONE 					= 0;


  /**
   * Zero makes validateSecurity return true without touching the session.
   */
  private int security_level = 0; // 0 = no security

  public void init_depricated( ServletConfig config) throws ServletException
  {
    super.init( config);
	server 			= getHostName();
	try
	{
      ServletContext ctx 		= config.getServletContext();
	  if( security_types == null )
	  {
	    // The tables exist before parsing starts, so if parsing fails and the ServletException
	    // below is thrown, a later call still skips loading.
	    security_types  		= new Hashtable();
	    jlinkconfig    			= new Hashtable();

        String realpath     	= ctx.getRealPath("/");
        // Drops the final character of the context path and then everything from the last
        // separator, giving the parent directory. For example "/srv/app/web/" becomes "/srv/app",
        // so the file read is "/srv/app/jlinkconfig/jlinkconfig.xml".
        realpath            	= realpath.substring( 0, realpath.length() - 1);
        int posn            	= realpath.lastIndexOf( File.separator );
        realpath            	= realpath.substring( 0, posn );

	    JLinkAudit.audit("jlink.JLinkServlet", "_JLinkServlet: loading cfg: " + realpath + File.separator + "jlinkconfig" + File.separator + "jlinkconfig.xml");
	    XMLTagParser xml 		= new XMLTagParser( XMLTagParser.getSourceFileString( realpath + File.separator + "jlinkconfig" + File.separator + "jlinkconfig.xml" ));
	    String tag = "";
		while( xml.hasMoreTags() )
		{
          tag = xml.getNextTag();
	      JLinkAudit.audit("jlink.JLinkServlet", "_JLinkServlet: tags: " + tag );


          if( xml.isTagType("ServletClassPath") )
		  {
            JLinkClassLoaderConfig.setServletPath( xml.getTagContent(), false  );
            JLinkAudit.audit("jlink.JLinkServlet", "_JLinkServlet: loading ServletClassPath: " + xml.getTagContent() );
          }
          if( xml.isTagType("ServletClassPathSecured") )
		  {
            JLinkClassLoaderConfig.setServletPath( xml.getTagContent(), true  );
            JLinkAudit.audit("jlink.JLinkServlet", "_JLinkServlet: loading ServletClassPath: " + xml.getTagContent() );
          }
          if( xml.isTagType("DocRootPath") )
		  {
            // Stored under the tag name, so getConfigParameter("DocRootPath") reads it back.
            jlinkconfig.put( xml.getTagType(), xml.getTagContent() );
            JLinkAudit.audit("jlink.JLinkServlet", "_JLinkServlet: loading DocRootPath: " + xml.getTagContent() );
          }
          if( xml.isTagType("DBPropertiesPath") )
		  {
            DBConnectionManagerConfig.setDBpopertiesPath( xml.getTagContent() );
            JLinkAudit.audit("jlink.JLinkServlet", "_JLinkServlet: loading DBPropertiesPath: " + xml.getTagContent() );
          }
          if( xml.isTagType("JLinkLogger") )
		  {
		    // Only content exactly equal to "false" turns logging off, and any other value leaves
		    // useLogger at its default of true.
		    String log = "" + xml.getTagContent();
		    if( log.equals("false") )
			{
		      useLogger = false;
			}
            JLinkAudit.audit("jlink.JLinkServlet", "_JLinkServlet: loading JLinkLogger: " + xml.getTagContent() );
          }
		}
	  }
	}
	catch( Exception ex )
	{
      throw new ServletException("Can not load security tables: " + ex );
	}

  }

  public static String getConfigParameter( String name )
  {
	// Gives null before the configuration is loaded or when the name was never stored.
	if( jlinkconfig == null )
	  return null;
	else
	  return (String) jlinkconfig.get( name );
  }

  public void service( HttpServletRequest req, HttpServletResponse res ) throws ServletException, IOException
  {
	// Every request that reaches this servlet through the container fails here with a
	// ServletException.
	throw new ServletException("JLINK FRAMEWORK ERROR : the JLinkServlet should not be used, please replace with JLinkHttpServlet" );
  }

  /**
   * Does nothing when the session lacks JLINK_LOGGER_SYS. Otherwise it writes the elapsed time and
   * the event name ("Default" when null) into that shared table before logAllEvents runs. Any
   * logger failure, including a missing JLINK_LOGGER, is audited rather than thrown.
   */
  private void logAll( HttpSession ses, String event, long lapsedtime )
  {
	Hashtable sys 		= (Hashtable) ses.getAttribute( "JLINK_LOGGER_SYS");
    if( sys != null )
	{
	  sys.put( "event_log.timelapsed", ""+lapsedtime );
	  if( event == null )
        event 	= "Default";
      sys.put( "event_log.event_name", event );

	  JLinkLogger jlogger 			= (JLinkLogger) ses.getAttribute("JLINK_LOGGER");
	  try
	  {
		jlogger.logAllEvents();
	  }
      catch( Exception ex )
      {
		JLinkAudit.audit( "jlink.JLinkServlet", "LOGGER ERROR: " );
		JLinkAudit.audit( "jlink.JLinkServlet", ex );
      }
	}


  }

  /**
   * Empty here, so nothing happens unless a subclass overrides it.
   */
  public void setup( JLinkDecoratorManager dm )
  {
  }

  public boolean validateSecurity( HttpServletRequest req )
  {
    // When a level is required, the session is created if needed. Without SECURITY_INFO, the
    // required level and the facility alias (when set) are recorded in the session and false is
    // returned.
    if( security_level != 0 )
	{
	  HttpSession session = req.getSession( true );
	  Hashtable info 	= (Hashtable) session.getAttribute("SECURITY_INFO");
	  if( info == null )
	  {
        session.setAttribute( "ACCESS_LEVEL", "" + getSecurityLevel() );
		JLinkAudit.audit( "jlink.JLinkServlet", "JLinkServlet.validateSecurity() access level: " + getSecurityLevel() );

        if( facility != null )
		{
          session.setAttribute("FACILITY_ALIAS", "" + getFacility() );
    	}
	    return false;
	  }
	  else
	  {
        session.setAttribute( "ACCESS_LEVEL", "" + getSecurityLevel() );
		JLinkAudit.audit( "jlink.JLinkServlet", "JLinkServlet.validateSecurity() PSM is null & access level: " + getSecurityLevel() );
	    // The stored level is a string compared numerically: "310" meets a required 300 and "200"
	    // does not. A missing value fails, and a non-numeric one throws NumberFormatException.
	    if( info.get("security.level") == null || Integer.parseInt( (String) info.get("security.level") ) < getSecurityLevel() )
		{
	      return false;
		}
	  }
	}

	return true;
  }

  public void setSecurityLevel( int security_level )
  {
    this.security_level = security_level;
  }
  public void setFacility( String facility )
  {
    this.facility = facility;
  }
  public void setInputKey( String input_key )
  {
    this.input_key = input_key;
  }
  public String getInputKey()
  {
    return input_key;
  }
  public void setUseContainer( boolean useContainer )
  {
  }

  public String getFacility()
  {
    return facility;
  }
  public int getSecurityLevel()
  {
    return security_level;
  }

  /**
   * Keeps two session tables, one under the input key and one under the input key plus "_DEFAULT".
   * The first maps each name, with '$' changed to '.', to its first value; the second keeps the
   * full value arrays under the raw names.
   */
  public void storeInputValues( HttpServletRequest req )
  {
    Hashtable input = null;
    Hashtable input_default = null;

	HttpSession session = req.getSession( true );
	if( (input = (Hashtable) session.getAttribute( getInputKey()) ) == null )
	{
      input = new Hashtable();
	}
	if( (input_default = (Hashtable) session.getAttribute( getInputKey()+"_DEFAULT")) == null )
	{
      input_default = new Hashtable();
	}
	Enumeration en = null;
	String name = null;

	// drop the values stored under the non-persistant names
	en = input.keys();
	while( en.hasMoreElements() )
	{
      name = (String) en.nextElement();
	  if( name.startsWith(NONPERSISTANT_PREFIX) )
	  {
        // Both the prefixed entry and its stripped twin are removed, so np_msg removes np_msg and
        // msg, clearing what the previous request stored.
        String nm = name.substring(NONPERSISTANT_PREFIX.length(),name.length());
	    input.remove( nm );
	    input.remove( name );
	  }
	}

	// same for the default values
	en = input_default.keys();
	while( en.hasMoreElements() )
	{
      name = (String) en.nextElement();
	  if( name.startsWith(NONPERSISTANT_PREFIX) )
	  {
        String nm = name.substring(NONPERSISTANT_PREFIX.length(),name.length());
	    input_default.remove( nm );
	    input_default.remove( name );
	  }
	}

	// Clearing runs before the new parameters are added, so this request's np_ values survive
	// until the next call.
	en = req.getParameterNames();
	while( en.hasMoreElements() )
	{
      name = (String) en.nextElement();
      String[] values = req.getParameterValues( name );
	  if( name.startsWith(NONPERSISTANT_PREFIX) )
	  {
        input_default.put( name, values );
        // For np_ names both the prefixed and the stripped name get the same values, so np_msg=hi
        // is readable as np_msg and as msg.
        input.put( name.replace('$','.'), values[0] );
        name = name.substring(NONPERSISTANT_PREFIX.length(),name.length());
	  }
      input_default.put( name, values );
      // Only the first value of a repeated parameter reaches the input table.
      input.put( name.replace('$','.'), values[0] );
	}
    // Written back even when newly created, so both tables exist in the session afterwards.
    session.setAttribute(getInputKey(), input);
    session.setAttribute(getInputKey()+"_DEFAULT", input_default);
  }
  public void displayInputValues( PrintWriter out, Hashtable input )
  {
    // Wraps every entry in one HTML comment, so the listing shows in page source but not on the
    // page.
    out.println("<!-- ");
    Enumeration names = input.keys();
	String name = null;
	while( names.hasMoreElements() )
	{
      name = (String) names.nextElement();
      out.println( commentSafe( name + " = " + input.get(name) ) );
	}
	out.println(" -->");
  }

  private static String commentSafe( String s )
  {
    // One replace pass can leave a dash pair in longer runs, hence the loop: "---" becomes "- --"
    // and then "- - -".
    while( s.indexOf("--") > -1 )
      s = s.replace("--", "- -");
    return s;
  }

  public JLinkDecoratorManager getDecoratorManager( HttpSession session )
  {
    // Null when the session has no DECORATOR_MANAGER, and then the two methods below throw
    // NullPointerException.
    return (JLinkDecoratorManager) session.getAttribute( "DECORATOR_MANAGER" );
  }
  public JLinkDecorator getDecorator( HttpSession session )
  {
	return getDecoratorManager( session ).getDecorator();
  }
  public JLinkHref getDecoratorLink( HttpSession session, String name )
  {
    return getDecoratorManager( session ).getDecorator().getLink( name );
  }

  public void handleEvent( HttpServletRequest req, HttpServletResponse res ) throws ServletException, IOException
  {
	boolean executeDefault = true;
	try
	{
	  String event 			= null;
	  String class_name 	= null;
	  if( (event = req.getParameter("jlinkevent")) != null )
	  {
		executeDefault = false;
		// The class name is toString up to '@'. For a servlet edu.x.Foo, jlinkevent=Save loads
		// edu.x.FooSaveEvent, and without the parameter edu.x.FooDefaultEvent is loaded. A
		// toString lacking '@' makes substring throw.
		class_name = this.toString().substring( 0, this.toString().indexOf("@") ) + event + "Event";
      }
	  if( executeDefault )
	  {
		class_name = this.toString().substring( 0, this.toString().indexOf("@") ) + "DefaultEvent";
	  }
	  JLinkClassLoader loader 	= JLinkClassLoaderManager.getJLinkClassLoader();
	  Class newClass 			= loader.loadClass( class_name );
	  JLinkServletEvent jle 	= (JLinkServletEvent) newClass.newInstance();
	  // The event receives the session's decorator manager before init and execute, and
	  // req.getSession() creates a session when none exists.
	  jle.setDecoratorManager( getDecoratorManager(req.getSession()) );
	  jle.init(req);
	  jle.execute(req,res);

	}
	catch( ClassCastException cce )
	{
	  	throw new ServletException( "handleEvent: " + cce );
	}
    catch( Exception e )
	{
	  // Every failure, whether in loading, instantiation or the event itself, becomes a
	  // ServletException carrying only the message text.
	  throw new ServletException( "handleEvent: " + e );
	}
  }
  public void doGet( HttpServletRequest req, HttpServletResponse res ) throws ServletException, IOException
  {
	try
	{
	  handleEvent( req, res );
    }
    catch( Exception e )
    {

	  // Any handleEvent failure runs the servlet's ErrorEvent class, which, unlike handleEvent,
	  // skips init. If that also fails, only its text is rethrown and the first exception is
	  // dropped.
	  String class_name = this.toString().substring( 0, this.toString().indexOf("@") ) + "ErrorEvent";
      try
      {
	    JLinkClassLoader loader     			= JLinkClassLoaderManager.getJLinkClassLoader();
	    Class newClass         					= loader.loadClass( class_name );
	    JLinkServletEvent jle   				= (JLinkServletEvent) newClass.newInstance();
	    jle.setDecoratorManager( getDecoratorManager(req.getSession()) );
	    jle.execute(req,res);

      }
      catch( Exception ex )
      {
	    throw new ServletException( ex + "" );
	  }
	}
  }

  public void doPost( HttpServletRequest req, HttpServletResponse res ) throws ServletException, IOException
  {
    try
	{
	  handleEvent( req, res );
    }
    catch( Exception e )
    {
	  // Same fallback as doGet, with ErrorEvent run without init.
	  String class_name = this.toString().substring( 0, this.toString().indexOf("@") ) + "ErrorEvent";
      try
      {
	    JLinkClassLoader loader     			= JLinkClassLoaderManager.getJLinkClassLoader();
	    Class newClass         					= loader.loadClass( class_name );
	    JLinkServletEvent jle   				= (JLinkServletEvent) newClass.newInstance();
	    jle.setDecoratorManager( getDecoratorManager(req.getSession()) );
	    jle.execute(req,res);

      }
      catch( Exception ex )
      {
	    throw new ServletException( ex + "" );
	  }
	}
  }
  public void log( LogHash data, HttpSession session ) throws Exception
  {
    // Failures, such as a missing JLINK_LOGGER, are audited and not rethrown, so callers never see
    // an exception from this body.
    try{
		JLinkLogger jlogger 			= (JLinkLogger) session.getAttribute("JLINK_LOGGER");
		jlogger.addLogEvent( ((Hashtable) session.getAttribute("JLINK_LOGGER_SYS")), data );
	}
    catch( Exception e )
    {
      JLinkAudit.audit("jlink.JLinkServlet", e );
	}
  }

  public static void setUserAgentInfo( BusinessObject session, String http_user_agent ) throws BusinessObjectException
  {
    session.setValue( "session_log.user_agent", http_user_agent );

    // browser name and version
    if( http_user_agent.indexOf("Mozilla") > -1 )
	{
      int ie 		= http_user_agent.indexOf("MSIE");
      if( ie > -1 )
	  {
        // The version is the text between "MSIE" and the next ';', so "Mozilla/4.0 (compatible;
        // MSIE 6.0; Windows NT 5.1)" gives " 6.0" with its leading space. With no ';' after it,
        // substring throws StringIndexOutOfBoundsException.
        int end 			= http_user_agent.indexOf( ";", ie + 4 );
        String version 		= http_user_agent.substring( ie + 4, end );
        session.setValue( "session_log.browser_name", "MSIE" );
        session.setValue( "session_log.browser_type", version );
	  }
      else
	  {
        session.setValue( "session_log.browser_name", "Netscape" );
        // The version runs from after the first '/' to the next space, so "Mozilla/5.0 (X11)"
        // gives "5.0". With no space after it, substring throws.
        int start 			= http_user_agent.indexOf("/") + 1;
        int end 			= http_user_agent.indexOf( " ", start );
        String version 		= http_user_agent.substring( start, end );
        session.setValue( "session_log.browser_type", version );
	  }
	}
    else
	{
      session.setValue( "session_log.browser_name", "UNKNOWN" );
      session.setValue( "session_log.browser_type", "UNKNOWN" );
	}

    // operating system
    String ua 		= http_user_agent.toLowerCase();
    if( ua.indexOf("win") > -1 )
	{
      // Searches only after "win": "windows 98" finds "98" and gives "Win98", while "windows nt
      // 5.1" has no '9' and gives "WinNT".
      int start 	= ua.indexOf("win") + 3;
      int win9x 	= ua.indexOf( "9", start );
      int winNT 	= ua.indexOf( "nt", start );
      if( win9x > -1 )
	  {
        session.setValue( "session_log.os_type", "Win" + ua.substring( win9x, win9x + 2 ) );
	  }
      else if( winNT > -1 )
	  {
        session.setValue( "session_log.os_type", "WinNT" );
	  }
      else
	  {
        session.setValue( "session_log.os_type", "Win" );
	  }
	}
    else if( ua.indexOf("mac") > -1 )
	{
      session.setValue( "session_log.os_type", "MacOS" );
	}
    else if( ua.indexOf("sun") > -1 )
	{
      session.setValue( "session_log.os_type", "SunOS" );
	}
    else
	{
      session.setValue( "session_log.os_type", "Other" );
	}
  }

  public static String getHostName()
  {
    String server 	= "";
    try
	{
      // Any lookup failure yields "UNKNOWN" instead of an exception.
      server 		= "" + InetAddress.getLocalHost().getHostName();
      return server;
	}
    catch( Exception e )
	{
      return "UNKNOWN";
	}
  }

}
