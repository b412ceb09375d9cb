/*
 * Renders a placeholder HTML page for a failed login. It first writes the session's LOGIN_INPUT
 * table as an HTML comment, then a fixed message. Any exception is shown in the page instead, and
 * the writer is flushed and closed in every case.
 */
package edu.ucsd.act.jlinkservices.authservice;

import edu.ucsd.act.jlink.JLinkServletEventAdaptor;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;


public class JLinkLoginProcessErrorEvent extends JLinkServletEventAdaptor
{


	public void execute(HttpServletRequest req, HttpServletResponse res)throws ServletException, IOException
	{
		
		res.setContentType("text/html");
		PrintWriter out   = res.getWriter();
		HttpSession session =req.getSession();
		
		try{
			displayInputValues(out, (Hashtable)session.getAttribute("LOGIN_INPUT") );
			
			out.println("JLinkLoginProcessErrorEvent: Default Implementation <br> ADD EVENT CODE ...");
			
		}catch(Exception e){
			out.println("JLinkLoginProcessErrorEvent: Default Implementation <br> HANDLE EVENT EXCEPTION ..."+"<br>"+e);
		}finally{
			out.flush();
			out.close();
			
		} 	   

	}


	public void displayInputValues(PrintWriter out, Hashtable input)
	{
		out.println("<!-- ");
		Enumeration names=input.keys();
                while (names.hasMoreElements()){
                        String name=(String)names.nextElement();
                        // Only key names are written, each with a fixed marker in place of its
                        // value. A missing LOGIN_INPUT table makes keys() throw, and execute then
                        // reports that exception in the page.
                        out.println(escapeHtml(name)+" = [not shown]" );
                }
		out.println(" -->" );
	}
	

}
