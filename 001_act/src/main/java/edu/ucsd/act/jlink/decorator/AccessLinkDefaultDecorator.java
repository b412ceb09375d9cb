/*
 * Renders the page frame that surrounds an application's content. openContainer writes the head,
 * styles, scripts, header bar, navigation and left sidebar, and leaves a content cell open;
 * closeContainer closes that cell and writes the footer and the closing body and html tags. The
 * two calls must bracket the caller's own output in that order, or the tables are left unbalanced.
 * Links registered with addLink are kept in order in a list and by name in a table. openContainer
 * renders those marked TOPBAR as extra select options and those marked SIDEBAR as image links,
 * skipping any whose show flag is off.
 */
package edu.ucsd.act.jlink.decorator;

import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;
import edu.ucsd.act.jlink.JLinkHref;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

public class AccessLinkDefaultDecorator extends JLinkDecoratorAdaptor {
	/**
	 * Insertion-ordered list of every added link; both render loops walk it in this order, and a
	 * name added twice appears here twice.
	 */
	private Vector links = new Vector();
	/**
	 * Name-to-link index used by getLink; a second link with the same name replaces the first
	 * here, while the list keeps both.
	 */
	private Hashtable linkrefs = new Hashtable();
	/**
	 * Location codes compared with each link's getLocation value. openContainer renders only
	 * SIDEBAR and TOPBAR, so a link with OTHER or any other code is stored but never shown.
	 */
	public static final int SIDEBAR = 0;
	public static final int TOPBAR = 1;
	public static final int OTHER = 3;
	
