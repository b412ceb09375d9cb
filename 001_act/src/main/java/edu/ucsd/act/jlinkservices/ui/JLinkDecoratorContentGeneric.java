/*
 * Renders an XML-described UI for use inside a decorator, passing true as the extra display flag.
 * When an "outstream" was supplied, as the decorator always does, the HTML goes straight to that
 * stream and getHtml returns an empty string.
 */
package edu.ucsd.act.jlinkservices.ui;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkContentAdaptor;

import java.io.PrintWriter;
import java.util.Hashtable;

public class JLinkDecoratorContentGeneric extends JLinkContentAdaptor 
{
  //---- XML file containg the UI objects
  private String xmlfile = null;
  
  public  JLinkDecoratorContentGeneric(String xmlfile, Hashtable properties)
  {
    this.xmlfile = xmlfile;
    setProperties(properties);
  }

  public JLinkDecoratorContentGeneric(String xmlfile, BusinessObject dbo)
  {
    this.xmlfile = xmlfile;
    setProperties(dbo.getProperties());
  }
  
  public  JLinkDecoratorContentGeneric(String xmlfile)
  {
    this.xmlfile = xmlfile;
  }

  public  String getHtml() throws Exception
  {
    PrintWriter out = getOutStream();
    boolean useout  = false;
    if(out == null)
    {
      useout = true;
      out    = JLinkUIPrintWriter.getInstance(); 
    }
    try
    {
      JLinkUIFactory.display(out, xmlfile, this, true) ;
      // useout is true only when this method created its own writer, so only then does the caller
      // need the text back; otherwise returning it would print it a second time.
      if(!useout)
         return "";
      return out.toString();
    }
    catch(Exception e)
    {
      // Unlike JLinkContentGeneric, the failure is not audited before it is rethrown.
      throw new Exception("ERROR " + toString() + ", getHtml(): "  + e.toString()) ;
    }
  }  
}
