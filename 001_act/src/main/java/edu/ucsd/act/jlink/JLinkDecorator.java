/*
 * Contract for page decorators that wrap output in an opening and a closing container, hold links,
 * event handlers and script, and keep named properties.
 */
package edu.ucsd.act.jlink;

import java.io.PrintWriter;

public interface JLinkDecorator 
{
  public void openContainer(PrintWriter out);  
  public void closeContainer(PrintWriter out);
  
  public void addLink(JLinkHref href);
  public JLinkHref getLink(String name);
  
  /**
   * Takes a single "event=action" string, as opposed to the two-argument form.
   */
  public void addHandler(String handler);
  public void addHandler(String eventname,String action);
  public void removeHandler(String eventname);  
  public void clearHandlers();

  public void addJS(String js);
  
  public String getName(); 
  public void   addDefaultLinks();
  
  public void   setProperty(String name, Object obj);
  public Object getProperty(String name);
  public Object getProperty(String name, boolean isobject);
  public void   removeProperty(String name);
}
