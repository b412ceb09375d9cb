/*
 * Base class for servlet events that keeps per-instance state: the JLink session, context name,
 * servlet config and decorator manager. Authorization, affiliate lookup and parameter access all
 * read attributes from that session. The setters must run before the methods that depend on them:
 * getInitParameter needs setConfig, the decorator methods need setDecoratorManager, and the
 * session checks need setSession. The get method looks up a named value in three sources in order.
 * It caches values taken from the session's INPUT table, so later calls on the same instance still
 * see them after they have been removed there.
 */
package edu.ucsd.act.jlink;

import edu.ucsd.act.jlink.logger.JLinkLogger;
import edu.ucsd.act.jlink.logger.LogHash;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlink.security.beans.Affiliate;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Base class for servlet events. Holds the session, context, config and
 * decorator manager, and offers lookup of values from the request and session.
 */

public abstract class JLinkServletEventAdaptor implements JLinkServletEvent,  JLinkLog {
   /**
    * Values this instance has already taken out of the session's INPUT table, keyed by name, so
    * that get can return them again for as long as this event object lives.
    */
   private Hashtable stored_input = new Hashtable();
   private JLinkDecoratorManager decoratormanager = null;
   private String context = null;
   private ServletConfig config = null;
   private JLinkHttpSession session = null;
   
   public JLinkServletEventAdaptor() {}

   public void setSession(JLinkHttpSession session){
      this.session = session;
   }
   
   /**
    * True when the JLink session holds any non-null AUTHENTICATED value; the value itself is not
    * inspected.
    */
   public boolean isAuthenticated(){
      
      if (session.getValue("AUTHENTICATED") != null) return true;

      return false;
   }
   
   /**
    * Finds the wallet under security.wallet in the session's SECURITY_INFO table and asks it about
    * the security type resolved from the given name. A null session leaves the result false. So
    * does any exception along the way, such as a missing table or wallet.
    */
   public boolean isAuthorized( String securityType ) {
      
      boolean ret = false;
      
      if (session != null){
         try {
            Hashtable secinfo = (Hashtable)session.getValue("SECURITY_INFO");
            JLinkSecurityWallet wallet = (JLinkSecurityWallet) secinfo.get("security.wallet");
            
            JLinkSecurityType sectype = JLinkHttpServlet.getSecurityType(securityType);
            
            ret = wallet.isAuthorized(sectype, session);
         } catch (Exception e){ }
      }
      return ret;
   }
   
   /**
    * @see JLinkServletEvent#execute(HttpServletRequest,HttpServletResponse)
    */
   public abstract void execute(HttpServletRequest req, 
         HttpServletResponse res) throws ServletException, IOException;
   
   public void testMethod(){
   }
   
   public void init(HttpServletRequest req) throws ServletException, IOException{}
   
   public void setDecoratorManager(JLinkDecoratorManager decoratormanager){
      this.decoratormanager = decoratormanager;
   }
   
   public JLinkDecoratorManager getDecoratorManager(){
      return this.decoratormanager;
   }
   
   /**
    * Both decorator accessors go through the manager given to setDecoratorManager, which is null
    * until that setter is called.
    */
   public JLinkDecorator getDecorator(){
      return decoratormanager.getDecorator();
   }
   
   public JLinkHref getDecoratorLink(String name){
      return decoratormanager.getDecorator().getLink(name);
   }

   /**
    * Writes every key and value of the table, each escaped, inside an HTML comment, so the listing
    * shows in the page source but is not rendered.
    */
   public void displayInputValues(PrintWriter out, Hashtable input){
      out.println("<!-- ");
      Enumeration names = input.keys();
      while(names.hasMoreElements()){
         String name = (String) names.nextElement();
         out.println(escapeHtml(name) + " = " + escapeHtml(input.get(name)));
      }
      out.println(" -->");
   }

