/*
 * Default decorator that writes no container itself. It keeps event handlers in a table and caches
 * them as one attribute string, collects script text, and stores properties in a lazily created
 * Hashtable. Construction writes an audit entry naming the JNDI context and the concrete class.
 */
package edu.ucsd.act.jlink;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class JLinkDecoratorAdaptor implements JLinkDecorator 
{
  private Hashtable properties=null;
	
  public String javascript = "";

  /**
   * Rebuilt from hh by addHandler and removeHandler; clearHandlers resets it directly.
   */
  public String handlers = "";
  public Hashtable hh = new Hashtable();
  
  public JLinkDecoratorAdaptor()
  {
    JLinkAudit.audit("decoratoraccess", " application: "+JLinkJndi.getContext()+
        " context used decorator: "+this.getClass().getName()); 
  }
  
  public void openContainer(PrintWriter out)  {}
  public void closeContainer(PrintWriter out) {}
  
  public void addLink(JLinkHref href) {}
  
  public JLinkHref getLink(String name) { return null; }
  
  public String getName()
  {
    // With Object's default toString, "pkg.MyDecorator@1b6d3586" gives "pkg.MyDecorator"; the
    // manager registers decorators under this name.
    return this.toString().substring(0,this.toString().indexOf("@"));
  }

  public void addHandler(String handler)
  {
    if( handler != null )
    {
      // The '=' must be neither first nor last, and only the first one splits: "onload=init()"
      // gives key "onload" and value "init()", while "=x" and "onload=" are ignored.
      if( handler.indexOf("=") > 0 && handler.indexOf("=")+1 < handler.length() )
      {
        String key = handler.substring(0,handler.indexOf("=")); 
        String val = handler.substring(handler.indexOf("=")+1,handler.length());
        addHandler(key,val);
      }
    }
  }

  public void removeHandler(String event) 
  {
    hh.remove(event);
    handlers = getHandlers();
  }
    
  public void addHandler(String event,String action) 
  {
    hh.put(event,action);
    handlers = getHandlers();
  }
  
  public void clearHandlers()
  {
    hh.clear();
    handlers = "";
  }
  
  private String getHandlers()
  {
    Enumeration h_list = hh.keys();
    String list_str = "";
    String key_str = "";
    while( h_list != null && h_list.hasMoreElements() )
    {
      key_str = (String)h_list.nextElement();
      // Each entry adds a leading space, as in " onload=init() onunload=done()". Entries follow
      // the table's enumeration order, not insertion order.
      list_str += " "+key_str+"="+(String)hh.get(key_str);
    }
    JLinkAudit.audit(new StringBuilder("JLinkDecoratorAdaptor.getHandlers() returning [").append(list_str).append("];").toString()); 
    return list_str;
  }
  
  public void addJS(String javascript)
  {
    String javascript1 = this.javascript;
    this.javascript = javascript1 + javascript;
  }
  
  public void addDefaultLinks() {}
  
  // Property Mgt functions
  public void setProperty(String name, Object value)
  {
    if ( this.properties == null )
      this.properties = new Hashtable();
    this.properties.put( name, value );
  }

  public Object getProperty( String name )
  {
    if ( this.properties != null )
      return this.properties.get( name );
    else
      return null;
  }

  public Object getProperty( String name, boolean object )
  {
    // A stored value that is not a String throws ClassCastException here; pass true to get it as
    // an object.
    if ( ! object )
      return (String)getProperty( name );
    else
    {
      if ( this.properties != null )
        return this.properties.get( name );
      else
        return null;
    }
  }

  public void removeProperty( String name )
  {
    if ( this.properties != null )
      this.properties.remove( name );
  }
}
