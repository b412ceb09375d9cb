/*
 * Renders the student login page and a "function unavailable" page as HTML, written to a
 * PrintWriter that the caller passes in under the key "outstream". All input arrives through
 * setParameter into one shared properties table, so parameters must be set before either render
 * method is called. getHtml reads the JLink HTTP session: with no AUTHENTICATED attribute it
 * writes a focus script and a PID/PAC login form; otherwise it writes a denial notice whose
 * wording depends on security.authtype in SECURITY_INFO. getHtmlMFError needs no session and fills
 * in NAME and STU_PID. Output goes only to the writer; both methods return an empty string or
 * throw.
 */
package edu.ucsd.act.jlinkservices.authservice.forms;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

/**
 * A JLinkContent whose state lives entirely in the properties table, so one instance renders with
 * whatever parameters were last set on it.
 */
public class JLinkStudentLoginForm implements JLinkContent
{
    /**
     * Parameter store keyed by name; keys read here are outstream, MESSAGE, CBO_, NAME and
     * STU_PID, and null values are never put, so a missing key and a null-set key both read back
     * as null.
     */
    private Hashtable properties = new Hashtable();

    public JLinkStudentLoginForm()
	{
	}

    /**
     * Writes one of two pages to the output writer and returns an empty string on every path; any
     * exception, including casts and lookups, is rethrown as a plain Exception carrying only the
     * original's toString text.
     */
    @Override
    public String getHtml() throws Exception
	{
		try
		{
			PrintWriter out = getOutStream();
			// Without a writer there is nowhere to render, so it returns before touching the
			// session.
			if (out == null) return("");

			HttpSession session = JLinkHttpSessionManager.getSession(
					JLinkJndi.getContext(true).getContextSessionId());
			// May be null; it is read only inside the guarded block further down, where a failure
			// just leaves the authorized-payer flag false.
			Hashtable security_info =
					(Hashtable)(session.getAttribute("SECURITY_INFO"));


			// The user is not yet authenticated.  Let's login...
			
			if (session.getAttribute("AUTHENTICATED")==null)
			{
				// loadForm supplies an init() that focuses the PID field, which relies on the form
				// below being named "login" with an input named security$pid.
				out.println("<script language=\"JavaScript\" type=\"text/javascript\">"
						+ loadForm()
						+ "</script>");

				out.println("<FONT SIZE=+2><B>Please Login...</B></FONT><BR>");

				// Any non-null MESSAGE shows the invalid-login text; when it contains the
				// substring SSN_CHECK_999, e.g. "ERR SSN_CHECK_999", indexOf returns 4 and the
				// longer note is printed instead.
				if (getParameter("MESSAGE")!=null)
				{
					if((getParameter("MESSAGE")).indexOf("SSN_CHECK_999")> -1){
						out.println("<FONT COLOR=#ff0000><B>The login information you provided is not valid.  Please check your PID and PAC numbers and try again.<br>NOTE: Due to new legislation designed to protect your personal data, students may no longer use their Social Security number in place of the PID.</B></FONT><BR>");
					}
					else{
						out.println("<FONT COLOR=#ff0000><B>The login information you provided is not valid.  Please check your PID and PAC numbers and try again.</B></FONT><BR>");
					}

				}

				// The form posts security$pid, security$pac and a hidden jlinkevent=Login to "/" +
				// JLINK_SECURITY_WEBAPP + "/login"; the names must match the init() script and
				// whatever handles that login path.
				out.println("<BR>StudentLink needs your student ID and personal "
						+ "access code in order to display the information you have "
						+ "requested. "
						+ "Please enter it below. "
						+ "To continue using StudentLink without logging on, use your "
						+ "browser's back button.<BR><BR>\n"

						+ "<font size=-1>You must be using a browser which supports\n"
						+    "<A HREF=\"https://studentinfo.example/cgi-bin/studentlink.pl/"
						+         "3/slaccess.html\">cookies</A>, and cookie support\n"
						+    "must be enabled. This allows us to maintain the status of\n"
						+    "your StudentLink session after you log in.\n"
						+ "</font>\n"

						+ "<BR><BR>\n"

						+ "<FORM NAME=\"login\" METHOD=POST ACTION=\"/"
						+ JLinkJndi.JLINK_SECURITY_WEBAPP + "/login\">\n"

						+ "<TABLE CELLPADDING=0 CELLSPACING=0>\n"
						+ "<TR><TD><B>PID: </B></TD><TD> "
						+ "<INPUT TYPE=\"password\" NAME=\"security$pid\"></TD></TR>\n"

						+ "<TR><TD><B>PAC: </B></TD><TD> "
						+ "<INPUT TYPE=\"password\" NAME=\"security$pac\">"
						+ "<INPUT TYPE=HIDDEN NAME=\"jlinkevent\" VALUE=\"Login\">\n"
						+ "</TD></TR>\n"

						+ "<TR><TD COLSPAN=2><INPUT TYPE=SUBMIT "
						+ "VALUE=\"         Login         \"></TD></TR>\n"

						+ "</TABLE>\n"
						+ "</FORM>\n"

						+ "<FONT SIZE=-1>Be advised that there are inherent risks in accessing personal data via public computer labs or other public areas. "
						+ "<FONT COLOR=#ff0000>Remember to press LOGOUT and exit your browser once you are finished</FONT>. Failure to do so may give others access to your personal data.<BR><BR>\n"
						+	"You are responsible for reading and understanding Lakeside's policy on <A HREF=\"http://acs.example/lib/aup.html\">acceptable use of computer services</A>. This statement describes acceptable use, as well as penalties for abusing this system.<BR><BR>\n"
						+ "If you do not feel comfortable accessing your personal data in this manner, you may take your inquiries in person to the Registrar's Office.</FONT><BR><BR>\n"

				);

				// Ends here so the unauthenticated page never includes the denial section below.
				return "";
			}
			// The user has been authenticated

			out.println(
					"<script language=\"JavaScript\" type=\"text/javascript\">"
					+ "function init(){ "
					+ "}\n"
					+ "</script>\n"
			);


			// Stays false unless security.authtype is exactly "authpayer"; a null SECURITY_INFO or
			// a non-String value throws inside the try and is swallowed, so those users see the
			// general denial.
			boolean authpayer = false;
			try{
				if (security_info.get("security.authtype")!=null){
					if( ((String) security_info.get("security.authtype")).equals("authpayer")){
						authpayer = true;
					}
				}
			} catch (Exception e){

			}

			// An authorized payer gets an "Access Denied" explanation that this page needs a PID
			// and PAC; every other authenticated user gets "Permission Denied".
			if (authpayer){
				out.println("<span class=\"body\"><h3>Access Denied</h3>\n");
				out.println("You are currently logged in as an authorized payer. This function is secure for students and requires a PID and PAC for login.<br>\n");
			} else{
				out.println("<span class=\"body\"><h3>Permission Denied</h3>\n");
				out.println("Your profile indicates that you are not authorized to view this information.<br>\n");

			}



			// Closes the span opened by whichever branch ran.
			out.println("</span>\n");

			return("");

		}

		catch (Exception e)
		{
			throw new Exception("ERROR " + toString()
					+ ", getHtml(): " + e.toString());
		}
	}

