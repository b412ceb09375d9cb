/*
 * Renders a "Login Error" block to the PrintWriter set under "outstream", placing the MESSAGES
 * parameter inside a bulleted list. Parameters are stored as in the login screen, with null values
 * ignored.
 */
package edu.ucsd.act.jlinkservices.security;

import edu.ucsd.act.jlink.JLinkContent;

import java.io.PrintWriter;
import java.util.Hashtable;

public class JLinkLoginMessages implements JLinkContent
{

  private Hashtable properties = new Hashtable();

  public JLinkLoginMessages()
  {
  }

  public String getHtml() throws java.lang.Exception
  {
    try {
      PrintWriter out = getOutStream();
      if (out != null) {

      // MESSAGES is inserted without escaping directly inside the UL, so any list-item markup it
      // holds is rendered as is; when it is unset, string concatenation writes the word null.
      out.println("<FONT FACE=\"Verdana, Arial, Helvetica\" SIZE=3 COLOR=RED>\n"+
        "<B>Login Error...</B></FONT>\n"+
        "<P>\n"+
        "<FONT FACE=\"Verdana, Arial, Helvetica\" size=1 COLOR=RED ><UL>\n"+
        getParameter("MESSAGES")+"</UL>\n"+
        "</FONT>\n");
      }

    } catch (java.lang.Exception e){
      // Rewraps any failure with this object's toString, dropping the original stack trace.
      throw new java.lang.Exception( "ERROR " + this.toString() + ", getHtml(): " + e.toString());
    }
    return "";
  }

  public void setParameter(String name, Object value){
    if(value!=null){
        properties.put(name, value);
    }
  }

  public void setParameter(String name, String value){
    if(value != null){
         properties.put(name, value);
    }
  }

  private String getParameter(String name){
    return (String)properties.get(name);
  }

  private PrintWriter getOutStream(){
     return (PrintWriter)properties.get("outstream");
  }


}
