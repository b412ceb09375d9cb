package edu.ucsd.act.jlink.logger;

import java.util.Enumeration;
import java.util.Hashtable;

public class LogHash extends Hashtable {

    private static final long serialVersionUID = -6449955283453161212L;
    /**
     * Attributes go to event_log columns, while the map's own entries are copied to the product
     * row.
     */
    private Hashtable event_attrib = new Hashtable();
    private String product_name = "default";

    public String getProductName() {
	return product_name;
    }

    public void setProductName(String name) {
	product_name = name;
    }

    /**
     * set an event attribute
     */
    public void setEventAttribute(String attribute, String value) {
	// Null values are skipped, because a Hashtable cannot hold them.
	if(value != null) event_attrib.put(attribute, value);
    }

    /**
     * get an event attribute
     */
    public String getEventAttribute(String attribute) {
	return (String) event_attrib.get(attribute);
    }

    /**
     * get all keys that belong to the event table
     */
    protected Enumeration getEventKeys() {
	return event_attrib.keys();
    }

}
