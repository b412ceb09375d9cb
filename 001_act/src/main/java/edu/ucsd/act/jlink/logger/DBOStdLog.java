/*
 * Write-only log entry bound to a per-product table. setup maps the entry's product name to a
 * table through a product_vt lookup cached for the class, creates a business object for that table
 * and registers it with this adaptor. Values go in under table-qualified names through setValue or
 * copyFrom, and save stores the row. The read and navigation methods return nothing, so entries
 * are never loaded back.
 */
package edu.ucsd.act.jlink.logger;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectAdaptor;
import edu.ucsd.act.business.BusinessObjectError;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;

import java.util.Enumeration;
import java.util.Hashtable;

public class DBOStdLog extends BusinessObjectAdaptor {

    private static final long serialVersionUID = -7678626624388471844L;

    private static String dbalias = "jlinkservices/xo_logger_updater";
    protected LogHash alias = null;
    /**
     * Maps product_name to product_table; loaded on the first setup and shared by all instances.
     */
    private static Hashtable product_lookup = null;
    protected BusinessObject log = null;
    protected String apptable = null;

    public DBOStdLog() throws BusinessObjectException, Exception {
    }

    public DBOStdLog(LogHash alias) throws BusinessObjectException, Exception {
        super();
        JLinkAudit.audit("jlink.DBOStdLog", "std log ... " + alias);
        this.alias = alias;
        setup();
    }

    /**
     * Returns null when the product name is null or absent from the lookup.
     */
    protected String getAppTable(LogHash data) {
        String name = data.getProductName();
        if (name == null)
            return null;
        return (String) product_lookup.get(name);
    }

    /**
     * Builds a new map with each key prefixed by the table and a dot, so user becomes
     * app_log.user; values must be Strings.
     */
    private Hashtable addTableName(Hashtable in, String table) {
        Hashtable data = new Hashtable();
        Enumeration prop = in.keys();
        while (prop.hasMoreElements()) {
            String key = (String) prop.nextElement();
            if (key == null)
                continue;
            data.put(table + "." + key, (String) in.get(key));
        }
        return data;
    }

    /**
     * Qualifies the property with apptable unless the name already contains the table name
     * anywhere: with apptable app_log, user becomes app_log.user, while app_log.user passes
     * through unchanged.
     */
    public void setValue(String property, String value) throws BusinessObjectException {
        if (property.indexOf(apptable) == -1) {
            log.setValue(apptable + "." + property, value);
        } else {
            log.setValue(property, value);
        }
    }

    public void copyFrom(Hashtable object) throws BusinessObjectException {
        log.copyFrom(addTableName(object, apptable));
    }

    /**
     * The lookup loads only while product_lookup is null; the do/while adds the current row before
     * next() advances, so the first retrieved row is included.
     */
    protected void setup() throws BusinessObjectException, Exception {
        if (product_lookup == null) {
            product_lookup = new Hashtable();
            BusinessObject product = BusinessObjectFactory.create(dbalias, "product_vt");
            if (product.retrieve()) {
                do {
                    product_lookup.put(product.getStringValue("product_vt.product_name"), product
                            .getStringValue("product_vt.product_table"));
                } while (product.next() != null);
            }
        }

        apptable = getAppTable(alias);
        JLinkAudit.audit("jlink.DBOStdLog", ">>apptable=" + apptable + " " + dbalias);

        try {
            log = BusinessObjectFactory.create(dbalias, apptable);
        } catch (Exception ex) {
            JLinkAudit.audit("jlink.DBOStdLog", ">> create " + ex);
        }
        JLinkAudit.audit("jlink.DBOStdLog", ">>prop\n" + log.listProperties());
        addBusinessObject(log);
    }

    /**
     * Navigation and retrieval are stubs: next and prev return null, retrieve returns false, and
     * delete and validate do nothing.
     */
    public BusinessObject next() throws BusinessObjectException {
        return null;
    }

    public BusinessObject prev() throws BusinessObjectException {
        return null;
    }

    public BusinessObjectError validate() {
        BusinessObjectError bobjError = null;

        return bobjError;
    }

    /**
     * On failure, rolls back the inherited connection, audits a failed rollback, and rethrows the
     * original error wrapped in BusinessObjectException.
     */
    public void save() throws BusinessObjectException {
        JLinkAudit.audit("jlink.DBOStdLog", "std ... save");
        try {
            log.save();
        } catch (Exception e) {
            try {
                conn.rollback();
            } catch (Exception ex) {
                JLinkAudit.audit("jlink.DBOStdLog", "rollback failed!");
                JLinkAudit.audit("jlink.DBOStdLog", ex);
            }
            throw new BusinessObjectException("ERROR save(), " + toString() + ":" + e);
        }
    }

    public boolean retrieve() throws BusinessObjectException {
        return false;
    }

    public void delete() throws BusinessObjectException {
    }
}
