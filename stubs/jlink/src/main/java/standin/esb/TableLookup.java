/*
 * Stands in for the business objects behind other applications' ESB lookups (the shared part of the classes of this
 * package): a BusinessObjectGeneric over one table of the database esb_standin (alias jlinkservices/esb_standin,
 * 002_demo/src/main/jlink/schema.sql), the table named as the callers' attribute prefix (apolv., buloginrole., ...).
 * The attributes the callers set are its keys: retrieve() gives the first matching row, next() the others.
 */
package standin.esb;

import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectGeneric;

public class TableLookup extends BusinessObjectGeneric {

	public static final String DBALIAS = "jlinkservices/esb_standin";

	protected TableLookup(String table, String... keys) throws BusinessObjectException {
		super(DBALIAS, table);
		for (String key : keys) {
			setKey(table + "." + key, true);
		}
	}
}
