/*
 * Emits a script that defines openWindow(url, width, height, resizable), which opens the url in a
 * window named "LinkHelp" and focuses it. Missing arguments default to 640 by 350 and resizable
 * 'yes'. Because the window name is fixed, later calls reuse the same window.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class EventOpenHandler extends JLinkContentAdaptor
{
	public String getHtml() throws Exception
	{
	String rtn="";
		try
		{
		rtn+="<script language=\"JavaScript\">\n";	

		rtn+="function openWindow(url, width, height, resizable) {\n";
		rtn+="	if (width == null) width = 640;\n";
		rtn+="	if (height == null) height = 350;\n";
		rtn+="	if (resizable == null) resizable = 'yes';\n";
		rtn+="	linkHelpWin = window.open(url, \"LinkHelp\",\n";
		rtn+="	'width=' + width + ',height=' + height + ',toolbar=yes,scrollbars=yes,resizable=' + resizable + ',,status=yes');\n";
		rtn+="	linkHelpWin.focus();\n";
		rtn+="}\n";
		rtn+="</script>\n";

		return rtn;
		}
		catch(Exception e)
		{ throw new Exception("ERROR "+toString()+", getHtml(): "+e.toString()); }
	}
}
