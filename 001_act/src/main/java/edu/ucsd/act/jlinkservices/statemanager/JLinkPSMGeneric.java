package edu.ucsd.act.jlinkservices.statemanager;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkCryptology;
import edu.ucsd.act.jlink.JLinkHttpServlet;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.JLinkPerlStateManager;
import edu.ucsd.act.jlink.state.JLinkPSManagerAdaptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * State manager for the generic (SID) cookie, keeping the state table as key=value lines in a lock file named after the cookie value.
 */

public final class JLinkPSMGeneric extends JLinkPSManagerAdaptor
{

	private String login_type = null;

	static final String SESSION_KEY = "PERL_STATE_MANAGER_GENERIC";
	static final String COOKIE_NAME = "SID";
	static final String MAINFRAMESEARCH = "mainframe";
	/**
	 * State files live here, named by the SID cookie value. save() also writes a copy to
	 * /tmp/jlink_<cookie>.
	 */
	static final String GENERIC_COOKIE_DIR = "/tmp/lockfiles/";

	/**
	 * Read once at class load. Routine logging is on only with the system property
	 * jlink.log.common=true.
	 */
	private static boolean LOG_COMMON = "true".equals(System.getProperty("jlink.log.common"));

	private static void logCommon(String pMessage)
	{
		if (LOG_COMMON)
		{
			JLinkAudit.audit("jlink.JLinkPSMGeneric", pMessage);
		}
	}//logCommon

	private static void logException(String pMessage, Exception pException)
	{
		JLinkAudit.audit("jlink.JLinkPSMGeneric", pMessage);
		JLinkAudit.audit("jlink.JLinkPSMGeneric", pException);
	}//logException


	/**
	 *  Access method to return the SESSION_KEY
	 */
	public String getSessionKey()
	{
		return SESSION_KEY;
	}//getSessionKey


	/**
	 *  Access Method to return the COOKIE_NAME
	 */
	public String getCookieName()
	{
		return COOKIE_NAME;
	}//getCookieName


	/**
	 *  Constructor
	 */
	public JLinkPSMGeneric()
	{
	}//JLinkPSMGeneric


	/**
	 *  Constructor: reuses the SID cookie's state file, or creates the cookie and a stub state
	 */
	public JLinkPSMGeneric(HttpServletRequest req, HttpServletResponse res)
	{
		try
		{
			// An existing cookie is reused only when its value passes isSafeFileName; otherwise a
			// new cookie and stub take its place.
			if( cookieExists( COOKIE_NAME , req ) && isSafeFileName( getCookieValue( COOKIE_NAME , req ) ) )
			{
				cookie = getCookieValue( COOKIE_NAME , req );

				// A known cookie with no file yet gets a stub from the session; otherwise the
				// table is read from its file.
				if (! new File ( GENERIC_COOKIE_DIR + getCookieValue()).exists())
					createStub(req.getSession());
				else
					read();
			}
			else
			{
				cookie = createCookie( req.getSession() );
				createStub ( req.getSession() );
				Cookie scookie = new Cookie( COOKIE_NAME , cookie );
				// On servers the domain is security.domain if set, else "." plus the host name:
				// host a.b.edu gives .a.b.edu. The desktop setup sets no domain.
				if (! JLinkJndi.isDesktop())
					scookie.setDomain(
					(System.getProperty("security.domain") != null ? System.getProperty("security.domain") : "." + JLinkJndi.getHostName()));
				scookie.setPath( "/" );
				// Marked secure only when the request came over HTTPS. HttpOnly keeps page scripts
				// from reading it.
				scookie.setSecure( req.isSecure() );
				scookie.setHttpOnly( true );
				res.addCookie( scookie );
			}//if
		}
		catch ( Exception e )
		{
			// Errors are logged and never thrown, so construction always completes.
			logException("JLinkPSMGeneric( req, res )", e);
		}//catch
	}//JLinkPSMGeneric


	/**
	 *  The cookie value names a file under GENERIC_COOKIE_DIR, so it must not contain path elements.
	 */
	private static boolean isSafeFileName(String value)
	{
		return value == null || (value.indexOf('/') == -1 && value.indexOf('\\') == -1 && value.indexOf("..") == -1);
	}//isSafeFileName


	/**
	 *  Reads the state table from the cookie file.
	 */
	public void read() throws Exception
	{
		sptwad = loadData();
		// login_type holds the Perl access level that getJavaAccessLevelFromPerl maps.
		login_type = sptwad.get("$GLOBAL::access_level");
		logCommon("Perl Access Level Required: " + login_type);
		logCommon("Security Level: " + getJavaAccessLevelFromPerl());
	}//read


