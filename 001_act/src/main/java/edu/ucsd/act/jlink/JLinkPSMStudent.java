/*
 * Keeps the Perl student state for the SLID cookie in a file under /tmp/lockfiles2/ named after
 * the cookie value, with one tab-separated name and value per line. read loads it into the
 * inherited sptwad map and takes login_type from it, which getJavaAccessLevelFromPerl and
 * getSecurityInfo then map to a Java level. createStub fills a default student state from the
 * session's SECURITY_INFO without saving. write updates the login fields, stamps time and UID, and
 * saves only for a positive security level, while destroy blanks the identity fields and saves.
 * Each step is traced through JLinkAudit.
 */
package edu.ucsd.act.jlink;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

/**
 * Perl state manager for the student (SLID) cookie. The state is kept as tab separated lines in a lock file named after the cookie value.
 */

public final class JLinkPSMStudent extends JLinkPerlStateManager
{

	static final String SESSION_KEY = "PERL_STATE_MANAGER_STUDENT";
	static final String COOKIE_NAME = "SLID";
	/**
	 * The lock file path is this directory plus the raw cookie value.
	 */
	static final String STUDENT_COOKIE_DIR = "/tmp/lockfiles2/";

	@Override
	public String getSessionKey()
	{
		return SESSION_KEY;
	}

	@Override
	public String getCookieName()
	{
		return COOKIE_NAME;
	}

	public JLinkPSMStudent(HttpSession session)
	{
		super(session);
	}

