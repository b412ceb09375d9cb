package edu.ucsd.act.jlinkservices.security;

import java.util.Hashtable;

/**
 * Implementations read credentials from the shared hashtable and write results back into it.
 * getMessages explains a false result.
 */
public interface JLinkAuthentication {
  boolean authenticate(int role, String userid, String password) throws Exception;
   
  /**
   * Authenticate User and return boolean result.  input hastable should contain userid, password and the level 
   * required.  On success the security level is stored in the hashtable.
   * @param input Hashtable
   * @return boolean
   */

  public boolean authenticate(Hashtable input) throws Exception;

  /**
   * Return messages from results
   * @return String
   */
  public String getMessages();
}
