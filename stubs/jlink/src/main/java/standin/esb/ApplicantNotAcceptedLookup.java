/*
 * Stands in for the ESB service ws_student:ApplicantNotAcceptedLookup of another application, called by
 * JLinkAuthenticationStudentShib: a row for an applicant not (yet) accepted; table esb_standin.applicant
 * (schema.sql), looked up by FK_PRS_INTRL_REFID.
 */
package standin.esb;

import edu.ucsd.act.business.BusinessObjectException;

public class ApplicantNotAcceptedLookup extends TableLookup {

	public ApplicantNotAcceptedLookup() throws BusinessObjectException {
		super("applicant", "FK_PRS_INTRL_REFID");
	}
}
