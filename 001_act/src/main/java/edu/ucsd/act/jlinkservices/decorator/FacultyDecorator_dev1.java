/*
 * Wraps faculty page content in a fixed HTML frame built from two link lists that the constructor
 * fills. The sidebar list becomes a column of image links, and the "where" list becomes options in
 * a drop-down redirect menu. The setters store title, style sheet, script URL and logged-on state
 * in fields, and openContainer reads them when it writes the page head. openContainer leaves the
 * content table cell open, so a caller writes its content next and then calls closeContainer to
 * close the cell and add the footer. getHref gives positional access to either list.
 */
package edu.ucsd.act.jlinkservices.decorator;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;
import edu.ucsd.act.jlink.JLinkHref;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * <P>Decorator that wraps faculty pages in the StudentLink HTML frame,
 * with a sidebar of jump links and a "Where Do You Want To Go?" menu.</P>
 */
public class FacultyDecorator_dev1 extends JLinkDecoratorAdaptor {

  //////////////////////////////////////////////////////////////////
  // Data members
  //////////////////////////////////////////////////////////////////     

  private Vector sideBarLinks = new Vector();
  /**
   * Holds the drop-down entries in the order they appear in the menu; openContainer skips any
   * entry whose show flag is off.
   */
  private Vector whereLinks = new Vector();
  /**
   * Chooses between the logout-link branch and the blank-image branch in openContainer; it stays
   * false until setLoggedOn is called.
   */
  private boolean loggedOn = false;
  private String title = "Welcome to StudentLink!";
  /**
   * Prefix for most link URLs and for the home and help buttons, so it must end with a slash: for
   * example, "faculty/audit/" becomes "/cgi-bin/studentlink.pl/2/faculty/audit/".
   */
  private String BaseUrl = "";
  /**
   * An empty string means no LINK tag is written; the value must not be null, because
   * openContainer calls equals on it.
   */
  private String css = "";
  /**
   * An empty string means no external SCRIPT tag is written; like css, it must not be null.
   */
  private String jscript = "";

  /**
   * Passed as the first JLinkHref argument for sidebar entries, while TOPBAR marks drop-down
   * entries.
   */
  public static final int SIDEBAR = 0;
  public static final int TOPBAR = 1;
  public static final int OTHER = 3;


