/*
 * Servlet filter that forwards any request whose full URL contains the contextPattern init
 * parameter to the contextForward path, putting the URL from the match onward in the jlinkmarkup
 * request attribute; other requests go on down the chain. Without contextPattern every request
 * passes through.
 */
package edu.ucsd.act.jlink.filters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * This Filter will forward input to another context by skipping the current context being requested.
 */

public class JLinkMarkupFilter implements Filter {

  /**
   * init never sets this; only setFilterConfig fills it.
   */
  private FilterConfig filterConfig = null;
    private String contextPattern = null;
    private String contextForward = null;
    
  public void init(FilterConfig fc) throws ServletException {
      contextPattern = fc.getInitParameter("contextPattern");
      contextForward = fc.getInitParameter("contextForward");
      System.out.println("contextPattern : " + contextPattern + " " + contextForward);
  }
    
  public void doFilter(
   ServletRequest request,
   ServletResponse response,
   FilterChain chain)
   throws IOException, ServletException {
        
       boolean doChain = true;
       if(contextPattern != null) {
           HttpServletRequest hres = (HttpServletRequest)request;
           String url = hres.getRequestURL().toString();
           // With pattern "/markup", a URL ending in /app/markup/page puts "/markup/page" in the
           // attribute.
           int x = url.indexOf(contextPattern);
           if(x > -1) {
               request.setAttribute("jlinkmarkup",url.substring(x,url.length()));
               RequestDispatcher rd = request.getRequestDispatcher(contextForward);
               rd.forward(request,response);
               // The forward has handled the response, so the chain must not run as well.
               doChain = false;
           }
       }
       
       if(doChain) {
           try {
               chain.doFilter(request,response);
           }catch(Throwable t) {
               t.printStackTrace();
           }
       }

  }

  /**
   * Return the filter configuration object for this filter.
   */
  public FilterConfig getFilterConfig() {
    return (this.filterConfig);
  }


  /**
   * Set the filter configuration object for this filter.
   *
   * @param filterConfig The filter configuration object
   */
  public void setFilterConfig(FilterConfig filterConfig) {
    this.filterConfig = filterConfig;
  }
    
    public void destroy() {
    }
}
