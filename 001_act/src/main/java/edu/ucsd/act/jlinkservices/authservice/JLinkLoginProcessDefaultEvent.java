/*
 * Handles the default login request: it saves the requested security type in the session, then
 * either sends an already signed-in user back, logs the user in from SSO attributes or a one-time
 * SSO artifact held in the session, sends them to the security type's external authenticator, or
 * writes a sign-in screen. The steps share state only through session attributes: SECURITY_TYPE,
 * SECURITY_INFO (which holds the wallet), LOGIN_INPUT, CURRENT_APPLICATION, REFERER, A4REFERER and
 * A4TARGET. Both SSO paths end in setUserIdPassword, which creates the wallet and fills
 * LOGIN_INPUT. Redirect targets taken from request parameters are checked by isAllowedRedirect
 * first.
 */
package edu.ucsd.act.jlinkservices.authservice;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkDecorator;
import edu.ucsd.act.jlink.JLinkHttpServlet;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.JLinkServletEventAdaptor;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import net.iharder.Base64;
import edu.ucsd.act.jlinkservices.decorator.BlankDecorator;
import edu.ucsd.act.jlinkservices.statemanager.JLinkStateManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *
 * This is the main event for login
 * sectype  : Type of security screen
 *
 * Cookies used by this class
 *   jlinkserver = Service Name for Application
 *   jlinkappx   = URL of current application
 * How it works
 *   The security type given in 'sectype' is stored in 'session'
 *   The 'url' of the current application is stored in 'jlinkappx' in 'cookie'
 *   Shibboleth attributes or an SSO artifact in 'session' log the user in directly
 *   Otherwise the user is sent to the Shibboleth authenticator of the security type
 *   or a 'sign in screen' according to 'sectype' is displayed
 *
 */
public class JLinkLoginProcessDefaultEvent extends JLinkServletEventAdaptor{

    /**
     * While this is true, every debugout call writes an audit record under "loginevent".
     */
    private static boolean DEBUG = true;

    private static void debugout(String s)
    {
        if (DEBUG) JLinkAudit.audit("loginevent", "DefaultEvent : "+s);
    }

