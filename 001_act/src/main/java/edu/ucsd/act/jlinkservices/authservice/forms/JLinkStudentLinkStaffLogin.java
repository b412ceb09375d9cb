/*
 * Writes a staff login page as HTML to a PrintWriter stored in its property table, and returns an
 * empty string. setParameter fills the table first, with the writer under "outstream" and optional
 * "MESSAGE" or "ERRORMESSAGE" text. getHtml prints a banner from getMessageDialog when a message
 * exists, then the whole page in one println. The page includes a form that posts the user ID,
 * password, a hidden URL value and the Login event to the security web app's /login path.
 */
package edu.ucsd.act.jlinkservices.authservice.forms;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * The property table is its only state; later calls reuse values left from earlier ones until they
 * are replaced.
 */
public class JLinkStudentLinkStaffLogin implements JLinkContent
{
	
	/**
	 * Holds both the output writer and message strings under fixed keys, so readers cast on
	 * retrieval.
	 */
	private Hashtable properties = new Hashtable();	
	    
	/**
	 * Output goes only to the stored writer; the returned string is empty whenever no exception is
	 * thrown.
	 */
	public String getHtml() throws Exception
	{
		
		try
		{
			
	        PrintWriter out = getOutStream();
	        // Nothing is printed if no writer was stored, and the method still returns normally.
	        if (out != null)
	        {
	            // The banner is printed first so login feedback sits above the page.
	            if (getParameter("MESSAGE")  != null || getParameter("ERRORMESSAGE")  != null)
	                out.println(getMessageDialog());

	            // One concatenated string covers notices, the form and help text. The form action
	            // joins "/" with the security web-app constant and "/login", and the submit button
	            // named jlinkevent supplies the Login event along with the hidden URL field.
	            out.println("<TABLE WIDTH=610 BORDER=0 CELLPADDING=0 CELLSPACING=0><TR><TD>\n" +

	    "<BR><!-- Page Text -->\n" +
	    "<FONT FACE=\"Verdana, Arial, Helvetica\" SIZE=+2><B>Please Login...</B></FONT>\n" +
	    "<BR><BR>\n" +
	    "StudentLink needs your user ID and password in order to display the information you have requested. Please enter them below.\n" +
	    "<BR><BR>\n" +
	    "<FONT SIZE=-1>\n" +
	    "In compliance with the Family Educational Right to Privacy Act - Buckley Amendment (FERPA), the information contained herein is\n" +
	    "available for official university business only. Faculty and staff should familiarize themselves with student privacy rights before continuing.\n" +
	    "<BR><BR>\n" +
	    "University Faculty and Staff are personally responsible for maintaining the confidentiality of this\n" +
	    "<A HREF=\"http://registrar.example/StudentLink/guide_stdn_info.html\">information</A>.\n" +
	    "Faculty are permitted to view student information for students in their classes or which they directly advise.\n" +
	    "All access to data is logged and archived for audit purposes.\n" +
	    "<BR><BR>\n" +
	    "</FONT>\n" +
	    "<FONT SIZE=-1>You must be using a browser which supports\n" +
	    "<A HREF=\"https://studentlink.example/cgi-bin/studentlink.pl/4/slaccess.html\">cookies</A>, and cookie support\n" +
	    "must be enabled. This allows us to maintain the status of\n" +
	    "your StudentLink session after you log in.\n" +
	    "</FONT>\n" +
	    "<BR><BR>\n" +
	    "<FORM NAME=\"login\" METHOD=POST ACTION=\"/" +  JLinkJndi.JLINK_SECURITY_WEBAPP + "/login\">\n" +
	    "<TABLE CELLPADDING=0 CELLSPACING=0>\n" +
	    "<TR><TD><FONT FACE=\"Verdana, Arial, Helvetica\"><B>User ID: </B></FONT></TD><TD> <INPUT TYPE=PASSWORD NAME=security$userid></TD></TR>\n" +
	    "<TR><TD><FONT FACE=\"Verdana, Arial, Helvetica\"><B>Password: </B></FONT></TD><TD> <INPUT TYPE=PASSWORD NAME=security$password></TD></TR>\n" +
	    "<TR><TD COLSPAN=2><FONT FACE=\"Verdana, Arial, Helvetica\" size=2><B>\n" +
	    "<INPUT TYPE=SUBMIT NAME=\"jlinkevent\" VALUE=\"Login\"></B></FONT></TD></TR>\n" +
	    "</TABLE>\n" +
	    "<INPUT TYPE=HIDDEN NAME=URL VALUE=\"/faculty/student/student_name_lookup.pl\">\n" +
	    "</FORM><BR>\n" +
	    "User ID must be either an ISIS User ID or a Darwin User ID that allows access to Student Data.\n" +
	    "If you don't have an appropriate User ID and password, and feel you should have one, contact your DSA or call the Campus IT Help Desk at x55555.\n" +
	    "To continue using StudentLink without logging on, use your browser's back button.\n" +
	    "<BR><BR>\n" +
	    "<FONT SIZE=-1>\n" +
	    "<FONT COLOR=#ff0000>Remember to press LOGOUT and exit your browser once you are finished.</FONT>\n" +
	    "Failure to do so may give unauthorized users access to private student data.<BR><BR>\n" +
	    "You are responsible for reading and understanding Example University's policy on\n" +
	    "<A HREF=\"http://computing.example/lib/aup.html\">acceptable use of computer services</A>.\n" +
	    "This statement describes acceptable use, as well as penalties for abusing this system.\n" +
	    "<BR><BR>\n" +
	    "</FONT>\n" +
	    "</TD></TR></TABLE>\n");
	            out.println("<script language=\"JavaScript\" type=\"text/javascript\">function init(){ document.login.security$userid.focus(); }</script>");
	        }
	
	        return "";
			
		} catch (Exception e)
		{
			// Puts the class name in front of toString, which here is Object's default and also
			// starts with the class name; only the cause's text survives, not the cause itself.
			throw new Exception("JLinkStudentLinkStaffLogin ERROR " + this.toString() + ", getHtml(): " + e.toString());
		}
		
	}
	
