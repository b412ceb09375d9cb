package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

import java.io.PrintWriter;

/**
 *
 * This content element draws a custom frameset to use for the display of validation messages.<br>
 * There are 2 frames that are the output of this component:<BR>
 *
 * 1. main (upper frame that holds the current display)<BR>
 * 2. validation (bottom frame that holds the validation messages)<BR>
 *
 * The frameset is written directly to the supplied PrintWriter; getHtml() itself returns an empty string.
 *
**/

public class ValidationFrameSet extends JLinkContentAdaptor
{
	/**
	 * These fields are set only by the four-argument constructor. With the default constructor out
	 * stays null and getHtml writes nothing.
	 */
	String appname = null;
	String mainEvent = null;
    String validationEvent = null;
	PrintWriter out = null;

	public ValidationFrameSet()
	{
	}

	public ValidationFrameSet(String appname, String mainEvent, String validationEvent, PrintWriter out)
	{
		this.appname = appname;
        this.mainEvent = mainEvent;
		this.validationEvent = validationEvent;
		this.out = out;
	}
	
	public String getHtml() throws Exception
	{
		if(out != null)
		{
			out.println("<html>");
			out.println("<head>");
			out.println("</head>");
			//top is the main frame, bottom is the validation frame
			out.println("<frameset rows=\"9999,1\" frameborder=\"no\" border=\"no\" framespacing=\"0\">");
			// Both frames load appname with a jlinkevent query. The event names are inserted as
			// given.
			out.println("<frame name=\"main\" src=\"" + appname + "?jlinkevent=" + mainEvent + "\" >");
			out.println("<frame name=\"validation\" src=\"" + appname + "?jlinkevent=" + validationEvent + "\" >");
			out.println("</frameset>");
			out.println("</html>");
		}
		return "";
	}//getHtml

}//ValidationFrameSet
