/*
 * Adds each facility listed for the user id with the value "OK", and returns true when at least
 * one row exists.
 */
package edu.ucsd.act.jlink.security.authorizationmodules;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.security.AuthorizationAdaptor;

import java.util.HashMap;
import java.util.Hashtable;

public class AuthorizeJLinkFacilities extends AuthorizationAdaptor
{
	
	public boolean authorize(String userid, Hashtable<String, String> input, HashMap<String, String> facilities)
	{
		try
		{
			BusinessObject facility = BusinessObjectFactory.create("jlinkservices/xo_facilities_reader", "jlink_facility");
			facility.setKey("jlink_facility.userid",true);
			facility.setValue("jlink_facility.userid", userid);

			if (!facility.retrieve())
			{
				// With no rows, the method returns false and leaves facilities unchanged.
				return false;
			}

			do
			{
				facilities.put(facility.getStringValue("jlink_facility.facility"), "OK");
                debugout("~~~~~~~~~~~~~~~ Adding JLinkFacilities : " + facility.getStringValue("jlink_facility.facility"));
			} while (facility.next() != null);

			return true;
		}
		catch (Exception e)
		{
		}
		// An error in the middle of the loop also returns false, but keys added before it stay in
		// the map.
		return false;

	}

}
