/*
 * Writes a staff login page as HTML to a PrintWriter taken from its property table, and returns an
 * empty string. Callers store the writer under "outstream" and, optionally, "MESSAGE" or
 * "ERRORMESSAGE" text through setParameter before calling getHtml. A message, when present, is
 * printed first as a full-width banner built by getMessageDialog. Almost all of the page,
 * including the login form that posts to the security web app and an inline focus script, goes out
 * in a single println of one concatenated string.
 */
package edu.ucsd.act.jlinkservices.authservice.forms;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * One instance renders whatever is currently in its table; entries are never removed, so a message
 * stored earlier is printed again on later calls.
 */
public class JLinkStaffLoginForm implements JLinkContent
{
	
	/**
	 * Shared by the setters and the private getters; it holds the writer and plain strings under
	 * fixed keys.
	 */
	private Hashtable properties = new Hashtable();	
	    
	/**
	 * The page goes to the stored writer, not into the return value, which is always an empty
	 * string when no exception is thrown.
	 */
	public String getHtml() throws Exception
	{
		
		try
		{
			
	        PrintWriter out = getOutStream();
	        // If the writer is missing, the method writes nothing and still returns normally.
	        if (out != null)
	        {
	            // Printing the banner before the page puts login feedback above the form.
	            if (getParameter("MESSAGE")  != null || getParameter("ERRORMESSAGE")  != null)
	                out.println(getMessageDialog());

	    			// The form is one concatenated string printed in a single call. Its inline
	    			// script runs as soon as the browser reaches it, after the form's fields
	    			// exist, and puts the cursor in the user ID field. The Login submit button
	    			// carries the jlinkevent=Login pair itself, and the hidden url field is posted
	    			// with the credentials.
	    			out.println("<TABLE WIDTH=610 BORDER=0 CELLPADDING=0 CELLSPACING=0><TR><TD>\n" +
	    			"<form name=\"login\" method=\"post\" action=\"/" +  JLinkJndi.JLINK_SECURITY_WEBAPP + "/login\">\n" +
	    			"<!-- page text -->\n" +

	    			"<table ncols=\"4\">\n" +
	    			"<tr>\n" +

	    				"<td colspan=\"1\" valign=\"center\"><h2>Please Login...</h2></td>\n" +
	    				"<td colspan=\"3\" valign=\"top\" class=\"medium\">\n" +
	    				"StudentLink needs your user ID and password in order to display\n" +
	    				"the information you have requested. Please enter them below.\n" +
	    				"<br>\n" +
	    				"</td>\n" +
	    			"</tr>\n" +
	    			"<tr>\n" +

	    				"<td colspan=\"2\">\n" +

	    				"<!--===Login Table====-->\n" +
	    				"<input type=\"hidden\" name=\"url\"value=\"///\">\n" +
	    				"<table width=\"154\" cellspacing=\"1\" cellpadding=\"1\" border=\"1\"><tr><td BGCOLOR=\"#FFFFFF\" valign=\"top\">\n" +
	    					"<table ncols=\"2\" cellpadding=\"0\"cellspacing=\"0\">\n" +
	    					"<tr>\n" +
	    					"<td>\n" +
	    						"<b>User ID:</b>\n" +
	    					"</td>\n" +
	    					"<td>\n" +
	    						"<input type=\"password\" name=\"security$userid\">\n" +
	    					"</td>\n" +
	    					"</tr>\n" +
	    					"<tr>\n" +
	    					"<td>\n" +
	    						"<b>Password:</b>\n" +
	    					"</td>\n" +
	    					"<td>\n" +
	    						"<input type=\"password\" name=\"security$password\">\n" +
	    					"</td>\n" +
	    					"</tr>\n" +
	    					"<tr>\n" +
	    					"<td colspan=\"2\" align=\"center\">\n" +
	    						"<input type=\"submit\" name=\"jlinkevent\" value=\"Login\">\n" +
	    					"</td>\n" +
	    					"</tr>\n" +
	    				"</table>\n" +
	    				"</td></tr></table>\n" +
	    				"</td>\n" +


	    				"<td colspan=\"2\" class=\"xsmall\">\n" +
	    				"<ul>\n" +

	    					"<li>\n" +
	    					"In compliance with the\n" +
	    					"Family Educational Right to Privacy Act -\n" +
	    					"Buckley Amendment (FERPA), the information\n" +
	    					"contained herein is available for official\n" +
	    					"university business only. Faculty\n" +
	    					"and staff should familiarize themselves with student\n" +
	    					"privacy rights before continuing.\n" +
	    					"</li>\n" +

	    					"<li>\n" +
	    					"University Faculty and Staff\n" +
	    					"are personally responsible for maintaining the\n" +
	    					"confidentiality of this information.\n" +
	    					"Faculty are permitted to view student\n" +
	    					"information for students in their classes or\n" +
	    					"which they directly advise. All access to data\n" +
	    					"is logged and archived for audit purposes.\n" +
	    					"</li>\n" +

	    					"<li>\n" +
	    					"You must be using a browser\n" +
	    					"which supports cookies,\n" +
	    					"and cookie support must be enabled. This\n" +
	    					"allows us to maintain the status\n" +
	    					"of your StudentLink session after you log in.</font>\n" +
	    					"</li>\n" +
	    				"</ul>\n" +
	    				"</td>\n" +
	    			"</tr>\n" +
	    			"<tr><td colspan=\"4\"><br></td></tr>\n" +
	    			"<tr>\n" +
	    				"<td valign=\"top\" colspan=\"1\"><b>Need Access?</b></td>\n" +
	    				"<td colspan=\"3\" class=\"medium\">\n" +
	    				"User ID must be either an ISIS User ID or a Darwin\n" +
	    				"User ID that allows access to Student Data. If you\n" +
	    				"don't have an appropriate User ID and password, and\n" +
	    				"feel you should have one, contact your DSA or call\n" +
	    				"the Campus IT Help Desk at x55555. To continue using\n" +
	    				"StudentLink without logging on, use your browser's\n" +
	    				"back button.<br>\n" +
	    				"</td>\n" +
	    			"</tr>\n" +
	    			"<tr>\n" +
	    				"<td valign=\"top\" colspan=\"1\"><b>Logging Out?</b></td>\n" +
	    				"<td colspan=\"3\" class=\"medium\">\n" +
	    				"<font color=\"# ff0000\">Remember to\n" +
	    				"press LOGOUT and exit your browser once you are\n" +
	    				"finished.</font>  Failure to do so\n" +
	    				"may give unauthorized users access to private\n" +
	    				"student data.<br>\n" +
	    				"</td>\n" +
	    			"</tr>\n" +
	    			"<tr>\n" +
	    				"<td valign=\"top\" colspan=\"1\"><b>Your Responsibility?</b></td>\n" +
	    				"<td colspan=\"3\" class=\"medium\">\n" +
	    				"You are responsible for reading\n" +
	    				"and understanding Example University's policy on acceptable use of computer\n" +
	    				"services. This statement describes acceptable\n" +
	    				"use, as well as penalties for abusing this\n" +
	    				"system.<br>\n" +
	    				"</td>\n" +
	    			"</tr>\n" +
	    			"</table>\n" +
	    			"<script language=\"JavaScript\" type=\"text/javascript\">" + "\n" + 
	    			"/* ************ always position cursor to userid field ************/\n" +
	    			"document.login.security$userid.focus() ; \n" +
	    			"\n" + 
	    			"</script>\n" + 
	    			"</form>\n" +
	    			"</TD></TR></TABLE>\n" 
	    			);

	            out.println("<script language=\"JavaScript\" type=\"text/javascript\">function init(){  document.login.security$userid.focus();}</script>");
	        }
	
	        return "";
			
		} catch (Exception e)
		{
			// Keeps only the text of the failure, including ClassCastException from a non-String
			// message value, combined with this object's toString; the cause is not chained.
			throw new Exception("ERROR " + this.toString() + ", getHtml(): " + e.toString());
		}
		
	}
	
