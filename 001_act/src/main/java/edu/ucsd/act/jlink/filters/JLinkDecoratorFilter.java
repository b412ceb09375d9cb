/*
 * Decorates responses with a decorator chosen by filter parameters and keeps it in a per-session
 * decorator manager. init stores the alias or class name and copies every init parameter. On the
 * first request, createDecorator builds a decorator only to learn its name, which is cached as the
 * handle. Each request then fetches the session's manager, registers the blank decorator and the
 * configured one if they are missing, selects the configured one, turns on the container and
 * passes a wrapped response down the chain.
 */
package edu.ucsd.act.jlink.filters;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkDecorator;
import edu.ucsd.act.jlink.JLinkDecoratorManager;
import edu.ucsd.act.jlink.JLinkHttpServletResponse;
import edu.ucsd.act.jlink.decorator.BlankDecorator;
import edu.ucsd.act.jlinkservices.ui.JLinkDecoratorFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class JLinkDecoratorFilter implements Filter {
  private String decoratorName = null;
  private String decoratorClassName = null;
  /**
   * Every init parameter, including the two read above, is later applied to each created decorator
   * as a property.
   */
  private Map initParameters = new HashMap();
  private Class decoratorClass = null;

  private String decoratorHandle = null;
  /**
   * Shared by all instances and used only to look up the blank decorator's name in each manager.
   */
  private static JLinkDecorator blankDecorator = new BlankDecorator();

  public void init(FilterConfig config) throws ServletException {
    decoratorName = config.getInitParameter("decoratorName");
    decoratorClassName = config.getInitParameter("decoratorClassName");
    Enumeration paramterNames = config.getInitParameterNames();
    do {
      String paramterName = (String) paramterNames.nextElement();
      String paramterValue = config.getInitParameter(paramterName);
      initParameters.put(paramterName, paramterValue);
    } while (paramterNames.hasMoreElements());
  }

  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
      throws IOException, ServletException {
    JLinkAudit.audit("jlink.JLinkDecoratorFilter", "### Starting Filter " + getClass().getName());

    // The handle is worked out once per filter instance; the decorator built here is never
    // registered.
    if (decoratorHandle == null) 
    {
      JLinkDecorator decorator = createDecorator();
      decoratorHandle = decorator.getName();
    }
        
    HttpSession session = ((HttpServletRequest) req).getSession();
    JLinkDecoratorManager dm = JLinkDecoratorManager.getCurrent(session);
    
    if (dm.getDecorator(blankDecorator.getName()) == null) dm.addDecorator( new BlankDecorator());
    // Registration happens only when the handle is absent, so a session keeps the same decorator
    // instance across requests, and its properties are set only when it is first created.
    if (dm.getDecorator(decoratorHandle) == null) dm.addDecorator(createDecorator());
    
    dm.useDecorator(dm.getDecorator(decoratorHandle));
    
    dm.setUseContainer(true);

    chain.doFilter(req, new JLinkHttpServletResponse((HttpServletResponse)res, dm, true));

    JLinkAudit.audit("jlink.JLinkDecoratorFilter", "### Ending Filter " + getClass().getName());
  }

  public void destroy() {
  }

  private JLinkDecorator createDecorator() {
    try 
    {
      JLinkDecorator decorator = null;
      // An alias in decoratorName takes precedence over decoratorClassName. Either branch also
      // overwrites decoratorClassName with the class actually created.
      if (decoratorName != null) {
        // User has provided a short-cut | alias to a pre-defined decorator
        decorator = JLinkDecoratorFactory.create(decoratorName.trim());
        decoratorClass = decorator.getClass();
        decoratorClassName = decoratorClass.getName();
      } else if (decoratorClassName != null) {
        // Class name for a JLink Decorator plugin has been provided.
        decoratorClass = Class.forName(decoratorClassName.trim());
        decorator = (JLinkDecorator) decoratorClass.newInstance();
        decoratorClassName = decoratorClass.getName();
      }

      // If neither parameter is set, decorator stays null, and the method ends up returning null.
      Iterator i = initParameters.entrySet().iterator();
      while (i.hasNext()) {
        Map.Entry entry = (Map.Entry) i.next();
        decorator.setProperty((String) entry.getKey(), entry.getValue());
      }

      return decorator;

    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
