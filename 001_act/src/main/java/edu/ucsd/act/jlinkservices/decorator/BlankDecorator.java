package edu.ucsd.act.jlinkservices.decorator;

import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;

import java.io.PrintWriter;

/**
 * Decorator for blank web pages which do not use a sidebar, top bar, footer, etc. Only supported
 * feature is the conditional left side column which can be set to a particular width and color.
 */
public class BlankDecorator extends JLinkDecoratorAdaptor {

  /**
   * Implementation method from JLinkDecoratorAdaptor. Writes the HTML to decorate the web page
   * before parsing the HTML content. This inludes a table for a spacer column, etc.
   *
   * @param out
   *          PrintWriter object used to write HTML to the browser
   */
  @Override
  public void openContainer(PrintWriter out) {
    // The capacity is only an initial size, and the buffer grows if the output is longer.
    StringBuffer buffer = new StringBuffer(244);
    boolean spacer_column = true;
    String spacer_width = "10%", spacer_bgcolor = "";

    // Only the exact values "false" or "off" turn the column off. Any other non-empty value keeps
    // the default of on.
    if (propertySet("spacer-column")) {
      if (getStringValue("spacer-column").equals("false")
          || getStringValue("spacer-column").equals("off"))
        spacer_column = false;
    }

    if (propertySet("spacer-width")) {
      spacer_width = getStringValue("spacer-width");
    }

    if (propertySet("spacer-bgcolor")) {
      // The leading space lets this attribute follow the width attribute directly. When unset it
      // stays empty and no bgcolor is written.
      spacer_bgcolor = " bgcolor=\"" + getStringValue("spacer-bgcolor") + "\"";
    }

    buffer.append("<!DOCTYPE HTML PUBLIC \"-//IETF//DTD HTML 3.2//EN\">\n");
    buffer.append("<html>\n");
    buffer.append("<head>\n");
    buffer.append("<title>Document Title</title>\n");
    buffer.append("<meta name=\"Generator\" content=\"HTMLed32 Version 2.0a\">\n");
    buffer.append("<meta name=\"Author\" content=\"Unknown\">\n");
    buffer.append("</head>\n");
    buffer.append("<body " + handlers + ">\n");
    buffer.append("<script type=\"text/javascript\" language=\"JavaScript\">\n");
    buffer.append("<!-- Hide code from old browsers\n");
    // The script is appended verbatim and "//-->" follows immediately, so script that does not end
    // with a newline runs into the closing marker.
    buffer.append(this.javascript);
    buffer.append("//-->\n");
    buffer.append("</script>\n");
    buffer.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\">\n");
    buffer.append("<tr>\n");

    if (spacer_column) {
      buffer.append("<!-- spacer column on -->\n");
      buffer.append(
          "<td width=\"" + spacer_width + "\"" + spacer_bgcolor + ">&nbsp;</td>\n");
      buffer.append("<!-- end of spacer column -->\n");
    } else {
      buffer.append("<!-- spacer column explicitly turned off -->\n");
    }

    // This cell and its table stay open, and closeContainer closes them after the page content.
    buffer.append("<td>\n");
    buffer.append("<!-- *** START CONTENT AREA *** -->\n");
    buffer.append("<!-- *** START CONTENT AREA *** -->\n");
    buffer.append("<!-- *** START CONTENT AREA *** -->\n\n");
    out.println(buffer.toString());
  }

  /**
   * Implementation method from JLinkDecoratorAdaptor. Writes the HTML to end the decorated web page
   * after the HTML content. This inludes the close of the content table and document.
   *
   * @param out
   *          PrintWriter object used to write HTML to the browser
   */
  @Override
  public void closeContainer(PrintWriter out) {
    StringBuffer buffer = new StringBuffer(128);
    buffer.append("<!-- *** END CONTENT AREA *** -->\n");
    buffer.append("<!-- *** END CONTENT AREA *** -->\n");
    buffer.append("<!-- *** END CONTENT AREA *** -->\n");
    buffer.append("</td>\n");
    buffer.append("</tr>\n");
    buffer.append("</table>\n");
    buffer.append("</body>\n");
    buffer.append("</html>\n");
    out.println(buffer.toString());
  }

  /**
   * Checks if a particular property was set.
   *
   * @param prop
   *          the property to check
   * @return returns a true if the property was set
   */
  private boolean propertySet(String prop) {
    // An empty string counts as unset. A non-String property value would throw ClassCastException.
    if (getProperty(prop) != null && ((String) getProperty(prop)).length() > 0)
      return true;
    return false;
  }

  /**
   * Gets the string value of a property.
   *
   * @param prop
   *          the property to check
   * @return String for the property, or empty string if not set
   */
  private String getStringValue(String prop) {
    // Returning "" rather than null lets callers call equals on the result without a null check.
    if (getProperty(prop) != null && ((String) getProperty(prop)).length() > 0)
      return (String) getProperty(prop);
    return "";
  }

  /**
   * Dummy method to signify an extension or its features
   */
  public String extraMethod() {
    return "GenericDecorator Extra Method ...";
  }
}
