/*
 * Forwards each BusinessObject operation to a wrapped BusinessObject held in dbo, so results,
 * exceptions and side effects come from that target. The no-argument constructor leaves dbo null,
 * so a target must be set through the other constructor or setServiceObject before any forwarding
 * method is called, or it throws NullPointerException. setServiceObject also calls
 * assignMapAttributes for targets that are not BusinessObjectServiceProxy instances.
 */
package edu.ucsd.act.business;

import java.util.Hashtable;
import java.util.Map;

public class BusinessObjectServiceWrapper extends BusinessObjectAdaptor {

	private static final long serialVersionUID = -1695069108917480164L;
	private BusinessObject dbo = null;

	public BusinessObjectServiceWrapper() {
		super();
	}

	/**
	 * Unlike setServiceObject, this stores the target without calling assignMapAttributes.
	 */
	public BusinessObjectServiceWrapper( BusinessObject dbo ) throws Exception {
		super();
		this.dbo = dbo;
	}

	public void save() throws BusinessObjectException  {
		dbo.save();
	}

	public boolean retrieve() throws BusinessObjectException  {
		return dbo.retrieve();
	}

	public BusinessObjectError validate() {
		return dbo.validate();
	}

	public void delete() throws BusinessObjectException  {
		dbo.delete();
	}

	public BusinessObject next() throws BusinessObjectException  {
		return dbo.next();
	}

	public BusinessObject prev() throws BusinessObjectException  {
		return dbo.prev();
	}

	public String getStringValue( String property ) {
		return dbo.getStringValue( property );
	}

	public Object getValue( String property ) {
		return dbo.getValue( property );
	}

	public void setValue( String property, String value ) throws BusinessObjectException {
		dbo.setValue( property, value );
	}

	public void setKey( String key, boolean pk ) {
		dbo.setKey(key,pk); 
	}	

	public Hashtable getProperties() {
		return dbo.getProperties();
	}

	protected void setServiceObject( BusinessObject dbo ) throws Exception {
		this.dbo = dbo;
		// Proxy targets are skipped, so their attributes are not assigned here; every other target
		// has them assigned each time it is set.
		if( !( dbo instanceof BusinessObjectServiceProxy ) ) assignMapAttributes(dbo);
	}

	protected BusinessObject getServiceObject() {
		return dbo;
	}

	public void copyFrom( Hashtable object ) throws BusinessObjectException  {
		dbo.copyFrom( object );
	}

	public String getSelectQuery() {
		return dbo.getSelectQuery();
	}

	public String getSubSelectQuery( String attribute ) {
		return dbo.getSubSelectQuery( attribute );
	}

	public String listProperties() {
		return dbo.listProperties();
	}

	public String listValues() {
		return dbo.listValues();
	}

	public Map getMap() {
		return dbo.getMap();
	}
}
