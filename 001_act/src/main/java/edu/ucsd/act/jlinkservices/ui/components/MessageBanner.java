package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * <p>
 * Title: MessageBanner
 * </p>
 * 
 * <p>
 * Description: <rightmessage value="" level=""/>
 * 
 * Renders the value attribute as a message createing decorated with
 * corresponding color/icon for level.
 * 
 */

public class MessageBanner extends JLinkContentAdaptor {

	/**
	 * Renders nothing when value is null or empty. Level 2 gives the error style, 3 the exception
	 * style, and any other level the informational style. Failures come back as text rather than
	 * being thrown.
	 */
	public String getHtml() {
		try {
			StringBuffer rtn = new StringBuffer();
			
			if ( (getParameter ("value") != null) && (getParameter("value").length() > 0) )
			{
				rtn.append("<table border=0 cellspacing=0 cellpadding=0><tr><td class=\"body\"><br>\n");
				
				switch (parseLevel(getParameter("level"))) {
					case (2): { // error message
						rtn.append("<td align=\"center\" valign=\"center\">");
						rtn.append("<img src=\"/images/uicomponents/error_message.gif\" height=\"32\" width=\"32\" border=\"0\" alt=\"error message\">\n");
						rtn.append("</td>");
						
						rtn.append("<td align=\"left\" valign=\"center\">");
						rtn.append("<font color=\"red\" " + "  >\n");
						break;
					}
					case (3): { // exception message
						rtn.append("<td align=\"center\" valign=\"center\">");
						rtn.append("<img src=\"/images/uicomponents/exception_message.gif\"  height=\"32\" width=\"32\" border=\"0\" alt=\"exception message\">\n");
						rtn.append("</td>");
						
						rtn.append("<font color=\"red\" " + "  >\n");
						break;
					}
					default: {
						rtn.append("<td align=\"center\" valign=\"center\">");
						rtn.append("<img src=\"/images/uicomponents/informational_message.gif\" height=\"32\" width=\"32\" border=\"0\" alt=\"information message\">\n");
						rtn.append("</td>");
						
						rtn.append("<td align=\"left\" valign=\"center\">");
						rtn.append("<font color=\"#000e8c\" " + "  >\n");
						break;
					}
				}
				
				// The default of 3 applies only when fontsize is null; an empty fontsize is used
				// as given.
				String fontSize = "3";
				if (getParameter ("fontsize") != null)
				{
					fontSize = getParameter ("fontsize");
				}
				rtn.append("<font size = " + fontSize + "><b>" + getParameter("value") + "</b><fontsize>\n");
				rtn.append("</font>");
				rtn.append("<td align=\"left\" valign=\"center\">");
				
				
				rtn.append("</tr></table>\n");
			}

			return rtn.toString();
		} catch (Exception e) {
			return "ERROR getHtml() " + e;
		}
	}

	/**
	 * <p>
	 * remove all occurrences of the given character from the string.
	 * </p>
	 * 
	 * @param data
	 *            is the original String.
	 * @param c
	 *            is the character to remove (which is normally '\n')
	 * 
	 * @return result. The result would be string without that character
	 *         in it.
	 */
	public String escapeChar(String data, char c) {
		// Returns a copy of data with every c removed, e.g. "a\nb" with '\n' gives "ab". data must
		// not be null.
		StringBuffer result = new StringBuffer();
		int strlen = data.length();
		char chars[] = data.toCharArray();
		for (int i = 0; i < strlen; i++) {
			if (chars[i] != c)
				result.append(chars[i]);
		}
		return result.toString();
	}

	public static int parseLevel(String level) {
		try {
			// Integer.parseInt throws NumberFormatException for null as well as for non-numeric
			// text, so both give 1, the informational style.
			return Integer.parseInt(level);
		}
		catch (NumberFormatException nfe) {
			return 1;
		}
	}


}
