/*
 * Logs into a mainframe by screen scraping. It types the credentials at fixed screen positions,
 * presses Enter, then steps through optional screens in a fixed order: messages, multiple logon,
 * application menu, messages again, news, dispatch menu and task code. Each screen is recognised
 * by reading text of a known length at a known position. The base class supplies the socket,
 * screen buffer and get/put/send/enter calls. The run ends either on the FSYMM00 screen or by
 * checking that the signed-in ID matches the requested one.
 */
package edu.ucsd.act.db;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.mainframe.JLinkScrapeConnection;

public class LegacyScrapeConnection extends JLinkScrapeConnection {

  private MainframeLogin login;
  /**
   * Screen labels compared against get(...) reads. The third argument of each read equals the
   * label's length, e.g. "MULTIPLE LOGON" is 14 characters and is read with length 14.
   */
  private String ncAccess = "NCACCESS";
  private String multipleLogon = "MULTIPLE LOGON";
  private String messages = "M E S S A G E S";
  private String ibmSystem = "I B M   S Y S T E M   N E W S";
  private String applicationSelectionMenu = "APPLICATION SELECTION MENU";
  private String ucsdFacility = "UCSD GLOBAL DISPATCH FACILITY";
  private String nextTask = "ENTER NEXT TASK CODE:";
  private String fSymm00 = "FSYMM00";

  /**
   * MainframeLogin.isComplete requires the session ID, facility and application as well as the
   * base fields, so an incomplete login fails here before any socket is made.
   */
  public LegacyScrapeConnection(MainframeLogin newlogin) throws Exception {
    login = newlogin;
    if (!login.isComplete()) {
      throw new Exception("ERROR: insufficient login info");
    }
  }

  public void connect() throws Exception {
    try {
      createSocket();
      put(14, 16, login.getUsername());
      put(40, 16, login.getPassword());
      enter();
      if (findErrorMessages(screen)) {
        throw new Exception(getMessages());
      }
    }
    catch (Exception e) {
      // Any setup failure, including error messages found on the first screen, is rethrown with
      // host and port; the original cause survives only as its toString text.
      throw new Exception("ERROR: Unable to create/connect to socket: \"host=" + host +
                          "port=" + port + e.toString() + "\"");
    }

    JLinkAudit.audit("jlink.LegacyScrapeConnection", getScreen());

    // Check for messages
    if (get(36, 1, 15).equals(messages)) {
      enter();
    }

    // Check for multiple login
    if (get(33, 1, 14).equals(multipleLogon)) {
      // Sending "F" and Enter is how the multiple-logon screen is answered before continuing.
      send("F");
      enter();
    }

    // Check for facility choice screen
    if (get(28, 1, 26).equals(applicationSelectionMenu)) {
      send(login.getFacility());
      enter();
    }

    // Check for messages
    if (get(36, 1, 15).equals(messages)) {
      enter();
    }

    // Check for IBM news screen
    if (get(26, 4, 29).equals(ibmSystem)) {
      enter();
    }

    // Check for UCSD Menu
    if (get(25, 1, 29).equals(ucsdFacility)) {
      // The IFIS APPLICATION entry may sit on either of two rows; an x is put beside whichever row
      // shows it.
      if (get(33, 8, 16).equals("IFIS APPLICATION")) {
        put(28, 8, "x");
      } else if (get(33, 9, 16).equals("IFIS APPLICATION")) {
        put(29, 9, "x");
      }
      enter();
    }

    // Check for Task Code entry field
    if (find(nextTask)) {
      send(login.getApplication());
      enter();
    }

    // Check for 'FSYMM00' value set
    if (get(2, 1, 7).equals(fSymm00)) {
      return;
    }

    // Check for current user name
    // Compare current user to requested user
    String currentID = get(2, 2, 6);
    currentID = currentID.trim();
    // The trimmed on-screen ID is compared case-insensitively. On a mismatch, the NCACCESS screen
    // gives an access error; any other screen gives an ID-mismatch error. Both quote the first two
    // screen lines in HTML-marked text.
    if (!currentID.equalsIgnoreCase(login.getUsername())) {
      String screenName = get(73, 1, 7);
      screenName = screenName.trim();
      String message1 = get(2, 1, 78);
      String message2 = get(1, 2, 78);
      if (screenName.equals(ncAccess)) {
        throw new Exception("ERROR: Unable to login for this ID: " +
                            "<b>" + login.getUsername() + "</b>" +
                            " from screen name =" + "<b>" +
                            screenName + "</b>" + "<br>" +
                            message1 + "<br>" + message2);
      } else {
        String current_mainframe_id = get(73, 1, 6);
        current_mainframe_id.trim();
        throw new Exception("ERROR: User ID's not matched: " +
                            currentID + " != " + login.getUsername() +
                            " <br> " + message1 + "<br>" + message2);
      }
    }
    return;
  }

}
