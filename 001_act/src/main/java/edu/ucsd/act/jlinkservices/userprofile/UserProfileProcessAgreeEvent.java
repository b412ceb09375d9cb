/*
 * Handles the Agree submission. It loads the profile for the session's security.userid, moves
 * statement_group on by one within 0 to 7, stamps statement_date with today's date, saves, marks
 * the session AUTHENTICATED, audits, and redirects to the stored USER_REDIRECT target. Any failure
 * renders an ErrorFinal page to the response instead.
 */
package edu.ucsd.act.jlinkservices.userprofile;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkServletEventAdaptor;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** Declaration of <code>UserProfileProcessAgreeEvent</code>.
 * defines an event for Agreement and updates the profile
 */
public class UserProfileProcessAgreeEvent extends JLinkServletEventAdaptor {

	/**
	 * Reassigned on every execute call, so it holds the profile of the most recent request handled
	 * by this instance.
	 */
	BusinessObject up = null;

	/** 
	 * find user, update successful completion date, increment next display time.
	 * @param req request, @param res response
	 */
	public void execute(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		res.setContentType("text/html");
		PrintWriter out = null;
		HttpSession session = req.getSession();
		String sessionid = session.getId();
		Hashtable security = (Hashtable)session.getAttribute("SECURITY_INFO");
		try {
			up = BusinessObjectFactory.create("jlinkservices/xo_user_profile_updater","user_profile");
			up.setKey("user_profile.user_id",true);
			up.setValue("user_profile.user_id", (String) security.get("security.userid"));
			up.retrieve();
			// The group cycles: 3 becomes 4, and 7 wraps to 0. The default event shows
			// SecState(group+1)Tmpl, so after group 7 (SecState8Tmpl) the next aged visit shows
			// SecState1Tmpl. A non-numeric stored group throws NumberFormatException and goes to
			// the error page.
			int  grp_int = Integer.parseInt(up.getStringValue("user_profile.statement_group"));
			if(grp_int == 7) { grp_int = 0;}
			else{ grp_int +=1; }
			
			up.setValue("user_profile.statement_group", new StringBuilder().append(grp_int).toString());

			// setDateTime gives yyyyMMdd, and formatToSqlDate reorders it to MM/dd/yyyy; for
			// example, day 5 of month 3 is written as 03/05/ followed by the four-digit year.
			String curr_date = formatToSqlDate(setDateTime());			
			up.setValue("user_profile.statement_date",new StringBuilder().append(curr_date).toString());			
			up.save();
			session.setAttribute("AUTHENTICATED","OK");
			JLinkAudit.audit("jlink.UserProfileProcessAgreeEvent", 
				"UserProfileProcessAgreeEvent AUTHENTICATION is OK");
			// The redirect is sent before the attribute is removed; if USER_REDIRECT is absent,
			// the appended text is the word null.
			res.sendRedirect(new StringBuilder().append(((String)session.getAttribute("USER_REDIRECT"))).toString());
			session.removeAttribute("USER_REDIRECT");
		} catch (Exception e) {
			try {
				out = res.getWriter();
				ErrorFinal errorPage = new ErrorFinal();
				errorPage.setParameter("sessionid",sessionid);
				errorPage.setParameter("outstream",out);
				errorPage.setParameter("ERRORMESSAGE",
					"UserProfileProcessAgreeEvent: Agree Implementation <br> HANDLE EVENT EXCEPTION ...<br>"+e);
				out.println(errorPage.getHtml());
				out.flush();				
			} catch (Exception ex) {} 
		}
	}
	
	/**
	 * padZero adds one leading zero to single-digit fields, so month 3 becomes 03, and the result
	 * is always eight characters for four-digit years.
	 */
	public static String setDateTime() {
		
		Calendar calendar = Calendar.getInstance();
		
		String strDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		String strMonth = String.valueOf(calendar.get(Calendar.MONTH)+1);
		String strYear = String.valueOf(calendar.get(Calendar.YEAR));

		return new StringBuilder().append(padZero(strYear)).append(strYear)
								  .append(padZero(strMonth)).append(strMonth)
								  .append(padZero(strDay)).append(strDay).toString();
	}


	/**
	 * Input must be at least eight characters in yyyyMMdd order, otherwise substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String formatToSqlDate(String date) {
		String year = date.substring(0, 4);
		String month = date.substring(4, 6);
		String day = date.substring(6, 8);
		
		return new StringBuilder().append(month).append("/")
								  .append(day).append("/")
								  .append(year).toString();
		
	}

	private static String padZero(String fld) {
		
		if(fld.length()<2){
			return "0";
		}else{
			return "";
		}
		
	}

	
}
