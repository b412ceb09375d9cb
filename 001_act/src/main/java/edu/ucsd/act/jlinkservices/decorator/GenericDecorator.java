/*
 * Renders an HTML page shell around servlet output from a list of registered links. Callers
 * register links with addLink, then call openContainer, write their own content to the same
 * PrintWriter, and finish with closeContainer. The links Vector is the only state these methods
 * share. openContainer scans it twice: once for top-bar dropdown options and once for sidebar
 * images. Links must therefore be added before openContainer runs to show up in that page.
 */
package edu.ucsd.act.jlinkservices.decorator;

import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;
import edu.ucsd.act.jlink.JLinkHref;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * 
 * Decorator panel for the Generic Application
 * 
 */
public class GenericDecorator extends JLinkDecoratorAdaptor {

    /** the links of the elements to create */
    private Vector links = new Vector();

    /** Side bar = 0 */
    public final static int SIDEBAR = 0;

    /** Top bar = 1 */
    public final static int TOPBAR = 1;

    /** Other location = 3 */
    public final static int OTHER = 3;

    /** open container portion
     * @see JLinkDecoratorAdaptor#openContainer
     */
    public void openContainer(PrintWriter out) {
        // Writes the page head, script block and the top-bar form up to the opening of the URL
        // dropdown. The javascript and handlers values are not declared here, so they come from
        // the superclass; they are spliced into the script block and the BODY tag. The script's
        // change() navigates straight to an option value starting with "http" and submits the
        // redirect form for any other non-empty value. For example, "/report" is posted to the
        // form action, while the two leading empty-valued options do nothing when picked.
        out.println(
        "<HTML>\n"+
        "<SCRIPT LANGUAGE=\"JavaScript\">\n"+
        "<!-- Hide code from old browsers\n"+
        "function opensite(where) {\n"+
        "tipWin =\n"+
        "window.open(where,'tipWin','width=500,height=420,resizable=1,scrollbars=1');\n"+
        "tipWin.opener = self;\n"+
        "}\n"+
        "function change(form) {\n"+
        "var url =\n"+
        "form.URL.options[form.URL.selectedIndex].value;\n"+
        "var test = url.substring(0,4);\n"+
        "if (test == \"http\") {\n"+
        "document.location = url;\n"+
        "} else if (test != \"\") {\n"+
        "form.submit();\n"+
        "}\n"+
        "}\n"+
        "// open new window for LinkHelp\n"+
        "function openWindow(url, width, height, resizable) {\n"+
        "if (width == null) width = 640;\n"+
        "if (height == null) height = 350;\n"+
        "if (resizable == null) resizable = 'yes';\n"+
        "linkHelpWin = window.open(url, \"LinkHelp\",\n"+
        "'width=' + width + ',height=' + height +\n"+
        "',toolbar=yes,scrollbars=yes,resizable=' + resizable + ',,status=yes');\n"+
        "linkHelpWin.focus();\n"+
        "}\n\n"+ javascript  +"\n"+
        "//-->\n"+
        "</SCRIPT>\n"+
        "<HEAD><TITLE>FinlinkTestServlet Shell...</TITLE>\n"+
        "</HEAD>\n"+
        "<BODY BACKGROUND=\"/images/bluebar.gif\" BGCOLOR=#ffffff LINK=#0000ff\n"+
        "VLINK=#0000ff  " + handlers + " >\n"+
        "<TABLE WIDTH=610 BORDER=0 CELLPADDING=0 CELLSPACING=0>\n"+
        "<TR><TD WIDTH=100 VALIGN=TOP>\n"+
        "<A HREF=\"http://www.university.example/\">\n"+
        "<IMG BORDER=0 WIDTH=54 HEIGHT=30\n"+
        "SRC=\"/images/ucsd.gif\"></A><BR>\n"+
        "<IMG SRC=\"/images/spacer.gif\" WIDTH=100 HEIGHT=1><BR>\n"+
        "</TD>\n"+
         // redirect form
         "<FORM NAME=redirect METHOD=POST ACTION=\"/cgi-bin/slredir.pl\">\n"+
        "<TD WIDTH=100% ALIGN=RIGHT>\n"+
        "<TABLE BORDER=0 WIDTH=100% CELLPADDING=0\n"+
        "CELLSPACING=0><TR><TD ALIGN=LEFT>\n"+
        "<FONT SIZE=+2 COLOR=#FF0000>\n"+
        "<B></B></FONT>\n"+
        "</TD><TD ALIGN=RIGHT>"+
        " <font color=red>Finlink Test Shell...&nbsp;&nbsp;&nbsp;&nbsp;</font>\n"+
        "<SELECT NAME=\"URL\"\n"+
        "OnChange=\"change(this.form)\">\n"+
        "<OPTION VALUE=\"\">Where Do You Want To Go?\n"+
        "<OPTION VALUE=\"\">\n");
        // get the links that have a location == TOPBAR
        for (int i = 0; i < links.size(); i++) {
            // The cast cannot fail, because links is private and only addLink fills it, which
            // accepts only JLinkHref.
            JLinkHref link = (JLinkHref)links.elementAt(i);
            // Only links whose location equals TOPBAR (1) and whose show flag is true become
            // options. Links with location OTHER (3), or any value other than 0 or 1, are printed
            // by neither loop.
            if (link.getLocation() == TOPBAR && link.getShow()) {
                // The option value is the link URL, which change() tests for the "http" prefix;
                // the visible text is the alt title.
                out.println(
               "<OPTION VALUE=\""+link.getUrl()+"\">"
                    +link.getAltTitle()+"\n");
            }
        }
        // Closes the dropdown and form and writes the fixed navigation bar (back, home, help,
        // logout). It then opens the second table whose left cell receives the sidebar links.
        out.println(
        "</SELECT>\n"+
        "<INPUT TYPE=SUBMIT VALUE=\" Go! \">\n"+
        "</TD></TR></TABLE>\n"+
        "<IMG SRC=\"/images/spacer.gif\" WIDTH=502 height=1><BR>\n"+
        "</TD></FORM></TR>\n"+
        "<TR><TD COLSPAN=2 BGCOLOR=\"#000000\" ALIGN=right NOWRAP>\n"+
        "<IMG\n"+
        "BORDER=0 WIDTH=272 HEIGHT=22 "+
        "SRC=\"/images/financiallink2.gif\" align=left><A\n"+
        "HREF=\"javascript:history.go(-1)\"><IMG\n"+
        "BORDER=0 WIDTH=53 HEIGHT=22 SRC=\"/images/slback.gif\" "+
        "></A><IMG\n"+
        "SRC=\"/images/slblank.gif\" WIDTH=17 HEIGHT=22><A\n"+
        "HREF=\"/cgi-bin/financiallink.pl/1/Node00000\"><IMG\n"+
        "BORDER=0 WIDTH=64 HEIGHT=22 SRC=\"/images/slhome.gif\" "+
        "></A><IMG\n"+
        "SRC=\"/images/slblank.gif\" WIDTH=17 HEIGHT=22><A HREF=\"javascript:void\n"+
        "openWindow('/cgi-bin/financiallink.pl/1/Node41244',\n"+
        "640, 350)\"><IMG\n"+
        "BORDER=0 WIDTH=48 HEIGHT=22 SRC=\"/images/slhelp.gif\" "+
         "></A><IMG\n"+
        "SRC=\"/images/slblank.gif\" WIDTH=17 HEIGHT=22><A\n"+
        "HREF=\"/cgi-bin/frs.pl/953598486/Node37151?logout=1\"><IMG\n"+
        "BORDER=0 WIDTH=66 HEIGHT=22 SRC=\"/images/sllogout.gif\" "+
        "></A><IMG\n"+
        "SRC=\"/images/slblank.gif\" WIDTH=17 HEIGHT=22><IMG SRC=\"/images/slblank.gif\"\n"+
        "WIDTH=25 HEIGHT=22></TD></TR>\n"+
        "<TR><TD COLSPAN=2 ALIGN=RIGHT><FONT SIZE=-1 COLOR=#ff0000><B>You are\n"+
        "currently logged on. Please remember to log out when you are\n"+
        "done!</B></FONT></TD></TR>\n"+
        "</TD></TR>\n"+
        "</TABLE>\n"+
        "<TABLE WIDTH=610 BORDER=0 CELLPADDING=0 CELLSPACING=0>\n"+
        "<TR><TD WIDTH=100 VALIGN=TOP>\n"+
        "<IMG SRC=\"/images/spacer.gif\" WIDTH=100 HEIGHT=5><BR>\n"+
        "<FONT COLOR=#ffffff><BR>\n");
        // get the links that have a location == SIDEBAR
        for (int i = 0; i < links.size(); i ++) {
            // This second pass over the same Vector keeps insertion order, so sidebar images
            // appear in the order they were added.
            JLinkHref link = (JLinkHref)links.elementAt(i);
            // Mirrors the top-bar filter but with location SIDEBAR (0), so a link belongs to at
            // most one of the two areas.
            if (link.getLocation() == SIDEBAR  && link.getShow()) {
                // Each sidebar entry is an image link using the image URL, with the alt title as
                // the ALT text rather than visible text.
                out.println(
          "<BR><A HREF=\""+link.getUrl()+"\"><IMG VSPACE=3 BORDER=0\n"+
          "SRC=\""+link.getImageUrl()+"\" ALT=\""+link.getAltTitle()+"\"></A>");
            }
        }
        // Ends the sidebar with the fixed feedback buttons and opens the 502-pixel content cell
        // without closing it. Anything the caller writes to out before closeContainer lands inside
        // that cell.
        out.println(
        "<P>\n"+
        "<TABLE WIDTH=80 BORDER=0 CELLPADDING=0 CELLSPACING=0>\n"+
        "<TR><TD ALIGN=CENTER>\n"+
        "<FONT SIZE=\"-1\" COLOR=\"#FFFFFF\"><B>Did You Get What You\n"+
        "Wanted?</B></FONT></TD></TR>\n"+
        "<TR><TD ALIGN=CENTER>\n"+
        "<A HREF=\"https://portal-test.example/cgi-bin/frs.pl/953598486/Node37151/DYGWYW1?userid=demouser\""+
        " TARGET=\"DYGWYW\"\n"+
        "OnClick=\"window.open('https://portal-test.example/cgi-bin/frs.pl/953598486/Node37151',"+
        " 'DYGWYW','menubar=0,resizable=1,scrollbars=1,width=475,height=450')\"><IMG\n"+
        "SRC=\"/images/dygwyw_yes.gif\" BORDER=0 ALT=\"Click here for 'YES'\"></A>\n"+
        "<A HREF=\"https://portal-test.example/cgi-bin/frs.pl/953598486/Node37151/DYGWYW2?userid=demouser\""+
        " TARGET=\"DYGWYW\"\n"+
        "OnClick=\"window.open('https://portal-test.example/cgi-bin/frs.pl/953598486/Node37151',"+
        " 'DYGWYW','menubar=0,resizable=1,scrollbars=1,width=475,height=450')\"><IMG\n"+
        "SRC=\"/images/dygwyw_no.gif\" BORDER=0 ALT=\"Click here for 'NO'\"></A>\n"+
        "</TD></TR></TABLE>\n"+
        "</FONT>\n"+
        "</TD>\n"+
        "<TD WIDTH=502 VALIGN=TOP><BR>\n"+
        "<!-- *** START CONTENT AREA *** -->\n"+
        "<!-- *** START CONTENT AREA *** -->\n"+
        "<!-- *** START CONTENT AREA *** -->\n");
        // all other <CODE>out</CODE> goes to the content area
    }

