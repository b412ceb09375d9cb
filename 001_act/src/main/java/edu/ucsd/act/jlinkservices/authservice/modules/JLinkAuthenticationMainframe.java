/*
 * Checks a user's credentials through a screen-scrape login to the mainframe and, on success,
 * gives the wallet the current security type's group and level. authenticate(Hashtable) reads the
 * userid, password, security type and wallet from the input map. It keeps the type and wallet in
 * fields and leaves the reason for any failure in messages, which getMessages returns.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.mainframe.JLinkScrapeLogin;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;

import java.util.Hashtable;

public class JLinkAuthenticationMainframe implements JLinkAuthentication {

	private String messages = "";
	JLinkSecurityWallet wallet = null;
	JLinkSecurityType sectype = null;

    private static boolean DEBUG = false;
    /**
     * Writes to the audit log only when DEBUG is true. DEBUG is false here, so these calls log
     * nothing by default.
     */
    private static void debugout(String s) {
		
		if(DEBUG)
			JLinkAudit.audit("jlink.JLinkAuthenticationMainframe", s);
		
    }

	public boolean authenticate(int role, String userid, String password) throws Exception {
		return false;
	}

	public boolean authenticate(Hashtable input) throws Exception {
		JLinkScrapeLogin mfconnection = null;

		debugout("JLinkLoginProcessLoginEvent: authenticate mf");
		try {
			String userid = (String)input.get("security.userid");
			String password = (String)input.get("security.password");
			sectype = (JLinkSecurityType)input.get("security.current_security_type");
			wallet = (JLinkSecurityWallet)input.get("security.wallet");
			// Empty credentials fail before any mainframe connection is opened, and a prompt is
			// left in messages.
			if (userid == null || userid.equals("")) {
				messages = "Please Enter Userid";
				return false;
			}
			if (password == null || password.equals("")) {
				messages = "Please Enter Password";
				return false;
			}
			mfconnection = new JLinkScrapeLogin();
			if(mfconnection.loginToMF(input)) {
				debugout("JLinkLoginProcessLoginEvent: authenticate mf OK");
				String[] facilities = sectype.getAttributes("Facilities");
				if (facilities != null) {
					// Only the first Facilities entry is checked, and "NONE" in that position
					// skips the facility check altogether.
					if (!facilities[0].equals("NONE")) {
						if (!wallet.checkFacility(facilities[0])) {
							messages = "<LI>The userid you entered is not valid for this application.<br>";
							return false;
						}
					}
				}
				wallet.setLevel(Integer.parseInt(sectype.getAttribute("GroupId")), Integer.parseInt(sectype.getAttribute("Level")));
				wallet.setAuthentication("mainframe");
				return true;
			}
			else {
				if(mfconnection != null) {
					messages = mfconnection.getMessages();
					// An expired password still returns false, but the wallet is given the type's
					// GroupId and Level and marked "mainframe".
					if(messages.indexOf("Your password has expired") > -1) {
						wallet.setLevel(Integer.parseInt(sectype.getAttribute("GroupId")), Integer.parseInt(sectype.getAttribute("Level")));
						wallet.setAuthentication("mainframe");
					}
				}
				return false;
			}
		}
		catch(Exception e) {
			// Any failure, including a missing or non-numeric GroupId or Level reaching parseInt,
			// is appended to messages instead of thrown, and the call returns false.
			messages = messages + "EXCEPTION:" + e;
		}
		return false;
	}


	public String getMessages() {
		return messages;
	}
}
