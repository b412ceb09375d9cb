/*
 * Grants DIRECTORYADMIN when the caller's employee id matches an active department contact record,
 * and reports whether that match was found.
 */
package edu.ucsd.act.jlink.security.authorizationmodules;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.security.AuthorizationAdaptor;

import java.util.HashMap;
import java.util.Hashtable;

public class AuthorizeDirectoryAdmin extends AuthorizationAdaptor
{
	public boolean authorize(String userid, Hashtable<String, String> input, HashMap<String, String> facilities)
	{
		try
		{
			BusinessObject bo = BusinessObjectFactory.create("jlinkservices/tms_campus_db_new", "deptcontact");
			bo.setKey("deptcontact.contact_active_yn",true);
			bo.setValue("deptcontact.contact_active_yn", "Y");
			bo.setKey("deptcontact.contact_emp_id",true);
			// Concatenating with "" turns a missing employee id into the text "null", so the value
			// set here is never null.
			bo.setValue("deptcontact.contact_emp_id", input.get("security.employeeid") + "");

			if (bo.retrieve())
			{
				debugout("access : DIRECTORYADMIN empid: " +  input.get("security.employeeid"));
				facilities.put("DIRECTORYADMIN", "DIRECTORYADMIN");
				return true;
			}
			debugout("no access : DIRECTORYADMIN empid: " + input.get("security.employeeid"));
			return false;
		}
		catch (Exception e)
		{
			// A lookup error is only logged, and the method then denies by returning false.
			debugout("~~~~~~~~~~~~~~~ Directory Admin : " + e);
		}

		return false;
	}
}
