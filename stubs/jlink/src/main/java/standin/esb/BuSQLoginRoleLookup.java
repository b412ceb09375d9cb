/*
 * Stands in for the ESB service mpwf:BuSQLoginRoleLookup of another application, called by AuthorizeMarketplace: a
 * row for an affiliate who holds a Marketplace shopper role; table esb_standin.busqloginrole (schema.sql), looked
 * up by aid.
 */
package standin.esb;

import edu.ucsd.act.business.BusinessObjectException;

public class BuSQLoginRoleLookup extends TableLookup {

	public BuSQLoginRoleLookup() throws BusinessObjectException {
		super("busqloginrole", "aid");
	}
}
