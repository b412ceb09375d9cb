/*
 * Authenticates a login POST. It builds a security table from SECURITY_INFO (or a new table), the
 * facility alias, the required access level and the submitted LOGIN_INPUT fields, then runs the
 * authenticator for the session's ACCESS_LEVEL. A failure shows either the change-password screen
 * or the login screen again, with an extra level-300 check for lower levels first. Every attempt
 * is then logged. On success, the method enables the logoff display, stores the table as
 * SECURITY_INFO, checks the user profile and redirects to CURRENT_APPLICATION.
 */
package edu.ucsd.act.jlinkservices.security;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkDecorator;
import edu.ucsd.act.jlink.JLinkDecoratorManager;
import edu.ucsd.act.jlink.JLinkServletEventAdaptor;
import edu.ucsd.act.jlink.logger.JLinkLogger;
import edu.ucsd.act.jlink.logger.LogHash;
import edu.ucsd.act.jlinkservices.userprofile.UserProfileProcessDefaultEvent;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class JLinkLoginProcessLoginEvent extends JLinkServletEventAdaptor
{

  public JLinkLoginProcessLoginEvent()
  {
  }

  public void execute(HttpServletRequest req, HttpServletResponse res)
     throws ServletException, IOException {
	 
	  res.setContentType("text/html");
	  PrintWriter out = res.getWriter();
	  JLinkContent jlinkContent;
	  HttpSession session = req.getSession();
	  String sessionid = session.getId();
	  boolean newFormat;
	  boolean redirectFlag = false;
	  String messages = "OK";
	  Hashtable security_info = null;
	  Hashtable input;
	  String key;
	  String user;
	  String reqUrl; 
	  JLinkDecorator decorator;
	  JLinkDecoratorManager dm;
	  LogHash htx;
	  JLinkLogger logger;

      try {
        if ( session.getAttribute("SECURITY_INFO") != null ) {
          security_info = (Hashtable)session.getAttribute("SECURITY_INFO");
        } else {
          security_info = new Hashtable();
        }
        if ( session.getAttribute("FACILITY_ALIAS") != null ) {
          security_info.put("security.facility_alias", (String)session.getAttribute("FACILITY_ALIAS"));
        }

        // Hashtable rejects null values, so a session without ACCESS_LEVEL throws
        // NullPointerException here, and the outer catch prints it.
        security_info.put("security.level_required",(String)session.getAttribute("ACCESS_LEVEL"));
        input = (Hashtable)session.getAttribute("LOGIN_INPUT");
        Enumeration prop = input.keys();
        // Submitted fields are merged last, so a form field with the same key overrides the alias
        // or level set above.
        while (prop.hasMoreElements()) {
          key = (String)prop.nextElement();
          security_info.put(key, input.get(key));
        }

        int access_level = Integer.parseInt((String)session.getAttribute("ACCESS_LEVEL"));
        JLinkAuthentication jauth = JLinkSecurityFactory.createAuthentication(access_level);

        if(!jauth.authenticate(security_info)) {


          messages = jauth.getMessages();
          session.setAttribute("SECURITY_INFO", security_info);
          // The change-password screen is chosen by text matching: any of the three phrases in the
          // authenticator's messages sends the user there instead of back to the login screen.
          if (jauth.getMessages().indexOf("Change Password") > -1 ||
            jauth.getMessages().indexOf("Your password has expired") > -1 ||
            jauth.getMessages().indexOf("The two passwords do not match") > -1) {
            // show the change password screen
              jlinkContent = new JLinkChangeLogin();
              jlinkContent.setParameter("MESSAGE",jauth.getMessages());
              jlinkContent.setParameter("sessionid",sessionid);
              jlinkContent.setParameter("outstream",out);
            jlinkContent.getHtml();
          } else {
            // Only levels below 300 other than 299 get a second check against a level-300
            // authenticator; for example, 100 is rechecked, while 299 and 300 are not. Success in
            // that check counts as a full login.
            if ( access_level < 300 && access_level != 299 ) {
                JLinkAudit.audit("jlink.JLinkLoginProcessLoginEvent","JLinkLoginProcessLoginEvent Check MF");
                JLinkAuthentication jauth1 = JLinkSecurityFactory.createAuthentication(300);
                if ( jauth1 != null ) {
                  newFormat = jauth1.authenticate(security_info);
                  if(newFormat) {
                    redirectFlag = true;
                  }
                }
                // From here on messages holds the second authenticator's text and is used for
                // logging, while the login screen below still shows the first authenticator's
                // messages.
                messages = jauth1.getMessages();
            }
            if  (!redirectFlag)	{
                JLinkContent jlinkobj0 = JLinkSecurityFactory.createLoginScreen(access_level);
                JLinkAudit.audit("jlink.JLinkLoginProcessLoginEvent","Login Failed: forms :" + jlinkobj0);
                jlinkobj0.setParameter("MESSAGE",jauth.getMessages());
                jlinkobj0.setParameter("sessionid",sessionid);
                jlinkobj0.setParameter("outstream",out);
                out.println(jlinkobj0.getHtml());
                JLinkAudit.audit("jlink.JLinkLoginProcessLoginEvent","Login Failed: after 0");
            }

          }
        } else {
          redirectFlag = true;
        }
        // Logging errors, such as a missing JLINK_LOGGER, are swallowed so they cannot change the
        // login outcome.
        try {
          // log this
          
          user = "";
          
          // The pid is preferred over the user ID; when both are absent, concatenating the null
          // gives the text "null" as the logged user.
          if ( security_info.get("security.pid") != null ) {
            user += (String)security_info.get("security.pid");
          } else {
            user += (String)security_info.get("security.userid");
          }
          logger = (JLinkLogger)session.getAttribute("JLINK_LOGGER");
          logger.setUser(user);
          htx = new LogHash();
          htx.setProductName("jlinkauth");
          htx.put("userid", user);
          htx.put("status", "Y");
          htx.put("message", messages);
          log(htx, session);
          
        } catch (Exception e) {
          // ignore - unable to log
        }
          
        // Set either by the first authenticator or by the level-300 recheck.
        if (redirectFlag) {
          dm = (JLinkDecoratorManager)session.getAttribute("DECORATOR_MANAGER");
          decorator = dm.getDecorator();
          decorator.setProperty("studentlink_display_logoff","true");
          //  set the Security info into the session
          session.setAttribute("SECURITY_INFO", security_info);
        
          // check User Profile
		  UserProfileProcessDefaultEvent userprof = new UserProfileProcessDefaultEvent();
		  // The profile check runs before the application redirect, so a failing profile sends the
		  // user to the profile servlet first.
		  if ( !userprof.checkProfile(req, res) ) {
			  res.sendRedirect("edu.ucsd.act.jlinkservices.userprofile.UserProfileProcess");
		  }
		  
          if (session.getAttribute("CURRENT_APPLICATION") != null) {
            reqUrl = (String)session.getAttribute("CURRENT_APPLICATION");
            res.sendRedirect(reqUrl);
          } 
			  
        }
      } catch (Exception e){
       out.println("JLinkLoginProcessLoginEvent:"
          + " Default Implementation <br> HANDLE EVENT EXCEPTION ... "+e);
      } finally {
        // Closes the writer on every path, including after redirects.
        out.flush();
        out.close();
      }
  }


}