	public void openContainer(PrintWriter out) {

		
		// Writes the head and the opening header table in one call. The inherited javascript value
		// is spliced into the script block ahead of the fixed functions, and handlers goes into
		// the body tag. In the script, change navigates straight to a selected value that begins
		// with "http", submits the redirect form for any other non-empty value and ignores empty
		// ones. For example "../cgi-bin/accesslink.pl/1/Node00350" begins with "../c", so it is
		// posted. openWindow falls back to 640 by 350 and resizable when called without those
		// arguments. The select element is left open for the loop below.
		out.println(new StringBuilder().append("<!doctype html public \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n")
				.append("<html>\n")
				.append("<head>\n")
				.append("<title>\n")
				.append("AccessLink\n")
				.append("</title>\n")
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
				.append(javascript).append("\n")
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
				.append("<body background=\"../images/bluebar.gif\" bgcolor=\"#FFFFFF\" link=\"#0000FF\" vlink=\"#0000FF\" ").append(handlers).append(" >\n")
				.append("<table width=\"700\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n")
				.append("<tr>\n")
				.append("<td width=\"100\" valign=\"top\"><a href=\"http://www.university.example/\"><img border=\"0\" width=\"54\" height=\"30\" src=\"../images/ucsd.gif\"></a><br>\n")
				.append("<img src=\"../images/spacer.gif\" width=\"100\" height=\"1\"><br>\n")
				.append("</td>\n")
				.append("<td width=\"100%\">\n")
				.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\n")
				.append("<tr>\n")
				.append("<!--  title of application-->\n")
				.append("<td align=\"left\"><h3>AccessLink</h3></td>\n")
				.append("<td align=\"right\">\n")
				.append("<form id=\"redirect\" method=\"post\" action=\"/cgi-bin/slredir.pl\">\n")
				.append("<!-- select list -->\n")
				.append("<select name=\"URL\" onchange=\"change(this.form)\">\n")
				.append("<OPTION VALUE=\"\">Where Do You Want To Go?\n")
				.append("<OPTION VALUE=\"\">\n")
				.append("<OPTION VALUE=\"../cgi-bin/accesslink.pl/1/Node00350\">Access Request Forms\n")
				.append("<OPTION VALUE=\"../cgi-bin/accesslink.pl/1/Node00355\">Help Desk\n")
				.append("<OPTION VALUE=\"../cgi-bin/accesslink.pl/1/Node00360\">Software Distribution\n")
				.append("<OPTION VALUE=\"../cgi-bin/accesslink.pl/1/Node00365\">Hours of Operation\n")
				.append("<OPTION VALUE=\"../cgi-bin/accesslink.pl/1/Node00370\">FAQ\n")
				.append("<OPTION VALUE=\"../cgi-bin/accesslink.pl/1/Node00375\">Computer Use Statement\n")
				.append("<OPTION VALUE=\"../cgi-bin/accesslink.pl/1/Node00855\">ACT Home Page\n")
				.append("<OPTION VALUE=\"../cgi-bin/accesslink.pl/1/Node00860\">Financiallink\n")
				.append("<OPTION VALUE=\"../cgi-bin/accesslink.pl/1/Node00865\">Studentlink\n")
				.append("<OPTION VALUE=\"../cgi-bin/accesslink.pl/1/Node00870\">Travellink\n")
				.append("<OPTION VALUE=\"../cgi-bin/accesslink.pl/1/Node00875\">Employeelink\n")
				.append("<OPTION VALUE=\"\"></option>\n").toString());

			// Adds each shown TOPBAR link as one more option inside the still-open select, using
			// its URL as the value and its alt title as the label. Because change checks the
			// value's prefix, an absolute "http" URL opens directly while a relative one goes
			// through the redirect form.
			for (int i = 0; i < links.size(); i++) {
				JLinkHref link = (JLinkHref) links.elementAt(i);
				if (link.getLocation() == TOPBAR) {
					if (link.getShow())
						out.println(new StringBuilder().append("<OPTION VALUE=\"").append(link.getUrl()).append("\">").append(link.getAltTitle()).append("\n").toString());
				}
			}
			
			// Closes the select, form and header table opened above; this must come after the
			// TOPBAR loop so that the added options land inside the select.
			out.print("</select>\n<input type=submit value=\" Go! \">\n</form>\n</td>\n</tr>\n</table>\n<img src=\"../images/spacer.gif\" width=\"502\" height=\"1\"><br>\n</td>\n</tr>\n");

		// Writes the black navigation bar with back and home links and ends the header table. It
		// then opens the body table, whose left cell holds the fixed sidebar buttons; that cell
		// stays open so the SIDEBAR loop can add to it.
		out.println(new StringBuilder().append("<tr>\n")
			.append("<td colspan=\"2\" bgcolor=\"#000000\" align=\"right\" nowrap=\"nowrap\">\n")
			.append("<img border=\"0\" width=\"272\" height=\"22\" src=\"../images/ucsd-link-services-2.gif\" align=\"left\" alt=\"BslLink\">\n")
			.append("<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\"><img border=\"0\" width=\"66\" height=\"22\" src=\"../images/slblank.gif\" alt=\"\">\n")
			.append("<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\"><img src=\"../images/slblank.gif\" width=\"25\" height=\"22\" alt=\"\">\n")

			.append("<a href=\"javascript:history.go(-1)\"><img border=\"0\" width=\"53\" height=\"22\" alt=\"Back\" src=\"../images/slback.gif\"></a>\n")
			.append("<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\">\n")
			.append("<a href=\"../cgi-bin/accesslink.pl/1/Node00000\">\n")
			.append("<img border=\"0\" width=\"64\" height=\"22\" src=\"../images/slhome.gif\" alt=\"Home\"></a>\n")
			.append("<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\">\n")
			.append("<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\">\n")
			.append("</td>\n").append("</tr>\n").append("<tr>\n")
			.append("</td>\n").append("</tr>\n").append("</table>\n")
			.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"700\">\n")
			.append("<tr>\n")
			.append("<td width=\"100\" valign=\"top\">\n")
			.append("<img src=\"../images/spacer.gif\" width=\"100\" height=\"5\" alt=\"\">\n")
			.append("<br>\n")
			.append("<BR><A HREF=\"../cgi-bin/accesslink.pl/1/Node00355\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/accesslink/helpdeskbtn.gif\" ALT=\"Help Desk\"></A>\n")
			.append("<BR><A HREF=\"../cgi-bin/accesslink.pl/1/Node00360\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/accesslink/softwaredist.gif\" ALT=\"Software Distribution\"></A>\n")
			.append("<BR><A HREF=\"../cgi-bin/accesslink.pl/1/Node00365\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/accesslink/ophours.gif\" ALT=\"Hours of Operation\"></A>\n")
			.append("<BR><A HREF=\"../cgi-bin/accesslink.pl/1/Node00370\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/accesslink/faqs.gif\" ALT=\"FAQ\"></A>\n")
			.append("<BR><A HREF=\"../cgi-bin/accesslink.pl/1/Node00375\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/accesslink/compuse.gif\" ALT=\"Computer Use Statement\"></A>\n")

			.toString());

