/*
 * Wraps content in a minimal page: a head with a fixed stylesheet plus an optional one, an empty
 * init script run on load, and a two-column table whose second cell holds the content.
 * closeContainer closes that cell, the table and the document, so the two calls must be made in
 * that order around the content.
 */
package edu.ucsd.act.jlink.decorator;

import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;

import java.io.PrintWriter;

public class BlankDecorator extends JLinkDecoratorAdaptor {

	@Override
	public void openContainer(PrintWriter out)
  {
		/* open container */
		out.println("<!doctype html public \"-//ietf//dtd html 3.2//en\">\n"
				+ "<!--This_is_the_Blank_Decorator_being_used-->\n"
	 		  + "<html>\n"
			  + "<head>\n"
			  + "<title>Document Title</title>\n"
			  + "<meta name=\"Generator\" content=\"htmled32 version 2.0a\">\n"
			  + "<meta name=\"Author\" content=\"Unknown\">\n"
			  + "<!-- CSS -->\n"
			  + "<link rel=\"stylesheet\" href=\"/finlink/css/blankdecorator.css\" />\n"
			  + "");
		// The optional sheet is linked after the default one, so under normal CSS cascade its
		// rules win when specificity is equal.
		if(getProperty("STYLE_SHEET")!=null){
			out.println("<link rel=\"stylesheet\" href=\""+ getProperty("STYLE_SHEET") +"\" />");
		}
		out.println("</head>\n"
  			  + "<body onLoad=\"init();\">\n"
				  + "<script language=\"JavaScript\">\n"
				  + "<!-- Hide code from old browsers\n"
			  
				  + "function init(){"
				  + "}\n"
			  
				  + "//-->\n"
				  + "</script>\n"
				  + "<head><title>BlankDecorator</title>\n"
				  + "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\n"
				  + "<tr>\n"
				  + "<td width=\"10%\">&nbsp;</td><td>\n"
				  + "<!--***_start_content_area_***_-->\n"
				  + "\n"
				  + "");
	}

	@Override
	public void closeContainer(PrintWriter out)
  {
	  // Closes exactly the cell, row and table that openContainer left open, then the body and the
	  // html element.
	  out.println("\n"
                  + "\n"
			 	   + "<!--_***_end_content_area_***_-->\n"
				   + "</td>\n"
				   + "</tr>\n"
				   + "</table>\n"
				   +"</body>\n"
				   +"</html>\n"
			  );
	}

	public String extraMethod() {
		return "GenericDecorator Extra Method ...";
	}
}
