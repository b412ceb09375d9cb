package edu.ucsd.act.jlink;

import java.io.PrintWriter;

/**
 * Presentation objects are built without arguments, configured through named parameters, then
 * asked for getHtml.
 */
public interface JLinkPresentation extends JLinkContent
{

  /**
   * returns the html representation
   *
   * The exception decribes any error produced during the build
   */
  public String getHtml() throws Exception;


  /**
   * The JLink presentation library get created without arguments.
   * Set Parameter can be used to configure any needed properties.
   */
  public void setParameter( String name, String value );

  public void setParameter( String name, Object value );

  public String getParameter( String name );

  /**
   * With object_type true the stored object comes back as is, whatever its type.
   */
  public Object getParameter( String name, boolean object_type );

  /**
   * set/getOutStream hold the writer the page output goes to.
   */
  public void setOutStream( PrintWriter out );

  public PrintWriter getOutStream();

  public void setSessionId( String sessionid );

  public String getSessionId();

  /**
   * isValid returns true if all the needed properties of the object
   *	are not null and/or valid. Error messages can be supplied through get/setParameter
   */
  public boolean isValid() throws Exception;

}
