/*
 * Builds a fixed HTML results table as one string: a checkbox row labelled ALL, a spacer row, a
 * header row with four column titles, then eight identical data rows. Each data row has a
 * checkbox, two linked cells and two plain text cells. getHtml reads no fields, parameters or
 * outside data, so every call returns exactly the same markup.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 *  Display content adaptor for viewing ECDA results.
 */
public class ViewECDAResultsDisplay extends JLinkContentAdaptor
{
  /** Default Constructor
   */
  public ViewECDAResultsDisplay()
  {}

  /**
   * Generate and return HTML display text.
   */
  public String getHtml() throws Exception
  {
    // Every piece is a string literal, so the whole + chain is a compile-time constant and no
    // concatenation happens at run time. The header row starts with an empty cell so the four
    // coloured titles sit above the four data cells and not above the checkbox column. The ALL row
    // and the spacer row have fewer cells than the data rows. Each data row repeats the same
    // literal values. To add or remove a row, copy or delete one whole tr block and keep the
    // closing table tag last.
    String html = "<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"3\">\n" +
"<tr>\n" +
"<td nowrap><input type=\"checkbox\" name=\"null\" value=\"\"></td>\n" +
"<td nowrap>&nbsp;ALL</td>\n" +
"</tr>\n" +
"<tr><td>&nbsp;</td></tr>\n" +
"<tr>\n" +
"<td>&nbsp;</td>\n" +
"<td bgcolor=\"#336699\" align=\"center\"><font color=\"FFFFEE\"><b>&nbsp;Name&nbsp;</b></font></td>\n" +
"<td bgcolor=\"#336699\" align=\"center\"><font color=\"FFFFEE\"><b>&nbsp;Card Number&nbsp;</b></font></td>\n" +
"<td bgcolor=\"#336699\" align=\"center\"><font color=\"FFFFEE\"><b>&nbsp;Index&nbsp;</b></font></td>\n" +
"<td bgcolor=\"#336699\" align=\"center\"><font color=\"FFFFEE\"><b>&nbsp;Department Name&nbsp;</b></font></td>\n" +
"</tr>\n" +





"<tr>\n" +
"<td nowrap><input type=\"checkbox\" name=\"null\" value=\"\"></td>\n" +
"<td nowrap>&nbsp;<a href=\"\">XXXXXXXXXX XXXXXXXXX</a>&nbsp;</td>\n" +
"<td nowrap>&nbsp;<a href=\"\">*** *** *** *989</a>&nbsp;</td>\n" +
"<td nowrap>&nbsp;XXXXXXXX&nbsp;</td>\n" +
"<td nowrap>&nbsp;XXXXXXXXXXXXXXXXXXXXXXXXXXXXX&nbsp;</td>\n" +
"</tr>\n" +



"<tr>\n" +
"<td nowrap><input type=\"checkbox\" name=\"null\" value=\"\"></td>\n" +
"<td nowrap>&nbsp;<a href=\"\">XXXXXXXXXX XXXXXXXXX</a>&nbsp;</td>\n" +
"<td nowrap>&nbsp;<a href=\"\">*** *** *** *989</a>&nbsp;</td>\n" +
"<td nowrap>&nbsp;XXXXXXXX&nbsp;</td>\n" +
"<td nowrap>&nbsp;XXXXXXXXXXXXXXXXXXXXXXXXXXXXX&nbsp;</td>\n" +
"</tr>\n" +


"<tr>\n" +
"<td nowrap><input type=\"checkbox\" name=\"null\" value=\"\"></td>\n" +
"<td nowrap>&nbsp;<a href=\"\">XXXXXXXXXX XXXXXXXXX</a>&nbsp;</td>\n" +
"<td nowrap>&nbsp;<a href=\"\">*** *** *** *989</a>&nbsp;</td>\n" +
"<td nowrap>&nbsp;XXXXXXXX&nbsp;</td>\n" +
"<td nowrap>&nbsp;XXXXXXXXXXXXXXXXXXXXXXXXXXXXX&nbsp;</td>\n" +
"</tr>\n" +



"<tr>\n" +
"<td nowrap><input type=\"checkbox\" name=\"null\" value=\"\"></td>\n" +
"<td nowrap>&nbsp;<a href=\"\">XXXXXXXXXX XXXXXXXXX</a>&nbsp;</td>\n" +
"<td nowrap>&nbsp;<a href=\"\">*** *** *** *989</a>&nbsp;</td>\n" +
"<td nowrap>&nbsp;XXXXXXXX&nbsp;</td>\n" +
"<td nowrap>&nbsp;XXXXXXXXXXXXXXXXXXXXXXXXXXXXX&nbsp;</td>\n" +
"</tr>\n" +


"<tr>\n" +
"<td nowrap><input type=\"checkbox\" name=\"null\" value=\"\"></td>\n" +
"<td nowrap>&nbsp;<a href=\"\">XXXXXXXXXX XXXXXXXXX</a>&nbsp;</td>\n" +
"<td nowrap>&nbsp;<a href=\"\">*** *** *** *989</a>&nbsp;</td>\n" +
"<td nowrap>&nbsp;XXXXXXXX&nbsp;</td>\n" +
"<td nowrap>&nbsp;XXXXXXXXXXXXXXXXXXXXXXXXXXXXX&nbsp;</td>\n" +
"</tr>\n" +


"<tr>\n" +
"<td nowrap><input type=\"checkbox\" name=\"null\" value=\"\"></td>\n" +
"<td nowrap>&nbsp;<a href=\"\">XXXXXXXXXX XXXXXXXXX</a>&nbsp;</td>\n" +
"<td nowrap>&nbsp;<a href=\"\">*** *** *** *989</a>&nbsp;</td>\n" +
"<td nowrap>&nbsp;XXXXXXXX&nbsp;</td>\n" +
"<td nowrap>&nbsp;XXXXXXXXXXXXXXXXXXXXXXXXXXXXX&nbsp;</td>\n" +
"</tr>\n" +


"<tr>\n" +
"<td nowrap><input type=\"checkbox\" name=\"null\" value=\"\"></td>\n" +
"<td nowrap>&nbsp;<a href=\"\">XXXXXXXXXX XXXXXXXXX</a>&nbsp;</td>\n" +
"<td nowrap>&nbsp;<a href=\"\">*** *** *** *989</a>&nbsp;</td>\n" +
"<td nowrap>&nbsp;XXXXXXXX&nbsp;</td>\n" +
"<td nowrap>&nbsp;XXXXXXXXXXXXXXXXXXXXXXXXXXXXX&nbsp;</td>\n" +
"</tr>\n" +


"<tr>\n" +
"<td nowrap><input type=\"checkbox\" name=\"null\" value=\"\"></td>\n" +
"<td nowrap>&nbsp;<a href=\"\">XXXXXXXXXX XXXXXXXXX</a>&nbsp;</td>\n" +
"<td nowrap>&nbsp;<a href=\"\">*** *** *** *989</a>&nbsp;</td>\n" +
"<td nowrap>&nbsp;XXXXXXXX&nbsp;</td>\n" +
"<td nowrap>&nbsp;XXXXXXXXXXXXXXXXXXXXXXXXXXXXX&nbsp;</td>\n" +
"</tr>\n" +
"</table>\n";

    // Nothing in the body throws, so the declared Exception never comes from this method itself.
    return html;
  }
}
