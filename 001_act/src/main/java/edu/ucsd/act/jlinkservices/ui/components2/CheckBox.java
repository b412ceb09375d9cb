package edu.ucsd.act.jlinkservices.ui.components2;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 *  A UI component for the web interface. This components allows a checkbox to be printed to the screen.
 */
public class CheckBox extends edu.ucsd.act.jlinkservices.ui.components2.UIComponentTemplateHelper
{
  /**
   *  Default constructor
   */
  public CheckBox()
  {}

  /*
   *  Method which writes out the HTML from the supplied information.
   *  @param out java.io.PrintWriter The place that I should write the output to.
   *  @throws Exception If any problems are related while generating the content.
   */
  public void writeContent(PrintWriter out) throws Exception
  {
    // Keys are property names and values are attribute names. The onClick property is written as
    // the lowercase onclick attribute.
    Map checkbox = new HashMap();                                                           // Holds the checkbox attributes
    checkbox.put("name", "name");                                                           // I.E. screen name
    checkbox.put("value", "value");                                                         // Value of checkbox
    checkbox.put("style", "style");                                                         // Class name for style specification
    checkbox.put("class", "class");                                                         // The class of the checkbox
    checkbox.put("onClick", "onclick");                                                     // The client-side event for when we are clicked
    checkbox.put("tabindex", "tabindex");                                                   // The tabindex of the checkbox

    // Only the exact, case-sensitive value "left" puts the label first. Any other value puts it
    // after the box. This test and the one below are complementary, so an existing label is
    // written exactly once.
    if(propExists("label") && getPropString("labelPosition").equals("left"))                  // See if we want to put the label to the left
      writeLabel(out);                                                                        // Write the label

    out.print("<input type=\"checkbox\"");                                                  // Write the startup to the checkbox
    out.print(getTagAttr(checkbox, "name"));                                                // Handle the name attribute
    out.print(getTagAttr(checkbox, "value"));                                               // Handle the value attribute
    out.print(getTagAttr(checkbox, "style"));                                               // Handle the style attribute
    out.print(getTagAttr(checkbox, "class"));                                               // Handle the class attribute
    out.print(getTagAttr(checkbox, "onClick"));                                             // Handle the onClick event
    out.print(getTagAttr(checkbox, "tabindex"));                                            // Handle the tabindex

    // Only the exact string "true" sets the flag. "TRUE" or "yes" leave the box unchecked.
    if(getPropString("checked").equals("true"))                                            // Add the checked flag
      out.print(" checked");                                                                  // The checked attribute
    if(getPropString("disabled").equals("true"))                                           // Add the disabled flag
      out.print(" disabled");                                                                 // The disabled attribute

    out.print(">");                                                                         // End tag

    if(propExists("label") && !getPropString("labelPosition").equals("left"))                 // See if we want to put the label to the right
      writeLabel(out);                                                                        // Write the label
  }

  /**
   *  Write the label to the web page
   *
   *  @param out java.io.PrintWriter The place that I should write the output to.
   */
  private void writeLabel(PrintWriter out)
  {
    // The label takes its class and style from labelClass and labelStyle, separate from the
    // checkbox's own class and style.
    Map label = new HashMap();                                                              // Holds the label attributes
    label.put("labelClass", "class");                                                       // The class of the label
    label.put("labelStyle", "style");                                                       // The style of the label

    // A span is not tied to the input, so clicking the label text does not toggle the box.
    out.print("<span");                                                                     // Write the startup to the label
    out.print(getTagAttr(label, "labelClass"));                                             // Write the class of the label
    out.print(getTagAttr(label, "labelStyle"));                                             // Write the style of the label
    out.print(">");                                                                         // End the label startup tag

    // The label text is written as-is, so any markup in it is rendered.
    out.print(getPropString("label"));                                                       // Write the label out

    out.print("</span>");                                                                   // Write the span-end tag
  }
}
