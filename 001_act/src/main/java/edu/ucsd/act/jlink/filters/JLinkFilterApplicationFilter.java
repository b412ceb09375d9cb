/*
 * Wraps another filter, named by the filterClassName parameter, and runs it only for requests
 * whose URL matches one of the configured patterns; other requests go straight to the chain. init
 * picks a match mode, reads the patterns, and builds and initialises the inner filter with the
 * same config. In contains-regex mode it wraps each pattern in .* so that a full-string regex
 * match acts as a search. doFilter builds the URL, adding the query string if configured, and
 * tests the patterns in order, handing off to the inner filter on the first match.
 */
package edu.ucsd.act.jlink.filters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class JLinkFilterApplicationFilter implements Filter {

  private Filter filter = null;
  private String[] patterns = new String[0];
  /**
   * An absent or unrecognised matchMode value leaves this at the contains-string default.
   */
  private int matchMode = 0;
  private boolean includeQueryString = false;

  private static int MODE_URL_CONTAINS_STRING = 0;
  private static int MODE_URL_EQUALS_STRING = 1;
  private static int MODE_URL_CONTAINS_REGEX = 2;
  private static int MODE_URL_EQUALS_REGEX = 3;

  public void init(FilterConfig config) throws ServletException {
    String filterClassName = config.getInitParameter("filterClassName");
    String patterns = config.getInitParameter("patterns");
    String modeString = config.getInitParameter("matchMode");

    if ("MODE_URL_CONTAINS_STRING".equals(modeString))
      this.matchMode = MODE_URL_CONTAINS_STRING;
    else if ("MODE_URL_EQUALS_STRING".equals(modeString))
      this.matchMode = MODE_URL_EQUALS_STRING;
    else if ("MODE_URL_CONTAINS_REGEX".equals(modeString))
      this.matchMode = MODE_URL_CONTAINS_REGEX;
    else if ("MODE_URL_EQUALS_REGEX".equals(modeString))
      this.matchMode = MODE_URL_EQUALS_REGEX;

    // A missing parameter gives false, because Boolean.valueOf treats null as false.
    this.includeQueryString = Boolean.valueOf(config.getInitParameter("includeQueryString"));

    if (filterClassName != null) {
      try {
        filter = (Filter) Class.forName(filterClassName).newInstance();
        filter.init(config);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Patterns are split on runs of whitespace, so "/a /b\n/c" gives three patterns. A missing or
    // empty value leaves the empty array, which makes doFilter run the inner filter for every
    // request.
    if (patterns != null && !patterns.equals(""))
      this.patterns = patterns.split("\\s+");

    if (matchMode == MODE_URL_CONTAINS_REGEX) {
      for (int i = 0; i < this.patterns.length; i++) {
        // For example, admin becomes .*admin.*, so a URL containing /app/admin/x matches.
        this.patterns[i] = ".*" + this.patterns[i] + ".*";
      }
    }
  }

  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) 
  throws IOException, ServletException 
  {
    boolean matches = false;

    if ( req instanceof HttpServletRequest ) {
      HttpServletRequest hres = (HttpServletRequest) req;
      String url = hres.getRequestURL().toString();

      // The query string is joined with & rather than ?, so a URL ending in /app/x with query a=1
      // is matched as ending in /app/x&a=1.
      if (includeQueryString && hres.getQueryString() != null)
        url += "&" + hres.getQueryString();

      // empty array of patterns means run for all.
      if (patterns.length == 0) {
        filter.doFilter(req, res, chain);
        return;
      }

      for (int i = 0; i < patterns.length; i++) {
        if (matchMode == MODE_URL_CONTAINS_STRING && url
            .indexOf(patterns[i]) != -1)
          matches = true;
        else if (matchMode == MODE_URL_EQUALS_STRING && url
            .equals(patterns[i]))
          matches = true;
        else if (matchMode == MODE_URL_CONTAINS_REGEX && url
            .matches(patterns[i]))
          matches = true;
        else if (matchMode == MODE_URL_EQUALS_REGEX && url
            .matches(patterns[i]))
          matches = true;

        // The inner filter receives the original chain, so it decides whether the rest of the
        // chain runs.
        if (matches) {
          filter.doFilter(req, res, chain);
          return;
        }
      }
      chain.doFilter(req, res);
    }
  }

  public void destroy() {
  }

}
