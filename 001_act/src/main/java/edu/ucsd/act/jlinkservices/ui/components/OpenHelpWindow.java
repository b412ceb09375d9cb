package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * 
 * <!-- Open Help File -->
 * 
 *  				  		<ui:openhelpwindow winwidth="620"
 *                        			winheight="540"
 *                       			helpurl="/business/exampleapp/help/UserGuide/env/process_help.htm"
 *                        			winposx="0"
 *                        			winposy="0">
 *                            
 *                        				<ui:textlabel value="test label 2" />
 *                    			</ui:openhelpwindow>
 *	    				
 * --------------------------------------------------------- * *  
 * 
 * 
 * 	PURPOSE
 * 		 		Renders a link (text label and/or image) that opens the
 *           help url in a new browser window sized by winwidth and
 *           winheight.
 */

public class OpenHelpWindow extends JLinkContentAdaptor {

	public String getHtml() throws Exception
	{
		String rtn = "";

		try
		{
			String theUrl = getParameter("helpurl");

			// openWindow gets the URL and one string "winwidth,winheight", e.g. "620,540". winposx
			// and winposy are not read.
			rtn += ("<a href='javascript:void openWindow(\""
					+ theUrl + "\",\"" + getParameter("winwidth") + "," + getParameter("winheight") + "\")'>");

			// A label and an image are each optional. With both blank the link has no visible
			// content.
			if ((getParameter("textlabel") != null) && ((getParameter("textlabel").trim()).length() > 0))
			{
				rtn += getParameter("textlabel");
			}

			if ((getParameter("imagename") != null) && ((getParameter("imagename").trim()).length() > 0))
			{
				rtn += ("<img src=\"" + getParameter("imagename") + "\" " + " alt=\"" + getParameter("alt") + "\" "
						+ "border=\"0\" " + "width=\"" + getParameter("imagewidth") + "\" " + "height=\"" + getParameter("imageheight")
						+ "\">");
			}

			rtn += ("</a>\n");
			return (rtn);

		} catch (Exception e)
		{
			// The message includes the HTML built so far, which shows how far rendering got.
			throw new Exception("\nERROR: \n" + rtn + toString() + ", getHtml(): " + e.toString());
		}
	}

	
}
