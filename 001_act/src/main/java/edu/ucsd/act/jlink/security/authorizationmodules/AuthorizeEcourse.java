/*
 * Reads the affiliate id from the session's sign-on attributes and asks the roles manager whether
 * that affiliate may use Ecourse. On success, ECOURSE goes into the facilities map and is also set
 * as a session attribute. On failure, only audit entries are written. The method returns true
 * whether or not the user validates, and only an error before the try reaches the caller.
 */
package edu.ucsd.act.jlink.security.authorizationmodules;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.security.AuthorizationAdaptor;
import edu.ucsd.act.xo.jlinkx.roles.tritonlinkmanager.RolesTritonlinkManagerEcourse;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * sets access for ECourse.
 */

public class AuthorizeEcourse extends AuthorizationAdaptor
{

	/**
	  	- we need to see if this user should have access to Ecourse. 
	  	
	 */

	public boolean authorize(	String userid, 
								Hashtable<String, String> securityinfo,
								HashMap<String, String> facilities ) throws Exception
	{

		JLinkAudit.audit("ecourseLoginevent", "ecourse - secinfo : ... 0 ");
		JLinkHttpSession session = JLinkHttpSessionManager.getSession(getSessionID());
		Map shib = (Map) session.getValue("SHIBATTRIBUTES");
		
		// This read sits outside the try, so a session with no attribute map throws to the caller
		// instead of being logged.
		JLinkAudit.audit("ecourseLoginevent", "ecourse - secinfo : ... 1 " + shib.get("urn:mace:ucsd.edu:sso:people:affiliateid"));
		
		try
		{
			String aid = (String) shib.get("urn:mace:ucsd.edu:sso:people:affiliateid");
			
			RolesTritonlinkManagerEcourse rsa = new RolesTritonlinkManagerEcourse();
			rsa.setAffiliateID(aid);
			boolean ret  = rsa.validateUser();
			
			JLinkAudit.audit("ecourseLoginevent", "User Validate " + ret );
			if (ret){
	            facilities.put("ECOURSE", "ECOURSE");
	            session.setAttribute("ECOURSE", "ECOURSE");
			}
			else {
				// A failure is audited to both the general login log and the Ecourse log.
				JLinkAudit.audit("loginevent", "ECOURSE : NOT ACCESSIBLE");
				JLinkAudit.audit("ecourseLoginevent", "ECOURSE : NOT ACCESSIBLE");
			}
		}
		catch (Exception ex)
		{
			debugout("~~~~~~~~~~~~~~~ ECOURSE : " + ex);
		}

		return true;
	}

}
