/*
 * Renders a dashboard login page into the PrintWriter the caller stores under "outstream", using
 * the same parameter-table pattern as the plain login form. The caller sets values with
 * setParameter, and getHtml reads them back and prints an optional message box from
 * getMessageDialog. It then prints one block holding the terms, a cookie requirement, a form
 * posting credentials to the security web app's /login path, notes for three kinds of data access,
 * and the focus script. getHtml returns an empty string in every case.
 */
package edu.ucsd.act.jlinkservices.authservice.forms;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Hashtable;

public class JLinkMyDashboardLogin implements JLinkContent
{
   /**
    * Holds the caller's values by name, and a later set with the same name overwrites the earlier
    * one. Null values are never stored because a Hashtable rejects them.
    */
   private Hashtable properties = new Hashtable();

   public String getHtml()
      throws Exception
   {
      // Every exception inside, including a failed cast of a stored value, is rethrown as a plain
      // Exception carrying this object's string form and the original message as text.
      try {
         PrintWriter out = getOutStream();
         // With no writer stored, the page is skipped silently and the empty string is still
         // returned.
         if( out != null )
         {
            // Either key turns the dialog on. When both are present, only MESSAGE is displayed.
            if(getParameter("MESSAGE")!=null || getParameter("ERRORMESSAGE")!=null)
            { out.println( getMessageDialog() ); }

            // The markup, the form and the script go out in a single println. The form is named
            // login and its action comes from JLinkJndi.JLINK_SECURITY_WEBAPP, so the fields
            // security$userid, security$password and jlinkevent=Login go to that web app's /login
            // path. The script at the end focuses document.login.security$userid after a 10 ms
            // timeout, so the form name, field name and script have to change together.
            out.println("<TABLE WIDTH=610 BORDER=0 CELLPADDING=0 CELLSPACING=0><TR><TD>\n"+
            "<font FACE=\"Verdana, Arial, Helvetica\" size=4><B>MyDashboard Login<br />Please Login...</B></font>\n"+
            "<p>\n"+
            "<font FACE=\"Verdana, Arial, Helvetica\" SIZE=3 COLOR=RED>\n"+
            "<p>\n"+
            "<B>By pressing the Login button below, you agree to:</B>\n"+
            "</font>\n"+
            "<font FACE=\"Verdana, Arial, Helvetica\" size=1>\n"+
            "<ul>\n"+
            "<li>Use the system and data only for bona fide University business which you are explicitly authorized to conduct.</li>\n"+
            "<li>Never provide anyone with your password or with access to the system.</li>\n"+
            "<li>Promptly report suspected security violations to your DSA and ACT.</li>\n"+
            "<li>LOGOUT and exit your browser when done using the system.</li>\n"+
            "<li>Read and understand Example University's policy on <A HREF=\"http://records.university.example/ppm/docs/135-3.html\">computer security</A>.</li>\n"+
            "<li>You must be using a browser which supports <A HREF=\"https://studentlink.university.example/cgi-bin/studentlink.pl/4/slaccess.html\">cookies</A>, and cookie support must be enabled. This allows us to maintain the status of your session after you log in.</li>\n"+
            "</ul></font>\n"+
            "<p>\n"+
            "<FORM NAME=\"login\" METHOD=POST ACTION=\"/" + JLinkJndi.JLINK_SECURITY_WEBAPP + "/login\">\n"+
            "<CENTER>\n"+
            "<TABLE BORDER=0 CELLPADDING=5 CELLSPACING=0 bgcolor=silver>\n"+
            "<TR>\n"+
            "<TD><font FACE=\"Verdana, Arial, Helvetica\" size=2><B>User ID: </B></font></TD>\n"+
            "<TD><font FACE=\"Verdana, Arial, Helvetica\" size=2>\n"+
            "<INPUT TYPE=\"PASSWORD\" NAME=\"security$userid\" SIZE=12 " +  " ></font></TD>\n"+
            "</TR><TR>\n"+
            "<TD><font FACE=\"Verdana, Arial, Helvetica\" size=2><B>Password: </B></font></TD>\n"+
            "<TD><font FACE=\"Verdana, Arial, Helvetica\" size=2>\n"+
            "<INPUT TYPE=\"PASSWORD\" NAME=\"security$password\" SIZE=12 " +  " ></font></TD>\n"+
            "</TR><TR>\n"+
            "<TD><br></TD>\n"+
            "<TD ALIGN=CENTER><font FACE=\"Verdana, Arial, Helvetica\" size=2>\n"+
            "<INPUT TYPE=SUBMIT NAME=\"jlinkevent\" VALUE=\"Login\"></font></TD>\n"+
            "</TR>\n"+
            "</TABLE>\n"+
            "</CENTER>\n"+
            "</FORM>\n"+
            "<font FACE=\"Verdana, Arial, Helvetica\" size=1>\n"+
            "<font COLOR=\"#FF0000\"><B>\n"+
            "All inquiries and transactions are automatically logged and are used for audit and security monitoring purposes.\n"+
            "Unauthorized access and unauthorized users will be prosecuted to the full extent of the law.</B></font>\n"+
            "<p>\n"+
            "<b>For Financial Data</b><br />\n"+
            "Your user ID must be a valid IFIS user ID.\n"+
            "If you don't have an appropriate user ID and password and feel you\n"+
            "should have one, contact your Departmental Security Administrator (DSA)\n"+
            "or call the ACT Help Desk at x40001.\n"+
            "<p>\n"+
            "<b>For Student Data</b><br />\n"+
            "User ID must be either an ISIS User ID or a Darwin User ID that allows access to Student Data.\n"+
            "If you don't have an appropriate User ID and password, and feel you should have one, contact your DSA or call the ACT Help Desk at x40001.\n"+
            "<p>\n"+
            "<font SIZE=-1>\n"+
            "In compliance with the Family Educational Right to Privacy Act - Buckley Amendment (FERPA), the information contained herein is\n" +
            "available for official university business only. Faculty and staff should familiarize themselves with student privacy rights before continuing.\n" +
            "<p>\n" +
            "University Faculty and Staff are personally responsible for maintaining the confidentiality of this\n" +
            "<A HREF=\"http://registrar.university.example/StudentLink/guide_stdn_info.html\">information</A>.\n" +
            "Faculty are permitted to view student information for students in their classes or which they directly advise.\n" +
            "</font>\n" +
            "<p>\n"+
            "<b>For Accounts Receivable Aging Data</b><br />\n"+
            "Your user ID must be a valid Accounts Receivable Aging user ID.\n"+
            "If you don't have an appropriate user ID and password and feel you\n"+
            "should have one, contact your manager or supervisor.\n"+
            "or call Alex Morgan at x40002.\n"+
            "<p>\n"+
            "</font>\n"+
            "</TD></TR></TABLE>\n" +
            "<script language=\"JavaScript\" type=\"text/javascript\">\n" +
            "function init(){\n" +
            " document.login.security$userid.focus();\n" +
            " history.current=history.previous;\n" +
            " }\n" +
            "setTimeout(\"init()\",10);" +
            "</script>\n");
         }
         // The caller gets an empty string here and must read the page from the writer it
         // supplied.
         return( "" );
      } catch(Exception e) {
         throw new Exception( "ERROR " + this.toString() + ", getHtml(): " + e.toString() );
      }
   }

