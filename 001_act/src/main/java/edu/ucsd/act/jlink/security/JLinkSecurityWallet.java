/*
 * Holds one user's authorization facilities in a key-to-value map that authorization modules fill
 * from a work queue. The constructor hands the wallet to the queue, and execute then runs the
 * modules loaded for "Synchronous", clears waitAL, runs those for "Asynchronous", clears wait and
 * marks the wallet available. Readers such as checkFacility and getFacilities poll those flags
 * through isAccessLinkAvailable and isAllAvailable, so a lookup can wait on work still running on
 * another thread. isAuthorized combines a facility check with a secondary authentication whose
 * result is kept in HTTP session attributes.
 */
package edu.ucsd.act.jlink.security;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.security.authorizationmodules.AuthorizationComponentManager;
import edu.ucsd.act.jlink.workqueue.WorkQueueException;
import edu.ucsd.act.jlink.workqueue.WorkQueueManager;
import edu.ucsd.act.jlink.workqueue.WorkQueueRequest;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;
import edu.ucsd.act.jlinkservices.authservice.JLinkSecurityFactory;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Maintains an identification of the authenticated user.
 * 
 * The facilities of the user are loaded on a work queue: the synchronous
 * authorizations first, then the asynchronous ones.
 */
public class JLinkSecurityWallet implements WorkQueueRequest
{
	/**
	 * When true, both wait methods return at once; it is set when the map is complete or when
	 * there is no user.
	 */
	private boolean available;
	/**
	 * wait and waitAL start true; execute clears waitAL after the synchronous modules and wait
	 * after the asynchronous ones, or both when loading fails.
	 */
	private boolean wait;
	private boolean waitAL;
	private Hashtable groups;
	private String authentication;
	private String userid;
	private String sessionID;
	/**
	 * Null until execute runs for a non-null user; a facility counts as granted when its key maps
	 * to a non-null value.
	 */
	private HashMap<String, String> facilitiesMap;
	private Hashtable<String, String> secinfo;

	/**
	 * setFacility and setFacilities search this with Arrays.binarySearch, so it must stay sorted,
	 * as "jlinkauth" before "security" is.
	 */
	private String[] whitelist;

	public JLinkSecurityWallet(String userid, Hashtable<String, String> secinfo) throws Exception
	{
		this.available = false;
		this.wait = true;
		this.waitAL = true;
		this.groups = new Hashtable();
		this.authentication = null;
		this.userid = null;
		this.sessionID = null;
		this.facilitiesMap = null;
		this.whitelist = new String[] { "jlinkauth", "security" };

		this.userid = userid;
		this.secinfo = secinfo;

		// With no user there is nothing to authorize, so the wallet is available at once; for a
		// user the current session id is kept because each module receives it through
		// setSessionID.
		if (userid != null)
		{
			JLinkHttpSession session = JLinkHttpSessionManager.getCurrentSession();
			sessionID = session.getId();
			WorkQueueManager.getInstance("jlinkservicesx", 5).processRequest(this);
		}
		else
		{
			available = true;
		}
	}

	/**
	 * Busy-waits in 5 ms sleeps until wait is cleared, throwing after 10 seconds; it returns
	 * available, which stays false when execute failed, since the failure path clears wait without
	 * setting it.
	 */
	public boolean isAllAvailable() throws Exception
	{
		if (available)
			return true;

		long timeout = System.currentTimeMillis() + (10 * 1000);

		while (wait)
		{
			if (System.currentTimeMillis() > timeout)
				throw new Exception("Security Wallet Not Available");

			try
			{
				Thread.sleep(5);
			}
			catch (Exception e)
			{
			}
		}

		return available;
	}

	/**
	 * Polls waitAL, cleared as soon as the synchronous modules have run, with a 60-second limit;
	 * it returns true even after a failed load, so callers still test the map for null.
	 */
	public boolean isAccessLinkAvailable() throws Exception
	{
		if (available)
			return true;

		long timeout = System.currentTimeMillis() + (60 * 1000);

		while (waitAL)
		{
			if (System.currentTimeMillis() > timeout)
				throw new Exception("Security Wallet Not Available");

			try
			{
				Thread.sleep(5);
			}
			catch (Exception e)
			{
			}
		}

		return true;
	}

