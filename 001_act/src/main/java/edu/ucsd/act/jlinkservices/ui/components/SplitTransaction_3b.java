/*
 * Returns a fixed HTML table for a split transaction, with a seven-column header row, four
 * numbered line rows, a Diff row and a Total row. Nothing comes from parameters, session or
 * computation, so every call returns the same markup. The only behaviour beyond the inherited
 * content contract is this single string-building method.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * This class generates a SplitTransaction Grid.
 */
public class SplitTransaction_3b extends JLinkContentAdaptor {

	/**
	 * Adds no state of its own; all setup is left to the JLinkContentAdaptor constructor.
	 */
	public SplitTransaction_3b () {
		super();
	}
	
	/**
	 * Get the JLink Content as HTML. 
	 * @return String HTML string associated with this Content.
	 * @throws Exception
	 */
	public String getHtml() throws Exception {
		// The four line rows are identical except for the number in the second column. Each has an
		// unchecked checkbox named d, an empty amount, a percent of 0, the index code ADC0031, the
		// expense account 638018, and an empty 30-wide comments box. The Diff and Total labels use
		// colspan 2, covering the D and # columns, so their two inputs line up under Amount and
		// Percent and the last three columns stay empty. Their figures (219.68 and 100.00, 0.00
		// and 0.00) are literals, not sums of the rows above. The text inputs have empty name
		// attributes, so under HTML form rules they are not submitted with a form.
		String ret = "<table width=\"100%\" border=\"1\" cellpadding=\"0\" cellspacing=\"3\">\n" +
					  "<tr>\n" +
					  "<td bgcolor=\"#dfe1ee\" align=\"center\"><font color=\"#006699\"><b>&nbsp;D&nbsp;</b></font></td>\n" +
					  "<td bgcolor=\"#dfe1ee\" align=\"center\"><font color=\"#006699\"><b>&nbsp;#&nbsp;</b></font></td>\n" +
					  "<td bgcolor=\"#dfe1ee\" align=\"center\"><font color=\"#006699\"><b>&nbsp;Amount&nbsp;</b></font></td>\n" +
					  "<td bgcolor=\"#dfe1ee\" align=\"center\"><font color=\"#006699\"><b>&nbsp;Percent&nbsp;</b></font></td>\n" +
					  "<td bgcolor=\"#dfe1ee\" align=\"center\"><font color=\"#006699\"><b>&nbsp;Account Index Code&nbsp;</b></font></td>\n" +
					  "<td bgcolor=\"#dfe1ee\" align=\"center\"><font color=\"#006699\"><b>&nbsp;Expense Account&nbsp;</b></font></td>\n" +
					  "<td bgcolor=\"#dfe1ee\" align=\"center\"><font color=\"#006699\"><b>&nbsp;Comments&nbsp;</b></font></td>\n" +
					  "</tr>\n" +
					  "<tr>\n" +
					  "<td><input type=\"checkbox\" name=\"d\" value=\"\" class=\"body\"></td>\n" +
					  "<td nowrap>&nbsp;1&nbsp;</td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"0\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"ADC0031\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"638018\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"30\" value=\"\" class=\"body\"></td>\n" +
					  "</tr>\n" +
					  "<tr>\n" +
					  "<td><input type=\"checkbox\" name=\"d\" value=\"\" class=\"body\"></td>\n" +
					  "<td nowrap>&nbsp;2&nbsp;</td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"0\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"ADC0031\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"638018\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"30\" value=\"\" class=\"body\"></td>\n" +
					  "</tr>\n" +
					  "<tr>\n" +
					  "<td><input type=\"checkbox\" name=\"d\" value=\"\" class=\"body\"></td>\n" +
					  "<td nowrap>&nbsp;3&nbsp;</td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"0\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"ADC0031\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"638018\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"30\" value=\"\" class=\"body\"></td>\n" +
					  "</tr>\n" +
					  "<tr>\n" +
					  "<td><input type=\"checkbox\" name=\"d\" value=\"\" class=\"body\"></td>\n" +
					  "<td nowrap>&nbsp;4&nbsp;</td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"0\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"ADC0031\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"638018\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"30\" value=\"\" class=\"body\"></td>\n" +
					  "</tr>\n" +
					  "<tr>\n" +
					  "<th nowrap colspan=\"2\" align=\"left\" class=\"body\">&nbsp;Diff.&nbsp;</th>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"219.68\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"100.00\" class=\"body\"></td>\n" +
					  "</tr>\n" +
					  "<tr>\n" +
					  "<th nowrap colspan=\"2\" align=\"left\" class=\"body\">&nbsp;Total&nbsp;</th>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"0.00\" class=\"body\"></td>\n" +
					  "<td><input type=\"textbox\" name=\"\" size=\"10\" value=\"0.00\" class=\"body\"></td>\n" +
					  "</tr>\n" +
					  "</table>\n";
		// The string is rebuilt on each call rather than held in a field.
		return ret;
	}

}