   /**
    * Stores any non-null object, which is how the caller hands over the PrintWriter. A null value
    * leaves an existing entry in place.
    */
   public void setParameter(String name, Object value)
   {
      if( value != null )
         properties.put(name, value);
   }

   /**
    * Chosen at compile time for String arguments, and stores them exactly as the Object overload
    * does.
    */
   public void setParameter(String name, String value)
   {
      if( value != null )
         properties.put(name, value);
   }

   /**
    * Returns null for an unset name. A stored value that is not a String makes the cast throw, and
    * getHtml wraps that exception.
    */
   private String getParameter(String name)
   { return (String)properties.get(name); }

   /**
    * The cast requires the "outstream" entry to be a PrintWriter. An absent entry yields null.
    */
   private PrintWriter getOutStream()
   { return (PrintWriter)properties.get("outstream"); }

   /**
    * Produces a table whose silver first cell spans two rows and two columns and shows the text in
    * bold. MESSAGE is shown in navy, or otherwise ERRORMESSAGE in red.
    */
   private String getMessageDialog()
   {
      // Guards direct callers. getHtml already checks this before calling.
      if(getParameter("MESSAGE")==null && getParameter("ERRORMESSAGE")==null)
          return("");
      String rtn = "<table><!-- MESSAGE DIALOG -->\n<tr valign=top>\n";
      if(getParameter("MESSAGE")!=null)
          rtn += "<td bgcolor='silver' colspan=2 rowspan=2><font SIZE=+1 COLOR='navy' >\n<B>" +
           getParameter("MESSAGE") + "</B></font></td>\n";
      else
        rtn += "<td bgcolor='silver' colspan=2 rowspan=2><font SIZE=+1 COLOR='red' >\n<B>" +
         getParameter("ERRORMESSAGE") + "</B></font></td>\n";

      // Fills the rest of the table with non-breaking-space cells and repeats the marker comment
      // after the closing tag.
      rtn += "<td>&nbsp;</td>\n"+
             "<td>&nbsp;</td>\n"+
             "</tr>\n"+
             "<tr>\n"+
             "<td>&nbsp;</td>\n"+
             "<td>&nbsp;</td>\n"+
             "<td>&nbsp;</td>\n"+
             "</tr>\n"+
             "<tr>\n"+
             "<td>&nbsp;</td>\n"+
             "<td>&nbsp;</td>\n"+
             "<td>&nbsp;</td>\n"+
             "</tr></table>\n<!-- MESSAGE DIALOG -->\n";

      return( rtn );
   }

}
