/*
 * Returns a fixed HTML table with a four-column header (index, account, effective date, updated
 * by/on) and three hard-coded rows. No parameters are read, so the output is identical on every
 * call.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * This is the java code for ResultsDisplayViewHistory user interface component.
 */

public class ResultsDisplayViewHistory extends JLinkContentAdaptor
{

    //*******************************************************************************
    // * This returns the HTML of the custom user interface component
    //*******************************************************************************
    public String getHtml() throws Exception
    {
        String html = "";

        html += "<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"3\">\n";
        html += "<tr>\n";
        // Header cells use a dark background with light bold text; the other three header cells
        // repeat the same styling.
        html += "<td bgcolor=\"#336699\" align=\"center\"><font color=\"#FFFFEE\"><b>Index</b></font></td>\n";
        html += "<td bgcolor=\"#336699\" align=\"center\"><font color=\"FFFFEE\"><b>&nbsp;Account&nbsp;</b></font></td>\n";
        html += "<td bgcolor=\"#336699\" align=\"center\"><font color=\"FFFFEE\"><b>&nbsp;Effective Date&nbsp;</b></font></td>\n";
        html += "<td bgcolor=\"#336699\" align=\"left\"><font color=\"FFFFEE\"><b>&nbsp;Updated by/on&nbsp;</b></font></td>\n";
        html += "</tr>\n";

        /*======== example rows ==========*/
        html += "<tr>\n";
        // The first two rows show their values as plain text cells kept on one line by nowrap.
        html += "<td nowrap>&nbsp;ACT0029&nbsp;</td>\n";
        html += "<td nowrap>&nbsp;638018&nbsp;</td>\n";
        html += "<td nowrap>&nbsp;06/10/1999&nbsp;</td>\n";
        html += "<td nowrap>&nbsp;Doe, Jane, 06/10/1999&nbsp;</td>\n";
        html += "</tr>\n";
        html += "<tr>\n";
        html += "<td nowrap>&nbsp;ACT0030&nbsp;</td>\n";
        html += "<td nowrap>&nbsp;638018&nbsp;</td>\n";
        html += "<td nowrap>&nbsp;01/01/2001&nbsp;</td>\n";
        html += "<td nowrap>&nbsp;Doe, Jane, 11/19/2000&nbsp;</td>\n";
        html += "</tr>\n";
        html += "<tr>\n";
        // The last row shows the same kind of values inside editable text inputs, each with its
        // name attribute set to the literal string null, so all four would submit under that one
        // name.
        html += "<td nowrap><input type=\"text\" name=\"null\" value=\"ACT0031\" size=\"8\"></td>\n";
        html += "<td nowrap><input type=\"text\" name=\"null\" value=\"638018\" size=\"10\"></td>\n";
        html += "<td nowrap><input type=\"text\" name=\"null\" value=\"07/05/2002\" size=\"10\"></td>\n";
        html += "<td nowrap><input type=\"text\" name=\"null\" value=\"Doe, Jane, 01/25/2002\" size=\"30\"></td>\n";
        html += "</tr>\n";

        html += "</table>\n";

        return html;
    }
}
