/*
 * Wraps separately produced page content in a fixed HTML page frame and keeps a list of extra
 * links to place in that frame. Callers register JLinkHref objects with addLink, which stores each
 * one both in an ordered list and in an index by name, and getLink reads them back by name.
 * openContainer writes everything up to the main content cell. It adds each shown TOPBAR link as
 * an entry in the navigation drop-down and each shown SIDEBAR link as an image link in the left
 * column. closeContainer then writes the footer and closes the tags openContainer left open, so
 * the two calls must surround the page body in that order.
 */
package edu.ucsd.act.jlinkservices.decorator;

import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;
import edu.ucsd.act.jlink.JLinkHref;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Link state belongs to the instance and is read afresh on each openContainer call, so a link
 * added after a page has been opened shows up only on pages opened later.
 */
public class WebIFISLinkDefaultDecorator extends JLinkDecoratorAdaptor {
	// list of JLinkHref objects to be displayed in the
	// sidebar and ("other") links bar
	private Vector links = new Vector();
	// reference hashtable that maps names to 
	// the above JLinkHref objects
	private Hashtable linkrefs = new Hashtable();

	/**
	 * Location codes compared against JLinkHref.getLocation(); the render loops test only for 0
	 * and 1.
	 */
	public static final int SIDEBAR = 0; // for links displayed on the "sidebar"
	public static final int TOPBAR = 1; // for "other" links (on the links bar)
	/**
	 * A link with this location is stored and can be fetched through getLink, but neither loop in
	 * openContainer matches 3, so it is never written to the page.
	 */
	public static final int OTHER = 3; // for links that can be added that may not appear
	
