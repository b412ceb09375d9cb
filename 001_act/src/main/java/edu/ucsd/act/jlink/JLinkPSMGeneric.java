/*
 * Keeps a per-cookie key/value state shared with Perl pages in a text file under /tmp/lockfiles/,
 * named after the SID cookie value, with one key=value pair per line. read loads the file into the
 * inherited sptwad map and takes login_type from it, and getUserId, getPassword, getSecurityInfo
 * and getJavaAccessLevelFromPerl then answer from that map. write and createStub copy the
 * session's SECURITY_INFO table into Perl keys, turning the Java access level into a userid_list
 * and a login_type. write and destroy persist through save, which rewrites the lock file and a
 * /tmp/jlink_ copy, while createStub only fills the map.
 */
package edu.ucsd.act.jlink;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

/**
 * Perl state manager for the generic (SID) cookie. The state is kept as key=value lines in a lock file named after the cookie value.
 */

public final class JLinkPSMGeneric extends JLinkPerlStateManager
{

	/**
	 * Host name of this machine, looked up once on the first transactional write and then shared
	 * by every later instance; it becomes "UNKNOWN" if the lookup throws.
	 */
	private static String host = null;
	static final String SESSION_KEY = "PERL_STATE_MANAGER_GENERIC";

	static final String COOKIE_NAME = "SID";

	static final String MAINFRAMEKEY = "%GLOBAL::password_list";
	/**
	 * Substring searched for in %GLOBAL::userid_list to tell whether a mainframe entry is already
	 * present; write also uses it as the prefix of the entry it adds.
	 */
	static final String MAINFRAMESEARCH = "mainframe";
	static final String GENERIC_COOKIE_DIR = "/tmp/lockfiles/";
	private static boolean LOG_EXCEPTIONS = true;
	/**
	 * Read once when the class loads, and on only when the system property jlink.log.common is
	 * exactly "true"; LOG_EXCEPTIONS is not reassigned in this class, so exceptions are always
	 * audited.
	 */
	private static boolean LOG_COMMON = "true".equals(System.getProperty("jlink.log.common"));

	private void logCommon(String pMessage)
	{
		if (LOG_COMMON)
		{
			JLinkAudit.audit("jlink.JLinkPSMGeneric", pMessage);
		}
	}

	private void logException(String pMessage, Exception pException)
	{
		if (LOG_EXCEPTIONS)
		{
			JLinkAudit.audit("jlink.JLinkPSMGeneric", pMessage);
			JLinkAudit.audit("jlink.JLinkPSMGeneric", pException);
		}
	}

	@Override
	public String getCookieName()
	{
		return COOKIE_NAME;
	}

	@Override
	public String getSessionKey()
	{
		return SESSION_KEY;
	}

	public JLinkPSMGeneric(HttpSession session)
	{
		super(session);
	}

	@Override
	public void read() throws Exception
	{
		// Clears the inherited changed flag before reloading; if loadData throws, for example
		// because no lock file exists for this cookie, the previous map stays in place.
		changedState = false;
		sptwad = loadData();
		// The level is taken from $GLOBAL::access_level, and getJavaAccessLevelFromPerl below
		// relies on this field being set first.
		this.login_type = (String) sptwad.get("$GLOBAL::access_level");
		logCommon("Perl Access Level Required: " + this.login_type);
		logCommon("Security Level: " + getJavaAccessLevelFromPerl());

	}

	@Override
	@SuppressWarnings("unchecked")
	protected Hashtable<String, String> loadData() throws IOException
	{
		Hashtable hash = new Hashtable();
		// The path is the directory plus the raw cookie value.
		FileReader fr = new FileReader(GENERIC_COOKIE_DIR + this.getCookieValue());
		BufferedReader fb = new BufferedReader(fr);
		while (fb.ready())
		{
			String tok = fb.readLine();
			if (tok == null)
			{
				continue;
			}
			tok = tok.trim();
			// Splits at the first '=', so a value may itself contain '='; for example "a=b=c"
			// gives name "a" and value "b=c". Every line needs an '=', because indexOf gives -1
			// otherwise and substring throws.
			String name = tok.substring(0, tok.indexOf("="));
			String value = tok.substring(tok.indexOf("=") + 1, tok.length());
			logCommon("loadData :" + name + "," + value + ",");
			if (value == null)
			{
				value = "";
			}
			// Both sides are trimmed, and when a key repeats, the value from the last line wins.
			hash.put(name.trim(), value.trim());
		}
		fb.close();
		fr.close();
		return hash;
	}

