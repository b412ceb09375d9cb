package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * <p>Title: OpenFile</p>
 * <p>Description: Renders a file selection box and a submit button when a "buttonname" is given,
 *  otherwise a text box followed by a 'Browse' button. </p>
 *                   
 */

public class OpenFile extends JLinkContentAdaptor  {

	public OpenFile() {
	}
	
	public String getHtml() throws Exception  
	{
		try {
			String content = " ";
			
			//If buttonname is defined...
			if ( getParameter("buttonname").length() > 0 ) {
				content += ("<input type=\"file\" name=\"filename\" value=\"filename\">\n");					
				content += ("<p>\n");
				content += ("<input type=\"submit\" value=\"" + getParameter("buttonname") + "\"  " +
									"onClick=\"return setEvent(" + "'" + getParameter("eventname") + "'" + ")\"  " +
									">\n");				
			}
	
			//otherwise...
			else {
				content += ("<input type=\"text\" name=\"filename\" value=\"\">\n"+
							"<input value=\"Browse\" type=\"button\" onClick=\"window.open(\'"+
							getParameter("dirname")+"','name');\"><p>\n");

			}
			
			content += ("</p>");
	
			return content;
			
		} catch (Exception e) {
			throw new Exception("ERROR " + toString() + ", getHtml(): " + e.toString());				
		}
	}

 }
