/*
 * Default Authorization that denies every user, keeps the session id in a plain field, and logs
 * through JLinkAudit under a "SecurityWallet" label while DEBUG is true.
 */
package edu.ucsd.act.jlink.security;

import edu.ucsd.act.jlink.JLinkAudit;

import java.util.HashMap;
import java.util.Hashtable;

public class AuthorizationAdaptor implements Authorization
{

    public static boolean DEBUG = true;

    private String sessionID;

    public static void debugout( String message )
    {
        if( DEBUG )
            JLinkAudit.audit( "jlink.AuthorizationAdaptor", "SecurityWallet : " + message );
    }

    public boolean authorize( String userid, Hashtable<String, String> securityinfo, HashMap<String, String> facilities ) throws Exception
    {
        // Returns false whatever the arguments, so no user is authorized.
        return false;
    }

    public String getSessionID()
    {
        return sessionID;
    }

    public void setSessionID( String pSessionID )
    {
        this.sessionID = pSessionID;
    }

}
