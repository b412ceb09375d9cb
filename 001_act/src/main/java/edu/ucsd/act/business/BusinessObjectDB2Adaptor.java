/*
 * Prefixes each attribute name passed to the value and key accessors below with the schema system
 * property and a dot, then hands it to the inherited implementation, so callers may pass bare or
 * qualified names.
 */
package edu.ucsd.act.business;

/**
 * <p>Title: BusinessObjectDB2Adaptor </p>
 * <p>Description: Implementation of BusinessObjectAdaptor that prefixes attribute names with the "schema" system property</p>
 *
 */
public abstract class BusinessObjectDB2Adaptor extends BusinessObjectAdaptor {


  /**
   * Example: with schema set to HR, "NAME" becomes "HR.NAME", while "HR.NAME" is returned
   * unchanged.
   */
  private String formatAttribute(String attribute) {

    if ( attribute != null && attribute.startsWith(System.getProperty("schema"))  )
      return attribute;
    else
      return System.getProperty("schema") + '.' + attribute;
  }

  public void setValue(String property, BusinessObjectValue value) {
      super.setValue(formatAttribute(property),value);
  }

  public String getStringValue(String property) {
      String returnValue = super.getStringValue(formatAttribute(property));
      // A missing property reads as an empty string rather than null.
      if(returnValue == null) {
        returnValue = "";
      }
      return returnValue;
  }

  public Object getValue(String property) {
    return super.getValue(formatAttribute(property));
  }

  public void setKey(String key, boolean primary_key) {
    super.setKey(formatAttribute(key),primary_key);
  }

  public void setValue(String property, String value) throws BusinessObjectException {
	  	super.setValue(formatAttribute(property),value);
	}

  public void setValue(String property, String[] value) throws BusinessObjectException {
	    super.setValue(formatAttribute(property),value);
	}

}
