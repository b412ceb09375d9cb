package edu.ucsd.act.jlink.mainframe;

import java.util.Hashtable;

/**
 * Logs in with the current password, then submits the new password and its confirmation. The
 * connection is always closed.
 */
public class JLinkScrapeChangeLogin extends JLinkScrapeConnection {
	/**
	 * This method changes the password.  Return is successful or unsuccessful change
	 * @return true when no error message is shown after the change
	 * @throws Exception
	 */
	public boolean changePassword(Hashtable security_info) throws Exception {
		try {
			createSocket();
			this.put(14, 16, (String)security_info.get("security.userid"));
			this.put(40, 16, (String)security_info.get("security.password"));
			this.enter();
			
			this.put(38, 17, (String)security_info.get("security.newpassword"));
			this.put(38, 18, (String)security_info.get("security.confirmpassword"));
			this.enter();
			// The change counts as failed when the resulting screen shows any known error code.
			if( this.findErrorMessages(this.screen) ) {
				return false;
			}
			return true;
		} catch (Exception e) {
			throw new Exception("ERROR: Unable to create/connect to socket: \"host=" 
					+ this.host + "port=" + this.port + e.toString() + "\"");
		} finally {
			this.disconnect();
		}		
	}
}
