package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.business.BusinessObjectValue;
import edu.ucsd.act.fileio.GenericFileIO;
import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

/**
 * Fetches an HTML template over HTTP and caches the bar section per httpprefix. Each request then
 * fills the stub comments in it.
 */
public class StudentLinkToolbar extends JLinkContentAdaptor {

	/**
	 * Suffixes appended to the app name, indexed by envIndex. -1 means no suffix.
	 */
	private static String[] env = {" Development", " QA", " Training"};
	/**
	 * Assigned only when a template is fetched. Later cached requests reuse whatever value was
	 * last set.
	 */
	private static int envIndex = -1;
	/**
	 * Keyed by httpprefix and holds the extracted bar with its stubs. The shown code never evicts
	 * entries.
	 */
	private static Hashtable cache = null;
	/**
	 * Stub replacements reassign this shared field. The cached string is immutable and keeps its
	 * stubs, so each request restarts from the cached template.
	 */
	private static String html = null;
	private static final String URL_DEV = "http://templates-dev.example:82/studentlink/html/studentlink_template.html";
	private static final String URL_QA = "http://localhost:82/studentlink/html/studentlink_template.html";
	private static final String URL = "http://localhost:82/studentlink/html/studentlink_template.html";

	// This stub gets the help icon inserted into the html
	// unless the 'displayHelp' parameter says otherwise.
	private static final String HELP_STUB = "<!-- help Stub -->";

	// This stub gets the studentlink text image into the html
	// Its a replacement of the studentlink image text
	private static final String STUDENTLINK_TITLE_STUB = "<!-- studentlink title image -->";

	// This stub gets the logout icon inserted into the html
	// if the user is logged in.
	private static final String logout_icon_stub = "<!-- Logout Icon Stub -->";
	
	// This stub gets the home icon inserted into the html,
	// linking to the 'homeurl' parameter or the default home url
	private static final String HOME_STUB = "<!-- Home Icon Stub -->";

	// This stub gets the logout message inserted into the html
	// if the user is logged in.
	private static final String logout_message_stub = "<!-- Logout Message Stub -->";
	private static final String logout_message = "<font size=\"-2\" face=\""
			+ "arial\" color=\"#ff0000\"> <b>You are currently logged on."
			+ " Please remember to log out when you are done!</b> ";

	private String httpprefix = "";

