/*
 * Produces a fixed sidebar of navigation links as an HTML table; it reads no parameters and keeps
 * no state, so every call returns the same string. A 130-pixel outer table holds a narrow spacer
 * cell and a nested table. The nested table has a "Related Links" section and a "Departments"
 * section, with entries separated by non-breaking-space rows.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * The SidebarPrototype JavaLink, which renders a static sidebar of links.
 */
public class SideBarPrototype extends JLinkContentAdaptor {

	/**
	 * Constructor.
	 */
	public SideBarPrototype()
	{
		// Empty
	}

	/**
	 * Builds the markup in one StringBuffer and returns it; the try block only turns an unexpected
	 * failure into a message naming this component.
	 */
	public String getHtml()
		throws Exception
	{

		try
		{


			// 1000 is only the starting capacity; the buffer grows when the appended markup
			// exceeds it.
			StringBuffer outbuffer = new StringBuffer(1000); // buffer for HTML

			outbuffer.append("\n");

		outbuffer.append("		<table width=\"130\" bgcolor=\"#ffdf7f\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
		outbuffer.append("		<tr>\n");
		// The 9-pixel spacer image in the first column indents the nested link table from the edge
		// of the colored background.
		outbuffer.append("        <td><img src=\"/expresscard/images/space.gif\" width=\"9\" height=\"5\" border=\"0\" alt=\"\"></td>\n");
		outbuffer.append("        <td>\n");
		outbuffer.append("        <table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
		outbuffer.append("		<tr><td>&nbsp;</td></tr>\n");
		outbuffer.append("        <tr>\n");
		// Section headings use th cells with the body class, while link rows use font tags with
		// the subnav class.
		outbuffer.append("          <th class=\"body\"><b>Related Links</b></th>\n");
		outbuffer.append("        </tr>\n");
		outbuffer.append("		<tr><td>&nbsp;</td></tr>\n");
		outbuffer.append("        <tr>\n");
		outbuffer.append("        <td><font face=\"arial, helvetica, sans-serif\" size=\"-1\" class=\"subnav\"><b><a href=\"http://portal.example/Portal/External/Topics/How_To/1,1260,4468,00.html\">How to Become an Express Card Cardholder</a></b></font></td>\n");
		outbuffer.append("        </tr>\n");
		outbuffer.append("		<tr><td>&nbsp;</td></tr>\n");
		outbuffer.append("        <tr>\n");
		// This link opens in a window named blink_popup and also runs externalpopup on click, so
		// the surrounding page has to provide that script function.
		outbuffer.append("        <td><font face=\"arial, helvetica, sans-serif\" size=\"-1\" class=\"subnav\"><b><a href=\"http://finance.example/epic/expresscard.htm\" target=\"blink_popup\" onclick=\"externalpopup();\">Express Card Information Center</a></b></font></td>\n");
		outbuffer.append("		</tr>\n");

		outbuffer.append("		<tr><td>&nbsp;</td></tr>\n");
		outbuffer.append("        <tr>\n");
		outbuffer.append("        <th class=\"body\"><b>Departments</b></th>\n");
		outbuffer.append("		</tr>\n");

		outbuffer.append("		<tr><td>&nbsp;</td></tr>\n");
		outbuffer.append("        <tr>\n");
		// The department links carry empty delivery and coming_from query values exactly as
		// written.
		outbuffer.append("        <td><font face=\"arial, helvetica, sans-serif\" size=\"-1\" class=\"subnav\"><b><a href=\"http://portal.example/Portal/External/Topics/Sponsor/0,1362,4257,FF.html?delivery=&coming_from=\">Disbursements</a></b></font></td>\n");
		outbuffer.append("		</tr>\n");
		outbuffer.append("		<tr><td>&nbsp;</td></tr>\n");
		outbuffer.append("        <tr>\n");
		outbuffer.append("        <td><font face=\"arial, helvetica, sans-serif\" size=\"-1\" class=\"subnav\"><b><a href=\"http://portal.example/Portal/External/Topics/Sponsor/0,1362,4294,FF.html?delivery=&coming_from=\">Purchasing</a></b></font></td>\n");
		outbuffer.append("		</tr>\n");

		outbuffer.append("		<tr><td>&nbsp;</td></tr>\n");

		// Closes the nested link table before the outer cell and row that contain it.
		outbuffer.append("        </table>\n");
		outbuffer.append("		</td>\n");
		outbuffer.append("		</tr>\n");

			outbuffer.append("		</td>\n");
			outbuffer.append("		</tr>\n");
			outbuffer.append("</table>\n");


			return outbuffer.toString();

		}
		catch(Exception e)
		{
			// Same wrapping as the select component: only the message is kept, with no cause
			// attached.
			throw new Exception("ERROR " + toString() + ", getHtml(): " + e.toString());
		}
	}
}
