package edu.ucsd.act.jlinkservices.userprofile;

import edu.ucsd.act.jlink.JLinkDecorator;
import edu.ucsd.act.jlink.JLinkDecoratorManager;
import edu.ucsd.act.jlink.JLinkHttpServlet;
import edu.ucsd.act.jlink.decorator.BlankDecorator;
import edu.ucsd.act.jlinkservices.ui.JLinkDecoratorFactory;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/** Declaration of <code>UserProfileProcess</code>.
 * process user's security profile events
 */

public class UserProfileProcess extends JLinkHttpServlet {

	private static final long serialVersionUID = 4604960275749109555L;

	/** standard init, inits with JLinkHttpServlet. sets security level.
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		setSecurityLevel(0);
	}

	/** setup security decorator for common security environment.
	 */
	public void setup(JLinkDecoratorManager dm) {
		// Only a BlankDecorator is replaced by the sign-on decorator, so a decorator chosen
		// earlier is kept. The onload handler calls the init() function that the statement
		// templates emit.
		if( dm != null && dm.getDecorator() instanceof BlankDecorator) {
			JLinkDecorator jd = JLinkDecoratorFactory.create("signon_app_decorator");
			dm.addDecorator(jd);
			dm.useDecorator(jd);
			dm.getDecorator().addHandler("onload='init()';");
		}
	}
}
