package edu.ucsd.act.jlinkservices.authservice.forms;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlinkservices.ui.JLinkUIFactory;

import java.io.PrintWriter;

import javax.servlet.http.HttpSession;

public class AuthPayerUserLogin extends JLinkContentAdaptor {

  public AuthPayerUserLogin() {
  }
  
  public String getHtml() throws Exception {
    try {

      // Get the out stream
      PrintWriter out = this.getOutStream();
      // Without an out stream nothing can be written, so the page is skipped and an empty string
      // returned.
      if (out == null)
      {
        return "";
      }
      
      // Check if the session has this attribute set
      HttpSession session = 
        JLinkHttpSessionManager.getSession(JLinkJndi.getContext(true).getContextSessionId());

      // While the flag is absent, the normal login screen is shown.
      if ( session.getAttribute("PROCESSED_ARTIFACT_FAILED") == null )
      {
        JLinkContent jurl2 = null;

        // Pass the message on to the login screen
        if ( this.getParameter("MESSAGE") != null ) {
          jurl2 = JLinkUIFactory.create("authpayer_user_login_main");		
          // MESSAGE is forwarded under the lower-case name message.
          jurl2.setParameter("message",this.getParameter("MESSAGE"));
        } else {
          jurl2 = JLinkUIFactory.create("authpayer_user_login_main");		
        }
        // The nested screen writes into this same stream. Its return value is ignored.
        jurl2.setParameter("outstream",out);
        jurl2.getHtml();
      } else {
        // Display appropriate message and do not process any further down the chain
        out.println("<script language=\"JavaScript\" type=\"text/javascript\">function init(){ }\n" 
                    + "</script>\n");

        // Create the messages screen dialog
        out.println("<span class=\"body\">\n");
        out.println("This link is not active due to either cancellation of Ebill " 
                    + "authorization or a change to the user information.<br>\n");
        // The flag is removed after the notice, so the notice appears once and the next request
        // gets the login screen.
        out.println("</span>\n");

        // Remove the parameter as it is not necessary after this
        session.removeAttribute("PROCESSED_ARTIFACT_FAILED");

      }
        
    } catch(Exception e) {
        // Any failure, including a null session, is rethrown carrying only the original's text.
        throw new Exception("ERROR " + this.toString() 
                          + ", getHtml(): " + e.toString());
    }

	  return "";
  }

}
