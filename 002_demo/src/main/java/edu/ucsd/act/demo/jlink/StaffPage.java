package edu.ucsd.act.demo.jlink;

import edu.ucsd.act.jlink.JLinkHttpServlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * A JLink application page with a security level: JLinkHttpServlet lets a session through only when its wallet
 * holds the security type Staff.Transactional (security.xml); any other request goes to /security/login.
 */
public class StaffPage extends JLinkHttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		// super.init runs first. Level and type are set here, before any request arrives.
		super.init(config);
		setSecurityLevel(TRANSACTIONAL);
		setSecurityType("Staff.Transactional");
	}
}
