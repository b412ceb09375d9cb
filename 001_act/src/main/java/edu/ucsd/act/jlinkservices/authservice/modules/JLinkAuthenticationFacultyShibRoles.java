/*
 * Runs the parent single sign-on authentication, then decides access from the user's roles. Roles
 * are read from the session attribute TRITONLINKROLES. When that is absent, they are fetched from
 * the roles business object using the affiliate id from the session's SHIBATTRIBUTES and the
 * TritonLink action names. The fetched capabilities are added to the wallet as facilities and
 * stored in the session. Access is granted only when the session's successfulsignon is "true" and
 * at least one of the security type's facilities is among the roles. The method then queues itself
 * and sets the wallet level. The parent's result is written to the debug log; the return value
 * comes from the role check.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlink.security.Term;
import edu.ucsd.act.jlink.workqueue.WorkQueueManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 *
 * <pre><b>Module Name: </b>JLinkAuthenticationFacultyShibRoles
 * <b>Documentation:</b>
 * Authenticate for faculty through single sign-on and the roles service
 * </pre>
 *
 */
public class JLinkAuthenticationFacultyShibRoles extends
JLinkAuthenticationA4SingleSignOn {
	String messages = "";
	JLinkSecurityWallet wallet = null;
	JLinkSecurityType sectype = null;
	String userid = null;
	/**
	 * Replaced on each authenticate call by getApplicationActions.
	 */
	HashMap actionMap = new HashMap();

	public JLinkAuthenticationFacultyShibRoles()
	{
	}

	public boolean authenticate(int role, String userid, String password)
	throws Exception {
		return false;
	}

	public boolean authenticate(Hashtable input) throws Exception {

		// Only the debug line below reads this result.
		boolean auth = super.authenticate(input);
		printDebug("auth "+auth);
		actionMap = getApplicationActions();
		Set set = actionMap.keySet();
		Iterator it = set.iterator();
		printDebug("sizes: actionMap "+actionMap.size()+" set "+set.size());
		// The array is sized to the key count, and the hasNext guard leaves it empty when there
		// are no actions. The order follows HashMap iteration, not the order the keys were added.
		String actionArray[] = new String[set.size()];
		int i = 0;
		printDebug("it.hasNext "+it.hasNext());
		if (it.hasNext()){
			do {
				actionArray[i] = (String) it.next();
				printDebug("*****actionArray["+i+"] "+actionArray[i]);
				i++;
			}
			while (it.hasNext());
		}
		sectype = (JLinkSecurityType) input.get("security.current_security_type");
		wallet = (JLinkSecurityWallet) input.get("security.wallet");
		// The wallet authentication and these input entries are set before the role check, so they
		// stay set even when the method later returns false.
		wallet.setAuthentication("faculty");
		input.put("security.currterm", Term.getCurrentTerm());
		input.put("security.authtype", "faculty");


		//Get roles from the session, or else from the roles service
		Map roles = null;
		// The session is found by the session id of the current JNDI context.
		JLinkHttpSession session = JLinkHttpSessionManager.getSession(JLinkJndi.getContext(true).getContextSessionId());
		roles = (Map)session.getAttribute("TRITONLINKROLES");
		String aid = "";
		// Roles are cached per session. On later calls the service is skipped, and wallet
		// facilities are added only on the call that fetches them.
		if (roles == null){
			HashMap security = (HashMap)session.getAttribute("SHIBATTRIBUTES");
			aid = (String)security.get("urn:mace:ucsd.edu:sso:people:affiliateid");
			BusinessObject bo = BusinessObjectFactory.lookup("ws_roles:RolesScopeLookupByAffiliateId");
			bo.setValue("virtual.affiliate_id",aid);
			// Only the action names (the map keys) go to the service; the map values are not used
			// here.
			bo.setValue("actions",actionArray);
			// Nothing is cached on this failure, so the next call queries the service again.
			if(!bo.retrieve()){
				printDebug("No roles retrieved");
				return false;
			}
			roles = new HashMap();
			printDebug("************* actions from roles service ************** ");
			// The first row is current after retrieve, and the loop runs until next returns null.
			// A duplicate capability is stored once in roles, but setFacility is called for every
			// row.
			do{
				String capability = (String)bo.getStringValue("virtual.capability");
				printDebug("capability "+capability);
				if (roles.get(capability) == null){
					roles.put(capability,capability);
				}
				wallet.setFacility(capability,capability);
			}
			while ((bo.next()) != null);
			printDebug("************* end actions from roles service ************** ");
			session.setAttribute("TRITONLINKROLES",roles);
		}
		printDebug("in JLinkAuthenticationFacultyShib affiliate ID "+aid);
		printDebug("in JLinkAuthenticationFacultyShib roles "+roles);

		if (sectype.getAttributes("Facilities")== null){
			printDebug("facilities is null");
		}
		else {
			printDebug("facilities is not null");
		}
		// A missing Facilities list becomes an empty array, which leaves found false, so such a
		// security type is always denied.
		String facilities[] = sectype.getAttributes("Facilities");
		if (facilities == null){
			facilities = new String[0];
		}

		boolean found = false;
		for(i=0; i<facilities.length; i++){
			printDebug("facilities["+i+"]="+facilities[i]);
			// The concatenation turns a null attribute into "null", which fails the test. Because
			// the test sits inside the loop, it applies only when there is at least one facility.
			if (!("" + session.getAttribute("successfulsignon")).equals("true")){
				found = false;
				break;
			}
			// Facility names are matched against the capability strings used as role keys.
			if (roles.get(facilities[i]) != null){
				found = true;
				break;
			}
		}
		if (!found){
			printDebug("return false");
			return false;
		}
		//Hand this authenticator to the work queue.
		WorkQueueManager.getInstance("jlinkservices").processRequest(this);
		// The wallet level is set only on success and after the work queue has the request.
		int group = Integer.parseInt(sectype.getAttribute("GroupId"));
		int level = Integer.parseInt(sectype.getAttribute("Level"));
		wallet.setLevel(group, level);
		printDebug("return true");
		return true;
	}

	/**
	 * Returns the action map stored under tritonlink in the table built by populateHashMap.
	 */
	private HashMap getApplicationActions(){
		HashMap hm = populateHashMap();
		printDebug("hm in  getApplicationActions "+hm);
		HashMap map = (HashMap)hm.get("tritonlink");
		printDebug("map in  getApplicationActions "+map);
		return map;
	}

	/**
	 * Keys are the action names sent to the roles service; values such as section, major or all
	 * are not read in this file.
	 */
	private HashMap populateHashMap(){
		HashMap hm = new HashMap();

		HashMap map = new HashMap();
		map.put("ViewAcademicHistory","ViewAcademicHistory");
		map.put("ViewClassAndWaitList","ViewClassAndWaitList");
		map.put("ViewDARSAudit","ViewDARSAudit");
		map.put("ViewDepartmentMajorList","major");
		map.put("ViewDepartmentMinorList","minor");
		map.put("ViewDepartmentSectionEnrollmentAndWaitLists","section");
		map.put("ViewFindAStudent","ViewFindAStudent");
		map.put("ViewGPACalculator","ViewGPACalculator");
		map.put("ViewStudentHolds","ViewStudentHolds");
		map.put("ViewTermAudit","ViewTermAudit");
		map.put("ViewWeeklyPlanner","ViewWeeklyPlanner");

		map.put("ViewStudentAddress","section");
		map.put("ViewDepartmentClassList","section");
		map.put("ViewMajorMinor","section");
		map.put("ViewRegistrationStatus","all");

		hm.put("tritonlink", map);
		return hm;
	}

	public String getMessages() {
		return super.getMessages() + "," + messages + "\n";
	}

	/**
	 * Writes every message to the audit log; unlike the debugout helper elsewhere, no flag turns
	 * it off.
	 */
	public void printDebug(String message)
	{
		JLinkAudit.audit("jlinkOutput",message);
	}

}
