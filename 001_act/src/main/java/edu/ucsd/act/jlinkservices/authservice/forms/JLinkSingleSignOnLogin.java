/*
 * Writes a sign-on page as HTML straight to a PrintWriter that the caller stored in a property
 * table, and returns an empty string. Callers first store values through setParameter: the writer
 * under "outstream" and, if wanted, text under "MESSAGE" or "ERRORMESSAGE". getHtml reads these
 * back through the private getters. When either message is present, it prints a banner table from
 * getMessageDialog ahead of the page. The page is a fixed notice block, a login form posting the
 * user ID and password to the security web app, further notices, and a script that focuses the
 * user ID field.
 */
package edu.ucsd.act.jlinkservices.authservice.forms;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * Its only state is the property table, so an instance renders whatever was last stored in it, and
 * a value set for one call stays until it is overwritten.
 */
public class JLinkSingleSignOnLogin implements JLinkContent
{
	/**
	 * Raw Hashtable keyed by parameter name that holds both the writer and the message strings, so
	 * each reader casts what it gets back.
	 */
	private Hashtable properties = new Hashtable();
	
	/**
	 * Returns an empty string on every path that does not throw, because the page reaches the
	 * client only through the stored writer; callers must set "outstream" before calling.
	 */
	public String getHtml() throws Exception
	{
		try
		{
			
	        PrintWriter out = getOutStream();
	        // Without a writer nothing is printed, and the method still returns an empty string
	        // rather than failing.
	        if (out != null)
	        {
	            // The banner goes before the page so feedback from an earlier attempt shows at the
	            // top; getMessageDialog repeats this test, so the guard here only avoids printing
	            // an empty line.
	            if (getParameter("MESSAGE")  != null || getParameter("ERRORMESSAGE")  != null)
	                out.println(getMessageDialog());

				out.println("<table width=\"610\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td>");
				out.println("<font FACE=\"Verdana, Arial, Helvetica\" size=4><B><br>Please Sign-On...</B></font>");
				out.println("<p>");

				out.println("<font FACE=\"Verdana, Arial, Helvetica\" SIZE=3 COLOR=RED>");
				out.println("<p>");
				out.println("<B>By pressing the Sign-On button below, you agree to:</B>");
				out.println("</font>");
				
				out.println("<font FACE=\"Verdana, Arial, Helvetica\" size=1>");
				out.println("<ul>");
				out.println("<li>Use the system and data only for bona fide University business which you are explicitly authorized to conduct.</li>");
				out.println("<li>Never provide anyone with your password or with access to the system.</li>");
				out.println("<li>Promptly report suspected security violations to your DSA and Campus IT.</li>");
				out.println("<li>LOGOUT and exit your browser when done using the system.</li>");
				out.println("<li>Read and understand Example University's policy on <A HREF=\"http://policies.example/ppm/docs/135-3.html\">computer security</A>.</li>");
				out.println("<li>You must be using a browser which supports <A HREF=\"https://studentlink.example/cgi-bin/studentlink.pl/4/slaccess.html\">cookies</A>, and cookie support must be enabled. This allows us to maintain the status of your session after you log in.</li>");
				out.println("</ul></font>");

				out.println("<p>");
	            // The action is a root-relative path built from the shared web-app name constant,
	            // so the form posts to that app's /login path whichever app serves this page.
	            out.println("<form name=\"login\" method=post action=\"/" +  JLinkJndi.JLINK_SECURITY_WEBAPP + "/login\">");

				out.println("<center>");

	            out.println("<table border=0 cellpadding=5 cellspacing=0 bgcolor=silver>");
	            out.println("<tr>");
	            out.println("<td><font face=\"Verdana, Arial, Helvetica\" size=2><B>User ID: </B></font></TD>");
	            out.println("<td><font face=\"Verdana, Arial, Helvetica\" size=2>");
	            out.println("<input type=\"PASSWORD\" NAME=\"security$userid\" SIZE=12  ></font></TD>");
	            out.println("</tr><tr>");
	            out.println("<td><font face=\"Verdana, Arial, Helvetica\" size=2><B>Password: </B></font></TD>");
	            out.println("<TD><font FACE=\"Verdana, Arial, Helvetica\" size=2>");
	            out.println("<input type=\"PASSWORD\" NAME=\"security$password\" SIZE=12  ></font></TD>");
	            out.println("</tr><tr>");
	            out.println("<td><br></td>");
	            out.println("<td align=center><font FACE=\"Verdana, Arial, Helvetica\" size=2>");
	            // The hidden field posts jlinkevent=Login with every submission of the form, so
	            // the server receives the event even when the Sign-On button's own name and value
	            // are not part of the request.
	            out.println("<input type=hidden name=\"jlinkevent\" VALUE=\"Login\">");
	            out.println("<input type=submit name=\"signon\" VALUE=\"Sign-On\"></font></TD>");
	            out.println("</tr>");
	            out.println("</table>");

				out.println("</center>");

	            out.println("</form>");	
	            	            
				out.println("</td></tr></table>");

				
				
	            out.println("<table width=\"610\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td>");
				out.println("<font FACE=\"Verdana, Arial, Helvetica\" size=1>");
				out.println("<font COLOR=\"#FF0000\"><B>"); 
				out.println("All inquiries and transactions are automatically logged and are used for audit and security monitoring purposes.");
				out.println("Unauthorized access and unauthorized users will be prosecuted to the full extent of the law.</B></font>"); 
				out.println("<p>");

				out.println("<b>For Financial Data</b><br />");
				out.println("Your user ID must be a valid IFIS user ID."); 
				out.println("If you don't have an appropriate user ID and password and feel you"); 
				out.println("should have one, contact your Departmental Security Administrator (DSA)"); 
				out.println("or call the Campus IT Help Desk at x55555.");
				
				out.println("<p>");
				out.println("<b>For Employee Data</b><br />");
				out.println("Your user ID must be a valid PPS user ID."); 
				out.println("If you don't have an appropriate user ID and password and feel you"); 
				out.println("should have one, contact your Departmental Security Administrator (DSA)"); 
				out.println("or call the Campus IT Help Desk at x55555.");

				out.println("<p>");
				out.println("<b>For Student Data</b><br />");
				out.println("User ID must be either an ISIS User ID or a Darwin User ID that allows access to Student Data.");
			    out.println("If you don't have an appropriate User ID and password, and feel you should have one, contact your DSA or call the Campus IT Help Desk at x55555.");            


				out.println("<p>");

				out.println("<font SIZE=-1>");
				out.println("In compliance with the Family Educational Right to Privacy Act - Buckley Amendment (FERPA), the information contained herein is");
				out.println("available for official university business only. Faculty and staff should familiarize themselves with student privacy rights before continuing.");
				out.println("<p>");
				out.println("University Faculty and Staff are personally responsible for maintaining the confidentiality of this");
				out.println("<A HREF=\"http://registrar.example/StudentLink/guide_stdn_info.html\">information</A>.");
				out.println("Faculty are permitted to view student information for students in their classes or which they directly advise.");
				out.println("</font>");						
				out.println("</td></tr></table>");

				
				out.println("<p>");
				out.println("<table width=\"610\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td>");
				out.println("<font FACE=\"Verdana, Arial, Helvetica\" size=1>");
				out.println("<b>For Accounts Receivable Aging Data</b><br />");
				out.println("Your user ID must be a valid Accounts Receivable Aging user ID."); 
				out.println("If you don't have an appropriate user ID and password and feel you"); 
				out.println("should have one, contact your ");
				out.println("Departmental Security Administrator (DSA) or call the Campus IT Help Desk at x55555.");
				out.println("<p>");
	            out.println("</font>");
				out.println("</td></tr></table>");					

				

				// Defines init and schedules it 10 ms later with setTimeout instead of calling it
				// inline; init finds the field through the form name "login", so renaming the form
				// or the user ID field stops the focus from working.
				out.println("<script language=\"JavaScript\" type=\"text/javascript\">");
	            out.println("function init(){");
				out.println(" document.login.security$userid.focus();");
				out.println(" history.current=history.previous;");
				out.println(" }");
				out.println("setTimeout(\"init()\",10);");
				out.println("</script>");
	            
	        }
	
	        return "";
			
		} catch (Exception e)
		{
			// Wraps any failure, including a ClassCastException from a non-String message value,
			// in a plain Exception whose text joins this object's toString and the cause's
			// toString; the cause object itself is not attached.
			throw new Exception("ERROR " + this.toString() + ", getHtml(): " + e.toString());
		}
		
	}

