/*
 * Logs a map of attribute/value pairs as one table row per pair, reusing the table setup that
 * DBOStdLog provides.
 */
package edu.ucsd.act.jlink.logger;

import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.jlink.JLinkAudit;

import java.util.Enumeration;
import java.util.Hashtable;

public class DBOKeyValLog extends DBOStdLog {

    private static final long serialVersionUID = 5098211328620428680L;

    private Hashtable keyvals = null;

    public DBOKeyValLog() throws BusinessObjectException, Exception {
        super();
        setup();
    }

    /**
     * Calls the no-argument super constructor, which does no setup, so setup runs once, after
     * alias is set and can choose the table.
     */
    public DBOKeyValLog(LogHash alias) throws BusinessObjectException, Exception {
        super();
        this.alias = alias;
        setup();

    }

    /**
     * Keeps the given map itself; save later reads its keys and values as Strings.
     */
    public void copyFrom(Hashtable object) throws BusinessObjectException {
        keyvals = object;
    }

    /**
     * Each key becomes a new row: for {a=1, b=2} there are two saves, attrib a with value 1 and
     * attrib b with value 2. Any failure, including a null map, rolls back and is rethrown as
     * BusinessObjectException.
     */
    public void save() throws BusinessObjectException {
        try {
            Enumeration prop = keyvals.keys();
            while (prop.hasMoreElements()) {
                String key = (String) prop.nextElement();
                if (key == null)
                    continue;
                log.setNewObject(true);
                log.setValue(apptable + ".attrib", key);
                log.setValue(apptable + ".value", (String) keyvals.get(key));
                log.save();
            }
        } catch (Exception e) {
            try {
                conn.rollback();
            } catch (Exception ex) {
                JLinkAudit.audit("jlink.DBOKeyValLog", "rollback failed!");
                JLinkAudit.audit("jlink.DBOKeyValLog", ex);
            }
            throw new BusinessObjectException("ERROR save(), " + toString() + ":" + e);
        }
    }
}
