/*
 * Static factory that maps an access level to a login screen and an authenticator. The String
 * overloads parse to int, so null or non-numeric text throws NumberFormatException. The int
 * overloads ignore the value and always return a new JLinkLogin or a new
 * JLinkAuthenticationMainframe.
 */
package edu.ucsd.act.jlinkservices.security;

import edu.ucsd.act.jlink.JLinkContent;

public abstract class JLinkSecurityFactory {

  public static JLinkContent createLoginScreen(String role) throws Exception {
    return createLoginScreen(Integer.parseInt(role));
  }
  
  public static JLinkContent createLoginScreen(int role) throws Exception {
    return new JLinkLogin();
  }

  public static JLinkAuthentication createAuthentication(String role) throws Exception {
    return createAuthentication(Integer.parseInt(role));
  }
  
  
  /**
   * Each call builds a new authenticator, so message state from one attempt does not carry over to
   * the next, such as the level-300 recheck in the login event.
   */
  public static JLinkAuthentication createAuthentication(int role) throws Exception {
    return new JLinkAuthenticationMainframe();
  }
  
	
}
