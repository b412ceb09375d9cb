/*
 * Renders an anchor whose href and text come from url and textdata, or from url and textlabel when
 * textdata is blank, with an optional image inside the link after the text.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class UrlLink extends JLinkContentAdaptor
{
	public UrlLink(){}
	
	public String getHtml() throws Exception
	{
		String rtn = "";
		
		try
		{
			rtn += "<a href='";
			if(getParameter("textdata")!=null && getParameter("textdata").trim().length()>0)
			{
				// textdata is appended to the url and also used as the link text
				rtn += getParameter("url") + getParameter("textdata") + "'>" + getParameter("textdata");
			}
			else
			{
				if(getParameter("url")!=null && getParameter("url").trim().length()>0)
				{
					rtn += getParameter("url") + "'>";
				}
				if(getParameter("textlabel")!=null && getParameter("textlabel").trim().length()>0)
				{
					rtn += getParameter("textlabel");
				}
			}
			if(getParameter("imagename")!=null && getParameter("imagename").trim().length()>0)
			{
				rtn += "<img src=\"" + getParameter("imagename") + "\"  alt=\"" +
					getParameter("alt") + "\" border=\"0\" width=\"" + getParameter("imagewidth") +
					"\" height=\"" + getParameter("imageheight") + "\">";
			}
			rtn += "</a>\n";
			
			return rtn;
		}	catch(Exception e)
		{
			// The message carries the partial markup built so far, along with the element and the
			// cause.
			throw new Exception("\nERROR: \n" + rtn + toString() + ", getHtml(): " + e.toString());
		}
	}//getHtml

}//UrlLink
