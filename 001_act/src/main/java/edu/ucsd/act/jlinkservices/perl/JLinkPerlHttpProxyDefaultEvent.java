package edu.ucsd.act.jlinkservices.perl;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkServletEventAdaptor;

import java.io.IOException;
import java.net.URI;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is an, evolved default implementation of the <code>JLinkServletEventAdaptor</code> class.  It performs a
 * redirect to the URL given in the "perl.url" or "perl_url" request parameter, when that URL is relative, on this server
 * or on a host of the campus domain ("security.domain", else .campus.example) across which its cookies are set.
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

			URI target = new URI(redirectTo);
			// Local means relative: no scheme and no authority. "/x?y=1" is local, but
			// "//other.host/x" has an authority and is not.
			boolean local = target.getScheme() == null && target.getRawAuthority() == null;
			// A security.domain value without a leading dot is given one in the suffix test below.
			String domain = System.getProperty("security.domain") != null ? System.getProperty("security.domain") : ".campus.example";
			boolean sameHost = target.getHost() != null && (target.getHost().equalsIgnoreCase(request.getServerName())
					|| ("." + target.getHost()).toLowerCase().endsWith((domain.startsWith(".") ? "" : ".") + domain.toLowerCase()));
			if (!local && !sameHost) {
				throw new ServletException("Redirect target not permitted: '" + redirectTo + "'");
			}

			JLinkAudit.audit("jlink.JLinkPerlHttpProxyDefaultEvent", "JLinkPerlHttpProxyDefaultEvent STUB EVENT REACHED!");
			JLinkAudit.audit("jlink.JLinkPerlHttpProxyDefaultEvent", "JLinkPerlHttpProxyDefaultEvent REDIRECTING to '" + redirectTo + "';");
			response.sendRedirect(redirectTo);

		}
		catch (Exception e) {

			JLinkAudit.audit("jlink.JLinkPerlHttpProxyDefaultEvent", e);
			// A malformed URI and a rejected target both end here, are audited, and no redirect is
			// sent.
			throw new ServletException("JLinkPerlHttpProxy.execute() EXCEPTION:" + e);
		}
	}
}
