/*
 * Returns a fixed HTML grid of amount, percent and account fields for four numbered lines; it
 * reads no parameters and keeps no state. A dark header row names six columns, and four data rows
 * repeat the same prefilled values. Two trailing rows, labeled Dif. and Tot., offer empty Amount
 * and Percent fields. The markup is assembled by string concatenation and returned unchanged.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class SplitTransaction_1 extends JLinkContentAdaptor
{
	/**
	 * Constructor.
	 */
	public SplitTransaction_1()
	{
		// Empty
	}

	/**
	 * Nothing here reads input, so unlike the sidebar there is no error wrapping.
	 */
	public String getHtml()
		throws Exception
	{

		// Each += builds a new String; for a table of fixed size this affects only the time per
		// call, not the output.
		String buffer = "<table width=\"100%\" border=\"1\" cellpadding=\"0\" cellspacing=\"3\">\n";
buffer += "<tr>\n";
buffer += "<td bgcolor=\"#336699\" align=\"center\"><font color=\"#ffffee\"><b>&nbsp;D&nbsp;</b></font></td>\n";
buffer += "<td bgcolor=\"#336699\" align=\"center\"><font color=\"#ffffee\"><b>&nbsp;#&nbsp;</b></font></td>\n";
buffer += "<td bgcolor=\"#336699\" align=\"center\"><font color=\"#ffffee\"><b>&nbsp;Amount&nbsp;</b></font></td>\n";
buffer += "<td bgcolor=\"#336699\" align=\"center\"><font color=\"#ffffee\"><b>&nbsp;Percent&nbsp;</b></font></td>\n";
buffer += "<td bgcolor=\"#336699\" align=\"center\"><font color=\"#ffffee\"><b>&nbsp;Account Index Code&nbsp;</b></font></td>\n";
buffer += "<td bgcolor=\"#336699\" align=\"center\"><font color=\"#ffffee\"><b>&nbsp;Expense Account&nbsp;</b></font></td>\n";
buffer += "</tr>\n";
buffer += "<tr>\n";
// All four checkboxes share the name d and an empty value attribute.
buffer += "<td><input type=\"checkbox\" name=\"d\" value=\"\"></td>\n";
buffer += "<td nowrap>&nbsp;1&nbsp;</td>\n";
// textbox is not a standard HTML input type, so browsers render these as ordinary text fields;
// controls with an empty name are left out of a form submission.
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"161.90\"></td>\n";
// Every row is prefilled with amount 161.90, percent 0, index ADC0000 and account 63XXXX; four
// rows of 161.90 add up to 647.60.
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"0\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"ADC0000\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"63XXXX\"></td>\n";
buffer += "</tr>\n";
buffer += "<tr>\n";
buffer += "<td><input type=\"checkbox\" name=\"d\" value=\"\"></td>\n";
buffer += "<td nowrap>&nbsp;2&nbsp;</td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"161.90\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"0\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"ADC0000\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"63XXXX\"></td>\n";
buffer += "</tr>\n";
buffer += "<tr>\n";
buffer += "<td><input type=\"checkbox\" name=\"d\" value=\"\"></td>\n";
buffer += "<td nowrap>&nbsp;3&nbsp;</td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"161.90\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"0\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"ADC0000\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"63XXXX\"></td>\n";
buffer += "</tr>\n";
buffer += "<tr>\n";
buffer += "<td><input type=\"checkbox\" name=\"d\" value=\"\"></td>\n";
buffer += "<td nowrap>&nbsp;4&nbsp;</td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"161.90\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"0\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"ADC0000\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"63XXXX\"></td>\n";
buffer += "</tr>\n";
buffer += "<tr>\n";
// colspan 2 lets the label cover the D and # columns, so the two inputs line up under Amount and
// Percent.
buffer += "<th nowrap colspan=\"2\" align=\"left\">&nbsp;Dif.&nbsp;</th>\n";
// The summary fields start empty in this grid.
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"\"></td>\n";
buffer += "</tr>\n";
buffer += "<tr>\n";
buffer += "<th nowrap colspan=\"2\" align=\"left\">&nbsp;Tot.&nbsp;</th>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"\"></td>\n";
buffer += "</tr>\n";
buffer += "</table>\n";

		// The same string is returned on every call.
		return buffer;
		
	}
}
