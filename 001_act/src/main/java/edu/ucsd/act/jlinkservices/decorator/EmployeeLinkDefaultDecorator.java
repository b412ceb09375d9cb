/*
 * Renders the HTML page frame for EmployeeLink pages. openContainer writes everything from the
 * doctype through the opening of the main content cell, and closeContainer writes the footer and
 * closes the document. The caller writes the page body between the two calls, so they must come in
 * that order and once each per page. Links registered through addLink are kept in insertion order
 * in one list, which is used for rendering, and are indexed by name in a table for getLink. When
 * openContainer runs, visible TOPBAR links join the drop-down menu and visible SIDEBAR links join
 * the left column after its fixed image links.
 */
package edu.ucsd.act.jlinkservices.decorator;

import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;
import edu.ucsd.act.jlink.JLinkHref;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

public class EmployeeLinkDefaultDecorator extends JLinkDecoratorAdaptor
{
   /**
    * Insertion-ordered store of every added link. openContainer walks it twice, once per location,
    * so output order follows addLink order.
    */
   private Vector links        = new Vector();
   /**
    * Name-to-link index for getLink. A second link with the same name replaces the first here,
    * while both stay in links and both are rendered.
    */
   private Hashtable linkrefs = new Hashtable();

   /**
    * Location codes matched against JLinkHref.getLocation() in openContainer. A link with any
    * other location, such as OTHER, is stored but written by neither loop.
    */
   public final static int SIDEBAR = 0;
   public final static int TOPBAR = 1;
   public final static int OTHER = 3;

