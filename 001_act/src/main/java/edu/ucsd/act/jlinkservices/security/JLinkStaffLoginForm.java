/*
 * Renders the staff login page by writing HTML to a PrintWriter kept in a parameter table, and
 * returns an empty string instead of the markup. Callers fill the table through setParameter
 * before calling getHtml, which reads "outstream", "CBO_", "MESSAGE" and "ERRORMESSAGE" from it.
 * The page is a script block built by loadForm, then an optional banner built by getMessageDialog,
 * then a form that posts a user ID and password to the login process handler. When no output
 * stream has been set, nothing is written.
 */
package edu.ucsd.act.jlinkservices.security;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkContent;

import java.io.PrintWriter;
import java.util.Hashtable;

public class JLinkStaffLoginForm implements JLinkContent
{
	/**
	 * Shared by every accessor. The keys read here are "outstream" (PrintWriter), "CBO_"
	 * (BusinessObject), and "MESSAGE" and "ERRORMESSAGE" (Strings). A null name still reaches put
	 * and throws, because Hashtable rejects null keys.
	 */
	private Hashtable properties		= new Hashtable();

	/**
	 * All state arrives later through setParameter, so the constructor has nothing to set up.
	 */
	public JLinkStaffLoginForm()
	{

	}

	/**
	* getHtml()			Get HTML code for the Staff Login Form
	* @return			String
	*/
	public String getHtml()	throws Exception
	{
		try
		{
			// A missing or null stream skips all output, and the method still returns "".
			PrintWriter out = getOutStream();

			if(out != null)
			{
				// The script block is written before the form so its functions exist by the time
				// the form fields load.
				out.println("<script language=\"JavaScript\" type=\"text/javascript\">"+loadForm()+"</script>");

				// Either key is enough to show the banner; which text it shows is decided inside
				// getMessageDialog.
				if(getParameter("MESSAGE") != null || getParameter("ERRORMESSAGE") != null)
				{
					out.println(""+getMessageDialog()+"");
				}

				// The field names security$userid and security$password also appear in loadForm's
				// script and in the focus call at the end of this markup. Renaming a field means
				// changing all three places.
				out.println("<form name=\"login\" method=\"post\" action=\"edu.ucsd.act.jlinkservices.security.JLinkLoginProcess\">\n"+
				"<!-- page text -->\n"+
				"<table ncols=\"4\">\n"+
				"<tr>\n"+
				"<td colspan=\"1\" valign=\"center\"><h2>Please Login...</h2></td>\n"+
				"<td colspan=\"3\" valign=\"top\" class=\"medium\">\n"+
				"StudentLink needs your user ID and password in order to display\n"+
				"the information you have requested. Please enter them below.\n"+
				"<br>\n"+
				"</td>\n"+
				"</tr>\n"+
				"<tr>\n"+
				"<td colspan=\"2\">\n"+
				"<!--===Login Table====-->\n"+
				"<input type=\"hidden\" name=\"url\""+
				"value=\"///\">\n"+
				"<table width=\"154\" cellspacing=\"1\" cellpadding=\"1\" border=\"1\"><tr><td BGCOLOR=\"#FFFFFF\" valign=\"top\">\n"+
				"<table ncols=\"2\" cellpadding=\"0\""+
				"cellspacing=\"0\">\n"+
				"<tr>\n"+
				"<td>\n"+
				"<b>User ID:</b>\n"+
				"</td>\n"+
				"<td>\n"+
				"<input type=\"password\" name=\"security$userid\">\n"+
				"</td>\n"+
				"</tr>\n"+
				"<tr>\n"+
				"<td>\n"+
				"<b>Password:</b>\n"+
				"</td>\n"+
				"<td>\n"+
				"<input type=\"password\" name=\"security$password\">\n"+
				"</td>\n"+
				"</tr>\n"+
				"<tr>\n"+
				"<td colspan=\"2\" align=\"center\">\n"+
				"<input type=\"submit\" name=\"jlinkevent\" value=\"Login\">\n"+
				"</td>\n"+
				"</tr>\n"+
				"</table>\n"+
				"</td></tr></table>\n"+
				"</td>\n"+
				"<td colspan=\"2\" class=\"xsmall\">\n"+
				"<ul>\n"+
				"<li>\n"+
				"In compliance with the\n"+
				"Family Educational Right to Privacy Act -\n"+
				"Buckley Amendment (FERPA), the information\n"+
				"contained herein is available for official\n"+
				"university business only. Faculty\n"+
				"and staff should familiarize themselves with student\n"+
				"privacy rights before continuing.\n"+
				"</li>\n"+
				"<li>\n"+
				"University Faculty and Staff\n"+
				"are personally responsible for maintaining the\n"+
				"confidentiality of this information.\n"+
				"Faculty are permitted to view student\n"+
				"information for students in their classes or\n"+
				"which they directly advise. All access to data\n"+
				"is logged and archived for audit purposes.\n"+
				"</li>\n"+
				"<li>\n"+
				"You must be using a browser\n"+
				"which supports cookies,\n"+
				"and cookie support must be enabled. This\n"+
				"allows us to maintain the status\n"+
				"of your StudentLink session after you log in.</font>\n"+
				"</li>\n"+
				"</ul>\n"+
				"</td>\n"+
				"</tr>\n"+
				"<tr><td colspan=\"4\"><br></td></tr>\n"+
				"<tr>\n"+
				"<td valign=\"top\" colspan=\"1\"><b>Need Access?</b></td>\n"+
				"<td colspan=\"3\" class=\"medium\">\n"+
				"User ID must be either an ISIS User ID or a Darwin\n"+
				"User ID that allows access to Student Data. If you\n"+
				"don't have an appropriate User ID and password, and\n"+
				"feel you should have one, contact your DSA or call\n"+
				"the IT Help Desk at x55555. To continue using\n"+
				"StudentLink without logging on, use your browser's\n"+
				"back button.<br>\n"+
				"</td>\n"+
				"</tr>\n"+
				"<tr>\n"+
				"<td valign=\"top\" colspan=\"1\"><b>Logging Out?</b></td>\n"+
				"<td colspan=\"3\" class=\"medium\">\n"+
				"<font color=\"# ff0000\">Remember to\n"+
				"press LOGOUT and exit your browser once you are\n"+
				"finished.</font>  Failure to do so\n"+
				"may give unauthorized users access to private\n"+
				"student data.<br>\n"+
				"</td>\n"+
				"</tr>\n"+
				"<tr>\n"+
				"<td valign=\"top\" colspan=\"1\"><b>Your Responsibility?</b></td>\n"+
				"<td colspan=\"3\" class=\"medium\">\n"+
				"You are responsible for reading\n"+
				"and understanding Example University's policy on acceptable use of computer\n"+
				"services. This statement describes acceptable\n"+
				"use, as well as penalties for abusing this\n"+
				"system.<br>\n"+
				"</td>\n"+
				"</tr>\n"+
				"</table>\n"+

				"<script language=\"JavaScript\" type=\"text/javascript\">\n"+
				"/* ************ always position cursor to userid field ************/\n"+
				"document.login.security$userid.focus() ; \n"+
				"\n"+
				"</script>\n"+
				"</form>\n");

			}//eof outstream

			// The markup has already gone to the stream, so the return value carries no content.
			return "";
		}
		catch(Exception e)
		{
			// Only the caught exception's toString text survives, prefixed with this object's
			// toString; it is not attached as a cause.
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
		// A null value is dropped, so any earlier value under that name stays in place; a
		// parameter cannot be cleared this way.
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
		// Java picks this overload when the argument's static type is String; it behaves the same
		// as the Object version.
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
		// A non-String stored under the name makes this cast throw ClassCastException, which
		// getHtml rewraps.
		return (String)properties.get(name);
	}

	/**
	* getOutStream() 			Return the current ouput stream
	* @return 					PrintWriter
	*/
	private PrintWriter getOutStream()
	{
		// Returns null when "outstream" was never set, which getHtml treats as "write nothing".
		return (PrintWriter)properties.get("outstream");
	}

	/**
	* escapeJs()				Escape a value for use inside a single-quoted JavaScript string
	* @return					String
	*/
	private static String escapeJs(String value)
	{
		// A null value becomes the text null, so a quoted use like '...' ends up holding the four
		// letters "null".
		if(value == null)
			return "null";

		StringBuilder sb = new StringBuilder();
		// Each character is copied or replaced one at a time. For example, O'Neil<b> becomes
		// O\'Neil\x3Cb\x3E. Writing angle brackets as \x3C and \x3E keeps a value from forming a
		// closing script tag inside the enclosing script block.
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\x3C"); break;
				case '>': sb.append("\\x3E"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	* loadForm()				Get Javascript functions
	* @return					String
	*/
	private String loadForm() throws Exception
	{
		// Without a business object, init only focuses the user ID field and none of the helper
		// functions are defined.
		BusinessObject cbo	= (BusinessObject)properties.get("CBO_");
		if(cbo == null)
			return "function init(){  document.login.security$userid.focus();\n }\n";

		// Pre-fills the user ID from the "security.userid" value and blanks the password, so a
		// redisplayed form keeps the ID but never a password.
		String rtn		= "function init(){ \ndocument.login.security$userid.focus();\n"+
							"document.login.security$userid.value ='"+escapeJs(cbo.getStringValue("security.userid"))+"';\n"+
							"document.login.security$password.value ='';\n"+
							"\n}\n";

		// Returns the position of the option whose value matches, or 0 when none matches. For
		// options a, b, c and value "c", it returns 2.
		rtn	+=	"function getSelectIndex(name,value){\n"+
					"var index;\n"+
					"for(index=0;index<name.length;index++){\n"+
					"if(name.options[index].value==value)\n"+
					"{return index;}\n"+
					"}\n"+
					"return 0;\n"+
					"\n}\n";

		// Checks the radio button whose value matches and unchecks every other button in the
		// group.
		rtn	+=	"function isCheckedRadio(name,value){\n"+
					"var index;\n"+
					"for(index=0;index<name.length;index++){\n"+
					"if(name[index].value==value)\n"+
					"{ name[index].checked=true; }\n"+
					"else\n"+
					"{ name[index].checked=false; }\n"+
					"}\n"+
					"\n}\n";

		// Any non-empty value checks the box; an empty string unchecks it.
		rtn	+=	"function isCheckedBox(name,value){\n"+
					"if(value!='')\n"+
					"{\n"+
						"name.checked=true;\n"+
						"return;\n"+
					"}\n"+

					"name.checked=false;\n"+
					"\n}\n";

		return rtn;
	}

	/**
	* getMessageDialog()	Get Message Dialog HTML code
	* @return String
	*/
	private String getMessageDialog()
	{
		// Repeats getHtml's test so that a direct call with neither key set yields an empty
		// string.
		if(getParameter("MESSAGE") == null && getParameter("ERRORMESSAGE") == null)
			return "";

		String rtn	=	"<!-- MESSAGE DIALOG -->\n"+
						"<table width=\"100%\">\n"+
						"<tr valign=\"top\">\n";

		// When both keys are set, MESSAGE wins and is shown in navy. ERRORMESSAGE appears, in red,
		// only when MESSAGE is absent.
		if(getParameter("MESSAGE") != null)
		{
			rtn	+=		"<td bgcolor=\"silver\" width=\"100%\" rowspan=\"2\" class=\"large\"><font color=\"navy\" >\n"+
						"<b>"+getParameter("MESSAGE")+"</b></font></td>\n";
		}
		else
		{
			rtn	+=		"<td bgcolor=\"silver\" width=\"100%\" rowspan=\"2\" class=\"large\"><font color=\"red\" >\n"+
						"<b>"+getParameter("ERRORMESSAGE")+"</b></font></td>\n";
		}

		rtn	+=		"</tr>\n"+
						"</table>\n"+
						"<!-- MESSAGE DIALOG -->\n";

		return rtn;
	}
}
