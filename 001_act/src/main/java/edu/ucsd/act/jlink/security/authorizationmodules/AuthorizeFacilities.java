/*
 * Copies every facility row for the user and session into the facilities map as alias to actual
 * name. It always returns true, so it can add entries but never denies.
 */
package edu.ucsd.act.jlink.security.authorizationmodules;

import edu.ucsd.act.jlink.security.AuthorizationAdaptor;
import edu.ucsd.act.jlinkservices.authservice.DBOFacility;

import java.util.HashMap;
import java.util.Hashtable;

public class AuthorizeFacilities extends AuthorizationAdaptor
{
	public boolean authorize(String userid, Hashtable<String, String> input, HashMap<String, String> facilities)
	{
		try
		{
			DBOFacility bo = new DBOFacility();
			bo.setValue("facility.userid", userid);
			bo.setValue("facility.sessionID", getSessionID());

			if (bo.retrieve())
			{
				do
				{
					String key 		= bo.getStringValue("facility.alias");
					String value 	= bo.getStringValue("facility.actual_name");
					// When an alias repeats, the last row's name is kept.
					facilities.put(key, value);

				} while (bo.next() != null);
			}
		}
		catch (Exception e)
		{
			// failures are ignored; the user is still authorized
		}

		return true;
	}
}