	/**
	 * Null values are skipped, so an earlier entry cannot be cleared by passing null.
	 */
	public void setParameter(String name, Object value)
	{
		if (value != null)
			properties.put(name, value);			
	}

	/**
	 * String overload with the same null rule, chosen at compile time for String arguments.
	 */
	public void setParameter(String name, String value)
	{
		if (value != null)
			properties.put(name, value);
	}
	
    /**
     * Absent keys give null, and a non-String stored value throws ClassCastException.
     */
    private String getParameter(String name)
	{
		return (String)properties.get(name);			
	}

    
	/**
	 * Returns null when no writer was stored; getHtml then writes nothing.
	 */
	private PrintWriter getOutStream()
	{
		return (PrintWriter)properties.get("outstream");			
	}

	/**
	 * Returns the banner as a string for getHtml to print.
	 */
	private String getMessageDialog()
	{
	
	    // Empty result when neither message is set.
	    if (getParameter("MESSAGE")  == null && getParameter("ERRORMESSAGE")  == null)
	        return "";

	    String rtn = "<table><!-- MESSAGE DIALOG -->\n<tr valign=top>\n";

	    // MESSAGE wins when both are set: MESSAGE "Saved" with ERRORMESSAGE "Bad" shows only
	    // "Saved", in navy.
	    if (getParameter("MESSAGE")  != null)
	        rtn = rtn + "<td bgcolor='silver' colspan=2 rowspan=2><FONT SIZE=+1 COLOR='navy' >\n<B>" + getParameter("MESSAGE") + "</B></FONT></td>\n";
	    else
	        rtn = rtn + "<td bgcolor='silver' colspan=2 rowspan=2><FONT SIZE=+1 COLOR='red' >\n<B>" + getParameter("ERRORMESSAGE") + "</B></FONT></td>\n";


	    // Spacer cells fill the grid around the message cell, which spans two columns and two
	    // rows: two beside it in the first row, then two rows of three.
	    rtn = rtn + "<td>&nbsp;</td>\n" +
	                "<td>&nbsp;</td>\n" +
	          "</tr>\n" +
	          "<tr>\n" +
	                "<td>&nbsp;</td>\n" +
	                "<td>&nbsp;</td>\n" +
	                "<td>&nbsp;</td>\n" +
	          "</tr>\n" +
	          "<tr>\n" +
	                "<td>&nbsp;</td>\n" +
	                "<td>&nbsp;</td>\n" +
	                "<td>&nbsp;</td>\n" +
	          "</tr></table>\n<!-- MESSAGE DIALOG -->\n";

	    return rtn;

	}

		
}
