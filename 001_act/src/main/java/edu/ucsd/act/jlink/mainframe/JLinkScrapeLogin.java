package edu.ucsd.act.jlink.mainframe;

import java.util.Hashtable;

/**
 * Checks a mainframe login, leaving failure text in messages. The connection is always closed.
 */
public class JLinkScrapeLogin extends JLinkScrapeConnection {
	/**
	 * This method tests the login.  Return is successful login or unsuccessful login
	 * @return true when the login succeeded
	 * @throws Exception
	 */
	public boolean loginToMF(Hashtable security_info) throws Exception {
		try {
			createSocket();
			String userid = ("" + (String)security_info.get("security.userid")).toUpperCase();			
			String password = "" + (String)security_info.get("security.password");
			
			//validate the password field length			
			if( password.length() > 8 ) {
				this.messages = "<LI>" + "Password Can Not be More Than 8 Characters\n";
				return false;
			}
			
			this.put(14, 16, (String)security_info.get("security.userid"));
			this.put(40, 16, (String)security_info.get("security.password"));
			this.enter();
			if( this.findErrorMessages(this.screen) ) {
				return false;
			}
			
			// the login is valid only if the screen shows the userid
			if   (this.screen.indexOf("Userid:"+userid) <= -1)  {
					this.messages = "<LI>" + "Login Invalid\n";
					return false;
			}
			
		} catch (Exception e) {
			throw new Exception("ERROR: Unable to create/connect to socket: \"host=" 
					+ this.host + "port=" + this.port + e.toString() + "\"");
		} finally {
			this.disconnect();
		}		
		return true;
	}
}
