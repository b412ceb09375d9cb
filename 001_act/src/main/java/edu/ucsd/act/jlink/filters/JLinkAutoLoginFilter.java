/*
 * On desktop deployments, makes sure each request carries a single-sign-on artifact for a
 * configured user before it continues down the chain. init reads the user and security type from
 * the filter parameters. doFilter calls logMeOn only when JLinkJndi reports a desktop setup, and
 * passes the request on in every case. logMeOn reuses an existing artifact cookie, or fetches a
 * new artifact and sets it as a cookie, then copies the cookie value into the session's INPUT
 * table under the SSOart key.
 */
package edu.ucsd.act.jlink.filters;

import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlinkservices.authservice.JLinkSSOUtil;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class JLinkAutoLoginFilter implements Filter {
  private final static String ARTIFACT_COOKIE_NAME = "jlinkartifact";
  private final static String ARTIFACT_KEY_NAME = "SSOart";

  private String autoLoginAs = null;
  private String sectypex = null;
  
  public void init(FilterConfig fc) throws ServletException {
    sectypex = fc.getInitParameter("jsecurityType");
    autoLoginAs = fc.getInitParameter("autoLoginAs");
  }

  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) 
  throws IOException, ServletException 
  {
    if (JLinkJndi.isDesktop())
    logMeOn(req, res, autoLoginAs, sectypex);
    chain.doFilter(req, res);
  }
  
  public void destroy() {
  }

  /**
   * Ensures an SSO artifact cookie exists for the given user and stores
   * its value in the session's INPUT table.
   * @return true on success, false if anything failed
   */
  public static boolean logMeOn(ServletRequest req, ServletResponse res, String autoLoginAs, String sectypex)
  {
    try 
    {
      HttpServletRequest hreq = (HttpServletRequest) req;
      HttpServletResponse hres = (HttpServletResponse) res;
      HttpSession session = hreq.getSession();

      Cookie[] cookies = hreq.getCookies();
      Cookie cookie = null;

      if (cookies != null)
      for (int i = 0; i < cookies.length; i++) 
      {
        // If several cookies share this name, the last one found is used.
        if (cookies[i].getName().equals(ARTIFACT_COOKIE_NAME)) cookie = cookies[i];
      }
      if ( cookie==null )
      {
        String artifact = JLinkSSOUtil.getArtifact(autoLoginAs, sectypex).trim();
        // Keeps only the text after the first '='. When there is no '=', indexOf gives -1, so the
        // whole trimmed string is kept.
        artifact = artifact.substring(artifact.indexOf("=")+1);

        cookie = new Cookie(ARTIFACT_COOKIE_NAME, session.getId());
        cookie.setPath("/");
        cookie.setSecure(false);
        // This replaces the session id given to the constructor, so the cookie that is sent
        // carries the artifact.
        cookie.setValue(artifact);
        hres.addCookie(cookie);
      }

      // Expects an INPUT table to be in the session already; if it is absent, the put throws and
      // the catch returns false.
      Hashtable input = (Hashtable)session.getAttribute("INPUT");
      input.put(ARTIFACT_KEY_NAME, cookie.getValue());

      return true;
    } catch ( Exception e )
    {
      return false;
    }
  }
}