		// Each shown SIDEBAR link becomes an image anchor below the fixed buttons, built from its
		// URL, image URL and alt title; links at other locations are skipped here.
		for (int i = 0; i < links.size(); i++) {
			JLinkHref link = (JLinkHref) links.elementAt(i);
			if (link.getLocation() == SIDEBAR) {
				if (link.getShow())
					out.println(new StringBuilder().append("<a href=\"").append(link.getUrl()).append("\"><img vspace=3 border=0\n")
							.append("src=\"").append(link.getImageUrl()).append("\" alt=\"").append(link.getAltTitle()).append("\"></A>").toString());
			}
		}

		// Ends the sidebar cell with the feedback buttons, whose onclick handlers call
		// opendygwywWindow from the script block. It then opens the content cell, and page content
		// written between openContainer and closeContainer lands there.
		out.println("<table width=\"80\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n"
				+ "<tr>\n"
				+ "<td align=\"center\" class=\"white\">Did You Get What You Wanted?\n"
				+ "</td>\n"
				+ "</tr>\n"
				+ "<tr>\n"
				+ "<td align=\"center\">\n"
				+ " <a href=\"#\" onclick=\"javascript:opendygwywWindow(true)\" >\n"
				+ "<img src=\"/images/dygwyw_yes.gif\" border=\"0\" alt=\n"
				+ "\"Click here for 'YES'\" /></a> \n"
				+ " <a href=\"#\" onclick=\"javascript:opendygwywWindow(false)\" >\n"
				+ "<img src=\"/images/dygwyw_no.gif\" border=\"0\" alt=\n"
				+ "\"Click here for 'NO'\" /></a>\n"
				+ "</td>\n"
				+ "</tr>\n"
				+ "</table>\n"
				+ "</td>\n"
				+ "<td valign=\"top\">\n"
				+ "<br>\n");


	}


	/**
	 * Must run after openContainer and the page content, because its first tags close the content
	 * cell, row and table left open there. It then writes a footer table and the closing body and
	 * html tags. The footer's representative link calls opendygwywWindow(false), so it relies on
	 * the script that openContainer emitted.
	 */
	public void closeContainer(PrintWriter out) {
		out.println("</td>\n"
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
				+ "</body>\n" + "</html>\n");
	}

	/*
	 * Stores the link by name so it can later be fetched with getLink and
	 * changed programmatically.
	 */
	public void addLink(JLinkHref href) {
		// A null name makes Hashtable.put throw NullPointerException before the list is touched,
		// so such a link ends up in neither collection.
		linkrefs.put(href.getName(), href);
		// Appended after indexing; later openContainer calls pick up the new link, but output
		// already written does not change.
		links.addElement(href);
	}

	/**
	 * Returns null for an unknown name. The object returned is the same instance held in the list,
	 * so changing it, for example its show flag, affects the next openContainer.
	 */
	public JLinkHref getLink(String name) {
		return (JLinkHref) linkrefs.get(name);
	}

	public void removeLink(int where, int index) {
	}
	/**
	 * Returns a fixed text and touches no state.
	 */
	public String extraMethod(){
		return "GenericLink Extra Method ..."; 
	}

}