	@Override
	protected void save() throws IOException
	{
		logCommon("Saving....");
		// When no state was loaded or filled, nothing is written, so an existing lock file is not
		// truncated to empty.
		if (sptwad == null || sptwad.isEmpty())
		{
			return;
		}
		// Save to the lock file
		String pair = null;
		String item_key = null;
		// false opens the file for overwrite. Pairs come out in Hashtable enumeration order, not
		// the order they were read or put, and getBytes uses the platform default charset.
		FileOutputStream FOS = new FileOutputStream(GENERIC_COOKIE_DIR + this.getCookieValue(), false);
		Enumeration keys = sptwad.keys();
		while (keys != null && keys.hasMoreElements())
		{
			item_key = (String) keys.nextElement();
			pair = item_key + "=" + sptwad.get(item_key);
			FOS.write(pair.getBytes());
			FOS.write('\n');
		}
		FOS.close();

		keys = null;
		item_key = null;
		pair = null;
		// Save a copy to the /tmp/jlink_ file
		FileOutputStream FO = new FileOutputStream("/tmp/jlink_" + this.getCookieValue(), false);
		keys = sptwad.keys();
		while (keys != null && keys.hasMoreElements())
		{
			item_key = (String) keys.nextElement();
			pair = item_key + "=" + sptwad.get(item_key);
			FO.write(pair.getBytes());
			FO.write('\n');
		}
		FO.close();
	}

	@Override
	public void write(HttpSession session) throws Exception
	{
		// The whole body is guarded: any failure, including one from save, is audited and
		// swallowed, so callers never see an exception from write.
		try
		{
			logCommon("JLinkPSMGeneric.write( HttpSession ) -- Writing...");
			// Without SECURITY_INFO nothing is mapped, but save still runs and writes the loaded
			// state back.
			Hashtable security = (Hashtable) session.getAttribute("SECURITY_INFO");
			if (security != null)
			{
				logCommon("JLinkPSMGeneric.write( HttpSession session ) - updating security_info");
				// Store userid and password
				putValue("$GLOBAL::userid", "" + (String) security.get("security.userid"));
				putValue("$GLOBAL::password", "" + JLinkCryptology.encode((String) security.get("security.password")));
				// Map the security level appropriately
				int jlink_access_level = Integer.parseInt((String) security.get("security.level"));
				logCommon("JLinkPSMGeneric: security.level_required =" + (String) security.get("security.level_required"));

				logCommon("JLinkPSMGeneric: Comparing access_levels: " + jlink_access_level + " >= " + JLinkServlet.TRANSACTIONAL + "(JLinkServlet.TRANSACTIONAL)");
				// Levels at or above JLinkServlet.TRANSACTIONAL get a mainframe userid_list. Lower
				// levels get the Sybase entry, with login_type mapped from Java level 200.
				if (jlink_access_level >= JLinkServlet.TRANSACTIONAL)
				{
					if (host == null)
					{
						try
						{
							host = "" + InetAddress.getLocalHost().getHostName();
						}
						catch (Exception e)
						{
							host = "UNKNOWN";
						}
					}
					String auth = this.getValue("%GLOBAL::userid_list");
					// An existing userid_list that already contains "mainframe" is left as is, and
					// so is its login_type.
					if ((auth == null) || (auth.indexOf(MAINFRAMESEARCH) <= -1))
					{
						// Mainframe NOT IN LIST //
						String facility = "";
						// The facility depends on the environment: dev outside the desktop gives
						// an empty name, QA gives IDMS40, and anything else gives IDMS31. For
						// example, in QA with userid "u1" the list becomes
						// "mainframe%3AIDMS40,u1", where %3A is a URL-encoded colon.
						if (JLinkJndi.isEnvDev() && !JLinkJndi.isDesktop())
						{
							facility = "";
						}
						else if (JLinkJndi.isEnvQA())
						{
							facility = "IDMS40";
						}
						else
						{
							facility = "IDMS31";
						}
						putValue("%GLOBAL::userid_list", MAINFRAMESEARCH + "%3A" + facility + "," + ((String) security.get("security.userid")));
						putValue("$GLOBAL::login_type", "" + getPerlAccessLevelFromJava(jlink_access_level));
					}
				}
				else
				{
					// Sybase level
					putValue("%GLOBAL::userid_list", "sybase%3Asybact," + ((String) security.get("security.userid")));
					putValue("$GLOBAL::login_type", "" + getPerlAccessLevelFromJava(200));
				}
			}
			save();
		}
		catch (Exception e)
		{
			logException("JLinkPSMGeneric.write( HttpSession ) Serialization error", e);
		}
	}

	/**
	 * Logs out only while the session still holds SECURITY_INFO. userid becomes jlinklogout and
	 * login_type becomes 1, the password and userid_list are removed, and the file is rewritten;
	 * errors are audited and not rethrown.
	 */
	public void destroy(HttpSession session) throws Exception
	{
		try
		{
			Hashtable security = (Hashtable) session.getAttribute("SECURITY_INFO");
			if (security != null)
			{
				logCommon("JLinkPSMGeneric.destory( HttpSession session ) - invalidating:" + getCookieValue());
				// Clear out security fields
				putValue("$GLOBAL::userid", "jlinklogout");
				putValue("$GLOBAL::login_type", "1");
				removeValue("$GLOBAL::password");
				removeValue("%GLOBAL::userid_list");
				save();
			}
		}
		catch (Exception e)
		{
			logException("JLinkPSMGeneric.destory( HttpSession session ):", e);
		}
	}