	/**
	 *  Loads the state table from the cookie file, one name=value pair per line.
	 */
	public Hashtable loadData() throws IOException
	{
		Hashtable hash = new Hashtable();
		FileReader fr = new FileReader(GENERIC_COOKIE_DIR + getCookieValue());
		BufferedReader fb = new BufferedReader(fr);
		// Each line splits at its first "=", so a value may contain "=": "a=b=c" gives a -> b=c.
		// Names and values are trimmed.
		while (fb.ready())
		{
			String tok = fb.readLine();
			if (tok == null) continue;
			tok = tok.trim();
			String name = tok.substring(0, tok.indexOf("="));
			String value = tok.substring(tok.indexOf("=") + 1, tok.length());
			logCommon("loadData :" + name + "," + value + ",");
			hash.put(name.trim(), value.trim());
		}
		fb.close();
		fr.close();
		return hash;
	}//loadData


	/**
	 *  Saves the state table to the cookie file and a copy to /tmp/jlink_<cookie>.
	 */
	public void save() throws IOException
	{
		logCommon("Saving....");
		// A missing or empty table is not saved, and the files keep their earlier content.
		if (sptwad == null || sptwad.isEmpty()) return;
		String[] files = { GENERIC_COOKIE_DIR + getCookieValue(), "/tmp/jlink_" + getCookieValue() };
		for (int i = 0; i < files.length; i++)
		{
			// Each file is overwritten, not appended. Lines come in Hashtable order, not insertion
			// order.
			FileOutputStream out = new FileOutputStream(files[i], false);
			Enumeration keys = sptwad.keys();
			while (keys != null && keys.hasMoreElements())
			{
				String item_key = (String)keys.nextElement();
				out.write((item_key + "=" + sptwad.get(item_key)).getBytes());
				out.write('\n');
			}
			out.close();
		}
	}//save


	/**
	 *  Fills the state table from the security info in the session and saves it.
	 *
	 *	@param session Connection or Reference to the HttpSession of the current user
	 */
	public void write( HttpSession session ) throws Exception
	{
		try
		{
			logCommon("JLinkPSMGeneric.write( HttpSession ) -- Writing...");
			Hashtable security = (Hashtable)session.getAttribute("SECURITY_INFO");
			if ( security != null )
			{
				// Store userid and password
				putValue("$GLOBAL::userid", "" + security.get("security.userid"));
				// Stored encoded; getPassword decodes it.
				putValue("$GLOBAL::password", "" + JLinkCryptology.encode((String)security.get("security.password")));
				// Map the security level appropriately
				int jlink_access_level = security.get("security.level") != null ? Integer.parseInt((String)security.get("security.level")) : -1;
				if (jlink_access_level >= JLinkHttpServlet.TRANSACTIONAL)
				{
					String auth = getValue("%GLOBAL::userid_list");
					// The mainframe entry is added only once. When the list already names
					// "mainframe", list and login type are left as they are.
					if ((auth == null) || (auth.indexOf(MAINFRAMESEARCH) <= -1))
					{
						// Mainframe NOT IN LIST //
						String facility = "";
						// The facility depends on the environment: empty on dev servers, IDMS40 in
						// QA, IDMS31 otherwise.
						if (JLinkJndi.isEnvDev() && !JLinkJndi.isDesktop())
							facility = "";
						else if (JLinkJndi.isEnvQA())
							facility = "IDMS40";
						else
							facility = "IDMS31";
						// %3A is the URL-encoded ":". In QA, user abc gives
						// mainframe%3AIDMS40,abc.
						putValue("%GLOBAL::userid_list", MAINFRAMESEARCH + "%3A" + facility + "," + security.get("security.userid"));
						putValue("$GLOBAL::login_type", "" + JLinkPerlStateManager.getPerlAccessLevelFromJava(jlink_access_level));
					}
				}
				else
				{
					// Sybase level
					putValue("%GLOBAL::userid_list", "sybase%3Asybact," + ((String)security.get("security.userid")));
					putValue("$GLOBAL::login_type", "" + JLinkPerlStateManager.getPerlAccessLevelFromJava(JLinkHttpServlet.INQUIRY));
				}
			}//if
			// Saved even without SECURITY_INFO, so the current table is written back.
			save();
		}
		catch ( Exception e )
		{
			logException("JLinkPSMGeneric.write( HttpSession ) Serialization error", e);
		}//catch
	}//write


