/*
 * Renders a sidebar as nested HTML tables: getHtml writes the outer tables, an optional
 * emergency-status script row, and then the link rows. writeState picks every tag of the requested
 * type from the displayoptions markup. It also chooses the state number used to rewrite
 * studentlink.pl URLs and hands each tag's content to writeBody. writeBody turns imagelink, link
 * and blank tags into table rows through the three writer methods.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.fileio.GenericFileIO;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.state.JLinkPSManager;
import edu.ucsd.act.jlink.util.XMLTagParser;

public class StudentLinkSideBar extends JLinkContentAdaptor {
	public String getHtml() throws Exception {
		StringBuffer buffer = new StringBuffer();

		try {
			// Allows a page to turn off the display of the studentlink side bar.
			if (getParameter("nodisplay") != null
					&& getParameter("nodisplay").length() > 0) {
				// Any non-empty nodisplay value returns a single non-breaking space instead of the
				// tables, so the enclosing cell still has content.
				return "&nbsp;";
			}
			buffer.append("\n");
			buffer
					.append("<table  border=\"0\"  cellspacing=\"0\" cellpadding=\"0\">\n");
			buffer.append("<tr>\n");
			buffer.append("<td  valign=\"top\">\n");
			buffer
					.append("<table border=\"0\" width=\"100\" background=\"/images/studentlink/bluebar.gif\"  cellspacing=\"0\" cellpadding=\"0\">\n");

			// Emergency status image link, refreshed periodically by script;
			// shown unless displayEmergencyStatus is set to something other than true.
			String displayEmergencyStatus = getParameter("displayEmergencyStatus");
			// A null, blank or case-insensitive "true" value shows the status row; any other
			// value, such as "false", leaves it out.
			if (displayEmergencyStatus == null || displayEmergencyStatus.trim().length() == 0 ||
					displayEmergencyStatus.equalsIgnoreCase("true")) {
				
				// The script uses the page variables lnkURL, imgURL, randomId and seconds. Every
				// seconds*1000 ms it reloads the image, appending a random number below 100000 to
				// imgURL.
				String emergencyStatus = 
					"<tr><td colspan=\"2\"><script language=\"javascript\" type=\"text/javascript\">" +
					"document.write('<a noparse href=\"'+lnkURL+'\">');" +
					"document.write('<img id=\"statusImg'+randomId+'\" src=\"'+imgURL+randomId+'\" alt=\"Emergency Status\" border=\"0\"/></a>');" +
					"setInterval('document.images.statusImg'+randomId+'.src=\"'+imgURL+'\"+(Math.random()*100000);',(seconds*1000));" +
					"</script></td></tr>";
				
				buffer.append(emergencyStatus);
			}

			// Without displayoptions no link rows are written; displaystate chooses the tag type.
			if (getParameter("displayoptions") != null) {
				writeState(buffer, getParameter("displayoptions"),
						getParameter("displaystate"));
			}
			buffer.append("</table>\n");
			buffer.append("</td>\n");
			buffer.append("</tr>\n");
			buffer.append("</table>\n");
		} catch (Exception e) {
			// The wrapping message carries the HTML built so far, to show how far rendering got.
			throw new Exception("ERROR 1: " + buffer.toString()
					+ ", getHtml(): " + e.getMessage());
		}
		return buffer.toString();
	}

	// private functions

	private void writeState(StringBuffer buffer, String xmlx, String tagtype) {
		// When no displaystate is given, tags of type "default" are used.
		if (tagtype == null)
			tagtype = "default";

		XMLTagParser xml = new XMLTagParser(xmlx);

		JLinkHttpSession session = null;
		session = JLinkHttpSessionManager.getSession(JLinkJndi.getContext(true)
				.getContextSessionId());
		
		// get the state number to rewrite the urls if necessary
		// first check if there is a stateNumber parameter
		String stateNumber = "2";
		// The order of precedence is: the stateNumber parameter, then the value held by the
		// session's PERL_STATE_MANAGER_STUDENT, and otherwise "2".
		if ( getParameter("stateNumber") != null && getParameter("stateNumber").length() > 0 ) {
			stateNumber = getParameter("stateNumber");
		} else if ( session != null ) {
			// second check if there is a perl state manager 
			// and if it has a state number
			JLinkPSManager psm = (JLinkPSManager) session.getAttribute("PERL_STATE_MANAGER_STUDENT");
			// A failed read is audited and not rethrown, so stateNumber keeps its earlier value.
			try {
				if ( psm != null ) {
					psm.read();
					if ( psm.getValue("stateNumber") != null
					  && psm.getValue("stateNumber").length() > 0 ) {
						stateNumber = psm.getValue("stateNumber");
					}
				}
			} catch (Exception ex) {
				JLinkAudit.audit("jlink.StudentLinkSideBar", ex);	
			}
		} 

		// Every tag of the matching type is written, in document order; tags of other types are
		// skipped.
		while ( xml.hasMoreTags() ) {
			xml.getNextTag();
			
			if ( xml.isTagType(tagtype) ) {
				String tagContent = xml.getTagContent();
				
				// check if we should rewrite the url
				if ( ! stateNumber.equals("2") ) {
					String afterReplace = tagContent.replaceAll("/studentlink.pl/2", "/studentlink.pl/" + stateNumber);    						
					writeBody(buffer, afterReplace );
				} else {
					writeBody(buffer, tagContent );
				}
			}	
		}
	}

	private void writeBody(StringBuffer buffer, String xmlx) {
		XMLTagParser xml = new XMLTagParser(xmlx);

		while (xml.hasMoreTags()) {
			String tag = xml.getNextTag();

			// The three checks are independent, so tag types other than imagelink, link and blank
			// add nothing.
			if (xml.isTagType("imagelink")) {
				writeImageLink(buffer, xml.getTagAttribute(tag, "url"), xml
						.getTagAttribute(tag, "src"), xml.getTagAttribute(tag,
						"alt"), xml.getTagAttribute(tag, "width"), xml
						.getTagAttribute(tag, "height"));
			}
			if (xml.isTagType("link")) {
				writeLink(buffer, xml.getTagAttribute(tag, "url"), xml
						.getTagAttribute(tag, "text"));
			}
			if (xml.isTagType("blank")) {
				writeBlankLine(buffer);
			}
		}
	}

	private void writeImageLink(StringBuffer buffer, String myUrl, String src,
			String alt, String width, String height) {
		// Replace the #hostName# placeholder with the configured host name.
		myUrl = GenericFileIO.findAndReplace( myUrl, "#hostName#", JLinkJndi.getHostName(), false);

		// Each image link fills a centred row spanning both columns of the sidebar table.
		buffer.append("<tr>\n");
		buffer.append("<td colspan=\"2\" align=\"center\" valign=\"top\">"
				+ "<a href=\"" + myUrl + "\">" + "<IMG width=\"" + width
				+ "\"" + "height=\"" + height + "\" " + "BORDER=\"0\" SRC=\""
				+ src + "\" alt=\"" + alt + "\"></a></td>\n");
		buffer.append("</tr>\n");
	}

	private void writeLink(StringBuffer buffer, String myUrl, String title) {
		// Replace the #hostName# placeholder with the configured host name.
		myUrl = GenericFileIO.findAndReplace(myUrl, "#hostName#", JLinkJndi
				.getHostName(), false);
		// Each link is preceded by a spacer row; the bullet goes in the first column and the link
		// in the second.
		buffer.append("<tr><td><BR></td></tr><tr>\n");
		buffer
				.append("<td valign=\"top\"><img src=\"/images/final/bullet_triangle.gif\" width=\"9\" height=\"9\"></td>\n");
		buffer.append("<td><a class=\"webLinks\" href=\"" + myUrl + "\">"
				+ title + "</a></td>\n");

		buffer.append("</tr>\n");
	}

	private void writeBlankLine(StringBuffer buffer) {
		buffer.append("<tr><td>&nbsp;</td></tr>\n");
	}

}
