package edu.ucsd.act.jlink.security.authorizationmodules;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.security.AuthorizationAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * sets access for APOL.
 */
public class AuthorizeAPOL extends AuthorizationAdaptor
{

	/**
	  	- we need to see if this user should have access to APOL. 
	  	- we get information passed in from shibboleth and we use that to see if we get a match in the roles lookup.
	 */
	public boolean authorize(String userid,
							 Hashtable<String, String> securityinfo, 
							 HashMap<String, String> facilities) throws Exception
	{

		JLinkAudit.audit("loginevent", "apol - secinfo : ... 0 ");
		
		JLinkHttpSession session = JLinkHttpSessionManager.getSession(getSessionID());		
		// A missing session throws out of this method, since this line is outside the try.
		Map shib = (Map) session.getValue("SHIBATTRIBUTES");
		
		try
		{
            
            BusinessObject boRoles = BusinessObjectFactory.lookup("apol:PersonRoleByEmployeeIdLookup");
            
			// get the employee
			String emp_id = (String) shib.get("urn:mace:ucsd.edu:sso:pps:eid");	

			JLinkAudit.audit("loginevent", "apol - secinfo : ... 1 " + emp_id);
			// if the employee_id is not null then we strip the leading 0 "0" off the emp id.
			if (emp_id != null)
				emp_id = emp_id.replaceAll("^0*", "");
			else
				emp_id = "";

			JLinkAudit.audit("loginevent", "apol - secinfo : ... 2 " + emp_id);

			// try and find the emp_id in the roles table. 
			boRoles.setValue("apolv.user_employee_id", emp_id);
			// retrieve leaves the first row current, so the loop reads it before next() is called.
			if (boRoles.retrieve())
			{
				// yes we have roles....
				facilities.put("APOLUSER", "APOLUSER");

				// create a list and stuff the access roles in it.
				List<Map> l = new ArrayList<Map>();
				
				do
				{
					Map map = boRoles.getMap();
					
					// check to see if this there is an admin role.
					String role_id = (String) map.get("apolv.role_id");
					if (role_id != null)
					{
						// Only role ids 9, 11 and 12 grant APOLADMIN. The match is on strings, so
						// "09" does not count.
						if (role_id.equals("9") || role_id.equals("11") || role_id.equals("12"))
							facilities.put("APOLADMIN", "APOLADMIN");
					}

					l.add(map);
					
				} while (boRoles.next() != null);

				// APOLROLES is set only when at least one row was found.
				session.setAttribute("APOLROLES", l);
			}
			else
			{
				JLinkAudit.audit("loginevent", "apol - roles : NOT FOUND");
			}

		}
		catch (Exception ex)
		{
			debugout("~~~~~~~~~~~~~~~ APOL : " + ex);
		}

		// Always true when reached: this module only adds facilities and never denies, even after
		// a caught failure.
		return true;
	}

}
