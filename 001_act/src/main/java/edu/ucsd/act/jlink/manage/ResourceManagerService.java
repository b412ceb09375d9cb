/*
 * Servlet exposing the resource manager over GET: a request whose key parameter matches the stored
 * key can switch management on or off, clear the tracked resources, cancel one resource by id, or
 * get the XML listing. Every reply starts with an XML declaration, and requests without a matching
 * key get only that.
 */
package edu.ucsd.act.jlink.manage;

import edu.ucsd.act.jlinkservices.authservice.JLinkSSOUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResourceManagerService extends HttpServlet {
	private static final long serialVersionUID = -6219413290326049726L;
	String RELOAD_KEY = ""+JLinkSSOUtil.getSecurityKey();

	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException {


		PrintWriter out = response.getWriter();
		try {
			out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
			// With manage present, MON wins over MOFF, which wins over clear; if none of them is
			// given, the request falls through to the cancel-and-list step.
			if (null != request.getParameter("key") && (request.getParameter("key").equals(RELOAD_KEY))) {
				if (null != request.getParameter("manage")) {
					if (null != request.getParameter("MON")) {
						ResourceManager.setManageResources(true);
						out.println("<Action>Manager Set to On</Action>");
						return;
					}
					if (null != request.getParameter("MOFF")) {
						ResourceManager.setManageResources(false);
						out.println("<Action>Manager Set to Off</Action>");
						return;
					}
					if (null != request.getParameter("clear")) {
						ResourceManager.clearResources();
						out.println("<Action>Manager Cleared</Action>");
						return;
					}
					
				}
				if (null != request.getParameter("id"))
					ResourceManager.cancelResource(request.getParameter("id"));
				out.println(ResourceManager.getResourceXml());
				return;
			}

		} catch (Exception e) {
			// A non-numeric id (NumberFormatException) or a failing cancel ends up here as an
			// error element.
			out.println("<ResourceManagerServiceException>"+e+"</ResourceManagerServiceException>");
		} finally {
			if (null != out) {
				out.flush();
				out.close();
			}
		}
	}
}
