package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * <p>
 * Title: Button
 * </p>
 * <p>
 * Description: OnClick Button Control
 * </p>
 * 
 * Renders a button labelled with "buttonname" that calls "function" with the
 * form named "formname" when clicked.
 * 
 */

public class OnClickButton extends JLinkContentAdaptor {

	public String getHtml() throws Exception {
		String rtn = "";
		try {

			// function is called with document.formname, so formname must match the name of a form
			// on the page, e.g. document.form1.
			rtn += ("<input type=\"button\" value=\"" + getParameter("buttonname") + "\"  " + "onClick=" + "\"" + getParameter("function") + "(document."
					+ getParameter("formname") + ")\">\n");

			return rtn;

		} catch (Exception e) {
			throw new Exception("ERROR " + toString() + ", getHtml(): " + e.toString());
		}
	}

}
