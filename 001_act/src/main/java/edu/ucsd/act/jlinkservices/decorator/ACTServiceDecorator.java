package edu.ucsd.act.jlinkservices.decorator;

import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;

import java.io.PrintWriter;

/**
 * Marks the start and end of service output with HTML comments; the extra "\n" leaves a blank line
 * after each marker.
 */
public class ACTServiceDecorator extends JLinkDecoratorAdaptor {
	//implements only the methods that you need

	//USED TO OPEN YOUR HTML CONTAINING ELEMENTS - HEADER, BODY
	//out is the printwriter for output
	public void openContainer(PrintWriter out) {
		out.println("<!-- *** START ACT SERVICE COMPONENT *** -->\n");
	}

	//USED TO CLOSE YOUR HTML CONTAINING ELEMENTS - FOOTER, END BODY
	//out is the printwriter for output
	public void closeContainer(PrintWriter out) {
		out.println("<!-- *** END ACT SERVICE COMPONENT *** -->\n");
	}
	
	//Service methods used by your service
	public String extraMethod() {
		return "GenericDecorator Extra Method ...";
	}
	
}
