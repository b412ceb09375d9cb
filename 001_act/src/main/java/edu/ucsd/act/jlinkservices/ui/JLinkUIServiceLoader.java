/*
 * Servlet entry point that renders one UI screen per request. GET and POST both go to doPost,
 * which binds the current thread to an application context name and works out the scheme-and-host
 * prefix of the request URL. It then copies every request parameter into a table, asks
 * JLinkUIFactory for the screen named by servname, hands that screen the prefix and the response
 * writer, and calls getHtml on it. Once the binding has succeeded, the finally block removes it
 * and flushes and closes the writer, including on the early return for a missing servname.
 */
package edu.ucsd.act.jlinkservices.ui;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * JLinkUIServiceLoader, 
 * 
 * This Root servlet allow component screens to be loaded.
 * 
 */

public class JLinkUIServiceLoader extends HttpServlet{
    
    private static final long serialVersionUID = -5196654510231707146L;
    /**
     * Cached scheme-and-host prefix. It is computed from the first request this servlet instance
     * serves and reused for every later request, whatever host that request used.
     */
    private String HTTP_URL_PREFIX = null;
    
    public JLinkUIServiceLoader() {
        super();
    }
    
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }
    
    
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException {
        doPost(req, res);
    }
    
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException {
        
        res.setContentType("text/html");
        PrintWriter out = res.getWriter();
    
        String servname = "default";
        try {
            // The context path begins with a slash, so "/blinkui" becomes "blinkui". An empty path
            // falls back to the app-context init parameter. A failure here throws before the try,
            // so the finally block below does not run.
            JLinkJndi.addCurrentThreadBinding(req.getContextPath().length() > 0 ? req.getContextPath().substring(1) : getServletContext().getInitParameter("app-context"));
        }
        catch(Exception exx) {
            throw new ServletException("Can not perform thread binding: " + exx);
        }
        try {
            
            //calculate the http prefix (scheme and host) once
            if (HTTP_URL_PREFIX == null) {
                HTTP_URL_PREFIX = "";
                String url = req.getRequestURL().toString();
                int fs = 0;
                for (int i=0; i < url.length(); i++) {
                    char c = url.charAt(i);
                    if (c == '/') {
                        fs++;
                    }
                    if (fs > 2) break;
                    HTTP_URL_PREFIX += c;
                }
                
                
            }
            
            //get the screen to be opened
            servname = req.getParameter("servname");
            // Returns before the screen lookup; the finally block still removes the binding and
            // closes the writer.
            if (servname == null) {
                out.println("ERROR - SERVICE NAME NOT PROVIDED");
                return;
            }
            
            // Only one value per parameter name is kept, because getParameter returns a single
            // value even for a multi-valued name.
            Hashtable data = new Hashtable();
            Enumeration enumx = null;
            enumx = req.getParameterNames();
            while(enumx.hasMoreElements()) {
                String namex = (String)enumx.nextElement();
                data.put(namex,req.getParameter(namex));
            }
            
            JLinkContent scrn = JLinkUIFactory.create(servname,data);
            scrn.setParameter("httpprefix",HTTP_URL_PREFIX);
            // The screen receives the response writer as the outstream parameter; this servlet
            // does not write the string that getHtml returns below.
            scrn.setParameter("outstream",out);
            
            scrn.getHtml();
            
            
        }
        catch (Exception e) {
            
            // servname is still "default" if the failure happened before the parameter was read.
            // Both the name and the exception text are HTML-escaped before going into the page.
            out.println(escapeHtml(servname) + " NOT AVAILABLE " + escapeHtml(String.valueOf(e)));
            e.printStackTrace();
            
        }
        finally {
            //wrap it
            JLinkJndi.removeCurrentThreadBinding();
            if (out != null) {
                out.flush();
                out.close();
            }
        }
        
        
    }
    
    /**
     * Replaces the five HTML-special characters with entities, so "a<b&c" becomes "a&lt;b&amp;c".
     * A null input stays null, and concatenation then prints "null".
     */
    private static String escapeHtml(String s) {
        if (s == null) return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    
}
