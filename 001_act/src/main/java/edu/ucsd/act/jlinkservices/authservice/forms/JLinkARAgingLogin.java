/*
 * Renders the Accounts Receivable login page as HTML on a PrintWriter supplied through the
 * "outstream" parameter. Callers store parameters with setParameter and then call getHtml. getHtml
 * writes an optional message box, then the login form that posts to the security webapp, then a
 * script that focuses the user ID field. The page reaches the client only through the stream;
 * getHtml itself returns an empty string. Message text is HTML-escaped before it is embedded.
 */
package edu.ucsd.act.jlinkservices.authservice.forms;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * Main login screen for AR Aging Tool.
 */
public class JLinkARAgingLogin implements JLinkContent {

  /**
   * Holds the output stream and the string parameters under their names. Hashtable rejects null
   * values, which is why both setParameter overloads skip nulls.
   */
  private Hashtable properties;

  public JLinkARAgingLogin() {

	  this.properties = new Hashtable();

  }

  /**
   * Writes the login page to the out stream.
   * @return An empty string.
   */
  public String getHtml() throws Exception {

    try {

      PrintWriter out = this.getOutStream();
      // With no stream set, nothing is rendered.
      if ( out == null ) return "";
    
      // Create the message dialog
      if (this.getParameter("MESSAGE") != null || this.getParameter("ERRORMESSAGE") != null) {
        // Written only when a message is present. getMessageDialog repeats this check and returns
        // "" if neither parameter is set.
        out.println("" + this.getMessageDialog());
      }

      // The form action is "/" + JLINK_SECURITY_WEBAPP + "/login". The input names security$userid
      // and security$password are the fields that endpoint receives. The init script below reaches
      // the user ID field through the form name "login", so renaming the form or that field breaks
      // the focus call.
      out.println("<TABLE WIDTH=610 BORDER=0 CELLPADDING=0 CELLSPACING=0><TR><TD>" + "\n"
                + "<FONT FACE=\"Verdana, Arial, Helvetica\" size=4><B>Accounts Receivable Login" 
                + "<br />Please Login...</B></FONT>" + "\n"
                + "<P>" + "\n"
                + "<FONT FACE=\"Verdana, Arial, Helvetica\" SIZE=3 COLOR=RED>" + "\n"
                + "<P>" + "\n"
                + "<B>By pressing the Login button below, you agree to:</B>" + "\n"
                + "</FONT>" + "\n"
                + "<FONT FACE=\"Verdana, Arial, Helvetica\" size=1><UL>" + "\n"
                + "<LI>use the system and data only for bona fide University business which" + "\n"
                + "you are explicitly authorized to conduct.\n"
                + "<LI>never provide anyone with your password or with access to the system.\n"
                + "<LI>promptly report suspected security violations to your DSA and ACT.\n"
                + "<LI>LOGOUT and exit your browser when done using the system.\n"
                + "<LI>read and understand Example University's policy on "
                + "<A HREF=\"http://policy.example/ppm/docs/135-3.html\">computer security" 
                + "</A>.\n" 
                + "</UL></FONT>" + "\n"
                + "<P>" + "\n"
                + "<FORM NAME=\"login\" METHOD=POST ACTION=\"/" 
                + JLinkJndi.JLINK_SECURITY_WEBAPP 
                + "/login\">\n"
                + "<CENTER>" + "\n"
                + "<TABLE BORDER=0 CELLPADDING=5 CELLSPACING=0 bgcolor=silver>" + "\n"
                + "<TR>" + "\n"
                + "<TD><FONT FACE=\"Verdana, Arial, Helvetica\" size=2><B>User ID: </B></FONT></TD>"
                + "\n"
                + "<TD><FONT FACE=\"Verdana, Arial, Helvetica\" size=2>" + "\n"
                + "<INPUT TYPE=\"PASSWORD\" NAME=\"security$userid\" SIZE=12 " 
                + " ></FONT></TD>" + "\n" 
                + "</TR><TR>" + "\n"
                + "<TD><FONT FACE=\"Verdana, Arial, Helvetica\" size=2><B>Password: </B></FONT></TD>"
                + "\n"
                + "<TD><FONT FACE=\"Verdana, Arial, Helvetica\" size=2>" + "\n"
                + "<INPUT TYPE=\"PASSWORD\" NAME=\"security$password\" SIZE=12 " 
                + " ></FONT></TD>" + "\n" 
                + "</TR><TR>" + "\n"
                + "<TD><br></TD>" + "\n"
                + "<TD ALIGN=CENTER><FONT FACE=\"Verdana, Arial, Helvetica\" size=2>" + "\n"
                + "<INPUT TYPE=SUBMIT NAME=\"jlinkevent\" VALUE=\"Login\"></FONT></TD>" 
                + "\n" 
                + "</TR>" + "\n"
                + "</TABLE>" + "\n"
                + "</CENTER>" + "\n"
                + "</FORM>" + "\n"
                + "<FONT FACE=\"Verdana, Arial, Helvetica\" size=1>" + "\n"
                + "<FONT COLOR=\"#FF0000\"><B>" + "\n"
                + "All inquiries and transactions are automatically logged and are used for audit "
                + "and security monitoring purposes.\n"
                + "Unauthorized access and unauthorized users will be prosecuted to the full extent "
                + "of the law.</B></FONT>" + "\n"
                + "<P>" + "\n"
                + "Your user ID must be a valid Accounts Receivable user ID.\n"
                + "If you don't have an appropriate user ID and password and feel you\n"
                + "should have one, contact your manager or supervisor.\n"
                + "or contact your Departmental Security Administrator (DSA) or call the ACT Help "
                + "Desk at x55555.\n"
                + "<P>" + "\n"
                + "</FONT>" + "\n"
                + "</TD></TR></TABLE>" + "\n");
          
      // Add some client side processing
      out.println("<script language=\"JavaScript\" type=\"text/javascript\">" 
                  + "function init(){  document.login.security$userid.focus(); " 
                  + "history.current=history.previous; } </script>");

    } catch(Exception e) {
        // Any failure, including a ClassCastException from getParameter, is rethrown as a plain
        // Exception whose message holds this object's toString and the original exception's text.
        throw new Exception("ERROR " + this.toString() 
          + ", getHtml(): " + e.toString());
    }

    // The HTML was already written to the stream, so callers receive only an empty string.
    return "";
  }

