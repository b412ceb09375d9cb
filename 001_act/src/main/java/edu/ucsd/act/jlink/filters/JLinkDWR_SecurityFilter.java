/*
 * Lets DWR calls skip the inherited security filter. The decision uses the request's servlet path
 * plus path info rather than the full URL.
 */
package edu.ucsd.act.jlink.filters;

import edu.ucsd.act.jlink.JLinkAudit;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class JLinkDWR_SecurityFilter extends JLinkSecurityFilter {
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
    // Failures are printed and rethrown as an IOException, so a ServletException from further down
    // the chain also arrives as an IOException.
    try {
      HttpServletRequest hres = (HttpServletRequest) request;
      String url = hres.getRequestURL().toString();

      JLinkAudit.audit("jlink.JLinkDWR_SecurityFilter","JLinkDWR_SecurityFilter-url " + url);

      String path = hres.getServletPath() + (hres.getPathInfo() != null ? hres.getPathInfo() : "");
      // For example, servlet path /dwr with path info /call/plaincall/x gives
      // /dwr/call/plaincall/x, which contains /dwr/ and skips security. A path with no trailing
      // part, such as /app/dwr, matches through endsWith.
      if (path.indexOf("/dwr/") > -1 || path.endsWith("/dwr")) {
        // DWR requests skip the security check
        chain.doFilter(request, response);
      }  else 
        super.doFilter(request, response, chain);

    } catch (Exception e) { e.printStackTrace(); throw new IOException("JLinkDWR_SecurityFilter " + e); }
  }
}
