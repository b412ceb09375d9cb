/*
 * Builds the HTML frame that wraps a page: openContainer writes everything before the page body
 * and closeContainer writes everything after it. Links registered through addLink are kept in two
 * collections. The vector keeps them in the order they were added and is used for drawing. The
 * hashtable looks them up by name. A link is drawn only if it is shown and its location is 1 (a
 * menu option) or 0 (a sidebar button). So addLink must run before openContainer, and page content
 * must be written between the two container calls.
 */
package edu.ucsd.act.jlink.decorator;

import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;
import edu.ucsd.act.jlink.JLinkHref;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

public class DataLinkDefaultDecorator extends JLinkDecoratorAdaptor {

	/**
	 * Links in the order they were added. Both drawing loops walk this list, so that order is the
	 * order on screen.
	 */
	private Vector links = new Vector();
	/**
	 * Index from link name to link. A second link with the same name replaces the first here but
	 * stays in links, so both are drawn and getLink returns the later one.
	 */
	private Hashtable linkrefs = new Hashtable();
	/**
	 * Location codes. The drawing loops test the literal values 0 and 1, which match SIDEBAR and
	 * TOPBAR. A link with any other location, such as OTHER, is stored but never drawn by this
	 * class.
	 */
	public static final int SIDEBAR = 0;
	public static final int TOPBAR = 1;
	public static final int OTHER = 3;

