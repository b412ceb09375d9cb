/*
 * Extends NewType's output: the parent's five test lines come first, then five of its own. A
 * failure in the parent is rewrapped here, so its message arrives wrapped twice.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import java.io.PrintWriter;

/**
 * <p>Title: NewType2</p>
 * <p>Description: New type of UIComponet </p>
 *                   
 */

public class NewType2 extends NewType {

	public void writeContent(PrintWriter out) throws Exception {
		try {
			super.writeContent(out);
			
			out.println("<br>NewType2 Test...");
			out.println("<br>NewType2 Test...");
			out.println("<br>NewType2 Test...");
			out.println("<br>NewType2 Test...");
			out.println("<br>NewType2 Test...");
			return;
		} catch (Exception e) {
			throw new Exception("ERROR " + toString() + ". getContent(): " + e.toString());
		}

	}

}
