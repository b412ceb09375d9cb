package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContent;

/**
 * The StandardGrid is a little wrapper around PageGrid which lets a
 * footer component be injected through the "grid-footer-component" property.
 */
public class StandardGrid extends PageGrid {

	 /**
	   * Assign this grid's footer. The parameter grid-footer-component
	   * can be set as a property. If it is set, it must be a JLinkContent
	   * object.
	   * @param sb buffer the footer HTML is appended to.
	   * @return boolean Always True.
	   */
	public boolean writeFooter( StringBuffer sb) {
		
		if ( this.getProperty( "grid-footer-component", true) != null ) {
		    // Any failure from the cast or from the component's getHtml is written into the footer
		    // text instead of thrown, so the grid still renders.
		    try {
		        JLinkContent jlc = (JLinkContent) this.getProperty( "grid-footer-component", true);
		        sb.append(jlc.getHtml());
		    } catch (Exception e) {
		        sb.append("Exception : " + e);
		    }
		}else {
		    // Without the property a placeholder cell is written instead. The method returns true
		    // on every path.
		    sb.append("<td>No Footer Specified ...</td>");
	    }
			  
		return true;
	}
}
