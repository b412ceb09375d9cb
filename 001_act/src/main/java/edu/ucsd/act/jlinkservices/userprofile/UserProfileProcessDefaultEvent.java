/*
 * Entry-point event that chooses the page for the current user. With no stored profile it shows
 * ClientProfileTmpl. With a profile whose statement_date is more than 180 days old, it loads
 * SecState(group+1)Tmpl by reflection and renders it. Otherwise it shows ErrorFinal.
 * checkProfileExists must run first because it fills the shared up field that checkProfileAged and
 * the step lookup read.
 */
package edu.ucsd.act.jlinkservices.userprofile;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkServletEventAdaptor;

import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** Declaration of <code>UserProfileProcessDefaultEvent</code>.
 * defines an event for Page Loading and Entry Point
 */

public class UserProfileProcessDefaultEvent extends JLinkServletEventAdaptor {

	/**
	 * Set by checkProfileExists and read later in the same request by execute and
	 * checkProfileAged; it holds no value until checkProfileExists has run.
	 */
	BusinessObject up = null;

	public void execute(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		res.setContentType("text/html");
		PrintWriter out = res.getWriter();
		HttpSession session = req.getSession();
		String sessionid = session.getId();
		Hashtable security = (Hashtable)session.getAttribute("SECURITY_INFO");
		try {
			// The else-if order matters: checkProfileAged is only reached after checkProfileExists
			// has loaded up.
			if( !checkProfileExists(req,res)){
				//	start user profile creation/ agreement process //
				out.println("<!-- START APPLICATION CONTENT RETRIEVE -->");
				ClientProfileTmpl clientProfile = new ClientProfileTmpl();
				clientProfile.setParameter("sessionid",sessionid);
				clientProfile.setParameter("outstream",out);
				clientProfile.setParameter("USERID",(String) security.get("security.userid"));
				clientProfile.setParameter("MESSAGE", "Please create your user profile");
				out.println(clientProfile.getHtml());
				out.println("<!-- END APPLICATION CONTENT RETRIEVE -->");		
			}else if(checkProfileAged()) {				
				 //	Process for state of profile from database//
				int stepNumber = Integer.parseInt(up.getStringValue("user_profile.statement_group"))+1;
				// Builds the step class name from the stored group, so group 0 gives SecState1Tmpl
				// and group 7 gives SecState8Tmpl. The class must exist in this package, implement
				// JLinkContent and have a public no-argument constructor; otherwise the exception
				// message is printed by the catch block.
				String class_name =  new StringBuilder().append("SecState").append(stepNumber).append("Tmpl").toString();
				out.println("<!-- START APPLICATION CONTENT RETRIEVE -->");
				Class formClass = Class.forName("edu.ucsd.act.jlinkservices.userprofile."+class_name.trim());
				JLinkContent form = (JLinkContent)formClass.newInstance();
				form.setParameter("sessionid",sessionid);
				form.setParameter("outstream",out);
				out.println(form.getHtml());				
				out.println("<!-- END APPLICATION CONTENT RETRIEVE -->");
			}else{
				// profile exists and not aged //
				ErrorFinal errorPage = new ErrorFinal();
				errorPage.setParameter("sessionid",sessionid);
				errorPage.setParameter("outstream",out);
				out.println(errorPage.getHtml());
				out.println("<!-- END APPLICATION CONTENT RETRIEVE -->");		

			}
		} catch (Exception e) {
			// Any failure, including a missing step class or an unparsable date, is reported as
			// plain text in the page; finally still flushes the writer.
			out.println("UserProfileProcessDefaultEvent: Default Implementation "+"<br> HANDLE EVENT EXCEPTION ...<br>"+e);
		} finally {
			out.flush();
		}
	}
	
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
	 * Reads the year, month and day at fixed positions 0-4, 5-7 and 8-10 and joins them as
	 * yyyyMMdd for BASIC_ISO_DATE. For example, a value shaped yyyy-MM-dd loses its separators;
	 * any text shorter than ten characters throws.
	 */
	public static String formatDb2Date(String date) {
		String year = date.substring(0, 4);
		String month = date.substring(5, 7);
		String day = date.substring(8, 10);
		
		return new StringBuilder().append(year).append(month).append(day).toString();
		
	}

	private static String padZero(String fld) {
		
		if(fld.length()<2){
			return "0";
		}else{
			return "";
		}
		
	}
	
	/**
	 * Creates a new business object on every call, replacing up, and returns false only when
	 * retrieve finds no row for the session's userid; the catch only rethrows.
	 */
	public boolean checkProfileExists(HttpServletRequest req, HttpServletResponse res) throws Exception {
		res.setContentType("text/html");
		HttpSession session = req.getSession();
		Hashtable security = (Hashtable)session.getAttribute("SECURITY_INFO");
		
		try {

			up = BusinessObjectFactory.create("jlinkservices/xo_user_profile_updater","user_profile");
			up.clear();
			up.setKey("user_profile.user_id",true);
			up.setValue("user_profile.user_id", (String) security.get("security.userid"));
	
			if(!up.retrieve()){
				//	User does Not Exists!! //
				return false;
			}else{
				//	State is ready to Process //
				return true;
			}
		} catch (Exception e) {
			throw e;
		} 
	}
	
	/**
	 * True only when a profile exists and is not older than 180 days.
	 */
	public boolean checkProfile(HttpServletRequest req, HttpServletResponse res) throws Exception {
		if(checkProfileExists(req,res)){
			if(checkProfileAged())
				return false;
			else
				return true;
		}else{
			return false;
		}	
	}
	
	public boolean checkProfileAged(){
		/**
		*	Check if Days difference > 180 days or 6 months
		*/
		LocalDate todays_date = LocalDate.now();
		// The stored date must have the fixed-position shape formatDb2Date expects before
		// BASIC_ISO_DATE can parse it.
		LocalDate last_date = LocalDate.parse(formatDb2Date(up.getStringValue("user_profile.statement_date")), DateTimeFormatter.BASIC_ISO_DATE);
		long daysdiff = ChronoUnit.DAYS.between(last_date, todays_date);
		// The check is strict: 181 days counts as aged, 180 does not. The 1980 date written by the
		// disagree event is always far past this limit.
		if(daysdiff>180)
			return true;
		else
			return false;
				
	}
}