    /**
     * Accepts a site-relative path starting with a single slash, or an absolute http/https URL
     * whose host lies in the configured security domain. Paths starting with "//" or "/\" are
     * refused because they are not plain paths. A missing scheme or host, any other scheme, or a
     * URI parse failure gives false.
     */
    private static boolean isAllowedRedirect(String url)
    {
        if (url == null) return false;
        if (url.startsWith("/") && !url.startsWith("//") && !url.startsWith("/\\")) return true;
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (scheme == null || host == null) return false;
            if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) return false;
            String domain = (System.getProperty("security.domain")!=null?
                        System.getProperty("security.domain"):".campus.example").toLowerCase();
            // The leading dot makes the suffix test match only on a whole domain label. For
            // example ".evilcampus.example" does not end with ".campus.example", but
            // ".apps.campus.example" does.
            if (!domain.startsWith(".")) domain = "."+domain;
            // The host also gets a leading dot, so a host equal to the bare domain still matches
            // its own domain.
            host = "."+host.toLowerCase();
            return host.endsWith(domain);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only when the artifact row exists and has not expired. For ordinary users, the
     * browser must also carry a "jlink<userid>" cookie whose value equals the stored userid.
     * Anonymous and NON_UCSD users skip the cookie test. Any exception, including a non-numeric
     * expire_ts, yields false. On success the artifact itself becomes the login password.
     */
    private boolean processSSOArtifact (HttpServletRequest req, String artifact){
      try{
        debugout("processSSOArtifact");

        // jlinkservices/xo_sec_artifact_updater
        BusinessObject sec_artifact=BusinessObjectFactory.create("jlinkservices/xo_sec_artifact_updater","sec_artifact");
        sec_artifact.setKey("sec_artifact.artifact",true);
        sec_artifact.setValue("sec_artifact.artifact",artifact);
        if (!sec_artifact.retrieve()) {
          return false;
        }
        debugout("processSSOArtifact OK 0");

        // check for timeout
        if (System.currentTimeMillis() > Long.parseLong(sec_artifact.getStringValue("sec_artifact.expire_ts"))){
           debugout("processSSOArtifact OK 0a");
           return false;
        }
        debugout("processSSOArtifact OK 0b");

        if (sec_artifact.getStringValue("sec_artifact.userid").equals("anonymous")){
           debugout("processSSOArtifact OK 1a");
           setUserIdPassword(req.getSession(),sec_artifact.getStringValue("sec_artifact.userid"),artifact);
           return true;
        }

        if (sec_artifact.getStringValue("sec_artifact.employeeid").equals("NON_UCSD")){
           debugout("processSSOArtifact OK 1b");
           setUserIdPassword(req.getSession(),sec_artifact.getStringValue("sec_artifact.userid"),artifact);
           return true;
        }

        String usercookie=null;

        // look for the user's cookie "jlink<userid>"
        Cookie[] cookies=req.getCookies();
        // The cookie name uses the lowercased userid, but its value is later compared
        // case-sensitively with the stored userid. For example, userid "JDoe" needs a cookie named
        // "jlinkjdoe" with the value "JDoe".
        String uidx=sec_artifact.getStringValue("sec_artifact.userid").toLowerCase();
        try {
          if (cookies != null) {
              String name="";
              for(int i=0; i<cookies.length; i++){
                  name=cookies[i].getName();
                  debugout("name cookie "+cookies[i].getName()+" "+cookies[i].getValue()+" "+uidx);
                  if (name.trim().equals("jlink"+uidx)){
                       debugout("Cookie Found ...");
                       usercookie=cookies[i].getValue();
                       break;
                  }
              }
          }
        } catch (Exception ignore){
        }

        // No matching cookie, or no cookies at all, means the artifact is rejected.
        if (usercookie == null){
           return false;
        }

        debugout("processSSOArtifact OK 1");
        if (!sec_artifact.getStringValue("sec_artifact.userid").equals(usercookie)){
           return false;
        }

        debugout("processSSOArtifact OK 2");

        setUserIdPassword(req.getSession(),sec_artifact.getStringValue("sec_artifact.userid"),artifact);

      } catch (Exception ex){
        ex.printStackTrace();
        return false;
      }
      return true;
    }

    /**
     * Left-pads s with zeros up to size characters; a longer s comes back unchanged. For example,
     * "12345" with size 9 gives "000012345". A null s throws, and processSHIBAttributes relies on
     * that to fall back to NON_UCSD.
     */
    private String padZeros(String s,int size){
      String pad="";
      for (int i=0;i<size-s.length();i++){
         pad=pad+'0';
      }
      return pad+s;
    }

    /**
     * Reads the attribute map the caller has already confirmed is in the session. It returns true
     * when either a racfid or a pid was applied, and false when neither is present. The credential
     * attribute's value is never written to the debug log.
     */
    private boolean processSHIBAttributes(HttpSession session)
      throws ServletException,Exception{

        boolean attribset=false;

        String userid=null;
        String password=null;
        String employeeid=null;
        String s;

        Map attribs=(Map)session.getAttribute("SHIBATTRIBUTES");

        debugout("//////////////////// Shibboleth Attributes ////////////////////");
        Iterator keys=attribs.keySet().iterator();
        while (keys.hasNext()){
          s=(String)keys.next();
          if (s.startsWith("urn:mace:ucsd.edu:sso:auth:racf_cred"))
             debugout("shib : "+s+" = ## is available ##");
          else
             debugout("shib : "+s+" = "+attribs.get(s));
        }
        debugout("//////////////////// Shibboleth Attributes ////////////////////");

        String racfid=(String)attribs.get("urn:mace:ucsd.edu:sso:auth:racfid");

        // The racfid is lowercased to form the userid. A missing employee id makes padZeros throw,
        // and the user is then recorded as NON_UCSD.
        if (racfid != null && !racfid.isEmpty()) {
           userid=racfid.toLowerCase();
           try {
             employeeid=padZeros((String)attribs.get("urn:mace:ucsd.edu:sso:pps:eid"),9);
           }catch (Exception ign) {
             debugout("No employee_id Assumed NON_UCSD : "+userid);
             employeeid="NON_UCSD";
           }
           password=(String)attribs.get("urn:mace:ucsd.edu:sso:auth:racf_cred");

           // A placeholder password is used when no credential attribute was supplied, so
           // LOGIN_INPUT never gets an empty password.
           if (password == null || password.isEmpty() ) password="*****";

           setUserIdPassword(session,userid,password,employeeid);
           attribset=true;
        }

        // The pid is handled independently of the racfid. setStudentPid needs LOGIN_INPUT to exist
        // already, which the racfid branch above creates.
        String pid=(String)attribs.get("urn:mace:ucsd.edu:sso:isis:pid");
        if (pid != null && !pid.isEmpty() ) {
           setStudentPid(session,pid);
           attribset=true;
        }

     return attribset;
    }