    /**
     * Null values are ignored, so a later null for the same name leaves the earlier value in
     * place.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setParameter(String name, Object value)
	{ if (value!=null) this.properties.put(name, value); }

    /**
     * Same rule as the Object overload, so both routes fill the same table.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setParameter(String name, String value)
	{ if (value!=null) this.properties.put(name, value); }

    /**
     * Casts to String, so a non-String value stored through the Object overload throws
     * ClassCastException, which getHtml wraps.
     */
    private String getParameter(String name)
	{ return((String) this.properties.get(name)); }

    private PrintWriter getOutStream()
	{ return((PrintWriter) this.properties.get("outstream")); }


    /**
     * Builds the page's JavaScript: without a CBO_ entry only init() is returned; with one,
     * getSelectIndex and an empty isChecked are added too, while the CBO_ object itself is never
     * otherwise used.
     */
    private String loadForm() throws Exception
	{
		String rtn = "";
		BusinessObject cbo = (BusinessObject)properties.get("CBO_");
		if (cbo == null)
			return("function init(){ "
					+ " document.login.security$pid.focus();\n"
					+ " }\n");

		rtn = "function init(){ \n"
				+ "document.login.security$pid.focus();\n\n"
				+ "}\n";

		// getSelectIndex returns the position of the first option whose value matches, or 0 when
		// none does; e.g. options a,b,c and value "b" give 1, and "z" gives 0.
		rtn += "function getSelectIndex(name,value){\n"
				+    "var index;\n"
				+    "for(index=0;index<name.length;index++){\n"
				+       "if(name.options[index].value==value)\n"
				+       "{return index;}\n"
				+    "}\n"
				+    "return 0;\n\n"
				+ "}\n";

		rtn += "function isChecked(name,value){\n\n"
				+ "}\n";

		return(rtn);
	}

