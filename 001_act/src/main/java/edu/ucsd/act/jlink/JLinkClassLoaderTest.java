/*
 * Writes this object's toString and " new ... 0" to the servlet response, printing any exception's
 * text to the same writer.
 */
package edu.ucsd.act.jlink;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JLinkClassLoaderTest {

	public void execute(HttpServletRequest req, HttpServletResponse res) throws ServletException ,IOException {
		PrintWriter out = res.getWriter() ;
		try {
			out.println(""+this.toString()+" new ... 0") ;
			out.flush() ;
	    } catch (Exception e) { 
		  out.println(""+e) ;
		  out.flush() ; 
		}
	}	

	public void testMethod() { }

}
