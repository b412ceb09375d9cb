package edu.ucsd.act.demo.jlink;

import edu.ucsd.act.jlink.JLinkServletEventAdaptor;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** The page of StaffPage: who is signed in, the facilities in the wallet and the request value "note". */
public class StaffPageDefaultEvent extends JLinkServletEventAdaptor {

	@Override
	public void execute(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		res.setContentType("text/html");
		PrintWriter out = res.getWriter();
		// This relies on StaffPage letting only a signed-in session through, so SECURITY_INFO and
		// its wallet are present.
		Hashtable security = (Hashtable) req.getSession().getAttribute("SECURITY_INFO");
		JLinkSecurityWallet wallet = (JLinkSecurityWallet) security.get("security.wallet");
		out.println("<h2>Staff page</h2>");
		out.println("<p>Signed in as <b id=\"userid\">" + security.get("security.userid") + "</b></p>");
		// TreeMap sorts the facilities by name, so the printed text is stable. AccessControlIT
		// compares it as an exact string.
		out.println("<p>Facilities: <span id=\"facilities\">" + new TreeMap(wallet.getFacilities()) + "</span></p>");
		// a parameter of this or an earlier request of the JLink session (kept in session INPUT), e.g. from before the sign-in
		out.println("<p>Note: <span id=\"note\">" + get(req, req.getSession(), "note").replace("&", "&amp;").replace("<", "&lt;") + "</span></p>");
		out.println("<p><a href=\"/" + JLinkJndi.JLINK_SECURITY_WEBAPP + "/logout?url=" + req.getRequestURL() + "\">Sign out</a></p>");
		out.flush();
	}
}
