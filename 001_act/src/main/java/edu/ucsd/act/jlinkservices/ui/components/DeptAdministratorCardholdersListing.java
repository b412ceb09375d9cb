/*
 * Renders a checkbox table of cardholders from the "dachlist" alias parameter, one row per match.
 * Each row's checkbox is named "cardholder" and carries the person's user_id, so a submitted form
 * posts the ids of the checked rows. A separate "reassignall" checkbox sits above the column
 * headings.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.business.BusinessObjectAlias;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class DeptAdministratorCardholdersListing extends JLinkContentAdaptor {

	@Override
	public String getHtml() {
		StringBuffer outbuffer = new StringBuffer("");

		try {
			// The cast fails with a ClassCastException, handled below, if the parameter holds some
			// other type.
			BusinessObjectAlias list = (BusinessObjectAlias) getParameter("dachlist", true);
			// A missing list returns a plain message, not an empty table, so the page shows text
			// where the table would be.
			if(list == null) { return "dach list is null";	}

			outbuffer.append("\n");
			outbuffer.append("\t\t<table border=\"0\" bgcolor=\"lightyellow\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\n");
			outbuffer.append("\t\t<tr>\n");
			// This box only submits the value "reassignall". Nothing here checks or unchecks the
			// row checkboxes.
			outbuffer.append("\t\t<td nowrap><input type=\"checkbox\" name=\"reassignall\" value=\"reassignall\"></td>\n");
			outbuffer.append("\t\t<td nowrap>&nbsp;All</td>\n");
			outbuffer.append("\t\t</tr>\n");
			outbuffer.append("\t\t<tr><td>&nbsp;</td></tr>\n");

			// heading
			outbuffer.append("\t\t<tr>\n");
			outbuffer.append("\t\t<td bgcolor = \"#dfe1ee\" >\n");
			outbuffer.append("\t\t&nbsp;\n");
			outbuffer.append("\t\t</td>\n");
			outbuffer.append("\t\t<td align = \"center\" bgcolor = \"#dfe1ee\" >\n");
			outbuffer.append("\t\t<font color=\"#006699\" face=\"Arial\"><b>&nbsp;&nbsp;Name&nbsp;&nbsp;</b></font>\n");
			outbuffer.append("\t\t</td>\n");
			outbuffer.append("\t\t<td align = \"center\" bgcolor = \"#dfe1ee\" >\n");
			outbuffer.append("\t\t<font color=\"#006699\" face=\"Arial\"><b>&nbsp;&nbsp;Card Number&nbsp;&nbsp;</b></font>\n");
			outbuffer.append("\t\t</td>\n");
			outbuffer.append("\t\t<td align = \"center\" bgcolor = \"#dfe1ee\" >\n");
			outbuffer.append("\t\t<font color=\"#006699\" face=\"Arial\"><b>&nbsp;&nbsp;Index&nbsp;&nbsp;</b></font>\n");
			outbuffer.append("\t\t</td>\n");
			outbuffer.append("\t\t<td align = \"center\" bgcolor = \"#dfe1ee\" >\n");
			outbuffer.append("\t\t<font color=\"#006699\" face=\"Arial\"><b>&nbsp;&nbsp;Department Name&nbsp;&nbsp;</b></font>\n");
			outbuffer.append("\t\t</td>\n");
			outbuffer.append("\t\t</tr>\n");

			// Rows are addressed by index from 0 to numberMatches() - 1. With no matches, only the
			// "All" row, the spacer and the headings appear.
			for (int i = 0; i < list.numberMatches(); i++) {
				outbuffer.append("\t<tr >\n");
				outbuffer.append("\t<td>\n");
				// Only this value is posted back. The name, card, index and department cells are
				// shown for display only.
				outbuffer.append("\t<input type=\"checkbox\" name=\"cardholder\" value=\"" + list.getStringValue(i, "ecpeople.user_id") + "\">\n");
				outbuffer.append("\t</td>\n");
				outbuffer.append("\t<td >&nbsp;&nbsp;" +  list.getStringValue(i, "ecpeople.name_salutary") + "&nbsp;&nbsp;\n");
				outbuffer.append("\t </td>\n");
				outbuffer.append("\t<td >&nbsp;&nbsp;" + list.getStringValue(i, "card.card_number") + "</a>&nbsp;&nbsp;\n");
				outbuffer.append("\t</td>\n");
				outbuffer.append("\t<td >&nbsp;&nbsp;" + list.getStringValue(i, "card.account_index") + "&nbsp;&nbsp;\n");
				outbuffer.append("\t</td>\n");
				outbuffer.append("\t<td >&nbsp;&nbsp;" +  list.getStringValue(i, "ecpeople.organization_name") + "&nbsp;&nbsp;\n");
				outbuffer.append("\t</td>\n");
				outbuffer.append("\t</tr>\n");
			}

			outbuffer.append("</table>\n");

			return outbuffer.toString();


		} catch (Exception e) {
			// The error text is appended after whatever HTML was already built, so the caller gets
			// a partial table followed by the message instead of an exception.
			outbuffer.append("AliasListing EXCEPTION:" + e.toString());
			e.printStackTrace();
			// The failure is also recorded through JLinkAudit under a fixed component name, in
			// addition to the printed stack trace.
			JLinkAudit.audit("jlink.DeptAdministratorCardholderListing", e);

			return outbuffer.toString();
		}
	}

}