  //////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////     
  public FacultyDecorator_dev1() {

    try {
      // Set before any link is built, because every BaseUrl-based URL below is concatenated from
      // it at construction time; changing it later would not update those links.
      BaseUrl = "/cgi-bin/studentlink.pl/2/";
    } catch (Exception e) {
      JLinkAudit.audit( "jlink.FacultyDecorator_dev1", "Error getting machine name" );
      JLinkAudit.audit( "jlink.FacultyDecorator_dev1", e );
    }

    sideBarLinks.add( new JLinkHref( SIDEBAR, 0, "F1",
             BaseUrl + "faculty/advanced_class_list.pl",
            "/images/studentlink/slcl.gif", "Class List" ) );

    sideBarLinks.add( new JLinkHref( SIDEBAR, 0, "F2",
             BaseUrl + "faculty/student_name_lookup.pl",
            "/images/studentlink/slanoth.gif", "Find Another Student" ) );

    sideBarLinks.add( new JLinkHref( SIDEBAR, 0, "F3",
             BaseUrl + "faculty/student_refresh.pl",
            "/images/studentlink/slrefstu.gif", "Refresh Student Info" ) );
    
    sideBarLinks.add( new JLinkHref( SIDEBAR, 0, "F4",
             BaseUrl + "faculty/schedule_of_classes.pl",
            "/images/studentlink/slsched.gif", "Schedule of Classes" ) );
    
    sideBarLinks.add( new JLinkHref( SIDEBAR, 0, "F5",
             BaseUrl + "faculty/student_directory.pl",
            "/images/studentlink/sldir.gif", "Student Directory" ) );
    
    // An entry with an empty image URL is written by openContainer as a bare <br>, so this entry
    // acts as a vertical gap between the two groups of sidebar icons.
    sideBarLinks.add( new JLinkHref( SIDEBAR, 0, "F6",
             "",
            "", "" ) );
    
    JLinkHref F7 = new JLinkHref( SIDEBAR, 0, "F7",
             BaseUrl + "/cgi-bin/sis/sec/studentlink.log.pl",
            "/images/studentlink/update-on.gif", "Student Directory" );
    
    // Hidden entries stay in the list, so later rows keep their indexes for getHref, but
    // openContainer does not write them.
    F7.setShow( false );

    sideBarLinks.add( F7 );
    
    // Unlike its neighbours, this URL is absolute and does not use BaseUrl.
    sideBarLinks.add( new JLinkHref( SIDEBAR, 0, "F8",
             "/cgi-bin/studentlink.log.pl",
            "/images/studentlink/slstats.gif", "Statistics" ) );

    JLinkHref F9 = new JLinkHref( SIDEBAR, 0, "F9",
             BaseUrl + "admin.pl",
            "/images/studentlink/sladmin.gif", "Admin" );
    
    F9.setShow( false );

    // After this line the sidebar holds nine entries, rows 0 to 8, with F7 and F9 hidden.
    sideBarLinks.add( F9 );
    
    // Where do you want to go links
    whereLinks.add( new JLinkHref( TOPBAR, 0, "D1",
             BaseUrl + "faculty/aac/",
            "", "Academic Calendar" ) );

    whereLinks.add( new JLinkHref( TOPBAR, 0, "D2",
          BaseUrl + "students/voterreg.html",
            "", "California Voter Registration Information" ) );

    whereLinks.add( new JLinkHref( TOPBAR, 0, "D3",
          BaseUrl + "students/academic/student_regtime.pl",
            "", "Enrollment Appointment Times" ) );

    whereLinks.add( new JLinkHref( TOPBAR, 0, "D4",
          BaseUrl + "students/academic/enrl_calendar/",
            "", "Enrollment & Registration Calendar" ) );
     
    whereLinks.add( new JLinkHref( TOPBAR, 0, "D5",
          BaseUrl + "students/calendars/exams/",
            "", "Final Exams" ) );

    whereLinks.add( new JLinkHref( TOPBAR, 0, "D6",
          BaseUrl + "students/finances/",
            "", "Finances" ) );

    whereLinks.add( new JLinkHref( TOPBAR, 0, "D7",
          BaseUrl + "students/finances/tra/",
            "", "Hope Scholarship Tax Credit" ) );

    whereLinks.add( new JLinkHref( TOPBAR, 0, "D8",
          BaseUrl + "students/finances/tra/",
            "", "Lifetime Learning Tax Credit" ) );

    whereLinks.add( new JLinkHref( TOPBAR, 0, "D9",
          BaseUrl + "students/finances/parking/",
            "", "Parking on Campus" ) );

    whereLinks.add( new JLinkHref( TOPBAR, 0, "D10",
          BaseUrl + "students/finances/fees/",
            "", "Registration Fees" ) );

    whereLinks.add( new JLinkHref( TOPBAR, 0, "D11",
          BaseUrl + "students/finances/residency/",
            "", "Residency Information" ) );
    
    whereLinks.add( new JLinkHref( TOPBAR, 0, "D12",
          BaseUrl + "faculty/audit/",
            "", "Term Audit Data" ) );

    whereLinks.add( new JLinkHref( TOPBAR, 0, "D13",
          BaseUrl + "students/academic/transcripts/",
            "", "Transcripts" ) );
    
    whereLinks.add( new JLinkHref( TOPBAR, 0, "D14",
          BaseUrl + "students/transfer/",
            "", "Transfer Courses" ) );

    whereLinks.add( new JLinkHref( TOPBAR, 0, "D15",
          BaseUrl + "students/academic/classes/waitlists.html",
            "", "Waitlist Information" ) );
    
    // The only drop-down value that starts with "http", so the page script sends the browser
    // straight to it; the other fifteen values are posted to the redirect form instead. The list
    // now holds sixteen entries, rows 0 to 15.
    whereLinks.add( new JLinkHref( TOPBAR, 0, "D16",
          "http://www.university.example/catalog/",
            "", "2000-2001 University General Catalog" ) );
  }

  //////////////////////////////////////////////////////////////////
  // Public Methods
  //////////////////////////////////////////////////////////////////     

  /**
   * getHref - Get href for Decorator
   */
  public JLinkHref getHref( boolean sideBar, int row ) {

    // Picks the list from the flag and indexes it directly, for example getHref(true, 5) returns
    // F6, the spacer; Vector.elementAt throws ArrayIndexOutOfBoundsException for a row outside the
    // list, for example row 9 of the sidebar.
    JLinkHref href = null;

    if ( sideBar ) {
      href = (JLinkHref) sideBarLinks.elementAt( row );

    } else {
      href = (JLinkHref) whereLinks.elementAt( row );
    }

    return href;
  }

