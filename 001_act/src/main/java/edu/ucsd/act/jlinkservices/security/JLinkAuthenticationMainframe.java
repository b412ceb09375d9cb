package edu.ucsd.act.jlinkservices.security;

import edu.ucsd.act.jlink.mainframe.JLinkScrapeLogin;

import java.util.Hashtable;

/** 
 * <p>Checks validity of UserId and Password information
 */
public class JLinkAuthenticationMainframe implements JLinkAuthentication {
  
   /* Stores messages from validation routines*/
   private String messages = "";		  	  
  
	 /**
	 * Not supported; always returns false.
	 * @throws Exception
	 */

	  public boolean authenticate(int role, String userid, String password) throws Exception {
			// Present only to satisfy the interface; the arguments are not read.
			return false;
	  }

  /**
   * Authenticate User and return boolean result.  input hastable should contain the mainframe login data.
   * On success the security level is stored in the hashtable.
   * @param input Hashtable
   * @return boolean
   */

  public boolean authenticate(Hashtable input) throws Exception{
  	JLinkScrapeLogin mfconnection = null;

    try {
	  mfconnection = new JLinkScrapeLogin();
	  // The login reads its data straight from the input table.
	  if (mfconnection.loginToMF(input)){
	  	// The level is always "300" on success; security.level_required is not consulted.
	  	input.put("security.level","300");
	  	return true;
	  }
	  else {
	  	if (mfconnection != null){
	  	  // On a rejected login, the scraper's messages replace anything gathered earlier.
	  	  messages=mfconnection.getMessages();
	  	}	
	  }
    }
    catch (Exception e){messages+="EXCEPTION:"+e;}
	// Exceptions are recorded in messages rather than thrown, so a failure always returns false
	// here.
	return false;
  }
  
  /**
   * Return messages from results
   * @return String
   */
  public String getMessages(){
    return messages;
  }

  
}
