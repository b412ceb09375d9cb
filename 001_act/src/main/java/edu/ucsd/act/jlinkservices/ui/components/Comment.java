/*
 * Wraps the comment parameter in an HTML comment; when the parameter is missing, the output is
 * "<!-- null -->".
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class Comment extends JLinkContentAdaptor { 

	/** 
	 * getHtml - write out the html. 
	 */
	@Override
	public String getHtml() throws Exception {

		String rtn = "";
		try {

			rtn += "<!-- " + getParameter("comment") +  " -->";
			return rtn;

		} catch (Exception e) {

		throw new Exception ("ERROR " + toString() + ". getHtml(): " + e.toString());

		}
	}

}
