/*
 * Contract for deciding whether a user, given security info and facilities, is authorized, with
 * session-id access.
 */
package edu.ucsd.act.jlink.security;

import java.util.HashMap;
import java.util.Hashtable;

public interface Authorization
{
    public boolean authorize( String userid, Hashtable<String, String> securityinfo, HashMap<String, String> facilities ) throws Exception;

    public String getSessionID();

    public void setSessionID( String sessionID );
}
