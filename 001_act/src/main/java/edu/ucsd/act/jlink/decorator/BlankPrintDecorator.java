/*
 * Writes a print-oriented page frame with no navigation: a head, a script block, and one
 * full-width table cell that holds the caller's content. closeContainer then closes that cell and
 * adds a footer table with a rule and an image before ending the document. openContainer has to
 * run first so the closing tags match what it opened.
 */
package edu.ucsd.act.jlink.decorator;

import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;

import java.io.PrintWriter;

/**
 * This can be used as a simple template.
 */
public class BlankPrintDecorator extends JLinkDecoratorAdaptor
{
	/**
	 * Writes the beginning of the page.<BR>
	 * @param out writer for the response.
	 */
	@Override
	public void openContainer(PrintWriter out)
	{
		/* open container */
		out.println("<!doctype html public \"-//ietf//dtd html 3.2//en\">\n"
				+ "<!--This_is_the_Blank_Print_Decorator_being_used-->\n"
				+ "<html>\n"
				+ "<head>\n"
				+ "<title>Document Title</title>\n"
				+ "<meta name=\"Generator\" content=\"htmled32 version 2.0a\">\n"
				+ "<meta name=\"Author\" content=\"Unknown\">\n");

		// The body runs init() on load. The script block inserts the javascript value and adds an
		// empty setLoginCookie function, so page code that calls it finds a function.
		out.println("</head>\n"
				+ "<body onload='init()';>\n"
				+ "<script language=\"JavaScript\">\n"
				+ "<!-- Hide code from old browsers\n"
				+javascript
                + "// stub setLoginCookie method added\n"
                + "function setLoginCookie(){ }\n"
                + "// stub setLoginCookie method completed\n"
				+ "//\n"
				+ "//-->\n"
				+ "</script>\n"
				+ "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\n"
				+ "<tr>\n"
				+ "<td>\n"
				+ "<!--***_start_content_area_***_-->\n"
				+ "\n"
				+ "");
	}

	@Override
	public void closeContainer(PrintWriter out) {
		// The closing tags here must match the single cell, row and table that openContainer
		// opened before the footer table starts.
		out.println("</TD></TR>\n"

				+ "</TABLE>\n"

				+ "<!-- *** END CONTENT AREA *** -->\n"

				+ "<TABLE WIDTH=\"100%\" BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\">\n"
				+ "<TR><TD><IMG SRC=\"/images/spacer.gif\" WIDTH=\"100\" HEIGHT=\"1\"></TD>\n"
				+ "<TD WIDTH=\"100%\" COLSPAN=\"1\" VALIGN=\"TOP\">\n"
				+ "<TABLE CELLPADDING=\"0\" CELLSPACING=\"0\" WIDTH=\"100%\"\n"
				+ "BORDER=\"0\">\n"
				+ "<TR><TD COLSPAN=\"2\"><HR></TD></TR>\n"
				+ "<TR>\n"
				+ "<TD VALIGN=\"TOP\" ALIGN=\"CENTER\">\n"
				+ "<IMG SRC=\"/images/official3.gif\"\n"
				+ "width=\"311\" height=\"39\" ALT=\"Official Web Page of Example University\">\n"
				+ "</TD>\n"
				+ "</TR>\n"
				+ "</TABLE>\n"
				+ "</TD></TR>\n"
				+ "</TABLE>\n"
				+ "</form></tr></table>\n"
				+ "</BODY></HTML>\n");
	}

	/**
	 * Returns a fixed string and reads no state.
	 */
	public String extraMethod() {
		return "GenericDecorator Extra Method ...";
	}
}
