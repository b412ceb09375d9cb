/*
 * Grants EMPLOYEEQUERY when the uppercased user id has a row in the user-to-department table, and
 * returns true only in that case.
 */
package edu.ucsd.act.jlink.security.authorizationmodules;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.security.AuthorizationAdaptor;

import java.util.HashMap;
import java.util.Hashtable;

public class AuthorizeEmployeeQuery extends AuthorizationAdaptor
{
	
	public boolean authorize(String userid, Hashtable<String, String> input, HashMap<String, String> facilities)
	{
		try
		{
			BusinessObject bo = BusinessObjectFactory.create("jlinkservices/xo_employee_reader", "ps_userid_department");
			bo.setKey("ps_userid_department.uid_userid",true);
			// A null userid makes toUpperCase throw, and the catch turns that into false.
			bo.setValue("ps_userid_department.uid_userid", userid.toUpperCase());

			if (bo.retrieve())
			{
				facilities.put("EMPLOYEEQUERY", "EMPLOYEEQUERY");
				debugout("access : EMPLOYEEQUERY uid :" + userid);
				return true;
			}
			// With no row, control falls through to the shared false return.
			debugout("no access : EMPLOYEEQUERY uid :" + userid);

		}
		catch (Exception e)
		{
			debugout("~~~~~~~~~~~~~~~ EmployeeQuery : " + e);
		}

		return false;
	}
}
