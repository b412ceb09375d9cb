/*
 * Grants the SPTWIKI facility to any user id that begins with "dev", returning true in that case
 * and false for every other id, including null.
 */
package edu.ucsd.act.jlink.security.authorizationmodules;

import edu.ucsd.act.jlink.security.AuthorizationAdaptor;

import java.util.HashMap;
import java.util.Hashtable;

public class AuthorizeSPTWiki extends AuthorizationAdaptor
{
    @Override
    public boolean authorize(String input_u, Hashtable<String, String> input, HashMap<String, String> returnValues)
    {
        try
        {
            // The test is case-sensitive: "dev01" passes and "DEV01" does not. The null check
            // keeps startsWith from being called on null.
            if (input_u != null && input_u.startsWith("dev"))
            {
                debugout("access : SPTWIKI true: ");
                String facility_name = "SPTWIKI";
                String access = "SPTWIKI";
                returnValues.put(facility_name, access);
                return true;
            }
            else
            {
                return false;
            }

        }
        catch (Exception e)
        {
            debugout("~~~~~~~~~~~~~~~ SPTWIKI : " + e);
        }
        return false;
    }
}
