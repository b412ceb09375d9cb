/*
 * Looks up the user's profile by lowercased user id. A found profile authorizes the user, and a
 * payroll_access value of exactly "1" also adds DOPESSECURITY.
 */
package edu.ucsd.act.jlink.security.authorizationmodules;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.security.AuthorizationAdaptor;

import java.util.HashMap;
import java.util.Hashtable;

public class AuthorizeDopes extends AuthorizationAdaptor
{
	public boolean authorize(String userid, Hashtable<String, String> input, HashMap<String, String> facilities)
	{
		try
		{
			BusinessObject bo = BusinessObjectFactory.create("jlinkservices/xo_user_profile_reader", "user_profile");
			bo.setKey("user_profile.user_id",true);
			bo.setValue("user_profile.user_id", userid.toLowerCase());

			// With no profile row the method denies at once, before payroll_access is read.
			if (!bo.retrieve())
			{
				return false;
			}
			debugout("dopes access : " + bo.getStringValue("user_profile.payroll_access"));

			// Any other value, such as "0", still returns true but adds no facility.
			if (bo.getStringValue("user_profile.payroll_access").equals("1"))
			{
				debugout("alias : DOPESSECURITY id: DOPESSECURITY");
				facilities.put("DOPESSECURITY", "DOPESSECURITY");
			}
			return true;
		}
		catch (Exception e)
		{
			debugout("~~~~~~~~~~~~~~~ Dopes : " + e);
		}

		return false;
	}
}
