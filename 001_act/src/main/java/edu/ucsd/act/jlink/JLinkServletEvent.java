package edu.ucsd.act.jlink;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Contract for a servlet event: it is given a session, context, config and decorator manager, and
 * does its work in execute.
 */
public interface JLinkServletEvent {
   
   /**
    * Sets the session used for authentication and authorization checks.
    *
    * @param session the JLink session of the current user.
    */
   public abstract void setSession(JLinkHttpSession session);
   
   /**
    * Reports whether the current session holds the right named by security_name.
    */
   public abstract boolean isAuthorized(String security_name);
   
   /**
    * Reports whether the current session has been marked as authenticated.
    */
   public abstract boolean isAuthenticated();
   /**
    * Perform a defined value added task for a servlet extension.  Each
    * extention to <class>JLinkServetEvent</class> is responsible for 
    * overriding this method to perform a value added task.
    *
    * @request the <class>HttpServletRequest</class> forwarded from the controller Servlet.
    * @response the <class>HttpServletResponse</class> returned from servlet.
    * @throws ServletException
    * @throws IOException
    */
   public abstract void execute(HttpServletRequest request,
         HttpServletResponse response) throws ServletException, IOException;
   
   /**
    * This method should be implementedto initialize the Servlet Event 
    * objects.
    * 
    * @param req
    * @throws ServletException
    * @throws IOException
    */
   public abstract void init(HttpServletRequest req) throws ServletException, IOException;
   
   /**
    * Used for testing
    */
   public void testMethod();
   
   /**
    * Delegate for getting operations on the decorators i.e. pagination
    * of the data.
    * 
    * @param decoratormanager
    */
   public void setDecoratorManager(JLinkDecoratorManager decoratormanager);
   
   /**
    * Returns the value for key, drawn from the request or the session.
    */
   public String get(HttpServletRequest req, HttpSession session, String key);
   
   /**
    * Returns the context name of this event servlet.
    * @return String context name.
    */
   public String getContext();
   
   /**
    * Returns the value for a single initial parameter.
    * @param name Parameter name.
    * @return String Value.
    */
   public abstract String getInitParameter(String name);
   
   /**
    * Sets the context name.
    * @param context
    */
   public abstract void setContext(String context);
   
   /**
    * Sets the servlet config.
    * @param config ServletConfig for this event servlet.
    */
   public abstract void setConfig(ServletConfig config);

}