	public void openContainer(PrintWriter out) {

		// Collects the fixed head, the styles, the scripts and the start of the header, then
		// prints them all at once before the dynamic menu options are added.
		StringBuilder jbuf = new StringBuilder();
		jbuf.append("<!doctype html public \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n");
		jbuf.append("<html>\n<head>\n<title>\nDataLink\n</title>\n");
		jbuf.append("<!-- CSS -->\n<style type=\"text/css\">\n");
		jbuf.append("body        	{font-family: Arial, Helvetica, Verdana, sans-serif}\n");
		jbuf.append("h2			{font-family: Arial, Helvetica, Verdana, sans-serif;\n");
		jbuf.append("font-size: large}\n");
		jbuf.append("h3			{font-family: Arial, Helvetica, Verdana, sans-serif;\n");
		jbuf.append("font-size: medium}\n");
		jbuf.append("h5			{font-family: Arial, Helvetica, Verdana, sans-serif;\n");
		jbuf.append("font-size: x-small}\n");
		jbuf.append("td			{font-family: Arial, Helvetica, Verdana, sans-serif; font-size: small}}\n");
		jbuf.append("td.bold	 	{font-size: small;\n");
		jbuf.append("font-weight:  600}\n");
		jbuf.append("td.white	{font-size: small;\n");
		jbuf.append("font-weight:  600;\n");
		jbuf.append("color:  white}\n");
		jbuf.append(".smallred	 	{font-family: Arial, Helvetica, Verdana, sans-serif;\n");
		jbuf.append("color:  red;\n");
		jbuf.append("font-size: small;\n");
		jbuf.append("font-weight:  600}\n");
		jbuf.append(".xsmall			{font-family: Arial, Helvetica, Verdana, sans-serif;\n");
		jbuf.append("font-size: x-small}\n");
		jbuf.append(".small			{font-family: Arial, Helvetica, Verdana, sans-serif;\n");
		jbuf.append("font-size: small}\n");
		jbuf.append(".medium			{font-family: Arial, Helvetica, Verdana, sans-serif;\n");
		jbuf.append("font-size: medium}\n");
		jbuf.append(".large			{font-family: Arial, Helvetica, Verdana, sans-serif;\n");
		jbuf.append("font-size: large}\n");
		jbuf.append("</style>\n");

		jbuf.append("<!-- javascript -->\n");
		jbuf.append("<script language=\"JavaScript\" type=\"text/javascript\">\n");
		jbuf.append("<!-- Hide code from old browsers\n\n");
		// The javascript field is not declared in this class, so it comes from the superclass. It
		// is inserted as is, ahead of the fixed script functions.
		jbuf.append(javascript).append("\n");
		jbuf.append("function opensite(where) {\n");
		jbuf.append("tipWin = window.open(where,'tipWin','width=500,height=420,");
		jbuf.append("resizable=1,scrollbars=1');\n");
		jbuf.append("tipWin.opener = self;\n");
		jbuf.append("}\n");
		// The generated change() reads the first four characters of the chosen option. A value
		// starting with http sends the browser there directly. Any other non-empty value submits
		// the form to the redirect script: for example, "../cgi-bin/..." gives "../c", so the form
		// is posted. Empty options do nothing.
		jbuf.append("function change(form) {\n");
		jbuf.append("var url = form.URL.options[form.URL.selectedIndex].value;\n");
		jbuf.append("var test = url.substring(0,4);\n");
		jbuf.append("if (test == \"http\") {\n");
		jbuf.append("document.location = url;\n");
		jbuf.append("} else if (test != \"\") {\n");
		jbuf.append("form.submit();\n");
		jbuf.append("}\n");
		jbuf.append("}\n");
		jbuf.append("// open new window for LinkHelp\n");
		// The generated openWindow() falls back to 640 by 350 pixels and a resizable window when
		// the caller leaves out those arguments.
		jbuf.append("function openWindow(url, width, height, resizable) {\n");
		jbuf.append("if (width == null) {\n");
		jbuf.append("width = 640;\n}\n");
		jbuf.append("if (height == null) {\n");
		jbuf.append("height = 350;\n}\n");
		jbuf.append("if (resizable == null) {\n");
		jbuf.append("resizable = 'yes';\n}\n");
		jbuf.append("linkHelpWin = window.open(url, \"LinkHelp\", 'width=' + ");
		jbuf.append("width + ',height=' + height + ',toolbar=yes,scrollbars=");
		jbuf.append("yes,resizable=' + resizable + ',,status=yes');\n");
		jbuf.append("linkHelpWin.focus();\n");
		jbuf.append("}\n");
		// emailWindow holds the feedback popup opened by opendygwywWindow so that closeWindow can
		// close it later. It stays null until the popup has been opened once.
		jbuf.append("var emailWindow = null;\n");
		jbuf.append("function opendygwywWindow(dygwyw)\n");
		jbuf.append("{\n");
		jbuf.append("emailWindow = window.open('/servlet/edu.ucsd.act.finlink.dygwyw.DYGWYWProcess?dygwyw='+dygwyw, 'DYGWYW', 'menubar=0");
		jbuf.append(",scrollbars=yes,status=yes,width=475,height=450');\n");
		jbuf.append("return false;\n");
		jbuf.append("}\n");
		jbuf.append("function closeWindow()\n");
		jbuf.append("{\n");
		jbuf.append("if (emailWindow == null ) { return; }\n");
		jbuf.append("if (!emailWindow.closed ) { emailWindow.close(); }\n");
		jbuf.append("}\n");
		jbuf.append("//-->\n</script>\n");
		jbuf.append("</head>\n<body background=\"../images/bluebar.gif\" ");
		jbuf.append("bgcolor=\"#FFFFFF\" link=\"#0000FF\" vlink=\"#0000FF\" ");
		// The inherited handlers text is placed inside the body start tag, so it must be valid
		// attribute markup, such as event handlers.
		jbuf.append(handlers).append(" >\n");
		jbuf.append("<table width=\"700\" border=\"0\" cellpadding=\"0\" ");
		jbuf.append("cellspacing=\"0\">\n<tr>\n<td width=\"100\" valign=");
		jbuf.append("\"top\"><a href=\"http://www.ucsd.edu/\"><img border");
		jbuf.append("=\"0\" width=\"54\" height=\"30\" src=\"../images/");
		jbuf.append("ucsd.gif\"></a><br>\n");
		jbuf.append("<img src=\"../images/spacer.gif\" width=\"100\" height=");
		jbuf.append("\"1\"><br>\n</td>\n<td width=\"100%\">\n<table border=");
		jbuf.append("\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\n");
		jbuf.append("<tr>\n");
		jbuf.append("<!--  title of application-->\n");
		jbuf.append("<td align=\"left\"><h3>Budget and Staffing Data Model");
		jbuf.append("</h3></td>\n");
		jbuf.append("<td align=\"right\">\n");
		// The select and form are left open here. The option loop below adds to this list, and the
		// following println closes it.
		jbuf.append("<form id=\"redirect\" method=\"post\" action=\"/cgi-bin");
		jbuf.append("/slredir.pl\">\n<!-- select list -->\n");
		jbuf.append("<select name=\"URL\" onchange=\"change(this.form)\">\n");
		jbuf.append("<OPTION VALUE=\"\">Where Do You Want To Go?\n");
		jbuf.append("<OPTION VALUE=\"\">\n");
		jbuf.append("<OPTION VALUE=\"../cgi-bin/datalink.pl/1/Node13006\">");
		jbuf.append("ACT Data Warehouse\n");
		jbuf.append("<OPTION VALUE=\"../cgi-bin/datalink.pl/1/Node34978\">");
		jbuf.append("DARWIN\n");
		jbuf.append("<OPTION VALUE=\"../cgi-bin/datalink.pl/1/Node61779\">");
		jbuf.append("DSE\n");
		jbuf.append("<OPTION VALUE=\"../cgi-bin/datalink.pl/1/Node78218\">");
		jbuf.append("EmployeeLink\n");
		jbuf.append("<OPTION VALUE=\"../cgi-bin/datalink.pl/1/Node93285\">");
		jbuf.append("FinancialLink\n");
		jbuf.append("<OPTION VALUE=\"../cgi-bin/datalink.pl/1/Node35198\">");
		jbuf.append("Performance Graphs\n");
		jbuf.append("<OPTION VALUE=\"../cgi-bin/datalink.pl/1/Node78877\">");
		jbuf.append("Security/Access Request\n");
		jbuf.append("<OPTION VALUE=\"../cgi-bin/datalink.pl/1/Node36724\">");
		jbuf.append("SQL Executer\n");
		jbuf.append("<OPTION VALUE=\"../cgi-bin/datalink.pl/1/Node58593\">");
		jbuf.append("SQL-DSE\n");
		jbuf.append("<OPTION VALUE=\"../cgi-bin/datalink.pl/1/Node46770\">");
		jbuf.append("Status of Servers\n");
		jbuf.append("<OPTION VALUE=\"../cgi-bin/datalink.pl/1/Node06869\">");
		jbuf.append("StudentLink\n");
		jbuf.append("<OPTION VALUE=\"../cgi-bin/datalink.pl/1/Node94365\">");
		jbuf.append("Sybase Information\n");
		jbuf.append("<OPTION VALUE=\"../cgi-bin/datalink.pl/1/Node90270\">");
		jbuf.append("Training Courses\n");
		jbuf.append("<OPTION VALUE=\"../cgi-bin/datalink.pl/1/Node46438\">");
		jbuf.append("TravelLink\n");
		jbuf.append("<OPTION VALUE=\"\"></option>\n");

		// Printed before the loop so that the dynamic options follow the fixed ones inside the
		// same select element.
		out.println(jbuf.toString());
	// display all the buttons off of the top bar
		for (int i = 0; i < links.size(); ++i) {
			JLinkHref link = ((JLinkHref) links.elementAt(i));
			// Location 1 (TOPBAR) links become extra options in the navigation menu. Their URL and
			// alt title are placed in the markup verbatim.
			if (link.getLocation() == 1) {
				if (link.getShow()) {
					out.println("<OPTION VALUE=\"" + link.getUrl() + "\">"
									+ link.getAltTitle() + "\n");
				}
			}
		}
		// Closes the menu and the header. It then draws the black bar with Back, Home and Help,
		// and opens the sidebar cell with its fixed buttons. Registered sidebar links are then
		// added after those buttons.
		out.println("</select>\n<input type=submit value=\" Go! \">\n</form>\n</td" +
				">\n</tr>\n</table>\n<img src=\"../images/spacer.gif\" " +
				"width=\"502\" height=\"1\"><br>\n</td>\n</tr>\n" +
				"<tr>\n<td colspan=\"2\" bgcolor=\"#000000\" " +
				"align=\"right\" nowrap=\"nowrap\">\n<img border=\"0\" width=" +
				"\"272\" height=\"22\" src=\"../images/ucsd-link-services-2." +
				"gif\" align=\"left\" alt=\"BslLink\">\n<img src=\"../images/" +
				"slblank.gif\" width=\"17\" height=\"22\" alt=\"\"><img bord" +
				"er=\"0\" width=\"66\" height=\"22\" src=\"../images/slblank." +
				"gif\" alt=\"\">\n<img src=\"../images/slblank.gif\" width=" +
				"\"17\" height=\"22\" alt=\"\"><img src=\"../images/slblank.g" +
				"if\" width=\"25\" height=\"22\" alt=\"\">\n<a href=\"javascri" +
				"pt:history.go(-1)\"><img border=\"0\" width=\"53\" height=\"2" +
				"2\" alt=\"Back\" src=\"../images/slback.gif\"></a>\n<img src=" +
				"\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\">\n" +
                "<a href=\"../cgi-bin/datalink.pl/1/Node00000\">\n" +
				"<img border=\"0\" width=\"64\" height=\"22\" src=\"../images/" +
				"slhome.gif\" alt=\"Home\"></a>\n<img src=\"../images/slblank.g" +
				"if\" width=\"17\" height=\"22\" alt=\"\">\n<A HREF=\"javasc" +
				"ript:void openWindow('../cgi-bin/datalink.pl/1005175222/Node" +
				"49001', 640, 350)\"><img border=\"0\" width=\"48\" height=\"22" +
				"\" src=\"../images/slhelp.gif\" alt=\"Help\"></a>\n" +
				"</td>\n</tr>\n<tr>\n</td>\n</tr>\n</table>\n" +
				"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"700\">" +
				"\n<tr>\n<td width=\"100\" valign=\"top\">\n<img src=\".." +
				"/images/spacer.gif\" width=\"100\" height=\"5\" alt=\"\">\n<br>\n" +
				"<BR><A HREF=\"../cgi-bin/datalink.pl/1/Node13006\"><IMG VSPACE=3 BORDER=0 " +
				"SRC=\"../images/datalink/dwdbtn.gif\" ALT=\"ACT Data Warehouse\"></A>\n" +
				"<BR><A HREF=\"../cgi-bin/datalink.pl/1/Node31768\"><IMG VSPACE=3 BORDER=0 " +
				"SRC=\"../images/datalink/queries.gif\" ALT=\"Queries Menu Page\"></A>\n" +
				"<BR><A HREF=\"../cgi-bin/datalink.pl/1/Node36724\"><IMG VSPACE=3 BORDER=0 " +
				"SRC=\"../images/datalink/sqlxdbtn.gif\" ALT=\"SQL Executer\"></A>\n" +
				"<BR><A HREF=\"../cgi-bin/datalink.pl/1/Node05630\"><IMG VSPACE=3 BORDER=0 " +
				"SRC=\"../images/datalink/../link_family.gif\" ALT=\"Link Family Sidebar Button\"></A>\n");
	// display all the buttons off of the sidebar
		for (int i = 0; i < links.size(); ++i) {
			JLinkHref link = ((JLinkHref) links.elementAt(i));
			// Location 0 (SIDEBAR) links become image buttons stacked under the fixed ones. Each
			// button uses the link's URL, image and alt title.
			if (link.getLocation() == 0) {
				if (link.getShow()) {
					StringBuilder sbuf = new StringBuilder();
					sbuf.append("<a href=\"").append(link.getUrl()).
					append("\"><img vspace=3 border=0\n");
					sbuf.append("src=\"").append(link.getImageUrl()).
					append("\" alt=\"").append(link.getAltTitle()).
					append("\"></A>");
					out.println(sbuf.toString());
				}
			}
		}
		// Ends the sidebar with the yes/no feedback box, which calls opendygwywWindow with true or
		// false. It then opens the content cell and leaves it open. Whatever the caller writes
		// next lands in that cell until closeContainer runs.
		out.println("<table width=\"80\" border=\"0\" cellpadding=\"0\" " +
				"cellspacing=\"0\">\n<tr>\n<td align=\"center\" class=\"white\">" +
				"Did You Get What You Wanted?\n</td>\n</tr>\n" +
				"<tr>\n<td align=\"center\">\n <a href=\"#\" " +
				"onclick=\"javascript:opendygwywWindow(true)\" >\n" +
				"<img src=\"/images/dygwyw_yes.gif\" border=\"0\" " +
				"alt=\n\"Click here for 'YES'\" /></a> \n <a href=\"#\" " +
				"onclick=\"javascript:opendygwywWindow(false)\" >\n" +
				"<img src=\"/images/dygwyw_no.gif\" border=\"0\" alt=\n" +
				"\"Click here for 'NO'\" /></a>\n</td>\n</tr>\n</table>\n" +
				"</td>\n<td valign=\"top\">\n<br>\n");
	}

