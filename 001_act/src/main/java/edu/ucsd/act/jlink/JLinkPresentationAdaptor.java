/*
 * Implements the JLinkPresentation parameter methods over one public Hashtable, storing the output
 * writer under "outstream" and the session id under "sessionid" as ordinary entries, and isValid
 * returns true unless overridden.
 */
package edu.ucsd.act.jlink;

import java.io.PrintWriter;
import java.util.Hashtable;

public abstract class JLinkPresentationAdaptor implements JLinkPresentation
{

  public Hashtable properties = new Hashtable();

  /**
   * The JLink presentation library get created without arguments.
   * Set Parameter can be used to configure any needed properties.
   */
  public void setParameter( String name, String value )
  {
    // Hashtable rejects nulls, so a null name or value throws NullPointerException.
    properties.put(name,value);
  }
  public void setParameter( String name, Object value )
  {
    properties.put(name,value);
  }

  public String getParameter( String name )
  {
    // The cast throws ClassCastException for a non-String entry, such as the writer stored by
    // setOutStream, and an absent name gives null.
    return (String) properties.get(name);
  }
  public Object getParameter( String name, boolean object_type )
  {
    if( object_type )
      return properties.get(name);
    else
      return (String) properties.get(name);
  }

  public boolean isValid() throws Exception
  {
    return true;
  }

  public PrintWriter getOutStream()
  {
    return (PrintWriter) getParameter( "outstream", true );
  }
  public void setOutStream( PrintWriter out )
  {
    properties.put("outstream", out );
  }

  public void setSessionId( String sessionid )
  {
    properties.put("sessionid", sessionid );
  }
  public String getSessionId()
  {
    return getParameter("sessionid");
  }

}
