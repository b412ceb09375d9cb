/*
 * Handles the profile form's submit by building a user_profile updater keyed on the session's
 * security user id, copying the six form fields into it, resetting the statement fields and
 * saving, then redirecting to the userprofile page of the security webapp. A failure anywhere on
 * that path instead renders the client profile template, with the exception text in its error
 * message.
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

/** Declaration of <code>UserProfileProcessSubmitEvent</code>.
 * defines an event for the Client Profile form: creates the user's profile
 * (no statement agreed yet) and goes on to the first security statement
 */
public class UserProfileProcessSubmitEvent extends JLinkServletEventAdaptor {

	/**
	 * Each name is used twice: with the user_profile. prefix it is the key handed to get for the
	 * request or session value, and it is the column set on the updater, so a new field needs the
	 * same name on both sides.
	 */
	private static final String[] FIELDS = { "user_first_name", "user_last_name", "user_phone", "user_fax", "user_mstop", "user_email" };

	public void execute(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		res.setContentType("text/html");
		HttpSession session = req.getSession();
		String sessionid = session.getId();
		// Holds the logged-in user's id under security.userid; both the key value below and the
		// error page's USERID come from it.
		Hashtable security = (Hashtable)session.getAttribute("SECURITY_INFO");
		try {
			BusinessObject up = BusinessObjectFactory.create("jlinkservices/xo_user_profile_updater","user_profile");
			// Marks user_id as the key column of the updater; the next line gives it the session
			// user's id.
			up.setKey("user_profile.user_id",true);
			up.setValue("user_profile.user_id", (String) security.get("security.userid"));
			for (int i = 0; i < FIELDS.length; i++) {
				up.setValue("user_profile." + FIELDS[i], get(req, session, "user_profile." + FIELDS[i]));
			}
			// no statement agreed to yet: the default event shows the first one
			up.setValue("user_profile.statement_group", "0");
			up.setValue("user_profile.statement_date", "01/01/1980");
			up.save();
			// Reached only when save() returns without throwing; any earlier failure skips the
			// redirect and goes to the catch.
			res.sendRedirect("/" + JLinkJndi.JLINK_SECURITY_WEBAPP + "/userprofile");
		} catch (Exception e) {
			try {
				PrintWriter out = res.getWriter();
				ClientProfileTmpl clientProfile = new ClientProfileTmpl();
				clientProfile.setParameter("sessionid",sessionid);
				clientProfile.setParameter("outstream",out);
				clientProfile.setParameter("USERID",(String) security.get("security.userid"));
				clientProfile.setParameter("ERRORMESSAGE",
					"UserProfileProcessSubmitEvent: Submit Implementation <br> HANDLE EVENT EXCEPTION ...<br>"+e);
				// getHtml builds the whole page from the parameters set above, and it is written
				// to the response writer and flushed.
				out.println(clientProfile.getHtml());
				out.flush();
			} catch (Exception ex) {}
		}
	}
}
