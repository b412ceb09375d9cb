/*
 * Processes a submitted login. It copies the session's LOGIN_INPUT into the session-wide
 * SECURITY_INFO table and authenticates it with the authenticator built for the session's
 * SECURITY_TYPE. On failure it shows a change-password page, follows a redirect carried in the
 * authenticator's message, or shows the login screen again with retry scripts. On success it runs
 * the state manager and an optional profile check, sets login cookies and redirects to the target
 * application. Progress is tracked in the session attribute loginevent_checkpoint and in the local
 * loc, which the catch block prints; the finally block logs the attempt and audits the total time.
 */
package edu.ucsd.act.jlinkservices.authservice;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.JLinkServletEventAdaptor;
import edu.ucsd.act.jlink.logger.JLinkLogger;
import edu.ucsd.act.jlink.logger.LogHash;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;
import edu.ucsd.act.jlink.util.XMLTagParser;
import edu.ucsd.act.jlinkservices.security.JLinkChangeLogin;
import edu.ucsd.act.jlinkservices.statemanager.JLinkStateManager;
import edu.ucsd.act.jlinkservices.userprofile.UserProfileProcessDefaultEvent;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;


public class JLinkLoginProcessLoginEvent extends JLinkServletEventAdaptor{
	/**
	 * Gates the group id trace before primary authentication and the call to displayDebugValues,
	 * whose body is empty.
	 */
	public static final boolean DEBUG=true;


	private static void debugout(String message) 
	{
		// Every trace line goes to the audit log under the "loginevent" category, prefixed
		// "LoginEvent : ".
		JLinkAudit.audit("loginevent", "LoginEvent : "+message);
	}

	public JLinkLoginProcessLoginEvent(){ }

