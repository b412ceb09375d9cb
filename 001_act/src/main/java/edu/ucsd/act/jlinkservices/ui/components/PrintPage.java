/*
 * Emits a script that defines printWindow, which calls window.print only when the integer part of
 * navigator.appVersion is at least 4. An image link follows that runs the script, and the
 * imagename parameter supplies the image source.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * This is the java code for PrintPage user interface component.
 */

public class PrintPage extends JLinkContentAdaptor
{

  //*******************************************************************************
  // * This returns the HTML of the custom user interface component
  //*******************************************************************************
  public String getHtml() throws Exception
  {
      try
      {
          String content;

          content = "<SCRIPT LANGUAGE=\"JavaScript\">\n"
                  +"<!-- Begin\n"
                  +"function printWindow() {\n"
                  +"browserVersion = parseInt(navigator.appVersion);\n"
                  +"if (browserVersion >= 4) window.print();\n"
                  +"}\n"
                  +"//  End -->\n"
                  +"</script>\n"
                  +"<a href=\"javascript:printWindow()\"><img vspace=\"3\" border=\"0\" src=\""
                  +getParameter("imagename") +"\"></a>\n";

          return content;

      }
      catch (Exception e)
      {
          // Failures are rethrown with this component's toString prefixed to show where they came
          // from.
          throw new Exception("ERROR " + toString() + ", getHtml(): " + e.toString());
      }
  }
}
