/*
 * Fills the inherited sideBarLinks and whereLinks lists with a fixed set of links at construction
 * time, so every instance carries the same entries. Most URLs are BaseUrl plus a relative path,
 * and the rest are used as given. The class defines no methods of its own.
 */
package edu.ucsd.act.jlinkservices.decorator;

import edu.ucsd.act.jlink.JLinkHref;

public class StudentAdminDecorator
  extends BaseDecorator {

  public StudentAdminDecorator() {

    // Sidebar entries are all built with 0, 0 as their first two arguments, while whereLinks
    // entries use 1, 0. Keys F1 to F5, then B1, then F6 to F8 are added in that order.
    sideBarLinks.add(
        new JLinkHref(0, 0, "F1",
          BaseUrl + "faculty/advanced_class_list.pl",
          "/images/studentlink/slcl.gif",
          "Class List"));

    sideBarLinks.add(
        new JLinkHref(0, 0, "F2",
          BaseUrl + "faculty/student_name_lookup.pl",
          "/images/studentlink/slanoth.gif",
          "Find Another Student"));

    sideBarLinks.add(
        new JLinkHref(0, 0, "F3",
          BaseUrl + "faculty/student_refresh.pl",
          "/images/studentlink/slrefstu.gif",
          "Refresh Student Data"));

    sideBarLinks.add(
        new JLinkHref(0, 0, "F4",
          BaseUrl + "students/academic/classes/schedule_of_classes.pl",
          "/images/studentlink/slsched.gif",
          "Schedule of Classes"));

    sideBarLinks.add(
        new JLinkHref(0, 0, "F5",
          BaseUrl + "students/student_directory.pl",
          "/images/studentlink/sldir.gif",
          "Student Directory"));

    // B1 carries empty URL, image and label strings and sits between F5 and F6 in the sidebar
    // list.
    sideBarLinks.add(
        new JLinkHref(0, 0,
          "B1", "", "", ""));

    // F6 and F8 are the only entries given setShow(true) explicitly; every other entry keeps
    // whatever the JLinkHref constructor sets.
    JLinkHref F6 = new JLinkHref(0, 0,
        "F6",
        BaseUrl + "/cgi-bin/sis/sec/studentlink.log.pl",
        "/images/studentlink/update-on.gif",
        "");
    F6.setShow(true);
    sideBarLinks.add(F6);

    // F7's path is used without BaseUrl, so it resolves against the server root.
    sideBarLinks.add(
        new JLinkHref(0, 0,
          "F7",
          "/cgi-bin/studentlink.log.pl",
          "/images/studentlink/slstats.gif",
          "Statistics"));

    JLinkHref F8 = new JLinkHref(0, 0,
        "F8",
        BaseUrl + "admin.pl",
        "/images/studentlink/sladmin.gif",
        "Admin");
    F8.setShow(true);
    sideBarLinks.add(F8);

    // Where entries pass an empty image string and carry only a label; D1 to D16 are added in
    // numeric order.
    whereLinks.add(
        new JLinkHref(1, 0, "D1",
          BaseUrl + "faculty/aac/",
          "",
          "Academic Calendar"));

    whereLinks.add(
        new JLinkHref(1, 0, "D2",
          BaseUrl + "students/voterreg.html",
          "",
          "California Voter Registration Information"));

    whereLinks.add(
        new JLinkHref(1, 0, "D3",
          BaseUrl + "students/academic/student_regtime.pl",
          "",
          "Enrollment Appointment Times"));

    whereLinks.add(
        new JLinkHref(1, 0, "D4",
          BaseUrl + "students/academic/enrl_calendar/",
          "",
          "Enrollment &amp; Registration Calendar"));

    whereLinks.add(
        new JLinkHref(1, 0, "D5",
          BaseUrl + "students/calendars/exams/",
          "",
          "Final Exams"));

    whereLinks.add(
        new JLinkHref(1, 0, "D6",
          BaseUrl + "students/finances/",
          "",
          "Finances"));

    whereLinks.add(
        new JLinkHref(1, 0, "D7",
          BaseUrl + "students/finances/tra/",
          "",
          "Hope Scholarship Tax Credit"));

    whereLinks.add(
        new JLinkHref(1, 0, "D8",
          BaseUrl + "students/finances/tra/",
          "",
          "Lifetime Learning Tax Credit"));

    whereLinks.add(
        new JLinkHref(1, 0, "D9",
          BaseUrl + "students/finances/parking/",
          "",
          "Parking on Campus"));

    whereLinks.add(
        new JLinkHref(1, 0, "D10",
          BaseUrl + "students/finances/fees/",
          "",
          "Registration Fees"));

    whereLinks.add(
        new JLinkHref(1, 0, "D11",
          BaseUrl + "students/finances/residency/",
          "",
          "Residency Information"));

    whereLinks.add(
        new JLinkHref(1, 0, "D12",
          BaseUrl + "faculty/audit/",
          "",
          "Term Audit Data"));

    whereLinks.add(
        new JLinkHref(1, 0, "D13",
          BaseUrl + "students/academic/transcripts/",
          "",
          "Transcripts"));

    whereLinks.add(
        new JLinkHref(1, 0, "D14",
          BaseUrl + "students/transfer/",
          "",
          "Transfer Courses"));

    whereLinks.add(
        new JLinkHref(1, 0, "D15",
          BaseUrl + "students/academic/classes/waitlists.html",
          "",
          "Waitlist Information"));

    // D16 is the only where link given as a full URL instead of a BaseUrl-relative path.
    whereLinks.add(
        new JLinkHref(1, 0, "D16",
          "http://www.ucsd.edu/catalog/",
          "",
          "UCSD General Catalog"));

  } // End constructor

} // End StudentAdminDecorator class
