package edu.ucsd.act.jlinkservices.security;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;

/** 
 * <p>Checks validity of Financial Reporting System Group Id AND then if valid 
 *  		checks user's ability to login to FRS.
 */
public class JLinkAuthProfileSybase implements JLinkAuthentication {
  
  /**
   * Failure text builds up across calls on this instance. The fallback path below replaces it
   * instead of adding to it.
   */
  String messages = "";
  	  
  /**
 * Not supported; always returns false.
 * @throws Exception
 */
public boolean authenticate(int role, String userid, String password) throws Exception {
		return false;
	}
   
  /**
   * Authenticate User and return boolean result.  input hastable should contain userid, password, group id and the level 
   * required.  On success the security level and security key are stored in the hashtable.
   * @param input Hashtable
   * @return boolean
   */

  public boolean authenticate(Hashtable input) throws Exception {
     // The connection only proves that the userid/password pair can log on; it is never used for
     // queries.
     Connection connection = null;
     String url = "jdbc:sybase:Tds:dbserver.example:2025";

	// credentials for the database connection
     String userid = (String) input.get("security.userid");
     String password = (String)input.get("security.password");
     String groupid= (String) input.get("security.groupid");

     try {
     	// A null or empty group id fails before any lookup. The message is added to, not replaced.
     	if (groupid == null || groupid.length()<1){
     		messages+="Group Id is required!";
     		return false;
     	} 
    	 
		BusinessObject group_bo = BusinessObjectFactory.create("jlinkservices/frs_security","frs_security");
		// The group id is used as the lookup key, so only a matching row lets the login continue.
		group_bo.setKey("frs_security.dept_password",true);
        group_bo.setValue("frs_security.dept_password",groupid);
        if (group_bo.retrieve()){
        	JLinkAudit.audit("jlink.JLinkAuthProfileSybase","JLinkAuthProfileSybase.authenticate() profile/group id is valid");
		    // The security key is stored before the db log-on. If that log-on then fails, the key
		    // stays in the input table.
		    input.put("security.security_key",group_bo.getStringValue("frs_security.security_key"));
		    JLinkAudit.audit("jlink.JLinkAuthProfileSybase","JLinkAuthProfileSybase.authenticate() finished profile check");
		    JLinkAudit.audit("jlink.JLinkAuthProfileSybase","JLinkAuthProfileSybase.authenticate() checking db log-on");
	        Class.forName("com.sybase.jdbc.SybDriver");
	        connection = DriverManager.getConnection(url,userid,password);
	        // The level is copied from security.level_required only after the connection opens.
	        input.put("security.level",(String) input.get("security.level_required"));
	        JLinkAudit.audit("jlink.JLinkAuthProfileSybase","JLinkAuthProfileSybase.authenticate() completed db log-on");
	        return true;
        }
        else{
        	messages+="Provided Group Id is invalid! ";
        	return false; //profile doesn't exist return false.
        }
     }
     catch (Exception e){
          // let's try MF before returning invalid result
          try {
	          // Any exception above, including a failed db log-on, retries the same input with the
	          // authenticator the factory returns for 300.
	          JLinkAuthentication jauthx = JLinkSecurityFactory.createAuthentication(300);
	          if (jauthx.authenticate(input)){
	          	return true;
	          }
          } catch (Exception ignored){}  // just ignore errors
          // Replaces earlier messages, so only this text is reported.
          messages="Invalid Sybase or Mainframe Userid/Password Combination&nbsp;<br>";
          return false;
     }
     finally{
       // Runs on every return path, including the early group id failures, when connection is
       // still null.
       if (connection != null){connection.close();}
       connection = null;
     }
   }

  /**
   * Return messages from results
   * @return String
   */
  public String getMessages(){
    // Wrapped as an HTML list item for the login page.
    return ("<LI>"+messages+"\n");
  }
}
