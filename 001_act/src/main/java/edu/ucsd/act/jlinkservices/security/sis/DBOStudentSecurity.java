/*
 * Checks whether a student exists and fills in the student's PID, PAC, name and SSN. retrieve
 * first asks a database-backed student business object, keyed by SSN when one was given and by PID
 * otherwise, and copies its fields back on a hit. On a miss it drives the screen scraper named by
 * SCRAPER_CLASS: it types the PID, presses enter and reads PID, PAC and name off the result
 * screen. setup registers the four security fields that retrieve reads and writes, so it has to
 * run before any get or set, and both constructors call it.
 */
package edu.ucsd.act.jlinkservices.security.sis;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectAdaptor;
import edu.ucsd.act.business.BusinessObjectError;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.business.BusinessObjectValue;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.scraper.JLinkScraper;
import edu.ucsd.act.jlink.scraper.JLinkScraperFactory;

/** Class Definition - DBOStudentSecurity
 * Looks up a student by PID or SSN, falling back to an ISIS screen scraper.
 */
public class DBOStudentSecurity extends BusinessObjectAdaptor {

    /** serialVersionUID - identifier for Serializable class
     */
    private static final long serialVersionUID = -4916182070548998258L;

    /** SCRAPER_CLASS - name of scraper class used to retrieve data
     */
    private String SCRAPER_CLASS = "edu.ucsd.act.jlinkservices.security.sis.IsisSecurityScraper";

    /**
     * Command-line check that sets a PID and PAC, runs retrieve and audits the outcome or the
     * exception; the finally block exits the JVM on every path, including after an exception.
     */
    public static void main(String [] args) {
        DBOStudentSecurity dbo = null;
        try {
            dbo = new DBOStudentSecurity();
            dbo.setValue("security.pid", "A00000000");
            dbo.setValue("security.pac", "0000");
            if (dbo.retrieve()) {
                JLinkAudit.audit("jlink.DBOStudentSecurity", "+++-> STUDENT FOUND OK");
            } else {
                JLinkAudit.audit("jlink.DBOStudentSecurity", "+++-> STUDENT NOT VALID");
            }
        } catch (Exception e) {
            JLinkAudit.audit("jlink.DBOStudentSecurity", e);
        } finally {
            System.exit(0);
        }
    }

    /**
     * Default Constructor -
     * @throws BusinessObjectException
     * @throws Exception
     */
    public DBOStudentSecurity() throws BusinessObjectException, Exception {
        super();
        setup();
    }

    /** Explicit Constructor -
     * @param dbalias
     * @throws BusinessObjectException
     * @throws Exception
     */
    public DBOStudentSecurity(String dbalias) throws BusinessObjectException, Exception {
        super();
        setup();
    }

    /**
     * @throws BusinessObjectException
     * @throws Exception
     */
    private void setup() throws BusinessObjectException, Exception {
        // Each field starts with a null value of type TEXT, and both boolean flags are passed as
        // false for all four fields.
        setValue("security.pid", new BusinessObjectValue(null, "TEXT", false, false));
        setValue("security.pac", new BusinessObjectValue(null, "TEXT", false, false));
        setValue("security.name", new BusinessObjectValue(null, "TEXT", false, false));
        setValue("security.ssn", new BusinessObjectValue(null, "TEXT", false, false));
    }

    /* (non-Javadoc)
     * @see edu.ucsd.act.business.BusinessObject#validate()
     */
    @Override
    public BusinessObjectError validate() {
        BusinessObjectError bobjError = null;

        return bobjError;
    }

    /* (non-Javadoc)
     * @see edu.ucsd.act.business.BusinessObject#save()
     */
    @Override
    public void save() throws BusinessObjectException {
    }