  /**
   * setLoggedOn - Set whether the user is logged on, which
   *  decides if the log out button is shown
   */
  public void setLoggedOn( boolean onLog ) {
    // Only read during openContainer, so it must be set before that call to take effect on the
    // page.
    loggedOn = onLog;
  }

  /**
   * setLogOutUrl - Ignored by this decorator
   */
  public void setLogOutUrl( String url ) {

  }
  
  /**
   * setTitle - Title for browser doc
   */
  public void setTitle( String atitle ) {
    // Written between TITLE tags exactly as given.
    title = atitle;
  }
  
  /**
   * setCSS - Additional Style Sheet URL for Decorator
   */
  public void setCSS( String cssUrl ) {
    css = cssUrl;
  }
  
  /**
   * setJScript - Additional JScript source URL for Decorator
   */
  public void setJScript( String jcript ) {
    jscript = jcript;
  }
  
  /**
   * openContainer - Creates the HTML container for the content
   */
  @Override
  public void openContainer( PrintWriter out ) {

    // The change function reads the selected option: a value starting with "http" replaces the
    // page location, any other non-empty value submits the redirect form, and an empty value does
    // nothing, which is why the two header options below have empty values.
    out.println( "<HTML>\n" +
		      "<SCRIPT LANGUAGE=\"JavaScript\">\n" +
		      "<!-- Hide code from old browsers\n" +
		      "function opensite(where) {\n" +
		     "tipWin =\n" +
		     "window.open(where,'tipWin','width=500,height=420,resizable=1,scrollbars=1');\n" +
		     "tipWin.opener = self;\n" +
		      "}\n" +
		      "function change(form) {\n" +
		      "var url =\n" +
		     "form.URL.options[form.URL.selectedIndex].value;\n" +
		     "var test = url.substring(0,4);\n" +
		     "if (test == \"http\") {\n" +
		      "document.location = url;\n" +
		     "} else if (test != \"\") {\n" +
		      "form.submit();\n" +
		     "}\n" +
		      "}\n" +
		     "// open new window for LinkHelp\n" +
		      "function openWindow(url, width, height, resizable) {\n" +
		     "if (width == null) width = 640;\n" +
		     "if (height == null) height = 350;\n" +
		     "if (resizable == null) resizable = 'yes';\n" +
		     "linkHelpWin = window.open(url, \"LinkHelp\",\n" +
		      "'width=' + width + ',height=' + height +\n" +
		      "',toolbar=yes,scrollbars=yes,resizable=' + resizable + ',,status=yes');\n" +
		      "linkHelpWin.focus();\n" +
		      "}\n" +
		      "\n" +
		     "function deleteCookie(name) { // use: deleteCookie(\"name\");\n" +
		      "document.cookie = name + \"=\" +\n" +
		     "\"; expires=Thu, 01-Jan-70 00:00:01 GMT\" + \"; path=/\" + \"; domain=.university.example\";}\n" + 
             javascript +
             "\n" +
		      "//-->\n" +
		      "</SCRIPT>\n");
    
    
    // Written before HEAD opens, right after the inline script block.
    if ( ! jscript.equals("") ) {
    	
    	out.println( "<SCRIPT type=\"text/javascript\" src=\"" + 
    			      jscript +
    			      "\" charset=\"ISO-8859-1\"> </SCRIPT>");
    }

    // The TITLE tag is written before the optional style sheet link so that both fall inside the
    // same HEAD element.
    out.println( "<HEAD><TITLE>" + title + "</TITLE>\n" );

    if ( ! css.equals("") ) {
    	
    	out.println( "<LINK rel=\"stylesheet\" href=\"" + 
			      css +
			      "\" type=\"text/css\">\n");
    }
    
    out.println( "</HEAD>\n" + 
    	      "<BODY BACKGROUND=\"/images/studentlink/bluebar.gif\" "
			  + "BGCOLOR=#ffffff LINK=#0000ff\n"
			  + "VLINK=#0000ff  " + handlers + " >\n" +
			  
		      "<TABLE WIDTH=100% BORDER=0 CELLPADDING=0 CELLSPACING=0>\n" +
		      "<TR><TD WIDTH=100 VALIGN=TOP>\n" +
		      "<A HREF=\"http://www.university.example/\">\n" +
		      "<IMG BORDER=0 WIDTH=54 HEIGHT=30\n" +
		      "SRC=\"/images/studentlink/ucsd.gif\"></A><BR>\n" +
		      "<IMG SRC=\"/images/spacer.gif\" WIDTH=100 HEIGHT=1><BR>\n" +
		      "</TD>\n" +
		     "<FORM NAME=redirect METHOD=POST ACTION=\"/cgi-bin/slredir.pl\">\n" +
		      "<TD WIDTH=100% ALIGN=RIGHT>\n" +
		      "<TABLE BORDER=0 WIDTH=100% CELLPADDING=0\n" +
		      "CELLSPACING=0><TR><TD ALIGN=LEFT>\n" +
		      "<FONT SIZE=+2 COLOR=#FF0000>\n" +
		      "<B></B></FONT>\n" +
		      "</TD><TD ALIGN=RIGHT>\n" +
		      "<SELECT NAME=\"URL\"\n" +
		      "OnChange=\"change(this.form)\">\n" +
		      "<OPTION VALUE=\"\">Where Do You Want To Go?\n" +
		      "<OPTION VALUE=\"\">\n");
              
    // Put out common links into the <SELECT>
    JLinkHref link;

    // Options are written in list order, so menu order follows the constructor's add order.
    for ( int i = 0; i < whereLinks.size(); i++ ) {
      link = (JLinkHref) whereLinks.elementAt( i );

      if ( link.getShow() )
        out.println( "<OPTION VALUE=\"" + link.getUrl() + "\">" + link.getAltTitle() + "\n" );
    }
              
    // The Go button submits the same form, which posts the selected value to the redirect script
    // whatever it starts with.
    out.println( "</SELECT>\n" +
                "<INPUT TYPE=SUBMIT VALUE=\" Go! \">\n" +
		      "</TD></TR></TABLE>\n" +
                "<IMG SRC=\"/images/spacer.gif\" WIDTH=502 height=1><BR>\n" +
		      "</TD></FORM></TR>\n" +
		      "<TR><TD COLSPAN=2 BGCOLOR=\"#000000\" ALIGN=right NOWRAP>\n" +
		      "<IMG\n" +
		      "BORDER=0 WIDTH=272 HEIGHT=22 SRC=\"/images/studentlink/sl.gif\" align=left><A\n" +
		      "HREF=\"javascript:history.go(-1)\"><IMG\n" +
		      "BORDER=0 WIDTH=53 HEIGHT=22 SRC=\"/images/studentlink/slback.gif\" ></A><IMG\n" +
		      "SRC=\"/images/studentlink/slblank.gif\" WIDTH=17 HEIGHT=22><A\n" +
		      "HREF=\"" + BaseUrl + "\"><IMG\n" +
		      "BORDER=0 WIDTH=64 HEIGHT=22 SRC=\"/images/studentlink/slhome.gif\" ></A><IMG\n" +
		      "SRC=\"/images/studentlink/slblank.gif\" WIDTH=17 HEIGHT=22>\n" +
		      "<A HREF=\"" + BaseUrl + "studentlink_help.html\"><IMG \n" +
		      "BORDER=0 WIDTH=48 HEIGHT=22 SRC=\"/images/slhelp.gif\" ></A><IMG\n" +
		      "SRC=\"/images/slblank.gif\" WIDTH=17 HEIGHT=22>\n");
			  
		  
    // Both branches close the header table. When logged out, a 73-pixel blank fills the place of
    // the logout button. When logged in, a fixed logout link and a red reminder row are written
    // instead; the value passed to setLogOutUrl plays no part here.
    if ( ! loggedOn ) {
    	out.println( "<IMG\n" +
			      "BORDER=0 WIDTH=73 HEIGHT=22 SRC=\"/images/slblank.gif\">\n" +
			      "</TD></TR>\n" +
			      "</TABLE>\n"); 
    	
    } else {
    	
    	out.println( "<A HREF=\"/cgi-bin/studentlink.pl/1/?logout=1\"><IMG\n" +
			      "BORDER=0 WIDTH=66 HEIGHT=22 SRC=\"/images/studentlink/sllogout.gif\" ></A><IMG\n" +
			      "SRC=\"/images/slblank.gif\" WIDTH=17 HEIGHT=22><IMG SRC=\"/images/slblank.gif\"\n" +
			      "WIDTH=25 HEIGHT=22></TD></TR>\n" +
			      "<TR><TD COLSPAN=2 ALIGN=RIGHT><FONT SIZE=-1 COLOR=#ff0000><B>You are\n" +
			      "currently logged on. Please remember to log out when you are\n" +
			      "done!</B></FONT></TD></TR>\n" +
			      "</TD></TR>\n" +
			      "</TABLE>\n"); 
    }
			  
		  
    // Opens the two-column body table whose left cell holds the sidebar and whose right cell holds
    // the content. Both are left open for closeContainer.
    out.println(
        "<TABLE WIDTH=100% BORDER=0 CELLPADDING=0 CELLSPACING=0>\n" +
        "<TR><TD WIDTH=100 VALIGN=TOP>\n" +
        "<IMG SRC=\"/images/spacer.gif\" WIDTH=100 HEIGHT=5><BR>\n" +
        "<FONT COLOR=#ffffff><BR><IMG SRC=\"/images/spacer.gif\" WIDTH=100 HEIGHT=1><BR>\n" +
        "<B><FONT COLOR=#ffffff SIZE=-1>Jump to...</FONT></B><BR>\n" );

        // Put out all the link information
        for ( int i = 0; i < sideBarLinks.size(); i++ ) {
        	// Each shown entry gives a <br> when its image URL is empty, and otherwise an image
        	// link with its title as ALT text; an entry that is not shown writes nothing.
        	link = (JLinkHref) sideBarLinks.elementAt( i );
          
        	if ( link.getShow() ) {
        		if ( link.getImageUrl().equals("") ) {
        			out.println( "<br>" );
        		} else {
        			out.println( "<A HREF=\"" + link.getUrl() + "\"><IMG BORDER=0 " +
        					"SRC=\"" + link.getImageUrl() + "\" ALT=\"" + link.getAltTitle() + "\"></A><br>\n");
        		}
        	}
        }

        // Ends after opening the content cell, so anything the caller writes next falls in the
        // right-hand column until closeContainer runs.
        out.println( "<P>\n" +
        		      "</FONT>\n" +
        		      "</TD>\n" +
        		      "<TD VALIGN=TOP><BR>\n" +
        		      "<!-- *** START CONTENT AREA *** -->\n");
  }


