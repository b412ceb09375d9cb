/*
 * Returns the "html" parameter unchanged, or an empty string when it is null or empty.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class DisplayHtml extends JLinkContentAdaptor
{
	public String getHtml() throws Exception
	{
		if(getParameter("html")==null || getParameter("html").equals(""))
			return "";
		return getParameter("html");
	}
}