	/**
	 *  Clears the login values in the state table and saves it
	 *
	 *  @param session HttpSession or Reference to a HttpSession
	 */
	public void destroy( HttpSession session ) throws Exception
	{
		try
		{
			Hashtable security = (Hashtable)session.getAttribute("SECURITY_INFO");
			if ( security != null )
			{
				logCommon("JLinkPSMGeneric.destroy( HttpSession session ) - invalidating:" + getCookieValue());
				// Logout keeps the file but marks it: user jlinklogout, login type 1, with no
				// password and no userid list. This happens only while the session still holds
				// SECURITY_INFO.
				putValue("$GLOBAL::userid", "jlinklogout");
				putValue("$GLOBAL::login_type", "1");
				removeValue("$GLOBAL::password");
				removeValue("%GLOBAL::userid_list");
				save();
			}//if
		}
		catch ( Exception e )
		{
			logException("JLinkPSMGeneric.destroy( HttpSession session ):", e);
		}//catch
	}//destroy


	/**
	 *	Fills the state table with Perl acceptable values from the security info in the session
	 *
	 *	@param session Connection or Reference to a HttpSession
	 */
	public void createStub( HttpSession session ) throws Exception
	{
		// The stub is only put into the table; it reaches the file on the next save(). Without
		// SECURITY_INFO the table is left as is.
		Hashtable security = (Hashtable)session.getAttribute("SECURITY_INFO");
		if ( security != null )
		{
			logCommon("JLinkPSMGeneric writeStub creating default cookie file for [" + getCookieValue() + "]");
			putValue("$GLOBAL::cookie", getCookieValue());
			putValue("$GLOBAL::userid", "" + security.get("security.userid"));
			putValue("$GLOBAL::password", "" + JLinkCryptology.encode((String)security.get("security.password")));
			// Map the security level appropriately
			int jlink_access_level = security.get("security.level") != null ? Integer.parseInt((String)security.get("security.level")) : -1;
			if (jlink_access_level >= JLinkHttpServlet.TRANSACTIONAL)
			{
				// The stub always names IDMS10. write() replaces the list only when it lacks
				// "mainframe", so this entry stays in place.
				putValue("%GLOBAL::userid_list", MAINFRAMESEARCH + "%3AIDMS10" + "," + security.get("security.userid"));
				putValue("$GLOBAL::login_type", "" + JLinkPerlStateManager.getPerlAccessLevelFromJava(jlink_access_level));
			}
			else
			{
				// Sybase level
				putValue("$GLOBAL::login_type", "" + JLinkPerlStateManager.getPerlAccessLevelFromJava(JLinkHttpServlet.INQUIRY));
				putValue("%GLOBAL::userid_list", "sybase%3Asybact," + ((String)security.get("security.userid")));
			}
		}//if
	}//createStub


	/**
	 * Retrieve the Security information from the individual elements of PERL state manager
	 *
	 *      @return Hashtable containing key security components of the sptwad array from perl
	 */
	public Hashtable getSecurityInfo()
	{
		// Null when no table is loaded or when userid or password is missing.
		if ( sptwad == null || getUserId() == null || getPassword() == null )
			return null;

		Hashtable security = new Hashtable();
		security.put("security.level", "" + getJavaAccessLevelFromPerl());
		security.put("security.userid", getUserId());
		security.put("security.password", getPassword());
		return security;
	}//getSecurityInfo


	/**
	 * Retrieve the user ID from the perl layer
	 */
	public String getUserId()
	{
		return sptwad.get("$GLOBAL::userid");
	}//getUserId


	/**
	 * Retrieve the decoded password from the perl layer
	 */
	public String getPassword()
	{
		return JLinkCryptology.decode(sptwad.get("$GLOBAL::password"));
	}//getPassword


	/**
	 *  Returns the access level for Java based on the access level from PERL
	 */
	public int getJavaAccessLevelFromPerl()
	{
		// Perl levels map as 2 student, 4 transactional faculty, 8 transactional staff and 16
		// inquiry. Missing, negative or any other value gives NONE, and a non-numeric value throws
		// NumberFormatException.
		if ( login_type == null || Integer.parseInt(login_type.trim()) < 0 )
			return JLinkHttpServlet.NONE;

		switch (Integer.parseInt(login_type.trim()))
		{
			case 2:
				return JLinkHttpServlet.STUDENT;
			case 4:
				return JLinkHttpServlet.TRANSACTIONAL_FACULTY;
			case 8:
				return JLinkHttpServlet.TRANSACTIONAL_STAFF;
			case 16:
				return JLinkHttpServlet.INQUIRY;
			default:
				return JLinkHttpServlet.NONE;
		}//switch
	}//getJavaAccessLevelFromPerl

}//JLinkPSMGeneric
