package edu.ucsd.act.jlinkservices.ui.components2;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 *  User interface component for writing hidden text fields out on a page
 */
public class Hidden extends edu.ucsd.act.jlinkservices.ui.components2.UIComponentTemplateHelper
{
  /**
   *  Default constructor
   */
  public Hidden()
  {}

  /**
   *  Write the hidden field to the output writer.
   */
  public void writeContent(PrintWriter out) throws Exception
  {
    // Only name and value are written. Keys are property names and values are attribute names.
    Map hidden = new HashMap();                                                             // Holds the hidden tag attributes
    hidden.put("name", "name");                                                             // Put the name attribute
    hidden.put("value", "value");                                                           // Put the value attribute

    // This writes no id, style or class.
    out.print("<input type=\"hidden\"");                                                    // Start the tag
    out.print(getTagAttr(hidden, "name"));                                                  // Write the name
    out.print(getTagAttr(hidden, "value"));                                                 // Write the value
    out.print(">");                                                                         // End the tag
  }
}
