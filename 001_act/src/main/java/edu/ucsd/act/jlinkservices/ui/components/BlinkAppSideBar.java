package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.util.XMLTagParser;

/**
 * Side bar for the blink-app UI applications
 * Reads an XML string from the displayoptions parameter.
 * Every tag whose type matches the displaystate parameter
 * (or "default" when it is not set) is walked, and its
 * link, title and blank tags are written as table rows.
 * 
 * The nodisplay parameter allows to turn off the display like if
 * when inside a global var, return a non-breaking space
 *
 */
public class BlinkAppSideBar extends JLinkContentAdaptor {

    public BlinkAppSideBar() {
    }

    public String getHtml() throws Exception {
        try {
            // Any nodisplay value, even an empty one, skips the table and returns a non-breaking
            // space, so an enclosing cell never renders empty.
            if (getParameter("nodisplay") != null) return "&nbsp;";

            StringBuffer buffer = new StringBuffer(1000);

            buffer.append("\n");

            // Fixed-width outer table with a spacer column on the left. The rows from writeState
            // go into the inner table opened below.
            buffer.append("<table width=\"130\" bgcolor=\"#ffdf7f\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
            buffer.append("<tr>\n");
            buffer.append("<td><img src=\"/images/space.gif\" width=\"9\" height=\"5\" border=\"0\" alt=\"\"></td>\n");
            buffer.append("<td>\n");

            buffer.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");

            // Without displayoptions the inner table is still opened and closed, just with no
            // rows.
            if (getParameter("displayoptions") != null)
                this.writeState(buffer, getParameter("displayoptions"),getParameter("displaystate"));

            buffer.append("</table>\n");

            buffer.append("</td>\n");
            buffer.append("</tr>\n");
            buffer.append("</table>\n");

            return buffer.toString();
        } catch (Exception e) {
            // Every failure comes back as a plain Exception carrying this component's toString and
            // the original message text.
            throw new Exception("ERROR "+this.toString()+", getHtml(): "+e.toString());
        }
    }
    /**
     * Writes every top-level tag whose type equals tagtype, in document order, so several matching
     * tags add their rows one after another. When displaystate is unset, tagtype falls back to
     * "default".
     */
    private void writeState(StringBuffer buffer, String xmlx,String tagtype)  {
        if (tagtype == null) tagtype = "default";

        // process the data
        XMLTagParser xml = new XMLTagParser(xmlx);

        while (xml.hasMoreTags()) {
            xml.getNextTag();
            if (xml.isTagType(tagtype)) {
                writeBody(buffer,xml.getTagContent());
            }
        }
    }
    /**
     *  Walks the interior of the tag
     */
    private void writeBody(StringBuffer buffer, String xmlx)  {
        String tag;
        XMLTagParser xml = new XMLTagParser(xmlx);
        while (xml.hasMoreTags()) {
            // Each inner tag is checked against link, title and blank. Any other type writes
            // nothing. Repeated tags each add their own row.
            tag = xml.getNextTag();

            if (xml.isTagType("link"))
                writeLink(buffer,
                        xml.getTagAttribute(tag,"url"),
                        xml.getTagAttribute(tag,"text"));
            if (xml.isTagType("title"))
                writeTitle(buffer,xml.getTagAttribute(tag,"text"));
            if (xml.isTagType("blank"))
                writeBlankLine(buffer);
        }
    }
    private void writeLink(StringBuffer buffer,String url,String title) {
        buffer.append("<tr>\n");
        // The url and text attributes go into the markup exactly as getTagAttribute returns them.
        buffer.append("<td><font face=\"arial, helvetica, sans-serif\" size=\"-1\" class=\"subnav\"><b><a href=\""+url+"\">"+title+"</a></b></font></td>\n");
        buffer.append("</tr>\n");
    }
    private void writeTitle(StringBuffer buffer, String title) {
        buffer.append("<tr>\n");
        buffer.append("<th class=\"subnav\"><b>"+title+"</b></th>\n");
        buffer.append("</tr>\n");
    }
    private void writeBlankLine(StringBuffer buffer) {
        buffer.append("<tr><td>&nbsp;</td></tr>\n");
    }
}
