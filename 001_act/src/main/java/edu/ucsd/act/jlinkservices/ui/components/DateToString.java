/*
 * Renders the current date and time with Date.toString(), such as "Mon Jan 05 14:30:00 PST 2015",
 * and stores any non-null parameters it is given.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContent;

import java.util.Date;
import java.util.Hashtable;

public class DateToString implements JLinkContent {
	private Hashtable properties = new Hashtable();

	@Override
	public String getHtml() {
		try {
			String rtn = "";

			rtn = (new Date()).toString();   

			return rtn;
		}
		catch(Exception e) {
			return "ERROR getHtml() " + e;
		}
	}

	@Override
	public void setParameter(String name, Object value) {
		// The null check matters because Hashtable.put throws a NullPointerException for a null
		// value.
		if(value != null) {
			properties.put(name, value);
		}
	}

	@Override
	public void setParameter(String name, String value) {
		if(value != null) {
			properties.put(name, value);
		}
	}
}
