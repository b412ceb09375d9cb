package edu.ucsd.act.jlinkservices.perl;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkServletEventAdaptor;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is an, evolved default implementation of the <code>JLinkServletEventAdaptor</code> class.  It performs a
 * redirect to the URL given in the "perl.url" or "perl_url" request parameter.
 * 
 */
 public class JLinkPerlHttpProxyDefaultEvent extends JLinkServletEventAdaptor {

	public void execute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		response.setContentType("text/html");

		try {

			String redirectTo = "";

			// Simple parameter naming convention...
			if (request.getParameter("perl.url") != null) {
				redirectTo = request.getParameter("perl.url");
			}
			else if (request.getParameter("perl_url") != null) {
				redirectTo = request.getParameter("perl_url");
			}

			JLinkAudit.audit("jlink.JLinkPerlHttpProxyDefaultEvent", "JLinkPerlHttpProxyDefaultEvent STUB EVENT REACHED!");
			JLinkAudit.audit("jlink.JLinkPerlHttpProxyDefaultEvent", "JLinkPerlHttpProxyDefaultEvent REDIRECTING to '" + redirectTo + "';");
			response.sendRedirect(redirectTo);

		}
		catch (Exception e) {

			JLinkAudit.audit("jlink.JLinkPerlHttpProxyDefaultEvent", e);
			throw new ServletException("JLinkPerlHttpProxy.execute() EXCEPTION:" + e);
		}
	}
}