	/**
	 * Writes the page head, the header with its drop-down form, the left column and the feedback
	 * box, then ends inside an open content cell that the caller fills and closeContainer closes.
	 * Registered links are spliced in at two points, between fixed blocks of markup.
	 */
	@Override
	public void openContainer(PrintWriter out) {

// The inherited javascript value is concatenated into the script block ahead of the built-in
// functions, and handlers into the body tag's attributes, so each must already be text that is
// valid in that position. The embedded change() function tests the first four characters of the
// chosen option: a value starting with "http" (including "https") is loaded directly, any other
// non-empty value submits the form to the redirect script, and the empty placeholder options do
// nothing.
out.println(
"<!doctype html public \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n" + 
"<html>\n" + 
"<head>\n" + 
"<title>\n" + 
"WebIFISlink...\n" + 
"</title>\n" + 
"<!-- CSS -->\n" + 
"<style type=\"text/css\">\n" + 
"body            {font-family: Arial, Helvetica, Verdana, sans-serif}\n" + 
"h2                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n" + 
"font-size: large}\n" + 
"h3                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n" + 
"font-size: medium}\n" + 
"h5                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n" + 
"font-size: x-small}\n" + 
"td                      {font-family: Arial, Helvetica, Verdana, sans-serif; font-size: small}}\n" + 
"td.bold         {font-size: small;\n" + 
"font-weight:  600}\n" + 
"td.white        {font-size: small;\n" + 
"font-weight:  600;\n" + 
"color:  white}\n" + 
".smallred       {font-family: Arial, Helvetica, Verdana, sans-serif;\n" + 
"color:  red;\n" + 
"font-size: small;\n" + 
"font-weight:  600}\n" + 
".xsmall                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n" + 
"font-size: x-small}\n" + 
".small                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n" + 
"font-size: small}\n" + 
".medium                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n" + 
"font-size: medium}\n" + 
".large                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n" + 
"font-size: large}\n" + 
"</style>\n" + 
"<!-- javascript -->\n" + 
"<script language=\"JavaScript\" type=\"text/javascript\">\n" + 
"<!-- Hide code from old browsers\n\n"
+ javascript + "\n"
+ "function opensite(where) {\n" + 
"tipWin = window.open(where,'tipWin','width=500,height=420,resizable=1,scrollbars=1');\n" + 
"tipWin.opener = self;\n" + 
"}\n" + 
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
"function openWindow(url, width, height, resizable) {\n" + 
"if (width == null) {\n" + 
"width = 640;\n" + 
"}\n" + 
"if (height == null) {\n" + 
"height = 350;\n" + 
"}\n" + 
"if (resizable == null) {\n" + 
"resizable = 'yes';\n" + 
"}\n" + 
"linkHelpWin = window.open(url, \"LinkHelp\", 'width=' + width + ',height=' + height + ',toolbar=yes,scrollbars=yes,resizable=' + resizable + ',,status=yes');\n" + 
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
"<body background=\"../images/bluebar.gif\" bgcolor=\"#FFFFFF\" link=\"#0000FF\" vlink=\"#0000FF\" " + handlers + " >\n" + 
"<table width=\"700\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n" + 
"<tr>\n" + 
"<td width=\"100\" valign=\"top\"><a href=\"http://www.northvale.example/\"><img border=\"0\" width=\"54\" height=\"30\" src=\"../images/ucsd.gif\"></a><br>\n" + 
"<img src=\"../images/spacer.gif\" width=\"100\" height=\"1\"><br>\n" + 
"</td>\n" + 
"<td width=\"100%\">\n" + 
"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\n" + 
"<tr>\n" + 
"<!--  title of application-->\n" + 
"<td align=\"left\"><h3>For IFIS Users</h3></td>\n" + 
"<td align=\"right\">\n" + 
"<form id=\"redirect\" method=\"post\" action=\"/cgi-bin/slredir.pl\">\n" + 
"<!-- select list -->\n" + 
"<select name=\"URL\" onchange=\"change(this.form)\">\n" + 
"<OPTION VALUE=\"\">Where Do You Want To Go?\n" + 
"<OPTION VALUE=\"\">\n" + 
"<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node04489\">Department Order\n" + 
"<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node89086\">Journal Voucher\n" + 
"<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node52126\">Payment Authorization\n" + 
"<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node03344\">Payee History\n" + 
"<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node19720\">P.O. Invoice List\n" + 
"<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node76003\">Generate a Requisition\n" + 
"<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node45452\">Transfer of Funds\n" + 
"<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node43136\">Unapproved Documents\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node99196\">Account Code Summary\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node08718\">Account Index List\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node95561\">Budget Summary\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node03243\">Chart Hierarchy List\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node82146\">Chart Query Report\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node88854\">Cost Sharing System\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node02944\">Distribution of Payroll Expense\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node03619\">Encumbrance Ledger\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node83989\">Expanded Budget Summary\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node54088\">Financial Account Code Summary\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node35445\">Fund Summary\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node83919\">General Ledger Transaction Detail\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node88100\">Ledger Annotator\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node66832\">Local Transaction System\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node28466\">Operating Ledger\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node99196\">Operating Ledger Transaction Detail\n" + 
"<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node50344\">Phone Directory Online\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node22094\">Project Number Maintenance\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node27520\">Purchase Orders\n" + 
"<OPTION VALUE=\"http://sio.northvale.example/local_open/ifop.html\">SIO IFOP Lookup Utility\n" + 
"<OPTION VALUE=\"" + "https://act.northvale.example" +"/cgi-bin/financiallink.pl/1/Node49495\">Summary by Sub\n" + 
"<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node74297\">Northvale Administrative Computing\n" + 
"<OPTION VALUE=\"http://www-avcrm.northvale.example/bopa/bopahome.htm\">Northvale Budget Office\n" + 
"<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node23663\">Northvale Disbursements Division\n" + 
"<OPTION VALUE=\"http://www-bfs.northvale.example/gen/index.htm\">Northvale General Accounting Office\n" + 
"<OPTION VALUE=\"http://www-bfs.northvale.example/pur/index.htm\">Northvale Purchasing Department\n" + 
"<OPTION VALUE=\"../cgi-bin/webifis.pl/1/Node04965\">AccessLink\n" + 
"<OPTION VALUE=\"http://www-avcrm.northvale.example/bopa/Descartes/descartes_home.html\">BudgetLink\n" + 
"<OPTION VALUE=\"http://datalink.northvale.example\">DataLink\n" + 
"<OPTION VALUE=\"http://employeelink.northvale.example\">EmployeeLink\n" + 
"<OPTION VALUE=\"http://studentlink.northvale.example\">StudentLink\n" + 
"<OPTION VALUE=\"http://travellink.northvale.example\">TravelLink\n" + 
"<OPTION VALUE=\"\"></OPTION>\n"); 

		// generate the top bar links
		for (int i = 0; i < links.size(); i++) {
			// Walks the raw Vector in insertion order, so drop-down entries appear in the order
			// addLink received them; the cast is needed because the list is untyped.
			JLinkHref link = (JLinkHref) links.elementAt(i);

			// A link must have the TOPBAR location and have its show flag set; hidden links stay
			// registered but are skipped here.
			if ((link.getLocation() == TOPBAR) && link.getShow()) {
				// The URL becomes the option value and the alt title its visible text. A link
				// whose URL begins with "http" is opened directly by change(), while a relative
				// one such as "../x" is posted to the redirect script instead.
				out.println(
					"<OPTION VALUE=\""
						+ link.getUrl()
						+ "\">"
						+ link.getAltTitle()
						+ "\n");
			}
		}

		// close the select list, then the navigation bar and the fixed side bar links
out.println(
"</select>\n" + 
"<input type=submit value=\" Go! \">\n" + 
"</form>\n" + 
"</td>\n" + 
"</tr>\n" + 
"</table>\n" + 
"<img src=\"../images/spacer.gif\" width=\"502\" height=\"1\"><br>\n" + 
"</td>\n" + 
"</tr>\n" + 
"<tr>\n" + 
"<td colspan=\"2\" bgcolor=\"#000000\" align=\"right\" nowrap=\"nowrap\">\n" + 
"<img border=\"0\" width=\"272\" height=\"22\" src=\"../images/ucsd-link-services-2.gif\" align=\"left\" alt=\"BslLink\">\n" + 
"<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\"><img border=\"0\" width=\"66\" height=\"22\" src=\"../images/slblank.gif\" alt=\"\">\n" + 
"<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\"><img src=\"../images/slblank.gif\" width=\"25\" height=\"22\" alt=\"\">\n" + 
"<a href=\"javascript:history.go(-1)\"><img border=\"0\" width=\"53\" height=\"22\" alt=\"Back\" src=\"../images/slback.gif\"></a>\n" + 
"<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\">\n" + 
"<a href=\"../cgi-bin/webifis.pl/1/Node00000\">\n" + 
"<img border=\"0\" width=\"64\" height=\"22\" src=\"../images/slhome.gif\" alt=\"Home\"></a>\n" + 
"<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\">\n" + 
"<A HREF=\"javascript:void openWindow('../cgi-bin/webifis.pl/1/Node72505', 640, 350)\"><img border=\"0\" width=\"48\" height=\"22\" src=\"../images/slhelp.gif\" alt=\"Help\"></a>\n" + 
"</td>\n" + 
"</tr>\n" + 
"<tr>\n" + 
"</td>\n" + 
"</tr>\n" + 
"</table>\n" + 
"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"700\">\n" + 
"<tr>\n" + 
"<td width=\"100\" valign=\"top\">\n" + 
"<img src=\"../images/spacer.gif\" width=\"100\" height=\"5\" alt=\"\">\n" + 
"<br>\n" + 
"<br /><a href=\"../cgi-bin/financiallink.pl/1/Node98964\"><img vspace=\"3\" border=\"0\" src=\"../images/financiallink/reports.gif\" alt=\"Reports\" width=\"82\" height=\"29\" ></a>\n" + 
"<br /><a href=\"../cgi-bin/financiallink.pl/1/Node31155\"><img vspace=\"3\" border=\"0\" src=\"../images/financiallink/transactions.gif\" alt=\"Transactions\" width=\"82\" height=\"29\" ></a>\n" + 
"<br /><a href=\"../cgi-bin/financiallink.pl/1/Node77327\"><img vspace=\"3\" border=\"0\" src=\"../images/financiallink/tools.gif\" ALT=\"Tools\" width=\"82\" height=\"29\" ></A>\n" + 
"<br /><a href=\"../cgi-bin/financiallink.pl/1/Node92940\"><img vspace=\"3\" border=\"0\" src=\"../images/financiallink/join_mail_list.gif\" alt=\"Mail List Subscription\" width=\"82\" height=\"29\" ></a>\n" + 
"<br /><a href=\"http://blink.northvale.example/technology/help-desk/applications/link-family/list.html\"><img vspace=\"3\" border=\"0\" src=\"../images/financiallink/link_family.gif\" alt=\"Link Family Services\" width=\"82\" height=\"37\" ></a>\n"); 

		// generate the side bar links
		for (int i = 0; i < links.size(); i++) {
			// Second pass over the same list. A given entry matches at most one of the two loops,
			// because its location is compared with 1 above and with 0 here.
			JLinkHref link = (JLinkHref) links.elementAt(i);

			// As with the top bar, both the SIDEBAR location and the show flag are required.
			if ((link.getLocation() == SIDEBAR) && link.getShow()) {
				// Each side bar link is drawn as an image from getImageUrl with the alt title as
				// its text, always sized 82 by 29 whatever the image's real size, matching the
				// fixed side bar buttons written just above.
				out.println(
					"<a href=\""
						+ link.getUrl()
						+ "\"><img vspace=\"3\" border=\"0\" \n"
						+ "src=\""
						+ link.getImageUrl()
						+ "\" alt=\""
						+ link.getAltTitle()
						+ "\" width=\"82\" height=\"29\" ></A>");
			}
		}

// Feedback box: the two images call opendygwywWindow with true or false, which the script passes
// as the dygwyw query value of the popup it opens. The final td is deliberately left open for the
// page body.
out.println(
"<table width=\"80\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n" + 
"<tr>\n" + 
"<td align=\"center\" class=\"white\">Did You Get What You Wanted?\n" + 
"</td>\n" + 
"</tr>\n" + 
"<tr>\n" + 
"<td align=\"center\">\n" + 
" <a href=\"#\" onclick=\"javascript:opendygwywWindow(true)\" >\n" + 
"<img src=\"/images/dygwyw_yes.gif\" border=\"0\" width=\"35\" height=\"35\" alt=\n" + 
"\"Click here for 'YES'\" /></a> \n" + 
" <a href=\"#\" onclick=\"javascript:opendygwywWindow(false)\" >\n" + 
"<img src=\"/images/dygwyw_no.gif\" border=\"0\" width=\"35\" height=\"35\" alt=\n" + 
"\"Click here for 'NO'\" /></a>\n" + 
"</td>\n" + 
"</tr>\n" + 
"</table>\n" + 
"</td>\n" + 
"<td valign=\"top\">\n" + 
"<br>\n");

	}

