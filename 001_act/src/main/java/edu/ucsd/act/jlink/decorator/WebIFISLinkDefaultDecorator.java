/*
 * Renders an HTML page frame around content written between two calls. openContainer writes the
 * document head, stylesheet and browser scripts, a header with a navigation drop-down and button
 * bar, and a left sidebar, then leaves a content cell open. closeContainer closes that cell and
 * writes the footer and the closing body and html tags. Links registered through addLink are kept
 * both in insertion order and by name, and openContainer merges them into the fixed markup: TOPBAR
 * links become extra drop-down options and SIDEBAR links become extra sidebar image links. The
 * markup is only well formed if openContainer runs before the page content and closeContainer
 * after it, each once.
 */
package edu.ucsd.act.jlink.decorator;

import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;
import edu.ucsd.act.jlink.JLinkHref;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Page decorator whose only state is the registered link list; apart from those links and the
 * inherited javascript and handlers values, the HTML it writes is fixed text.
 */
public class WebIFISLinkDefaultDecorator extends JLinkDecoratorAdaptor {
	/**
	 * Registered links in the order addLink received them. openContainer walks this list twice,
	 * once per location, so this order sets the order of drop-down options and sidebar images. A
	 * link added twice under one name appears here twice and is drawn twice.
	 */
	private Vector links = new Vector();
	/**
	 * Index from link name to link, used by getLink. A later link with the same name replaces the
	 * earlier one here, though both stay in links.
	 */
	private Hashtable linkrefs = new Hashtable();

	/**
	 * Location codes compared with each link's getLocation(). openContainer draws only SIDEBAR and
	 * TOPBAR links, so a link at OTHER, or at any other value, is stored and can be fetched by
	 * name but is never rendered here.
	 */
	public static final int SIDEBAR = 0;
	public static final int TOPBAR = 1;
	public static final int OTHER = 3;

