/*
 * Stands in for the ESB service mpwf:PrevWShopperByHomeDeptLookup of another application, called by
 * AuthorizeMarketplace: whether a department prevents window shoppers (prev_win_shopper Y/N); table
 * esb_standin.dept_prev_win_shopper_v (schema.sql), looked up by department_code.
 */
package standin.esb;

import edu.ucsd.act.business.BusinessObjectException;

public class PrevWShopperByHomeDeptLookup extends TableLookup {

	public PrevWShopperByHomeDeptLookup() throws BusinessObjectException {
		super("dept_prev_win_shopper_v", "department_code");
	}
}
