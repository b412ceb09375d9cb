/*
 * Maps the user's ExpressCard roles to facility keys. The lookup joins people to roles through the
 * people-roles-workgroups table, filters by employee id, and walks every row, granting keys by
 * each role's security level. A lower level number grants a wider set of keys, which includes all
 * the keys of the higher numbers. The value stored for each key is the level that set it.
 */
package edu.ucsd.act.jlink.security.authorizationmodules;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.business.BusinessObjectView;
import edu.ucsd.act.business.BusinessObjectViewFactory;
import edu.ucsd.act.jlink.security.AuthorizationAdaptor;

import java.util.HashMap;
import java.util.Hashtable;

public class AuthorizeExpresscard extends AuthorizationAdaptor
{
	public boolean authorize(String userid, Hashtable<String, String> input, HashMap<String, String> facilities)
	{
		try
		{

			// Concatenation with "" makes a missing id the text "null", so the key value set below
			// is never null.
			String employeeid = input.get("security.employeeid") + "";

			BusinessObject peopleroles = BusinessObjectFactory.create("jlinkservices/db2-expresscard-finlink-updater", "people");
			peopleroles.addBusinessObject(BusinessObjectFactory.create("jlinkservices/db2-expresscard-finlink-updater", "people_roles_workgroups"));
			peopleroles.addBusinessObject(BusinessObjectFactory.create("jlinkservices/db2-expresscard-finlink-updater", "roles"));
			// Both joins go through the link table, so a person with several roles yields one row
			// per role.
			peopleroles.addJoin("people.person_key", "people_roles_workgroups.person_key");
			peopleroles.addJoin("roles.role_key", "people_roles_workgroups.role_key");

			BusinessObjectView view = BusinessObjectViewFactory.createView();
			view.addAttribute("people.person_key");
			view.addAttribute("people_roles_workgroups.person_key");
			view.addAttribute("roles.role_key");
			view.addAttribute("people_roles_workgroups.role_key");
			view.addAttribute("people.employee_id");
			view.addAttribute("roles.role_type_code");
			view.addAttribute("roles.security_level");

			peopleroles.setView(view);
			peopleroles.setOrderBy("roles.security_level",true);
			peopleroles.setKey("people.employee_id",true);
			peopleroles.setValue("people.employee_id", employeeid);

			if (peopleroles.retrieve())
			{
                // The person key is stored back into the caller's input table before the loop, so
                // only the first row supplies it.
                input.put("security.person_key", peopleroles.getStringValue("people.person_key"));

                do {
					// A non-numeric level throws NumberFormatException. The catch turns that into
					// false, even though keys from earlier rows stay in facilities.
					int level = Integer.parseInt(peopleroles.getStringValue("roles.security_level"));
					// Later rows overwrite earlier values. For example, a level 20 row followed by
					// a level 40 row leaves DA and AS at "20" but TR and CH at "40". Levels not
					// listed here add nothing.
					switch (level)
					{
					case 10:// Proxy           
						facilities.put("EXPRESSCARDPA", level + "");
						facilities.put("EXPRESSCARDDA", level + "");
						facilities.put("EXPRESSCARDAS", level + "");
						facilities.put("EXPRESSCARDTR", level + "");
						facilities.put("EXPRESSCARDCH", level + "");
						debugout("~~~~~~~~~~~~~~~ ExpressCard : EXPRESSCARDPA");
						break;
												                                
					case 20:// Departmental Approver  
						facilities.put("EXPRESSCARDDA", level + "");
						facilities.put("EXPRESSCARDAS", level + "");
						facilities.put("EXPRESSCARDTR", level + "");
						facilities.put("EXPRESSCARDCH", level + "");
						debugout("~~~~~~~~~~~~~~~ ExpressCard : EXPRESSCARDDA");
						break;

					case 30:// approvers supervisor  
						facilities.put("EXPRESSCARDAS", level + "");
						facilities.put("EXPRESSCARDTR", level + "");
						facilities.put("EXPRESSCARDCH", level + "");
						debugout("~~~~~~~~~~~~~~~ ExpressCard : EXPRESSCARDAS");
						break;

					case 40:// Traveler         
						facilities.put("EXPRESSCARDTR", level + "");
						facilities.put("EXPRESSCARDCH", level + "");
						debugout("~~~~~~~~~~~~~~~ ExpressCard : EXPRESSCARDTR");
						break;

					case 50:// Cardholder         
						facilities.put("EXPRESSCARDCH", level + "");
						debugout("~~~~~~~~~~~~~~~ ExpressCard : EXPRESSCARDTR");
						break;
					}

				}
				while (peopleroles.next() != null);
				// Any matched person returns true, even if no row had a listed level.
				return true;
			}
			else
			{
				debugout("~~~~~~~~~~~~~~~ ExpressCard : no match " + input.get("security.employeeid"));
			}

		}
		catch (Exception e)
		{
			debugout("~~~~~~~~~~~~~~~ ExpressCard : " + e);
		}
		return false;
	}
}
