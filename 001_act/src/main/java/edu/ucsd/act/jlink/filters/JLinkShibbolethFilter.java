/*
 * Servlet filter that redirects straight to CURRENT_APPLICATION, skipping the chain, when the
 * session already holds both that and SHIBATTRIBUTES. Otherwise it stores a shireStart base URL in
 * the session and continues. The base is the request URL cut just before the JLinkJndi context
 * name, with "http" switched to "https" when isHttps is set, and the jlink.shireStart system
 * property overrides it when present. Any exception, including one from later filters, is printed
 * and rethrown as a ServletException.
 */
package edu.ucsd.act.jlink.filters;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

// -- Used for shibboleth security 

public class JLinkShibbolethFilter implements Filter {
    
    private static boolean DEBUG  = true;    
    
    private static void debugout(String message) {
        if(DEBUG)JLinkAudit.audit("jlink.JLinkShibbolethFilter","JLinkShibbolethFilter : " + message);    
    }
 
    private boolean isHttps = false;
    private String shireStart = null;
    
    public void init(FilterConfig fc) throws ServletException { 
        debugout("Init ... " +  this.getClass().getName());
        // Appending "" makes an unset property the text "null", so the substring test just fails;
        // isHttps is decided once here by whether the text contains "83".
        String loginConfig = System.getProperty("java.security.auth.login.config") + "";
        debugout("Server Prop ... " + loginConfig);
        if(loginConfig.indexOf("83") > -1) isHttps = true;
    }
    
    public void doFilter(ServletRequest req, ServletResponse res,
                            FilterChain chain)
        throws IOException, ServletException { 

        debugout("checkpoint : 0");
        try {
            
            HttpSession session = ((HttpServletRequest)req).getSession();
            debugout("checkpoint : 1");
            if(session.getAttribute("SHIBATTRIBUTES") != null && session.getAttribute("CURRENT_APPLICATION") != null) {
                String app = (String)session.getAttribute("CURRENT_APPLICATION");
                debugout("Back Button Redirect : 0 : " + app);
                ((HttpServletResponse)res).sendRedirect(app); // BACK BUTTON WAS PRESSED
            }else{
            
                
                try { // -- sets the shire login base.
                    debugout("checkpoint : 2");
                    if(shireStart == null) {
                        String shireUrl = ((HttpServletRequest)req).getRequestURL().toString();
                        // For a URL ending in /ctx/page with context ctx, the cut ends before the
                        // slash ahead of ctx, leaving scheme and host. If the context is not in
                        // the URL, indexOf gives -1, substring throws, and the inner catch prints
                        // it before the chain still runs.
                        shireStart = shireUrl.substring(0,shireUrl.indexOf(JLinkJndi.getContext()) - 1);
                        if(isHttps) shireStart = shireStart.replaceAll("http","https");
                        debugout("shireStart : " + shireStart);
                    }
                    session.setAttribute("shireStart",shireStart);
                    // The field is reassigned after the session attribute is set. When the
                    // property is unset the field becomes null and the base is derived again on
                    // the next request; when it is set, its value replaces the session attribute.
                    shireStart = System.getProperty("jlink.shireStart");
                    if(shireStart != null) {
                        session.setAttribute("shireStart",shireStart);
                        JLinkAudit.audit("jlink.JLinkShibbolethFilter","********************* SETTING SHIRE: " + shireStart);
                    }
                }catch(Exception ex) {
                    ex.printStackTrace();
                }
                
                debugout("checkpoint : 3");
                chain.doFilter(req, res);
                debugout("checkpoint : 4");
            }
        }catch(Exception e) {
            e.printStackTrace();
            throw new ServletException("JLinkShibbolethFilter :" + e);
        }
    }

    public void destroy() {
    }

}
