/*
 * Emits a form submit button named by controlname and labelled with textdata. When eventname is
 * given, a hidden jlinkevent field carrying it comes first.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class SubmitButton extends JLinkContentAdaptor {
    public String getHtml() throws Exception {
        String htmlStr = "";
        String setOnClick = this.getParameter("onclick");

		if (getParameter("eventname") != null) {
			htmlStr += "<input type=\"hidden\" name=\"jlinkevent\" "
					+ "value=\"" + getParameter("eventname") + "\">\n";
		}

		// Only the exact value "true" adds an onclick that returns true; null or any other value
		// omits the handler.
		if ((setOnClick != null) && (setOnClick.equals("true"))) {
            htmlStr += "<input type=\"submit\" name=\"" + getParameter("controlname") + "\" value=\"" +
                       getParameter("textdata") + "\" onclick=\"return true;\">\n";
        } else {
            htmlStr += "<input type=\"submit\" name=\"" + getParameter("controlname") + "\" value=\"" +
                       getParameter("textdata") + "\" >\n";
        }

        return htmlStr;
    }
}
