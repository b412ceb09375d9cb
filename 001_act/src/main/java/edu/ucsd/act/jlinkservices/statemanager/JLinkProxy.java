package edu.ucsd.act.jlinkservices.statemanager;

import edu.ucsd.act.jlink.JLinkServlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * Servlet to act as a (default event) proxy to the JLinkState Manager Object. Basically this
 * is a demonstration of how to call the JLinkStateManager object ...
 */
public class JLinkProxy extends JLinkServlet
{
    /**
    Version Level for Serialization
    */
    private static final long serialVersionUID = -3430970422876403211L;


    /**
     * Standard Method Called when the servlet is first run 
     *
     * @param config ServletConfig What it sounds like...
     * @exception ServletException Throws Exception 
    */
    public void init(ServletConfig config) throws ServletException
    {
        super.init( config );
        // Set after super.init(config). Level 0 is also the level getJavaAccessLevelFromPerl
        // reports when no one is logged in.
        setSecurityLevel( 0 );
    }//init 

}//JLinkProxy