	/**
	 * Must follow openContainer. Its leading close tags end the content cell, row and table that
	 * openContainer left open, so calling it alone yields unbalanced markup.
	 */
	public void closeContainer(PrintWriter out) {
		StringBuilder buf = new StringBuilder();
		buf.append("</td>\n</tr>\n</table>\n<table border=\"0\" cellpadding=\"0\" ");
		buf.append("cellspacing=\"0\" width=\"700\">\n<tr>\n<td width=\"100\" ");
		buf.append("valign=\"top\">\n<img src=\"../images/spacer.gif\" width=\"100\" ");
		buf.append("height=\"1\" alt=\"\"><br>\n</td>\n<td width=\"100%\" valign");
		buf.append("=\"top\">\n<table cellpadding=\"0\" cellspacing=\"0\" border");
		buf.append("=\"0\" width=\"100%\">\n<tr>\n<td colspan=\"2\">\n<hr>\n");
		buf.append("</td>\n</tr>\n<tr>\n<td valign=\"top\">\n<img src=\"../ima");
		buf.append("ges/official3.gif\" width=\"311\" height=\"39\" alt=\"Official");
		buf.append(" Web Page of UCSD\">\n</td>\n");
		buf.append("<td valign=\"top\">\n");
		// This footer link always opens the feedback window with false, the same value as the NO
		// button.
		buf.append("<a href=\"javascript:void opendygwywWindow(false)\" >\n");
		buf.append("Customer Service Representative</a><br>\n");
		buf.append("<img width=\"118\" height=\"25\" src=\"../images/sptwad.gif\" alt=\"Powered by GenericLink\">\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");
		buf.append("</table>\n");
		buf.append("</td>\n");
		buf.append("</tr>\n");
		buf.append("</table>\n");
		buf.append("</body>\n");
		buf.append("</html>\n");
		out.println(buf.toString());
	}

	/**
	 * Puts the link in both collections. A null link fails at getName, and a null name makes the
	 * Hashtable throw NullPointerException after nothing has been stored. Links added after
	 * openContainer has run do not appear on that page.
	 */
	public void addLink(JLinkHref link) {
		linkrefs.put(link.getName(), link);
		links.addElement(link);
	}

	/**
	 * Returns the last link added under that name, or null if there is none. A null name makes the
	 * Hashtable throw NullPointerException.
	 */
	public JLinkHref getLink(String name) {
		return (JLinkHref) linkrefs.get(name);
	}

	public void removeLink(int location, int index) {
	}
	public String extraMethod() {
		return "GenericLink Extra Method ...";
	}

}
