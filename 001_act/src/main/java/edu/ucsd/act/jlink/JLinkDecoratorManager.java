/*
 * Holds the current decorator for one HTTP session, along with a name-keyed registry of
 * decorators, a property table and a container on/off flag. Static getCurrent finds the session
 * from the JNDI context's session id. It keeps a single manager in that session under
 * "DECORATOR_MANAGER" and creates it on first use. The static enable, disable and
 * current-decorator helpers all go through this lookup.
 */
package edu.ucsd.act.jlink;

import java.util.Hashtable;

import javax.servlet.http.HttpSession;

public class JLinkDecoratorManager implements JLinkUIManager
{
  private JLinkDecorator decorator        = null;
  private Hashtable      decorators       = new Hashtable();
  private Hashtable      properties       = new Hashtable();
  private HttpSession    session          = null;
  private boolean        useContainer     = true;

  private static boolean DEBUG = false;
  private static void debugout( String pMessage )
  {
    if ( DEBUG == true )
      JLinkAudit.audit( "jlink.JLinkDecoratorManager", pMessage );
  }

  public JLinkDecoratorManager(HttpSession pSession)
  {
    this.session = pSession;
  }

  //Decorator Mgt functions
  public void addDecorator(JLinkDecorator decorator)
  {
    // Only the first decorator added becomes current; later ones are just registered, and a
    // decorator with the same name replaces the earlier entry.
    if (this.decorator == null)
    {
      this.decorator = decorator;
    }

    this.decorators.put(decorator.getName(), decorator);
  }

  public JLinkDecorator getDecorator()
  {
    // Set the link appropriately
    if ( session.getAttribute( "AUTHENTICATED" ) != null )
    {
      debugout( "JLinkDecoratorManager.getDecorator() is setting logout button on" );
      decorator.setProperty( "LOGOUT", "on" );
    }
    else
      decorator.removeProperty( "LOGOUT" );

    return (this.decorator);
  }

  public JLinkDecorator getDecorator(String decorator)
  {
    if (this.decorators.get(decorator) != null)
      return (JLinkDecorator)decorators.get(decorator);
    else
      return null;
  }

  public void useDecorator(JLinkDecorator decorator)
  {
    this.decorators.put(decorator.getName(), decorator);
    this.decorator = decorator;
  }

  public void useDecorator(String decorator)
  {
    // An unknown name leaves the current decorator unchanged.
    if (this.decorators.get(decorator) != null)
      this.decorator = (JLinkDecorator)this.decorators.get(decorator);
  }

  public String getSessionId()
  {
    return (session.getId());
  }

  public HttpSession getSession()
  {
    return (session);
  }

  public void setUseContainer( boolean yes )
  {
    useContainer = yes;
  }

  public boolean getUseContainer()
  {
    return useContainer;
  }

  // Property Mgt functions
  public String getProperty( String name )
  {
    return (String)this.properties.get( name );
  }

  public Object getProperty( String name, boolean isobject )
  {
    return this.properties.get( name );
  }

  public void setProperty( String name, String value )
  {
    properties.put( name, value );
  }

  public void setProperties( Hashtable prop )
  {
    this.properties = prop;
  }

  // Static helper functions
  public static JLinkDecoratorManager getCurrent()
  {
    try
    {
      JLinkContext     context = JLinkJndi.getContext( true );
      HttpSession      session = JLinkHttpSessionManager.getSession( context.getContextSessionId() );
      return (getCurrent( session ));
    }
    catch ( Exception e )
    {
      // Failures are printed, and null is returned to the caller.
      e.printStackTrace();
    }
    return null;
  }

  public static JLinkDecoratorManager getCurrent(HttpSession session)
  {
    JLinkDecoratorManager current = (JLinkDecoratorManager)session.getAttribute("DECORATOR_MANAGER");

    // Because the manager is created lazily and stored, repeated calls for one session share a
    // single manager and its state.
    if (current == null)
    {
      current = new JLinkDecoratorManager(session);
      session.setAttribute( "DECORATOR_MANAGER", current );
    }

    return (current);
  }

  public static void enableDecorator()
  {
    JLinkDecoratorManager current = JLinkDecoratorManager.getCurrent();
    current.setUseContainer( true );
  }

  public static void disableDecorator()
  {
    JLinkDecoratorManager current = JLinkDecoratorManager.getCurrent();
    current.setUseContainer( false );
  }

  public static JLinkDecorator getCurrentDecorator()
  {
    JLinkDecoratorManager current = JLinkDecoratorManager.getCurrent();
    return current.getDecorator();
  }
}
