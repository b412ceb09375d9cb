package edu.ucsd.act.jlinkservices.authservice;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectAdaptor;
import edu.ucsd.act.business.BusinessObjectError;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.business.BusinessObjectValue;

/** Class Definition - DBOFacility
 * The facilities a user holds (alias and actual name), read from the facility table.
 */
public class DBOFacility extends BusinessObjectAdaptor {

	/** serialVersionUID - identifier for Serializable class
	 */
	private static final long serialVersionUID = 4271360358377915612L;

	/** DBALIAS - the database alias of the facility table
	 */
	private static final String DBALIAS = "jlinkservices/xo_facilities_reader";

	/** facility - the rows of the user's facilities once retrieved
	 */
	private BusinessObject facility = null;

	/**
	 * Default Constructor -
	 * @throws Exception
	 */
	public DBOFacility() throws BusinessObjectException, Exception {
		super();
		// All four attributes are declared as TEXT with no value; the callers fill userid and
		// alias.
		setValue("facility.userid", new BusinessObjectValue(null, "TEXT", false, false));
		setValue("facility.alias", new BusinessObjectValue(null, "TEXT", false, false));
		setValue("facility.actual_name", new BusinessObjectValue(null, "TEXT", false, false));
		setValue("facility.sessionID", new BusinessObjectValue(null, "TEXT", false, false));
	}

	/** Returns null when the user holds the facility set in facility.alias.
	 * @see edu.ucsd.act.business.BusinessObject#validate()
	 */
	@Override
	public BusinessObjectError validate() {
		try {
			// Checks through a separate reader keyed on both userid and alias, so the rows held in
			// facility are not disturbed.
			BusinessObject bo = BusinessObjectFactory.create(DBALIAS, "facility");
			bo.setKey("facility.userid", true);
			bo.setKey("facility.alias", true);
			bo.setValue("facility.userid", getStringValue("facility.userid"));
			bo.setValue("facility.alias", getStringValue("facility.alias"));
			// A matching row means the user holds the facility, and no error is returned.
			if (bo.retrieve()) {
				return null;
			}
			return new BusinessObjectError("No facility " + getStringValue("facility.alias") + " for " + getStringValue("facility.userid"));
		} catch (Exception e) {
			// Read failures come back as an error, never as an exception.
			return new BusinessObjectError(e.toString());
		}
	}

	/** Reads every facility of facility.userid; the first one is loaded into this object.
	 * @see edu.ucsd.act.business.BusinessObject#retrieve()
	 */
	@Override
	public boolean retrieve() throws BusinessObjectException {
		try {
			// Each retrieve opens a new reader keyed on userid only, so every facility of the user
			// is read and any earlier next/prev position is lost.
			facility = BusinessObjectFactory.create(DBALIAS, "facility");
		} catch (Exception e) {
			throw new BusinessObjectException(e.toString());
		}
		facility.setKey("facility.userid", true);
		facility.setValue("facility.userid", getStringValue("facility.userid"));
		if (!facility.retrieve()) {
			return false;
		}
		// Only alias and actual_name are copied in; userid stays as the caller set it.
		load();
		return true;
	}

	/* (non-Javadoc)
	 * @see edu.ucsd.act.business.BusinessObject#next()
	 */
	@Override
	public BusinessObject next() throws BusinessObjectException {
		// Before retrieve() there is no reader, so this returns null. Past the last row it also
		// returns null and keeps the last loaded values.
		if (facility == null || facility.next() == null) {
			return null;
		}
		load();
		return this;
	}

	/* (non-Javadoc)
	 * @see edu.ucsd.act.business.BusinessObject#prev()
	 */
	@Override
	public BusinessObject prev() throws BusinessObjectException {
		if (facility == null || facility.prev() == null) {
			return null;
		}
		load();
		return this;
	}

	/** The facility table is only read here.
	 * @see edu.ucsd.act.business.BusinessObject#save()
	 */
	@Override
	public void save() throws BusinessObjectException {
	}

	/* (non-Javadoc)
	 * @see edu.ucsd.act.business.BusinessObject#delete()
	 */
	@Override
	public void delete() throws BusinessObjectException {
	}

	/**
	 * Copies the current row of facility into this object's attributes.
	 */
	private void load() throws BusinessObjectException {
		setValue("facility.alias", facility.getStringValue("facility.alias"));
		setValue("facility.actual_name", facility.getStringValue("facility.actual_name"));
	}
}
