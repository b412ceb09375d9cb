/*
 * Adds the session ID, facility and application that the mainframe scrape login types or checks,
 * on top of the base credentials.
 */
package edu.ucsd.act.db;

/**
 * Class to store data for a mainframe login session, extends basic Login class
 *
 */
public class MainframeLogin extends Login {

  private String sessionID = "";
  private String facility = "";
  private String application = "";

  public String getApplication() {
    return application;
  }

  public String getFacility() {
    return facility;
  }

  public String getSessionID() {
    return sessionID;
  }

  /**
   * Checks its own three fields first, then the base rules, so all seven conditions must hold.
   */
  public boolean isComplete() {
    if (sessionID.equals("")) {
      return false;
    }
    if (facility.equals("")) {
      return false;
    }
    if (application.equals("")) {
      return false;
    }
    return super.isComplete();
  }

  public void setApplication(String s) {
    application = s;
  }

  public void setFacility(String s) {
    facility = s;
  }

  public void setSessionID(String s) {
    sessionID = s;
  }

}
