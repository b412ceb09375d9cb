package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * This is the java code for RadioButton user interface component.
 */

public class RadioButton extends JLinkContentAdaptor
{

  //*******************************************************************************
  // * This returns the HTML of the custom user interface component
  //*******************************************************************************
  public String getHtml() throws Exception
  {
    String rtn = "" ;
    try
    {

        // Every parameter is inserted verbatim. setradio sits inside the tag as an attribute, and
        // a missing parameter appears as "null" through string concatenation.
        rtn += "<input type=\"radio\" value= \"" + getParameter("controlname")+ "\"";
        rtn += "  name=\"" + getParameter("radioname") +"\" ";
        rtn += " " + getParameter("setradio") +">" + getParameter("radiotext")+"\n";
        return rtn;
    }
    catch (Exception e)
    {
        throw new Exception("ERROR " + toString() + ", getHtml(): " +e.toString());
    }
  }
}
