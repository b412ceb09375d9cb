/*
 * Builds the fixed StudentLink page frame that wraps a page's content: openContainer writes the
 * head, scripts, top navigation bar and left "Jump to" column, and closeContainer closes those
 * tables and adds the footer. Both menus are filled from two Vectors of JLinkHref, sideBarLinks
 * and whereLinks, and only entries whose getShow() is true are written. The title, stylesheet,
 * external script and logout path are set through setters and read when openContainer runs, so
 * they must be set before it is called. The "studentlink_display_logoff" property decides whether
 * the logout button and the reminder are shown.
 */
package edu.ucsd.act.jlinkservices.decorator;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;
import edu.ucsd.act.jlink.JLinkHref;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Example Decorator implementation Holds the header and footer to each decorated HTML page around
 * the htmlContent.
 */
public class BaseDecorator extends JLinkDecoratorAdaptor {

  /**
   * Stored without a leading slash because openContainer adds "/" in front of it when it builds
   * the logout link.
   */
  private String logOutUrl = "";
  private String title = "Welcome to StudentLink!";
  /**
   * An empty string means no stylesheet LINK tag is written. Because openContainer calls equals on
   * this field, it must not be set to null.
   */
  private String css = "";
  private String jscript = "";
  /**
   * Holds JLinkHref objects in display order for the "Jump to" column. Nothing in this class adds
   * to it, so other code in the same package must fill it. whereLinks does the same for the
   * drop-down menu.
   */
  Vector sideBarLinks = new Vector();
  Vector whereLinks = new Vector();
  /**
   * Used as the Home link and as the prefix of the help page.
   */
  String BaseUrl = "";
  String JavaBaseUrl = "";
  public static final int SIDEBAR = 0;
  public static final int TOPBAR = 1;
  public static final int OTHER = 3;

  /**
   * Constructor. Sets the default logout and base URLs.
   */
  public BaseDecorator() {
    try {
      // Points the logout button at the login servlet with a Logout event, passing the StudentLink
      // script as the url parameter.
      logOutUrl = "servlet/edu.ucsd.act.jlinkservices.authservice."
          + "JLinkLoginProcess?jlinkevent=Logout&url=/cgi-bin/studentlink.pl";
      String proxy_prefix = "";
      // The prefix is empty, so BaseUrl becomes "/cgi-bin/studentlink.pl/2/" and the help link
      // becomes "/cgi-bin/studentlink.pl/2/studentlink_help.html".
      BaseUrl = proxy_prefix + "/cgi-bin/studentlink.pl/2/";
      JavaBaseUrl = "/servlet/";
    } catch (Exception e) {
      // On failure, two audit entries are written, a message and then the exception itself, and
      // the defaults set so far are kept.
      JLinkAudit.audit("jlink.BaseDecorator", "Error getting machine " + "name");
      JLinkAudit.audit("jlink.BaseDecorator", e);
    }
  }

  /**
   * Gets a specific sidebar or topbar JLinkHref object.
   *
   * @param isSideBar
   *          true if using sidebar, false if using topbar
   * @param position
   *          index of the specific link
   * @return returns a JLinkHref object from the link vector
   */
  public JLinkHref getHref(boolean isSideBar, int position) {
    JLinkHref href = null;
    // Vector.elementAt throws ArrayIndexOutOfBoundsException when position is outside 0..size()-1,
    // and the cast fails if a stored element is not a JLinkHref.
    if (isSideBar)
      href = (JLinkHref) sideBarLinks.elementAt(position);
    else
      href = (JLinkHref) whereLinks.elementAt(position);
    return href;
  }

  /**
   * Sets the path for the logout button.
   */
  public void setLogOutUrl(String s) {
    logOutUrl = s;
  }

  /**
   * Sets the title for the HTML page.
   */
  public void setTitle(String s) {
    title = s;
  }

  /**
   * Sets the web address for the CSS.
   */
  public void setCSS(String s) {
    css = s;
  }

  /**
   * Sets the web address for the JavaScript.
   */
  public void setJScript(String s) {
    jscript = s;
  }