    /**
     * Writes a "Function Unavailable" page with the student's name and PID from the properties
     * table; it uses neither the session nor authentication state, and returns an empty string or
     * throws.
     */
    public String getHtmlMFError() throws Exception
	{
		try
		{
			PrintWriter out = getOutStream();
			if (out == null) return("");

			out.println(
					"<table border=0 cellspacing=1 cellpadding=3 width=100%>"
					+ "<tr><td bgcolor=#ffcc00 align=center>"
					+ "<font face=arial>General Information</font>"
					+ "</td></tr></table>\n"
					+ "<table><tr><td bgcolor=lightyellow>"
					+ "<table border=0 cellspacing=0 cellpadding=1 width=100%>\n"
					+ "<tr><td align=right width=1% nowrap><font face=arial size=-1>"
					+ "Student:"
					+ "</font></td><td><font size=-1 face=arial COLOR=blue>"
			);
			// A missing NAME prints "Name Unavailable" rather than the text "null".
			if ( (String) properties.get("NAME") == null)
				out.println("Name Unavailable");
			else
				out.println((String)properties.get("NAME"));

			// STU_PID has no fallback, so string concatenation prints "null" when it is unset.
			out.println(
					"</FONT></td></tr>\n"
					+ "<tr><td align=right width=1% nowrap><font face=arial size=-1>"
					+ "PID:"
					+ "</font></td><td><font size=-1 face=arial color=blue>"
					+ (String)properties.get("STU_PID")
					+ "</FONT></td></tr></table></td></tr></table><br>\n"
					+ "<BR>\n"

					+ "<B>\n"
					+ "<H1><font color = red>Function Unavailable</font></H1>\n"
					+ "</B>\n"

					+ "<h2><B>StudentLink Availability</B></h2>\n"
					+ "Schedule of Classes, Student Directory, and general\n"
					+ "information are available 24 hours a day.\n"
					+ "Personal data is pulled from the real-time data base "
					+ "(Academic History, Addresses,\n"
					+ "Billing Statements, WebReg, etc.) and is available "
					+ "<FONT COLOR=FF0000>7 a.m. - 8 p.m.</FONT>\n"
					+ "(Access on weekends and holidays is subject to computer "
					+ "maintenance schedules and cannot be guaranteed.)\n"
					+ "Read the <A HREF=\"studentlink_help.html\">Help</A> page "
					+ "for more information on availability.\n"
					+ "<BR><BR></FONT>\n"
					+ "</CENTER></TD></TR>\n"

					+ "</TD></TR>\n"
					+ "<TR><TD WIDTH=100></TD><TD>\n"
					+ "</TR></TABLE>\n"

			);

			return("");
		}

		catch (Exception e)
		{
			throw new Exception("ERROR " + toString()
					+ ", getHtml(): " + e.toString());
		}
	}

}
