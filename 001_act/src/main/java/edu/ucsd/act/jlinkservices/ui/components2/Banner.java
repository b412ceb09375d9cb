package edu.ucsd.act.jlinkservices.ui.components2;

import java.io.PrintWriter;

/**
 *  A banner (subhead) display component
 */
public class Banner extends edu.ucsd.act.jlinkservices.ui.components2.Text
{
  /**
   *  Default constructor
   */
  public Banner()
  {}

  /**
   *  Write the banner
   */
  public void writeContent(PrintWriter out) throws Exception
  {
    // The closing tag comes after the super call so the Text output lands inside the subhead
    // paragraph.
    out.print("<p class=\"subhead\">");
    super.writeContent(out);
    out.print("</p>");
  }
}