	/**
	 * Skips null values, so passing null never clears an earlier entry; Hashtable.put would throw
	 * on a null value anyway.
	 */
	public void setParameter(String name, Object value)
	{
		if (value != null)
			properties.put(name, value);			
	}

	/**
	 * The compiler picks this overload for String arguments; it keeps the same null rule as the
	 * Object version.
	 */
	public void setParameter(String name, String value)
	{
		if (value != null)
			properties.put(name, value);
	}
	
    /**
     * Casts whatever is stored to String: a missing key gives null, and a non-String stored under
     * the key throws ClassCastException here.
     */
    private String getParameter(String name)
	{
		return (String)properties.get(name);			
	}

    
	/**
	 * Returns null when "outstream" was never set, which getHtml treats as nothing to render; any
	 * other type under that key throws ClassCastException.
	 */
	private PrintWriter getOutStream()
	{
		return (PrintWriter)properties.get("outstream");			
	}

	/**
	 * Builds the banner as one string rather than printing it, so the caller chooses where it
	 * goes.
	 */
	private String getMessageDialog()
	{
	
	    // Returns an empty string when neither key is set, so the method also works when called
	    // without the caller's own check.
	    if (getParameter("MESSAGE")  == null && getParameter("ERRORMESSAGE")  == null)
	        return "";

	    String rtn = "<table><!-- MESSAGE DIALOG -->\n<tr valign=top>\n";

	    // MESSAGE takes precedence: with MESSAGE "Saved" and ERRORMESSAGE "Bad" both set, only
	    // "Saved" appears, in navy; ERRORMESSAGE shows, in red, only when MESSAGE is absent.
	    if (getParameter("MESSAGE")  != null)
	        rtn = rtn + "<td bgcolor='silver' colspan=2 rowspan=2><font SIZE=+1 COLOR='navy' >\n<B>" + getParameter("MESSAGE") + "</B></font></td>\n";
	    else
	        rtn = rtn + "<td bgcolor='silver' colspan=2 rowspan=2><font SIZE=+1 COLOR='red' >\n<B>" + getParameter("ERRORMESSAGE") + "</B></font></td>\n";

	    // Pads the grid with non-breaking-space cells. The first row holds the message cell, which
	    // spans two columns and two rows, plus two spacers, and two more rows of three spacers
	    // each follow.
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
