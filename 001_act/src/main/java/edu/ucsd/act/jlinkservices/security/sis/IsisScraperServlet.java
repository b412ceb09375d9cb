/*
 * Browser test page for the student check: a GET with a pid parameter runs
 * DBOStudentSecurity.retrieve and writes the outcome, the object's property list and its values as
 * preformatted text. Values and exception text pass through escapeHtml before they are written.
 */
package edu.ucsd.act.jlinkservices.security.sis;

import edu.ucsd.act.business.BusinessObject;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IsisScraperServlet extends HttpServlet 
{
    private static final long serialVersionUID = 2250961716533354657L;

    @Override
    public void init(ServletConfig config) throws ServletException 
    {
        super.init(config);
    }
        
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException 
    {  
    	  
        PrintWriter out = res.getWriter();
        BusinessObject dbo = null;
        
        try {
        	out.println ("<pre>");
        	out.println ("IsisScraperServlet ... start");
        	
        	dbo = new DBOStudentSecurity();
        	
        	// A missing pid parameter is concatenated as the text "null", so retrieve then
        	// searches for that literal string.
        	dbo.setValue("security.pid", "" + req.getParameter("pid"));
        	
        	out.println ("IsisScraperServlet ... here 0");
        	
        	if (dbo.retrieve()) {
        	     out.println("STUDENT FOUND OK");
        	 } else {
        		 out.println("STUDENT NOT VALID");
        	 }

        	out.println ("IsisScraperServlet ... here 1");
        	       	
        	// Property names are written unchanged, while the values, which can echo the pid
        	// parameter, are escaped on the next line.
        	out.println (dbo.listProperties() + "\n");
        	
        	out.println (escapeHtml(dbo.listValues() + ""));
        	 
        	out.println ("IsisScraperServlet ... end");
        	out.println ("</pre>");
            
        }
        catch (Exception e) {
        	out.println(getServletInfo() + ": <br>"  + " z EXCEPTION :" + escapeHtml(String.valueOf(e)));
        	
        } finally {
        	
            // Runs after both the success path and the exception path, so the writer is flushed
            // and closed once per request.
            out.flush();
	        out.close();
        }
    }
        
    public void echoInputValues (HttpServletRequest req, PrintWriter out)
    {
        out.println ("<br>Echo Input Values:<br>");
        
        // Every value of every parameter goes on its own line, numbered from 0 within that
        // parameter.
        for (Enumeration params = req.getParameterNames(); params.hasMoreElements(); 
            ) {
            String name = (String) params.nextElement();
                
            String values[] = req.getParameterValues(name);
            for (int i=0; i<values.length; i++) {
                out.println ("<br>" + i + " " + escapeHtml(name) + ": " + escapeHtml(values[i]));
            }
        }
    }

    // request data is written into HTML, so markup characters are escaped
    private static String escapeHtml (String s)
    {
        if (s == null) {
            return null;
        }
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped a second time; for example <a href="x"> becomes &lt;a href=&quot;x&quot;&gt;.
        // Null is returned unchanged.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
