/*
 * Abstract base for per-session state kept as a table of string pairs in sptwad. Subclasses supply
 * loadData, save, write and the security and cookie accessors, while this class tracks edits
 * through changedState and replaces the table on read. Static helpers need no instance: they build
 * cookie strings from the clock and a shared counter, translate JLinkServlet access levels to the
 * PERL_ levels while auditing each choice, and look up request cookies by trimmed name. The static
 * manage here only audits and returns null.
 */
package edu.ucsd.act.jlink;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class JLinkPerlStateManager
{

  /**
   * Becomes true on any putValue or removeValue and false again when read reloads the table, so it
   * marks edits made since the last load.
   */
  protected boolean changedState 		= false;
  protected Hashtable<String, String> sptwad 	= new Hashtable<String, String>();

  protected String cookie 				= "";
  protected String login_type 			= "";
  protected HttpSession session 		= null;

  public JLinkPerlStateManager(HttpSession session)
  {
    this.session = session;
  }

  abstract protected Hashtable<String, String> loadData() throws IOException;
  abstract protected void save() throws IOException;
  abstract public void write(HttpSession session) throws Exception;

  abstract public void createStub(HttpSession session) throws Exception;
  abstract public Hashtable getSecurityInfo();
  abstract public String getUserId();
  abstract public String getPassword();
  abstract public int getJavaAccessLevelFromPerl();
  abstract public String getSessionKey();
  abstract public String getCookieName();

  public static synchronized JLinkPerlStateManager manage( HttpServletRequest req, HttpServletResponse res ) throws ServletException, IOException
  {
	JLinkAudit.audit( "jlink.JLinkPerlStateManager", "JLinkPerlStateManager.manage() -- default implemenation returning null" );
	return null;
  }

  public void putValue( String name, String value )
  {
    // Hashtable rejects null keys and values, so a null name or value throws NullPointerException,
    // and by then the flag is already set.
    changedState = true;
    sptwad.put( name, value );
  }

  public void removeValue( String name )
  {
    changedState = true;
    sptwad.remove( name );
  }

  public String getValue( String name )
  {
    return sptwad.get( name );
  }

  public String getCookieValue()
  {
    return cookie;
  }

  /**
   * Unlike the session constructor, this one leaves session null but fills cookie with a fresh
   * createCookie value.
   */
  public JLinkPerlStateManager()
  {
	cookie = createCookie();
  }

  /**
   * Shared by all instances and only touched inside the synchronized createCookie, which cycles it
   * through 0 to 9.
   */
  private static int cookieVal 	= 0;
  public static synchronized String createCookie()
  {
    // Appends the counter digit to the millisecond clock, so a clock of 1000 with counter 3 gives
    // "10003". The counter repeats after ten calls, so more than ten calls in one millisecond
    // repeat a string.
    String cookie 	= "" + System.currentTimeMillis() + cookieVal++;
    if( cookieVal >= 10 )
      cookieVal = 0;

    return cookie;
  }

  protected String getTime()
  {
    String currentTime 		= "" + (new Date()).getTime();
    // Dropping the last three digits turns milliseconds into whole seconds, truncated, so
    // "1234567" becomes "1234".
    currentTime 			= currentTime.substring(0, (currentTime.length() -3));
    return currentTime;
  }

  public void read() throws Exception
  {
    // The flag is cleared before loading, so if loadData throws, changedState is false while
    // sptwad keeps its old contents.
    changedState = false;
    sptwad = loadData();
  }

  public String listProperties()
  {
	// Builds one "key = value<br>" per entry in Hashtable enumeration order, and an empty table
	// gives an empty string.
	String list = "";
	Enumeration pr = sptwad.keys();
	while( pr.hasMoreElements() )
	{
	  String key 	= (String) pr.nextElement();
	  list += key + " = " +  sptwad.get(key) + "<br>";
	}
	return list;
  }

  /**
   * Only four levels map to a nonzero result: STUDENT 100 to 2, TRANSACTIONAL_FACULTY 300 to 4,
   * TRANSACTIONAL_STAFF 310 to 8 and INQUIRY 200 to 16. Any other level, such as ADMIN 400 or
   * INQUIRY_STUDENTDATA_STAFF 201, maps to PERL_NONE 0.
   */
  public static int getPerlAccessLevelFromJava( int jlinklevel )
  {
    if( jlinklevel == JLinkServlet.STUDENT )
	{
      JLinkAudit.audit( "jlink.JLinkPerlStateManager",
			     "JLinkPerlStateManager() mapping STUDENT " +
			     "jlink --" + jlinklevel + "--" +
			     "to PSTUDENT--" + JLinkServlet.PERL_STUDENT + "--." );
      return JLinkServlet.PERL_STUDENT;
	}
    else if( jlinklevel == JLinkServlet.TRANSACTIONAL_FACULTY )
	{
      JLinkAudit.audit( "jlink.JLinkPerlStateManager",
		   "JLinkPerlStateManager() mapping TF " +
		   "jlink --" + jlinklevel + "--" +
		   "to PF--" + JLinkServlet.PERL_FACULTY + "--." );
      return JLinkServlet.PERL_FACULTY;
	}
    else if( jlinklevel == JLinkServlet.TRANSACTIONAL_STAFF )
	{
      JLinkAudit.audit( "jlink.JLinkPerlStateManager",
			     "JLinkPerlStateManager() mapping TS " +
			     "jlink --" + jlinklevel + "--" +
			     "to PSSTAFF--" + JLinkServlet.PERL_STAFF + "--." );
      return JLinkServlet.PERL_STAFF;
	}
    else if( jlinklevel == JLinkServlet.INQUIRY )
	{
      JLinkAudit.audit( "jlink.JLinkPerlStateManager",
		   "JLinkPerlStateManager() mapping INQ " +
		   "jlink --" + jlinklevel + "--" +
		   "to PPS--" + JLinkServlet.PERL_PPS + "--." );
      return JLinkServlet.PERL_PPS;
	}
    else
	{
      JLinkAudit.audit( "jlink.JLinkPerlStateManager",
			     "JLinkPerlStateManager() mapping default " +
			     "jlink --" + jlinklevel + "--" +
			     "to Perl None--" + JLinkServlet.PERL_NONE + "--." );
      return JLinkServlet.PERL_NONE;
	}
  }

  public static boolean cookieExists( String id, HttpServletRequest req )
  {
	// Each cookie name is trimmed before an exact, case-sensitive match with id, which is not
	// trimmed. No cookies or no match gives false, and any exception is audited and also gives
	// false.
	Cookie[] cookies 		= req.getCookies();
	String name 			= "";
	try
	{
      if( cookies != null )
      {
      	for( int i = 0; i < cookies.length; i++ )
      	{
          name 				= cookies[i].getName();
          if( name.trim().equals( id ) )
		  {
            return true;
		  }
      	}

       return false;
     }
   }
   catch( Exception e )
   {
     JLinkAudit.audit("jlink.JLinkPerlStateManager", "JLinkPerlStateManager.cookieExists(id, req) Exception:");
     JLinkAudit.audit("jlink.JLinkPerlStateManager",e);
   }
  return false;
  }


  public static String getCookieValue( String id, HttpServletRequest req )
  {
	// Returns the value of the first cookie whose trimmed name equals id, or an empty string when
	// the request has no cookies, none match, or the lookup throws.
	Cookie[] cookies 		= req.getCookies();
	String name 			= "";
	try
	{
     if( cookies != null )
     {
      	for( int i = 0; i < cookies.length; i++ )
      	{
         name 				= cookies[i].getName();
         if( name.trim().equals( id ) )
		 {
            return cookies[i].getValue();
		 }
      	}

       return "";
     }
   }
   catch( Exception e )
   {
     JLinkAudit.audit("jlink.JLinkPerlStateManager", "JLinkPerlStateManager.getCookieValue( id, req). Exception:");
     JLinkAudit.audit("jlink.JLinkPerlStateManager",e);
   }
  return "";
  }

}
