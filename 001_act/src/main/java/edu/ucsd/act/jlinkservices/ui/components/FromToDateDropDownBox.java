/*
 * Builds a labelled select list with one option per row of a business object. The object is
 * created either from a named "businessobject" or from "database" and "tablename", sorted by the
 * end-date column. Each option value packs several columns and reformatted dates into one
 * '/'-separated string, and its text shows fiscal year, period and a date range. Every column name
 * is taken from a parameter and prefixed with "tablename", so that parameter is needed on both
 * creation paths.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.util.JLinkDate;

public class FromToDateDropDownBox extends JLinkContentAdaptor
{
	public String getHtml() throws Exception
	{
	BusinessObject	obj	= null;
	String		rtn	= "";
		
		try
		{
			if(getParameter("businessobject")!=null)
				obj = BusinessObjectFactory.create(getParameter("businessobject"));
			else
			{
				// Only this path sets an ordering, on the column named by "optionenddate"; a named
				// business object keeps whatever order it already has.
				obj = BusinessObjectFactory.create(getParameter("database"), getParameter("tablename"));
				obj.setOrderBy(getParameter("tablename")+"."+getParameter("optionenddate"), true, true);
			}
			rtn = "<b>"+getParameter("textlabel")+"</b><br>\n";
			rtn+="<select name=\""+getParameter("controlname")+"\" size=\"1\">\n";
			// If retrieve() finds no rows, the select is emitted with no options. The do-while
			// reads the current row before calling next(), and a null from next() ends the loop.
			if(obj.retrieve())
			{
				do
				{
					// The value holds fiscal year plus period, then value, end date as MMM/d/yyyy,
					// status, end date as yyMM, start date as yyyyMMdd and end date as yyyyMMdd,
					// joined by '/' and followed by a space. Anything that parses the submitted
					// value depends on this order.
					rtn += "<option value=\"";
					rtn += obj.getStringValue(getParameter("tablename")+"."+getParameter("optionfiscalyear"));
					rtn += obj.getStringValue(getParameter("tablename")+"."+getParameter("optionperiod"));
					rtn += "/";
					rtn += obj.getStringValue(getParameter("tablename")+"."+getParameter("optionvalue"));
					rtn += "/";
					 rtn += JLinkDate.convert(obj.getStringValue(getParameter("tablename")+"."+getParameter("optionenddate")), "MMM/d/yyyy");
					 rtn += "/";
					 rtn += obj.getStringValue(getParameter("tablename")+"."+getParameter("optionstatus"));
					 rtn += "/";
					 rtn += JLinkDate.convert(obj.getStringValue(getParameter("tablename")+"."+getParameter("optionenddate")), "yyMM");
					 rtn += "/";
					 rtn += JLinkDate.convert(obj.getStringValue(getParameter("tablename")+"."+getParameter("optionstartdate")), "yyyyMMdd");
					 rtn += "/";
					 rtn += JLinkDate.convert(obj.getStringValue(getParameter("tablename")+"."+getParameter("optionenddate")), "yyyyMMdd");
					 rtn += " \">";
					 // The visible text is fiscal year and period run together, then the
					 // display-from and display-to dates in "MMM d, yyyy" form joined by " thru ".
					 rtn += obj.getStringValue(getParameter("tablename")+"."+getParameter("optionfiscalyear"))+obj.getStringValue(getParameter("tablename")+"."+getParameter("optionperiod"))+" - ";
					 rtn += JLinkDate.convert(obj.getStringValue(getParameter("tablename")+"."+getParameter("optiondisplayfrom")), "MMM d, yyyy")+" thru ";
					 rtn += JLinkDate.convert(obj.getStringValue(getParameter("tablename")+"."+getParameter("optiondisplayto")), "MMM d, yyyy");
					 rtn += "</option>\n";
				} while(obj.next()!=null);
			}
			rtn+="</select>\n";
			return rtn;
		}
		 catch(Exception e)
		 { throw new Exception("ERROR "+toString()+", getHtml(): "+e.toString()); }
	}
}