	/**
	* Define the HTML output (beginning) for the WebIFISLink Container.
	*/
	@Override
	public void openContainer(PrintWriter out) {

		// The fixed head and header markup is collected in one buffer and printed in one call. The
		// inherited javascript string goes inside the script block ahead of the page's own
		// functions, and the inherited handlers string goes into the body tag's attribute list, so
		// each must be valid markup in that spot.
		StringBuffer output;
        output = new StringBuffer();

output.append("<!doctype html public \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n")
	.append("<html>\n")
	.append("<head>\n")
	.append("<title>\nWebIFISlinkTestServlet Shell...\n</title>\n")
	.append("<!-- CSS -->\n")
	.append("<style type=\"text/css\">\n")
	.append("body            {font-family: Arial, Helvetica, Verdana, sans-serif}\n")
	.append("h2                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n")
	.append("font-size: large}\n")
	.append("h3                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n")
	.append("font-size: medium}\n")
	.append("h5                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n")
	.append("font-size: x-small}\n")
	.append("td                      {font-family: Arial, Helvetica, Verdana, sans-serif; font-size: small}}\n")
	.append("td.bold         {font-size: small;\n")
	.append("font-weight:  600}\n")
	.append("td.white        {font-size: small;\n")
	.append("font-weight:  600;\n")
	.append("color:  white}\n")
	.append(".smallred       {font-family: Arial, Helvetica, Verdana, sans-serif;\n")
	.append("color:  red;\n")
	.append("font-size: small;\n")
	.append("font-weight:  600}\n")
	.append(".xsmall                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n")
	.append("font-size: x-small}\n")
	.append(".small                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n")
	.append("font-size: small}\n")
	.append(".medium                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n")
	.append("font-size: medium}\n")
	.append(".large                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n")
	.append("font-size: large}\n")
	.append("</style>\n")
	.append("<!-- javascript -->\n")
	.append("<script language=\"JavaScript\" type=\"text/javascript\">\n")
	.append("<!-- Hide code from old browsers\n")
	.append("\n")
	.append(javascript)
	.append("\n")
	.append("function opensite(where) {\n")
	.append("tipWin = window.open(where,'tipWin','width=500,height=420,resizable=1,scrollbars=1');\n")
	.append("tipWin.opener = self;\n")
	.append("}\n")
	.append("function change(form) {\n")
	.append("var url = form.URL.options[form.URL.selectedIndex].value;\n")
	.append("var test = url.substring(0,4);\n")
	.append("if (test == \"http\") {\n")
	.append("document.location = url;\n")
	.append("} else if (test != \"\") {\n")
	.append("form.submit();\n")
	.append("}\n")
	.append("}\n")
	.append("// open new window for LinkHelp\n")
	.append("function openWindow(url, width, height, resizable) {\n")
	.append("if (width == null) {\n")
	.append("width = 640;\n")
	.append("}\n")
	.append("if (height == null) {\n")
	.append("height = 350;\n")
	.append("}\n")
	.append("if (resizable == null) {\n")
	.append("resizable = 'yes';\n")
	.append("}\n")
	.append("linkHelpWin = window.open(url, \"LinkHelp\", 'width=' + width + ',height=' + height + ',toolbar=yes,scrollbars=yes,resizable=' + resizable + ',,status=yes');\n")
	.append("linkHelpWin.focus();\n")
	.append("}\n")
	.append("var emailWindow = null;\n")
	.append("function opendygwywWindow(dygwyw)\n")
	.append("{\n")
	.append("emailWindow = window.open('/servlet/edu.ucsd.act.finlink.dygwyw.DYGWYWProcess?dygwyw='+dygwyw, 'DYGWYW', 'menubar=0,scrollbars=yes,status=yes,width=475,height=450');\n")
	.append("return false;\n")
	.append("}\n")
	.append("function closeWindow()\n")
	.append("{\n")
	.append("if (emailWindow == null ) { return; }\n")
	.append("if (!emailWindow.closed ) { emailWindow.close(); }\n")
	.append("}\n")
	.append("//-->\n")
	.append("</script>\n")
	.append("</head>\n")
	.append("<body background=\"../images/bluebar.gif\" bgcolor=\"#FFFFFF\" link=\"#0000FF\" vlink=\"#0000FF\" ")
	.append(handlers)
	.append(" >\n")
	.append("<table width=\"700\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n")
	.append("<tr>\n")
	.append("<td width=\"100\" valign=\"top\"><a href=\"http://www.campus.example/\"><img border=\"0\" width=\"54\" height=\"30\" src=\"../images/ucsd.gif\"></a><br>\n")
	.append("<img src=\"../images/spacer.gif\" width=\"100\" height=\"1\"><br>\n")
	.append("</td>\n")
	.append("<td width=\"100%\">\n")
	.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\n")
	.append("<tr>\n")
	.append("<!--  title of application-->\n")
	.append("<td align=\"left\"><h3>For IFIS Users</h3></td>\n")
	.append("<td align=\"right\">\n")
	.append("<form id=\"redirect\" method=\"post\" action=\"/cgi-bin/slredir.pl\">\n")
	.append("<!-- select list -->\n")
	.append("<select name=\"URL\" onchange=\"change(this.form)\">\n")
    .append("<OPTION VALUE=\"\">Where Do You Want To Go?\n")
    .append("<OPTION VALUE=\"\">\n")
    .append("<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node04489\">Department Order\n")
    .append("<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node89086\">Journal Voucher\n")
    .append("<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node52126\">Payment Authorization\n")
    .append("<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node03344\">Payee History\n")
    .append("<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node19720\">P.O. Invoice List\n")
    .append("<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node76003\">Generate a Requisition\n")
    .append("<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node45452\">Transfer of Funds\n")
    .append("<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node43136\">Unapproved Documents\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node99196\">Account Code Summary\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node08718\">Account Index List\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node95561\">Budget Summary\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node03243\">Chart Hierarchy List\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node82146\">Chart Query Report\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node88854\">Cost Sharing System\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node02944\">Distribution of Payroll Expense\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node03619\">Encumbrance Ledger\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node83989\">Expanded Budget Summary\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node54088\">Financial Account Code Summary\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node35445\">Fund Summary\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node83919\">General Ledger Transaction Detail\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node88100\">Ledger Annotator\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node66832\">Local Transaction System\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node28466\">Operating Ledger\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node99196\">Operating Ledger Transaction Detail\n")
    .append("<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node50344\">Phone Directory Online\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node22094\">Project Number Maintenance\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
    .append("/cgi-bin/financiallink.pl/1/Node27520\">Purchase Orders\n")
    .append("<OPTION VALUE=\"http://ocean.campus.example/local_open/ifop.html\">SIO IFOP Lookup Utility\n")
    .append("<OPTION VALUE=\"")
	.append("https://finance.campus.example")
	.append("/cgi-bin/financiallink.pl/1/Node49495\">Summary by Sub\n")
	.append("<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node74297\">Example University Administrative Computing\n")
	.append("<OPTION VALUE=\"http://budget.campus.example/bopa/bopahome.htm\">Example University Budget Office\n")
	.append("<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node23663\">Example University Disbursements Division\n")
	.append("<OPTION VALUE=\"http://business.campus.example/gen/index.htm\">Example University General Accounting Office\n")
	.append("<OPTION VALUE=\"http://business.campus.example/pur/index.htm\">Example University Purchasing Department\n")
	.append("<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node04965\">AccessLink\n")
	.append("<OPTION VALUE=\"http://budget.campus.example/bopa/Descartes/descartes_home.html\">BudgetLink\n")
	.append("<OPTION VALUE=\"http://data.campus.example\">DataLink\n")
	.append("<OPTION VALUE=\"http://staff.campus.example\">EmployeeLink\n")
	.append("<OPTION VALUE=\"http://students.campus.example\">StudentLink\n")
	.append("<OPTION VALUE=\"http://travel.campus.example\">TravelLink\n")
	.append("<OPTION VALUE=\"\"></OPTION>\n");

        // println adds a line break after the buffered text. The select element is still open at
        // this point, so the loop below can add options to it.
        out.println(new String(output));

            // Registered TOPBAR links become extra drop-down options after the fixed ones, in
            // insertion order. Each option's value is the link URL, so the change script applies
            // the same prefix rule to it: an absolute http or https URL is opened directly, and
            // anything else is posted through the redirect form.
            for (int i = 0; i < links.size(); i++) {
                JLinkHref link = (JLinkHref) links.elementAt(i);

                // A topbar link that is not shown is skipped; the remaining links are still
                // written.
                if (link.getLocation() == TOPBAR && link.getShow   ()) {
			out.println("<OPTION VALUE=\"" + link.getUrl() + "\">" + link.getAltTitle() + "\n");
                }
            }

	// Closes the drop-down, its form and the header table, and writes the black button bar with
	// Back, Home and Help. It then opens the left sidebar cell and writes its fixed image links,
	// leaving the cell open so that registered sidebar links can follow.
	out.println(
	 "</select>\n"
	+"<input type=submit value=\" Go! \">\n"
	+"</form>\n"
	+"</td>\n"
	+"</tr>\n"
	+"</table>\n"
	+"<img src=\"../images/spacer.gif\" width=\"502\" height=\"1\"><br>\n"
	+"</td>\n"
	+"</tr>\n"
	+"<tr>\n"
	+"<td colspan=\"2\" bgcolor=\"#000000\" align=\"right\" nowrap=\"nowrap\">\n"
	+"<img border=\"0\" width=\"272\" height=\"22\" src=\"../images/ucsd-link-services-2.gif\" align=\"left\" alt=\"BslLink\">\n"
	+"<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\"><img border=\"0\" width=\"66\" height=\"22\" src=\"../images/slblank.gif\" alt=\"\">\n"
	+"<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\"><img src=\"../images/slblank.gif\" width=\"25\" height=\"22\" alt=\"\">\n"
	+"<a href=\"javascript:history.go(-1)\"><img border=\"0\" width=\"53\" height=\"22\" alt=\"Back\" src=\"../images/slback.gif\"></a>\n"
	+"<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\">\n"
	+"<a href=\"../cgi-bin/webifis.pl/1/Node00000\">\n"
	+"<img border=\"0\" width=\"64\" height=\"22\" src=\"../images/slhome.gif\" alt=\"Home\"></a>\n"
	+"<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\">\n"
	+"<A HREF=\"javascript:void openWindow('../cgi-bin/webifis.pl/1/Node72505', 640, 350)\"><img border=\"0\" width=\"48\" height=\"22\" src=\"../images/slhelp.gif\" alt=\"Help\"></a>\n"
	+"</td>\n"
	+"</tr>\n"
	+"<tr>\n"
	+"</td>\n"
	+"</tr>\n"
	+"</table>\n"
	+"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"700\">\n"
	+"<tr>\n"
	+"<td width=\"100\" valign=\"top\">\n"
	+"<img src=\"../images/spacer.gif\" width=\"100\" height=\"5\" alt=\"\">\n"
	+"<br>\n"
	+"<BR><A HREF=\"../cgi-bin/financiallink.pl/1/Node98964\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/financiallink/reports.gif\" ALT=\"Reports\"></A>\n"
	+"<BR><A HREF=\"../cgi-bin/financiallink.pl/1/Node31155\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/financiallink/transactions.gif\" ALT=\"Transactions\"></A>\n"
	+"<BR><A HREF=\"../cgi-bin/financiallink.pl/1/Node77327\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/financiallink/tools.gif\" ALT=\"Tools\"></A>\n"
	+"<BR><A HREF=\"../cgi-bin/financiallink.pl/1/Node92940\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/financiallink/join_mail_list.gif\" ALT=\"Mail List Subscription\"></A>\n"
	+"<BR><A HREF=\"http://help.campus.example/technology/help-desk/applications/link-family/list.html\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/financiallink/link_family.gif\" ALT=\"Link Family Services\"></A>\n"
	);

            // Registered SIDEBAR links that are shown are drawn below the fixed sidebar images, in
            // insertion order. Each is an image link built from its URL, image URL and alt title.
            for (int i = 0; i < links.size(); i++) {
                JLinkHref link = (JLinkHref) links.elementAt(i);
                if (link.getLocation() == SIDEBAR && link.getShow()) {
			out.println("<a href=\"" + link.getUrl() + "\"><img vspace=3 border=0\n"
                        + "src=\"" + link.getImageUrl() + "\" alt=\"" + link.getAltTitle() + "\"></A>");
                }
            }

        // Ends the sidebar with the yes/no feedback buttons, which call opendygwywWindow from the
        // head script with true or false. It then closes the sidebar cell and opens the
        // top-aligned content cell. That cell and its row and table are left open; the caller's
        // content goes there, and closeContainer closes them.
        out.println("<table width=\"80\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n"
	+"<tr>\n"
	+"<td align=\"center\" class=\"white\">Did You Get What You Wanted?\n"
	+"</td>\n"
	+"</tr>\n"
	+"<tr>\n"
	+"<td align=\"center\">\n"
	+" <a href=\"#\" onclick=\"javascript:opendygwywWindow(true)\" >\n"
	+"<img src=\"/images/dygwyw_yes.gif\" border=\"0\" alt=\n"
	+"\"Click here for 'YES'\" /></a> \n"
	+" <a href=\"#\" onclick=\"javascript:opendygwywWindow(false)\" >\n"
	+"<img src=\"/images/dygwyw_no.gif\" border=\"0\" alt=\n"
	+"\"Click here for 'NO'\" /></a>\n"
	+"</td>\n"
	+"</tr>\n"
	+"</table>\n"
	+"</td>\n"
	+"<td valign=\"top\">\n"
	+"<br>\n"
	);

    }

    /**
     * Writes the page tail. Its first three tags close the content cell, row and table left open
     * by openContainer, followed by a footer table and the closing body and html tags. Calling it
     * without a prior openContainer yields unbalanced markup. The footer's customer-service link
     * calls opendygwywWindow from the head script, so it only works on a page whose head came from
     * openContainer.
     */
    @Override
    public void closeContainer(PrintWriter out) {

	String output =
	  "</td>\n"
	+ "</tr>\n"
	+ "</table>\n"
	+ "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"700\">\n"
	+ "<tr>\n"
	+ "<td width=\"100\" valign=\"top\">\n"
	+ "<img src=\"../images/spacer.gif\" width=\"100\" height=\"1\" alt=\"\"><br>\n"
	+ "</td>\n"
	+ "<td width=\"100%\" valign=\"top\">\n"
	+ "<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n"
	+ "<tr>\n"
	+ "<td colspan=\"2\">\n"
	+ "<hr>\n"
	+ "</td>\n"
	+ "</tr>\n"
	+ "<tr>\n"
	+ "<td valign=\"top\">\n"
	+ "<img src=\"../images/official3.gif\" width=\"311\" height=\"39\" alt=\"Official Web Page of Example University\">\n"
	+ "</td>\n"
	+ "<td valign=\"top\">\n"
	+ "<a href=\"javascript:void opendygwywWindow(false)\" >\n"
	+ "Customer Service Representative</a><br>\n"
	+ "<img width=\"118\" height=\"25\" src=\"../images/sptwad.gif\" alt=\"Powered by GenericLink\">\n"
	+ "</td>\n"
	+ "</tr>\n"
	+ "</table>\n"
	+ "</td>\n"
	+ "</tr>\n"
	+ "</table>\n"
	+ "</body>\n"
	+ "</html>\n";

        out.println(output);
    }

    /**
     * Registers a link for later rendering by storing it in both the name index and the ordered
     * list. Location and show flag are not checked here; openContainer tests them when it draws. A
     * link must be added before openContainer runs to appear on that page. A null name makes
     * Hashtable.put throw before the list is touched, so the two collections stay in step.
     */
    @Override
    public void addLink(JLinkHref link) {

        linkrefs.put(link.getName(), link);
        links.addElement(link);

    }

    /**
     * Takes a location and an index but changes neither collection, so a registered link cannot be
     * taken out through this class. To keep a link off the page, its show flag must be false when
     * openContainer runs.
     */
    public void removeLink(int location, int index) {

        // No-op.
   }

    /**
     * Looks a link up by the name it was added under. It returns null for an unknown name and the
     * most recently added link when names repeat. It throws NullPointerException for a null name,
     * since Hashtable rejects null keys.
     */
    @Override
    public JLinkHref getLink (String name) {

        return (JLinkHref)linkrefs.get(name);

    }

    /**
     * Returns a fixed message and reads no state.
     */
    public String extraMethod() {
        return "GenericLink Extra Method ...";
    }

}
