package edu.ucsd.act.jlinkservices.authservice.forms;

import edu.ucsd.act.jlink.JLinkContent;

import java.io.PrintWriter;
import java.util.Hashtable;

public class JLinkA4SingleSignOnScreen implements JLinkContent {

  /**
   * Parameter store. Null values are never put, as Hashtable rejects them.
   */
  private Hashtable properties;

  public JLinkA4SingleSignOnScreen() {
	  this.properties = new Hashtable();
  }

  /**
   * Writes the permission denied page to the out stream.
   * @return An empty string.
   */
  public String getHtml() throws Exception {
    try {
      PrintWriter out = this.getOutStream();
      // With no out stream set, nothing is written.
      if (out == null) { return ""; }

      // Javascript
      out.println("<script language=\"JavaScript\" type=\"text/javascript\">function init(){ }\n" 
                + "</script>\n");

      // Display out a response
      out.println("<span class=\"body\"><h3>Permission Denied</h3>\n");
      out.println("Your profile indicates that your department has not authorized you to<br>\n");
      out.println("view this information. If you believe that you have a legitimate business<br>\n");
      out.println("need for this information, please contact your manager or supervisor.<p>\n");
      out.println("For further information please <a href=\"https://portal.example\">click here to go to AccessLink</a><p>");
          
      out.println("</span>\n");

    } catch(Exception e) {
      throw new Exception("ERROR " + this.toString() 
        + ", getHtml(): " + e.toString());
    }
    // All output goes to the stream. The returned string is always empty.
    return "";
  }

  // JLinkContent interface


  /**
   * Assigns a Java object to a named parameter.
   */
  public void setParameter(String name, Object value) {
    // Null values are dropped, since Hashtable would throw on them. An earlier value under the
    // same name then stays.
    if (value != null) { this.properties.put(name, value); }
  }

  /**
   * Assigns a String object to a named parameter.
   */
  public void setParameter(String name, String value) {
    if (value != null) { this.properties.put(name, value); }
  }

  // Helper methods

  private PrintWriter getOutStream() {
    // Throws ClassCastException if outstream was set to something other than a PrintWriter.
    return (PrintWriter) this.properties.get("outstream");
  }

}
