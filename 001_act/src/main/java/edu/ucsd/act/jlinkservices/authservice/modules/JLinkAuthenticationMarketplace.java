/*
 * Adds a fixed denial redirect to the parent single sign-on check. When the parent accepts the
 * input the call returns true; otherwise getMessages returns an XML element that tells the caller
 * to redirect to /marketplace-sso/accessdenied.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import java.util.Hashtable;

public class JLinkAuthenticationMarketplace extends JLinkAuthenticationA4SingleSignOn {
	
	private String PERMISSION_DENIED_REDIRECT = "/marketplace-sso/accessdenied";
	/**
	 * Stays null until a failed authenticate fills it, so getMessages returns null after a
	 * success.
	 */
	private String messagesx = null;

    @Override
	public boolean authenticate(int role, String userid, String password) throws Exception {
		return false;
	}

    @Override
	public boolean authenticate(Hashtable input) throws Exception {
        
		if(super.authenticate(input))
			return true;
        
        messagesx  = "<JLinkAuthService>";
        messagesx += "<Redirect url=\"" + PERMISSION_DENIED_REDIRECT + "\" />";
        messagesx += "</JLinkAuthService>";

        return false;
	}
		
    @Override
	public String getMessages() {
		return messagesx;
	}

}
