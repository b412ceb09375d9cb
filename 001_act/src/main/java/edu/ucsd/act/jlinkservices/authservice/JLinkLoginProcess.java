package edu.ucsd.act.jlinkservices.authservice;

import edu.ucsd.act.jlink.JLinkDecoratorManager;
import edu.ucsd.act.jlink.JLinkHttpServlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * <p>JLinkLoginProcess is the sign-in servlet of the security webapp
 * (/security/login).</p>
 *
 * <p>Its events (JLinkLoginProcess + jlinkevent + Event) show the login
 * form of the security type, authenticate the user, log out and show
 * the referred user policy. The login form values are kept in the
 * session under LOGIN_INPUT.</p>
 */
public class JLinkLoginProcess extends JLinkHttpServlet
{

    private static final long serialVersionUID = 5204718366139201786L;

    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);

        // Security level 0, since this servlet is where users sign in.
        setSecurityLevel(0);

        // The password events read the login form values from this session key, LOGIN_INPUT.
        setInputKey("LOGIN_INPUT");
    }

    /**
     * The login forms call init() once the page is loaded.
     *
     * @param dm JLinkDecoratorManager - the manager or collection of decorators
     */
    public void setup(JLinkDecoratorManager dm)
    {
        if (dm != null)
        {
            // The onload handler is added only when a decorator manager is given.
            dm.getDecorator().addHandler("onload='init()';");
        }
    }

}