	public String getHtml() throws Exception {
		// All static state, including the network fetch, is touched under this lock, so toolbar
		// renders run one at a time.
		synchronized (StudentLinkToolbar.class) {
		JLinkHttpSession session = null;
		boolean isLoggedin = false;

		if (cache == null)
			cache = new Hashtable();

		if (this.getParameter("httpprefix") != null) {
			this.httpprefix = this.getParameter("httpprefix");
		} else {
			this.httpprefix = "";
		}

		this.html = (String) cache.get(httpprefix);

		if (this.html == null) {
			String data = null;
			// Production reads the template from the local server.
			if (edu.ucsd.act.jlink.JLinkJndi.getEnv().equals("production")) {
				data = this.getUrl(URL);
			} else {
				// get the data from the dev/qa template server
				envIndex = 0;

				if (edu.ucsd.act.jlink.JLinkJndi.getEnv().equals("development")) {
					data = this.getUrl(URL_DEV);
				}
				if (edu.ucsd.act.jlink.JLinkJndi.getEnv().equals("qa")) {
					envIndex = 1;
					data = this.getUrl(URL);
				}
				if (edu.ucsd.act.jlink.JLinkJndi.getEnv().equals("training")) {
					envIndex = 2;
				}
				// Covers training and unknown environments, which set no data above.
				if (data == null) {
					data = this.getUrl(URL);
				}
			}
			// Both markers must be present with the start before the end, or substring throws. The
			// start marker is kept and the end marker dropped.
			int start = data.indexOf("<!-- Start of the studentlink bar -->");
			int end = data.indexOf("<!-- End of the studentlink bar -->");

			this.html = data.substring(start, end);
			cache.put(httpprefix, this.html);
		}

		session = JLinkHttpSessionManager.getSession(JLinkJndi.getContext(true)
				.getContextSessionId());

		// Without appname the cached template is returned with its stubs unfilled.
		if (getParameter("appname") != null) {

			// With usejscontrol set, login detection, home and logout are skipped and the user
			// counts as logged out.
			if (getParameter("usejscontrol") == null) {
				// Any failure while checking the login is only printed and leaves isLoggedin
				// false.
				try {

					// Decide whether we're already logged on. We examine
					// the sidcookie if it is given, otherwise we use the
					// session.
					if (getParameter("sidcookie") != null
							&& getParameter("sidcookie").length() > 0) {
						String URLString = null;
						String response = "";
						URLString = new String(
								"http://localhost:83/jlinkservices/sessioncheck?sidcookie="
										+ getParameter("sidcookie"));
						// Any response containing "OK" anywhere counts as logged in.
						response += getUrl(URLString);

						if (response.indexOf("OK") > -1)
							isLoggedin = true;

					} else {

						session = JLinkHttpSessionManager.getSession(JLinkJndi
								.getContext(true).getContextSessionId());
						// In the studentApplicants context, a pid starting with "A" counts as
						// logged in.
						if (JLinkJndi.getContext().equals("studentApplicants")) {
							BusinessObjectValue session_pid = (BusinessObjectValue) session
									.getValue("pid");
							if ((session_pid != null)
									&& (session_pid.toString().indexOf("A") == 0)) {
								isLoggedin = true;
							}
						}
					} // end of else

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Home icon
				String homeIcon = null;
				String homeUrl = getParameter("homeurl");

				if (homeUrl != null && homeUrl.trim().length() > 0) {
					// nothing
				} else {
					homeUrl = "/cgi-bin/studentlink.pl/2";
				}

				homeIcon = "<a href=\"" + escapeHtml(homeUrl)
						+ "\"><img border=0 src=\"/images/final/slhome_blue.gif\"></a>";

				this.html = GenericFileIO.findAndReplace(this.html, HOME_STUB,
						homeIcon, false);

				// After logout the user returns to homeUrl. The icon is only inserted when logged
				// in.
				String logoutIcon = "<a href=\""
						+ "/"
						+ JLinkJndi.JLINK_SECURITY_WEBAPP
						+ "/logout?url=" + escapeHtml(homeUrl)
						+ "\"><img border=\"0\" width=\"66\" height=\"22\""
						+ " src=\"/images/studentlink/sllogout.gif\"></a>";
				// isApplicant=true applies the same "A" pid test in any context, including the
				// sidcookie path.
				if (session != null && getParameter("isApplicant") != null
						&& (getParameter("isApplicant")).equals("true")) {
					BusinessObjectValue session_pid = (BusinessObjectValue) session
							.getValue("pid");
					if ((session_pid != null)
							&& (session_pid.toString().indexOf("A") == 0)) {
						isLoggedin = true;
					}
				}
				// Otherwise the logout stubs stay in the output as plain HTML comments.
				if ((isLoggedin == true)
						|| ((session != null)
								&& (session.getAttribute("AUTHENTICATED") != null) && (session
								.getAttribute("AUTHENTICATED").equals("OK")))) {
					this.html = GenericFileIO.findAndReplace(this.html,
							logout_icon_stub, logoutIcon, false);
					this.html = GenericFileIO.findAndReplace(this.html,
							logout_message_stub, logout_message, false);
				}

			}

			// Always display help unless they specifically say
			// otherwise.
			String displayHelp = getParameter("displayHelp");
			// Help is shown unless displayHelp is non-blank and not "true".
			if (displayHelp == null || displayHelp.trim().length() == 0
					|| displayHelp.trim().equalsIgnoreCase("true")) {

				String helpUrl = getParameter("helpurl");

				if (helpUrl != null && helpUrl.trim().length() > 0) {
					// nothing
				} else {
					helpUrl = "/cgi-bin/studentlink.pl/2/studentlink_help.html";
				}

				// The link is always https on the configured host, so helpUrl must be a path
				// starting with "/".
				String helpIcon = "<A HREF=\"https://" + JLinkJndi.getHostName()
						+ escapeHtml(helpUrl) + "\">"
						+ "<IMG BORDER=0 WIDTH=48 HEIGHT=22 "
						+ "SRC=\"/images/studentlink/slhelp.gif\"  alt=\"Help\"></A>";

				this.html = GenericFileIO.findAndReplace(this.html, HELP_STUB,
						helpIcon, false);

			}

			// Determine if there is an alternate image file for studentlink
			// title.
			// default is /images/studentlink/sl.gif
			String studentLinkTitle = "<img border=\"0\" src=\"/images/studentlink/sl.gif\" align=\"left\">";

			if (getParameter("titleImage") != null
					&& getParameter("titleImage").length() > 0) {
				studentLinkTitle = "<img border=\"0\" src=\""
						+ getParameter("titleImage") + "\" align=\"left\">";
			}

			this.html = GenericFileIO.findAndReplace(this.html,
					STUDENTLINK_TITLE_STUB, studentLinkTitle, false);

			// For example, appname "Grades" in qa becomes "Grades QA".
			if (envIndex > -1) {
				return loginInfo(session, isLoggedin)
						+ GenericFileIO.findAndReplace(this.html,
								"#APP_NAME_NOT_SPECIFIED#", escapeHtml(getParameter("appname"))
										+ env[envIndex], false);
			}
			return loginInfo(session, isLoggedin)
					+ GenericFileIO.findAndReplace(this.html,
							"#APP_NAME_NOT_SPECIFIED#", escapeHtml(getParameter("appname")),
							false);
		}
		return this.html;
		}
	}

	/**
	 * Create a string used by java-scripts to determine if the user logged in
	 * 
	 * @param session
	 *            the current session, may be null
	 * @param login
	 *            whether the user is logged in
	 * @return <CODE>String</CODE>
	 */
	private String loginInfo(JLinkHttpSession session, boolean login) {
		// Markers for page scripts. ACT_UID is added only when the session holds SECURITY_INFO.
		if (login) {
			StringBuffer buffer = new StringBuffer(200);
			buffer.append("<!-- ACT_LOGIN:TRUE -->");

			if (session != null) {
				Hashtable security_info = (Hashtable) session.getValue(
						"SECURITY_INFO");

				if (security_info != null) {
					buffer.append("<!-- ACT_UID:"
							+ ((String) security_info.get("security.userid"))
							+ " -->");
				}
			}
			return buffer.toString() + "\n<!--START_HEADER_SECTION-->\n";
		} else {
			return "<!-- ACT_LOGIN:FALSE -->\n<!--START_HEADER_SECTION-->\n";
		}
	}

	/**
	 * Reads the given URL and returns its content with the line breaks
	 * removed.
	 * 
	 * @param url
	 *            full URL to be read
	 * @return <CODE>String</CODE>
	 * @throws IOException
	 *             if the URL cannot be read
	 */
	private String getUrl(String url) throws IOException {
		// Reads as ASCII. readLine drops line breaks, so "a\nb" comes back as "ab". Any failure is
		// printed and rethrown as IOException.
		BufferedReader in = null;
		StringBuffer content = null;

		try {
			content = new StringBuffer();
			String line = null;
			URL u = new URL(url);
			URLConnection conn = u.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(false);
			conn.setDefaultUseCaches(false);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream(),
					"ASCII"));

			while ((line = in.readLine()) != null) {
				content.append(line);
			}

			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// If the reader was never opened this throws, and the inner catch ignores it.
				in.close();
			} catch (Exception ie) {
			}

			throw new IOException("getUrl :" + e);
		}

		return content.toString();
	}

	/**
	 * Returns null for null. Escapes the five characters listed, e.g. a"b becomes a&quot;b.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