	/**
	 * Null values are dropped, so null cannot clear an entry, and Hashtable is never handed a null
	 * value, which it would reject.
	 */
	public void setParameter(String name, Object value)
	{
		if (value != null)
			properties.put(name, value);			
	}

	/**
	 * Same null rule as the Object overload; String arguments bind here at compile time.
	 */
	public void setParameter(String name, String value)
	{
		if (value != null)
			properties.put(name, value);
	}
	
    /**
     * Returns null for an absent key and throws ClassCastException if the stored value is not a
     * String.
     */
    private String getParameter(String name)
	{
		return (String)properties.get(name);			
	}

    
	/**
	 * A missing "outstream" gives null, which getHtml reads as nothing to write.
	 */
	private PrintWriter getOutStream()
	{
		return (PrintWriter)properties.get("outstream");			
	}

	/**
	 * Returns the banner markup as a string so getHtml can place it.
	 */
	private String getMessageDialog()
	{
	
	    // Empty string when neither message is set, matching the caller's guard.
	    if (getParameter("MESSAGE")  == null && getParameter("ERRORMESSAGE")  == null)
	        return "";

	    String rtn = "<!-- MESSAGE DIALOG -->\n<table width=\"100%\">\n<tr valign=\"top\">\n";

	    // When both keys are set only MESSAGE is shown, in navy; ERRORMESSAGE is shown, in red,
	    // only without MESSAGE.
	    if (getParameter("MESSAGE")  != null)
	        rtn = rtn + "<td bgcolor=\"silver\" width=\"100%\" rowspan=\"2\" class=\"large\"><font color=\"navy\" >\n<b>" + getParameter("MESSAGE") + "</b></font></td>\n";
	    else
	        rtn = rtn + "<td bgcolor=\"silver\" width=\"100%\" rowspan=\"2\" class=\"large\"><font color=\"red\" >\n<b>" + getParameter("ERRORMESSAGE") + "</b></font></td>\n";


	    // Closes the single row: this banner has no spacer cells, and its one cell's 100% width
	    // stretches it across the table.
	    rtn = rtn + "</tr>\n" +
	          "</table>\n<!-- MESSAGE DIALOG -->\n";


	    return rtn;

	}
	
}
