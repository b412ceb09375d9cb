/*
 * Writes the HTML frame of a StudentLink page around content that other code prints. Links
 * registered through addLink are kept in two collections: a list that keeps insertion order for
 * rendering, and a table keyed by name for lookup. openContainer prints everything up to an open
 * content cell, and closeContainer prints the rest of the page. Callers are expected to add links
 * first, then call openContainer, then print their own body content, then call closeContainer.
 * Links whose location matches the top bar code go into the drop-down selector, and links matching
 * the sidebar code go into the left column.
 */
package edu.ucsd.act.jlinkservices.decorator;

import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;
import edu.ucsd.act.jlink.JLinkHref;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Page decorator that combines fixed markup with caller-registered JLinkHref entries; the script
 * text and body handlers used in openContainer are not declared here and come from the superclass.
 */
public class StudentLinkDefaultDecorator extends JLinkDecoratorAdaptor
{
	/**
	 * Registered links in the order addLink received them. Duplicates by name are all kept, so
	 * each one is rendered.
	 */
	private Vector links = new Vector();
	/**
	 * Lookup from link name to the JLinkHref most recently added under that name.
	 */
	private Hashtable linkrefs = new Hashtable();

	/**
	 * Location codes compared against JLinkHref.getLocation() during rendering. Links with OTHER
	 * or any other unmatched code are stored but printed by neither loop in openContainer.
	 */
	public static final int SIDEBAR = 0;
	public static final int TOPBAR = 1;
	public static final int OTHER = 3;


