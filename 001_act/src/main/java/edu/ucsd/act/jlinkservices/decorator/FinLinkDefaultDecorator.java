/*
 * Builds the HTML page frame that wraps a service's content. openContainer writes the doctype, the
 * head with stylesheets and inline scripts, a header with a navigation drop-down, a toolbar row
 * and a left sidebar, then leaves a content cell open; closeContainer closes that cell and the
 * tables and writes the footer and the closing body and html tags. Callers must therefore call
 * openContainer before the page content and closeContainer after it, on the same writer. Links
 * given to addLink are kept both in order and by name, and openContainer walks the ordered list to
 * add drop-down options for shown TOPBAR links and images for shown SIDEBAR links. When no SIDEBAR
 * link is shown, it writes built-in sidebar buttons and a feedback widget instead, and the
 * APPLICATION_TITLE, STYLE_SHEET and LOGOUT properties change the heading, add a stylesheet and
 * add a logout button.
 */
package edu.ucsd.act.jlinkservices.decorator;

import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;
import edu.ucsd.act.jlink.JLinkHref;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the links in two structures that addLink fills together; the ordered one drives rendering
 * and the keyed one serves getLink.
 */
public class FinLinkDefaultDecorator
extends JLinkDecoratorAdaptor {

    /**
     * Every added link in addLink order, duplicates included; openContainer renders drop-down
     * options and sidebar images in this order.
     */
    private Vector links = new Vector();
    /**
     * Maps a link name to its link; adding a second link with the same name replaces the map
     * entry, while both links stay in the ordered list and can both be rendered.
     */
    private Hashtable linkrefs = new Hashtable();

    /**
     * Location codes compared with JLinkHref.getLocation(); only SIDEBAR and TOPBAR are rendered
     * here, so a link at OTHER or any other code is stored but never written out.
     */
    public static final int SIDEBAR = 0;
    public static final int TOPBAR = 1;
    public static final int OTHER = 3;

    /**
     * openContainer(PrintWriter) method to be overriden by subclasses for customisation.
     *
     * @see JLinkDecorator
     *
     * @param out Pointer to a PrintWriter object.
     */
    @Override
    public void openContainer(PrintWriter out) {

    // Shown only in the h3 heading; the head title stays fixed whatever this value is.
    String application_title = "Financial Link";

    // The property value is cast to String, so a non-String value would throw ClassCastException
    // here.
    if (getProperty("APPLICATION_TITLE") != null) {
        application_title = (String) this.getProperty("APPLICATION_TITLE");
    }

    // base address of the other Link services
    String siteid = "https://act.northfield.example";
	// Logout goes through the security webapp and passes the home node path as the url parameter,
	// which is the same path as the Home button target below.
	String logouturl = "/"+JLinkJndi.JLINK_SECURITY_WEBAPP+"/logout?url=" +"/cgi-bin/financiallink.pl/1/Node00000";
	
    String finlinkhomeurl = "/cgi-bin/financiallink.pl/1/Node00000";

    // The head title is a fixed literal and does not use application_title.
    out.println("<!doctype html public \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
    out.println("<html>");
    out.println("<head>");
    out.println("<title>");
    out.println("FinancialLink");
    out.println("</title>");

    out.println("<!-- CSS -->");
    out.println("<link rel=\"stylesheet\" href=\"/finlink/css/finlink.css\" />");
    // The optional stylesheet is linked after the default one, so under the CSS cascade its rules
    // win over default rules of equal specificity; the property value is written into the href as
    // it is.
    if (getProperty("STYLE_SHEET") != null) {
        out.println("<link rel=\"stylesheet\" href=\"" + getProperty("STYLE_SHEET") + "\" />");
    }

    out.println("<!-- javascript -->");
    out.println("<script language=\"JavaScript\" type=\"text/javascript\">");
    out.println("<!-- Hide code from old browsers");
    out.println("// stub setLoginCookie method added");


    // A no-op script function, so page code that calls setLoginCookie finds it defined and does
    // nothing.
    out.println("function setLoginCookie(){ }");
    out.println("// stub setLoginCookie method completed");
    out.println("");

    // include jlink js
    out.println(javascript);

    // Opens the given address in one named popup, so repeated calls reuse the same window instead
    // of opening new ones.
    out.println("function opensite(where) {");
    out.println("tipWin = window.open(where,'tipWin','width=500,height=420,resizable=1,scrollbars=1');");
    out.println("tipWin.opener = self;");
    out.println("}");
    // Drives the drop-down: a value starting with "http" navigates at once, any other non-empty
    // value posts the form to the redirect script, and the empty placeholder does nothing; for
    // example a value beginning "/cgi-bin" has prefix "/cgi" and is posted.
    out.println("function change(form) {");
    out.println("var url = form.URL.options[form.URL.selectedIndex].value;");
    out.println("var test = url.substring(0,4);");
    out.println("if (test == \"http\") {");
    out.println("document.location = url;");
    out.println("} else if (test != \"\") {");
    out.println("form.submit();");
    out.println("}");
    out.println("}");
    out.println("// open new window for LinkHelp");
    // Each omitted argument falls back to a default, so a call with only a url opens a 640 by 350
    // resizable window named LinkHelp and brings it to the front.
    out.println("function openWindow(url, width, height, resizable) {");
    out.println("if (width == null) ");
    out.println("width = 640;");
    out.println("if (height == null) ");
    out.println("height = 350;");
    out.println("if (resizable == null) ");
    out.println("resizable = 'yes';");
    out.println("linkHelpWin = window.open(url, \"LinkHelp\", 'width=' + width + ',height=' + height + ',toolbar=yes,scrollbars=yes,resizable=' + resizable + ',,status=yes');");
    out.println("linkHelpWin.focus();");
    out.println("}");

    out.println("var emailWindow = null;");
    // The yes or no answer travels as the dygwyw query parameter, and the window handle is kept in
    // emailWindow so closeWindow can close it later.
    out.println("function opendygwywWindow(dygwyw)");
    out.println("{");
    out.println("emailWindow = window.open('/finlinkservices/dygwyw?dygwyw='+dygwyw, 'DYGWYW', 'menubar=0,scrollbars=yes,status=yes,width=475,height=450');");
    out.println("return false;");
    out.println("}");
    // Returns early when no feedback window was opened and skips close when the user already
    // closed it.
    out.println("function closeWindow()");
    out.println("{");
    out.println("if (emailWindow == null ) { return; }");
    out.println("if (!emailWindow.closed ) { emailWindow.close(); }");
    out.println("}");

    out.println("//-->");
    out.println("</script>");
    out.println("</head>");
    // The inherited handlers string is placed inside the body tag, so it must be valid attribute
    // markup.
    out.println("<body background=\"/images/bluebar.gif\" bgcolor=\"#FFFFFF\" link=\"#0000FF\" vlink=\"#0000FF\" " + handlers + " >");
    out.println("<table width=\"700\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
    out.println("<tr>");
    out.println("<td width=\"100\" valign=\"top\"><a href=\"http://www.northfield.example/\"><img border=\"0\" width=\"54\" height=\"30\" src=\"/images/ucsd.gif\"></a><br>");
    out.println("<img src=\"/images/spacer.gif\" width=\"100\" height=\"1\"><br>");
    out.println("</td>");
    out.println("<td width=\"100%\">");
    out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");
    out.println("<tr>");
    out.println("<!--  title of application-->");
    out.println("<td align=\"left\"><h3>" + application_title + "</h3></td>" );
    out.println("<td align=\"right\">");
    out.println("<form id=\"redirect\" method=\"post\" action=\"/cgi-bin/slredir.pl\">");
    out.println("<!-- select list -->");
    out.println("<select name=\"URL\" onchange=\"change(this.form)\">");
    out.println("<option value=\"\">Where Do You Want To Go?</option>");
    out.println("<option value=\"/cgi-bin/financiallink.pl/1/Node03619\">Encumbrance Ledger");
    out.println("<option value=\"/cgi-bin/financiallink.pl/1/Node02944\">Distribution of Payroll Expense");
    out.println("<option value=\"/cgi-bin/financiallink.pl/1/Node27520\">Purchase Order");
    out.println("<option value=\"/cgi-bin/financiallink.pl/1/Node54088\">Financial Account Summary");
    out.println("<option value=\"/cgi-bin/financiallink.pl/1/Node35445\">Fund Summary");
    out.println("<option value=\"/cgi-bin/financiallink.pl/1/Node83919\">General Ledger Transaction Detail");
    out.println("<option value=\"/cgi-bin/financiallink.pl/1/Node28466\">Operating Ledger");
    out.println("<option value=\"/cgi-bin/financiallink.pl/1/Node95561\">Budget Summary");
    out.println("<option value=\"/cgi-bin/financiallink.pl/1/Node83989\">Expanded Budget with Index Summaries");
    out.println("<option value=\"/cgi-bin/financiallink.pl/1/Node66832\">Local Transaction System");
    out.println("<option value=\"/cgi-bin/financiallink.pl/1/Node22094\">Project Number Maintenance");
    // These options use absolute addresses built from siteid, so their values start with "http"
    // and change() navigates to them directly instead of posting to the redirect script.
    out.println("<option value=\"" + siteid + "/cgi-bin/travellink.pl/1/\">TravelLink");
    out.println("<option value=\"" + siteid + "/cgi-bin/employeelink.pl/1\">EmployeeLink");
    out.println("<option value=\"" + siteid + "/cgi-bin/studentlink.pl/1\">StudentLink");
    out.println("<option value=\"" + siteid + "/cgi-bin/datalink.pl/1\">DataLink");
    out.println("<option value=\"/cgi-bin/financiallink.pl/1/Node08718\">Account Index List");
    out.println("<option value=\"/cgi-bin/financiallink.pl/1/Node82146\">Chart Query Report");
    out.println("<option value=\"/cgi-bin/financiallink.pl/1/Node03243\">Chart Hierarchy List");
    out.println("<option value=\"/cgi-bin/financiallink.pl/1/Node81844\">Ledger Annotator and ENPET");
    out.println("<option value=\"/cgi-bin/financiallink.pl/1/Node88854\">Cost Sharing System");
    out.println("<!-- end select list -->\n");
    // Shown TOPBAR links are appended after the built-in options in addLink order; their URL and
    // title are written without escaping.
    for (int i=0;i<links.size();i++) {
        JLinkHref link = (JLinkHref) links.elementAt(i);
        if (link.getLocation() == TOPBAR && link.getShow()) {
            out.println("<OPTION VALUE=\"" + link.getUrl() + "\">" + link.getAltTitle() + "\n");
        }
    }
            out.println("</select>");
    out.println("<input type=submit value=\" Go! \">");
        out.println("</form>");
    out.println("</td>");
    out.println("</tr>");
    out.println("</table>");
    out.println("<img src=\"/images/spacer.gif\" width=\"502\" height=\"1\"><br>");
    out.println("</td>");
    out.println("</tr>");
    out.println("<tr>");
    out.println("<td colspan=\"2\" bgcolor=\"#000000\" align=\"right\" nowrap=\"nowrap\">");
    out.println("<img border=\"0\" width=\"272\" height=\"22\" src=\"/images/ucsd-link-services-2.gif\" align=\"left\" alt=\"BslLink\">");
    out.println("<img src=\"/images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\"><img border=\"0\" width=\"66\" height=\"22\" src=\"/images/slblank.gif\" alt=\"\">");
    out.println("<img src=\"/images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\"><img src=\"/images/slblank.gif\" width=\"25\" height=\"22\" alt=\"\">");
    out.println("<a href=\"javascript:history.go(-1)\"><img border=\"0\" width=\"53\" height=\"22\" alt=\"Back\" src=\"/images/slback.gif\"></a>");
    out.println("<img src=\"/images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\">");
    out.println("<a href=\"" + finlinkhomeurl + "\">");
    out.println("<img border=\"0\" width=\"64\" height=\"22\" src=\"/images/slhome.gif\" alt=\"Home\"></a>");
    out.println("<img src=\"/images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\">");
    // Help opens in the LinkHelp popup through openWindow rather than replacing the current page.
    out.println("<a href=# onclick=\"javascript:void openWindow('" + siteid + "/linkhelp/financiallink/flinfo.html', 640, 350)\"><img border=\"0\" width=\"48\" height=\"22\" src=\"/images/slhelp.gif\" alt=\"Help\"></a>\n");

    // The logout button appears only when LOGOUT equals "on" exactly, with the same case; both
    // branches close the toolbar cell and row, and this branch adds one more row with a reminder
    // to log out.
    if (getProperty("LOGOUT") != null && getProperty("LOGOUT").equals("on")) {
        out.println("	<img src=\"/images/slblank.gif\" width=\"17\" height=\"22\"/>");
        out.print("	<a href=\"" + logouturl + "\">");
        out.println("	<img border=\"0\" width=\"66\" height=\"22\" src=\"/images/sllogout.gif\"/></a>");
        out.println("	<img src=\"/images/slblank.gif\" width=\"17\" height=\"22\"/>");
        out.println("	<img src=\"/images/slblank.gif\" width=\"25\" height=\"22\"/>");
        out.println("	</td>");
        out.println("</tr>");
        out.println("<tr>");
            out.println("	<td colspan=\"2\" valign=\"top\" align=\"right\" class=\"smallred\">");
            out.println("	<b>You are currently logged on. Please remember to log out when you are done!</b>");
            out.println("	</td>");
        out.println("</tr>\n");
    }
    else {
            // Without logout only the toolbar cell and row are closed, leaving the header table
            // balanced for the closing tag below.
            out.println("</td>");
            out.println("</tr>\n");
    }
    out.println("</table>");
    out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
    out.println("<tr>");
    out.println("<td width=\"100\" valign=\"top\">");
    out.println("<img src=\"/images/spacer.gif\" width=\"100\" height=\"5\" alt=\"\">");
    out.println("<br>");
    out.println("");
    // Use default links when no sidebar links are visible.
    if (!anyVisibleSidebarButtons()) {
        out.println("<!-- sidebar buttons -->");
        out.println("<br><a href=\"/cgi-bin/financiallink.pl/1/Node98964\"><img vspace=3 border=0 src=\"/images/financiallink/reports.gif\" alt=\"Reports\" width=\"82\" height=\"29\"></A>");
        out.println("<br><a href=\"/cgi-bin/financiallink.pl/1/Node31155\"><img vspace=3 border=0 src=\"/images/financiallink/transactions.gif\" alt=\"Transactions\" width=\"82\" height=\"29\"></A>");
        out.println("<br><a href=\"/cgi-bin/financiallink.pl/1/Node77327\"><img vspace=3 border=0 src=\"/images/financiallink/tools.gif\" alt=\"Tools\" width=\"82\" height=\"29\"></A>");
        out.println("<br><a href=\"/cgi-bin/financiallink.pl/1/Node58678\"><img vspace=3 border=0 src=\"/images/financiallink/queries.gif\" alt=\"Queries Menu Page\" width=\"82\" height=\"29\"></A>");
        out.println("<br><a href=\"https://act.northfield.example/cgi-bin/webifis.pl/1/Node43136\"><img vspace=3 border=0 src=\"/images/financiallink/unappr_dcmnt_btn.gif\" alt=\"Unapproved Documents\" width=\"82\" height=\"29\"></A>");
        out.println("<br><a href=\"/cgi-bin/financiallink.pl/1/Node92940\"><img vspace=3 border=0 src=\"/images/financiallink/join_mail_list.gif\" alt=\"Mail List Subscription\" width=\"82\" height=\"29\"></A>");
        out.println("<br><a href=\"http://blink.northfield.example/technology/help-desk/applications/link-family/list.html\"><img vspace=3 border=0 src=\"/images/financiallink/link_family.gif\" alt=\"Link Family Services\" width=\"82\" height=\"37\"></A>\n");
    }
    out.println("<!-- start of custom sidebar -->\n");
    // Shown SIDEBAR links follow the defaults block in addLink order, each as an image link sized
    // like the default buttons.
    for (int i=0;i<links.size();i++) {
        JLinkHref link = (JLinkHref) links.elementAt(i);
        if (link.getLocation() == SIDEBAR && link.getShow()) {
            out.println("<a href=\"" + link.getUrl() + "\"><img vspace=\"3\" border=\"0\" width=\"82\" height=\"29\" \nsrc=\"" + link.getImageUrl() + "\" alt=\"" + link.getAltTitle() + "\"></A>");
        }
    }
    out.println("<!-- end of custom sidebar -->\n");

    // Repeats the same check, so the feedback widget also appears only alongside the default
    // buttons; each check scans the link list again.
    if (!anyVisibleSidebarButtons()) {
        out.println("<table width=\"80\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
        out.println("<tr>");
        out.println("<td align=\"center\" class=\"white\">Did You Get What You Wanted?");
        out.println("</td>");
        out.println("</tr>");
        out.println("<tr>");
        out.println("<td align=\"center\">");
        // Each image calls opendygwywWindow with true or false, which becomes the yes or no answer
        // in the feedback window's query string.
        out.println(" <a href=# onclick=\"javascript:opendygwywWindow(true)\" >");
        out.println("<img src=\"/images/dygwyw_yes.gif\" border=\"0\" alt=");
        out.println("\"Click here for 'YES'\" width=\"35\" height=\"35\"/></a> ");
        out.println(" <a href=# onclick=\"javascript:opendygwywWindow(false)\" >");
        out.println("<img src=\"/images/dygwyw_no.gif\" border=\"0\" alt=");
        out.println("\"Click here for 'NO'\" width=\"35\" height=\"35\"/></a>");
        out.println("</td>");
        out.println("</tr>");
        out.println("</table>\n");
    }
    out.println("</td>");
    // This content cell, its row and its table are left open; closeContainer closes them, so page
    // content written between the two calls lands inside this cell.
    out.println("<td valign=\"top\">");
    out.println("<br>");
    out.println("");
    }


    /** 
     * closeContainer(PrintWriter) method to be overriden by subclasses for customisation.
     *
     * @see JLinkDecorator
     *
     * @param out Pointer to a PrintWriter object.
     */
    @Override
    public void closeContainer(PrintWriter out) {
    // Closes the cell, row and table that openContainer left open, then builds the footer as a
    // separate 700-wide table.
    out.println("</td>");
    out.println("</tr>");
    out.println("</table>");
    out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"700\">");
    out.println("<tr>");
    out.println("<td width=\"100\" valign=\"top\">");
    out.println("<img src=\"/images/spacer.gif\" width=\"100\" height=\"1\" alt=\"\"><br>");
    out.println("</td>");
    out.println("<td width=\"100%\" valign=\"top\">");
    out.println("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
    out.println("<tr>");
    out.println("<td colspan=\"2\">");
    out.println("<hr>");
    out.println("</td>");
    out.println("</tr>");
    out.println("<tr>");
    out.println("<td valign=\"top\">");
    out.println("<img src=\"/images/official3.gif\" width=\"311\" height=\"39\" alt=\"Official Web Page of Northfield College\">");
    out.println("</td>");
    out.println("<td valign=\"top\">");
    // The customer service link opens the feedback window with a no answer.
    out.println("<a href=\"javascript:void opendygwywWindow(false)\" >");
    out.println("Customer Service Representative</a><br>");
    out.println("<img width=\"118\" height=\"25\" src=\"/images/sptwad.gif\" alt=\"Powered by GenericLink\">");
    out.println("</td>");
    out.println("</tr>");
    out.println("</table>");
    out.println("</td>");
    out.println("</tr>");
    out.println("</table>");
    // Ends the document started in openContainer, so nothing should be written to the page after
    // this call.
    out.println("</body>");
    out.println("</html>\n");
    }

    /** 
     * addLink(link) method to be overriden by subclasses for customisation.  Keeps
     * track of all links which have been added to the container, in order and by name.
     *
     * @see JLinkDecorator
     *
     * @param link Pointer to a link object.
     */
    @Override
    public void addLink(JLinkHref link) {
        // The map entry is stored before the list entry, so if put throws, for example on a null
        // name since Hashtable rejects null keys, the link is not added to the list either.
        linkrefs.put(link.getName(),link);
        links.addElement(link);
    }

    /** 
     * getLink(String) method to be overriden by subclasses for customisation.
     *
     * @see JLinkDecorator
     *
     * @param name name of the link.
     * @return the link with that name, or null if there is none.
     */
    @Override
    public JLinkHref getLink(String name) {
        // Returns the most recently added link with that name, because a later addLink replaces
        // the earlier map entry.
        return (JLinkHref) linkrefs.get(name);
    }

    /** 
     * removeLink(int location, int index) method to be overriden by subclasses for customisation.
     * Does nothing here.
     *
     * @see JLinkDecorator
     *
     * @param location location of the link.
     * @param index index of the link.
     */
    public void removeLink(int location, int index) {  }


    // true if any sidebar link is set to show
    private boolean anyVisibleSidebarButtons() {
      // Stops at the first shown SIDEBAR link, so the scan ends early whenever one is found near
      // the front of the list.
      for (int i=0;i<links.size();i++) {
        JLinkHref link = (JLinkHref) links.elementAt(i);
        if (link.getLocation() == SIDEBAR && link.getShow()) {
          return true;
        }    
      }
      return false;
    }

}