   /**
    * Replaces the five HTML-special characters with entities and copies all other characters
    * unchanged; a null argument becomes the text null through String.valueOf. For example a<b&'c'
    * becomes a&lt;b&amp;&#39;c&#39;.
    */
   protected static String escapeHtml(Object o){
      String s = String.valueOf(o);
      StringBuffer sb = new StringBuffer(s.length());
      for (int i = 0; i < s.length(); i++){
         char c = s.charAt(i);
         switch (c){
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }
   
   /**
    * Access point for all JLinkLog uses.
    * @throws Exception
    */
   public void log(LogHash data, HttpSession session) throws Exception{
      // The logger and its settings come from the HTTP session attributes JLINK_LOGGER and
      // JLINK_LOGGER_SYS. Any failure, including either attribute being absent, goes to the audit
      // log and is not rethrown.
      try{
         
         JLinkLogger jlogger = (JLinkLogger)
            session.getAttribute("JLINK_LOGGER");
         
         Hashtable logger_info = (Hashtable)
            session.getAttribute("JLINK_LOGGER_SYS");
         
          jlogger.addLogEvent(logger_info, data);
      }catch (Exception e){
         JLinkAudit.audit("jlink.JLinkServletEventAdaptor", e);
      }
   } 

   /**
    * Utility method for retrieving values from the servlet request and session
    * in a standard and sequential order.  
    * 
    * @param req
    * @param session
    * @param key
    * @return the found value, or an empty string if none is found.
    */
   public String get(HttpServletRequest req, HttpSession session, String key){
      // Lookup order is: request parameter, then this instance's stored values, then the session
      // INPUT table; at each step an empty string counts as absent. A value found in INPUT is
      // removed from that table and copied into stored_input. Example: with no request parameter
      // and INPUT holding id=42, the first call moves 42 into stored_input and returns it, and a
      // second call returns 42 from stored_input.
      Hashtable input = (Hashtable)session.getAttribute("INPUT");
      
      /*--- first attempt to get value from http request ---*/
      if(req.getParameter(key) != null &&
            req.getParameter(key).length() > 0){

         JLinkAudit.audit("jlink.JLinkServletEventAdaptor", 
            "---> Returning Request: " + key + "=" + req.getParameter(key) + ";");
         
         return req.getParameter(key);
      }else if (stored_input.get(key) != null &&
            ((String)stored_input.get(key)).length() > 0){
         /*--- then check if the value was previously requested and stored ---*/
         
         JLinkAudit.audit("jlink.JLinkServletEventAdaptor", 
            "---> Returning Stored: " + key + "=" + (String)stored_input.get(key) + ";");
         
         return (String)stored_input.get(key);
      }else if (input.get(key) != null &&
            ((String)input.get(key)).length() > 0){
         /*--- then read the value from the input hashtable and removing it afterward ---*/
         
         String value = (String)input.remove(key);
         
         JLinkAudit.audit("jlink.JLinkServletEventAdaptor", 
            "---> Returning Session: " + key + "=" + value + ";");
         
         stored_input.put(key, value);
         
         return (String) value;

      } 
      /*--- if all else fails return blank value ---*/
      return "";

   }
   
   /**
    * Builds a new Affiliate on each call from the AFFILIATE_INFO map of the session given to
    * setSession.
    */
   protected Affiliate getAffiliate(){
      Map AFFILIATE_INFO = (Map) session.getAttribute("AFFILIATE_INFO");
      Affiliate affiliate = new Affiliate( AFFILIATE_INFO );
      
      return affiliate;
   }
   
   /**
    * Reads INPUT through the JLink session set by setSession, not through the HttpSession that get
    * receives as an argument.
    */
   protected Map getParameters(){
      return (Map)session.getAttribute("INPUT");
   }
   
   /**
    * @see JLinkServletEvent#getContext()
    */
   public String getContext(){
      return this.context;
   }
   
   /**
    * @see JLinkServletEvent#getInitParameter(String)
    */
   public String getInitParameter(String name){  
      // Requires setConfig to have been called first, or the config field is null.
      return this.config.getInitParameter(name);
   }
   
   /**
    * @see JLinkServletEvent#setContext(String)
    */
   public void setContext(String context){
      this.context = context;
   }
   
   /**
    * @see JLinkServletEvent#setConfig(ServletConfig)
    */
   public void setConfig(ServletConfig config){
      this.config = config;
   }
}