  /**
   * Implementation methdod from JLinkDecoratorAdaptor. Writes the HTML to decorate the web page
   * before parsing the HTML content. This inludes the topbar, sidebar, etc.
   *
   * @param out
   *          PrintWriter object used to write HTML to the browser
   */
  @Override
  public void openContainer(PrintWriter out) {

    out.println(
        "<HTML>\n" + "<SCRIPT LANGUAGE=\"JavaScript\">\n" + "<!-- Hide code from old browsers\n"
            + "function opensite(where) {\n"
            + "tipWin =\nwindow.open(where,'tipWin',"
            + "'width=500,height=420,resizable=1,scrollbars=1');\n"
            + "tipWin.opener = self;\n}\n" + "function change(form) {\n"
            + "var url =\nform.URL.options[form.URL.selectedIndex].value;\n"
            + "var test = url.substring(0,4);\n" + "if (test == \"http\") {\n"
            + "document.location = url;\n" + "} else if (test != \"\") {\n"
            + "form.submit();\n}\n}\n"
            + "// open new window for LinkHelp\nfunction openWindow"
            + "(url, width, height, resizable) {\n"
            + "if (width == null) width = 640;\n" + "if (height == null) height = 350;\n"
            + "if (resizable == null) resizable = 'yes';\n"
            + "linkHelpWin = window.open(url, \"LinkHelp\",\n"
            + "'width=' + width + ',height=' + height +\n"
            + "',toolbar=yes,scrollbars=yes,resizable=' + resizable + ',"
            + ",status=yes');\n" + "linkHelpWin.focus();\n" + "}\n\n"
            + "function deleteCookie(name) { // use: deleteCookie(\"name\");\n"
            + "document.cookie = name + \"=\" +\n"
            + "\"; expires=Thu, 01-Jan-70 00:00:01 GMT\" + \"; path=/\" + "
            + "\"; domain=.campus.example\";}\n" + javascript + "\n" + "//-->\n" + "</SCRIPT>\n");

    // When set, the external script is loaded after the inline block, so it can use the functions
    // defined there.
    if (!jscript.equals(""))
      out.println("<SCRIPT type=\"text/javascript\" src=\"" + jscript
          + "\" charset=\"ISO-8859-1\"> </SCRIPT>");

    out.println("<HEAD><TITLE>" + title + "</TITLE>\n");
    if (!css.equals(""))
      out.println("<LINK rel=\"stylesheet\" href=\"" + css + "\" type=\"text/css\">\n");
    // The inherited handlers string goes inside the BODY tag. The outer table and the redirect
    // form opened here are closed later in this method.
    out.println("</HEAD>\n" + "<BODY BACKGROUND=\"/images/studentlink/bluebar.gif\" "
        + "BGCOLOR=\"#ffffff\" LINK=\"#0000ff\"\n"
        + "VLINK=\"#0000ff\"  " + handlers + ">\n"
        + "<TABLE WIDTH=\"100%\" BORDER=\"0\" CELLPADDING=\"0\" "
        + "CELLSPACING=\"0\">\n" + "<TR><TD WIDTH=\"100\" VALIGN=\"TOP\">\n"
        + "<A HREF=\"http://www.campus.example/\">\n"
        + "<IMG BORDER=\"0\" WIDTH=\"54\" HEIGHT=\"30\"\n"
        + "SRC=\"/images/studentlink/ucsd.gif\"></A><BR>\n"
        + "<IMG SRC=\"/images/spacer.gif\" WIDTH=\"100\" HEIGHT=\"1\"><BR>\n" + "</TD>\n"
        + "<FORM NAME=\"redirect\" METHOD=\"POST\" "
        + "ACTION=\"/cgi-bin/slredir.pl\">\n"
        + "<TD WIDTH=\"100%\" ALIGN=\"RIGHT\">\n"
        + "<TABLE BORDER=\"0\" WIDTH=\"100%\" CELLPADDING=\"0\"\n"
        + "CELLSPACING=\"0\"><TR><TD ALIGN=\"LEFT\">\n"
        + "<FONT SIZE=\"+2\" COLOR=\"#FF0000\">\n" + "<B></B></FONT>\n"
        + "</TD><TD ALIGN=RIGHT>\n" + "<SELECT NAME=\"URL\"\n"
        + "OnChange=\"change(this.form)\">\n"
        + "<OPTION VALUE=\"\">Where Do You Want To Go?\n" + "<OPTION VALUE=\"\">\n");

    // WHERE DO YOU WANT TO GO LINKS
    for (int i = 0; i < whereLinks.size(); i++) {
      // Each visible entry becomes one option, with getUrl as its value and getAltTitle as its
      // label. Because both blank options come first, these links start at the third position in
      // the list.
      JLinkHref link = (JLinkHref) whereLinks.elementAt(i);
      if (link.getShow()) {
        out.println("<OPTION VALUE=\"" + link.getUrl() + "\">" + link.getAltTitle() + "\n");
      }
    }

    // Closes the select and the top row, then draws the black bar: Back uses browser history,
    // while Home and Help are built from BaseUrl.
    out.println("</SELECT>\n" + "<INPUT TYPE=SUBMIT VALUE=\" Go! \">\n"
        + "</TD></TR></TABLE>\n" + "<IMG SRC=\"/images/spacer.gif\" WIDTH=\"502\" "
        + "height=\"1\"><BR>\n"
        + "</TD></FORM></TR>\n" + "<TR><TD COLSPAN=\"2\" BGCOLOR=\"#000000\" "
        + "ALIGN=\"right\" NOWRAP>\n" + "<IMG\n"
        + "BORDER=\"0\" WIDTH=\"272\" HEIGHT=\"22\" "
        + "SRC=\"/images/studentlink/sl.gif\" align=\"left\"><A\n"
        + "HREF=\"javascript:history.go(-1)\"><IMG\n"
        + "BORDER=\"0\" WIDTH=\"53\" HEIGHT=\"22\" "
        + "SRC=\"/images/studentlink/slback.gif\"></A><IMG\n"
        + "SRC=\"/images/studentlink/slblank.gif\" WIDTH=\"17\" HEIGHT=\"22\">" + "<A\nHREF=\""
        + BaseUrl + "\"><IMG\n" + "BORDER=0 WIDTH=\"64\" HEIGHT=\"22\" "
        + "SRC=\"/images/studentlink/slhome.gif\"></A><IMG\n"
        + "SRC=\"/images/studentlink/slblank.gif\" WIDTH=\"17\" HEIGHT=\"22\">\n" + "<A HREF=\""
        + BaseUrl + "studentlink_help.html\"><IMG \n"
        + "BORDER=\"0\" WIDTH=\"48\" HEIGHT=\"22\" "
        + "SRC=\"/images/slhelp.gif\"></A><IMG\n"
        + "SRC=\"/images/slblank.gif\" WIDTH=17 HEIGHT=22>\n");
    // Echoes the property into an HTML comment. When the property is unset, string concatenation
    // prints "null".
    out.println("<!-- studentlink_display_logoff "
        + ((String) getProperty("studentlink_display_logoff")) + "-->");
    // Only the exact, case-sensitive value "true" shows the logout button and the reminder. Any
    // other value, or none, writes a 73-pixel blank image instead. Both branches close the header
    // table.
    if ((String) getProperty("studentlink_display_logoff") != null
        && ((String) getProperty("studentlink_display_logoff")).equals("true"))
      out.println("<A HREF=\"/" + logOutUrl + "\"><IMG\n"
          + "BORDER=\"0\" WIDTH=\"66\" HEIGHT=\"22\" "
          + "SRC=\"/images/studentlink/sllogout.gif\"></A><IMG\n"
          + "SRC=\"/images/slblank.gif\" WIDTH=\"17\" HEIGHT=\"22\">"
          + "<IMG SRC=\"/images/slblank.gif\"\n" + "WIDTH=\"25\" HEIGHT=\"22\"></TD></TR>\n"
          + "<TR><TD COLSPAN=\"2\" ALIGN=\"RIGHT\"><FONT SIZE=\"-1\" "
          + "COLOR=\"#ff0000\"><B>You are\n"
          + "currently logged on. Please remember to log out when you are\n"
          + "done!</B></FONT></TD></TR>\n" + "</TD></TR>\n" + "</TABLE>\n");
    else
      out.println("<IMG\n" + "BORDER=\"0\" WIDTH=\"73\" HEIGHT=\"22\" "
          + "SRC=\"/images/slblank.gif\">\n" + "</TD></TR>\n" + "</TABLE>\n");
    // Opens the second table, whose 100-pixel left cell holds the "Jump to" links in white text.
    out.println(
        "<TABLE WIDTH=\"100%\" BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\">\n"
            + "<TR><TD WIDTH=\"100\" VALIGN=\"TOP\">\n"
            + "<IMG SRC=\"/images/spacer.gif\" WIDTH=\"100\" HEIGHT=\"5\"><BR>\n"
            + "<FONT COLOR=\"#ffffff\"><BR><IMG SRC=\"/images/spacer.gif\" WIDTH=\"100\" "
            + "HEIGHT=\"1\"><BR>\n"
            + "<B><FONT COLOR=\"#ffffff\" SIZE=\"-1\">Jump to...</FONT></B><BR>\n");

    // JUMP TO LINKS
    for (int i = 0; i < sideBarLinks.size(); i++) {
      JLinkHref link = (JLinkHref) sideBarLinks.elementAt(i);
      if (link.getShow()) {
        // An entry with an empty image URL gives only a line break, which acts as a vertical gap.
        // Any other entry gives a linked image with the alt title as its ALT text.
        if (link.getImageUrl().equals("")) {
          out.println("<br>");
        } else {
          out.println("<A HREF=\"" + link.getUrl() + "\"><IMG BORDER=0 "
              + "SRC=\"" + link.getImageUrl() + "\" ALT=\"" + link.getAltTitle() + "\"></A><br>\n");
        }
      }
    }

    // Leaves the content cell open, so the page body written after this call fills it until
    // closeContainer closes the cell.
    out.println("<P>\n" + "</FONT>\n" + "</TD>\n" + "<TD VALIGN=TOP><BR>\n"
        + "<!-- *** START CONTENT AREA *** -->\n");

  }

