/*
 * Returns a script whose function sends the browser to a mailto link with a fixed subject and the
 * current page URL in the body. It also returns an image link, with its image taken from
 * imagename, that calls that function.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * <p>
 * Title: MailReport
 * </p>
 * 
 * <p>
 * Description: MailReport Component for emailing your current document
 * </p>
 */

public class MailReport extends JLinkContentAdaptor {

	public String getHtml() throws Exception {

		try {

			String content = " <SCRIPT LANGUAGE=\"JavaScript\">\n" + "<!-- Begin\n" + "function EmailLink(){\n"
					+ "window.location = \"mailto:\"+ \"?subject=Email Report\" + \"&body=Here is the URL's Report, please click here to view it: \"+window.location;\n" + "}\n"
					+ "//  End -->\n" + "</script>\n" + "<a href=\"javascript:EmailLink()\"><img vspace=\"3\" border=\"0\" " + "src=\"" + getParameter("imagename") + "\"></a>\n";

			return content;

		} catch (Exception e) {
			throw new Exception("ERROR " + toString() + ", getHtml(): " + e.toString());
		}
	}
}
