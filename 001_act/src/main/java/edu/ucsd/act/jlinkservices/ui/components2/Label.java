package edu.ucsd.act.jlinkservices.ui.components2;

import edu.ucsd.act.jlinkservices.BlinkGlossaryService;

import java.io.PrintWriter;
import java.util.HashMap;

/**
 *  A UI component to write a block of text.
 */
public class Label extends edu.ucsd.act.jlinkservices.ui.components2.Text
{
  /**
   *  Default constructor
   */
  public Label()
  {}

  /**
   *  Write the label text to the web page
   *
   *  @param out java.io.PrintWriter The place to write the output to.
   */
  public void writeContent(PrintWriter out) throws Exception
  {
    // When the value contains a listed tag, this message replaces the whole output, including any
    // anchor.
    if(!validateTags(getProperty("value")))  {                                              // See if we have any disallowed HTML tags
      out.print("NO HTML TAGS IN A LABEL COMPONENT, SEE DOCUMENTATION!");                   // Explain to the developer they have made a bad mistake!
      return;
    }
    HashMap attributes = new HashMap();     // Use the same property name as Link
    attributes.put("link", "href");     // Use the same property name as Link
    attributes.put("onClick", "onClick");
    boolean anchored = false;
    // glossaryTerm takes precedence. When it is set, the link and onClick properties are ignored.
    if(propExists("link") || propExists("onClick") || propExists("glossaryTerm"))             // If it is a link then lets write out the anchor tag
    {
      out.print("<a");
      if(propExists("glossaryTerm")) {                                                      //Direct call to the glossary
        String directGlossaryURL = BlinkGlossaryService.getURL(getPropString("glossaryTerm"));
        // When no glossary URL is found, a bare anchor is still opened and closed around the text.
        if(directGlossaryURL != null)
          out.print(" onclick=\"openBlinkGlossaryWindow('" + directGlossaryURL + "');\"");
      }
      else  {
        out.print(getTagAttr(attributes, "link"));    // Insert the dynamic attribute
        out.print(getTagAttr(attributes, "onClick"));    // Insert the dynamic attribute
      }
      out.print(">");
      anchored = true;                  // We have added an anchor to this
    }
    super.writeContent(out);                          // Let Text write out the label
    if(anchored)  {
      out.print("</a>");              // Wrap up the label if it is an anchor tag
    }
  }

  /**
   * The check is a case-insensitive substring match, so "<p" also catches "<pre". Tags not listed,
   * such as "<b>", pass. A null value passes.
   */
  private boolean validateTags(String text)  {
    if(text == null) return true;
    String s = text.toLowerCase();
    if(s.indexOf("<font") != -1)  return false;
    if(s.indexOf("<p") != -1)     return false;
    if(s.indexOf("<style") != -1) return false;
    if(s.indexOf("<span") != -1)  return false;
    if(s.indexOf("<a href") != -1)return false;
    if(s.indexOf("<br") != -1)    return false;
    return true;
  }
}
