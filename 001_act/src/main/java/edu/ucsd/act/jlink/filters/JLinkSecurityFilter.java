/*
 * Servlet filter that lets a request through only when the session's SECURITY_INFO holds a wallet
 * that authorizes the configured security type. Otherwise it redirects to the security web app's
 * login path, adding an authUI query parameter when one is configured. Servlet paths starting with
 * any comma-separated excludePrefix entry skip the check. The type named by jsecurityType is
 * resolved on the first checked request, which also sets the group id and level from its
 * attributes.
 */
package edu.ucsd.act.jlink.filters;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpServlet;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;

import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

// -- Used to restrict access to web resources. 
public class JLinkSecurityFilter implements Filter {
    
    private static final String LOGIN_PROCESS = "/" + JLinkJndi.JLINK_SECURITY_WEBAPP + "/login";
    
    
    private int security_group = 0;
    private int security_group_level = 0;
    private JLinkSecurityType sectype = null;
    private String sectypex = null;
    private String defaultUrl = null;
    private String authUI = null;
    private String excludePrefix = null;
    private List<String> excludePrefixList;
    private static boolean DEBUG  = false;    
    
    private static void debugout(String message) {
        if(DEBUG)JLinkAudit.audit("jlink.JLinkSecurityFilter","JLinkSecurityFilter : " + message);    
    }
 
    public void init(FilterConfig fc) throws ServletException { 
        debugout("Init ... " +  this.getClass().getName() + " " + fc.getInitParameter("jsecurityType") + " " + fc.getInitParameter("defaultUrl"));
        sectypex = fc.getInitParameter("jsecurityType");
        defaultUrl = fc.getInitParameter("defaultUrl");
        authUI = fc.getInitParameter("authUI");
        excludePrefix = fc.getInitParameter("excludePrefix");

	// Each entry is trimmed, so "a, b" gives the prefixes "a" and "b"; without the parameter the
	// list is empty and nothing is excluded.
	excludePrefixList = new LinkedList<String>();
	if (excludePrefix != null) {
	    for (String prefix : excludePrefix.split(",")) {
		excludePrefixList.add(prefix.trim());
	    }
	}
    }
    
    public void doFilter(ServletRequest req, ServletResponse res,
                            FilterChain chain)
        throws IOException, ServletException { 

	// If configured, skip security check for resources whose name starts with a prefix
	String servletPath = ((HttpServletRequest)req).getServletPath();
	if (matchExcludePattern(servletPath)) {
	    chain.doFilter(req, res);
	    return;
	}

        // Resolution happens on a request, not in init; an unknown type makes setSecurityType
        // throw ServletException, and because sectype stays null every later request tries again.
        if(this.sectype == null)
            setSecurityType(this.sectypex);
        debugout("Running Security Filter ... " + this.sectypex + " " + this.sectype);
        if(!validateSecurity((HttpServletRequest)req)) {
            ((HttpServletResponse)res).sendRedirect(LOGIN_PROCESS + ((authUI != null) ? "?authUI=" + authUI : ""));
        }else{
            chain.doFilter(req, res);
        }
    }

    private boolean matchExcludePattern(String url) {
	for (String prefix : excludePrefixList) {
	    if (url.startsWith(prefix)) {
		return true;
	    }
	}
	return false;
    }
    
    public void destroy() {
    }

    /**
     * getSession creates a container session if needed. ACCESS_LEVEL, SECURITY_TYPE and
     * CURRENT_APPLICATION (defaultUrl, or the requested URI when none is set) are written before
     * the check, so redirected requests record them too. Returns false when SECURITY_INFO is
     * absent; otherwise the wallet under security.wallet decides.
     */
    public boolean validateSecurity(HttpServletRequest req) {
        
        HttpSession session = req.getSession();
        Hashtable info = (Hashtable)session.getAttribute("SECURITY_INFO");
        JLinkSecurityType sectype = getSecurityType();
        session.setAttribute("ACCESS_LEVEL",getSecurityGroupLevel() + "");    
        session.setAttribute("SECURITY_TYPE", sectype);
        if(defaultUrl == null)
            session.setAttribute("CURRENT_APPLICATION",req.getRequestURI());
        else
            session.setAttribute("CURRENT_APPLICATION",defaultUrl);

        if(info == null) {
            return false;
        }else{
            
    	    JLinkSecurityWallet wallet = (JLinkSecurityWallet)info.get("security.wallet");
            return wallet.isAuthorized(sectype,session);
        }

    }

    /**
     * Grants access when the wallet's level for the group is at least the required one; for
     * example, required 2 with wallet level 3 gives true. Any exception from the wallet gives
     * false.
     */
    @Deprecated
    public boolean checkSecurityLevel(JLinkSecurityWallet wallet, int groupid, int securitylevel) {
        debugout("checkSecurityLevel ... 0 " + groupid + " " + securitylevel);
        try {
            if(securitylevel <= wallet.getLevel(groupid)) {
                debugout("checkSecurityLevel ... 1 " + groupid + " " + securitylevel);
                return true;
            }
        }catch(Exception e) {
            return false;
        }
        debugout("checkSecurityLevel ... 2 " + groupid + " " + securitylevel);
        return false;
    }
    
    /**
     * GroupId and Level must be integer text, or Integer.parseInt throws NumberFormatException; a
     * name with no matching type becomes a ServletException.
     */
    public void setSecurityType(String type) throws ServletException {
        sectype = (JLinkSecurityType)JLinkHttpServlet.getSecurityType(type);  
        if(sectype != null) {
            setGroupId(Integer.parseInt(sectype.getAttribute("GroupId")));
            setSecurityGroupLevel(Integer.parseInt(sectype.getAttribute("Level")));
            return;
        }else {
            throw new ServletException("Invalid Security Type");
        }
    }

    public void setSecurityGroupLevel(int level) {
        security_group_level = level;
    }

    public void setGroupId(int groupid) {
        security_group = groupid;
    }
    
    public int getSecurityGroupLevel() {
        return security_group_level;
    }
    
    public int getGroupId() {
        return security_group;
    }

    public JLinkSecurityType getSecurityType() {
        return sectype;
    }

}