    private void setStudentPid(HttpSession session,String pid)
       throws Exception{
       Hashtable input=(Hashtable)session.getAttribute("LOGIN_INPUT");
       input.put("security.pid",pid);
    }

    private void setUserIdPassword(HttpSession session,String userid,String password)
      throws Exception{
       setUserIdPassword(session,userid,password,null);
    }

    /**
     * Reuses the session's SECURITY_INFO and its wallet when present; otherwise it creates both
     * and stores them, putting the employee id in the new table before passing that table to the
     * wallet. It then records the userid, password and artifact flag in LOGIN_INPUT and marks auth
     * type "a4" on the table and the wallet. locn tracks progress, so a wrapped error ending in
     * 101 means the failure happened while filling LOGIN_INPUT.
     */
    private void setUserIdPassword(HttpSession session,String userid,String password,String employeeid)
      throws Exception{
       Hashtable security_info=null;
       JLinkSecurityWallet wallet=null;
       int locn=0;
       try {
         if (session.getAttribute("SECURITY_INFO") != null) {
            security_info = (Hashtable)session.getAttribute("SECURITY_INFO");
            wallet=(JLinkSecurityWallet)security_info.get("security.wallet");
         }else {
            security_info = new Hashtable();
            if (employeeid != null){
              security_info.put("security.employeeid",employeeid);
              debugout("ldap 0 emp id "+employeeid);
            }
            wallet=new JLinkSecurityWallet(userid,security_info);
            security_info.put("security.wallet",wallet);
            session.setAttribute("SECURITY_INFO",security_info);

          }
          locn=100;
          if (session.getAttribute("LOGIN_INPUT") == null)
            session.setAttribute("LOGIN_INPUT",new Hashtable());

          Hashtable input = (Hashtable)session.getAttribute("LOGIN_INPUT");

          locn=101;
          input.put("security.userid",userid);
          input.put("security.password",password);

          input.put("security.artifact","true");

          // With a pre-existing SECURITY_INFO, the employee id is only added when absent, so an
          // existing value is never overwritten.
          if (employeeid != null && security_info.get("security.employeeid") == null ){
             debugout("ldap 1 emp id "+employeeid);
             security_info.put("security.employeeid",employeeid);
          }

          locn=102;
          security_info.put("security.authtype","a4");
          wallet.setAuthentication("a4");


       }catch (Exception e) {
         throw new Exception("setUserIdPassword : "+e+" "+locn);
       }

    }

