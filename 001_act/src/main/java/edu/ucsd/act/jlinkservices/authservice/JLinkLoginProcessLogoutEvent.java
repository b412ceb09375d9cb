/*
 * Logs the user out. It audits the userid when SECURITY_INFO exists, limits the return url to the
 * HOME site or a local path, and removes the session from the session manager if the user was
 * logged in. It then redirects to the A4LOGOUT endpoint with the encoded return url as its target.
 * Errors are written into the page, and the writer is always closed.
 */
package edu.ucsd.act.jlinkservices.authservice;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkServletEventAdaptor;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;


public class JLinkLoginProcessLogoutEvent extends JLinkServletEventAdaptor
{
	String perl_state_str_generic = "PERL_STATE_MANAGER_GENERIC";
	String perl_state_str_student = "PERL_STATE_MANAGER_STUDENT";
	String HOME = "http://www.portal.example";
	private static String A4LOGOUT = "http://sso.portal.example/a4/logout.do?target=";

	public void execute(HttpServletRequest req, HttpServletResponse res)throws ServletException, IOException
	{
		
		res.setContentType("text/html");
		PrintWriter out   = res.getWriter();
		HttpSession session =req.getSession();
		
		try{
			
			Hashtable security_info = (Hashtable)session.getAttribute("SECURITY_INFO");
			if (security_info != null)
				JLinkAudit.audit("jlink.JLinkLoginProcessLogoutEvent", "JLinkLoginProcessLogoutEvent : "+(String)security_info.get("security.userid") );

			String redir=req.getParameter("url");
			// Kept only if it equals HOME, starts with HOME plus "/", or is a path with a single
			// leading slash. For example, "/app" passes, while "//host" and "/\host" fall back to
			// HOME. A value that continues HOME's text without a slash is also replaced.
			if(redir==null || !(redir.equals(HOME) || redir.startsWith(HOME+"/") || (redir.startsWith("/") && !redir.startsWith("//") && !redir.startsWith("/\\")))) redir=HOME;
			
			if (security_info != null) {
				JLinkHttpSessionManager.removeSession(req.getSession().getId());	
			}
			// The return url is URL-encoded so it travels as one target parameter value.
			res.sendRedirect(A4LOGOUT+URLEncoder.encode(redir, "UTF-8") );
		}catch(Exception e){
			out.println("JLinkLoginProcessLogoutEvent: Logout Event Implementation <br>"+e);
		}finally{
			out.flush();
			out.close();
		} 	   

	}



}