	/**
	 * A failing module is audited and swallowed so the remaining modules still run; the map keeps
	 * whatever it already holds.
	 */
	private void runAuthorization(Authorization pAuthorization)
	{
		try
		{
			JLinkAudit.audit("jlink.JLinkSecurityWallet", "Authorize START: " + pAuthorization);
			pAuthorization.setSessionID(sessionID);
			pAuthorization.authorize(userid, secinfo, facilitiesMap);
			JLinkAudit.audit("jlink.JLinkSecurityWallet", "Authorize OK: " + pAuthorization);
		}
		catch (Throwable t)
		{
			JLinkAudit.audit("jlink.JLinkSecurityWallet", "Authorize FAILED, falling through: "
					+ pAuthorization);
			JLinkAudit.audit("jlink.JLinkSecurityWallet", t);
		}
	}

	@Override
	public void execute() throws WorkQueueException, Exception
	{
		try
		{
			// A repeated execute on a wallet whose map already exists only marks it available and
			// does not rerun the modules.
			if (facilitiesMap != null)
			{
				available = true;
				return;
			}

			if (userid == null)
			{
				return;
			}

			// The map is created before any module runs, so checkFacility can see synchronous
			// results while asynchronous modules are still working.
			facilitiesMap = new HashMap<String, String>();

			// Load Synchronous
			// -----------------------------------------------------------
			List<Authorization> ls = AuthorizationComponentManager.loadAuth("Synchronous");
			for (int i = 0; i < ls.size(); i++)
				runAuthorization(ls.get(i));
			waitAL = false;

			// Load Asynchronous
			// ----------------------------------------------------------
			List<Authorization> la = AuthorizationComponentManager.loadAuth("Asynchronous");
			for (int i = 0; i < la.size(); i++)
				runAuthorization(la.get(i));
			wait = false;

			available = true;

		}
		catch (Exception e)
		{
			// Clearing both flags stops waiting readers from polling until timeout, while
			// available stays false, so isAllAvailable then returns false.
			JLinkAudit.audit("jlink.JLinkSecurityWallet", "Create Wallet FAILED");
			waitAL = false;
			wait = false;
			JLinkAudit.audit("jlink.JLinkSecurityWallet", e);
			throw new Exception("Creating Facilities Wallet : " + e);
		}

	}

	public void setAuthentication(String authentication)
	{
		this.authentication = authentication;
	}

	/**
	 * Grants access when any one listed facility is held; a null or empty array, or any exception,
	 * gives false. Example: ["/a","/b"] with only "/b" in the map returns true on the second
	 * entry.
	 */
	public boolean checkFacilities(String[] facilities)
	{
		try
		{
			if (facilities == null || facilities.length <= 0)
				return false;

			for (String facility : facilities)
			{
				if (checkFacility(facility))
					return true;
			}

			return false;
		}
		catch (Exception e)
		{
			JLinkAudit.audit("jlink.JLinkSecurityWallet", e);
			return false;
		}
	}

	/**
	 * The first test answers from the synchronous results without waiting for the asynchronous
	 * modules; only on a miss does it wait for everything and look again. A timeout is audited and
	 * gives false.
	 */
	public boolean checkFacility(String facility)
	{
		try
		{
			// Check AL first ?
			if (isAccessLinkAvailable() && facilitiesMap != null
					&& facilitiesMap.get(facility) != null)
				return true;

			if (!isAllAvailable())
				return false;

			// Then check all
			if (facilitiesMap != null && facilitiesMap.get(facility) != null)
				return true;

			return false;

		}
		catch (Exception e)
		{
			JLinkAudit.audit("jlink.JLinkSecurityWallet", e);
			return false;
		}
	}

	public void setFacility(String key, String facility) throws Exception
	{
		// Only callers whose JNDI context is in the whitelist may add entries, and the map exists
		// only once execute has begun for a non-null user.
		if (Arrays.binarySearch(whitelist, JLinkJndi.getContext()) >= 0)
			facilitiesMap.put(key, facility);
		else
			throw new Exception("Facility not set. Unauthorized application.");
	}

	public void setFacilities(HashMap<String, String> new_facilities) throws Exception
	{
		if (Arrays.binarySearch(whitelist, JLinkJndi.getContext()) >= 0)
			facilitiesMap.putAll(new_facilities);
		else
			throw new Exception("Facilities not set. Unauthorized application.");
	}

	/**
	 * Waits for every module, then returns a copy, so callers cannot change the wallet's own map
	 * through the result; null on failure or timeout.
	 */
	public HashMap getFacilities()
	{
		try
		{
			// Wait for Completion
			if (!isAllAvailable())
				return null;

			return new HashMap<String, String>(facilitiesMap);
		}
		catch (Exception e)
		{
			JLinkAudit.audit("jlink.JLinkSecurityWallet", e);
			return null;

		}
	}

