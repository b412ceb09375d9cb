/*
 * Servlet that renders the UI document named by the "doc" request parameter through
 * JLinkUIFactory, answering property lookups from its own table. It follows the same request flow
 * as JLinkUILoader but installs a StudentDecorator and always treats doc as a dotted document
 * name, never as a UIShapes source. Failures are written to the page as escaped text.
 */
package edu.ucsd.act.jlinkservices.ui;

import edu.ucsd.act.jlink.JLinkDecorator;
import edu.ucsd.act.jlink.JLinkDecoratorManager;
import edu.ucsd.act.jlink.JLinkHttpServlet;
import edu.ucsd.act.jlink.JLinkUIManager;
import edu.ucsd.act.jlinkservices.decorator.StudentDecorator;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JLinkUILoaderStudent extends JLinkHttpServlet implements
		JLinkUIManager {

	private static final long serialVersionUID = -3357188304308498742L;

	/**
	 * Source of getproperty. lookups; setProperties swaps in the given table itself.
	 */
	private Hashtable properties = new Hashtable();

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		setSecurityLevel(0);
	}

	public void setup(JLinkDecoratorManager dm) {
		super.setup(dm);
		if (dm != null) {
			// A fresh decorator is created and made current each time setup receives a manager.
			JLinkDecorator jd = new StudentDecorator();
			dm.addDecorator(jd);
			dm.useDecorator(jd);
		}
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		doPost(req, res);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {

		res.setContentType("text/html");
		PrintWriter out = res.getWriter();

		try {
			if (req.getParameter("doc") == null) {
				out.println("No Document Specified ...");
			} else {
				// The cast only selects the JLinkUIManager overload of display.
				JLinkUIFactory.display(out, req.getParameter("doc"),
						(JLinkUIManager) this);
			}

		} catch (Exception e) {
			out.println(escapeHtml(e.toString()));
		} finally {
			out.flush();
			out.close();
		}

	}

	public String getProperty(String name) {
		return (String) properties.get(name);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public void setProperties(Hashtable prop) {
		properties = prop;
	}

	/**
	 * Returns an empty string for every name, so getobject. properties receive "".
	 */
	public Object getProperty(String name, boolean isobject) {
		return "";
	}

	/**
	 * Entity-escapes &, <, >, double and single quotes, so "a&b" becomes "a&amp;b"; null stays
	 * null.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
