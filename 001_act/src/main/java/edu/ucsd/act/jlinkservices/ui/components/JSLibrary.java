package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * Title: JSLibrary
 * </p>
 * <p>
 * Description: Initialize and add Jscript library to document (NON-VISUAL)
 * </p>
 * 
 * 	EXAMPLE: 	<ui:jslibrary scriptname="javascripts/global"  />
 * 
 */

public class JSLibrary extends JLinkContentAdaptor {

	/**
	 * ".js" is added to scriptname, so the parameter is given without the extension, e.g.
	 * javascripts/global becomes javascripts/global.js.
	 */
	public String getHtml() throws Exception {
		
		try {
			String rtn = "";

			rtn += ("<SCRIPT TYPE=\"text/javascript\"" +
				 				" SRC=\"" + getParameter("scriptname") + ".js\">\n" +
							 "</SCRIPT>\n");
			return rtn;

		} catch (Exception e) {
			throw new Exception("ERROR " + toString() + ", getHtml(): " + e.toString());
		}

	}

}
