/*
 * Builds a navigation box as one HTML string. An outer table has a black background, and its inner
 * table uses 1-pixel cell spacing, so the black shows as an outline around two rows. The white top
 * row holds a form with a select list filled from numbered option parameters, plus a Go button.
 * The pale yellow bottom row holds a home link, an optional breadcrumb and the current date from
 * BusinessObjectUtil. All values are read through getParameter from the adaptor base class.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.business.BusinessObjectUtil;
import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class BlackOutline extends JLinkContentAdaptor {

    public String getHtml() throws Exception {
        
        try {
            // 1000 is only the starting capacity; the buffer grows as needed.
            StringBuffer buffer = new StringBuffer(1000);
            
            buffer.append("<!-- begin nested search table (black outline) -->\n");
            buffer.append("<table id=\"1048-4\" width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
            buffer.append("<tr><td bgcolor=\"#000000\">\n");
            buffer.append("<!-- layout table -->\n");
            buffer.append("<table id=\"1048-5\" width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"3\">\n");
            buffer.append("<tr><td width=\"100%\" bgcolor=\"#FFFFFF\">\n");
            buffer.append("<!-- START Top Search -->\n");
            buffer.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\n");
            buffer.append("<tr>\n");
            buffer.append("<td width=\"20\">&nbsp;</td>\n");

            buffer.append("<form name=\"selectlistcomponent\" action=\"#\">\n");
            buffer.append("<td valign=\"bottom\" nowrap>\n");
			
            buffer.append("<script language=\"JavaScript\" type=\"text/javascript\"" +
                    "src=\"/blinkui/js/lib.js\"></script>");
            buffer.append("<SELECT NAME='URL' SIZE=1>\n");
            if (getParameter("optioncount") != null) {
                // optioncount drives the loop: "2" reads option0/optiontext0 and
                // option1/optiontext1. A missing count gives an empty list. A non-numeric count
                // throws NumberFormatException, which the catch below rewraps.
                int count = Integer.parseInt(getParameter("optioncount"));
                for (int i=0; i < count; i++) {
                    buffer.append("<OPTION" +  "  VALUE='");
                    // Each value and label is escaped; a missing optionN or optiontextN appears as
                    // "null".
                    buffer.append(escapeHtml(getParameter("option" + i)));
                    buffer.append("'>");
                    buffer.append(escapeHtml(getParameter("optiontext" + i)) + "\n");
                }
            }
			
            buffer.append("</SELECT>\n");
            // Returning false from an onclick handler cancels the form submission, so the result
            // of getLocation decides whether the form is submitted.
            buffer.append("<input type=\"submit\" value=\"Go\" STYLE=\"font-size: 11px\" onclick=\"return getLocation(URL);\">\n");
            buffer.append("</td>\n");
            buffer.append("</form>\n");
            buffer.append("<td align=\"right\" valign=\"bottom\" class=\"smalltext\" STYLE=\"padding: 5px\"");
            buffer.append(" width=\"100%\" >\n");
            buffer.append("&nbsp;</td>\n");
            buffer.append("</tr>\n");
            buffer.append("</table>\n");
            buffer.append("<!-- END Top Search -->");
            buffer.append(" </td></tr>\n");
            buffer.append("<tr><td width=\"100%\" bgcolor=\"#FFFFCC\">\n");
            buffer.append("<!-- dynamic bread crumbs and date -->\n");
            buffer.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
            buffer.append("<tr>\n");
            buffer.append("<td width=\"50%\">\n");
            buffer.append("<font face=\"Verdana, Arial, Helvetica\" SIZE=\"-2\" COLOR=\"#330066\" CLASS=\"navtext\">\n");
            buffer.append("&nbsp;<a href='" + escapeHtml(getParameter("homeurl")) + "'>" + escapeHtml(getParameter("appname")) + "</a>");
            
            // The breadcrumb is added only when it has non-blank text. It is appended as given,
            // without escaping, after a > separator.
            if (getParameter("breadcrumb") != null && !getParameter("breadcrumb").trim().equals("")) {
                buffer.append(" &gt; " + getParameter("breadcrumb"));
            }
            buffer.append("</font>\n");
            buffer.append("</td>\n");
            buffer.append("<td width=\"50%\" align=\"right\">\n");
            buffer.append("<font face=\"Verdana, Arial, Helvetica\" SIZE=\"-2\" COLOR=\"#330066\" CLASS=\"navtext\">\n");
            
            // The date text goes into the page without escaping.
            buffer.append(BusinessObjectUtil.getBlinkTodayDate());
            
            buffer.append("</font>\n");
            buffer.append("</td>\n");
            buffer.append("</tr>\n");
            buffer.append("</table>\n");
            buffer.append("</td></tr>\n");
            buffer.append("</table id=\"1048-5\">\n");
            buffer.append("<!-- end layout table -->\n");
            buffer.append("</td></tr>\n");
            buffer.append("</table id=\"1048-4\">\n");
            buffer.append("<!-- end nested search table (black outline) -->\n");
            
            return buffer.toString();
            
        }
        catch (Exception e) {
            // The new exception keeps only the message of the original, prefixed with this
            // object's toString.
            throw new Exception("ERROR " + toString() + ", getHtml(): " + e.toString());
            
        }
    }

    /**
     * Replaces the five HTML-special characters in a single pass. Existing entities are escaped
     * again, so "&amp;" becomes "&amp;amp;".
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