	public void execute(HttpServletRequest req, HttpServletResponse res)throws ServletException, IOException
	{

		res.setContentType("text/html");
		PrintWriter out = null;
		HttpSession session =req.getSession();
		String sessionid=session.getId();
		String messages="OK";
		Hashtable security_info=null; 
		int loc = 0;
		long loginstart = 0;
		String userid = null;
		boolean artifact = false;

		try{
			if(session==null) debugout("Session == null");
			

			// LOGINSTART is read once and then removed, so the overall login time is measured from
			// an earlier stored start if there is one. Otherwise it is measured from now.
			if(session.getAttribute("LOGINSTART")!=null){
				loginstart=((Long)session.getAttribute("LOGINSTART")).longValue();
				session.removeAttribute("LOGINSTART");
				}
			else{
				loginstart=System.currentTimeMillis();
			   }





			Hashtable input=(Hashtable)session.getAttribute("LOGIN_INPUT");
			// SECURITY_INFO is reused across attempts in the same session. On first use it is
			// created with a wallet built from the submitted userid and the table itself, then
			// stored before any input is copied.
			if(session.getAttribute("SECURITY_INFO")!=null) security_info=(Hashtable)session.getAttribute("SECURITY_INFO");
			else{
				security_info=new Hashtable();
				security_info.put("security.wallet", new JLinkSecurityWallet((String)input.get("security.userid"),security_info));
				session.setAttribute("SECURITY_INFO", security_info);
			    }

			session.setAttribute("loginevent_checkpoint","0");


			loc = -1;
			if(input==null) debugout("input == null");
			JLinkSecurityType sectype = (JLinkSecurityType) session.getAttribute("SECURITY_TYPE");
			// The artifact flag is set when the security type has any UseSSOartifact attribute.
			// Later it forces the jlinkevent pass-through on the success redirect, whatever the
			// target path.
			if(sectype!= null && sectype.getAttribute("UseSSOartifact") != null) artifact = true;
			JLinkAudit.audit("jlink.JLinkLoginProcessLoginEvent", "artifact "+artifact);

			Enumeration prop=input.keys();
			while(prop.hasMoreElements()){
				String key=(String)prop.nextElement();
				if(key!=null && key.equals("security.userid") ){
					// Userids are lowercased before storing or comparing, so "JSmith" is kept as
					// "jsmith".
					userid=(input.get(key)+"").toLowerCase();
					// Once the session is AUTHENTICATED, a different userid gets the login screen
					// with an error message and the method returns. The finally block still logs
					// the attempt.
					if(session.getAttribute("AUTHENTICATED")!=null && security_info.get("security.userid")!=null){
						if(!((String)security_info.get("security.userid")).equals(userid)){
							out = res.getWriter();
							JLinkContent jlinkobj0=JLinkSecurityFactory.createLoginScreen(sectype);
							jlinkobj0.setParameter("MESSAGE", "Incorrect Userid for Current Session" );
							jlinkobj0.setParameter("sessionid",sessionid );
							jlinkobj0.setParameter("outstream",out );
							out.println(jlinkobj0.getHtml());
							return;
						}

					}
					security_info.put(key, userid);
				}
				else
					security_info.put(key, input.get(key));
			}

			loc = -2;
			session.setAttribute("loginevent_checkpoint","1");

			debugout("sectype :"+sectype);
			debugout("current app 0: "+(String)session.getAttribute("CURRENT_APPLICATION"));
			// Without a security type or a current application there is nothing to authenticate
			// against, so the user is sent to the URL derived from the jlinkappx cookie.
			if(sectype==null || session.getAttribute("CURRENT_APPLICATION")==null ){
				debugout("Doing Redirect ...");
				debugout("appcookie :"+getCurrentAppFromCookie(req));
				res.sendRedirect(getCurrentAppFromCookie(req));
			}
			else{
				// The chosen security type is stored in security_info before the authenticator is
				// given that table.
				security_info.put("security.current_security_type", sectype);
				JLinkAuthentication jauth = JLinkSecurityFactory.createAuthentication(sectype);
				JLinkContent jlinkContent=null;
				if(DEBUG) debugout("x_JLinkLoginProcessLoginEvent: " +sectype.getAttribute("GroupId"));

				session.setAttribute("loginevent_checkpoint","2");
				// primary authentication 
				loc = 1;
				long startx=System.currentTimeMillis();
				boolean jlinkauthorize=jauth.authenticate(security_info);
				debugout("Primary Authorization : "+sectype.getAttribute("GroupName")+" : "+(System.currentTimeMillis()-startx)+" "+jauth+" "+jlinkauthorize);


				// The primary result is kept in the session as a Boolean under
				// SECONDARY_AUTHORIZATION_CHECK, on failure as well as on success.
				session.setAttribute("SECONDARY_AUTHORIZATION_CHECK", jlinkauthorize );
				if( !jlinkauthorize ) 
				{

					messages=jauth.getMessages();
					debugout("Not Authorized: Message: "+messages);
					// An expired-password message shows the change-login page instead of the login
					// screen. CP_REDIRECT keeps the current application to return to.
					if( messages.indexOf("Your password has expired") > -1 ){
						out = res.getWriter();
						jlinkContent=new JLinkChangeLogin();
						jlinkContent.setParameter("MESSAGE",jauth.getMessages());
						jlinkContent.setParameter("sessionid",sessionid);
						jlinkContent.setParameter("outstream",out);
						out.println(jlinkContent.getHtml());
						session.setAttribute("CP_REDIRECT", session.getAttribute("CURRENT_APPLICATION"));
						return;
					}
					// A message holding <JLinkAuthService> is parsed as tags, and the url of the
					// first Redirect tag is followed. If no such tag exists, the method returns
					// with nothing written.
					if(messages.indexOf("<JLinkAuthService>") > -1){
						XMLTagParser xml = new XMLTagParser(messages);
						while(xml.hasMoreTags()){
							String tag = xml.getNextTag();
							if(xml.isTagType("Redirect")){
								res.sendRedirect(xml.getTagAttribute(tag, "url"));
								break;
							}
						}
						return;
					}

					// lcount counts failed attempts per group in this session. The timeout script
					// fires after 240000 ms (four minutes) and goes back lcount+1 pages. pagecheck
					// goes back lcount pages once the "x"-prefixed group cookie reads OK. For the
					// third failure, lcount is 3, the timeout goes back 4 pages and pagecheck goes
					// back 3.
					int lcount = getLoginCount(session,sectype);
					out = res.getWriter();
					out.println("<script language=\"JavaScript\" type=\"text/javascript\" src=\"/jlink/login.js\"></script>\n");
					out.println("<script language=\"JavaScript\" type=\"text/javascript\">function loginTimeout()"+
							"{ alert('Your SignIn page has timed out, please reselect link');\nhistory.go(-"+(lcount+1)+");\n }\n"+
							" setTimeout(\"loginTimeout()\",240000);\n</script>\n");
					out.println("<script language=\"JavaScript\" type=\"text/javascript\">\n"+
							"var cookiename = 'jlinklogin"+sectype.getAttribute("GroupName")+"';\n"+
							"var cookievalue = '"+lcount+"';\n"+
							"function setLoginCookie()\n"+
							"{\n"+
							"document.cookie = cookiename+'='+cookievalue;\n"+
							"}\n"+
							"function pagecheck()\n"+
							"{\n"+
							"var ck = getCookieData('x'+cookiename);\n"+
							"if(ck=='OK'){ history.go(-"+lcount+"); return true;}\n"+
							"if(document.init){ init(); }\n"+
							"}\n"+
							"setTimeout(\"pagecheck()\",10);\n"+
							"</script>");
					JLinkContent jlinkobj0=JLinkSecurityFactory.createLoginScreen(sectype);
					debugout("Login Failed: forms :"+jlinkobj0);
					if(session.getAttribute("AUTHENTICATED")!=null)
						jlinkobj0.setParameter("AUTHENTICATED", session.getAttribute("AUTHENTICATED"));
					jlinkobj0.setParameter("MESSAGE", jauth.getMessages());
					jlinkobj0.setParameter("sessionid",sessionid );
					jlinkobj0.setParameter("outstream",out);
					out.println(jlinkobj0.getHtml());
				}

				else{
					// Success path: the loc values 2 to 5 mark the state manager, profile check,
					// target choice and URL decoding, so the catch message shows how far it got.
					session.setAttribute("loginevent_checkpoint","3");
					loc = 2;
					debugout("JLinkLoginProcessLoginEvent: first logon ... OK >>");
					if(DEBUG)displayDebugValues(security_info);

					debugout("current app 1 "+session.getAttribute("CURRENT_APPLICATION"));


					JLinkStateManager.manage(req,res);


					loc = 3;
					session.setAttribute("loginevent_checkpoint","4 - perlstate");
					// Only the exact string "true" turns on the profile check. A failed check
					// saves the application in USER_REDIRECT and sends the user to the profile
					// page of the security web app.
					if(sectype.getAttribute("UserProfile") != null && sectype.getAttribute("UserProfile").equals("true")) {
						debugout("UserProfile: running ... ");

						UserProfileProcessDefaultEvent userprof=new UserProfileProcessDefaultEvent();
						if( !userprof.checkProfile(req, res) ){
							// Redirect
							session.setAttribute("USER_REDIRECT",(String)session.getAttribute("CURRENT_APPLICATION"));
							res.sendRedirect("/"+JLinkJndi.JLINK_SECURITY_WEBAPP+"/userprofile");
							return;
						}
					}


					// Success is only recorded, and the user redirected, when CURRENT_APPLICATION
					// is set. Otherwise the method ends without writing a response.
					if(session.getAttribute("CURRENT_APPLICATION")!=null){
						session.setAttribute("AUTHENTICATED", "OK");
						// The name "xjlinklogin"+GroupName matches the 'x'+cookiename the
						// pagecheck script reads. Its OK value makes earlier login pages step back
						// in history. The domain comes from the security.domain system property,
						// with a default.
						Cookie cookie = new Cookie("xjlinklogin"+sectype.getAttribute("GroupName"),"OK");
						cookie.setDomain(System.getProperty("security.domain")!=null ? System.getProperty("security.domain") : ".portal.example");
						cookie.setPath("/");
						cookie.setSecure(false);
						res.addCookie(cookie);
						// per-user login cookie
						if( userid!= null){
							Cookie sncookie=new Cookie("jlink"+userid,userid);
							// The domain is set only when os.name does not contain "win". The
							// cookie lasts one week.
							if( !System.getProperties().getProperty("os.name").toLowerCase().contains("win") ) sncookie.setDomain( System.getProperty("security.domain")!=null ? System.getProperty("security.domain") : ".portal.example");
							// 60 * 60 * 24 * 7 = 604800 (one week)
							sncookie.setMaxAge(60*60*24*7);
							sncookie.setPath("/");
							sncookie.setSecure(false);
							res.addCookie(sncookie);
						}

						String urlx = null;

						// SAML a4 artifact special case

						if ( session.getAttribute("A4TARGET") != null ){
							urlx = (String)session.getAttribute("A4TARGET");
							session.removeAttribute("A4TARGET");
						}
						else
							urlx=(String)session.getAttribute("CURRENT_APPLICATION");
						loc = 4;

						// decode /jlinkapp and /cgi-bin targets
						try{
							// Only /jlinkapp and /cgi-bin targets are URL-decoded. If decoding
							// fails, the target is kept as it was and the error is only traced.
							if(urlx.indexOf("/jlinkapp")>-1 || urlx.indexOf("/cgi-bin")>-1){
								urlx = URLDecoder.decode(urlx, "UTF-8");
							}
						} catch (Exception e) {
							debugout( " /cgi-bin pass through Exception:"+e);
						}
						loc = 5;
						if(artifact || urlx.startsWith("/docinfo") || urlx.startsWith("/telecom") ||
								urlx.startsWith("/sepr") || urlx.startsWith("/studentEBill") || 
								urlx.startsWith("/expresscard") || urlx.startsWith("/qlink") ||
								urlx.startsWith("/overdraft") || urlx.startsWith("/ledger") || 
								urlx.startsWith("/vdim") || urlx.startsWith("/fundsetup") || urlx.startsWith("/egrades")){
							// get input and pass the event on to the target as a parameter
							input = (Hashtable)session.getAttribute("INPUT");

							// loginparms is an empty map here, so putAll adds nothing.
							// LOGIN_PARAMETERS is stored as an empty map.
							Map loginparms = new HashMap();

							input.putAll(loginparms);
							input.put("LOGIN_PARAMETERS", loginparms);

							if(input != null){
								String event=(String)input.get("jlinkevent");
								if(event != null){ 
									// The event goes into the query string. For example, "/qlink/"
									// with event "e" becomes "/qlink?jlinkevent=e", and
									// "/qlink?a=1" becomes "/qlink?a=1&jlinkevent=e".
									int posn = urlx.indexOf('?');
									if(posn < 0){
										int bs = urlx.lastIndexOf('/');
										if(bs == urlx.length() - 1)
											urlx = urlx.substring(0,bs);
										urlx += "?jlinkevent=" + event;
									}
									else{
										urlx += "&" + "jlinkevent=" + event;
									}
								}
							}
						}
						// SAMLResponse is removed from both INPUT and INPUT_DEFAULT before the
						// final redirect.
						Hashtable cleanup = (Hashtable)session.getAttribute("INPUT");
						cleanup.remove("SAMLResponse");
						cleanup = (Hashtable)session.getAttribute("INPUT_DEFAULT");
						cleanup.remove("SAMLResponse");
						session.setAttribute("loginevent_checkpoint","5");
						res.sendRedirect(urlx);


					}
				}
			}   

		}catch(Exception e){ 
			// The page shows loc. -1 means copying input, -2 choosing redirect or authentication,
			// and 1 primary authentication.
			out = res.getWriter();
			out.println( "JLinkLoginProcessLoginEvent: Application Exception :"+loc+"<br>"+e);
			JLinkAudit.audit("jlink.JLinkLoginProcessLoginEvent", "Login Failed: "+loc);
			JLinkAudit.audit("jlink.JLinkLoginProcessLoginEvent", e);
		}finally{

			// log the login attempt
			createLogEntry(security_info,session,messages);
			if(out!=null){
				out.flush();
				out.close();
			}
			debugout("Overall Login Time : "+(System.currentTimeMillis()-loginstart) );
		} 	   

	}


