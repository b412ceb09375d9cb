/*
 * In-memory HttpSession kept in a Hashtable, where most public reads and writes stamp the last
 * access time. Storing a JLinkPSManager through putValue or setAttribute also registers this
 * session with JLinkHttpSessionManager under that manager's cookie value. Any value that is not
 * Serializable is reported to the audit log. A separate "RESTATTRIBUTES" entry maps names to sets
 * of values, and the protected accessors read and write without touching the timestamp.
 */
package edu.ucsd.act.jlink;

import edu.ucsd.act.jlink.state.JLinkPSManager;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

public class JLinkHttpSession implements HttpSession
{
  private boolean isnew=true;
  private String sessionid=null;
  private Hashtable<String, Object> attributes = new Hashtable<String, Object>();
  private HttpSessionContext context=null;
  private ServletContext servletcontext=null;

  private long creationtime = 0;
  private long last_time_accessed = 0;
  
  /**
   * Set to true, so every debugout call writes an audit entry.
   */
  private static boolean DEBUG = true;
  private static void debugout( String message )
  {
    if ( DEBUG == true )
      JLinkAudit.audit("jlinksession", " JLinkHttpSession :" + message );
  }

  protected JLinkHttpSession( String sessionid )
  {
  	this.sessionid = sessionid;
  }
  
  public JLinkHttpSession(HttpSession session)
  {
  	sessionid = session.getId();
  }  

  private void updateTimeStamp()
  {
      last_time_accessed = System.currentTimeMillis();
  }

  public void setNew(boolean isnew)
  {
  	this.isnew = isnew;
  }

public void putValue(String name, Object value)
{
    // Registration comes before storage, so the cookie value is mapped to this session before the
    // attribute is stored.
    if ( value instanceof JLinkPSManager )
    {
       debugout(  "Adding PSM : " + ((JLinkPSManager)value).getCookieValue() );
       JLinkHttpSessionManager.setSidXSession( ((JLinkPSManager)value).getCookieValue(), this );
    }
    // A null value removes the name, since Hashtable cannot hold null.
    if (value == null) { attributes.remove(name); updateTimeStamp(); return; }
    attributes.put(name,value);
    updateTimeStamp();
    // Values that are not serializable are still stored; the audit entry only records the context,
    // the name and the value.
    if(!(value instanceof Serializable)) 
    {
       JLinkAudit.audit("jlink.JLinkHttpSessionSerializable","\nContext: "+JLinkJndi.getContext()+"\n"+
                    "Name: "+name+"\n"+"Object: "+value+"\n");
    }
  }

  public void removeValue(String name)
  {
   updateTimeStamp();
   attributes.remove(name);
  }

  public Object getValue(String name)
  {
    updateTimeStamp();
    return attributes.get(name);
  }

  public String[] getValueNames() 
  {
    updateTimeStamp();
    // Copies the current keys into an array, so later changes to the session do not alter the
    // returned names.
    Vector nm = new Vector();
    Enumeration en = getAttributeNames();
    while (en.hasMoreElements())
    {
       nm.addElement(en.nextElement());
    }
    String[] names = new String[nm.size()];
    for (int i = 0; i < nm.size(); i++) names[i]=(String)nm.elementAt(i);
    return names;
  }
  
  public void setAttribute(String name, Object value)
  {
      if ( value instanceof JLinkPSManager )
      {
         debugout(  "Adding PSM : " + ((JLinkPSManager)value).getCookieValue()  );
         JLinkHttpSessionManager.setSidXSession( ((JLinkPSManager)value).getCookieValue(), this );
      }
      updateTimeStamp();
      if (value == null) { attributes.remove(name); return; }
      attributes.put(name,value);
      if(!(value instanceof Serializable)) 
      {
      JLinkAudit.audit("jlink.JLinkHttpSessionSerializable","\nContext: "+JLinkJndi.getContext()+"\n"+
                    "Name: "+name+"\n"+"Object: "+value+"\n");
      }
  }
  public void setRestAttribute(String name, Object value)
    {
      updateTimeStamp();
      // Values for one name collect in a HashSet, so adding the same value twice keeps one copy.
      // The map and the sets are created on first use, and the map is stored as an ordinary
      // attribute, so getAttributeNames lists "RESTATTRIBUTES".
      HashMap restAtts=(HashMap)attributes.get("RESTATTRIBUTES");
      if(restAtts==null){
         restAtts=new HashMap();
         attributes.put("RESTATTRIBUTES",restAtts);
      }
      Collection c=(Collection)restAtts.get(name);
      if(c==null){
         c=new HashSet();
         restAtts.put(name,c);
      }
      c.add(value);
      if(!(value instanceof Serializable)) 
      {
      JLinkAudit.audit("jlink.JLinkHttpSessionSerializable","\nContext: "+JLinkJndi.getContext()+"\n"+
                    "Name: "+name+"\n"+"Object: "+value+"\n");
      }
  }
  public void removeAttribute(String name)
  {
      updateTimeStamp();
      attributes.remove(name);
  }
  public Object getAttribute(String name)
  {
      updateTimeStamp();
      return attributes.get(name);
  }
  public Object getRestAttribute(String name)
  {
      updateTimeStamp();
      HashMap restAtts=(HashMap)attributes.get("RESTATTRIBUTES");
      if(restAtts==null)return null;
      // Returns the whole collection for the name, or null if nothing was added.
      return restAtts.get(name);
  }
  public Enumeration getAttributeNames()
  {
    updateTimeStamp();
    return attributes.keys();
  }
  public HttpSessionContext getSessionContext()
  {
    updateTimeStamp();
    return context;
  }
  public ServletContext getServletContext()
  {
    updateTimeStamp();
    return servletcontext;
  }
  public long getCreationTime()
  {
    updateTimeStamp();
    return creationtime;
  }
  public String getId()
  {
    updateTimeStamp();
    return sessionid;
  }

  /**
   * The boolean only selects this overload; these accessors skip updateTimeStamp, so internal
   * checks do not count as access.
   */
  protected Object getValue(String name, boolean noupdate)
  {
    return attributes.get(name);
  }

  protected void putValue(String name, Object value, boolean noupdate)
  {
    // Unlike the public setters, this has no null handling, so a null value makes Hashtable throw
    // NullPointerException.
    attributes.put(name,value);
    if(!(value instanceof Serializable)) 
    {
       JLinkAudit.audit("jlink.JLinkHttpSessionSerializable","\nContext: "+JLinkJndi.getContext()+"\n"+
                    "Name: "+name+"\n"+"Object: "+value+"\n");
    }
  }

  protected boolean isAuthenticated()
  {
    // Uses the non-updating read, so checking login state leaves the access time alone.
    if (getValue("AUTHENTICATED",true)!=null) return true;
    else return false;
  }

  public long     getLastAccessedTime() { return last_time_accessed; }
  public void     setMaxInactiveInterval(int interval) {}
  public int      getMaxInactiveInterval() { return 0; }
  public boolean  isNew() { return isnew; }
  public void     invalidate()
    {
    	debugout( "session invalidate : " + sessionid );
    }
  
  /**
   * Returns the live table, so callers see the session contents and can change them directly.
   */
  public Hashtable getAllAttributes()
  {
    return attributes; 
  }
}
