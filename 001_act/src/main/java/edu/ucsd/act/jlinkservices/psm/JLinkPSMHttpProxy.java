package edu.ucsd.act.jlinkservices.psm;

import edu.ucsd.act.jlink.JLinkHttpServlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * HTTP/Proxy servlet for PSM requests.
 * 
 */
public class JLinkPSMHttpProxy extends JLinkHttpServlet {

	private static final long serialVersionUID = 4066723491710479746L;

	/**
	 * Set this to have a default security level of 0.
	 */
	public void init(ServletConfig c) throws ServletException {

		super.init(c);
		// This runs after super.init(c), so level 0 is the value set last.
		setSecurityLevel(0);
	}
}
