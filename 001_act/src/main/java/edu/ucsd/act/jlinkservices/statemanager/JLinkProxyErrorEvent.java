package edu.ucsd.act.jlinkservices.statemanager;

import edu.ucsd.act.jlink.JLinkServletEventAdaptor;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Error event called by the JLinkServlet upon receiving a request 
 *
 */
public class JLinkProxyErrorEvent extends JLinkServletEventAdaptor 
{

    /**
     * Extension to the implementation of the interface ActionEvent which is automatically  
     * called by the JLinkServlet model upon receiving a request from a user or a remote server 
     *
     * @param req HttpServletRequest of the calling User
     * @param res HttpServletResponse
     * @exception ServletException Exception thrown if there is a problem
     * @exception IOException Exception thrown if there is a problem reading the servlet request
     */
    public void execute( HttpServletRequest req, HttpServletResponse res ) throws ServletException, IOException 
    {
        res.setContentType("text/html");
        PrintWriter out = res.getWriter();
        HttpSession session = req.getSession();
        
        try 
        {
            // If LOGIN_INPUT is absent, input is null, and the resulting exception is reported by
            // the catch below.
            displayInputValues( out, (Hashtable)session.getAttribute("LOGIN_INPUT") );
            out.println( getClass().getName() + ".execute():Error Implementation <br> ADD EVENT CODE ..." );
        } //try
        catch ( Exception e ) 
        {
            out.println( getClass().getName() + ".execute(): Default Implementation <br> HANDLE EVENT EXCEPTION ...<br>" + e );
        }//catch
        finally 
        {
            // Runs on both paths, so the response is always flushed and closed.
            out.flush();
            out.close();
        }//finally
    }//execute
   
    /**
     * Writes the names inside an HTML comment, values masked
     *
     * @param out PrintWriter or reference to One
     * @param input Hashtable of name value pairs
    */ 
    public void displayInputValues( PrintWriter out , Hashtable input )
    {
        out.println( "<!-- " );
        Enumeration names = input.keys();
        while( names.hasMoreElements() ) 
        {
            String name = (String)names.nextElement();
            // Only names are written, escaped. Submitted values, which may include passwords,
            // never reach the page.
            out.println( escapeHtml( name ) + " = ********" );
        }//while
        out.println( " -->" );
    }//displayInputValues()
}//JLinkProxyErrorEvent
