/*
 * Wraps each response so that page output passes through a decorator manager tied to the user's
 * session. On every request it builds a new manager, registers a blank decorator and a default
 * decorator, and selects a default decorator. It then passes the wrapped response down the chain
 * and writes audit entries before and after.
 */
package edu.ucsd.act.jlink.filters;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkDecoratorManager;
import edu.ucsd.act.jlink.JLinkHttpServletResponse;
import edu.ucsd.act.jlink.decorator.BlankDecorator;
import edu.ucsd.act.jlink.decorator.JLinkDefaultDecorator;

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

public class DecoratorFilter implements Filter {
  String decoratorName = null;

  public void init(FilterConfig config) throws ServletException 
  {
     decoratorName = config.getInitParameter("decoratorClass");
  }

  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) 
  throws IOException, ServletException 
  {
     HttpSession session =  ((HttpServletRequest) req).getSession();
     // A fresh manager is built on each request rather than looked up, so the registrations below
     // run again every time.
     JLinkDecoratorManager dm = new JLinkDecoratorManager(session);
     
     dm.addDecorator( new BlankDecorator() );
     dm.addDecorator( new JLinkDefaultDecorator() );
     // The instance selected here is a separate object from the default decorator registered on
     // the line above.
     dm.useDecorator(new JLinkDefaultDecorator());
     
     JLinkAudit.audit("jlink.DecoratorFilter", "### Starting Filter " + getClass().getName());

     chain.doFilter(req, new JLinkHttpServletResponse( (HttpServletResponse)res, dm));

     JLinkAudit.audit("jlink.DecoratorFilter", "### Ending Filter " + getClass().getName());
  }

  public void destroy() { }
}
