/*
 * Emits an HR tag with optional width and style attributes; each is added only when its parameter
 * is non-null.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class Hr extends JLinkContentAdaptor
{
	public String getHtml() throws Exception
	{
	String rtn="";
		try
		{
		rtn="<HR ";
		if(getParameter("width")!=null)
			rtn+="width = \""+getParameter("width")+"\" ";
		if(getParameter("style")!=null)
			rtn+="style = \""+getParameter("style")+"\"";
		rtn+=">";
		return rtn;
		}
		catch(Exception e)
		{ throw new Exception("ERROR "+toString()+". getHtml(): "+e.toString()); }
	}
}
