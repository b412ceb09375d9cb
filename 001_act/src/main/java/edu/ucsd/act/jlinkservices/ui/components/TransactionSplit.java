/*
 * Returns a fixed HTML table of sample transaction details and split controls; it reads no
 * parameters, so every call gives the same output.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class TransactionSplit extends JLinkContentAdaptor	{

	// This is a fake stub html span with fixed sample data.
	
	public String getHtml() throws Exception {
		// The rows hold label and value pairs for cardholder, transaction id, date, vendor, amount
		// and current split count. They are followed by an instruction row spanning both columns,
		// a two-character count input preset to 2 with an empty name, and a select named
		// txtsplitoption offering an equal split or zero-valued new records. There is no form or
		// button in this markup.
		return "<table width=\"100%\" border=\"1\" cellpadding=\"0\" cellspacing=\"3\">\n" +
			"<tr>\n" +
			"<th align=\"left\" class=\"body\">&nbsp;Cardholder Name:&nbsp;</th>\n" +
			"<td class=\"body\">&nbsp;Pat Sample</td>\n" +
			"</tr>\n" +
			"<tr>\n" +
			"<th align=\"left\" class=\"body\">&nbsp;Tran ID:&nbsp;</th>\n" +
			"<td class=\"body\">&nbsp;0010013868</td>\n" +
			"</tr>\n" +
			"<tr>\n" +
			"<th align=\"left\" class=\"body\">&nbsp;Transaction Date:&nbsp;</th>\n" +
			"<td class=\"body\">&nbsp;04/02/1997</td>\n" +
			"</tr>\n" +
			"<tr>\n" +
			"<th align=\"left\" class=\"body\">&nbsp;Vendor:&nbsp;</th>\n" +
			"<td class=\"body\">&nbsp;ACME PARTS CO&nbsp;</td>\n" +
			"</tr>\n" +
			"<tr>\n" +
			"<th align=\"left\" class=\"body\">&nbsp;Amount:&nbsp;</th>\n" +
			"<td class=\"body\">&nbsp;$219.68&nbsp;</td>\n" +
			"</tr>\n" +
			"<tr>\n" +
			"<th align=\"left\" class=\"body\">&nbsp;Current Split Items:&nbsp;</th>\n" +
			"<td class=\"body\">&nbsp;0&nbsp;</td>\n" +
			"</tr>\n" +
			"<tr>\n" +
			"<th align=\"left\" colspan=\"2\" class=\"body\">&nbsp;Select the desired # of splits that will be created and the split type option. Click the Create Splits button to perform the split&nbsp;</th>\n" +
			"</tr>\n" +
			"<tr>\n" +
			"<th align=\"left\" class=\"body\">&nbsp;1. Desired number of split items:&nbsp;</th>\n" +
			"<td class=\"body\"><input type=\"textbox\" name=\"\" size=\"2\" maxlength=\"2\" value=\"2\"></td>\n" +
			"</tr>\n" +
			"<tr>\n" +
			"<th align=\"left\" class=\"body\">&nbsp;2. Select split type option:&nbsp;</th>\n" +
			"<td class=\"body\"><select name=\"txtsplitoption\" size=\"1\"><option> Split All Records Equally</option><option> New Records All Zero</option></select></td>\n" +
			"</tr>\n" +
			"</table>\n";
	}
}
