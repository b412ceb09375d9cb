/*
 * Stands in for the ESB service ws_roles:RolesScopeLookupByAffiliateId of the roles application, called by
 * JLinkAuthenticationFacultyShibRoles: the capabilities (virtual.capability) an affiliate (virtual.affiliate_id)
 * holds among the application's actions (setValue("actions", String[])); table esb_standin.virtual (schema.sql).
 */
package standin.esb;

import edu.ucsd.act.business.BusinessObjectException;

public class RolesScopeLookupByAffiliateId extends TableLookup {

	public RolesScopeLookupByAffiliateId() throws BusinessObjectException {
		super("virtual", "affiliate_id");
	}

	/** only the capabilities among the actions, when the caller set them */
	@Override
	public boolean retrieve() throws BusinessObjectException {
		String[] actions = getStringValues("actions");
		if (actions != null) {
			setCriteria("virtual.capability", 101, actions);
		}
		return super.retrieve();
	}
}