	/**
	 * Fills the map from SECURITY_INFO without saving it. Unlike write, the mainframe facility is
	 * always IDMS10, and an existing userid_list is replaced rather than checked.
	 */
	@Override
	public void createStub(HttpSession session) throws Exception
	{
		/*
		 * Take session object and stuff JLinkPerlStateManager with Perl acceptable values
		 */
		Hashtable security = (Hashtable) session.getAttribute("SECURITY_INFO");
		if (security != null)
		{
			logCommon("JLinkPSMGeneric writeStub creating default cookie file for [" + this.getCookieValue() + "]");
			// Stub out field as needed
			putValue("$GLOBAL::cookie", this.getCookieValue());
			putValue("$GLOBAL::userid", "" + (String) security.get("security.userid"));
			putValue("$GLOBAL::password", "" + JLinkCryptology.encode((String) security.get("security.password")));

			// Map the security level appropriately
			int jlink_access_level = Integer.parseInt((String) security.get("security.level"));
			logCommon("JLinkPSMGeneric: security.level_required =" + (String) security.get("security.level_required"));

			logCommon("JLinkPSMGeneric: Comparing access_levels: " + jlink_access_level + " >= " + JLinkServlet.TRANSACTIONAL + "(JLinkServlet.TRANSACTIONAL)");
			if (jlink_access_level >= JLinkServlet.TRANSACTIONAL)
			{
				putValue("%GLOBAL::userid_list", MAINFRAMESEARCH + "%3AIDMS10" + "," + ((String) security.get("security.userid")));
				putValue("$GLOBAL::login_type", "" + getPerlAccessLevelFromJava(jlink_access_level));
			}
			else
			{
				// Sybase level
				putValue("$GLOBAL::login_type", "" + getPerlAccessLevelFromJava(200));
				putValue("%GLOBAL::userid_list", "sybase%3Asybact," + ((String) security.get("security.userid")));
			}
		}
	}

	/**
	 * Returns null before read has loaded the map, or when the userid or decoded password is
	 * missing. Otherwise it builds a new table with the same security.* keys that write and
	 * createStub read from SECURITY_INFO.
	 */
	@Override
	public Hashtable<String, String> getSecurityInfo()
	{
		logCommon("JLinkPSMGeneric.getSecurityInfo() started");
		if (sptwad == null || this.getUserId() == null || this.getPassword() == null)
		{
			logCommon("JLinkPSMGeneric.getSecurityInfo() returning null object");
			return null;
		}

		logCommon("JLinkPSMGeneric.getSecurityInfo() creating security with userid and password");
		Hashtable<String, String> security = new Hashtable<String, String>();
		security.put("security.level", "" + getJavaAccessLevelFromPerl());
		security.put("security.userid", this.getUserId());
		security.put("security.password", this.getPassword());
		return security;
	}

	@Override
	public String getUserId()
	{
		return sptwad.get("$GLOBAL::userid");
	}

	@Override
	public String getPassword()
	{
		// The stored value goes through JLinkCryptology.decode, while write and createStub store
		// it through JLinkCryptology.encode.
		return JLinkCryptology.decode(sptwad.get("$GLOBAL::password"));
	}

	@Override
	public int getJavaAccessLevelFromPerl()
	{
		logCommon("JLinkPSMGeneric.getJavaAccessLevelFromPerl() Perl Login Type--" + login_type + "--.");
		// A null or negative login_type gives JLinkServlet.NONE; a non-numeric one makes parseInt
		// throw NumberFormatException.
		if (this.login_type == null || Integer.parseInt(login_type.trim()) < 0)
		{
			logCommon("JLinkPSMGeneric.getJavaAccessLevelFromPerl() invalid login_type return JLinkServlet.NONE (" + JLinkServlet.NONE + ")");
			return (JLinkServlet.NONE);
		}
		int login = Integer.parseInt(login_type.trim());

		// Perl levels map to Java levels as 2 to 100, 4 to 300, 8 to 310 and 16 to 200; any other
		// value, such as 6, gives NONE.
		switch (login)
		{
			case 2:
				logCommon("JLinkPSMGeneric mapping Perl Student level--" + login + "-- to JLink Student level --" + 100 + "--.");
				return (100);
			case 4:
				logCommon("JLinkPSMGeneric mapping Perl Faculty level--" + login + "-- to JLink TF level --" + 300 + "--.");
				return (300);
			case 8:
				logCommon("JLinkPSMGeneric mapping Perl Staff level--" + login + "-- to JLink TS level --" + 310 + "--.");
				return (310);
			case 16:
				logCommon("JLinkPSMGeneric mapping Perl PPS level--" + login + "-- to JLink INQ level --" + 200 + "--.");
				return (200);
			default:
				logCommon("JLinkPSMGeneric mapping Perl Default level--" + login + "-- to JLink NONE level --" + JLinkServlet.NONE + "--.");
				return (JLinkServlet.NONE);
		}
	}
}
