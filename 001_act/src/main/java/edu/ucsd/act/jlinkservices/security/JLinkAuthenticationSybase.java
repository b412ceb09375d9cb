package edu.ucsd.act.jlinkservices.security;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;

/** 
 * <p>Authenticate user based on access to Sybase database.
 */
public class JLinkAuthenticationSybase implements JLinkAuthentication {
  
  /**
   * Package-visible. Each failure replaces the text rather than adding to it.
   */
  String messages = "";
 /**
 * Not supported; always returns false.
 * @throws Exception
 */
public boolean authenticate(int role, String userid, String password) throws Exception {
	// Present only to satisfy the interface; the arguments are not read.
	return false;
}
  
  /**
   * Authenticate User and return boolean result.  input hastable should contain userid, password and the level 
   * required.  On success the security level is stored in the hashtable.
   * @param input Hashtable
   * @return boolean
   * @throws Exception
   */

  public boolean authenticate(Hashtable input) throws Exception {
     Connection connection = null;
     String url = "jdbc:sybase:Tds:dbserver.example:2025";

	// credentials for the database connection
     String userid = (String) input.get("security.userid");
     String password = (String)input.get("security.password");

     try {
	        Class.forName("com.sybase.jdbc.SybDriver");
	        // Opening the connection is the whole credential check; it is closed in finally
	        // without being used.
	        connection = DriverManager.getConnection(url,userid,password);
	        // The level is set only once the log-on has succeeded.
	        input.put("security.level",(String) input.get("security.level_required"));
     }
     catch (Exception e){
          messages="Invalid Sybase or Mainframe Userid/Password Combination<br>";
          return false;
     }
     finally{
       if (connection != null){connection.close();}
       connection = null;
     }
     // Reached only when the log-on worked and the close in finally did not throw.
     return true;
   }

  /**
   * Return messages from results
   * @return String
   */
  public String getMessages(){
    // Wrapped as an HTML list item.
    return ("<LI>"+messages+"1\n");
  }
}
