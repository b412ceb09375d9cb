/*
 * Stands in for the ESB service mpwf:BuApproverByAidLookup of another application, called by AuthorizeMarketplace:
 * the Marketplace approver role (role_key) of an affiliate; table esb_standin.bu_approver (schema.sql), looked up
 * by aid.
 */
package standin.esb;

import edu.ucsd.act.business.BusinessObjectException;

public class BuApproverByAidLookup extends TableLookup {

	public BuApproverByAidLookup() throws BusinessObjectException {
		super("bu_approver", "aid");
	}
}