    /**
     * Runs the checks in a fixed order, and each one that succeeds returns early: record the
     * security type, send an already signed-in user back, remember the referer, log in from SSO
     * attributes, then from an SSO artifact, fall back when there is no application, send to the
     * external authenticator, detect an already sufficient login, and finally write the sign-in
     * screen. loc records the stage reached, for the error output.
     */
    @Override
    public void execute(HttpServletRequest req, HttpServletResponse res)
           throws ServletException, IOException {

        //Initialize the response
        res.setContentType("text/html");
        res.setHeader("Pragma", "no-cache");

        HttpSession session = req.getSession();
        PrintWriter out = null;

        String sessionid=session.getId();
        JLinkSecurityType sec = null;

        int loc=0;
        JLinkSecurityWallet wallet=null;

        try {

           // save security type
           if (req.getParameter("sectype") != null) {
              // An unknown sectype leaves sec null and keeps the session's previous type. Without
              // the parameter, the type saved by an earlier request is used.
              sec = JLinkHttpServlet.getSecurityType(req.getParameter("sectype"));
              if (sec != null) {
                 session.setAttribute("SECURITY_TYPE",sec);
              }
           } else {
              sec = (JLinkSecurityType)session.getAttribute("SECURITY_TYPE");

           }


           if (DEBUG) {
              debugout("Using A4 Version ...");
              debugout("sec : "+sec);

           }

           if (session.getAttribute("SECURITY_INFO") != null){

              loc=8;
              // already authenticated via the SSO host: go back to the A4 referer
              boolean isA4=false;

              String urlx = req.getRequestURL().toString();
              // isA4 is set when the request URL contains the SSO host anywhere past its first
              // character.
              if (urlx.indexOf("sso.campus.example")>0) isA4=true;

              wallet=(JLinkSecurityWallet)((Hashtable)session.getAttribute("SECURITY_INFO")).get("security.wallet");

              // On a return from SSO, an authenticated user is sent to the A4REFERER saved when
              // the login started.
              if ((isA4 || req.getParameter("SAMLart")!=null) && isAuthenticated()){

                 if (DEBUG) debugout("Back Button  ... A4 "+(String)session.getAttribute("A4REFERER"));
                 res.sendRedirect((String)session.getAttribute("A4REFERER"));
                 return;
              }

              loc=9;
              // A user already authorized for the type's group is sent to an allowed url
              // parameter, else to CURRENT_APPLICATION, else to the application list.
              if (sec != null && isAuthorized(sec.getAttribute("GroupName"))){

                 if (DEBUG)
                    debugout("Back Button  ... 0 "+(String)session.getAttribute("CURRENT_APPLICATION")+" "+
                           sec.getAttribute("GroupName"));

                 JLinkStateManager.manage(req,res);

                 if (req.getParameter("url")!=null && isAllowedRedirect(req.getParameter("url")))
                      res.sendRedirect(req.getParameter("url"));
                 else if (session.getAttribute("CURRENT_APPLICATION") != null)
                      res.sendRedirect((String)session.getAttribute("CURRENT_APPLICATION"));
                 else
                    res.sendRedirect("http://helpdesk.campus.example/technology/help-desk/applications/link-family/list.html");

                 return;
              }

           }

           loc=10;
           String referer=req.getHeader("referer");

           if (DEBUG) {
              debugout("referer 0 : "+referer);
           }

           // Referers from the login page itself or the SSO host are not stored, so the return
           // address always points outside the login flow. Authenticated users get REFERER; others
           // get A4REFERER, which the SSO return above uses.
           if (referer != null && referer.indexOf("/"+JLinkJndi.JLINK_SECURITY_WEBAPP+"/login") <0
                               && referer.indexOf("sso.campus.example") <0){
              if (isAuthenticated()){
                 if (referer != null && !referer.equals("")){
                    if (DEBUG) {
                       debugout("referer null  : "+referer);
                    }
                    session.setAttribute("REFERER",referer);
                 }else
                    session.setAttribute("REFERER",session.getAttribute("CURRENT_APPLICATION"));
              } else {
                 if (referer != null && !referer.equals("")){
                    if (DEBUG)
                       debugout("a4referer null  : "+referer);
                    session.setAttribute("A4REFERER",referer);
                 } else
                    session.setAttribute("A4REFERER",session.getAttribute("CURRENT_APPLICATION"));
              }

              if (DEBUG) {
                 debugout("referer 1 : "+referer+" "+isAuthenticated());
              }

           }

           loc=11;
           // When SSO attributes are present and the user is not yet authenticated, the login
           // event is run and writes the response itself, so this event returns without writing.
           if (session.getAttribute("SHIBATTRIBUTES") != null && !isAuthenticated()){
             // attributes were found
             session.setAttribute("LOGINSTART",new Long(System.currentTimeMillis()));
             if (processSHIBAttributes(session)) { // call loginevent

                if (session.getAttribute("SECURITY_TYPE") == null && sec != null)
                    session.setAttribute("SECURITY_TYPE",sec);

                if (session.getAttribute("CURRENT_APPLICATION") == null
                       && req.getParameter("url") != null)
                    session.setAttribute("CURRENT_APPLICATION",req.getParameter("url"));

                JLinkLoginProcessLoginEvent login = new JLinkLoginProcessLoginEvent();

                login.execute(req,res);
                return;
             }
           }

           // The security type is re-read from the session because the parameter value may have
           // been unknown. The artifact is removed from INPUT so it is tried at most once. On
           // failure it is kept in PROCESSED_ARTIFACT_FAILED and the flow continues to the other
           // login routes.
           sec = (JLinkSecurityType)session.getAttribute("SECURITY_TYPE");
           String art=null;
           Hashtable h=null;
           if (sec != null && sec.getAttribute("UseSSOartifact") != null) {
              if ((h=(Hashtable)session.getAttribute("INPUT"))!=null) {
                 art=(String)h.remove("SSOart");
              }
              debugout("\n\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ Process SSO Artifact ... "+(art != null ? "## is available ##" : null));
              if (art != null){ // lets try the artifact
                 if (processSSOArtifact(req,art)) {
                   res.sendRedirect("/"+JLinkJndi.JLINK_SECURITY_WEBAPP+
                          "/login?jlinkevent=Login");
                   return;
                 }
                 session.setAttribute("PROCESSED_ARTIFACT_FAILED",art);
                 JLinkAudit.audit("jlink.JLinkLoginProcessDefaultEvent","PROCESSED_ARTIFACT_FAILED");
              }
           }

           // no current application and no security type: go to the target or the application list
           if (session.getAttribute("CURRENT_APPLICATION") == null && req.getParameter("sectype") == null){
              if (req.getParameter("target") != null) {
                 String targetx = new String(Base64.decode(req.getParameter("target")+""));
                 if (isAllowedRedirect(targetx)) {
                    res.sendRedirect(targetx);
                    return;
                 }
              }
              res.sendRedirect("http://helpdesk.campus.example/technology/help-desk/applications/link-family/list.html");
              return;
           }


           // see if supplied url parameter, if so setup session to reflect new URL and new Security level and
           // or display login screen
           if (req.getParameter("url") != null) {

              // setup cookie
              Cookie app0 = new Cookie("jlinkappx",req.getParameter("url"));
              app0.setDomain(System.getProperty("security.domain")!=null?
                        System.getProperty("security.domain"):".campus.example");
              app0.setPath("/");
              app0.setSecure(false);
              res.addCookie(app0);

              // sectype NONE: no security check, go straight to the url
              if (req.getParameter("sectype") != null
                     && req.getParameter("sectype").equals("NONE")){
                 JLinkStateManager.manage(req,res);
                 res.sendRedirect(isAllowedRedirect(req.getParameter("url")) ? req.getParameter("url")
                        : "http://helpdesk.campus.example/technology/help-desk/applications/link-family/list.html");
                 return;
              }

              // not yet authenticated: send to the Shibboleth authenticator of the security type
              sec = req.getParameter("sectype") != null
                       ? JLinkHttpServlet.getSecurityType(req.getParameter("sectype"))
                       : (JLinkSecurityType)session.getAttribute("SECURITY_TYPE");
              if (sec.getAttribute("ShibAuthenticator") != null){
                 if (!isAuthenticated()){
                    session.setAttribute("CURRENT_APPLICATION",req.getParameter("url"));
                    session.setAttribute("A4TARGET",req.getParameter("url"));
                    session.setAttribute("SECURITY_TYPE",sec);

                    String a4link1 = null;
                    a4link1 = sec.getAttribute("ShibAuthenticator");
                    a4link1 = a4link1
                                 +(a4link1.indexOf("?") < 0 ? "?" : "&")
                                 +"target="+URLEncoder.encode(
                                  Base64.encodeBytes(
                                     ((String)session.getAttribute("CURRENT_APPLICATION")).getBytes()),
                                     "UTF-8"
                                 )
                                  ;
                    if (req.getParameter("authUI") != null)
                      a4link1 = a4link1
                                 +(a4link1.indexOf("?") < 0 ? "?" : "&")
                                 +"authUI="+req.getParameter("authUI")
                      ;

                    res.sendRedirect(a4link1);

                    return;
                 }
              }

              debugout("No A4 Specified ... 0");


              // check security levels
              if (session.getAttribute("SECURITY_INFO") != null
                    && checkSecurityLevel(wallet,sec,session)) {
                 // already logged in, so lets go back
                 out=res.getWriter();
                 out.println("<b>You are currently logged in,  Please Wait... 0</b>");
                 out.println("<script language=\"JavaScript\" type=\"text/javascript\">\n"
                + "function init(){ history.go(-1); } \n"
                + "function setLoginCookie(){ } \n"
                + "function pagecheck(){ init(); } \n"
                + "setTimeout(\"init()\",10); \n"
                + "</script>\n");

                 return;
              }

              // setup security decorator
              setSecurityDecorator(sec);

              session.setAttribute("CURRENT_APPLICATION",req.getParameter("url"));
              session.setAttribute("SECURITY_TYPE",sec);

           } else {

              // Reached when CURRENT_APPLICATION is set or a sectype was given without a url. The
              // cookie repeats the session's application instead of a new one.
              Cookie app0 = new Cookie("jlinkappx",(String)session.getAttribute("CURRENT_APPLICATION"));
              app0.setDomain(System.getProperty("security.domain")!=null?
                                System.getProperty("security.domain"):".campus.example");
              app0.setPath("/");
              app0.setSecure(false);
              res.addCookie(app0);

              sec = (JLinkSecurityType)session.getAttribute("SECURITY_TYPE");
              // The session must hold a security type here; otherwise this call throws into the
              // outer catch.
              if (sec.getAttribute("ShibAuthenticator") != null){
                 if (!isAuthenticated()){
                    session.setAttribute("A4TARGET",session.getAttribute("CURRENT_APPLICATION"));

                    String a4link0 = null;
                    a4link0 = sec.getAttribute("ShibAuthenticator");
                    a4link0 = a4link0
                                 +(a4link0.indexOf("?") < 0 ? "?" : "&")
                                 +"target="+URLEncoder.encode(
                                  Base64.encodeBytes(
                                     ((String)session.getAttribute("CURRENT_APPLICATION")).getBytes()),
                                     "UTF-8"
                                 )
                                  ;
                    if (req.getParameter("authUI") != null)
                      a4link0 = a4link0
                                 +(a4link0.indexOf("?") < 0 ? "?" : "&")
                                 +"authUI="+req.getParameter("authUI")
                      ;

                    if (DEBUG)
                      debugout("a4link0 : "+a4link0);

                    res.sendRedirect(a4link0);

                    return;
                 }
              }


              debugout("No A4 Specified ...");

              // check security levels
              if (session.getAttribute("SECURITY_INFO") != null
                    && checkSecurityLevel(wallet,sec,session)) {
                 // already logged in, so lets go back
                 out=res.getWriter();
                 out.println("<b>You are currently logged in,  Please Wait... 1</b>");
                 out.println("<script language=\"JavaScript\" type=\"text/javascript\">\n"
                + "function init(){ history.go(-1); } \n"
                + "function setLoginCookie(){ } \n"
                + "function pagecheck(){ init(); } \n"
                + "setTimeout(\"init()\",10); \n"
                + "</script>\n");
                 return;
              }

           }

                 // The empty setLoginCookie and pagecheck stubs give any calls to them from the
                 // page a function to run. The 240000 ms timer equals four minutes.
                 out=res.getWriter();
                 out.println("<script language=\"JavaScript\" type=\"text/javascript\"> function setLoginCookie(){ }</script>\n");
                 out.println("<script language=\"JavaScript\" type=\"text/javascript\">function setLoginCookie(){ } function pagecheck(){ } </script>\n");
                 // time out the sign in page after four minutes
                 out.println("<script language=\"JavaScript\" type=\"text/javascript\">"
                +"function loginTimeout(){ alert('Your SignIn page has timed out, please reselect link');\n"
                +"history.go(-1);\n"
                +" }\n"
                +" setTimeout(\"loginTimeout()\",240000);\n</script>\n");

                 JLinkContent jlinkobj = null;

                 // The screen content is chosen by the security type and receives the session,
                 // session id, any AUTHENTICATED flag and the response writer.
                 jlinkobj = JLinkSecurityFactory.createLoginScreen(sec);

                 jlinkobj.setParameter("sessionid",sessionid);

                 if (session.getAttribute("AUTHENTICATED")!=null)
                    jlinkobj.setParameter("AUTHENTICATED",session.getAttribute("AUTHENTICATED"));

                 jlinkobj.setParameter("session",session);


                jlinkobj.setParameter("outstream",out);

                out.println(jlinkobj.getHtml());

        } catch (Exception e) {
            out = res.getWriter();

            out.println("JLinkLoginProcessDefaultEvent Application Exception :"+loc+"<br>"+e);
            JLinkAudit.audit("jlink.JLinkLoginProcessDefaultEvent","Login Failed: "+loc);
            JLinkAudit.audit("jlink.JLinkLoginProcessDefaultEvent",e);
        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
        }

        return;
    }

