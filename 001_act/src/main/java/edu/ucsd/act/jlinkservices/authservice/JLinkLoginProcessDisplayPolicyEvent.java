/*
 * Writes the policy screen: it builds the "refuser_display_policy" content, gives it the response
 * writer, and asks for its HTML. Any error prints a stack trace into the page, and the writer is
 * always flushed and closed.
 */
package edu.ucsd.act.jlinkservices.authservice;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkServletEventAdaptor;
import edu.ucsd.act.jlinkservices.ui.JLinkUIFactory;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * This event is to display the policy
 */

public class JLinkLoginProcessDisplayPolicyEvent extends JLinkServletEventAdaptor {

    @Override
    public void execute(HttpServletRequest req, HttpServletResponse res)
           throws ServletException, IOException {

        res.setContentType("text/html");
    
        PrintWriter out = res.getWriter();
        try {
           JLinkContent scrn = JLinkUIFactory.create("refuser_display_policy");
           scrn.setParameter("outstream",out);
           // The returned string is not printed here, so the page relies on the content writing to
           // the outstream parameter.
           scrn.getHtml();
        } catch (Exception ae) {
            if (out == null) out = res.getWriter();
            out.println("JLinkLoginProcessAuthPayerCreatePasswordEvent:");
            ae.printStackTrace(out);
        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }
}
