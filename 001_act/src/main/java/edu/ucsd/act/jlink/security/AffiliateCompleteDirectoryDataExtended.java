package edu.ucsd.act.jlink.security;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.business.BusinessObjectValue;
import edu.ucsd.act.jlink.JLinkAudit;

/**
 * Searches the Directory for all valid persons returned by AffiliateCompleteDirectoryData. It sends two pieces of information
 * back in these cases:
 * 1. If the person is an "active" employee of "current" student
 * 2. If the count of the returned persons exceeds 1001, this method counts them and keeps track of the number. 
 */
public class AffiliateCompleteDirectoryDataExtended extends AffiliateCompleteDirectoryData {
    
    private static final String LOG_FILE = "jlink." + AffiliateCompleteDirectoryDataExtended.class.getSimpleName();
    private int count = 0; 
    /**
     * At most this many qualifying people are handed out. Later ones are only counted.
     */
    private static final int MAX_RESULTS = 1001;
    
    @Override
    public void setup(){
        // The base constructor calls this before this class's field initializers run. Any subclass
        // field set here would be reset afterwards, e.g. count back to 0.
        super.setup();
        // currentTerm needs a BusinessObjectValue
        setValue("currentTerm", new BusinessObjectValue(null, "TEXT", false, false));
    }
    
    @Override
    public boolean retrieve() throws BusinessObjectException {
        // always want to sort..
        setOrderBy("user.cn", true);
        // no row limit
        setMaxRows(-1);
        // call the super retrieve first
        boolean rtn = super.retrieve();
        if(!rtn) return false;
        
        // if the first valid person is an active employee or current student,
        // set these values and break
        if(this.isActiveEmployeeOrCurrentStudent()) {
            return true;
        } else {
            // keep going until there is a person that is either an active employee or current student
            // if no more people are returned, return false b/c then there are no members in the directory
            // in that case the original query should've returned false so this case may never be reached
            do {
                if (super.next() == null) {
                    return false;
                }
            } while (!this.isActiveEmployeeOrCurrentStudent());
            return true;
        }
    }
    
    @Override
    public BusinessObject next() throws BusinessObjectException {
        // move on to the next active employee or current student; once the count
        // exceeds MAX_RESULTS, all remaining elements are skipped
        do {
            if (super.next() == null) {
                JLinkAudit.audit(LOG_FILE, "There are " + count + " people who are "
                        + "active employees and/or current students.");
                return null;
            }
        } while (!this.isActiveEmployeeOrCurrentStudent() || count > MAX_RESULTS);
        return this;
    }
    
    /**
     * Is this person an active employee or a student enrolled in the current term?
     * Only incrementing the count for an active employee or current student PLUS
     * STILL only logging if the person is an active employee or current student
     * NB: affiliates (racfid starting with "AFF") are never counted -- a person must have
     *     a racfid and either be an active employee or current student
     * @return true if active employee or current student, false otherwise
     * @throws BusinessObjectException
     */
    private boolean isActiveEmployeeOrCurrentStudent() throws BusinessObjectException {
        String empidx = this.getStringValue("user.empidx");
        String pid = this.getStringValue("user.pid");
        String status = this.getStringValue("user.employee_status");
        String racfid = this.getStringValue("user.racfid");
        // "user.cn" reads the full_name entry of the current result.
        String fullName = this.getStringValue("user.cn");
        if(
            racfid != null && 
            racfid.length() > 0 &&
            !racfid.startsWith("AFF")
        ) {
            if(
                empidx != null && 
                empidx.length() > 0 
            ) {
                // A person with an employee id but a status other than "A" is rejected without
                // trying the student check.
                if("A".equals(status)) {
                    count++;
                    JLinkAudit.audit(LOG_FILE, "Found an active employee - full name: " + fullName + " racfid: "
                            + racfid + " empidx: " + empidx);
                    return true;
                }
            } else if(pid != null && pid.length() > 0) {
                // "currentTerm" has no cross-reference entry, so this is always the value set on
                // the object by the caller.
                String term = this.getStringValue("currentTerm");
                if(isEnrolledInCurrentTerm(pid, term)) {
                    count++;
                    JLinkAudit.audit(LOG_FILE, "Found a student enrolled in the current term - full name: "
                            + fullName + " racfid: " + racfid + " PID: " + pid + " term: " + term);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Return true if the passed in PID is enrolled in the passed in term. Otherwise return false.
     * @param pid the pid of the student
     * @param termCode the term to check if the student is enrolled in
     * @return  true if the passed in PID is enrolled in the passed in term, false otherwise
     */
    private boolean isEnrolledInCurrentTerm(String pid, String termCode) {
        try {
            // The service is looked up again for each candidate. Any failure is treated as not
            // enrolled.
            BusinessObject bo = BusinessObjectFactory.lookup("ws_egrades:EnrolledInTerm");
            bo.setValue("enrolledinterm.PERSON_ID", pid);
            bo.setValue("enrolledinterm.TERM_CODE", termCode);
            if (bo.retrieve()) {
                return true;
            }
        } catch (Exception e) {
            JLinkAudit.audit(LOG_FILE, "Exception occurred:" + e.getMessage());
            return false;
        }
        // just in case
        return false;
    }
}
