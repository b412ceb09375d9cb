/*
 * Fills the inherited sideBarLinks and whereLinks lists at construction time with a fixed set of
 * links, so every instance carries the same entries. It has the same shape as
 * StudentAdminDecorator: F sidebar keys broken up by empty B entries, followed by D where links
 * built on BaseUrl. It defines no methods of its own.
 */
package edu.ucsd.act.jlinkservices.decorator;

import edu.ucsd.act.jlink.JLinkHref;

public class StudentDecorator
  extends BaseDecorator {

  public StudentDecorator() {

    // Sidebar entries use 0, 0 as their first two constructor arguments and where links use 1, 0.
    // Entries are added in list order rather than numeric key order: F14 comes directly after F5
    // and is the only entry built on JavaBaseUrl instead of BaseUrl.
    sideBarLinks.add(
        new JLinkHref(0, 0, "F1",
          BaseUrl + "students/academic/transcripts/academic_history.pl",
          "/images/studentlink/slacad.gif",
          "Academic History"));

    sideBarLinks.add(
        new JLinkHref(0, 0, "F2",
          BaseUrl + "students/student_address.pl",
          "/images/studentlink/sladdr.gif",
          "Addresses"));

    sideBarLinks.add(
        new JLinkHref(0, 0, "F3",
          BaseUrl + "students/finances/student_ar_balance.pl",
          "/images/studentlink/slbill.gif",
          "Billing Statement"));

    sideBarLinks.add(
        new JLinkHref(0, 0, "F4",
          BaseUrl + "students/academic/record_classes.pl",
          "/images/studentlink/slclass.gif",
          "Classes/Wait List"));

    sideBarLinks.add(
        new JLinkHref(0, 0, "F5",
          BaseUrl + "students/finances/financial_aid.pl",
          "/images/studentlink/slfinaid.gif",
          "Financial Aid"));

    // The following link has been added for the Health Fee Waiver
    sideBarLinks.add(
        new JLinkHref(0, 0, "F14",
          JavaBaseUrl + "edu.ucsd.act.sis.uship.WaiverUpdateProcess",
          "/images/studentlink/slhealthfeewaiver.gif",
          "HealthFeeWaiver"));
    // end of added code for the Health Fee Waiver
          
    sideBarLinks.add(
        new JLinkHref(0, 0, "F6",
          BaseUrl + "students/record_holds.pl",
          "/images/studentlink/slholds.gif",
          "Financial Aid"));

    sideBarLinks.add(
        new JLinkHref(0, 0, "F7",
          BaseUrl + "students/academic/major/general_info.pl",
          "/images/studentlink/slmajmin.gif",
          "Major/Minor"));

    sideBarLinks.add(
        new JLinkHref(0, 0, "F8",
          BaseUrl + "students/academic/classes/acd/webreg.pl",
          "/images/studentlink/slwebreg.gif",
          "WebReg"));

    // B1 and B2 carry empty URL, image and label strings; B1 separates F8 from F9, and B2
    // separates F10 from F11.
    sideBarLinks.add(
        new JLinkHref(0, 0,
          "B1", "", "", ""));

    sideBarLinks.add(
        new JLinkHref(0, 0, "F9",
          BaseUrl + "students/academic/classes/schedule_of_classes.pl",
          "/images/studentlink/slsched.gif",
          "Schedule of Classes"));

    sideBarLinks.add(
        new JLinkHref(0, 0, "F10",
          BaseUrl + "students/student_directory.pl",
          "/images/studentlink/sldir.gif",
          "Student Directory"));

    sideBarLinks.add(
        new JLinkHref(0, 0,
          "B2", "", "", ""));

    // F11 and F13 are given setShow(false) explicitly, while F12 between them gets no setShow call
    // and keeps the constructor default.
    JLinkHref F11 = new JLinkHref(0, 0,
        "F11",
        BaseUrl + "/cgi-bin/sis/sec/studentlink.log.pl",
        "/images/studentlink/update-on.gif",
        "");
    F11.setShow(false);
    sideBarLinks.add(F11);

    // F12's path starts at the server root and is not prefixed with BaseUrl.
    JLinkHref F12 = new JLinkHref(0, 0,
        "F12",
        "/cgi-bin/studentlink.log.pl",
        "/images/studentlink/slstats.gif",
        "Statistics");
    sideBarLinks.add(F12);

    JLinkHref F13 = new JLinkHref(0, 0,
        "F13",
        BaseUrl + "admin.pl",
        "/images/studentlink/sladmin.gif",
        "Admin");
    // Hiding F13 keeps the Admin entry in the list, with its show flag set off.
    F13.setShow(false);
    sideBarLinks.add(F13);

    // Where entries pass an empty image string and carry only a label. D1 to D16 match the
    // StudentAdminDecorator list except for D16's label.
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

    // D16 is the only where link given as a full URL rather than a BaseUrl-relative path.
    whereLinks.add(
        new JLinkHref(1, 0, "D16",
          "http://www.ucsd.edu/catalog/",
          "",
          "2000-2001 UCSD General Catalog"));

  } // End constructor

} // End StudentDecorator class