	/**
	 * Prints the doctype, head, top banner and left column, and leaves the main content cell open.
	 * Links must already be added for them to appear, because both link loops read the list here.
	 */
	public void openContainer(PrintWriter out)
	{
	out.println("<!doctype html public \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n"+
		"<html>\n"+
		"<head>\n"+
		"<title>\n"+
		"StudentLink\n"+
		"</title>\n"+
		"<!-- CSS -->\n"+
		"<style type=\"text/css\">\n"+
		"body            {font-family: Arial, Helvetica, Verdana, sans-serif}\n"+
		"h2                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n"+
		"font-size: large}\n"+
		"h3                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n"+
		"font-size: medium}\n"+
		"h5                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n"+
		"font-size: x-small}\n"+
		"td                      {font-family: Arial, Helvetica, Verdana, sans-serif; font-size: small}}\n"+
		"td.bold         {font-size: small;\n"+
		"font-weight:  600}\n"+
		"td.white        {font-size: small;\n"+
		"font-weight:  600;\n"+
		"color:  white}\n"+
		".smallred       {font-family: Arial, Helvetica, Verdana, sans-serif;\n"+
		"color:  red;\n"+
		"font-size: small;\n"+
		"font-weight:  600}\n"+
		".xsmall                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n"+
		"font-size: x-small}\n"+
		".small                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n"+
		"font-size: small}\n"+
		".medium                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n"+
		"font-size: medium}\n"+
		".large                      {font-family: Arial, Helvetica, Verdana, sans-serif;\n"+
		"font-size: large}\n"+
		"</style>\n"+
		"<!-- javascript -->\n"+
		"<script language=\"JavaScript\" type=\"text/javascript\">\n"+
		"<!-- Hide code from old browsers\n"+
		"\n"+
		"" + javascript + "\n" + 
		"function opensite(where) {\n" +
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
		"var emailWindow = null;\n"+
		"function opendygwywWindow(dygwyw)\n" +
		"{\n" +
		"emailWindow = window.open('/finlinkservices/dygwyw?dygwyw='+dygwyw, 'DYGWYW', 'menubar=0,scrollbars=yes,status=yes,width=475,height=450');\n" +
		"return false;\n" +
		"}\n"+
		"function closeWindow()\n" +
		"{\n" +
		"if (emailWindow == null ) { return; }\n" +
		"if (!emailWindow.closed ) { emailWindow.close(); }\n" +
		"} \n"+
		"//-->\n" +
		"</script>\n" +
		"</head>\n" +
		"<body background=\"../images/bluebar.gif\" bgcolor=\"#FFFFFF\" link=\"#0000FF\" vlink=\"#0000FF\" " + handlers + " >\n" +
		"<table width=\"700\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n" +
		"<tr>\n" +
		"<td width=\"100\" valign=\"top\"><a href=\"http://www.ucsd.edu/\"><img border=\"0\" width=\"54\" height=\"30\" src=\"../images/ucsd.gif\"></a><br>\n" +
		"<img src=\"../images/spacer.gif\" width=\"100\" height=\"1\"><br>\n" +
		"</td>\n" +
		"<td width=\"100%\">\n" +
		"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\n" +
		"<tr>\n" +
		"<!--  title of application-->\n" +
		"<td align=\"left\"><h3>StudentLink</h3></td>\n" +
		"<td align=\"right\">\n" +
		"<form id=\"redirect\" method=\"post\" action=\"/cgi-bin/slredir.pl\">\n" +
		"<!-- select list -->\n" +
		"<select name=\"URL\" onchange=\"change(this.form)\">\n" +
		"<OPTION VALUE=\"\">Where Do You Want To Go?\n" +
		"<OPTION VALUE=\"\">\n" +
                "<OPTION VALUE=\"../cgi-bin/studentlink.pl/1/faculty/aac/\">>Academic Calendar\n" +
                "<OPTION VALUE=\"../cgi-bin/studentlink.pl/1/students/voterreg.html\">>California Voter Registration Information\n" +
                "<OPTION VALUE=\"../cgi-bin/studentlink.pl/1/students/academic/student_regtime.pl\">>Enrollment Appointment Times\n" +
                "<OPTION VALUE=\"../cgi-bin/studentlink.pl/1/students/calendars/enrl_calendar/\">>Enrollment & Registration Calendar\n" +
                "<OPTION VALUE=\"../cgi-bin/studentlink.pl/1/students/calendars/exams/\">>Final Exams\n" +
                "<OPTION VALUE=\"../cgi-bin/studentlink.pl/1/students/finances/\">>Finances\n" +
                "<OPTION VALUE=\"../cgi-bin/studentlink.pl/1/students/finances/tra/\">>Hope Scholarship Tax Credit\n" +
                "<OPTION VALUE=\"../cgi-bin/studentlink.pl/1/students/finances/tra/\">>Lifetime Learning Tax Credit\n" +
                "<OPTION VALUE=\"../cgi-bin/studentlink.pl/1/students/finances/parking/\">>Parking on Campus\n" +
                "<OPTION VALUE=\"../cgi-bin/studentlink.pl/1/students/finances/fees/\">>Registration Fees\n" +
                "<OPTION VALUE=\"../cgi-bin/studentlink.pl/1/students/finances/residency/\">>Residency Information\n" +
                "<OPTION VALUE=\"../cgi-bin/studentlink.pl/1/faculty/audit/\">>Term Audit Data\n" +
                "<OPTION VALUE=\"../cgi-bin/studentlink.pl/1/students/academic/transcripts/\">>Transcripts\n" +
                "<OPTION VALUE=\"../cgi-bin/studentlink.pl/1/students/transfer/\">>Transfer Courses\n" +
                "<OPTION VALUE=\"../cgi-bin/studentlink.pl/1/students/academic/classes/waitlists.html\">>Waitlist Information\n" +
                "<OPTION VALUE=\"http://www.ucsd.edu/catalog/\">>UCSD General Catalog\n" +
		"<option value=\"\"></option>\n"
		);
                // Appends extra selector options after the fixed ones, in insertion order. A
                // TOPBAR link whose getShow() is false is skipped.
                for (int i = 0; i < links.size(); i++)
                {
                        // The cast relies on addLink being the only way entries enter the list, so
                        // every element is a JLinkHref.
                        JLinkHref link = (JLinkHref)(links.elementAt(i));
                        // print links in the selector
                        if ((link.getLocation() == TOPBAR) && (link.getShow()))
                        {
				// The link URL becomes the option value, so change() treats it like the fixed
				// entries. An http-prefixed URL navigates directly, and anything else is posted to
				// the redirect script.
				out.println("<OPTION VALUE=\"" + link.getUrl() + "\">" +
                                  link.getAltTitle() + "\n");
                        }
                }
                // Closes the selector and form, draws the black navigation bar with Back, Home and
                // Help, then opens the left column and prints its fixed "Jump to..." image links.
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
                "<a href=\"../cgi-bin/frs.pl/1/Node00000\">\n" +
                "<img border=\"0\" width=\"64\" height=\"22\" src=\"../images/slhome.gif\" alt=\"Home\"></a>\n" +
		"<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\">\n" +
		"<A HREF=\"../cgi-bin/studentlink.pl/1/studentlink_help.html\"><img border=\"0\" width=\"48\" height=\"22\" src=\"../images/slhelp.gif\" alt=\"Help\"></a>\n" +
		"</td>\n" +
		"</tr>\n" +
		"<tr>\n" +
		"</td>\n" +
		"</tr>\n" +
		"</table>\n" +
		"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n" +
		"<tr>\n" +
		"<td width=\"100\" valign=\"top\">\n" +
		"<img src=\"../images/spacer.gif\" width=\"100\" height=\"5\" alt=\"\">\n" +
		"<br>\n" +
		"<BR><IMG SRC=\"../images/spacer.gif\" WIDTH=100 HEIGHT=1>\n" +
		"<BR><B><FONT face=arial COLOR=#ffffff SIZE=-1>Jump to...</FONT></B>\n"+
		"<BR><A HREF=\"../cgi-bin/studentlink.pl/2/students/academic/transcripts/academic_history.pl\"><IMG BORDER=0 SRC=\"../images/studentlink/slacad.gif\"  alt= \"Academic History\"></A>\n"+
		"<BR><A HREF=\"../cgi-bin/studentlink.pl/2/students/student_address.pl\"><IMG BORDER=0 SRC=\"../images/studentlink/sladdr.gif\" alt=\"Addresses\"></A>\n"+
		"<BR><A HREF=\"../cgi-bin/studentlink.pl/2/students/finances/student_ar_balance.pl\"><IMG BORDER=0 SRC=\"../images/studentlink/slbill.gif\" alt=\"Billing Statement\"></A>\n"+
                "<BR><A HREF=\"../cgi-bin/studentlink.pl/2/students/academic/record_classes.pl\"><IMG BORDER=0 SRC=\"../images/studentlink/slclass.gif\" alt=\"Classes/Wait List\"></A>\n"+
                "<BR><A HREF=\"../cgi-bin/studentlink.pl/2/students/finances/financial_aid.pl\"><IMG BORDER=0 SRC=\"../images/studentlink/slfinaid.gif\" alt=\"Financial Aid\"></A>\n"+
		"<BR><A HREF=\"/servlet/edu.ucsd.act.jlinkservices.psm.JLinkPSMHttpProxy?jlink_type_psm=student&jlink.url=../servlet/edu.ucsd.act.sis.uship.WaiverUpdateProcess\"><IMG width=73 height=26 BORDER=0 SRC=\"../images/studentlink/slhealthfeewaiver.gif\" alt=\"Health Waiver\"></A>\n"+
		"<BR><A HREF=\"../cgi-bin/studentlink.pl/2/students/record_holds.pl\"><IMG BORDER=0 SRC=\"../images/studentlink/slholds.gif\" alt=\"Holds\"></A>\n"+
		"<BR><A HREF=\"../cgi-bin/studentlink.pl/2/students/academic/major/general_info.pl\"><IMG BORDER=0 SRC=\"../images/studentlink/slmajmin.gif\" alt=\"Major/Minor\"></A>\n"+
		"<BR><A HREF=\"../cgi-bin/studentlink.pl/2/students/academic/classes/acd/webreg.pl\"><IMG BORDER=0 SRC=\"../images/studentlink/slwebreg.gif\" alt=\"WebReg\"></A>\n"+
		"<BR><BR><A HREF=\"../cgi-bin/studentlink.pl/2/students/academic/classes/schedule_of_classes.pl\"><IMG BORDER=0 SRC=\"../images/studentlink/slsched.gif\" alt=\"Schedule of Classes\"></A>\n"+
		"<BR><A HREF=\"../cgi-bin/studentlink.pl/2/students/student_directory.pl\"><IMG BORDER=0 SRC=\"../images/studentlink/sldir.gif\" alt=\"Student Directory\"></A>\n"+
		"<BR><BR><A HREF=\"../cgi-bin/sis/studentlink.log.pl\"><IMG SRC=\"../images/studentlink/slstats.gif\" alt=\"Statistics\" BORDER=0></A>\n"
        	);

