/*
 * Handles a password change. It merges the submitted LOGIN_INPUT fields into the SECURITY_INFO
 * table already in the session and asks JLinkScrapeChangeLogin to change the password. On failure
 * it shows the change screen again with the messages; on success it stores the table and redirects
 * to CURRENT_APPLICATION. Without SECURITY_INFO, the thrown exception reaches the catch, which
 * prints an error line instead.
 */
package edu.ucsd.act.jlinkservices.security;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkServletEventAdaptor;
import edu.ucsd.act.jlink.mainframe.JLinkScrapeChangeLogin;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class JLinkLoginProcessChangePasswordEvent extends JLinkServletEventAdaptor
{

  public JLinkLoginProcessChangePasswordEvent()
  {
  }

  public void execute(HttpServletRequest req, HttpServletResponse res)
     throws ServletException, IOException {
	 
	 res.setContentType("text/html");
  	PrintWriter out = res.getWriter();
  	JLinkContent jlinkContent;
  	HttpSession session = req.getSession();
    String sessionid = session.getId();

    try {
      Hashtable security_info = null;
      Hashtable input;
      String key;
      String reqUrl;
      // SECURITY_INFO must already be in the session; the login event stores it when
      // authentication fails.
      if ( session.getAttribute("SECURITY_INFO") != null ) {
        security_info = (Hashtable)session.getAttribute("SECURITY_INFO");
        input = (Hashtable)session.getAttribute("LOGIN_INPUT");
        // A missing LOGIN_INPUT leaves input null, so keys() throws and the catch below prints the
        // error.
        Enumeration prop = input.keys();
        while (prop.hasMoreElements()) {
          key = (String)prop.nextElement();
          // Submitted fields overwrite entries of the same key in the stored table, so the new
          // password values replace any from the earlier attempt.
          security_info.put(key, input.get(key));
        }
        JLinkScrapeChangeLogin jauth = new JLinkScrapeChangeLogin();
        if(!jauth.changePassword(security_info)) {
           // show the change password screen again
          jlinkContent = new JLinkChangeLogin();
          jlinkContent.setParameter("MESSAGE",jauth.getMessages());
          jlinkContent.setParameter("sessionid",sessionid);
          jlinkContent.setParameter("outstream",out);
          jlinkContent.getHtml();
        } else {
          // The table is the same object read from the session, so this call re-registers it
          // rather than copying it.
          session.setAttribute("SECURITY_INFO", security_info);
          // On success with no CURRENT_APPLICATION, no redirect happens and the response is an
          // empty page.
          if (session.getAttribute("CURRENT_APPLICATION") != null) {
            reqUrl = (String)session.getAttribute("CURRENT_APPLICATION");
            res.sendRedirect(reqUrl);
          }
        }
      } else {
        throw new Exception("No security info");
      }
    } catch (Exception e){
      out.println("JLinkLoginProcessChangePasswordEvent:"
          + " Default Implementation <br> HANDLE EVENT EXCEPTION ...<br>"+e);
    } finally {
      // Runs on every path, including after a redirect, so the writer is always flushed and
      // closed.
      out.flush();
      out.close();
    }

  }


}