  // JLinkContent interface


  /**
   * Assigns a Java object to a named parameter.
   */
  public void setParameter(String name, Object value) {
    // A null value is dropped, so any earlier value stored under that name stays in place.
    if (value != null) { this.properties.put(name, value); }
  }

  /**
   * Assigns a String object to a named parameter.
   */
  public void setParameter(String name, String value) {
    // Java selects this overload for arguments whose static type is String. The same null rule
    // applies.
    if (value != null) { this.properties.put(name, value); }
  }

  // Helper methods

  private String getParameter(String name) {
    // Returns null for names that were never set. A non-String stored under the name throws
    // ClassCastException here.
    return (String) this.properties.get(name);
  }

  private PrintWriter getOutStream() {
    return (PrintWriter) this.properties.get("outstream");
  }

  // Encodes text for display inside an HTML page
  private static String escapeHtml(String text) {
    // A null input passes through unchanged. getMessageDialog only calls this after checking that
    // the parameter is non-null.
    if (text == null) { return null; }
    // The length is only an initial capacity; the buffer grows as entities lengthen the text. For
    // example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        // Each input character is visited exactly once, so an ampersand inside an entity this
        // method emits is never escaped a second time.
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }


   // Returns a correctly formated message dialog for the display
   private String getMessageDialog() {

    String returnValue = "";

    // Determine if any messages
    if (this.getParameter("MESSAGE") == null 
        && this.getParameter("ERRORMESSAGE") == null)
    
     {
      returnValue = "";
    } else {

        // Opens the dialog table, whose first row holds the message cell.
        returnValue = "<table><!-- MESSAGE DIALOG -->" + "\n" 
                          + "<tr valign=top>" + "\n";

        // MESSAGE takes precedence: if both parameters are set, only MESSAGE is shown, in navy.
        if (this.getParameter("MESSAGE") != null) {        
          returnValue = returnValue 
                              + "<td bgcolor='silver' " + "colspan=2 rowspan=2>" 
                                + "<FONT SIZE=+1 COLOR='navy' >" + "\n"
                                + "<B>" + escapeHtml(this.getParameter("MESSAGE")) + "</B></FONT></td>\n";
        } else {
          // Reached only when MESSAGE is null, which means ERRORMESSAGE is set. It is shown in
          // red.
          returnValue = returnValue 
                              + "<td bgcolor='silver' " + "colspan=2 rowspan=2>" 
                                + "<FONT SIZE=+1 COLOR='red' >" + "\n"
                                + "<B>" + escapeHtml(this.getParameter("ERRORMESSAGE")) + "</B></FONT></td>\n";
        }
        // Pads the table with empty cells. The message cell spans two columns and two rows, and
        // the two rows below it each hold three blank cells.
        returnValue = returnValue + "<td>&nbsp;</td>" + "\n" 
                      + "<td>&nbsp;</td>" + "\n" 
                    + "</tr>" + "\n"
                    + "<tr>" + "\n"
                      + "<td>&nbsp;</td>" + "\n" 
                      + "<td>&nbsp;</td>" + "\n" 
                      + "<td>&nbsp;</td>" + "\n" 
                    + "</tr>" + "\n"
                    + "<tr>" + "\n"
                      + "<td>&nbsp;</td>" + "\n" 
                      + "<td>&nbsp;</td>" + "\n" 
                      + "<td>&nbsp;</td>" + "\n" 
                    + "</tr>" + "\n"
                    + "</table>" + "\n" + "<!-- MESSAGE DIALOG -->" + "\n";
    }
    
    return returnValue;
  }


}
