/*
 * Produces the page header by downloading an HTML template over HTTP, cutting out its style block
 * and header body, and rewriting image references to load through the imageloader under the
 * request's scheme-and-host prefix. The processed body is cached per prefix in a static table. The
 * stylesheet text and the environment index are static fields shared by every instance and
 * overwritten on each load. Each call then adds the stylesheet. When appname is given, it swaps
 * the sign-on script tags for sign-off or placeholder links chosen by a login check, fills in the
 * home URL and app name, and prefixes login marker comments.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.fileio.GenericFileIO;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlinkAppHeader extends JLinkContentAdaptor {
    
    /**
     * Suffixes appended to the app name, indexed by envIndex: 0 for development, 1 for qa, 2 for
     * training.
     */
    private static String[] env = {" Development", " QA", " Training"};

    /**
     * Stays -1 (no suffix) until a template is loaded outside production. Because it is static,
     * later calls served from the cache keep whatever value the last load set.
     */
    private static int envIndex = -1;
    /**
     * Keyed by httpprefix. Each value is the processed header body without the stylesheet, login
     * links or app name, so those parts are rebuilt on every call.
     */
    private static Hashtable cache = null;
    private static String html = null;
    private static String stylesheet = null;
    private static final String BLINK_URL     = "http://portal.example/jlink/blink_app_template.html";
    private static final String BLINK_URL_DEV = "http://portal-dev.example/jlink/blink_app_template.html";
    private static final String JS_SSO1 = "<script language=\"JavaScript\" type=\"text/javascript\" src=\"https://portal.example/security/ssocontrol?URL_PARAMS=1\"></script>";
    private static final String JS_SSO2 = "<script language=\"JavaScript\" type=\"text/javascript\" src=\"https://portal.example/" + JLinkJndi.JLINK_SECURITY_WEBAPP + "/ssocontrol?URL_PARAMS=1\"></script>";
    private String httpprefix = "";
    
    public String getHtml() throws Exception {

        JLinkHttpSession session = null;
        boolean isLoggedin = false;
        

        if (cache == null) cache = new Hashtable();
        // The prefix normally comes from the loader servlet; without it, image and stylesheet
        // paths start at "/blinkui", relative to the current host.
        if (getParameter("httpprefix") != null) {
            httpprefix = (String)getParameter("httpprefix");
        }
        else {
            httpprefix = "";
        }
        
        
        // This local variable hides the static html field, so every edit below changes only the
        // local copy; the cached string is never modified after it is stored.
        String html = (String)cache.get(httpprefix);
        
        
        if (html == null) {

            //fetch the app template
            
            JLinkAudit.audit("jlink.BlinkAppHeader",
                    "Loading Blink App Header ... prefix: " + httpprefix);

            //figure out what environment
            String data = null;
            // Production reads the production template. Any other environment reads the
            // development one and picks a name suffix, with development as the default when getEnv
            // is neither "qa" nor "training".
            if (JLinkJndi.isEnvProd()) {
                data = getUrl(BLINK_URL);
            }
            else {
                //determine index value

                envIndex = 0; //dev
                if (JLinkJndi.getEnv().equals("qa"))
                    envIndex = 1;

                if (JLinkJndi.getEnv().equals("training"))
                    envIndex = 2;

                data = getUrl(BLINK_URL_DEV);
            }

            //cut out the stylesheet
            int stylestart = data.indexOf("<style");
            // Adding 8, the length of "</style>", makes the cut include the closing tag. If either
            // marker is absent, indexOf gives -1 and substring throws, so getHtml fails and
            // nothing is cached.
            int styleend = data.indexOf("</style>")+8;
            stylesheet = data.substring(stylestart,styleend);

            //cut out the body section
            int start = data.indexOf("<!-- start_body -->");
            // The body runs from the start_body marker, inclusive, up to but not including the
            // end-header marker.
            int end   = data.indexOf("<!-- end header tables -->");
            html = data.substring(start,end);

            // Image paths are routed through this application's imageloader, with the image
            // location passed as the URL parameter. The Images folder is pointed at the production
            // host, while the Letters folder keeps its source host.
            html = GenericFileIO.findAndReplace(html,
                    "=\"http://images-dev.example/Blink/Images",
                    "=\"" + httpprefix + "/blinkui/imageloader?URL=http://portal.example/jlink/Blink/Images",false);
            html = GenericFileIO.findAndReplace(html,
                    "=\"http://images-dev.example/Blink/Letters",
                    "=\"" + httpprefix + "/blinkui/imageloader?URL=http://images-dev.example/Blink/Letters",false);

            // Report Title becomes a marker comment plus a space. Application becomes a
            // placeholder that the app name replaces later.
            html = GenericFileIO.findAndReplace(html,"Report Title","<!- #REPORT_TITLE# -->&nbsp;",false);
            html = GenericFileIO.findAndReplace(html,"Application","#APP_NAME_NOT_SPECIFIED#",false);

            cache.put(httpprefix,html);
        }


        //append the stylesheet
        if (getParameter("inlinestylesheet") != null) {
            // Any value of inlinestylesheet, even an empty string, inlines the style block from
            // the most recent template load; otherwise a link to the stylesheet servlet under the
            // prefix is added.
            html += stylesheet;
        }
        else {
            html += "\n<link rel=\"stylesheet\" type=\"text/css\" href=\""+httpprefix+"/blinkui/stylesheet\">\n\n";
        }
        
        //appname
        if (getParameter("appname") != null) {
            
            String inlinejs = "<!-- replace inline js -->\n";
            String URLPrefix = "https://" + JLinkJndi.getHostName();
            // Without usejscontrol, the login state is worked out here on the server and the
            // sign-on script tags are replaced by static markup. With it, the scripts stay and
            // only their URL_PARAMS=1 query is replaced.
            if (getParameter("usejscontrol") == null) {
               try {
                 if (getParameter("sidcookie")!=null) {

                   String URLString = null;

                   //take the local port from the root path
                   String path = JLinkJndi.getRootPath();
                   // The regex takes a dash, four digits and a slash. A root path containing
                   // "-8080/" matches that text, and trimming one character from each end leaves
                   // "8080". With no match, m.start() throws IllegalStateException, which the
                   // empty catch below absorbs, leaving the user logged out.
                   Pattern p = Pattern.compile("-([0-9][0-9][0-9][0-9])/");
                   Matcher m = p.matcher(path);
                   m.find();
                   String port = path.substring(m.start()+1,m.end()-1);

					URLString = "http://localhost:" + port + "/jlinkservices" +
					"/sessioncheck?sidcookie=" + getParameter("sidcookie");

					// The sidcookie is sent to the local sessioncheck service; any occurrence of
					// OK in the reply counts as logged in.
					String response = getUrl(URLString) + "";
					JLinkAudit.audit("jlink.BlinkAppHeader","BlinkAppHeader SID lookup 0: " + URLString);
					JLinkAudit.audit("jlink.BlinkAppHeader","BlinkAppHeader SID lookup 1: " + response);

					if (response.indexOf("OK") > -1) isLoggedin = true;
					
					JLinkAudit.audit("jlink.BlinkAppHeader","BlinkAppHeader SID lookup 3: " + isLoggedin);

                 }
                 else
				 {
					// In this branch isLoggedin stays false, and login is judged from the
					// AUTHENTICATED value of the session tied to the current context.
					session = (JLinkHttpSession)JLinkHttpSessionManager.getSession(JLinkJndi.getContext(true).getContextSessionId());
				 }
               }
               catch(Exception eee) { }
                // When logged in, the header gets a sign-off link to the security webapp's logout,
                // carrying the escaped home URL, plus Help. Otherwise it gets a placeholder bar
                // image plus Help. Both define helpurlsetting as a single-quoted JavaScript
                // string, which is why escapeJs is used here instead of escapeHtml.
                if (  isLoggedin ||  (session != null &&  session.getValue("AUTHENTICATED") != null)) {
                    inlinejs += "<a href='"+URLPrefix+"/"+JLinkJndi.JLINK_SECURITY_WEBAPP+"/logout?url="+
                        escapeHtml(getParameter("homeurl"))+"' ><img src='https://portal.example/blinkui/imageloader?URL="
                        + "http://portal.example/jlink/Blink/Images/signOff2.gif' alt='Sign Off' height='16' width='72' border='0'></a>\n"
                        + "<a href='javascript:openWindow(helpurlsetting);' ><img src='https://portal.example/blinkui/imageloader?URL="
                        + "http://portal.example/jlink/Blink/Images/help.gif' alt='Help' height='16' width='34' border='0'></a>\n"
                        + "<script language=\"JavaScript\">\nvar helpurlsetting='"+escapeJs(getParameter("helpurl"))+"';\n</script>\n";
                }
                else {
                     inlinejs += "<a href='#' ><img src='https://portal.example/blinkui/imageloader?URL="
                         + "http://portal.example/jlink/Blink/Images/blueBar.gif' height='16' width='72' border='0'></a>\n"
                         + "<a href='javascript:openWindow(helpurlsetting);' ><img src='https://portal.example/blinkui/imageloader?URL="
                         + "http://portal.example/jlink/Blink/Images/help.gif' alt='Help' height='16' width='34' border='0'></a>\n"
                         + "<script language=\"JavaScript\">\nvar helpurlsetting='"+escapeJs(getParameter("helpurl"))+"';\n</script>\n";
                }


                // Both sign-on script variants are replaced with the same markup.
                html = GenericFileIO.findAndReplace(html,JS_SSO1,inlinejs,false);
                html = GenericFileIO.findAndReplace(html,JS_SSO2,inlinejs,false);
            }
            else {
                 // homeurl and helpurl are inserted unescaped, and a missing one appears as
                 // "null".
                 String urlparams = "homeurl=" + getParameter("homeurl")+"&helpurl="+getParameter("helpurl");
                 html = GenericFileIO.findAndReplace(html,"URL_PARAMS=1",urlparams);

            }

            html = GenericFileIO.findAndReplace(html,"#APP_HOME_URL#",escapeHtml(getParameter("homeurl")),false);
            // Example: appname "Grades" with envIndex 1 becomes "Grades QA". In both returns, the
            // marker comments from loginInfo come first.
            if (envIndex > -1) return loginInfo(session,isLoggedin)+GenericFileIO.findAndReplace(html,"#APP_NAME_NOT_SPECIFIED#",
                    escapeHtml(getParameter("appname"))+env[envIndex],false);
            else return loginInfo(session,isLoggedin)+GenericFileIO.findAndReplace(html,"#APP_NAME_NOT_SPECIFIED#",
                    escapeHtml(getParameter("appname")),false);
        }
        else {
            // Without appname, the body is returned with only the stylesheet added; the
            // placeholders and sign-on script tags remain as they are.
            return html;
        }
    }
    
    
    /**
     * Writes the login state as HTML comments. When login is true, it writes ACT_LOGIN:TRUE, plus
     * ACT_UID from the session's SECURITY_INFO table when the session and that table both exist.
     * When login is false, it writes ACT_LOGIN:FALSE. Both results end with the
     * START_HEADER_SECTION marker. The caller passes isLoggedin, which only the sidcookie check
     * sets.
     */
    private String loginInfo(JLinkHttpSession session, boolean login) {
        
        if (login) {
            StringBuffer buffer = new StringBuffer(200);
            buffer.append("<!-- ACT_LOGIN:TRUE -->");
            
            if (session != null) {
                java.util.Hashtable security_info = (java.util.Hashtable)session.getValue("SECURITY_INFO");
                if (security_info != null) {
                    buffer.append("<!-- ACT_UID:" + (String)(security_info.get("security.userid")) + " -->");
                }
            }
            return buffer.toString()+"\n<!--START_HEADER_SECTION-->\n";
            
        }
        else {
            return "<!-- ACT_LOGIN:FALSE -->\n<!--START_HEADER_SECTION-->\n";
        }
    }
    
    
    /**
     * Takes any object through String.valueOf, so non-String parameter values are escaped too;
     * null stays null.
     */
    private static String escapeHtml(Object o) {
        if (o == null) return null;
        String s = String.valueOf(o);
        StringBuffer b = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&#39;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    private static String escapeJs(Object o) {
        if (o == null) return null;
        String s = String.valueOf(o);
        StringBuffer b = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': b.append("\\\\"); break;
                case '\'': b.append("\\'"); break;
                case '"': b.append("\\\""); break;
                case '<': b.append("\\u003C"); break;
                case '>': b.append("\\u003E"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * Reads the whole response as ASCII with HTTP caching turned off. readLine drops line
     * terminators, so the returned text has no line breaks.
     */
    private String getUrl(String url) throws IOException {


        BufferedReader in = null;
        StringBuffer content = null;
        try {

            content = new StringBuffer();
            String line = null;
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(),"ASCII"));
            while ((line = in.readLine()) != null) {
                content.append(line);
            }
            in.close();


        } catch (Exception e) {
            // in is still null if the connection failed before the reader was created; the
            // exception from that close is ignored, and the original failure is rethrown as an
            // IOException message.
            try{in.close();}catch(Exception exx){}
            throw new IOException("getUrl :" + e);
        }

        return content.toString();

    }
}