	public String getAuthentication()
	{
		return authentication;
	}

	@Deprecated
	public void setLevel(int groupid, int level)
	{
		// Keeps the highest level per group, keyed by the id as a string; since getLevel gives -1
		// for an unknown group, any level of 0 or more is stored the first time.
		if (level > getLevel(groupid))
			groups.put("" + groupid, new Integer(level));
	}

	@Deprecated
	public int getLevel(int groupid)
	{
		Integer level = (Integer) groups.get("" + groupid);
		if (level == null)
			return -1;
		else
			return level.intValue();
	}

	public boolean isAuthorized(JLinkSecurityType jlinkSecurityType, HttpSession session)
	{
		// Check facilities INPUT
		// If NONE, no FACILITIES given
		// Else we must - at least - believe one is available to allow authorization to proceed
		// (they will be tested during individual calls)
		String[] facilities = jlinkSecurityType.getAttributes("Facilities");
		// A first facility of "NONE" skips the facility check; the attribute must hold at least
		// one entry.
		boolean primaryCheck = facilities[0].equals("NONE") || checkFacilities(facilities);

		// Check current user credentials OUTPUT
		boolean secondaryCheck = true;
		Hashtable security_info = null;
		JLinkSecurityType lastJlinkSecurityType = null;

		// secondaryCheck defaults to true and is replaced by the result an earlier call saved in
		// the session.
		if (session != null)
		{
			if (session.getAttribute("SECONDARY_AUTHORIZATION_CHECK") != null)
				secondaryCheck = (Boolean) session.getAttribute("SECONDARY_AUTHORIZATION_CHECK");

			security_info = (Hashtable) session.getAttribute("SECURITY_INFO");
		}

		// IF we have session variables only then do we allow checking of same application
		if (primaryCheck && session != null && security_info != null)
		{
			// If this application is different from last application cause a secondary authorization
			// check
			lastJlinkSecurityType = (JLinkSecurityType) security_info
					.get("security.current_security_type");
			// The new type is recorded before the comparison below, so the next call treats this
			// one as the last.
			security_info.put("security.current_security_type", jlinkSecurityType);

			// Secondary authentication runs only when the type object differs by reference from
			// the last one recorded; the same type reuses the saved result, and an error counts as
			// failure.
			if (lastJlinkSecurityType == null || jlinkSecurityType != lastJlinkSecurityType)
			{
				if (security_info != null)
				{
					try
					{
						JLinkAuthentication jauth = JLinkSecurityFactory
								.createAuthentication(jlinkSecurityType);
						secondaryCheck = jauth.authenticate(security_info);
						JLinkAudit.audit("loginevent", "Wallet: Secondary authorization: result="
								+ secondaryCheck);
					}
					catch (Exception e)
					{
						JLinkAudit.audit("loginevent", "Wallet: Secondary authorization error");
						JLinkAudit.audit("loginevent", e);
						secondaryCheck = false;
					}
				}
			}

			// Saving the result lets later calls for the same type skip re-authentication.
			session.setAttribute("SECONDARY_AUTHORIZATION_CHECK", secondaryCheck);
		}

		// Check applications OK
		if (primaryCheck && secondaryCheck)
			return true;
		else
			return false;
	}

	public Enumeration getGroups()
	{
		return groups.keys();
	}

	/**
	 * Two apps match when their base URIs are equal; a null on either side never matches.
	 */
	private static boolean isSameApp(String app1, String app2)
	{
		boolean ret = false;

		if (app1 == null || app2 == null)
		{
			ret = false;
		}
		else
		{
			ret = getBaseUri(app1).equals(getBaseUri(app2));
		}

		return ret;
	}

	/**
	 * Strips a leading "/cgi-bin", then keeps only the first path segment: "/cgi-bin/app/page"
	 * becomes "/app/page", where "app/page" has its slash at index 3, so substring(0, 4) gives
	 * "/app".
	 */
	private static String getBaseUri(String uri)
	{
		// remove servlet pattern
		if (uri.startsWith("/cgi-bin"))
			uri = uri.replace("/cgi-bin", "");

		// remove namespace pattern
		if (uri.length() > 1 && uri.substring(1).indexOf("/") > -1)
			uri = uri.substring(0, uri.substring(1).indexOf("/") + 1);

		return uri;
	}
}
