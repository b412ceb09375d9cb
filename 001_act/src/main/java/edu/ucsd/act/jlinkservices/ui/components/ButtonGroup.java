/*
 * Writes three identical submit buttons, each named by controlname and labelled with textdata,
 * with no separator between them.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class ButtonGroup extends JLinkContentAdaptor {

	@Override
	public String getHtml() throws Exception {

		String str = "";
		for ( int i = 0; i < 3; i++) {
			str += "<input type=\"submit\" name=\"" + getParameter("controlname") + "\" value=\"" + getParameter("textdata") + "\">";
		}

		return str;

	}

}