	/**
	 * Counts calls per GroupName in the session's LOGIN_COUNT table. The first call for a group
	 * returns 1, and each later call returns the stored count plus one.
	 */
	private int getLoginCount(HttpSession session, JLinkSecurityType sec){
		if(session.getAttribute("LOGIN_COUNT")==null){
			Hashtable logincount= new Hashtable();
			logincount.put(sec.getAttribute("GroupName"), new Integer(1));
			session.setAttribute("LOGIN_COUNT", logincount);
			return 1;
		}
		Hashtable logincount=(Hashtable)session.getAttribute("LOGIN_COUNT");
		Integer count =(Integer) logincount.get(sec.getAttribute("GroupName"));
		if(count==null){
			logincount.put(sec.getAttribute("GroupName"), new Integer(1));
			return 1;
		}
		logincount.put(sec.getAttribute("GroupName"), new Integer(count.intValue()+1));
		return count.intValue()+1;
	}


	/**
	 * Logs every attempt with status "Y", whatever the outcome. The user is the pid when it is
	 * non-empty, and otherwise the userid. A missing logger, or any other exception, is only
	 * traced.
	 */
	private void createLogEntry(Hashtable security_info,HttpSession session, String messages){

		String user="";
		try{
			// prefer the pid, fall back to the userid
			if(security_info.get("security.pid")!=null && !"".equals((String)security_info.get("security.pid")) ) user=user+(String)security_info.get("security.pid");
			else user=user+(String)security_info.get("security.userid");

			JLinkLogger logger=(JLinkLogger)session.getAttribute("JLINK_LOGGER");

			logger.setUser(user);
			LogHash htx=new LogHash();
			htx.setProductName("jlinkauth");
			htx.put("userid", user);
			htx.put("status", "Y");
			htx.put("message", messages);
			log(htx,session);
		}catch(Exception ex){
			debugout( "logger : "+user+" : "+ex );
		}		
	}


	private void displayDebugValues(Hashtable input){ }

	/**
	 * Writes each name = value pair of the table inside an HTML comment.
	 */
	public void displayInputValues(PrintWriter out, Hashtable input){
		out.println("<!-- ");
		Enumeration names=input.keys();
		while (names.hasMoreElements()){
			String name=(String)names.nextElement();
			out.println(name+" = "+input.get(name) );
		}
		out.println(" -->" );
	}


	public String getCurrentAppFromCookie(HttpServletRequest req){
		Cookie[] cookies = req.getCookies(); 
		try{
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				String name = cookies[i].getName();
				if (name.trim().equals("jlinkappx")) {
					debugout("CurrentApp Cookie Found ...");
					String appcookie=cookies[i].getValue();
					if (appcookie!=null&&appcookie.startsWith("http")) return appcookie;
					else
						return "https://"+JLinkJndi.getHostName()+appcookie;
				}
			}
			return "http://help.portal.example/technology/help-desk/applications/link-family/list.html";
		}
		}catch(Exception e){
			return "http://help.portal.example/technology/help-desk/applications/link-family/list.html";
		}
		return "http://help.portal.example/technology/help-desk/applications/link-family/list.html";
	}





}
