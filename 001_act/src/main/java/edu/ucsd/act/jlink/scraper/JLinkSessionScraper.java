/*
 * Takes login credentials from the current HTTP session's SECURITY_INFO table; both arrays hold
 * one entry, so only credential index 0 exists for pooled logins.
 */
package edu.ucsd.act.jlink.scraper;

import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;

import java.util.Hashtable;

/**
 * A base scraper session.
 */
public abstract class JLinkSessionScraper extends JLinkScraper {



	private Hashtable getSecinfo() {
		JLinkHttpSession session = JLinkHttpSessionManager.getCurrentSession();
		return (Hashtable) session.getAttribute("SECURITY_INFO");
	}

	public String[] getPasswords() {
		String[] pwds = new String[1];
		pwds[0] = (String) getSecinfo().get("securiry.password");
		return pwds;
	}

	public String[] getUserids() {
		String[] userids = new String[1];
		userids[0] = (String) getSecinfo().get("securiry.userid");
		return userids;
	}

	

}
