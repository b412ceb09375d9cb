/*
 * Renders the UI described by an XML file into HTML, with properties given directly, taken from a
 * BusinessObject, or left unset. getHtml writes to the content's "outstream" when one is set, or
 * else to a writer from JLinkUIPrintWriter.getInstance(), and returns that writer's toString().
 */
package edu.ucsd.act.jlinkservices.ui;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContentAdaptor;

import java.io.PrintWriter;
import java.util.Hashtable;

public class JLinkContentGeneric extends JLinkContentAdaptor 
{
  //---- XML file containg the UI objects
  private String xmlfile = null;
  
  public  JLinkContentGeneric(String xmlfile, Hashtable properties)
  {
    this.xmlfile = xmlfile;
    setProperties(properties);
  }

  public JLinkContentGeneric(String xmlfile, BusinessObject dbo)
  {
    this.xmlfile = xmlfile;
    setProperties(dbo.getProperties());
  }
  
  public  JLinkContentGeneric(String xmlfile)
  {
    this.xmlfile = xmlfile;
  }

  public  String getHtml() throws Exception
  {
    PrintWriter out = getOutStream();
    if(out == null)
    {
      out = JLinkUIPrintWriter.getInstance(); 
    }
    try 
    {
      JLinkUIFactory.display(out, xmlfile, this) ;
    }
    catch (Exception e)
    {
      JLinkAudit.audit("jlink.Content",e);      
      // The failure is audited under "jlink.Content" and then rethrown as a plain Exception whose
      // message holds this object's toString and the cause's text; the original exception is not
      // chained as the cause.
      throw new Exception("ERROR " + toString() + ", getHtml(): "  + e.toString()) ;
    }
    return out.toString();
  }  
}
