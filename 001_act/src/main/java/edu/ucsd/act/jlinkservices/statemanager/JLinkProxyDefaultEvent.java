package edu.ucsd.act.jlinkservices.statemanager;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkServletEventAdaptor;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class JLinkProxyDefaultEvent extends JLinkServletEventAdaptor {

    String class_name = "";
    
    /**
     * Extension to the implementation of the interface ActionEvent which is automatically called by the 
     * JLinkServlet model upon receiving a request from a user or a remote server 
     *<p>Uses the state manager with defaults based on the REQUEST's input <B><I>type</I></B>.</p>
     *
     * @param req HttpServletRequest of the calling User
     * @param res HttpServletResponse 
     * @exception ServletException Throws Exception
     * @exception IOException Throws Exception
    */
    public void execute(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException 
    {
        res.setContentType("text/html"); 
        HttpSession session = req.getSession();
        String product_type = "generic";
        
        class_name = getClass().getName();

        try 
        {
            JLinkAudit.audit("jlink.JLinkProxyDefaultEvent", class_name + "Default Event Reached" );

            // A non-empty "type" parameter takes precedence over the session's JLINK_PRODUCT_TYPE.
            // With neither, the type is "generic".
            if( req.getParameter( "type" ) != null && req.getParameter( "type" ).length() > 0 ) 
            {
                product_type = req.getParameter( "type" );
            }
            else if( session.getAttribute( "JLINK_PRODUCT_TYPE" ) != null && ((String)session.getAttribute( "JLINK_PRODUCT_TYPE" )).length() > 0 ) 
            {
                product_type = (String)session.getAttribute( "JLINK_PRODUCT_TYPE" );    
            }//else if
            
            JLinkAudit.audit("jlink.JLinkProxyDefaultEvent", class_name + ".execute() got product_type = " + product_type );
            
            // Only the exact, case-sensitive value "student" selects the student manager. Every
            // other value uses "SID".
            if( product_type.equals( "student" ))
            {
                JLinkAudit.audit("jlink.JLinkProxyDefaultEvent", class_name + "got student" );
                JLinkStateManager.manage( JLinkPSMStudent.COOKIE_NAME , req , res );
            }// if
            else 
            {
                JLinkAudit.audit("jlink.JLinkProxyDefaultEvent", class_name + "defaulting to generic" );
                JLinkStateManager.manage( "SID" , req , res );
            }// else
            
            // Only URLs accepted by isLocalUrl are followed. After the redirect, login and logout
            // still run.
            if( req.getParameter( "url" ) != null && isLocalUrl( req, req.getParameter( "url" ) ) )
            {
                res.sendRedirect( req.getParameter( "url" ));
            }//if 

            login( req, res );
            
            logout( req, res );
            
        } //try
        catch( Exception e ) 
        {
            JLinkAudit.audit("jlink.JLinkProxyDefaultEvent", e );
        }//catch
    }//execute 
    
    /**
     * Login hook; only logs that it was reached 
     * 
     * @param req HttpServletRequest or reference to one or what have you... 
     * @param res HttpServletResponse or references to one or what have you... 
     * @exception ServletException Throws Exception
     * @exception IOException Throws Exception
    */
    public void login(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException 
    {
        JLinkAudit.audit("jlink.JLinkProxyDefaultEvent", class_name + " Running Login Method ..." );    
    }//login
    
    /**
     * Logout hook; only logs that it was reached 
     * 
     * @param req HttpServletRequest or reference to one or what have you... 
     * @param res HttpServletResponse or references to one or what have you... 
     * @exception ServletException Throws Exception 
     * @exception IOException Throws Exception 
    */
    
    public void logout(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException 
    {
        JLinkAudit.audit("jlink.JLinkProxyDefaultEvent", class_name + " Running Logout Method ..." );    
    }//logout
    
    /**
     * Accepts relative paths, or http(s) URLs on the host that received the request or on a host of the
     * campus domain ("security.domain", else .campus.example) across which the state cookies are set
    */
    private boolean isLocalUrl( HttpServletRequest req, String url ) 
    {
        try 
        {
            URI uri = new URI( url );
            if( uri.getHost() == null ) 
            {
                // A relative path such as "/a/b" is accepted. A URI with a scheme but no host,
                // such as "mailto:x", is rejected, as is anything starting with "//".
                return uri.getScheme() == null && !url.startsWith( "//" );
            }//if
            String scheme = uri.getScheme();
            String domain = System.getProperty( "security.domain" ) != null ? System.getProperty( "security.domain" ) : ".campus.example";
            return scheme != null && ( scheme.equalsIgnoreCase( "http" ) || scheme.equalsIgnoreCase( "https" ) ) 
                && ( uri.getHost().equalsIgnoreCase( req.getServerName() )
                || ( "." + uri.getHost() ).toLowerCase().endsWith( ( domain.startsWith( "." ) ? "" : "." ) + domain.toLowerCase() ) );
        } //try
        catch( URISyntaxException e ) 
        {
            // A URL that cannot be parsed is never followed.
            return false;
        }//catch
    }//isLocalUrl
    
}//JLinkProxyDefaultEvent
