/*
 * Base class for content producers that keep their settings in one lazily created Hashtable. The
 * table is filled by the setters or copied from the current session's "JLINKUI" map, and that
 * session is found through the JNDI context's session id. The string getters cast stored values to
 * String, while the boolean-flag overloads return them as objects.
 */
package edu.ucsd.act.jlink;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public abstract class JLinkContentAdaptor implements JLinkContent, JLinkUIManager
{

  private Hashtable properties = null;

  abstract public String getHtml() throws Exception;

  public JLinkHttpSession getSession()
  {
    try
    {
      // Any failure during the lookup, including a missing context, yields null rather than an
      // exception.
      return JLinkHttpSessionManager.getSession(JLinkJndi.getContext(true).getContextSessionId());
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public void loadSessionParameters()
  {
    HashMap parms = null;
    JLinkHttpSession session = getSession();
    if (session == null) return;
    // Entries are copied one by one, so a key already in properties is overwritten by the
    // session's value.
    parms = (HashMap) session.getValue("JLINKUI");
    if (parms == null) return;
    if (this.properties == null)
    {
      this.properties = new Hashtable();
    }
    Iterator keys = parms.keySet().iterator();
    while (keys.hasNext())
    {
      String key = (String) keys.next();
      properties.put(key, parms.get(key));
    }
  }

  private String tagFilter(String content)
  {
    return content;
  }

  public void setParameter(String name, Object value)
  {
    if (this.properties == null)
    {
      this.properties = new Hashtable();
    }
    // Null values are dropped because Hashtable rejects null; any earlier value for the name
    // stays.
    if (value != null)
    {
      properties.put(name, value);
    }
  }

  public void setParameter(String name, String value)
  {
    if (this.properties == null)
    {
      this.properties = new Hashtable();
    }
    if (value != null)
    {
      properties.put(name, value);
    }
  }

  public String getParameter(String name)
  {
    return tagFilter((String) properties.get(name));
  }

  public Object getParameter(String name, boolean isobject)
  {
    return properties.get(name);
  }

  public PrintWriter getOutStream()
  {
    // Expects a PrintWriter stored under "outstream" and returns null when that key is absent.
    return (PrintWriter) properties.get("outstream");
  }

  public String getProperty(String name)
  {
    return this.getParameter(name);
  }

  public Object getProperty(String name, boolean isobject)
  {
    return properties.get(name);
  }

  public void setProperties(Hashtable prop)
  {
    // Stores the given table itself, not a copy, so later setters write into the caller's
    // Hashtable; passing null makes the next setter create a fresh one.
    this.properties = prop;
  }

  public void setProperty(String name, String value)
  {
    if (this.properties == null)
    {
      this.properties = new Hashtable();
    }
    if (value != null)
    {
      properties.put(name, value);
    }
  }

  public Hashtable getProperties()
  {
    return this.properties;
  }
}