    public boolean checkSecurityLevel(JLinkSecurityWallet wallet,JLinkSecurityType sec){
        // Delegates with no session.
        return checkSecurityLevel(wallet,sec,null);
    }

    /**
     * Any exception from the wallet, including a null wallet, counts as not authorized.
     */
    public boolean checkSecurityLevel(JLinkSecurityWallet wallet,JLinkSecurityType sec,HttpSession session){

        boolean ret=false;

            try {
                ret=wallet.isAuthorized(sec,session);
            } catch (Exception isex) {
                // not authorized on error
            }
        return ret;
    }

    /**
     * Returns the jlinkserver cookie's value, or "" when there are no cookies, no such cookie, or
     * an error.
     */
    public String getServerCookie(HttpServletRequest req){
        Cookie[] cookies=null;
        String name="";
        cookies=req.getCookies();
        try {
            if (cookies != null) {
                for(int i=0; i<cookies.length; i++){
                    name=cookies[i].getName();
                    if (name.trim().equals("jlinkserver")){
                         return(cookies[i].getValue());
                    }
                }
            } else {
                return("");
            }
        } catch (Exception ignore){
            return("");
        }
        return("");
    }

    public String getCurrentAppFromCookie(HttpServletRequest req){
        Cookie[] cookies=null;
        String name="";
        cookies=req.getCookies();
        try {
            if (cookies != null) {
                for(int i=0; i<cookies.length; i++){
                    name=cookies[i].getName();
                    if (name.trim().equals("jlinkappx")){
                         debugout("CurrentApp Cookie Found ...");
                         String appcookie=cookies[i].getValue();

                      if (appcookie!=null && appcookie.startsWith("http"))
                         return appcookie;

                         return "https://"+JLinkJndi.getHostName()+appcookie;
                    }
                }
                return "http://helpdesk.campus.example/technology/help-desk/applications/link-family/list.html";
            } else {
                return "http://helpdesk.campus.example/technology/help-desk/applications/link-family/list.html";
            }
        } catch (Exception ignore){
            return "http://helpdesk.campus.example/technology/help-desk/applications/link-family/list.html";
        }
    }

    /**
     * Each call registers a new BlankDecorator and makes it the active one; failures are ignored.
     */
    private void setSecurityDecorator(JLinkSecurityType sec){
        try {
              JLinkDecorator jd = new BlankDecorator();
              getDecoratorManager().addDecorator(jd);
              getDecoratorManager().useDecorator(jd);
        }catch (Exception ignore) {}
    }


}
