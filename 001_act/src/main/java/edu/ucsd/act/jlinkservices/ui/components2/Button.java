package edu.ucsd.act.jlinkservices.ui.components2;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 *  A UI component to create a form button element.
 */
public class Button extends edu.ucsd.act.jlinkservices.ui.components2.UIComponentTemplateHelper
{
  /**
   *  Default constructor
   */
  public Button()
  {}

  /**
   *  Write button to the output writer
   */
  public void writeContent(PrintWriter out) throws Exception
  {
    // The onclick script is built in this order: the caller's onClick, then setEvent, then submit.
    // Custom script therefore runs before the event field is set and the form is sent. Property
    // scripts end up inside a double-quoted attribute, so they must use single quotes.
    String onclickScript = "";                                                              // Holds onclick script
    String onmouseoverScript = "";                                                          // Holds onmouseover script
    if(propExists("onClick"))                                                               // Handle the onClick event
      onclickScript += getPropString("onClick") + ";";
    if(propExists("onMouseOver"))                                                           // Handle the onMouseOver event
      onmouseoverScript += getPropString("onMouseOver") + ";";
    // This expects a setEvent function defined on the page.
    if(propExists("event"))                                                                 // Handle the event attribute
      onclickScript += "setEvent('" + getPropString("event") + "');";                    // Transfer to hidden event field
    // Submit is always appended, so image buttons and plain buttons both submit the form when
    // clicked.
    onclickScript += "this.form.submit();";                                             // Submit form

    // Keys are property names and values are the HTML attribute names they are written as.
    Map control = new HashMap();                                                            // General HTML control mapping
    control.put("style", "style");                                                          // Standard style definition
    control.put("class", "class");                                                          // Standard class definition
    control.put("tabindex", "tabindex");                                                    // Standard tabindex definition

    // Precedence is image, then submit, then a plain button. An image property wins even when
    // submit is also set.
    if(propExists("image"))                                                                 // Is this an image button?
    {
      Map image = new HashMap(control);                                                     // Add image-specific tags to the map
      image.put("image", "src");                                                            // Image source
      image.put("label", "title");                                                          // label goes to the title tag

      // An image input submits by default. Returning false stops that, so the scripted submit
      // above does not send the form twice.
      onclickScript += "return false;";                                                     // Prevent image from defaulting

      out.print("<input type=\"image\" ");                                                  // Start the tag
      out.print(getTagAttr(control, "style"));                                              // Write the style
      out.print(getTagAttr(control, "class"));                                              // Write the class
      out.print(getTagAttr(control, "tabindex"));                                           // Write the tabindex
      out.print(getTagAttr(image, "image"));                                                // Write the image tag
      out.print(getTagAttr(image, "title"));                                                // Alt text should be the same as the title text
      out.print(" onclick=\"" + onclickScript + "\"");                                      // Handle the client-side event(s)
      out.print(">");                                                                       // Close the input tag
    }
    else if(propExists("submit"))                                                           // Is this a submit button?
    {
      // This branch never writes onclickScript, so the onClick and event properties have no effect
      // on submit buttons. The native submit sends the form.
      Map submit = new HashMap(control);                                                    // Add submit-specific tags to the map
      submit.put("label", "value");                                                         // Submit value and tag value are the same

      out.print("<input");                                                                  // Start the tag
      out.print(" type=");                                                                  // Attach type
      out.print("\"submit\"");                                                              // Determine a submit button
      out.print(getTagAttr(submit, "label"));                                               // Label the tag with the label tag
      out.print(getTagAttr(submit, "style"));                                               // Write the style
      out.print(getTagAttr(submit, "class"));                                               // Write the class
      out.print(getTagAttr(submit, "tabindex"));                                            // Write the tabindex
      // The onmouseover attribute is written even when no onMouseOver property exists, and then it
      // is empty.
      out.print(" onmouseover=\"" + onmouseoverScript + "\"");                              // Handle the client-side event(s)
      out.print(">");                                                                       // Close the input tag
    }
    else                                                                                    // This is a standard button tag
    {
      // A plain button has no default action, so the appended this.form.submit() is what sends the
      // form.
      Map button = new HashMap(control);                                                    // Add button-specific tags to the map
      button.put("label", "value");                                                         // Button value and tag value are the same

      out.print("<input");                                                                  // Start the tag
      out.print(" type=");                                                                  // Attach type
      out.print("\"button\"");                                                              // Determine a button
      out.print(getTagAttr(button, "label"));                                                 // Get the label
      out.print(getTagAttr(button, "style"));                                               // Write the style
      out.print(getTagAttr(button, "class"));                                               // Write the class
      out.print(getTagAttr(button, "tabindex"));                                            // Write the tabindex
      out.print(" onclick=\"" + onclickScript + "\"");                                   // Handle the client-side event(s)
      out.print(">");                                                                       // Close the input tag
    }
  }
}
