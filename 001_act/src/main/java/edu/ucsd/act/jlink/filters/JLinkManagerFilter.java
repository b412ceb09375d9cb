/*
 * Servlet filter that, when the useSession init parameter is on, replaces the container session
 * with a JLinkHttpSession and passes the rest of the chain a wrapped request. The session is found
 * through the jlinksessionidx cookie or created new. The filter first binds the current thread to
 * a context name and id. A new session gets a decorator manager and two cookies, and on every
 * request the filter can build a per-session logger and copies the request parameters into session
 * hashtables. Once the thread is bound, the finally block logs elapsed time when enabled, hands
 * the session to the request queue and removes the binding, even if the chain throws.
 */
package edu.ucsd.act.jlink.filters;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.business.BusinessObjectUtil;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkDecoratorManager;
import edu.ucsd.act.jlink.JLinkHttpServlet;
import edu.ucsd.act.jlink.JLinkHttpServletRequest;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkHttpSessionQueue;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.decorator.BlankDecorator;
import edu.ucsd.act.jlink.logger.JLinkLogger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public final class JLinkManagerFilter implements Filter {
    
    /**
     * Both flags are set only by init parameters equal to "true"; any other value or none leaves
     * them false, and then the filter only binds the thread and passes the request on unchanged.
     */
    private boolean useSession = false;
    private boolean useLogger = false;
    private boolean DEBUG = false;
    
    /**
     * Parameters whose names start with this prefix live only until the next request; see
     * storeInputValues.
     */
    private static final String NONPERSISTANT_PREFIX = "np_";
    
    private void debugout(String message) {
        if(DEBUG) JLinkAudit.audit("jlink.JLinkManagerFilter", message);    
    }

    /**
     * Session attribute name of the first-value map; the full-array map uses this name plus
     * "_DEFAULT".
     */
    private final String input_key = "INPUT";
        
    public void doFilter(ServletRequest req, ServletResponse res,
                         FilterChain chain)
        throws IOException, ServletException {
        
        HttpSession session = null;       
        HttpServletRequest reqx = null;
        HttpServletResponse resx = null;
        JLinkDecoratorManager dm = null;
        // start feeds the elapsed time logged in the finally block; tagx only labels the debug
        // lines so a request's start and end entries can be matched.
        long start = System.currentTimeMillis();
        long tagx = BusinessObjectUtil.getSequence();
        debugout("### Starting Filter JLinkManagerFilter ... " + this.hashCode() + " " + tagx + " " + Thread.currentThread());
        
        try {
            reqx = (HttpServletRequest)req;
            resx = (HttpServletResponse)res;
            if(useSession) {
                // getJLinkSession throws once the session limit is reached; the catch below turns
                // that into a ServletException before the chain runs.
                session = getJLinkSession(reqx);
                // The binding name is the context path without its leading slash, so "/myapp"
                // gives "myapp"; for the root context (empty path) the servlet context's
                // app-context init parameter is used instead.
                JLinkJndi.addCurrentThreadBinding(reqx.getContextPath().length() > 0 ? reqx.getContextPath().substring(1) : reqx.getServletContext().getInitParameter("app-context"),session.getId());            
            }else {
                JLinkJndi.addCurrentThreadBinding(reqx.getContextPath().length() > 0 ? reqx.getContextPath().substring(1) : reqx.getServletContext().getInitParameter("app-context"),"filter-" + reqx.getRemoteAddr() + "-" + reqx.getHeader("soapaction"));
            }
        }catch(Exception exx) {
            throw new ServletException("Can not perform thread binding: " + exx);
        }
                
        try {
        if(useSession) {
            debugout("### Filter Context ... " + JLinkJndi.getContext() + " " + session );
         
            // The decorator manager is built once per session, or again if the attribute has gone
            // missing, and the cookies are sent again at the same time; on other requests dm stays
            // null here.
            if(session.isNew() || session.getAttribute("DECORATOR_MANAGER") == null) {
                dm = new JLinkDecoratorManager(session);
                dm.addDecorator(new BlankDecorator());
                session.setAttribute("DECORATOR_MANAGER", dm); 
                // The cookie name comes from the jlink.authserver.cookie system property, with a
                // fixed fallback; its value is the machine name from JLinkJndi.
                String jlinkAuthServerCookie = System.getProperty("jlink.authserver.cookie");
                if(jlinkAuthServerCookie == null) jlinkAuthServerCookie = "jlinkauthserverEWF";
                Cookie scookieEWF = new Cookie(jlinkAuthServerCookie, JLinkJndi.getMachineName());
                // The domain comes from the security.domain system property, with a fixed
                // fallback.
                scookieEWF.setDomain(System.getProperty("security.domain") != null ? System.getProperty("security.domain") : ".campus.example");
                scookieEWF.setPath("/");
                scookieEWF.setSecure(false);
                resx.addCookie(scookieEWF);   
                // This cookie carries the session id that getJLinkSession looks for on the next
                // request; its domain is set only when not running as desktop, so a desktop run
                // gets a host-only cookie.
                Cookie sncookie = new Cookie("jlinksessionidx",session.getId());   
                if(!JLinkJndi.isDesktop())
                    sncookie.setDomain(System.getProperty("security.domain") != null ? System.getProperty("security.domain") : ".campus.example");
                sncookie.setPath("/");
                sncookie.setSecure(reqx.isSecure());
                sncookie.setHttpOnly(true);
                resx.addCookie(sncookie);   
              
            }
            
            if(useLogger) createLogger(session,reqx);
            // Parameters are copied into the session before the chain runs, so later code already
            // sees this request's values there.
            storeInputValues(session,reqx);
            chain.doFilter(new JLinkHttpServletRequest(reqx,dm,session), res);
        }else{
            chain.doFilter(req, res);
        }
        } finally {
        // session stays null when useSession is off, so logging happens only when both flags are
        // on.
        if(useLogger && session != null) logAll(session,"Filter",System.currentTimeMillis() - start);
        // The queue step and the unbinding sit in finally, so the thread binding made above is
        // removed even when the chain throws.
        if(useSession) JLinkHttpSessionQueue.processRequest(session);
        JLinkJndi.removeCurrentThreadBinding();
        }
        debugout("### Ending Filter JLinkManagerFilter ... " + this.hashCode() + " " + tagx + " " + Thread.currentThread());
    }

    public void destroy() {
    }

    /**
     * Only the two flags are configured here; the web app's real path is looked up just for the
     * debug message.
     */
    public void init(FilterConfig fc) throws ServletException { 
        String contextName = "";
        ServletContext sc = fc.getServletContext();
        
        if (sc != null) {
            contextName = sc.getRealPath("");
        }
        
        debugout("!### Filter Init ... " + this.getClass().getName() + " ... " + contextName);
        
        if(!(fc.getInitParameter("useSession") == null)) {
            if(fc.getInitParameter("useSession").equals("true"))
                useSession = true;
        }

        if(!(fc.getInitParameter("useLogger") == null)) {
            if(fc.getInitParameter("useLogger").equals("true"))
                useLogger = true;
        }

    }

    /**
     * Uses the first cookie whose trimmed name is jlinksessionidx and returns the manager's
     * session for its value, marked not new. An unknown id gets a new session unless the manager
     * reports the maximum. Any exception inside the loop, including that limit exception, is
     * printed, and control falls through to the same limit check and creation below, so the limit
     * case still ends in an exception.
     */
    protected JLinkHttpSession getJLinkSession(HttpServletRequest req) throws Exception {
        
        Cookie[] cookies = req.getCookies();
        
        try {    
            if(cookies != null) {
                for(int i = 0; i < cookies.length; i++) {
                    String name = cookies[i].getName();
                    if(name.trim().equals("jlinksessionidx")) {
                        JLinkHttpSession jsession = JLinkHttpSessionManager.getSession(cookies[i].getValue());
                        if(jsession != null) {
                            jsession.setNew(false);
                            debugout("Getting JLinkSession :" + jsession.getId());
                            return jsession;
                        }else{
                            if(JLinkHttpSessionManager.isMaxSessions())
                                throw new Exception("Max Sessions Exceeded");
                            return JLinkHttpSessionManager.getSession(true);
                        }
                    }
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        debugout("Setting new JLinkSession ...");
        if(JLinkHttpSessionManager.isMaxSessions())
            throw new Exception("Max Sessions Exceeded");
        return JLinkHttpSessionManager.getSession(true);
    }

    /**
     * Builds the logger once per session: a session_log business object with user agent, user id
     * from SECURITY_INFO (or a placeholder text when absent), machine name and client address,
     * stored as JLINK_LOGGER. Beside it goes the JLINK_LOGGER_SYS map of event fields that logAll
     * updates later. Any failure becomes a ServletException, which leaves doFilter after its
     * finally block runs.
     */
    private void createLogger(HttpSession session, HttpServletRequest req) 
        throws ServletException {
        
        try{
            if(session.getAttribute("JLINK_LOGGER") == null) {
            
                BusinessObject session_log = BusinessObjectFactory.create("jlinkservices/xo_logger_updater","session_log");
                JLinkHttpServlet.setUserAgentInfo(session_log, req.getHeader("user-agent") + "");
                Hashtable info = (Hashtable)session.getAttribute("SECURITY_INFO");
                
                if(info != null) {
                    String userid = (String)info.get("security.userid");
                    // Appending "" turns a missing security.userid into the text "null" instead of
                    // null.
                    session_log.setValue("session_log.user_id",userid + "");
                }else{
                    session_log.setValue("session_log.user_id","NO USERID AVAILABLE");
                }

                session_log.setValue("session_log.server",JLinkJndi.getMachineName());
                session_log.setValue("session_log.user_ip",req.getRemoteAddr());
                
                session.setAttribute("JLINK_LOGGER", new JLinkLogger(session_log));
                Hashtable<String,String> sysdata = new Hashtable<String,String>();
                sysdata.put("event_log.application_name",this.getClass().getName());
                sysdata.put("event_log.event_name","JLinkFilter");
                session.setAttribute("JLINK_LOGGER_SYS", sysdata);
            
            }
        
        }catch(Exception e) {
            throw new ServletException("jlink logger: " + e);
        }
        
    }


    /**
     * Does nothing unless createLogger stored JLINK_LOGGER_SYS. Otherwise it overwrites elapsed
     * time, event name and application name (the CURRENT_APPLICATION attribute, "null" when unset)
     * in that shared map, then asks the logger to log all events; logger exceptions are only
     * audited.
     */
    private void logAll(HttpSession ses, String event, long lapsedtime) {
        Hashtable<String,String> sys = (Hashtable<String,String>)ses.getAttribute("JLINK_LOGGER_SYS");
        if(sys != null) {
            sys.put("event_log.timelapsed",lapsedtime + "");
            if(event == null) event = "Default";
            sys.put("event_log.event_name",event);
            sys.put("event_log.application_name",(String)ses.getAttribute("CURRENT_APPLICATION") + "");
            JLinkLogger jlogger = (JLinkLogger)ses.getAttribute("JLINK_LOGGER");
            try{
                jlogger.logAllEvents(true);
            }catch(Exception ex) {
                JLinkAudit.audit("jlink.JLinkManagerFilter","JLinkManagerFilter logAll Exception " + ex + " " + Thread.currentThread());
            }
        }
    }

    public String getInputKey() {
        return input_key;
    }
    
    /**
     * Keeps two session maps: INPUT maps each parameter name, with '$' turned into '.', to its
     * first value, and INPUT_DEFAULT maps the unchanged name to the whole value array. Maps from
     * earlier requests are reused, so ordinary parameters stay until a later request overwrites
     * them.
     */
    public void storeInputValues(HttpSession session, HttpServletRequest req) {
        
        Hashtable input = (Hashtable)session.getAttribute(getInputKey());
        Hashtable input_default = (Hashtable)session.getAttribute(getInputKey() + "_DEFAULT");
        
        if(input == null) 
            input = new Hashtable();

        if(input_default == null)
            input_default = new Hashtable();
        
        Enumeration en = null;
        String name = null;


        //remove non-persistant input values
        en = input.keys();
        // Entries stored under the np_ prefix, and their unprefixed copies, are dropped before the
        // new parameters go in. Removing keys during the walk works because Hashtable's keys
        // enumeration is not fail-fast.
        while(en.hasMoreElements()) {
            name = (String)en.nextElement();
            if(name.startsWith(NONPERSISTANT_PREFIX)) {
                String nm = name.substring(NONPERSISTANT_PREFIX.length(),name.length());
                input.remove(nm);
                input.remove(name);
            }
        }


        //remove non-persistant default input values
        en = input_default.keys();
        while(en.hasMoreElements()) {
            name = (String)en.nextElement();
            if(name.startsWith(NONPERSISTANT_PREFIX)) {
                String nm = name.substring(NONPERSISTANT_PREFIX.length(),name.length());
                input_default.remove(nm);
                input_default.remove(name);
            }
        }
        
        en = req.getParameterNames();
        
        while(en.hasMoreElements()) {
            name = (String)en.nextElement();
            String[] values = req.getParameterValues(name);
            
            // A prefixed parameter is stored under both names. For example np_a$b=1 puts np_a.b
            // and a.b into INPUT and np_a$b and a$b into INPUT_DEFAULT, so the next request's
            // cleanup finds the prefixed key and removes both.
            if(name.startsWith(NONPERSISTANT_PREFIX)) {
                input_default.put(name,values);
                input.put(name.replace('$','.'),values[0]);
                name = name.substring(NONPERSISTANT_PREFIX.length(),name.length());
            }
            
            input_default.put(name,values);
            
            input.put(name.replace('$','.'),values[0]);
        }

        // Storing the maps back matters on the first request, when they were newly created.
        session.setAttribute(getInputKey(),input);
        session.setAttribute(getInputKey() + "_DEFAULT", input_default);
    }

}