	/**
	 * Must follow openContainer and the page body, because its markup starts by closing the
	 * content cell, row and table that openContainer left open.
	 */
	@Override
	public void closeContainer(PrintWriter out) {

		// The first three closing tags balance the open content cell; the rest writes a footer
		// table with the feedback link and ends the body and html elements.
		out.println(
"</td>\n" + 
"</tr>\n" + 
"</table>\n" + 
"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"700\">\n" + 
"<tr>\n" + 
"<td width=\"100\" valign=\"top\">\n" + 
"<img src=\"../images/spacer.gif\" width=\"100\" height=\"1\" alt=\"\"><br>\n" + 
"</td>\n" + 
"<td width=\"100%\" valign=\"top\">\n" + 
"<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n" + 
"<tr>\n" + 
"<td colspan=\"2\">\n" + 
"<hr>\n" + 
"</td>\n" + 
"</tr>\n" + 
"<tr>\n" + 
"<td valign=\"top\">\n" + 
"<img src=\"../images/official3.gif\" width=\"311\" height=\"39\" alt=\"Official Web Page of Northvale\">\n" + 
"</td>\n" + 
"<td valign=\"top\">\n" + 
"<a href=\"javascript:void opendygwywWindow(false)\" >\n" + 
"Customer Service Representative</a><br>\n" + 
"<img width=\"118\" height=\"25\" src=\"../images/sptwad.gif\" alt=\"Powered by GenericLink\">\n" + 
"</td>\n" + 
"</tr>\n" + 
"</table>\n" + 
"</td>\n" + 
"</tr>\n" + 
"</table>\n" + 
"</body>\n" + 
"</html>\n");
		
	}

	/**
	 * Records the link in both collections so that it can be rendered in order and also looked up
	 * by name.
	 */
	@Override
	public void addLink(JLinkHref link) {
		
		// Hashtable rejects a null key or value with a NullPointerException, so a null link or a
		// link with a null name fails here before it reaches the list. With a duplicate name the
		// index keeps only the newer link, while the list keeps both and renders both.
		linkrefs.put(link.getName(), link);
		// Appending keeps render order equal to call order; nothing here removes or reorders
		// entries.
		links.addElement(link);

	}

	/**
	 * Lookup through the name index only, so it returns the most recently added link with that
	 * name, or null when no link has it.
	 */
	@Override
	public JLinkHref getLink(String name) {
		// A null name makes Hashtable.get throw a NullPointerException rather than return null.
		return (JLinkHref) linkrefs.get(name);
	}

	public void removeLink(int location, int index) {
	}

	/**
	 * Returns the same fixed text on every call and reads none of the link state.
	 */
	public String extraMethod() {
		return "GenericLink Extra Method ...";
	}
}
