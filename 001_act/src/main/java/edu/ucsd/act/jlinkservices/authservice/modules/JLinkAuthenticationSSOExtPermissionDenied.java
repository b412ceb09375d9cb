/*
 * Delegates to the parent single sign-on check and, only when that check rejects the input, builds
 * the XML redirect element that getMessages returns. messagesx stays null after a success.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.fileio.GenericFileIO;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;

import java.util.Hashtable;

/**
 * When the single sign-on authorization fails, the user is redirected to a
 * permission denied page.
 *
 * The redirect URL is read from ext_permission_denied_redirect.txt in the
 * JLink config path.
 */
public class JLinkAuthenticationSSOExtPermissionDenied extends JLinkAuthenticationA4SingleSignOn {
	
	private String messagesx = null;

    @Override
	public boolean authenticate(int role, String userid, String password) throws Exception {
		return false;
	}

    @Override
	public boolean authenticate(Hashtable input) throws Exception {

		if(super.authenticate(input))
			return true;

        debugout("Redirect File: " + JLinkJndi.getJLinkConfigPath() + "ext_permission_denied_redirect.txt");
        // Prefixing "" turns a null file result into the text "null", so the trim calls below
        // cannot fail on null. The file is read again on every failed call.
        String pdm = ""  + GenericFileIO.getSourceFileString(JLinkJndi.getJLinkConfigPath() + "ext_permission_denied_redirect.txt");
        debugout("Redirect URL: " + pdm.trim());
        
        messagesx  = "<JLinkAuthService>";
        messagesx += "<Redirect url=\"" + pdm.trim() + "\" />";
        messagesx += "</JLinkAuthService>";
        
        return false;
	}
		
    @Override
	public String getMessages() {
		return messagesx;
	}

    private static void debugout(String s) {
        JLinkAudit.audit("loginevent", "JLinkAuthenticationSSOExtPermissionDenied : " + s);
    }

}
