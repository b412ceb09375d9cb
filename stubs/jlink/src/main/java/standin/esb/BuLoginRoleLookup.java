/*
 * Stands in for the ESB service mpwf:BuLoginRoleLookup of another application, called by AuthorizeMarketplace: the
 * Marketplace business-unit login role (role_key) of an affiliate; table esb_standin.buloginrole (schema.sql),
 * looked up by aid.
 */
package standin.esb;

import edu.ucsd.act.business.BusinessObjectException;

public class BuLoginRoleLookup extends TableLookup {

	public BuLoginRoleLookup() throws BusinessObjectException {
		super("buloginrole", "aid");
	}
}
