package edu.ucsd.act.jlinkservices.perl;

import edu.ucsd.act.jlink.JLinkHttpServlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * This JLinkServlet extension provides a HTTP/Proxy servlet for Perl requests.<p>
 * 
 *  This implements a default security level of "0".
 * 
 */
public class JLinkPerlHttpProxy extends JLinkHttpServlet {
	
	private static final long serialVersionUID = -2092556596473968533L;
	
	/**
	 * Set this to have a default security level of 0.
	 */
	public void init(ServletConfig c) throws ServletException {
	
		super.init(c);
		// This runs after super.init(c), so level 0 is set last whatever that init sets.
		setSecurityLevel(0);
	}
}
