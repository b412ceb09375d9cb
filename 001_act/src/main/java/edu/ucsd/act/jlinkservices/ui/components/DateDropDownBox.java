/*
 * Builds an HTML drop-down of date periods from table rows, with a bold label above it. Rows come
 * either from a named business object or from a database table sorted on its end-date column. Each
 * option packs several period fields and formatted dates into one "/"-separated value and shows
 * the fiscal year and period with a readable date. Every column name is prefixed with the
 * "tablename" parameter, even when a named business object supplies the rows.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.util.JLinkDate;

public class DateDropDownBox extends JLinkContentAdaptor {

	@Override
	public String getHtml() throws Exception {
		BusinessObject obj = null;
		String rtn = "";

		try {
			// A "businessobject" parameter takes precedence, and the table-based object and its
			// ordering are used only when it is absent.
			if (getParameter("businessobject") != null) {
				obj = BusinessObjectFactory.create(getParameter("businessobject"));
			}
			else {
				obj = BusinessObjectFactory.create(getParameter("database"), getParameter("tablename"));
				obj.setOrderBy(getParameter("tablename") + "." + getParameter("optionenddate"), true, true);
			} 

			rtn = "<b>" + getParameter("textlabel") + "</b><br>\n";

			rtn += "<select name=\"" + getParameter("controlname") + "\" size=\"1\">\n";

			// The do-while renders the current row before calling next(), so it relies on
			// retrieve() leaving the first row current. If retrieve() returns false, the select is
			// closed with no options.
			if (obj.retrieve()) {
				do {
					// value is a "/"-separated list of the row's period fields and dates
					rtn += "<option value=\"" + obj.getStringValue(getParameter("tablename") +  "." + getParameter("optionfiscalyear")) +
											obj.getStringValue(getParameter("tablename")  +  "." + getParameter("optionperiod")) + "/" +
											obj.getStringValue(getParameter("tablename")  +  "." + getParameter("optionvalue")) + "/" + 
											JLinkDate.convert(obj.getStringValue(getParameter("tablename")  +  "." + getParameter("optionenddate")), "MMM/d/yyyy") + "/" +		
											obj.getStringValue(getParameter("tablename")  +  "." + getParameter("optionstatus")) + "/" +
											JLinkDate.convert(obj.getStringValue(getParameter("tablename")  +  "." + getParameter("optionenddate")), "yyMM") + "/" +
											JLinkDate.convert(obj.getStringValue(getParameter("tablename")  +  "." + getParameter("optionstartdate")), "yyyyMMdd") + "/" +
											JLinkDate.convert(obj.getStringValue(getParameter("tablename")  +  "." + getParameter("optionenddate")), "yyyyMMdd") + " \">" +
											obj.getStringValue(getParameter("tablename")  +  "." + getParameter("optionfiscalyear")) +
											obj.getStringValue(getParameter("tablename")  +  "." + getParameter("optionperiod")) +					
											" - " + JLinkDate.convert(obj.getStringValue(getParameter("tablename")  +  "." + getParameter("optiondisplay")), "MMM d, yyyy") +
											"</option>\n";
				} 
				while (obj.next() != null);
			}
		
			rtn += "</select>\n";
		}
		catch(Exception e) {
			// Any failure is rethrown as a new Exception whose message holds only the original
			// exception's text, so callers never see partial HTML.
			throw new Exception("ERROR " + this.toString() + ", getHtml(): " + e.toString());
		}

		return rtn;
	}

}
