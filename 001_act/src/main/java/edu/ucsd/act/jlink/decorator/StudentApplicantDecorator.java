/*
 * Builds a reduced decorator: the constructor adds a short sidebar and five where-entries to the
 * collections inherited from BaseDecorator, then replaces the logout target. The where-entries
 * reuse the ids, targets and labels of the matching entries in the admin and student decorators.
 */
package edu.ucsd.act.jlink.decorator;

import edu.ucsd.act.jlink.JLinkHref;

public class StudentApplicantDecorator extends BaseDecorator{
	public StudentApplicantDecorator()
	{
		sideBarLinks.add(new JLinkHref(0,0,"F9",BaseUrl+"students/academic/classes/schedule_of_classes.pl","/images/studentlink/slsched.gif","Schedule of Classes"));
		sideBarLinks.add(new JLinkHref(0,0,"F10",BaseUrl+"students/student_directory.pl","/images/studentlink/sldir.gif","Student Directory"));
		sideBarLinks.add(new JLinkHref(0,0,"B2","","","")); //adding blank line for seperation
		JLinkHref F11 =new JLinkHref(0,0,"F11",BaseUrl+"/cgi-bin/sis/sec/studentlink.log.pl","/images/studentlink/update-on.gif","");//This hyperlink is hardcoded for logging the user's activity
		// F11 and F13 stay in the sidebar but with setShow(false), the opposite of the flags the
		// admin decorator gives its matching entries.
		F11.setShow(false);
		sideBarLinks.add(F11);
		JLinkHref F13 = new JLinkHref(0,0,"F13",BaseUrl+"admin.pl","/images/studentlink/sladmin.gif","Admin");
		F13.setShow(false);
		sideBarLinks.add(F13);
	    
		
		
		
		whereLinks.add(new JLinkHref(1,0,"D1",BaseUrl+"faculty/aac/","","Academic Calendar"));
		whereLinks.add(new JLinkHref(1,0,"D4",BaseUrl+"students/academic/enrl_calendar/","","Enrollment &amp; Registration Calendar"));
		whereLinks.add(new JLinkHref(1,0,"D10",BaseUrl+"students/finances/fees/","","Registration Fees"));
		whereLinks.add(new JLinkHref(1,0,"D11",BaseUrl+"students/finances/residency/","","Residency Information"));
		whereLinks.add(new JLinkHref(1,0,"D16","http://www.campus.example/catalog/","","Campus General Catalog"));
        // Set last, after both collections are filled; the path is relative and is not joined to
        // BaseUrl.
        this.setLogOutUrl("studentApplicants/applicanttracking?jlinkevent=Logout");
	}
}
