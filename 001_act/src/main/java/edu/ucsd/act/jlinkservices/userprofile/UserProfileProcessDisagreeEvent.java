/*
 * Handles the Disagree submission. When a profile exists for the session's userid, it sets
 * statement_date to 01/01/1980 so the default event treats the profile as aged, then redirects to
 * the security webapp's logout with the stored USER_REDIRECT as its url parameter. Failures render
 * an ErrorFinal page.
 */
package edu.ucsd.act.jlinkservices.userprofile;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.JLinkServletEventAdaptor;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** Declaration of <code>UserProfileProcessDisagreeEvent</code>.
 * defines an event for Disagreement
 */

public class UserProfileProcessDisagreeEvent extends JLinkServletEventAdaptor {

	public void execute(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		HttpSession session = req.getSession(); 	
		Hashtable security = (Hashtable)session.getAttribute("SECURITY_INFO");

		try {
			/**
			* setting the statement_date to 1/1/80 to signify that the user does not
			* agree with the user profile terms and conditions
			*/
			BusinessObject up = BusinessObjectFactory.create("jlinkservices/xo_user_profile_updater","user_profile");
			up.setKey("user_profile.user_id",true);
			up.setValue("user_profile.user_id", (String) security.get("security.userid"));

			// Without a stored profile nothing is saved, but the logout redirect still happens.
			if (up.retrieve()) {
				up.setValue("user_profile.statement_date","01/01/1980");				
				up.save();			
			}
			// The redirect target is appended as-is, with no URL encoding, and becomes the word
			// null when USER_REDIRECT is absent.
			res.sendRedirect(new StringBuilder().append("/").append(JLinkJndi.JLINK_SECURITY_WEBAPP).append("/logout?url=").append(((String)session.getAttribute("USER_REDIRECT"))).toString());
			session.removeAttribute("USER_REDIRECT");			
		} catch (Exception e) {
			try {	
			PrintWriter out = res.getWriter();		
				ErrorFinal errorPage = new ErrorFinal();
				errorPage.setParameter("outstream",out);
				errorPage.setParameter("ERRORMESSAGE",
					"UserProfileProcessAgreeEvent: Agree Implementation <br> HANDLE EVENT EXCEPTION ...<br>"+e);
						out.println(errorPage.getHtml());
				out.flush();
				out.close();				
			} catch (Exception ex) {} 

		}
	}
}
