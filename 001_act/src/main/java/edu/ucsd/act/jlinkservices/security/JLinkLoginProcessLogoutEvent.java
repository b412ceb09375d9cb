/*
 * Logs a user out. It reads the redirect targets from the session, invalidates the session, then
 * redirects to the stored "url" and to CURRENT_APPLICATION when they are set.
 */
package edu.ucsd.act.jlinkservices.security;

import edu.ucsd.act.jlink.JLinkServletEventAdaptor;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class JLinkLoginProcessLogoutEvent extends JLinkServletEventAdaptor
{

  public JLinkLoginProcessLogoutEvent()
  {
  }

  public void execute(HttpServletRequest req, HttpServletResponse res)
     throws ServletException, IOException {
	 
	 res.setContentType("text/html");
  	   PrintWriter out = res.getWriter();
  	   HttpSession session = req.getSession();

      try {
		String current_application = null;
		String url = null;
		
        // The request's "url" parameter only acts as a switch; the address itself comes from the
        // session attribute "url".
        if ( req.getParameter("url") != null ) {
          url = (String)session.getAttribute("url");
        }
        if ( session.getAttribute("CURRENT_APPLICATION") != null ) {
        	current_application = (String)session.getAttribute("CURRENT_APPLICATION");
        }
        // Both values are read before this call because session attributes can no longer be read
        // once the session is invalidated.
        session.invalidate();
        if ( url != null ) {
		  res.sendRedirect(url);
        } 
        // When neither value is set, the response is just an empty page.
        if ( current_application != null ) {
		  res.sendRedirect(current_application);
        } 
		
      } catch (Exception e){
        out.println("JLinkLoginProcessLogoutEvent: Logout Event Implementation <br>"+e);
      } finally {
        out.flush();
        out.close();
      }
  }


}
