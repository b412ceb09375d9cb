/*
 * Wraps generated report output in an HTML page. openContainer prints everything from the doctype
 * through the page header table, and closeContainer prints the footer and the closing body and
 * html tags. The header reads properties through getProperty, which pick the title, subheaders,
 * user id, which buttons appear, and where Back and Close lead. Calls must run openContainer, then
 * the report body, then closeContainer. The header opens the body element that the footer closes,
 * and it defines the script function that the footer's link calls.
 */
package edu.ucsd.act.jlinkservices.decorator;

import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

/**
 * Holds no fields of its own, so each openContainer call rebuilds every value from the current
 * properties and nothing carries over from one page to the next.
 */
public class ReportDecorator
  extends JLinkDecoratorAdaptor {

  /**Creates a new <code>ReportDecorator</code> 
   */
  public ReportDecorator() {
  }

  /**Prints the report header that opens the container around output.
   *
   * @param out the writer the markup is printed to
   */
  @Override
  public void openContainer(PrintWriter out)  {

    // A missing property leaves these empty strings in place, so an absent title still prints
    // empty title and header cells rather than the text null.
    String report_title = "";
    String subheader1 = "";
    String subheader2 = "";
    String userid = "";
    // Every button starts off, and only a property whose value equals exactly on switches one on;
    // values such as ON, true or yes leave it hidden.
    boolean home = false;
    boolean help = false;
    boolean logout = false;
    boolean close = false;
    boolean back = false;
    boolean stop = false;
    boolean print = false;
    boolean email = false;
    // These default Back and Close targets run in the browser, and BACKURL and CLOSEURL below can
    // replace them.
    String back_url = "javascript:history.go(-1)";
    String close_url = "javascript:window.close()";

    // This group of associates the titles and general subheadings with those
    // assigned by the servlet.
    if (getProperty("REPORT_TITLE") != null)
      report_title = (String)getProperty("REPORT_TITLE");

    if (getProperty("SUBHEADER1") != null)
      subheader1 = (String)getProperty("SUBHEADER1");

    if (getProperty("SUBHEADER2") != null)
      subheader2 = (String)getProperty("SUBHEADER2");

    // USERID fills the Prepared By cell at the end of the header; without it that cell is printed
    // empty.
    if (getProperty("USERID") != null)
      userid = (String)getProperty("USERID");

    // This group sets the values for each of the possible "buttons" that can
    // show up on the report containers.
    if (getProperty("BACK") != null)
      if ((getProperty("BACK")).equals("on"))
        back = true;
    if (getProperty("HOME") != null)
      if ((getProperty("HOME")).equals("on"))
        home = true;
    if (getProperty("HELP") != null)
      if ((getProperty("HELP")).equals("on"))
        help = true;
    if (getProperty("PRINT") != null)
      if ((getProperty("PRINT")).equals("on"))
        print = true;
    if (getProperty("CLOSE") != null)
      if ((getProperty("CLOSE")).equals("on"))
        close = true;
    if (getProperty("STOP") != null)
      if ((getProperty("STOP")).equals("on"))
        stop = true;
    if (getProperty("LOGOUT") != null)
      if ((getProperty("LOGOUT")).equals("on"))
        logout = true;
    if (getProperty("EMAIL") != null)
       if ((getProperty("EMAIL")).equals("on"))
          email = true;

    // The logout link is built from the security web application name held in JLinkJndi and is
    // printed only when LOGOUT is on.
    String logouturl = 
      "/" +
      JLinkJndi.JLINK_SECURITY_WEBAPP +
      "/logout?url=/cgi-bin/financiallink.pl/1/Node00000";

    // added this back override to allow servlets to change the default
    // throw-back button action
    if (getProperty("BACKURL") != null && ((String)getProperty("BACKURL")).length() > 0) {
      // The length check ignores an empty BACKURL, so a BACKURL set to an empty string still gives
      // history.go(-1); a value that is not a String throws ClassCastException at the cast.
      back_url = (String)getProperty("BACKURL");
    } // End back_url override

    // added this close override to allow servlets to change the default
    // throw-close button action
    if (getProperty("CLOSEURL") != null && ((String)getProperty("CLOSEURL")).length() > 0) {
      // Same rule as BACKURL: only a non-empty CLOSEURL replaces window.close().
      close_url = (String)getProperty("CLOSEURL");
    } // End close_url override

    // The title is printed twice, here in the head and again in the header cell below, and both
    // copies come from the same REPORT_TITLE value.
    out.println(
        "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n" +
        "<html>\n" +
        "<head>\n" +
        "<title>" +
        report_title +
        "</title>\n" +
        "<!-- CSS -->\n" +
        "<link rel=\"stylesheet\" href=\"/finlink/css/finlinkreport.css\" />");
    // Add support for custom stylesheet
    if( getProperty("STYLE_SHEET") != null ) {
      // The extra stylesheet is linked after the default one, so its rules win wherever the two
      // conflict at equal specificity.
      out.println("<link rel=\"stylesheet\" href=\"" + getProperty("STYLE_SHEET") + "\" />");
    } // End of STYLE_SHEET additional support

    // The script defines opendygwywWindow and closeWindow around the shared emailWindow variable.
    // The footer link printed by closeContainer calls opendygwywWindow, so this block must appear
    // on any page that gets the footer.
    out.println(
        "<!-- javascript -->\n" +
        "<script type=\"text/javascript\">\n" +
        "//<!--\n" +
        "\n" +
        "// stub setLoginCookie method added\n" +
        "function setLoginCookie(){ }\n" +
        "// stub setLoginCookie method completed\n" +
        "\n" +
        "function opensite(where) {\n" +
        "tipWin = window.open(where,'tipWin','width=500,height=420,resizable=1,scrollbars=1');\n" +
        "tipWin.opener = self;\n" +
        "}\n"+
        "function change(form) {\n" +
        "var url = form.URL.options[form.URL.selectedIndex].value;\n" +
        "var test = url.substring(0,4);\n" +
        "if (test == \"http\") {\n" +
        "document.location = url;\n" +
        "} else if (test != \"\") {\n" +
        "form.submit();\n" +
        "}\n" +
        "}\n" +
        "// open new window for LinkHelp\n" +
        "function openWindow(url, width, height, resizable) {\n"+
        "if (width == null) {\n" +
        "width = 640;\n" +
        "}\n" +
        "if (height == null) {\n" +
        "height = 350;\n" +
        "}\n" +
        "if (resizable == null) {\n" +
        "resizable = 'yes';\n" +
        "}\n" +
        "linkHelpWin = window.open(url, \"LinkHelp\", 'width=' + width + ',height=' + height + ',toolbar=no,scrollbars=yes,resizable=' + resizable + ',,status=yes');\n" +
        "linkHelpWin.focus();\n" +
        "}\n" +
        "var emailWindow = null;\n" +
        "function opendygwywWindow(dygwyw)\n" +
        "{\n" +
        "emailWindow = window.open('/finlinkservices/dygwyw?dygwyw='+dygwyw, 'DYGWYW', 'menubar=0,scrollbars=yes,status=yes,width=475,height=450');\n" +
        "return false;\n" +
        "}\n" +
        "function closeWindow()\n" +
        "{\n" +
        "if (emailWindow == null ) { return; }\n" +
        "if (!emailWindow.closed ) { emailWindow.close(); }\n" +
        "}\n" +
        "//-->\n" +
        "</script>\n" +
        "</head>\n" +
        "<body>\n" +
        "<!-- start report header -->\n" +
        "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" background=\"/images/tablecolor.gif\" width=\"100%\">\n" +
        "<tr>\n" +
        "<td valign=\"top\" align=\"left\" width=\"50\">\n" +
        "<table>\n" +
        "<tr><td width=\"50\">\n" +
        "<img alt=\"UCSD Logo\" width=\"50\" height=\"37\" src=\"/images/bwoffici.jpg\" />\n" +
        "</td></tr>\n" +
        "</table>\n" +
        "</td>\n" +
        "<td align=\"left\">\n" +
        "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"Report Header\" width=\"100%\">\n" +
        "<tr>\n" +
        "<td colspcan=\"2\" align=\"left\" class=\"header\">" +
        report_title +
        "</td>\n" +
        "</tr>\n");

    // only add subheader if defined
    if (subheader1.length() > 0) {
      // A blank SUBHEADER1 skips its row altogether rather than printing an empty one.
      out.println(
          "<tr>\n" +
          "<td colspan=\"2\" align=\"left\" class=\"bodybold\">" +
          subheader1 + 
          "</td>\n" +
          "</tr>\n");
    }

    // Each element of SUBHEADERV2 must be a String array of at least two entries, printed as a
    // label cell and a value cell. A shorter array throws ArrayIndexOutOfBoundsException, and a
    // value that is not a Vector throws ClassCastException. These rows sit between the SUBHEADER1
    // and SUBHEADER2 rows.
    if( getProperty("SUBHEADERV2", true) != null ) {
      Vector v = (Vector) getProperty("SUBHEADERV2", true);
      String[] s = null;
      for(int i=0; i < v.size() ; i++) {
        s = (String[]) v.elementAt(i);
        out.println(
            "<tr>\n" +
            "<td align=\"left\" class=\"bodybold\">"+ s[0] +"</td>\n" +
            "<td align=\"left\" class=\"bodybold\">"+ s[1] +"</td>\n" +
            "</tr>\n");
      }
    }
    
    // only add subheader if defined
    if (subheader2.length() > 0) {
      out.println(
          "<tr>\n" +
          "<td colspan=\"2\" align=\"left\" class=\"bodybold\">" +
          subheader2 + 
          "</td>\n" +
          "</tr>\n");
    }

    // The generation time is read from the server clock when the header is printed and formatted
    // by Date.toString in the server's default time zone.
    out.println(
        "<tr>\n" +
        "<td align=\"left\" class=\"bodybold\">Report Generated: </td>\n" +
        "<td align=\"left\" class=\"bodybold\">" +
        (new Date()).toString() +
        "</td>\n" +
        "</tr>\n" +
        "</table>\n" +
        "</td>\n" +
        "<td valign=\"top\" align=\"right\">\n" +
        "<table valign=\"top\" width=\"100%\">\n" +
        "<tr>\n" +
        "<td colspan=\"2\" align=\"right\" valign=\"top\">\n");

    // Buttons print in this fixed order whatever order the properties were set in; with none on,
    // the right-hand cell stays empty.
    if (back) 
      out.println("<a href=\"" + back_url +
          "\"><img align=\"middle\" alt=\"Back!\" width=\"53\" height=\"22\" border=\"0\" src=\"/images/financiallink/reportdecorator/flink_blueback.gif\" /></a>\n");

    if (home) 
      out.println("<a href=\"edu.ucsd.act.finlink.html.HtmlLoader?url=home.html&usedecorator=true\"><img align=\"middle\" width=\"56\" height=\"22\" alt=\"Financial Link Home Page\" border=\"0\"  src=\"/images/financiallink/reportdecorator/flink_bluehome.gif\" /></a>\n");

    if (help)
      out.println("<a href=\"edu.ucsd.act.finlink.html.HtmlLoader?url=home.html&usedecorator=true\"><img align=\"middle\" width=\"48\" height=\"22\" alt=\"Financial Link Home Page\" border=\"0\"  src=\"/images/financiallink/reportdecorator/flink_bluehelp.gif\" /></a>\n");

    if (email)
      out.println("<a href=\"javascript: void window.print()\"><img align=\"middle\" width=\"64\" height=\"22\" alt=\"E-mail Report\" border=\"0\"  src=\"/images/financiallink/reportdecorator/flink_email.gif\" /></a>\n");

    if (print)
      out.println("<a href=\"javascript: void window.print()\"><img align=\"middle\" width=\"64\" height=\"22\" alt=\"Print Report\" border=\"0\"  src=\"/images/financiallink/reportdecorator/flink_print.gif\" /></a>\n");

    if (logout)
      out.println("<a href=\"" + logouturl +
          "\"><img align=\"middle\" width=\"68\" height=\"22\" alt=\"Logout of Financial Link!\"  border=\"0\" src=\"/images/financiallink/reportdecorator/flink_bluelogout.gif\" /></a>\n");

    if (stop)
      out.println("<a href=\"javascript: void stop()\"><img align=\"middle\" width=\"52\" height=\"22\" alt=\"Stop Loading This Page!\" border=\"0\" src=\"/images/financiallink/reportdecorator/flink_stop_button.gif\" /></a>\n");

    if (close)
      out.println("<a href=\"" + close_url +
          "\"><img align=\"middle\" width=\"64\" height=\"22\" alt=\"Close Report Window!\" border=\"0\" src=\"/images/financiallink/reportdecorator/flink_close_button.gif\" /></a>\n");

    // Closes the button cell and all three nested header tables; the Prepared By row puts the
    // USERID value in the right-hand column.
    out.println(
            "</td>\n" +
            "</tr>\n" +
            "<tr>\n" +
            "<td class=\"smallbold\" align=\"right\" valign=\"bottom\">Prepared By:</td>\n" +
            "<td class=\"smallred\" align=\"left\" valign=\"bottom\">" +
            userid +
            "</td>\n" +
            "</tr>\n" +
            "</table>\n" +
            "</td>\n" +
            "</tr>\n" +
            "</table>\n" +
            "<!--end-report-header-->\n");

  } // End of openContainer method

  /**Prints the report footer that closes the container around output.
   *
   * @param out the writer the markup is printed to
   */
  @Override
  public void closeContainer(PrintWriter out)  {

    // Prints only the footer and the closing body and html tags. It reads no properties, so every
    // report gets the same footer.
    out.println(
        "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" summary=\"Report Footer\">\n" +
        "<tr>\n" +
        "<td valign=\"top\">\n" +
        "<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n" +
        "<tr>\n" +
        "<td colspan=\"2\">\n" +
        "<hr width=\"100%\" style=\"width: 100%\" />\n" +
        "</td>\n" +
        "</tr>\n" +
        "<tr>\n" +
        "<td valign=\"top\">\n" +
        "<img src=\"/images/official3.gif\" width=\"311\" height=\n" +
        "\"39\" alt=\"Official Web Page of UCSD\" />\n" +
        "</td>\n" +
        "<td valign=\"top\">\n" +
        "<a href=\"#\" onclick=\n" +
        "\"javascript:opendygwywWindow(false)\">Customer Service\n" +
        "Representative</a>\n" +
        "<br />\n" +
        "<img width=\"118\" height=\"25\" src=\"/images/jlink.gif\"\n" +
        "alt=\"Powered by JLink\" />\n" +
        "</td>\n" +
        "</tr>\n" +
        "</table>\n" +
        "</td>\n" +
        "</tr>\n" +
        "</table>\n" +
        "</body>\n" +
        "</html>\n");

  } // End of closeContainer method

} // End of ReportDecorator class
