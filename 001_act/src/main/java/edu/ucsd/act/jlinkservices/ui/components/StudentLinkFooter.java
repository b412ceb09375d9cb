/*
 * Builds a fixed footer table: a thin black divider row, an official-page badge with caption, and
 * a contact mail link. The only variable part is which mail link is shown, and the
 * financialservice parameter chooses it.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * This class loads a StudentLinkFooter
 */
public class StudentLinkFooter extends JLinkContentAdaptor {

	/**
	 * Adds no state; the parent constructor does all setup.
	 */
	public StudentLinkFooter () {
		super();
	}
	
	/**
	 * Get the JLink Content as HTML. 
	 * @return String HTML string associated with this Content.
	 * @throws Exception
	 */
	public String getHtml() throws Exception {

		StringBuffer buffer = new StringBuffer();
		String emailLink = "<A HREF=\"mailto:studentlink@northfield.example\">Customer Service Representative</A>";
		// Only the exact, case-sensitive value "true" switches to the financial aid contact. An
		// absent parameter or any other value keeps the default link.
		if ( this.getParameter("financialservice") != null && this.getParameter("financialservice").equals("true") )
			emailLink = "<A HREF=\"mailto:FALink@finaid.northfield.example\">Financial Aid Customer Service Representative</A>";

		buffer.append( "<!-- begin footer -->" );
		buffer.append( "<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" );
		buffer.append( "<tr align=\"center\"> " );
		// The cell has a black background and holds a 1-pixel-high spacer image 650 wide, which
		// draws a thin horizontal rule across the footer.
		buffer.append( "<td width=\"100%\" bgcolor=\"#000000\"><img src=\"/blinkui/imageloader?URL=http://act.northfield.example/jlink/Blink/Images/space.gif\" alt=\"\" width=\"650\" height=\"1\" border=\"0\"></td>" );
		buffer.append( "</tr><tr><td align=\"center\"><table><tr>" );
		buffer.append( "<td align=\"right\" valign=\"bottom\"><IMG WIDTH=50 HEIGHT=37 SRC=\"/images/studentlink/official.gif\" alt=\"NFC\"></td>" );
		buffer.append( "<td align=\"left\"><nobr><FONT SIZE=-1>Official Web Page of Northfield College</Font></nobr></td>" );
		buffer.append( "</tr></table></td>" );
		buffer.append( "</tr><tr>" );
		buffer.append( "<td width=\"100%\" bgcolor=\"#FFFFFF\" align=\"center\">" );
		// The nobr tag keeps the chosen link text on one line.
		buffer.append( "<FONT SIZE=-1>"+"<nobr>"+emailLink+"</nobr></font>");		        
		buffer.append( "</td></tr></table>");
		buffer.append( "<!-- end footer -->" );
		return buffer.toString();
	}

}
