/*
 * Shows the login screen when the session names a CURRENT_APPLICATION. Otherwise it redirects to a
 * fixed help page and ends the session.
 */
package edu.ucsd.act.jlinkservices.security;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkServletEventAdaptor;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class JLinkLoginProcessDefaultEvent extends JLinkServletEventAdaptor
{

  public JLinkLoginProcessDefaultEvent()
  {
  }

  public void execute(HttpServletRequest req, HttpServletResponse res)
     throws ServletException, IOException {

	  res.setContentType("text/html");
      PrintWriter out = res.getWriter();
      HttpSession session = req.getSession();
      String sessionid = session.getId();

      try {
        if ( session.getAttribute("CURRENT_APPLICATION") != null) {
    
          // ACCESS_LEVEL is parsed as an int by the factory; when it is null or non-numeric,
          // NumberFormatException is thrown and printed by the catch below.
          JLinkContent jlinkobj0 = JLinkSecurityFactory.createLoginScreen((String)session.getAttribute("ACCESS_LEVEL"));
          jlinkobj0.setParameter("sessionid",sessionid);
          jlinkobj0.setParameter("outstream",out);
          // getHtml writes the page to out itself and returns "", so this println adds only an
          // empty line.
          out.println(jlinkobj0.getHtml());
        } else {
          res.sendRedirect("http://help.example/technology/help-desk/applications/link-family/list.html");
          // The session is invalidated after the redirect is queued; nothing later in this method
          // reads from it.
          session.invalidate();
        }
      } catch (Exception e){
        out.println("JLinkLoginProcessDefaultEvent xx:"
          + " Default Implementation <br> HANDLE EVENT EXCEPTION ...<br>"+e);
      } finally {
        out.flush();
        out.close();
      }
  }


}