  /**
   * closeContainer - Creates HTML to close the container 
   *   for the content
   */
  @Override
  public void closeContainer( PrintWriter out ) {

    // Closes the content cell and body table that openContainer left open, then writes a footer
    // table and ends BODY and HTML; calling it without a prior openContainer yields unbalanced
    // markup.
    out.println("</TD></TR>\n" +
        "</TABLE>\n" +
        "<!-- *** END CONTENT AREA *** -->\n" +
        "<!-- *** END CONTENT AREA *** -->\n" +
        "<!-- *** END CONTENT AREA *** -->\n" +		     
        "<TABLE WIDTH=100% BORDER=0 CELLPADDING=0 CELLSPACING=0>\n" +
        "<TR><TD><IMG SRC=\"/images/spacer.gif\" WIDTH=100 HEIGHT=1></TD>\n" +
        "<TD WIDTH=100% COLSPAN=1 VALIGN=TOP>\n" +
        "<TABLE CELLPADDING=0 CELLSPACING=0 WIDTH=100%\n" +
        "BORDER=0>\n" +
        "<TR><TD COLSPAN=2><HR></TD></TR>\n" +
        "<TR>\n" +
        "<TD VALIGN=TOP  ALIGN=CENTER >\n" +
        "<IMG SRC=\"/images/official3.gif\"\n" +
        "width=\"311\" height=\"39\" ALT=\"Official Web Page of the University\">\n" +
        "</TD>\n" +
        "<TD VALIGN=TOP  ALIGN=CENTER >\n" +
        "<FONT SIZE=-1><A HREF=\"mailto:csr@university.example\">Customer Service Representative</A></FONT>\n" +
        "<BR><IMG WIDTH=118 HEIGHT=25\n" +
        "SRC=\"/images/sptwad.gif\">\n" +
        "</TD>\n" +
        "</TR>\n" +
        "</TABLE>\n" +
        "</TD></TR>\n" +
        "</TABLE>\n" +
        "<P>\n" +
        "</BODY></HTML>\n" );

  }

  /**
   * extraMethod - a method for the decorator to do something on its own
   */
  public String extraMethod() {
    // Returns a fixed string and reads no decorator state.
    return "GenericLink Extra Method ...";
  }

}
