/*
 * Chooses the log class for an entry from the log_type column of product_vt, loading a
 * product_name to log_type map on the first create call and caching it for the class. Type 0 gives
 * a DBOStdLog and type 1 a DBOKeyValLog.
 */
package edu.ucsd.act.jlink.logger;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;

import java.util.Hashtable;

public class JLinkLogFactory {

    private static Hashtable product_type_lookup = null;

    private JLinkLogFactory() {
    }

    /**
     * Returns -1 for a null or unknown product name; a non-numeric log_type makes parseInt throw
     * NumberFormatException.
     */
    private static int getLogType(LogHash data) throws BusinessObjectException, Exception {
        String name = data.getProductName();
        if (name == null)
            return -1;
        JLinkAudit.audit("jlink.JLinkLogFactory", "JLinkLogFactory : log name ..." + name);
        String type = (String) product_type_lookup.get(name);
        if (type == null)
            return -1;
        return Integer.parseInt(type);
    }

    public static BusinessObject create(LogHash alias) throws BusinessObjectException, Exception {

        if (product_type_lookup == null) {
            product_type_lookup = new Hashtable();
            BusinessObject product = BusinessObjectFactory.create("jlinkservices/xo_logger_updater",
                    "product_vt");
            if (product.retrieve()) {
                do {
                    product_type_lookup.put(product.getStringValue("product_vt.product_name"),
                            product.getStringValue("product_vt.log_type"));
                } while (product.next() != null);
            }
        }

        JLinkAudit.audit("jlink.JLinkLogFactory", "JLinkLogFactory : log type ..."
                + getLogType(alias));
        // Any type other than 0 or 1, including -1, yields null, so callers must handle a null
        // result.
        switch (getLogType(alias)) {
        case 0:
            return new DBOStdLog(alias);
        case 1:
            return new DBOKeyValLog(alias);
        default:
            return null;
        }
    }
}
