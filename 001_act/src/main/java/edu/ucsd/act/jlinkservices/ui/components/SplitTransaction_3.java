/*
 * Returns a fixed HTML grid for four account lines with a seventh Comments column, a lighter
 * header scheme and the body class on every field. Each row carries amount 54.92, percent 25,
 * index ADC0031 and expense account 638018. The summary rows agree with those rows: Total holds
 * the row sums and Diff. holds zeros. All values are literals in the markup; nothing is read or
 * computed, and each call returns identical output.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class SplitTransaction_3 extends JLinkContentAdaptor
{
	/**
	 * Constructor.
	 */
	public SplitTransaction_3()
	{
		// Empty
	}

	/**
	 * Plain concatenation with no try block, because the method reads no input.
	 */
	public String getHtml()
		throws Exception
	{
		String buffer = "<table width=\"100%\" border=\"1\" cellpadding=\"0\" cellspacing=\"3\">\n";
buffer += "<tr>\n";
// Header cells use a light background with blue text, unlike the dark header of the other two
// grids.
buffer += "<td bgcolor=\"#dfe1ee\" align=\"center\"><font color=\"#006699\"><b>&nbsp;D&nbsp;</b></font></td>\n";
buffer += "<td bgcolor=\"#dfe1ee\" align=\"center\"><font color=\"#006699\"><b>&nbsp;#&nbsp;</b></font></td>\n";
buffer += "<td bgcolor=\"#dfe1ee\" align=\"center\"><font color=\"#006699\"><b>&nbsp;Amount&nbsp;</b></font></td>\n";
buffer += "<td bgcolor=\"#dfe1ee\" align=\"center\"><font color=\"#006699\"><b>&nbsp;Percent&nbsp;</b></font></td>\n";
buffer += "<td bgcolor=\"#dfe1ee\" align=\"center\"><font color=\"#006699\"><b>&nbsp;Account Index Code&nbsp;</b></font></td>\n";
buffer += "<td bgcolor=\"#dfe1ee\" align=\"center\"><font color=\"#006699\"><b>&nbsp;Expense Account&nbsp;</b></font></td>\n";
// Adds a Comments column that the other split grids do not have.
buffer += "<td bgcolor=\"#dfe1ee\" align=\"center\"><font color=\"#006699\"><b>&nbsp;Comments&nbsp;</b></font></td>\n";
buffer += "</tr>\n";
buffer += "<tr>\n";
// The body class on each control ties it to the page stylesheet; the checkboxes still share the
// name d with an empty value.
buffer += "<td><input type=\"checkbox\" name=\"d\" value=\"\" class=\"body\"></td>\n";
// Row number cells here have no nowrap attribute, unlike the other grids.
buffer += "<td>&nbsp;1&nbsp;</td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"54.92\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"25\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"ADC0031\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"638018\" class=\"body\"></td>\n";
// The comment field is size 30, three times the width of the numeric fields, and starts empty.
buffer += "<td><input type=\"textbox\" name=\"\" size=\"30\" value=\"\" class=\"body\"></td>\n";
buffer += "</tr>\n";
buffer += "<tr>\n";
buffer += "<td><input type=\"checkbox\" name=\"d\" value=\"\" class=\"body\"></td>\n";
buffer += "<td>&nbsp;2&nbsp;</td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"54.92\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"25\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"ADC0031\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"638018\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"30\" value=\"\" class=\"body\"></td>\n";
buffer += "</tr>\n";
buffer += "<tr>\n";
buffer += "<td><input type=\"checkbox\" name=\"d\" value=\"\" class=\"body\"></td>\n";
buffer += "<td>&nbsp;3&nbsp;</td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"54.92\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"25\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"ADC0031\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"638018\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"30\" value=\"\" class=\"body\"></td>\n";
buffer += "</tr>\n";
buffer += "<tr>\n";
buffer += "<td><input type=\"checkbox\" name=\"d\" value=\"\" class=\"body\"></td>\n";
buffer += "<td>&nbsp;4&nbsp;</td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"54.92\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"25\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"ADC0031\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"638018\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"30\" value=\"\" class=\"body\"></td>\n";
buffer += "</tr>\n";
buffer += "<tr>\n";
// The Diff. and Total labels span the D and # columns, so their fields align under Amount and
// Percent.
buffer += "<th colspan=\"2\" align=\"left\" class=\"body\">&nbsp;Diff.&nbsp;</th>\n";
// Diff. is 0.00 for both amount and percent, since the four rows already total 100 percent.
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"0.00\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"0.00\" class=\"body\"></td>\n";
buffer += "</tr>\n";
buffer += "<tr>\n";
buffer += "<th colspan=\"2\" align=\"left\" class=\"body\">&nbsp;Total&nbsp;</th>\n";
// 219.68 is 4 × 54.92 and 100.00 is 4 × 25, the sums of the four rows above.
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"219.68\" class=\"body\"></td>\n";
buffer += "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"100.00\" class=\"body\"></td>\n";
buffer += "</tr>\n";
buffer += "</table>\n";

		// The same string is returned on every call.
		return buffer;
		
	}
}
