/*
 * Stands in for the ESB service ws_student_isis:PersonNameLookupImpl of another application, called by
 * JLinkAuthenticationStudentShib: a student's ISIS name (PERSON_FIRST_NAME, PERSON_LAST_NAME); table
 * esb_standin.personname (schema.sql), looked up by PERSON_ID.
 */
package standin.esb;

import edu.ucsd.act.business.BusinessObjectException;

public class PersonNameLookupImpl extends TableLookup {

	public PersonNameLookupImpl() throws BusinessObjectException {
		super("personname", "PERSON_ID");
	}
}
