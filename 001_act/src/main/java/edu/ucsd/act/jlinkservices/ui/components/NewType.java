/*
 * Writes five fixed test lines to the page writer; NewType2 calls it first. Any exception is
 * rethrown as a plain Exception whose message names this component and the cause.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlinkservices.ui.UIComponentTemplate;

import java.io.PrintWriter;

/**
 * <p>Title: NewType</p>
 * <p>Description: New type of UIComponet </p>
 *                   
 */

public class NewType extends UIComponentTemplate {

	public void writeContent(PrintWriter out) throws Exception {
		try {

			out.println("<br>NewType Test... 1");
			out.println("<br>NewType Test...");
			out.println("<br>NewType Test...");
			out.println("<br>NewType Test...");
			out.println("<br>NewType Test...");			
			return;
		} catch (Exception e) {
			throw new Exception("ERROR " + toString() + ". getContent(): " + e.toString());
		}

	}

}
