/*
 * Renders the student login page to the PrintWriter kept in the parameter table, but first probes
 * the mainframe through IsisScraper.checkIsis. If the probe throws, the page is replaced by the
 * unavailability page from getHtmlMFError, and that method's return value is passed back.
 * Otherwise the output is a script block from loadForm, then a form posting PID and PAC to the
 * login process handler, then a second form posting fixed sample credentials to a separate login.
 * Callers must set "outstream" first; without it, neither the probe nor any output happens.
 */
package edu.ucsd.act.jlinkservices.security;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.sis.scrapers.IsisScraper;

import java.io.PrintWriter;
import java.util.Hashtable;

public class JLinkStudentLoginForm implements JLinkContent
{
	/**
	 * Keys read here are "outstream", "CBO_", "MESSAGE", "NAME" and "STU_PID". Null values are
	 * never stored, because setParameter skips them.
	 */
	private Hashtable properties		= new Hashtable();

	public JLinkStudentLoginForm()
	{

	}

	/**
	* getHtml()			Get HTML code for the Student Login Form
	* @return			String
	*/
	public String getHtml()	throws Exception
	{
		try
		{
			PrintWriter out = getOutStream();

			if(out != null)
			{
				// check if mainframe is down
		try
		{
				// The probe's result is not used; only whether it throws decides which page is
				// rendered.
				IsisScraper.checkIsis();
			}
			catch(Exception ex) // if isis is offline
			{
				try
				{
					// If the unavailability page itself throws, that exception is swallowed and
					// the normal login form is rendered instead.
					return this.getHtmlMFError();
				}
				catch(Exception e){}
			}// eof mainframe check
				out.println("<script language=\"JavaScript\" type=\"text/javascript\">"+loadForm()+"</script>");


				out.println("<FONT SIZE=+2><B>Please Login...</B></FONT><BR>");
				// Only the key's presence matters. A fixed invalid-credentials line is printed
				// rather than the MESSAGE text, and ERRORMESSAGE is never read on this page.
				if(getParameter("MESSAGE") != null)
					out.println("<FONT COLOR=#ff0000><B>Your student ID and personal access code are not valid for this application!</B></FONT><BR>");

				// The submit button has no name, so the hidden jlinkevent field is what carries
				// "Login" to the handler.
				out.println("<BR>StudentLink needs your student ID and personal access code in order to display the information you have requested. Please enter it below. To continue using StudentLink without logging on, use your browser's back button.<BR><BR>\n"+
				"<font size=-1>You must be using a browser which supports\n"+
				"<A HREF=\"https://portal.example/cgi-bin/studentlink.pl/3/slaccess.html\">cookies</A>, and cookie support\n"+
				"must be enabled. This allows us to maintain the status of\n"+
				"your StudentLink session after you log in.\n"+
				"</font>\n"+
				"<BR><BR>\n"+
				"<FORM NAME=\"login\" METHOD=POST ACTION=\"edu.ucsd.act.jlinkservices.security.JLinkLoginProcess\">\n"+
				"<TABLE CELLPADDING=0 CELLSPACING=0>\n"+
				"<TR><TD><B>PID: </B></TD><TD> <INPUT TYPE=\"password\" NAME=\"security$pid\"></TD></TR>\n"+
				"<TR><TD><B>PAC: </B></TD><TD> <INPUT TYPE=\"password\" NAME=\"security$pac\"><INPUT TYPE=HIDDEN NAME=\"jlinkevent\" VALUE=\"Login\">\n"+
				"</TD></TR>\n"+
				"<TR><TD COLSPAN=2><INPUT TYPE=SUBMIT VALUE=\"         Login         \"></TD></TR>\n"+
				"</TABLE>\n"+
				"</FORM>\n"+
				"<FORM METHOD=POST ACTION=\"https://portal.example/cgi-bin/studentlink.pl/3/student_login\">\n"+
				"<B>If you don't have a PID &amp; PAC, but would like to access StudentLink using sample data, Please use the:</B><BR><br>\n"+
				"<INPUT TYPE=SUBMIT VALUE=\"Sample Login\">\n"+
				"<INPUT TYPE=HIDDEN NAME=\"PID\" VALUE=\"111111111\">\n"+
				"<INPUT TYPE=HIDDEN NAME=\"PAC\" VALUE=\"1111\">\n"+
				"<INPUT TYPE=HIDDEN NAME=URL VALUE=\"/students/student_personal.pl\">\n"+
				"</FORM>\n"+
				"<FONT SIZE=-1>Be advised that there are inherent risks in accessing personal data via public computer labs or other public areas. <FONT COLOR=#ff0000>Remember to press LOGOUT and exit your browser once you are finished</FONT>. Failure to do so may give others access to your personal data.<BR><BR>\n"+
				"You are responsible for reading and understanding Example University's policy on <A HREF=\"http://acs.example/lib/aup.html\">acceptable use of computer services</A>. This statement describes acceptable use, as well as penalties for abusing this system.<BR><BR>\n"+
				"If you do not feel comfortable accessing your personal data in this manner, you may take your inquiries in person to the Registrar's Office.</FONT><BR><BR>\n"
				);
			}

			// All content went to the stream, so the caller receives an empty string.
			return "";
		}
		catch(Exception e)
		{
			// Same wrapping as in the staff form: only the toString text of the cause is kept.
			throw new Exception("ERROR "+toString()+", getHtml(): "+e.toString());
		}
	}

