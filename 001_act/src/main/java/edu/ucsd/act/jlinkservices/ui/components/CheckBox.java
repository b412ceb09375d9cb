/*
 * Writes one checkbox input followed by its label text and a newline.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class CheckBox extends JLinkContentAdaptor {

	/** 
	 * getHtml - write out the html. 
	 */
	@Override
	public String getHtml() throws Exception {

		String rtn = "";
		try {

			// controlname becomes the checkbox value and checkboxname its name. A missing
			// parameter is written as the text "null" by string concatenation.
			rtn += "<input type=\"checkbox\" value= \"" + getParameter("controlname") + "\"  name=\"" + getParameter("checkboxname") + "\"  " ;	
		
			rtn += ">";
			rtn += getParameter("checkboxtext") + "\n";

			return rtn;

		} catch (Exception e) {

		throw new Exception ("ERROR " + toString() + ", getHtml(): " + e.toString());

		}
	}

}
