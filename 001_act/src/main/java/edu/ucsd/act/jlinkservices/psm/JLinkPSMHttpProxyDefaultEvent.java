package edu.ucsd.act.jlinkservices.psm;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkServletEventAdaptor;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is an, evolved default implementation of the <code>JLinkServletEventAdaptor</code> class.  It performs a
 * redirect to the URL given in the "jlink.url" or "jlink_url" request parameter, when it stays on the requested host
 * or on a host of the campus domain ("security.domain", else .campus.example) across which its cookies are set.
 * 
 */
public class JLinkPSMHttpProxyDefaultEvent extends JLinkServletEventAdaptor {

	public void execute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		response.setContentType("text/html");
		try {
			String redirectTo = "";

			// Simple parameter naming convention...
			if (request.getParameter("jlink.url") != null) {
				redirectTo = request.getParameter("jlink.url");
			}
			else if (request.getParameter("jlink_url") != null) {
				redirectTo = request.getParameter("jlink_url");
			}
			// A refused target is not an error here. The redirect falls back to the context root
			// instead.
			if (!isLocalTarget(redirectTo, request)) {
				redirectTo = request.getContextPath() + "/";
			}

			JLinkAudit.audit("jlink.JLinkPSMHttpProxyDefaultEvent", "REFERENCE TO OBE JLinkPSMHttpProxyDefaultEvent ~ STUB EVENT REACHED");
			JLinkAudit.audit("jlink.JLinkPSMHttpProxyDefaultEvent", "REFERENCE TO OBE JLinkPSMHttpProxyDefaultEvent ~ REDIRECTING to '" + redirectTo + "';");
			response.sendRedirect(redirectTo);
		}
		catch (Exception e) {

			JLinkAudit.audit("jlink.JLinkPSMHttpProxyDefaultEvent", e);
			throw new ServletException("JLinkPSMHttpProxy.execute() EXCEPTION:" + e);
		}
	}

	private static boolean isLocalTarget(String url, HttpServletRequest request) {
		try {
			URI target = new URI(url);
			String scheme = target.getScheme();
			// Opaque URIs such as mailto:x, and any scheme other than http or https, are refused
			// before any host is examined.
			if (target.isOpaque() || (scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))) {
				return false;
			}
			String domain = System.getProperty("security.domain") != null ? System.getProperty("security.domain") : ".campus.example";
			return target.getHost() == null ? target.getRawAuthority() == null : target.getHost().equalsIgnoreCase(request.getServerName())
					|| ("." + target.getHost()).toLowerCase().endsWith((domain.startsWith(".") ? "" : ".") + domain.toLowerCase());
		}
		catch (URISyntaxException e) {
			// An unparseable URL counts as not local, so it also falls back to the context root.
			return false;
		}
	}
}
