package edu.ucsd.act.jlinkservices.statemanager;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.state.JLinkPSManager;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class JLinkStateManager 
{

	/**
	 * Indexes into skeys; the order of skeys must match these values.
	 */
	private static final int STUDENT_KEY = 0;
	private static final int GENERIC_KEY = 1;

	private static final String skeys[] = { JLinkPSMStudent.SESSION_KEY,	"PERL_STATE_MANAGER_GENERIC"  };


	/**
	 *
	 *Static Method to call the StateManager 
	 *
	 * @param req HttpServletRequest 
	 * @param res HttpServletResponse 
	 * @exception ServletException Exception thrown if something happens
	 * @exception IOException Exception thrown when there is an IO exception
	 * @exception Exception Generic exception thrown
	 */
	public static void manage( HttpServletRequest req, HttpServletResponse res ) throws ServletException, IOException, Exception 
	{

		try 
		{
			JLinkAudit.audit("jlink.JLinkStateManager", "JLinkStateManager.manage( req, res ) accessed...");

			JLinkPSManager psm = null;
			HttpSession session = req.getSession();

			// Generic state is handled before student state, and each manager stays in the session
			// across requests.
			psm = (JLinkPSManager)session.getAttribute( skeys[ GENERIC_KEY ] );

			if( psm == null ) 
			{
				psm = create( req , res , GENERIC_KEY );
				session.setAttribute( skeys[ GENERIC_KEY ], psm );
				// For example, cookie value "abc" gives session attribute "PRIVATESIDabc" = "abc".
				session.setAttribute( new String( new StringBuilder("PRIVATESID").append(psm.getCookieValue()).toString() ), psm.getCookieValue());

			} //if
			else 
			{
				// A missing generic file is tolerated here. A missing student file in read() below
				// is rethrown.
				try
				{
					psm.read();
				}
				catch ( FileNotFoundException fnf ) 
				{

				}
			} //else

			// Called on every request, so each file gets a fresh "time".
			psm.write( session );

			psm = (JLinkPSManager)session.getAttribute( skeys[STUDENT_KEY] );

			if( psm == null ) 
			{
				psm = create( req , res , STUDENT_KEY );
				session.setAttribute( skeys[STUDENT_KEY], psm );
			}//if
			else 
			{
				psm.read();
			}//else

			psm.write( session );

		}//try
		catch ( NullPointerException npe ) 
		{
			JLinkAudit.audit("jlink.JLinkStateManager", npe);
			npe.printStackTrace();
			// Rethrown as the same type, so callers catching NullPointerException still catch it.
			// Only the message is kept; the trace has already been logged.
			throw new NullPointerException( npe.toString() );	
		} //catch
		catch ( Exception e ) 
		{
			JLinkAudit.audit("jlink.JLinkStateManager", e);
			e.printStackTrace();
			throw new Exception( e.toString() );
		} //catch

	} //manage

	/**
	 *
	 *Static Method to call the StateManager 
	 *
	 * @param cookie_name String cookie name
	 * @param req HttpServletRequest 
	 * @param res HttpServletResponse 
	 * @exception ServletException Exception thrown if something happens
	 * @exception IOException Exception thrown when there is an IO exception
	 * @exception Exception Generic exception thrown
	 */
	public static JLinkPSManager manage ( String cookie_name , HttpServletRequest req , HttpServletResponse res ) throws ServletException , IOException , Exception 
	{
		return null;
	} //manage

	/**
	 * Always returns null
	 */
	public static JLinkPSManager create( HttpSession session , String cookieId , String cookieValue ) 
	{
		return null;
	}//create


	/**
	 * Creates the state manager for the given session key index
	 * 
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @param skey GENERIC_KEY or STUDENT_KEY
	 * @return the new state manager
	 */
	private static JLinkPSManager create( HttpServletRequest req , HttpServletResponse res , int skey ) 
	{
		// Any index other than GENERIC_KEY creates a student manager.
		return ( skey == GENERIC_KEY ) ? new JLinkPSMGeneric( req , res ) : new JLinkPSMStudent( req , res );
	}//create


}//JLinkStateManager
