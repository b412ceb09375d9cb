/*
 * Renders a fixed HTML page frame around content and lets callers register extra links that are
 * folded into that frame. addLink stores each JLinkHref twice: in a Vector that keeps insertion
 * order for rendering, and in a Hashtable keyed by name for getLink lookups. openContainer writes
 * the document head, styles, script functions, a header with a jump-to select list, a navigation
 * bar and a left sidebar. It appends registered TOPBAR links to the select list and SIDEBAR links
 * to the sidebar, then leaves a table cell open. closeContainer closes that cell and writes the
 * footer and closing tags, so the two must run in that order on the same writer, with page content
 * written in between. Links must be added before openContainer runs to appear, and the instance
 * keeps them for every later call.
 */
package edu.ucsd.act.jlinkservices.decorator;

import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;
import edu.ucsd.act.jlink.JLinkHref;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds per-instance link state, so one decorator instance renders the same registered links every
 * time openContainer is called on it; links added to one instance never show up in another.
 */
public class TravelLinkDefaultDecorator extends JLinkDecoratorAdaptor {
    /**
     * Render list in insertion order; both loops in openContainer walk it front to back, so
     * registration order decides display order, and links sharing a name all stay here.
     */
    private Vector links = new Vector();
    /**
     * Name-to-link index used only by getLink; with duplicate names the later addLink replaces the
     * earlier entry here while both remain in links.
     */
    private Hashtable linkrefs = new Hashtable();

    /**
     * Location codes compared against JLinkHref.getLocation(): SIDEBAR links become image links in
     * the left column, TOPBAR links become entries in the header select list.
     */
    public static final int SIDEBAR = 0;
    public static final int TOPBAR = 1;
    /**
     * No loop in openContainer tests for OTHER, so a link with this location, or any value other
     * than 0 or 1, is stored and findable through getLink but never written out.
     */
    public static final int OTHER = 3;

