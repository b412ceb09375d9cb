/*
 * Emits an optional image wrapped in an optional link. The anchor opens and closes only when
 * "link" is set, and the img tag appears only when "image_src" is set. The img tag carries
 * whichever of width, height, border and alt are non-null. With neither "link" nor "image_src"
 * set, the result is empty.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class ImageLink extends JLinkContentAdaptor
{
	public String getHtml() throws Exception
	{
	String rtn="";
		try
		{
		if(getParameter("link")!=null)
		rtn+="<a href=\""+getParameter("link")+"\">";

		if(getParameter("image_src")!=null)
		{
			rtn+="<img src=\""+getParameter("image_src")+"\"";
			if(getParameter("width")!=null)
				rtn+=" width=\""+getParameter("width")+"\"";
			if(getParameter("height")!=null)
				rtn+=" height=\""+getParameter("height")+"\"";
			if(getParameter("border")!=null)
				rtn+=" border=\""+getParameter("border")+"\"";
			if(getParameter("alt")!=null)
				rtn+=" alt=\""+getParameter("alt")+"\"";
			rtn+=">";
		}
		if(getParameter("link")!=null)
			rtn+="</a>";
		return rtn;
		}
		catch(Exception e)
		{ throw new Exception("ERROR "+toString()+", getHtml(): "+e.toString()); }
	}

}
