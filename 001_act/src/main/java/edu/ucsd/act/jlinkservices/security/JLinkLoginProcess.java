/*
 * Servlet that receives the login form's POST. init sets security level 0 and names LOGIN_INPUT as
 * the input key, which is the same session attribute the login event handlers read. setup
 * registers an onload handler that calls the page's init() script.
 */
package edu.ucsd.act.jlinkservices.security;

import edu.ucsd.act.jlink.JLinkDecoratorManager;
import edu.ucsd.act.jlink.JLinkServlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class JLinkLoginProcess  extends JLinkServlet
{

private static final long serialVersionUID = 7794327844633152505L;

public void init(ServletConfig config)
     throws ServletException {
     super.init(config);
     setSecurityLevel(0);
     setInputKey("LOGIN_INPUT");
  }

  public JLinkLoginProcess()
  {
  }

  public void setup(JLinkDecoratorManager dm){
    if(dm != null){
        // This handler runs the init() function that JLinkLogin.loadForm writes into the page.
        dm.getDecorator().addHandler("onload='init()';");

    }

  }

}