	/**
	* setParameter()			Set jlink parameters
	* @param String name		Name used to identify the parameter.
	* @param Object value		Value of the parameter.
	* @return					Void
	*/
	public void setParameter(String name, Object value)
	{
		// A null value leaves any earlier entry in place.
		if(value != null)
			properties.put(name, value);
	}

	/**
	* setParameter()			Set jlink parameters (overload)
	* @param String name		Name used to identify the parameter.
	* @param String value		Value of the parameter.
	* @return					Void
	*/
	public void setParameter(String name, String value)
	{
		// Chosen when the argument's static type is String; same behaviour as the Object overload.
		if(value != null)
			properties.put(name, value);
	}

	/**
	* getParameter()			retrieve jlink parameters
	* @param String name		Name used to identify the parameter.
	* @return String			Value of the parameter.
	*/
	private String getParameter(String name)
	{
		// Throws ClassCastException if a non-String was stored under the name.
		return (String)properties.get(name);
	}

	/**
	* getOutStream() 			Return the current ouput stream
	* @return 					PrintWriter
	*/
	private PrintWriter getOutStream()
	{
		return (PrintWriter)properties.get("outstream");
	}

	/**
	* loadForm()				Get Javascript functions
	* @return					String
	*/
	private String loadForm() throws Exception
	{
		// With or without a business object, init only focuses the PID field; the object's
		// presence only decides whether the helper functions are added. Unlike the staff form,
		// nothing is pre-filled.
		BusinessObject cbo	= (BusinessObject)properties.get("CBO_");
		if(cbo == null)
			return "function init(){  document.login.security$pid.focus();\n }\n";

		String rtn		= "function init(){ \ndocument.login.security$pid.focus();\n\n}\n";

		// Returns the index of the option with a matching value, or 0 when there is none.
		rtn	+=	"function getSelectIndex(name,value){\n"+
					"var index;\n"+
					"for(index=0;index<name.length;index++){\n"+
					"if(name.options[index].value==value)\n"+
					"{return index;}\n"+
					"}\n"+
					"return 0;\n"+
					"\n}\n";

		// The function body is empty, so calling it changes nothing.
		rtn	+=	"function isChecked(name,value){\n"+
					"\n}\n";

		return rtn;
	}

	/**
	* getHtmlMFError	Print the "Function Unavailable" page shown while the mainframe is down
	* @return			String
	*/
	public String getHtmlMFError() throws Exception
	{
		try
			{
			// With no output stream, nothing is written and "" is still returned.
			PrintWriter out = getOutStream();

			if(out != null)
			{
				out.println("<table border=0 cellspacing=1 cellpadding=3 width=100%><tr><td bgcolor=#ffcc00 align=center><font face=arial>General Information</font></td></tr></table>\n"+
				"<table><tr><td bgcolor=lightyellow><table border=0 cellspacing=0 cellpadding=1 width=100%>\n"+
				"<tr><td align=right width=1% nowrap><font face=arial size=-1>Student:</font></td><td><font size=-1 face=arial COLOR=blue>");
				// A missing "NAME" is replaced by the text Name Unavailable.
				if((String)properties.get("NAME") == null)
					out.println("Name Unavailable");
				else
					out.println((String)properties.get("NAME"));

				// "STU_PID" is concatenated directly, so when it is missing, string concatenation
				// prints the word null.
				out.println("</FONT></td></tr>\n"+
					"<tr><td align=right width=1% nowrap><font face=arial size=-1>PID:</font></td><td><font size=-1 face=arial color=blue>"+(String)properties.get("STU_PID")+"</FONT></td></tr></table></td></tr></table><br>\n"+
						"<BR>\n"+
						"<B>\n"+
							 "<H1><font color = red>Function Unavailable</font></H1>\n"+
						"</B>\n"+
						"<h2><B>StudentLink Availability</B></h2>\n"+
						"Schedule of Classes, Student Directory, and general\n"+
						"information are available 24 hours a day.\n"+
						"Personal data is pulled from the real-time data base (Academic History, Addresses,\n"+
						"Billing Statements, WebReg, etc.) and is available <FONT COLOR=FF0000>7 a.m. - 8 p.m.</FONT>\n"+
						"(Access on weekends and holidays is subject to computer maintenance schedules and cannot be guaranteed.)\n"+
						"Read the <A HREF=\"studentlink_help.html\">Help</A> page for more information on availability.\n"+
						"<BR><BR></FONT>\n"+
						"</CENTER></TD></TR>\n"+
						"</TD></TR>\n"+
						"<TR><TD WIDTH=100></TD><TD>\n"+
						"</TR></TABLE>\n"
						);
			}
			// getHtml passes this empty string back to its own caller.
			return "";
			}	catch(Exception e)
			{
				throw new Exception("ERROR "+toString()+", getHtml(): "+e.toString());
			}
	}

}
