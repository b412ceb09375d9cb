/*
 * Supplies a date banner: getHtml builds and returns the same full-width two-cell table on every
 * call, with a blank left cell and a constant date text right-aligned in the right cell.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * Gets Blink date
 *
 */
public class BlinkDate extends JLinkContentAdaptor {
	
  public BlinkDate() {
  }

  public String getHtml() throws Exception { 

	String rtn="";


	rtn="<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n"+
 		"<tr>\n"+
 		"<td width=\"50%\">\n"+
 		"<font face=\"Verdana, Arial, Helvetica\" size=\"-2\" color=\"#330066\" class=\"navtext\">\n"+
 		"&nbsp; </font>\n"+
 		"</td>\n"+
		"<td width=\"50%\" align=\"right\">\n"+
		"<font face=\"Verdana, Arial, Helvetica\" size=\"-2\" color=\"#330066\" class=\"navtext\">\n"+
		"Friday, October 04, 2002 </FONT>\n"+
		"</td>\n"+
		"</tr>\n"+
		"</table>\n";

    return rtn;
   
  }
}