   /**
    * Output depends on the links added so far, so each addLink call must come before this method
    * for its link to appear.
    */
   public void openContainer(PrintWriter out)
   {
	// The javascript and handlers values are not declared in this class and are spliced in as
	// given. The embedded change() function routes menu choices: a value starting with http
	// navigates directly, any other non-empty value submits the form to the redirect script, and
	// the empty heading and spacer options do nothing.
	out.println("<!doctype html public \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n<html>\n<head>\n<title>\nEmplyeeLink\n</title>\n<!-- CSS -->\n<style type=\"text/css\">\nbody            {font-family: Arial, Helvetica, Verdana, sans-serif}\nh2                      {font-family: Arial, Helvetica, Verdana, sans-serif;\nfont-size: large}\nh3                      {font-family: Arial, Helvetica, Verdana, sans-serif;\nfont-size: medium}\nh5                      {font-family: Arial, Helvetica, Verdana, sans-serif;\nfont-size: x-small}\ntd                      {font-family: Arial, Helvetica, Verdana, sans-serif; font-size: small}}\ntd.bold         {font-size: small;\nfont-weight:  600}\ntd.white        {font-size: small;\nfont-weight:  600;\ncolor:  white}\n.smallred       {font-family: Arial, Helvetica, Verdana, sans-serif;\ncolor:  red;\nfont-size: small;\nfont-weight:  600}\n.xsmall                      {font-family: Arial, Helvetica, Verdana, sans-serif;\nfont-size: x-small}\n.small                      {font-family: Arial, Helvetica, Verdana, sans-serif;\nfont-size: small}\n.medium                      {font-family: Arial, Helvetica, Verdana, sans-serif;\nfont-size: medium}\n.large                      {font-family: Arial, Helvetica, Verdana, sans-serif;\nfont-size: large}\n</style>\n<!-- javascript -->\n<script language=\"JavaScript\" type=\"text/javascript\">\n<!-- Hide code from old browsers\n\n" +
	javascript + "\n" +
	"function opensite(where) {\n"+
	"tipWin = window.open(where,'tipWin','width=500,height=420,resizable=1,scrollbars=1');\n"+
	"tipWin.opener = self;\n"+
	"}\n"+
	"function change(form) {\n"+
	"var url = form.URL.options[form.URL.selectedIndex].value;\n"+
	"var test = url.substring(0,4);\n"+
	"if (test == \"http\") {\n"+
	"document.location = url;\n"+
	"} else if (test != \"\") {\n"+
	"form.submit();\n"+
	"}\n"+
	"}\n"+
	"// open new window for LinkHelp\n"+
	"function openWindow(url, width, height, resizable) {\n"+
	"if (width == null) {\n"+
		"width = 640;\n}\n"+
	"if (height == null) {\n"+
		"height = 350;\n}\n"+
	"if (resizable == null) {\n"+
		"resizable = 'yes';\n}\n"+
	"linkHelpWin = window.open(url, \"LinkHelp\", 'width=' + width + ',height=' + height + ',toolbar=yes,scrollbars=yes,resizable=' + resizable + ',,status=yes');\n"+
	"linkHelpWin.focus();\n"+
	"}\n"+
	"var emailWindow = null;\n"+
	"function opendygwywWindow(dygwyw)\n"+
	"{\n"+
	"emailWindow = window.open('/finlinkservices/dygwyw?dygwyw='+dygwyw, 'DYGWYW', 'menubar=0,scrollbars=yes,status=yes,width=475,height=450');\n"+
	"return false;\n"+
	"}\n"+
	"function closeWindow()\n"+
	"{\n"+
	"if (emailWindow == null ) { return; }\n"+
	"if (!emailWindow.closed ) { emailWindow.close(); }\n"+
	"}\n"+
	"//-->\n"+
	"</script>\n"+
	"</head>\n" +
	"<body background=\"../images/bluebar.gif\" bgcolor=\"#FFFFFF\" link=\"#0000FF\" vlink=\"#0000FF\" " + this.handlers + " >\n"+
	"<table width=\"700\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n"+
	"<tr>\n"+
	"<td width=\"100\" valign=\"top\"><a href=\"http://www.campus.example/\"><img border=\"0\" width=\"54\" height=\"30\" src=\"../images/ucsd.gif\"></a><br>\n"+
	"<img src=\"../images/spacer.gif\" width=\"100\" height=\"1\"><br>\n"+
	"</td>\n"+
	"<td width=\"100%\">\n"+
	"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\n"+
	"<tr>\n"+
	"<!--  title of application-->\n"+
	"<td align=\"left\"><h3>EmployeeLink</h3></td>\n"+
	"<td align=\"right\">\n"+
	"<form id=\"redirect\" method=\"post\" action=\"/cgi-bin/slredir.pl\">\n"+
	"<!-- select list -->\n"+
	"<select name=\"URL\" onchange=\"change(this.form)\">\n"+
	"<OPTION VALUE=\"\">Where Do You Want To Go?\n"+
	"<OPTION VALUE=\"\">\n"+
	"<OPTION VALUE=\"../cgi-bin/employeelink.pl/1/Node34206\">About EmployeeLink\n"+
	"<OPTION VALUE=\"../cgi-bin/employeelink.pl/1/Node14538\">Employee History\n"+
	"<OPTION VALUE=\"../cgi-bin/employeelink.pl/1/Node63384\">Other (Population)\n"+
	"<OPTION VALUE=\"../cgi-bin/employeelink.pl/1/Node93434\">Other (History)\n"+
	"<OPTION VALUE=\"../cgi-bin/employeelink.pl/1/Node90706\">Merit Entry\n"+
	"<OPTION VALUE=\"../cgi-bin/employeelink.pl/1/Node67455\">Data Link\n"+
	"<OPTION VALUE=\"../cgi-bin/employeelink.pl/1/Node43795\">Financial Link\n"+
	"<OPTION VALUE=\"../cgi-bin/employeelink.pl/1/Node13516\">Student Link\n"+
	"<OPTION VALUE=\"../cgi-bin/employeelink.pl/1/Node99742\">Travel Link\n"+
	"<OPTION VALUE=\"\"></OPTION>\n"
	 );
	// Visible top-bar links become extra menu options after the fixed ones. For example, a link
	// with location 1, show true, URL /x and alt title X yields an option for /x labelled X.
	// Hidden links are skipped but stay stored.
	for ( int j = 0; j < links.size();j++) {
		JLinkHref link = (JLinkHref)links.elementAt(j);
	 	if ( link.getLocation() == TOPBAR && link.getShow() ) {
			out.println("<OPTION VALUE=\"" + link.getUrl() + "\">" + link.getAltTitle() + "\n");
		}
	}
	// Closes the menu form and header, then writes the black toolbar row with Back, Home and Help,
	// and opens the left column holding the fixed sidebar images.
	out.println("</select>\n"+
	"<input type=submit value=\" Go! \">\n"+
	"</form>\n"+
	"</td>\n"+
	"</tr>\n"+
	"</table>\n"+
	"<img src=\"../images/spacer.gif\" width=\"502\" height=\"1\"><br>\n"+
	"</td>\n"+
	"</tr>\n"+
	"<tr>\n"+
	"<td colspan=\"2\" bgcolor=\"#000000\" align=\"right\" nowrap=\"nowrap\">\n"+
	"<img border=\"0\" width=\"272\" height=\"22\" src=\"../images/ucsd-link-services-2.gif\" align=\"left\" alt=\"BslLink\">\n"+
	"<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\"><img border=\"0\" width=\"66\" height=\"22\" src=\"../images/slblank.gif\" alt=\"\">\n"+
	"<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\"><img src=\"../images/slblank.gif\" width=\"25\" height=\"22\" alt=\"\">\n"+
	"<a href=\"javascript:history.go(-1)\"><img border=\"0\" width=\"53\" height=\"22\" alt=\"Back\" src=\"../images/slback.gif\"></a>\n"+
	"<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\">\n"+
	"<a href=\"../cgi-bin/employeelink.pl/1/Node00000\">\n"+
	"<img border=\"0\" width=\"64\" height=\"22\" src=\"../images/slhome.gif\" alt=\"Home\"></a>\n"+
	"<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\">\n"+
	"<a href=\"javascript:void openWindow('../cgi-bin/financiallink.pl/953598487/Node41244', 640, 350)\"><img border=\"0\" width=\"48\" height=\"22\" src=\"../images/slhelp.gif\" alt=\"Help\"></a>\n"+
	"</td>\n"+
	"</tr>\n"+
	"<tr>\n"+
	"</td>\n"+
	"</tr>\n"+
	"</table>\n"+
	"<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"700\">\n"+
	"<tr>\n"+
	"<td width=\"100\" valign=\"top\">\n"+
	"<img src=\"../images/spacer.gif\" width=\"100\" height=\"5\" alt=\"\">\n"+
	"<br>\n"+
        "<BR><A HREF=\"../cgi-bin/employeelink.pl/1/Node90706\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/employeelink/merit_entry.gif\" ALT=\"Merit Entry\"></A>\n"+
        "<BR><A HREF=\"../cgi-bin/employeelink.pl/1/Node77648\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/employeelink/time_entry.gif\" ALT=\"TimeKeeping\"></A>\n"+
        "<BR><A HREF=\"../cgi-bin/employeelink.pl/1/Node02606\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/employeelink/queries.gif\" ALT=\"Queries\"></A>\n"+
        "<BR><A HREF=\"../cgi-bin/employeelink.pl/1/Node91054\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/employeelink/link_family.gif\" ALT=\"Link Family\"></A>\n"+
        "<BR><A HREF=\"../cgi-bin/employeelink.pl/1/Node52495\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/employeelink/ucsd_dir.gif\" ALT=\"Campus Directory\"></A>\n");
	// Sidebar links are drawn as image links using getImageUrl, unlike top-bar links, which use
	// only the URL and alt title. They follow the five fixed images.
	for ( int j = 0; j < links.size();j++) {
		JLinkHref link = (JLinkHref)links.elementAt(j);
	 	if ( link.getLocation() == SIDEBAR && link.getShow() ) {
			out.println("<a href=\"" + link.getUrl() + "\"><img vspace=3 border=0\n" +
			"src=\"" + link.getImageUrl() + "\" alt=\"" + link.getAltTitle() + "\"></A>");
		}
	}
	// Ends the left column with the feedback box, whose two buttons call opendygwywWindow with
	// true or false. It then opens the content cell, which is left open for the page body.
	out.println("<table width=\"80\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n"+
	"<tr>\n"+
	"<td align=\"center\" class=\"white\">Did You Get What You Wanted?\n"+
	"</td>\n"+
	"</tr>\n"+
	"<tr>\n"+
	"<td align=\"center\">\n"+
	" <a href=\"#\" onclick=\"javascript:opendygwywWindow(true)\" >\n"+
	"<img src=\"/images/dygwyw_yes.gif\" border=\"0\" alt=\n"+
	"\"Click here for 'YES'\" /></a> \n"+
	" <a href=\"#\" onclick=\"javascript:opendygwywWindow(false)\" >\n"+
	"<img src=\"/images/dygwyw_no.gif\" border=\"0\" alt=\n"+
	"\"Click here for 'NO'\" /></a>\n"+
	"</td>\n"+
	"</tr>\n"+
	"</table>\n"+
	"</td>\n"+
	"<td valign=\"top\">\n"+
	"<br>\n");
   }

   /**
    * Closes the content cell, row and table left open by openContainer, then writes the footer
    * table and ends the body and html elements. Calling it without openContainer first yields
    * unbalanced markup.
    */
   public void closeContainer(PrintWriter out)
   {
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
"<img src=\"../images/official3.gif\" width=\"311\" height=\"39\" alt=\"Official Web Page of Campus\">\n" +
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

   public void addLink(JLinkHref link)
   {
        // Hashtable rejects a null name with a NullPointerException. Because the put comes first,
        // such a link is then not added to links either.
        linkrefs.put(link.getName(), link);
        links.addElement(link);
   }

   public void removeLink(int location, int index)
   {

   }

   /**
    * Returns null for a name never added, and the most recently added link when a name was used
    * more than once.
    */
   public JLinkHref getLink(String name)
   {
       return (JLinkHref)linkrefs.get(name);
   }

   // this method is not part of any jlink interface
   public String extraMethod()
   {
	return "GenericLink Extra Method ...";
   }

}
