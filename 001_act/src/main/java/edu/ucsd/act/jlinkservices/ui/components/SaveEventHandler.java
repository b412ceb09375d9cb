package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * This is the java code for SaveEventHandler user interface component.
 */

public class SaveEventHandler extends JLinkContentAdaptor
{

  //*******************************************************************************
  // * This returns the HTML of the custom user interface component
  //*******************************************************************************
  public String getHtml() throws Exception
  {
    // Renders nothing and always returns an empty string.
    String rtn = "";
    return rtn ;
  }
}
