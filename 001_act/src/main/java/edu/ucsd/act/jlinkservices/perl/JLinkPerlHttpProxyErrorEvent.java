package edu.ucsd.act.jlinkservices.perl;

import edu.ucsd.act.jlink.JLinkServletEventAdaptor;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Default error event for the PerlHttpProxy.  The default implementation provides an display of all the login input
 * parameters (inside an HTML comment) followed by a placeholder message.
 * 
 */
public class JLinkPerlHttpProxyErrorEvent extends JLinkServletEventAdaptor {

	public void execute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		response.setContentType("text/html");

		PrintWriter out = response.getWriter();
		HttpSession session = request.getSession();

		try {
			// With no LOGIN_INPUT in the session, displayInputValues throws NullPointerException,
			// and the catch prints that exception into the page instead.
			Hashtable inputValues = (Hashtable) session.getAttribute("LOGIN_INPUT");
			displayInputValues(out, inputValues);

			out.println("JLinkPerlHttpProxyErrorEvent: Default Implementation <br> ADD EVENT CODE ...");
		}
		catch (Exception e) {
			out.println("JLinkPerlHttpProxyEvent: Default Implementation <br> HANDLE EVENT EXCEPTION ...<br>" + e);
		}
		finally {
			out.flush();
			// The writer is closed even after an exception, so nothing more can be written to this
			// response.
			out.close();
		}
	}

	/*
	 * This is an example event handler method.  Remove it if not in use...
	 */
	public void displayInputValues(PrintWriter out, Hashtable inputValues) {

		out.println("<!-- ");
		for (Enumeration iter = inputValues.keys(); iter.hasMoreElements();) {
			String p = (String) iter.nextElement();
			// Only parameter names reach the page, escaped. Every value is shown as asterisks.
			out.println(escapeHtml(p) + " = ********");
		}
		out.println(" -->");
	}
}
