/*
 * Renders a bold label from stored parameters. With a non-blank helpurl the label becomes a
 * javascript link calling openWindow with the url and a "width,height" string. Otherwise it is a
 * bold Arial font element, coloured when textcolor is set.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContent;

import java.util.Hashtable;

public class TextLabel implements JLinkContent
{
	private Hashtable properties = new Hashtable();

	public String getHtml()
	{
		try
		{
			String rtn = "";
//			secondary labels should really be in table format...
			if (getParameter("helpurl")!=null && getParameter("helpurl").trim().length()>0)
			{
				int colon = getParameter("textlabel").indexOf(":");
//				only the text before the first colon becomes the help link...
				if (colon>-1)
				{
					// For "Account: primary" only "Account" is linked, followed by a colon; the
					// text after the colon is not shown.
					rtn += "<b><a href='javascript:void openWindow(\"" + getParameter("helpurl")
							+ "\",\"" + getParameter("winwidth") + "," + getParameter("winheight")
							+ "\")'>";
					rtn += getParameter("textlabel").substring(0,colon);
					rtn += "</a>:&nbsp;</b>\n";
				}
				else
				{
					rtn += "<b><a href='javascript:void openWindow(\"" + getParameter("helpurl")
							+ "\",\"" + getParameter("winwidth") + "," + getParameter("winheight")
							+ "\")'>";
					rtn += getParameter("textlabel");
					rtn += "</a></b>\n";
				}
			}
			else
			{
				if (getParameter("textcolor")!=null)
				{
					rtn += "<font color=\"" + getParameter("textcolor") + "\" face=\"Arial\"><b>"
							+ getParameter("textlabel") + "</b></font>\n";
				}
				else
				{
					rtn += "<font face=\"Arial\"><b>" + getParameter("textlabel")
							+ "</b></font>\n";
				}
			}
			return rtn;
		}	catch(Exception e)
		{
			// A missing textlabel in the help branch, or a read parameter that is not a String,
			// ends up here and is returned as text instead of thrown.
			return "ERROR getHtml() " + e;
		}
	}

	public void setParameter(String name, Object value)
	{
		// Null values are skipped, so a later null never clears an earlier value.
		if (value!=null)
		{
			properties.put(name,value);
		}
	}//setParameter
	
	public void setParameter(String name, String value)
	{
		if (value!=null)
		{
			properties.put(name,value);
		}
	}//setParameter

	// reads back a value stored by setParameter()
	private String getParameter(String name)
	{
		return (String)properties.get(name);
	}//getParameter

}//TextLabel
