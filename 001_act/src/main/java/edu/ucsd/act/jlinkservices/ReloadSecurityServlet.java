/*
 * Servlet that reloads security settings when the request carries a reload_key matching the key
 * taken from JLinkSSOUtil. It can first point JLinkJndi at a different config file, then calls
 * reloadSecurityInfo(), writing an XML-like report to the response.
 */
package edu.ucsd.act.jlinkservices;

import edu.ucsd.act.jlink.JLinkDecoratorManager;
import edu.ucsd.act.jlink.JLinkHttpServlet;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlinkservices.authservice.JLinkSSOUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReloadSecurityServlet extends JLinkHttpServlet {

	private static final long serialVersionUID = 3561724915028126011L;
	/**
	 * Read once when the servlet instance is created; the +"" turns the key into a String for
	 * comparison with the request parameter.
	 */
	String RELOAD_KEY = JLinkSSOUtil.getSecurityKey()+"";

    public void init(ServletConfig config) throws ServletException {
       super.init(config);
       setSecurityLevel(0);
    }
    public void setup(JLinkDecoratorManager dm) {
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        // POST and GET are handled the same way, so the parameters may come from either.
        doGet(req, res);
    }


    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {

        PrintWriter out = res.getWriter();
        try {

           out.println("<ReloadSecurity>");
           out.println("<server>"+JLinkJndi.getMachineName()+"</server>");
           // Without a matching key, only the server element and the closing tag are written and
           // nothing is reloaded.
           if ( req.getParameter("reload_key") != null && req.getParameter("reload_key").equals(RELOAD_KEY)) {
              if ( req.getParameter("securityxml") != null ) {
                 // The file path is set before reloadSecurityInfo() is called below; with no
                 // securityxml parameter no path is set and the report says "default".
                 JLinkJndi.setSecurityConfigFile(req.getParameter("securityxml"));
                 out.println("<reloaded file=\""+req.getParameter("securityxml")+"\" >");
              } else {
                 out.println("<reloaded file=\"default\" >");
              }
              reloadSecurityInfo();
              out.println("<result action=\"OK\" >");
           }
           out.println("</ReloadSecurity>");

        } catch (Exception e) {
           // Any exception, including one from reloadSecurityInfo(), goes into the response body
           // instead of propagating; the finally block still flushes and closes the writer.
           out.println("<ReloadSecurityException>" + e + "</ReloadSecurityException>");
        } finally {
            out.flush();
            out.close();

        }
    }

}
