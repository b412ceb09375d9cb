package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * <p>
 * Title: ImportFile
 * </p>
 * <p>
 * Description: Renders a label followed by a file upload form with a submit
 * button, placed by default on a new line.
 * </p>
 * 
 * 		<ui:importfile name="importfile" />
 * 
 */

public class ImportFile extends JLinkContentAdaptor {

	/**
	 * Renders a bold label, then a multipart form holding one file field and a submit button.
	 */
	public String getHtml() throws Exception {
		try {
			String content = "";

			content += ("<B>" + getParameter("textlabel") + "</B><br>\n");
			content += ("<form method=\"post\" "+
					 		  	" name=\""+ getParameter("formname") +"\" "+
					 		  	"enctype=\"multipart/form-data\">");
			
			// The file field is always named importfile, whatever the tag's name is, so the code
			// reading the upload must use that name.
			content += ("<input type=\"file\" name=\"importfile\">");
			
			content += ("<p>");
			// The button returns what setEvent returns for eventname, so a false result stops the
			// form from submitting.
			content += ("<input type=\"submit\" value=\"" + getParameter("buttonname") + "\"  "+
								"onClick=\"return setEvent(" + "'" + getParameter("eventname") + "'" + ")\"  " +
								">\n"
								);

			content += ("</form>");
		

			return content;

		} catch (Exception e) {
			throw new Exception("ERROR " + toString() + ", getHtml(): " + e.toString());
		}
	}

}
