package edu.ucsd.act.jlink;

import edu.ucsd.act.jlink.logger.LogHash;

import javax.servlet.http.HttpSession;

/**
 * Implementations log per session; any failure propagates as Exception.
 */
public interface JLinkLog {

	/**
	 * Log the given parameters for a session.
	 * 
	 * @param parms
	 *           input parameter to be logged
	 */
	public void log( LogHash parms, HttpSession session ) throws Exception;
}