		// Sidebar links render in insertion order below the fixed Jump-to images and above the
		// feedback box, all in the same left column.
		for (int i = 0; i < links.size(); i++)
		{
			JLinkHref link = (JLinkHref)(links.elementAt(i));
			// print left-bar links
			if ((link.getLocation() == SIDEBAR) && (link.getShow()))
			{
				// Each sidebar link is an image link. getImageUrl() supplies the picture and
				// getAltTitle() the alt text, while the top bar selector uses only the URL and alt
				// title.
				out.println("<a href=\"" + link.getUrl() + "\"><img vspace=3 border=0\n" +
					"src=\"" + link.getImageUrl() + "\" alt=\""+
					link.getAltTitle() + "\"></A>");
			}
		}

		// Adds the yes/no feedback box, whose images call opendygwywWindow with true or false. It
		// then closes the left cell and opens the content cell, and leaves it open so the caller's
		// output lands inside the layout table.
		out.println(
		"<table width=\"80\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n" +
		"<tr>\n" +
		"<td align=\"center\" class=\"white\">Did You Get What You Wanted?\n" + 
		"</td>\n" +
		"</tr>\n" +
		"<tr>\n" +
		"<td align=\"center\">\n" + 
		" <a href=\"#\" onclick=\"javascript:opendygwywWindow(true)\" >\n" +
		"<img src=\"/images/dygwyw_yes.gif\" border=\"0\" alt=\n" +
		"\"Click here for 'YES'\" /></a> \n" +
		" <a href=\"#\" onclick=\"javascript:opendygwywWindow(false)\" >\n" +
		"<img src=\"/images/dygwyw_no.gif\" border=\"0\" alt=\n" +
		"\"Click here for 'NO'\" /></a>\n" +
		"</td>\n" +
		"</tr>\n" +
		"</table>\n" +
		"</td>\n" +
		"<td valign=\"top\">\n" +
		"<br>\n");

	}

	/**
	 * Closes the content cell, row and table left open by openContainer, then prints the footer
	 * and ends the document. It must follow exactly one openContainer call, or the closing tags
	 * will not match.
	 */
	public void closeContainer(PrintWriter out)
	{
		// The footer's representative link calls opendygwywWindow(false) through a void
		// expression, so the browser opens the popup without leaving the current page.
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
			"<img src=\"../images/official3.gif\" width=\"311\" height=\"39\" alt=\"Official Web Page of UCSD\">\n" +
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
			"</html>\n" );
	}

	/**
	 * Stores the link under its name in the lookup table before appending it to the render list.
	 * Hashtable.put throws NullPointerException on a null name, so such a link reaches neither
	 * collection. Adding a second link named "x" replaces the first in the lookup, while both stay
	 * in the list and both render.
	 */
	public void addLink(JLinkHref link)
	{
		// Putting into the table first means a failed put leaves the list unchanged.
		linkrefs.put(link.getName(), link);
		links.addElement(link);
	}

	/**
	 * Finds a link by name in the table. It returns null when nothing was added under that name,
	 * and a null name throws NullPointerException from Hashtable.get. With duplicate names, the
	 * last added link wins.
	 */
	public JLinkHref getLink(String name)
	{
		return(JLinkHref)linkrefs.get(name);
	}

	public void removeLink(int location, int index)
	{
	}

	//
	//	StudentLink defaultdecorator extra methods
	//

	public String extraMethod()
	{
		// Returns a fixed string and reads no state of the decorator.
		return "GenericLink Extra Method ...";
	}
}
