package edu.ucsd.act.business;

import java.util.Enumeration;

/*
*
* BusinessObjectAdaptor, a default implentation of the BusinessObject interface used to used a starting point.
*
*/
public abstract class BusinessObjectAdaptor extends BusinessObjectGeneric {

	public abstract void save( ) throws BusinessObjectException;

	public abstract boolean retrieve( ) throws BusinessObjectException;

	public abstract BusinessObjectError validate();

	public abstract void delete( ) throws BusinessObjectException;

	public abstract BusinessObject next() throws BusinessObjectException;

	public abstract BusinessObject prev() throws BusinessObjectException;

	/**
	 * Returns the four-letter text "NULL", not a Java null, so string concatenation with the
	 * result never throws.
	 */
	public String getSelectQuery() {
		return "NULL";
	}

	public String getSubSelectQuery(String alias) {
		return "NULL";
	}

	/**
	 * Empty body: parent/child values passed here are dropped.
	 */
	public void setValue(String property, String attribute, BusinessObject value) throws BusinessObjectException {

	}




	  /**
	   * Copies every property of dbo into this object after adopting its schema. A leading "no
	   * schema.." is cut from keys, so "no schema..NAME" is stored as "NAME".
	   */
	  public void  assignMapAttributes(BusinessObject dbo) throws Exception {
		checkSchema(dbo);
		Enumeration dbo_enum = dbo.getProperties().keys();

		//go through all the attributes and insert them into this business object
		 while ( dbo_enum.hasMoreElements() ) {
			  String key = dbo_enum.nextElement().toString();
			  if ( key != null && key.startsWith("no schema..")) {
				 	   key = key.substring("no schema..".length(), key.length());
				}

	      setValue( key, (BusinessObjectValue) dbo.getValue( key ) );
		  dbo.clear();
	   }
    }


	  public void  mapAttributes(BusinessObject dbo, String virtual) throws Exception {
		checkSchema(dbo);
		Enumeration dbo_enum = dbo.getProperties().keys();

		//go through all the attributes and insert them into this business object
		 while ( dbo_enum.hasMoreElements() ) {
			  String key = dbo_enum.nextElement().toString();
			  // The dot is kept. For virtual "V" and key "S.T.COL" the new key is "V.COL". A key
			  // with no dot makes substring(-1) throw StringIndexOutOfBoundsException.
			  String new_key = virtual+key.substring(key.lastIndexOf('.'), key.length());
	      setValue( new_key, (BusinessObjectValue) dbo.getValue( key ) );
		  dbo.clear();
	   }
    }

	  public void  mapAttributes(BusinessObject dbo, BusinessObjectView viewx, String virtual) throws Exception {
			checkSchema(dbo);
			Enumeration dbo_enum = null;
			// With a view, only the view's attributes are copied, not every property of dbo.
			if ( viewx != null )
				dbo_enum = viewx.getAttributes();
			else
				dbo_enum = dbo.getProperties().keys();

			//go through all the attributes and insert them into this business object
			 while ( dbo_enum.hasMoreElements() ) {
				  String key = dbo_enum.nextElement().toString();
				  String new_key = virtual+key.substring(key.lastIndexOf('.'), key.length());
		      setValue( new_key, (BusinessObjectValue) dbo.getValue( key ) );
			  dbo.clear();
		   }
	    }



	 /**
	  * The schema is adopted only when dbo has a real one, meaning one not starting with "no
	  * schema..".
	  */
	 protected void checkSchema(BusinessObject dbo) {
	    if ( !dbo.getMeta().getSchema().startsWith("no schema.."))
	    	setSchemaName(dbo.getMeta().getSchema());

	}

}