	@Override
	public void read() throws Exception
	{
		// Reloads from the lock file. login_type must be present, because the audit line calls
		// getJavaAccessLevelFromPerl, which trims it without a null check.
		changedState = false;
		sptwad = loadData();
		this.login_type = (String) sptwad.get("login_type");
		JLinkAudit.audit("jlink.JLinkPSMStudent", "Student Security Level: " + getJavaAccessLevelFromPerl());
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Hashtable<String, String> loadData() throws IOException
	{
		Hashtable hash = new Hashtable();
		FileReader fr = new FileReader(STUDENT_COOKIE_DIR + this.getCookieValue());
		BufferedReader fb = new BufferedReader(fr);
		JLinkAudit.audit("jlink.JLinkPSMStudent", "loadData()");
		while (fb.ready())
		{
			String tok = fb.readLine();
			JLinkAudit.audit("jlink.JLinkPSMStudent", "LINE:" + tok);
			if (tok == null)
			{
				continue;
			}
			// Trimming also drops the trailing tab that save appends, so "currterm\t123\t" reads
			// back as name currterm with value 123, and "hello\t\t" becomes the bare name hello.
			tok = tok.trim();
			String name = null;
			String value = null;
			// A line without a tab is a name with an empty value. Otherwise the line splits at the
			// first tab, and the rest, tabs included, is the value.
			if (tok.indexOf('\t') == -1)
			{
				name = tok;
				value = "";
				JLinkAudit.audit("jlink.JLinkPSMStudent", "-Name[" + name + "],Value[" + value.trim() + "]");
			}
			else
			{
				name = tok.substring(0, tok.indexOf("\t"));
				value = tok.substring(tok.indexOf("\t") + 1, tok.length());
				JLinkAudit.audit("jlink.JLinkPSMStudent", "=Name[" + name + "],Value[" + value.trim() + "]");
			}
			if (value == null)
			{
				value = "";
			}

			// Unlike the generic format, names and values are not trimmed here; when a name
			// repeats, the last value wins.
			hash.put(name, value);
			JLinkAudit.audit("jlink.JLinkPSMStudent", "*Name[" + name + "],Value[" + value.trim() + "]");

		}
		fb.close();
		fr.close();
		return hash;
	}

	@Override
	protected void save() throws IOException
	{
		JLinkAudit.audit("jlink.JLinkPSMStudent", "JLinkPSMStudent save() 0 -- cookie: " + this.getCookieValue());
		// An empty or unloaded map writes nothing, which leaves the existing file untouched.
		if (sptwad == null || sptwad.isEmpty())
		{
			return;
		}
		JLinkAudit.audit("jlink.JLinkPSMStudent", "JLinkPSMStudent save() 1 -- cookie: " + this.getCookieValue());
		FileOutputStream FOS = new FileOutputStream(STUDENT_COOKIE_DIR + this.getCookieValue(), false);
		Enumeration keys = sptwad.keys();
		String item_key = null;
		String item_value = null;
		String output = null;
		while (keys != null && keys.hasMoreElements())
		{
			item_key = "" + (String) keys.nextElement();
			item_value = sptwad.get(item_key);
			// Each pair ends with an extra tab before the newline. A key that contains a tab
			// splits again on reload: the stub key "level\tUN" with an empty value is written as
			// "level\tUN\t\t" and reads back as name level with value UN.
			output = item_key + "\t" + item_value + "\t\n";
			FOS.write(output.getBytes());
		}
		FOS.close();
	}

	@Override
	public void write(HttpSession session) throws Exception
	{
		JLinkAudit.audit("jlink.JLinkPSMStudent", "JLinkPSMStudent write() start -- cookie: " + this.getCookieValue());
		// Any failure is audited and swallowed, so write never throws to its caller.
		try
		{
			Hashtable security = (Hashtable) session.getAttribute("SECURITY_INFO");
			if (security != null)
			{
				JLinkAudit.audit("jlink.JLinkPSMStudent", "JLinkPSMStudent.write( HttpSession session ) - updating security_info");
				// Login fields are overwritten only when the stored login_type exists and is not
				// already 2, the value that maps to Java level 100.
				if (getValue("login_type") != null && !getValue("login_type").equals("2"))
				{
					putValue("login_type", "2");
					putValue("currterm", "" + (String) security.get("security.currterm"));
					putValue("stu_ref", "" + (String) security.get("security.stu_ref"));
					putValue("stu_name", "" + (String) security.get("security.name"));
					putValue("PID", "" + (String) security.get("security.pid"));
					putValue("jlinkauth", "0");
					putValue("login_flag", "1");
				}
			}
			// Save the current login data only when the session carries a positive security level
			Hashtable secinfo = (Hashtable) session.getAttribute("SECURITY_INFO");
			// -1 stands for no level, so a missing security.level skips the save; a non-numeric
			// one throws and is caught below.
			int level = -1;
			if (secinfo != null && secinfo.get("security.level") != null)
			{
				level = Integer.parseInt((String) secinfo.get("security.level"));
			}
			if (secinfo != null && level > 0)
			{
				// time and UID go straight into the map rather than through putValue, and UID is
				// set to the literal "HERE..." on every such save.
				this.sptwad.put("time", this.getTime());
				this.sptwad.put("UID", "HERE...");
				this.save();
			}
			JLinkAudit.audit("jlink.JLinkPSMStudent", "JLinkPSMStudent write() finish -- cookie: " + this.getCookieValue());
		}
		catch (Exception e)
		{
			JLinkAudit.audit("jlink.JLinkPSMStudent", "JLinkPSMStudent serialization/write error: ");
			JLinkAudit.audit("jlink.JLinkPSMStudent", e);
		}
	}

	/**
	 * Builds a default Perl student state only when SECURITY_INFO carries a positive
	 * security.level. Nothing is written to disk here, so a later save, through write or destroy,
	 * is needed to persist it.
	 */
	@Override
	public void createStub(HttpSession session) throws Exception
	{
		JLinkAudit.audit("jlink.JLinkPSMStudent", "JLinkPSMStudent writeStub() -- cookie: " + this.getCookieValue());
		Hashtable secinfo = (Hashtable) session.getAttribute("SECURITY_INFO");
		int level = -1;
		if (secinfo != null && secinfo.get("security.level") != null)
		{
			level = Integer.parseInt((String) secinfo.get("security.level"));
		}
		if (secinfo != null && level > 0)
		{
			// Default Perl student state
			putValue("by_jlink_auth", "");
			putValue("save_student_id", "");
			putValue("update_authorized", "");
			putValue("UID", "by_jlink_auth");
			putValue("vote_cancel", "");
			putValue("housecutdt", "");

			putValue("PATH_INFO_2", "/2/students/academic/transcripts/academic_history.pl");

			putValue("update_parking_authorized", "");
			putValue("grid_header", "");
			putValue("splash_message", "");
			putValue("vote_submit", "");
			putValue("login_flag", "1");
			putValue("fontsize", "2");
			putValue("splash_average_time", "");
			putValue("update_financialaid_authorized", "");
			putValue("auth_type", "student");
			putValue("hello", "");
			putValue("currterm", "" + (String) secinfo.get("security.currterm"));
			putValue("load_academic_history", "1");
			// This key has a tab inside it; after save and reload it becomes the pair level=UN, as
			// traced in save.
			putValue("level\tUN", "");
			putValue("stu_ref", "" + (String) secinfo.get("security.stu_ref"));
			putValue("splash_time", "0");
			putValue("login_type", "2");
			putValue("houseterm", "");
			putValue("stu_name", "" + (String) secinfo.get("security.name"));
			putValue("book_cookie_flag", "1");
			putValue("PID", "" + (String) secinfo.get("security.pid"));
			putValue("jlinkauth", "0");
		}
		else
		{
			JLinkAudit.audit("jlink.JLinkPSMStudent", "JLinkPSMStudent no security cookie: " + this.getCookieValue());
		}

	}

	@Override
	public Hashtable<String, String> getSecurityInfo()
	{
		// Returns null unless PID, stu_name and UID are all present; getPassword always returns an
		// empty string, so it never causes a null here.
		if (sptwad == null || this.getUserId() == null || this.getPassword() == null || this.getMFName() == null || this.getPID() == null)
		{
			return null;
		}
		Hashtable<String, String> security = new Hashtable<String, String>();
		// login_type is read again, so changes made by write or createStub since read show up in
		// the level.
		this.login_type = (String) sptwad.get("login_type");
		security.put("security.level", "" + getJavaAccessLevelFromPerl());
		security.put("security.userid", this.getUserId());
		security.put("security.password", this.getPassword());
		security.put("security.pid", this.getPID());
		security.put("security.mfname", this.getMFName());
		return security;
	}

	public String getPID()
	{
		return sptwad.get("PID");
	}

	@Override
	public String getUserId()
	{
		return sptwad.get("UID");
	}

	@Override
	public String getPassword()
	{
		return "";
	}

	public String getMFName()
	{
		try
		{
			// stu_name is URL-decoded as UTF-8; the catch returns the raw value, although the
			// platform always supports UTF-8.
			return URLDecoder.decode(sptwad.get("stu_name"), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return sptwad.get("stu_name");
		}

	}

	@Override
	public int getJavaAccessLevelFromPerl()
	{
		JLinkAudit.audit("jlink.JLinkPSMStudent", "Student Login Type-" + this.login_type + "-");
		// login_type must be non-null and numeric, or this throws. The mapping matches the generic
		// manager: 2 to 100, 4 to 300, 8 to 310, 16 to 200, and anything else to NONE.
		Integer login = new Integer(this.login_type.trim());
		switch (login.intValue())
		{
			case 2:
				return (100);
			case 4:
				return (300);
			case 8:
				return (310);
			case 16:
				return (200);
			default:
				return (JLinkServlet.NONE);
		}
	}

	/**
	 * Runs only while the session still has SECURITY_INFO. It sets login_type to 1 and login_flag
	 * to 0, blanks the identity fields and rewrites the file; errors are audited, not rethrown.
	 */
	public void destroy(HttpSession session) throws Exception
	{
		try
		{
			Hashtable security = (Hashtable) session.getAttribute("SECURITY_INFO");
			if (security != null)
			{
				JLinkAudit.audit("jlink.JLinkPSMStudent", "JLinkPSMStudent.destory( HttpSession session ) - invalidating:" + getCookieValue());
				putValue("login_type", "1");
				putValue("login_flag", "0");
				putValue("UID", "");
				putValue("auth_type", "");
				putValue("PID", "");
				putValue("authtype", "");
				putValue("save_student_id", "");
				putValue("stu_name", "");
				save();
			}
		}
		catch (Exception e)
		{
			JLinkAudit.audit("jlink.JLinkPSMStudent", "JLinkPSMStudent.destory( HttpSession session ) EXCEPTION:");
			JLinkAudit.audit("jlink.JLinkPSMStudent", e);
		}
	}

	/**
	 * Synchronized on the class, so concurrent callers reach
	 * JLinkHttpSessionManager.getNewSessionId one at a time.
	 */
	public static synchronized String createCookie()
	{
		return edu.ucsd.act.jlink.JLinkHttpSessionManager.getNewSessionId();
	}

}