    /* (non-Javadoc)
     * @see edu.ucsd.act.business.BusinessObject#retrieve()
     */
    @Override
    public boolean retrieve() throws BusinessObjectException {
        JLinkScraper scraper = null;
        BusinessObject student = null;

        try {
            //// Access Link
            JLinkAudit.audit("jlink.DBOStudentSecurity", "AccessLink Check Student 0: ..." + getStringValue("security.pid"));
            // Database path: a fresh student object from the named factory configuration, looked
            // up by whichever key is set below.
            student = BusinessObjectFactory.create("jlinkservices/student-reader-db2", "student");
            JLinkAudit.audit("jlink.DBOStudentSecurity", "AccessLink Check Student 1: " + student.listProperties());
            // An empty SSN selects the PID key; otherwise the SSN is used and the PID plays no
            // part in this lookup.
            if (getStringValue("security.ssn").equals("")) {
                student.setKey("student.pid", true);
                student.setValue("student.pid", getStringValue("security.pid"));
            } else {
                student.setKey("student.ssn", true);
                student.setValue("student.ssn", getStringValue("security.ssn"));
            }
            // On a database hit all four security fields are overwritten from the student record,
            // so a PAC supplied by the caller is replaced by the stored one, and no scraper is
            // ever created.
            if (student.retrieve()) {
                JLinkAudit.audit("jlink.DBOStudentSecurity", "AccessLink Check Student 3: " + student.getStringValue("student.full_name"));
                setValue("security.name", student.getStringValue("student.full_name"));
                setValue("security.pac", student.getStringValue("student.pac"));
                setValue("security.ssn", student.getStringValue("student.ssn"));
                setValue("security.pid", student.getStringValue("student.pid"));
                return true;
            }

            JLinkAudit.audit("jlink.DBOStudentSecurity", "### DBOSecurity Here ..." + SCRAPER_CLASS);

            // Fallback path, reached only when the database has no match; it always searches by
            // security.pid, even when the database lookup used the SSN, and it never sets
            // security.ssn.
            scraper = JLinkScraperFactory.create(SCRAPER_CLASS);

            // Put PID in.
            scraper.setFieldValue(scraper.getCurrentScreen(), "PID", ':', getStringValue("security.pid"));
            scraper.enter();

            // Returns "NO MATCH ON PID " if student not enrolled. Therefore, invalid.
            if (scraper.getCurrentScreen().indexOf("NO MATCH ON PID") != -1) {
                scraper.release();
                return false;
            } else {
                // Scrape transcript values into business object.
                String pid = scraper.getFieldValue(scraper.getCurrentScreen(), "PID", 12);
                setValue("security.pid", removeSpace(pid));
                setValue("security.pac", scraper.getFieldValue(scraper.getCurrentScreen(), "PAC", 12));
                setValue("security.name", scraper.getFieldValue(scraper.getCurrentScreen(), "NAME", 35));
            }
            
            // A failure to release is audited and swallowed, so the method still returns true once
            // the fields were read.
            try {
                JLinkAudit.audit("jlink.DBOStudentSecurity", "++ ~~CLOSE SCRAPER " + scraper.toString());
                scraper.release();
            } catch (Exception ex) {
                JLinkAudit.audit("jlink.DBOStudentSecurity", "++ ~~CLOSE SCRAPER ERROR");
                JLinkAudit.audit("jlink.DBOStudentSecurity", ex);
            }

            JLinkAudit.audit("jlink.DBOStudentSecurity", "### DBOSecurity Here ... finish");

            return true;

        } catch (Exception e) {
            // Any other exception, including one from the database object, ends here: a scraper
            // that was created is removed rather than released, and the cause is rethrown with its
            // text in the message.
            if (scraper != null) {
                scraper.remove();
            }
            throw new BusinessObjectException("retrieve() scraper: " + e);
        }
    }

    /**
     * Copies every character except the ASCII space, so "AB 12 " becomes "AB12"; tabs and other
     * whitespace are kept, and a null argument throws NullPointerException.
     */
    private String removeSpace(String pid) {
        String s = "";
        for (int i = 0; i < pid.length(); i++) {
            if (pid.charAt(i) != ' ') {
                s += pid.charAt(i);
            }
        }
        return s;
    }

    /* (non-Javadoc)
     * @see edu.ucsd.act.business.BusinessObject#delete()
     */
    @Override
    public void delete() throws BusinessObjectException {
    }

    /* (non-Javadoc)
     * @see edu.ucsd.act.business.BusinessObject#next()
     */
    @Override
    public BusinessObject next() throws BusinessObjectException {
        return null;
    }

    /* (non-Javadoc)
     * @see edu.ucsd.act.business.BusinessObject#prev()
     */
    @Override
    public BusinessObject prev() throws BusinessObjectException {
        return null;
    }
}
