/*
 * Stands in for the campus single sign-on (the Shibboleth identity provider and the service provider page that hands
 * its attributes to JLink): the page that the SSO security types name as their ShibAuthenticator (security.xml).
 * JLinkLoginProcessDefaultEvent sends the browser here with target=<Base64 of the application URL>.
 *   GET   the sign-on form (userid, password, the target kept in a hidden field)
 *   POST  checks userid and password against standin/sso-users.txt; on a match it puts the user's attributes as a
 *         HashMap into the JLink session of the request (cookie jlinksessionidx) under SHIBATTRIBUTES, with
 *         successfulsignon = "true", and sends the browser back through /security/login?target=..., where JLink's
 *         own sign-in takes the attributes and then goes on to the target; else the form again with a message.
 * Mapped in the war's web.xml at /sso/login.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;

public class SingleSignOnPage extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
		form(req, res, null);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		HashMap<String, String> attributes = attributes(req.getParameter("userid"), req.getParameter("password"));
		if (attributes == null) {
			form(req, res, "Invalid user ID or password.");
			return;
		}
		JLinkHttpSession session = null;
		for (Cookie c : req.getCookies() == null ? new Cookie[0] : req.getCookies()) {
			if (c.getName().equals("jlinksessionidx")) {
				session = JLinkHttpSessionManager.getSession(c.getValue());
			}
		}
		if (session == null) {
			form(req, res, "No application session: open the application first.");
			return;
		}
		attributes.put("urn:mace:ucsd.edu:sso:auth:racf_cred", req.getParameter("password"));
		session.setAttribute("SHIBATTRIBUTES", attributes);
		session.setAttribute("successfulsignon", "true");
		res.sendRedirect("/security/login?target=" + URLEncoder.encode(req.getParameter("target") + "", "UTF-8"));
	}

	/** the user's attributes, null for an unknown user or a wrong password */
	private static HashMap<String, String> attributes(String userid, String password) throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				SingleSignOnPage.class.getResourceAsStream("sso-users.txt"), StandardCharsets.UTF_8))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] f = line.split("\t");
				if (!line.startsWith("#") && f.length > 1 && f[0].equals(userid) && f[1].equals(password)) {
					HashMap<String, String> attributes = new HashMap<>();
					for (int i = 2; i < f.length; i++) {
						attributes.put(f[i].substring(0, f[i].indexOf('=')), f[i].substring(f[i].indexOf('=') + 1));
					}
					return attributes;
				}
			}
		}
		return null;
	}

	private static void form(HttpServletRequest req, HttpServletResponse res, String message) throws IOException {
		String target = req.getParameter("target") == null ? "" : req.getParameter("target").replace("\"", "&quot;");
		res.setContentType("text/html");
		PrintWriter out = res.getWriter();
		out.println("<html><head><title>Campus Single Sign-On</title></head><body><h2>Campus Single Sign-On</h2>");
		if (message != null) {
			out.println("<p class=\"error\">" + message + "</p>");
		}
		out.println("<form method=\"post\" action=\"/sso/login\"><input type=\"hidden\" name=\"target\" value=\"" + target + "\">");
		out.println("User ID <input name=\"userid\"> Password <input type=\"password\" name=\"password\">");
		out.println("<input type=\"submit\" value=\"Sign On\"></form></body></html>");
	}
}