    /** Close container portion 
     * @see JLinkDecoratorAdaptor#closeContainer
     */
    public void closeContainer(PrintWriter out) {
        // Closes the content cell, row and table left open by openContainer, then writes the
        // footer table and ends the body and document. It assumes openContainer already ran on the
        // same writer. Calling it alone, or twice, yields unbalanced markup.
        out.println(
        "</TD></TR>\n"+
         "</TABLE>\n"+
        "<!-- *** END CONTENT AREA *** -->\n"+
        "<!-- *** END CONTENT AREA *** -->\n"+
        "<!-- *** END CONTENT AREA *** -->\n"+
         // close main table
        "<TABLE WIDTH=610 BORDER=0 CELLPADDING=0 CELLSPACING=0>\n"+
        "<TR><TD><IMG SRC=\"/images/spacer.gif\" WIDTH=100 HEIGHT=1></TD>\n"+
        "<TD WIDTH=100% COLSPAN=1 VALIGN=TOP>\n"+
        "<TABLE CELLPADDING=0 CELLSPACING=0 WIDTH=100%\n"+
        "BORDER=0>\n"+
        "<TR><TD COLSPAN=2><HR></TD></TR>\n"+
        "<TR>\n"+
        "<TD VALIGN=TOP  ALIGN=CENTER >\n"+
        "<IMG SRC=\"/images/official3.gif\"\n"+
        "width=\"311\" height=\"39\" ALT=\"Official Web Page of UCSD\">\n"+
        "</TD>\n"+
        "<TD VALIGN=TOP  ALIGN=CENTER >\n"+
        "<FONT SIZE=-1><A HREF='javascript:void\n"+
        "openWindow(\"/cgi-bin/frs.pl/1/Node37151/DYGWY\n"+
        "W2?userid=demouser&link=mailto:helpdesk@support.example\")'>Customer Service\n"+
        "Representative</A></FONT>\n"+
        "<BR><IMG WIDTH=118 HEIGHT=25\n"+
        "SRC=\"/images/sptwad.gif\">\n"+
        "</TD>\n"+
        "</TR>\n"+
        "</TABLE>\n"+
        "</TD></TR>\n"+
        "</TABLE>\n"+
        "<P>\n"+
        "</BODY></HTML>\n");

    }

   /**
    * add a link to the link list
    * @param link the JLinkHref page to add
    */
    public void addLink(JLinkHref link) {
        // Appends to the end of the Vector with no duplicate check, so adding the same link twice
        // renders it twice. A link added after openContainer has run does not appear in the page
        // already written.
        links.addElement(link);
    }

    /**
     * Returns a fixed string and writes nothing to the page, so it has no effect on openContainer
     * or closeContainer output.
     */
    public String extraMethod() {
        return "GenericDecorator Extra Method ...";
    }
}