    /**
     * Must be called before closeContainer: it ends with an open table cell, and the markup only
     * balances once closeContainer closes it.
     */
    public void openContainer(PrintWriter out) {
        // Head, styles, scripts and header start are written in one println; the inherited
        // javascript value is placed inside the script block ahead of the fixed functions, and the
        // inherited handlers value goes into the body start tag as given, so either can add
        // page-level behaviour without changing this string. In the script, change(form) reads the
        // first four characters of the chosen option value. A value starting with "http" is loaded
        // directly, while a relative value such as "../cgi-bin/travellink.pl/1/Node80184" (prefix
        // "../c") submits the form to its post action. An empty value does nothing. openWindow
        // falls back to width 640, height 350 and resizable 'yes' for each argument left null.
        // opendygwywWindow keeps its window in emailWindow and returns false, and closeWindow
        // closes that window only if it exists and is still open.
        out.println("<!doctype html public \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n" +
	            "<html>\n" +
	            "<head>\n" +
	            "<title>\n" +
	            "Travellink.." +
	            "\n</title>\n" +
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
                    "<!-- Hide code from old browsers\n\n" +
		    javascript + "\n" +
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
	            "<td width=\"100\" valign=\"top\"><a href=\"http://www.campus.example/\"><img border=\"0\" width=\"54\" height=\"30\" src=\"../images/ucsd.gif\"></a><br>\n" +
	            "<img src=\"../images/spacer.gif\" width=\"100\" height=\"1\"><br>\n" +
	            "</td>\n" +
	            "<td width=\"100%\">\n" +
	            "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\n" +
	            "<tr>\n" +
	            "<!--  title of application-->\n" +
	            "<td align=\"left\"><h3>Travellink</h3></td>\n" +
	            "<td align=\"right\">\n" +
	            "<form id=\"redirect\" method=\"post\" action=\"/cgi-bin/slredir.pl\">\n" +
	            "<!-- select list -->\n" +
	            "<select name=\"URL\" onchange=\"change(this.form)\">\n" +
	            "<OPTION VALUE=\"\">Where Do You Want To Go?\n" +
	            "<OPTION VALUE=\"\">\n" +
	            "<OPTION VALUE=\"http://www.ucop.edu/acadadv/acadpers/apm/s3-560.html\">APM 560 - Removal Expenses/General\n" +
	            "<OPTION VALUE=\"http://www.ucop.edu/acadadv/acadpers/apm/s3-561.html\">APM 561 - Removal Expenses/Assistants\n" +
	            "<OPTION VALUE=\"http://www.ucop.edu/acadadv/acadpers/apm/s3-550.html\">APM 550 - Moving Expenses for Intercampus Transfer\n" +
	            "<OPTION VALUE=\"http://www.adobe.com/prodindex/acrobat/readstep.html\">Adobe Download Site \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/howto_air.htm\">Airfare (How to Acquire) \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/topics_auto.htm\">Auto Insurance & Waivers \n" +
	            "<OPTION VALUE=\"http://www.balboa.com/\">Balboa Travel \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/\">Business & Financial Services Home Page \n" +
	            "<OPTION VALUE=\"http://affairs.campus.example/index.ssi\">Business Affairs Home Page \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/notices.htm\">Campus Notices \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/howto_cashadv.htm\">Cash Advances  for Travel (How to Acquire) \n" +
	            "<OPTION VALUE=\"http://www.oanda.com/converter/classic\">Currency Exchange Rate \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/topics_diners.htm\">Diners Club Card Program \n" +
	            "<OPTION VALUE=\"http://www.dinersclub.com/\">Diners Club International Web Page \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/directory.htm\">Directory \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/index.htm\">Disbursements Home Page \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/topics_entertain.htm\">Entertainment \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/topics_exceptions.htm\">Exceptions to Policy \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/topics_flyam.htm\">Fly America Act \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/topics_group.htm\">Group Travel \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/howto_hotel.htm\">Hotels (How to Pay for) \n" +
	            "<OPTION VALUE=\"http://www.sandiegohotels.com/\">Hotels and Rates (local) \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/how_to.htm\">\"How To:\" A Guide to Processing Travel \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/topics_intercampus.htm\">Intercampus Travel \n" +
	            "<OPTION VALUE=\"http://intl.campus.example/icenter/index.html\">International Center Home Page \n" +
	            "<OPTION VALUE=\"http://www.mapquest.com/\">Mapquest \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/topics_mileage.htm\">Mileage Rates and Reimbursement \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/topics_moves.htm\">Moves and Transfers \n" +
	            "<OPTION VALUE=\"http://policy.campus.example/ppm/docs/365-1.HTML\">PPM 365-1: University Travel Regulations General \n" +
	            "<OPTION VALUE=\"http://policy.campus.example/ppm/docs/365-2.HTML\">PPM 365-2: Means of Transportation \n" +
	            "<OPTION VALUE=\"http://policy.campus.example/ppm/docs/365-15.HTML\">PPM 365-15:  Travel & Entertainment Card \n" +
	            "<OPTION VALUE=\"http://policy.campus.example/ppm/docs/365-7.HTML\">PPM 365-7:  Foreign Travel  \n" +
	            "<OPTION VALUE=\"http://policy.campus.example/ppm/docs/toc365.HTML\">PPM  365 -  Travel Policy & Procedure \n" +
	            "<OPTION VALUE=\"http://policy.campus.example/ppm/docs/365-3.HTML\">PPM 365-3: Reimbursement of Subsistence Expenses \n" +
	            "<OPTION VALUE=\"http://policy.campus.example/ppm/docs/365-4.HTML\">PPM 365-4: Travel Advances & Expense Claims \n" +
	            "<OPTION VALUE=\"http://policy.campus.example/ppm/docs/365-5.HTML\">PPM 365-5: Moves & Transfers \n" +
	            "<OPTION VALUE=\"http://policy.campus.example/ppm/docs/350-30.HTML\">PPM 350-30:  University Sponsored Entertainment \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/howto_perdiem.htm\">Per Diem (How to Calculate) \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/agreements.htm\">Planned Purchasing Agreements \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/howto_reg.htm\">Registration (How to Pay for) \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/howto_rental.htm\">Rent A Car (How to) \n" +
	            "<OPTION VALUE=\"http://staff.campus.example/~staffeducation/catalog/body/courses/CAT6/TRAVEL.html\">Staff Ed & Development \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/topics_students.htm\">Student Travel \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/training.htm\">Training \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/index.htm\">Travel Home Page \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/forms.htm\">Travel Forms \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/topics_agencies.htm\">Travel Agencies \n" +
	            "<OPTION VALUE=\"../cgi-bin/travellink.pl/1/Node80184\">Travel Expense Voucher \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/turnaround.htm\">Turn-Around Times for Travel Processes \n" +
	            "<OPTION VALUE=\"http://www.ucop.edu/ucophome/policies/bfb/g28toc.html\">UC BFB G28 - Travel Policy & Regulations   \n" +
	            "<OPTION VALUE=\"http://www.ucop.edu/ucophome/policies/bfb/bus69.html\"> UC BFB 69 - General and Automobile Liability \n" +
	            "<OPTION VALUE=\"http://www.ucop.edu/ucophome/policies/bfb/bfbbus.html\">UC BFB  BUS Series- Business Affairs \n" +
	            "<OPTION VALUE=\"http://www.ucop.edu/ucophome/policies/bfb/g13toc.html\">UC BFB G13 - Moving & Relocation \n" +
	            "<OPTION VALUE=\"http://www.ucop.edu/ucophome/policies/bfb/bus75.html\">UC BFB 75 - General and Automobile Liability  \n" +
	            "<OPTION VALUE=\"http://www.ucop.edu/ucophome/policies/bfb/bus73.html\">UC BFB 73 - Worker's Compensation  \n" +
	            "<OPTION VALUE=\"http://finance.campus.example/dis/travel/home/topics_visa.htm\">Visa Information \n" +
	            "<OPTION VALUE=\"../cgi-bin/travellink.pl/1/Node50872\">What's new \n" +
	            "<OPTION VALUE=\"../cgi-bin/travellink.pl/1/Node14111\">DataLink \n" +
	            "<OPTION VALUE=\"../cgi-bin/travellink.pl/1/Node61605\">EmployeeLink \n" +
	            "<OPTION VALUE=\"../cgi-bin/travellink.pl/1/Node80486\">FinancialLink \n" +
	            "<OPTION VALUE=\"../cgi-bin/travellink.pl/1/Node66042\">StudentLink \n" +
	            "<option value=\"\"></option>\n");

        // Runs after the fixed options and the trailing blank option, so registered TOPBAR entries
        // always come last in the select list, in the order they were added. Links whose getShow()
        // is false are skipped. Each entry goes through change(): an "http" URL is loaded in
        // place, and anything else is posted through the redirect form.
        for (int i = 0; i < links.size(); i++ ) {
            JLinkHref link = (JLinkHref)links.elementAt(i);
            if (link.getLocation() == TOPBAR && link.getShow()) {
                // The URL becomes the option value that change() inspects, and the alt title is
                // the visible label.
                out.println("<OPTION VALUE=\"" + link.getUrl() + "\">" + link.getAltTitle() + "\n");
            }
        }
        // Closes the select and form, then draws the black navigation bar. Back steps one entry in
        // browser history, Home loads a fixed page, and Help calls openWindow with 640 by 350.
        // After that it starts the second layout table, whose 100-pixel left cell holds the fixed
        // sidebar image links each preceded by a line break.
        out.println("</select>\n" +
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
	            "<a href=\"../cgi-bin/travellink.pl/1/Node00000\">\n" +
	            "<img border=\"0\" width=\"64\" height=\"22\" src=\"../images/slhome.gif\" alt=\"Home\"></a>\n" +
	            "<img src=\"../images/slblank.gif\" width=\"17\" height=\"22\" alt=\"\">\n" +
	            "<A HREF=\"javascript:void openWindow('../cgi-bin/travellink.pl/1005176084/Node52300', 640, 350)\"><img border=\"0\" width=\"48\" height=\"22\" src=\"../images/slhelp.gif\" alt=\"Help\"></a>\n" +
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
	            "<br>\n"+
	            "<A HREF=\"http://finance.campus.example/dis/travel/home/index.htm\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/travellink/home_page.gif\" ALT=\"Travel Home Page\"></A>\n"+
	            "<br><A HREF=\"mailto:travel@campus.example\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/travellink/email.gif\" ALT=\"email travel\"></A>\n"+
	            "<br><A HREF=\"http://policy.campus.example/ppm/docs/toc365.HTML\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/travellink/policy.gif\" ALT=\"PPM  365 -  Travel Policy & Procedure\"></A>\n"+
	            "<br><A HREF=\"../cgi-bin/travellink.pl/1/Node01266\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/travellink/reservation.gif\" ALT=\"Bookings & Reservations\"></A>\n" +
                    "<br><A HREF=\"../cgi-bin/travellink.pl/1/Node64815\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/travellink/Going_Trip.gif\" ALT=\"Going on a Trip\"></A>\n" +
	            "<br><A HREF=\"../cgi-bin/travellink.pl/1/Node86507\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/travellink/pre_pay.gif\" ALT=\"Prepay Hotel Deposit or Reg Fees\"></A>\n" +
	            "<br><A HREF=\"../cgi-bin/travellink.pl/1/Node86327\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/travellink/request_adv.gif\" ALT=\"Acquire  Advance\"></A>\n"+
	            "<br><A HREF=\"../cgi-bin/travellink.pl/1/Node55694\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/travellink/Event_sum.gif\" ALT=\"Event Summary\"></A>\n" +
	            "<br><A HREF=\"../cgi-bin/travellink.pl/1/Node64028\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/travellink/un_docs.gif\" ALT=\"Unapproved Documents\"></A>\n" +
	            "<br><A HREF=\"../cgi-bin/travellink.pl/1/Node65587\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/travellink/btn_link_add_change_accnt.gif\" ALT=\"Web Forms to Add or Change an Account\"></A>\n" +
	            "<br><A HREF=\"http://help.campus.example/technology/help-desk/applications/link-family/list.html\"><IMG VSPACE=3 BORDER=0 SRC=\"../images/travellink/../link_family.gif\" ALT=\"Link Family Page\"></A>\n");

        // Registered SIDEBAR links are written after the fixed sidebar images and before the
        // feedback box, in insertion order; hidden links (getShow() false) are skipped.
        for (int i = 0; i < links.size(); i++) {
            JLinkHref link = (JLinkHref)links.elementAt(i);
            if (link.getLocation() == SIDEBAR && link.getShow()) {
                // Unlike TOPBAR entries, a sidebar entry needs an image: getImageUrl supplies the
                // picture and getAltTitle its alt text, with getUrl as the link target.
                out.println("<a href=\"" + link.getUrl() + "\"><img vspace=3 border=0\n" +
                            "src=\"" + link.getImageUrl() + "\" alt=\"" + link.getAltTitle() + "\"></A>");
            }
        }
        // Writes the yes/no feedback box, whose two images call opendygwywWindow with true and
        // false. It then closes the sidebar cell and opens the top-aligned content cell, which
        // stays open so that anything written to the same writer before closeContainer lands
        // inside it.
        out.println("<table width=\"80\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n" +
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
     * Closes the cell, row and table left open by openContainer, then writes the footer table and
     * the closing body and html tags. Called without a prior openContainer it emits unbalanced
     * markup, and called twice it closes the page twice.
     */
    public void closeContainer(PrintWriter out) {
        // The footer link calls opendygwywWindow(false), the same script function the sidebar NO
        // image uses, so that function must already have been defined by the head openContainer
        // wrote.
        out.println("</td>\n" +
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
            "<img src=\"../images/official3.gif\" width=\"311\" height=\"39\" alt=\"Official Web Page of the University\">\n" +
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
     * The Hashtable put runs first: Hashtable rejects a null key or value with a
     * NullPointerException, so a link with a null name fails before it reaches the render list,
     * and both collections stay in step. Re-adding a name replaces the lookup entry but appends a
     * second copy to links, so both copies render.
     */
    public void addLink(JLinkHref link) {
        linkrefs.put(link.getName(), link);
        links.addElement(link);
    }

    /**
     * Looks up by exact name in the Hashtable. It returns null for a name never added, returns the
     * most recently added link when names repeat, and throws NullPointerException for a null name.
     */
    public JLinkHref getLink(String name) {
        return (JLinkHref)linkrefs.get(name);
    }

    public void removeLink(int location, int index) {

    }

    /**
     * Returns a constant string and reads no link state.
     */
    public String extraMethod() {
        return "GenericLink Extra Method ...";
    }
}
