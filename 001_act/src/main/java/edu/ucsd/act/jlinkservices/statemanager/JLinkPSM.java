/*
 * Keeps a string name/value table of state tied to a cookie and an HTTP session, leaving loading,
 * saving and security details to subclasses. The cookie constructor fills the table through read
 * and the subclass's loadData, then makes sure the session carries security info. putValue and
 * removeValue mark the table as changed, and read clears that mark. Security info is shared
 * through the session attribute "SECURITY_INFO", so every instance built on the same session sees
 * the same table.
 */
package edu.ucsd.act.jlinkservices.statemanager;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkPerlStateManager;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

public abstract class JLinkPSM extends JLinkPerlStateManager 
{

  
  public abstract Hashtable<String,String> loadData() throws IOException;
  public abstract void save() throws IOException;
  public abstract void write() throws Exception;
  public abstract void createStub() throws Exception;
  public abstract Hashtable buildSecurityInfo();
  public abstract String getUserId();
  public abstract String getPassword();
  public abstract int getJavaAccessLevelFromPerl();
  public abstract String getSessionKey();
  public abstract String getCookieName();

  /**
   * Set by putValue and removeValue and reset by read, so it shows whether edits were made since
   * the last load.
   */
  public boolean             changedState  = false;
  /**
   * Read replaces this whole table with loadData's result rather than merging into it.
   */
  public Hashtable<String,String>  sptwad        = new Hashtable<String,String>();
  public String              cookie        = "";
  public String              login_type    = "";
  public HttpSession         session       = null;

    
  public JLinkPSM ( HttpSession session, String cookie )
  {
      this.cookie   = cookie;
      this.session  = session;
    
      JLinkAudit.audit("jlink.JLinkPSM", "JLinkPerlStateManager constructor ( String Cookie ) executing..."); 
      
      try 
      {
          // Any exception here, even one thrown by a subclass's loadData, is swallowed, so the
          // object still starts with an empty table.
          read();
          JLinkAudit.audit("jlink.JLinkPSM", "JLinkPerlStateManager constructor ( String Cookie ) file read!");
      }
      catch (Exception e) 
      {
          sptwad = new Hashtable<String,String>();
      }

      JLinkAudit.audit("jlink.JLinkPSM", "JLinkPerlStateManager constructor ( String Cookie ) completed!");
  
      // Fill security info for jLink if does not exists
      if( getSecurityInfo() == null )
      {
          JLinkAudit.audit("jlink.JLinkPSM", "JLinkPerlStateManager no jLink Security Info");
          // Security info is built only when the session lacks it, so it is made once and then
          // shared.
          Hashtable security_info = buildSecurityInfo();
          
          // A null result leaves the attribute unset, so the next instance on this session tries
          // building it again.
          if ( security_info != null )
          {
              JLinkAudit.audit("jlink.JLinkPSM", "JLinkPerlStateManager Security Info Built setting it to session");
              putSecurityInfo( security_info );
          }
      }
      JLinkAudit.audit("jlink.JLinkPSM", "JLinkPerlStateManager (HttpSession, String) constructor DONE!!");
  }
  
  
  /**
   * This constructor neither loads state nor touches security info, so the table starts empty.
   */
  public JLinkPSM ( HttpSession session ) 
  {
      this.session  = session;
      cookie        = createCookie();
  }

  
  public void putValue( String name, String value ) 
  {
      changedState = true;
      sptwad.put(name, value);
  }

  
  public void removeValue( String name ) 
  {
      changedState = true;
      sptwad.remove(name);
  }

  
  public String getValue( String name ) 
  {
      return sptwad.get(name);
  }

  
  public String getCookieValue() 
  {
      return cookie;
  }

  
  public String getTime() 
  {
      String currentTime = "" + (new Date()).getTime();
      // Drops the last three digits of the millisecond count, giving whole seconds: 12345678
      // becomes "12345".
      currentTime        = currentTime.substring(0, currentTime.length() - 3);
      return currentTime;
  }

  
  public void read() throws Exception 
  {
      changedState = false;
      sptwad       = loadData();
  }

  
  public String listProperties() 
  {
      String list = "";
      Enumeration pr = sptwad.keys();
      while (pr.hasMoreElements()) 
      {
          String key = (String) pr.nextElement();
          // Rows are joined with HTML breaks, in the Hashtable's enumeration order, which is not
          // sorted.
          list = list + key + " = " + sptwad.get(key) + "<br>";
      }
      return list;
  }


  public Hashtable getSecurityInfo()
  {
    if( null != session ) 
    {
        // Anything stored under this name that is not a Hashtable makes this cast throw
        // ClassCastException.
        return (Hashtable) session.getAttribute( "SECURITY_INFO" );
    }
      
    return null;
  }
  
  
  public void putSecurityInfo( Hashtable security_info )
  {
    // A null table is ignored, so existing security info is never cleared through this method.
    if( null != security_info )
    {
        JLinkAudit.audit("jlink.JLinkPSM", "JLinkPerlStateManager.putSecurityInfo( Hashtable ) session is being set!"); 
        session.setAttribute( "SECURITY_INFO" , security_info);
    }
  }
 
}
