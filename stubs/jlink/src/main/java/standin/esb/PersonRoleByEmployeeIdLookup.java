/*
 * Stands in for the ESB service apol:PersonRoleByEmployeeIdLookup of another application, called by AuthorizeAPOL:
 * the APOL roles (role_id) of an employee id without leading zeros; table esb_standin.apolv (schema.sql), looked
 * up by user_employee_id.
 */
package standin.esb;

import edu.ucsd.act.business.BusinessObjectException;

public class PersonRoleByEmployeeIdLookup extends TableLookup {

	public PersonRoleByEmployeeIdLookup() throws BusinessObjectException {
		super("apolv", "user_employee_id");
	}
}
