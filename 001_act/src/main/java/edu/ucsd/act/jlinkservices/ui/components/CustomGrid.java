/*
 * Extends PageGrid by rendering an optional footer component below the grid.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CustomGrid extends PageGrid {
	@Override
	public boolean writeFooter(StringBuffer out) 
	{
		if (getProperty("grid-footer-component",true) != null) {
			try {
				
				JLinkContent content = (JLinkContent)getProperty("grid-footer-component",true);
				
				StringWriter sw = new StringWriter();
				
				// The footer component writes to the outstream PrintWriter. getHtml's return value
				// is ignored, and only what was written into sw is appended. Errors are appended
				// as text, and the method returns true in every case.
				content.setParameter("outstream",new PrintWriter(sw));
				
				content.getHtml();
				
				out.append(sw.toString());
										
			} catch (Exception e) {
				out.append("Exception : " + e);
				
			}
		}
		
		return true;
	}
	
}
