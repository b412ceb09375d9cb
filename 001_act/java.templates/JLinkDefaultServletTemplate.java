import edu.ucsd.act.jlink.JLinkHttpServlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * JLinkDefaultServletTemplate: servlet made by the JLink Event Wizard.<p>
 *
 * A request with ?jlinkevent=Name runs JLinkDefaultServletTemplateNameEvent; without it
 * JLinkDefaultServletTemplateDefaultEvent runs, and JLinkDefaultServletTemplateErrorEvent on an error.
 * This implements a default security level of "0".
 */
public class JLinkDefaultServletTemplate extends JLinkHttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Set this to have a default security level of 0.
	 */
	public void init(ServletConfig c) throws ServletException {

		// super.init has to run first so that the servlet config is stored before the security
		// level is set.
		super.init(c);
		// Level 0 is the default named above.
		setSecurityLevel(0);
	}
}
