package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * <p>Title: OpenClientFile</p>
 * <p>Description: Place a label and a file selection box on the page. Defaults to displaying on a new line.</p>
 * 
 * EXAMPLE:
 * ---------------------------------------------------------------------------  
 *	<ui:openclientfile name="openfile1"  
 *				  		           buttonname="Submit"
 *	                            eventname="submit"
 *	         		                    textlabel="enter file to print"/>
 * ---------------------------------------------------------------------------  
 *        
 */

public class OpenClientFile extends JLinkContentAdaptor  {

	public OpenClientFile() {
	}
	
	public String getHtml() throws Exception  
	{
		try {
			String content = " ";
	
			content += ("<b>" + getParameter("textlabel") + "</b> \n");		
			// The file field is named FILE, and code reading the upload must use that name.
			content += ("<input type=\"FILE\" name=\"FILE\">\n");					
			// The submit button returns what setEvent(eventname) returns, so a false result stops
			// the submit.
			content += ("<input type=\"submit\" " +
								"value=\"" + getParameter("buttonname") + "\"  " +
								"onClick=\"return setEvent(" + "'" + getParameter("eventname") + "'" + ")\"  " +
								">\n");		

			content += ("</p>");
	
			return content;
			
		} catch (Exception e) {
			throw new Exception("ERROR " + toString() + ", getHtml(): " + e.toString());				
		}
	}

 }
