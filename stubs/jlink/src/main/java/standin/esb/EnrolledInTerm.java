/*
 * Stands in for the ESB service ws_egrades:EnrolledInTerm of another application, called by
 * AffiliateCompleteDirectoryDataExtended: a row for a student enrolled in a term; table esb_standin.enrolledinterm
 * (schema.sql), looked up by PERSON_ID and TERM_CODE.
 */
package standin.esb;

import edu.ucsd.act.business.BusinessObjectException;

public class EnrolledInTerm extends TableLookup {

	public EnrolledInTerm() throws BusinessObjectException {
		super("enrolledinterm", "PERSON_ID", "TERM_CODE");
	}
}
