package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class HiddenField extends JLinkContentAdaptor
{
	public String getHtml() throws Exception
		{
		String rtn="";
		
			try
			{
			rtn += "<input type=\"hidden\" name=\""+getParameter("controlname")+"\" value=\""+getParameter("textdata")+"\">\n";
			return rtn;
			}
		catch(Exception e)
		{ throw new Exception("ERROR "+toString()+", getHtml(): "+e.toString()); }
	}
}