  /**
   * Implementation method from JLinkDecoratorAdaptor. Writes the HTML to end the decorated web page
   * after the HTML content. This inludes the footer, etc.
   *
   * @param out
   *          PrintWriter object used to write HTML to the browser
   */
  @Override
  public void closeContainer(PrintWriter out) {
    // Closes the content cell and table left open by openContainer, then writes a footer table
    // with the official-page image and a mailto contact link, and ends the document.
    out.println("</TD></TR>\n" + "</TABLE>\n"
        + "<!-- *** END CONTENT AREA *** -->\n"
        + "<TABLE WIDTH=\"100%\" BORDER=\"0\" CELLPADDING=\"0\" "
        + "CELLSPACING=\"0\">\n" + "<TR><TD><IMG SRC=\"/images/spacer.gif\" WIDTH=\"100\" "
        + "HEIGHT=\"1\"></TD>\n"
        + "<TD WIDTH=\"100%\" COLSPAN=\"1\" VALIGN=\"TOP\">\n"
        + "<TABLE CELLPADDING=\"0\" CELLSPACING=\"0\" WIDTH=\"100%\"\n" + "BORDER=\"0\">\n"
        + "<TR><TD COLSPAN=\"2\"><HR></TD></TR>\n" + "<TR>\n"
        + "<TD VALIGN=\"TOP\" ALIGN=\"CENTER\">\n"
        + "<IMG SRC=\"/images/official3.gif\"\n"
        + "width=\"311\" height=\"39\" ALT=\"Official Web "
        + "Page of Example University\">\n</TD>\n"
        + "<TD VALIGN=\"TOP\"  ALIGN=\"CENTER\">\n"
        + "<FONT SIZE=\"-1\"><A HREF=\"mailto:webmaster@registrar.campus.example\">"
        + "Customer Service Representative</A></FONT>\n" + "<BR><IMG WIDTH=\"118\" HEIGHT=\"25\"\n"
        + "SRC=\"/images/sptwad.gif\">\n" + "</TD>\n" + "</TR>\n" + "</TABLE>\n" + "</TD></TR>\n"
        + "</TABLE>\n" + "</form></tr></table>\n" + "</BODY></HTML>\n");
  }

  /**
   * A place holder to show subclassing of this class
   */
  public String extraMethod() {
    // Returns a fixed string and reads no state.
    return "GenericLink Extra Method ...";
  }
}
