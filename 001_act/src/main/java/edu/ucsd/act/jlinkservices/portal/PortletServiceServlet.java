/*
 * Serves portlet XML over GET and POST by checking the session's security wallet, then returning
 * either a cached string or XML freshly built through the createXml hook. Subclasses supply the
 * content and policy by overriding createXml, cacheKey, writeNoSecurityResponse and
 * getRequiredSecurityType. The tag helpers append markup and entity-escaped text to a
 * StringBuffer. Caching is governed by one static flag shared by every instance and switched by
 * the "usecache" request parameter, while the decorator container is turned off in both setup and
 * preService.
 */
package edu.ucsd.act.jlinkservices.portal;

import edu.ucsd.act.jlink.JLinkDecoratorManager;
import edu.ucsd.act.jlink.JLinkHttpServlet;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlinkservices.cache.JLinkCache;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * JLinkHttpServlet extension that implements the portal service
 * 
 */
public class PortletServiceServlet extends JLinkHttpServlet {

	private static final long serialVersionUID = 3560253974502103066L;
	private static final String SECTOKEN = "<SECTOKEN>";
	/**
	 * Being static, a "usecache" value sent by one request stays in effect for all later requests
	 * to any instance until another request changes it.
	 */
	private static boolean useCache = true;
	
	@Override
	public void init(ServletConfig c) throws ServletException {

		super.init(c);
		setSecurityLevel(0);
	}
	

	/**
	 * Override the setup() method to turn off the decorator container.
	 */
	public void setup(JLinkDecoratorManager dm) {

		try {
			dm.setUseContainer(false);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void preService(JLinkDecoratorManager dm) {

		dm.setUseContainer(false);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res) throws java.io.IOException, javax.servlet.ServletException {

		doGet(req, res);

	}

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws java.io.IOException, javax.servlet.ServletException {
	
		PrintWriter out = null;
		String key = null;
		String str = null;

		try {

			res.setContentType("text/html");
			out = res.getWriter();
			
			// Without an authorized wallet, no cache lookup or XML building happens and only the
			// writeNoSecurityResponse text is written.
			if (checkSecurityCookie(req)) {
				
				if (req.getParameter("usecache") != null) {
					// Only the exact value "false" turns caching off; any other value, such as
					// "FALSE", turns it on, and an absent parameter leaves the flag as it was.
					if (req.getParameter("usecache").equals("false")) {
						useCache = false;
					} else {
						useCache = true;
					}
				}
			
				if (useCache) {
					key = cacheKey(req);
					// With caching off, key and str both stay null, so the else branch builds the
					// XML anew.
					str = JLinkCache.get(key);
				}
				
				if (str != null) {
					
					out.println(str);
					
				} else {
					
					StringBuffer outBuf = new StringBuffer();
					createXml(req, outBuf);
					
					// The built string is stored even when caching is off, in which case key is
					// still null.
					JLinkCache.put(key, outBuf.toString());
					out.println(outBuf.toString());
				}

			} else {
				writeNoSecurityResponse(out);
			}

		} catch (Exception e) {
			
			// Exceptions end up in the response body as preformatted text with a stack trace
			// instead of propagating to the container.
			out.println("<pre>");
			out.println("<b>Error :</b>" + e.toString());
			e.printStackTrace(out);
			out.println("</pre>");
		}
		finally {
			
			if (out != null ) {
				out.flush();
				out.close();
			}
		}
	}
	
	public boolean useCache() {
		
		return true;
	}

	public void writeNoSecurityResponse(PrintWriter out) throws Exception {
		
		out.println("<not_set_by_application />");
	}
	
	public String cacheKey(HttpServletRequest req) throws Exception {
		
		return null;
	}

	public String auditFileName() {

		return "jlink.PortletServiceServlet";
	}

	public void createXml(HttpServletRequest req, StringBuffer out) throws Exception {}

	/**
	 * Return the bare minimum of security needed to access the data
	 */
	public String getRequiredSecurityType() {

		return "Student.Transactional";
	}

	/**
	 * Perform the security check against the security wallet stored in the session. Any failure counts as not
	 * authorized.
	 */
	private boolean checkSecurityCookie(HttpServletRequest req) {

		try {
			boolean result;

			HttpSession session = req.getSession(true);
			Hashtable info = (Hashtable) session.getAttribute("SECURITY_INFO");

			// A session with no SECURITY_INFO table counts as unauthorized.
			if (info == null) { return false; }

			JLinkSecurityType sectype = JLinkHttpServlet.getSecurityType(getRequiredSecurityType());

			JLinkSecurityWallet authwallet = (JLinkSecurityWallet) info.get("security.wallet");
			// If the table holds no wallet, this call throws a NullPointerException, which the
			// catch below turns into false.
			result = authwallet.isAuthorized(sectype, session);

			return result;
		} catch (Exception e) {
			return false;
		}
	}

	private String createAttributes(Map attributes) {

		String attrib = "";

		Iterator keys = attributes.keySet().iterator();
		while (keys.hasNext()) {
			String k = (String) keys.next();
			// Values are inserted without escaping and each pair ends in a space, so a map {id=7}
			// yields id="7" followed by a space.
			attrib = attrib + k + "=\"" + attributes.get(k) + "\" ";
		}

		return attrib;
	}

	public void addOpenTag(StringBuffer out, String tag) {

		out.append("<" + tag + ">\n");
	}

	public void addOpenTag(StringBuffer out, String tag, Map attributes) {
		out.append("<" + tag + " " + createAttributes(attributes) + ">\n");
	}

	public void addClosedTag(StringBuffer out, String tag) {
		out.append("</" + tag + ">\n");
	}

	public void addElementTag(StringBuffer out, String tag, String content, Map attributes) {

		out.append("<" + tag + " " + createAttributes(attributes) + ">" + replaceXmlEnitities(content) + "</" + tag + ">\n");
	}
	
	public void addElementTag(StringBuffer out, String tag, String content) {

		out.append("<" + tag + ">" + replaceXmlEnitities(content) + "</" + tag + ">\n");
	}

	/**
	 * Replaces the characters &amp;, &lt;, &gt; and ' with their XML entity references. A null string yields an
	 * empty string.
	 */
	public static String replaceXmlEnitities(String s) {

		if (s == null) {
			return "";
		}

		// For any non-null string start is 0, so the loop below scans every character.
		int start = s.indexOf(s);
		if (start < 0) {
			return s;
		}

		StringBuffer buffer = new StringBuffer();

		for (int i = start; i < s.length(); i++) {

			char ch = s.charAt(i);

			// Each special character expands into its entity, so "a<b&c" becomes "a&lt;b&amp;c".
			if (ch == '&') {
				buffer.append("&amp;");
			}
			else if (ch == '<') {
				buffer.append("&lt;");
			}
			else if (ch == '>') {
				buffer.append("&gt;");
			}
			else if (ch == '\'') {
				buffer.append("&apos;");
			}
			else {
				buffer.append(ch);
			}
		}

		return buffer.toString();
	}
}
