/*
 * Authenticates a student whose single sign-on has already succeeded, using the "successfulsignon"
 * flag and the "SHIBATTRIBUTES" map held in the current session. The Hashtable input brings in the
 * security type, wallet and pid. It gets back the student's full name, a zero-padded reference id,
 * name parts from a person lookup, the current term and the auth type. Name and reference id come
 * from the session map when both are non-empty; otherwise they come from a PID lookup service. The
 * wallet level is taken from the security type, and it is lowered by one when the
 * applicant-not-accepted lookup matches the reference id.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlink.security.Term;
import edu.ucsd.act.jlink.security.beans.pidpacvalidation.PidPacLookup;
import edu.ucsd.act.jlink.security.beans.pidpacvalidation.PidPacLookupService;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class JLinkAuthenticationStudentShib implements JLinkAuthentication
{
	/**
	 * Only the outer catch writes here, and it appends, so messages from earlier failed calls on
	 * the same instance stay in it.
	 */
	private String messages="";
	/**
	 * DEBUG starts true and nothing shown changes it, so each debugout call writes an audit entry.
	 */
	private static boolean DEBUG = true;

	private static void debugout(String message)
	{
		if (DEBUG == true)
		{
			JLinkAudit.audit("loginevent","AuthenticationStudent : " + message);
		}
	}
	
	/**
	 * This form returns false; authentication happens only in the Hashtable form.
	 */
	public boolean authenticate( int role, String userid, String password )
		throws Exception
	{
		return false;
	}

	/*
		Hashtable Keys:
		------------------------------------------------------------
		security.current_security_type
		security.pid
		security.wallet
	*/
	public boolean authenticate( Hashtable input )
		throws Exception
	{
		JLinkSecurityWallet wallet = null;
		JLinkSecurityType sectype = null;

		BusinessObject bo;

		try
		{
			JLinkHttpSession session=JLinkHttpSessionManager.getCurrentSession();
			// If the session holds no attribute map, the get calls below throw and the outer catch
			// returns false.
			Map shibAttrib=(Map)session.getAttribute("SHIBATTRIBUTES");
			debugout("Using Shib Student version ... : "+session.getAttribute("successfulsignon"));
			// Concatenating with "" turns a missing attribute into the text "null", so only a
			// value whose string form is exactly "true" gets past this check.
			if(!(session.getAttribute("successfulsignon")+"").equals("true"))
			{
				//Not authenticated
				return false;
			}
			
			sectype = (JLinkSecurityType)input.get("security.current_security_type");
			wallet = (JLinkSecurityWallet)input.get("security.wallet");

			String pid = (String)input.get("security.pid");
			if (pid == null || pid.length() == 0)
			{
				// 3.0. need a valid pid from shibboleth session
				return false;
			}
			
			// Name and idref are taken from the session only as a pair; if either one is missing
			// or empty, both come from the PID lookup.
			if(shibAttrib.get("urn:mace:ucsd.edu:sso:people:name")==null ||
				shibAttrib.get("urn:mace:ucsd.edu:sso:people:name").equals("") ||
				shibAttrib.get("urn:mace:ucsd.edu:sso:isis:idref")==null ||
				shibAttrib.get("urn:mace:ucsd.edu:sso:isis:idref").equals("")
			){
				// 4.0.  see if the user is a student
				PidPacLookupService service = new PidPacLookupService();
				// Each row overwrites the keys written by the previous row, so the last row wins;
				// an empty list leaves both keys unset.
				List list = service.findByPk(pid);
				for (int i=0; i<list.size(); i++) 
				{
					PidPacLookup bean = (PidPacLookup)list.get(i);
					input.put( "security.mfname", bean.getStudentPersonFullName() );
					// The reference id is left-padded to seven digits, for example "12345" becomes
					// "0012345", so it matches the key used by the applicant lookup below.
					input.put( "security.stu_ref", padZeros(bean.getStudentIntrlRefId(), 7) );

				}
			}else{
				//Got this from shibboleth
				input.put( "security.mfname", (String)shibAttrib.get("urn:mace:ucsd.edu:sso:people:name") );
				input.put( "security.stu_ref", padZeros((String)shibAttrib.get("urn:mace:ucsd.edu:sso:isis:idref"), 7) );
			}
			// A failure in the name lookup is only logged; it does not stop authentication.
			try
			{
				// 5.0. check the student's name in the isis system and populate when needed
				BusinessObject bo1 = BusinessObjectFactory.lookup("ws_student_isis:PersonNameLookupImpl");
				bo1.setValue("personname.PERSON_ID",pid);
				if (bo1.retrieve()==true)
				{
					// there was a match found
					// now lets take the records from the person lookup and store them in the input
					input.put( "security.isisfirstname", bo1.getStringValue("personname.PERSON_FIRST_NAME") );
					input.put( "security.isislastname", bo1.getStringValue("personname.PERSON_LAST_NAME") );
					input.put( "security.isisfullname", bo1.getStringValue("personname.PERSON_FIRST_NAME") + 
							" " + bo1.getStringValue("personname.PERSON_LAST_NAME") );
				}
			}
			catch(Exception ex1)
			{
				debugout("isis-name-check-exception : "+ pid + " : " + ex1.getMessage());
			}
			
			// A non-numeric GroupId or Level makes parseInt throw, and the outer catch then
			// returns false.
			wallet.setLevel( Integer.parseInt(sectype.getAttribute("GroupId")), Integer.parseInt(sectype.getAttribute("Level")));
			wallet.setAuthentication("student");

			input.put( "security.currterm", Term.getCurrentTerm() );
			input.put( "security.authtype", "student" );
			try
			{
				// Check to see if applicant has not been accepted
				bo = BusinessObjectFactory.lookup("ws_student:ApplicantNotAcceptedLookup");
				debugout("applicant-check : "+ pid);
				// This uses the padded reference id stored above; if the PID lookup returned no
				// rows, the value is null.
				bo.setValue("applicant.FK_PRS_INTRL_REFID", (String)input.get("security.stu_ref"));
				if (bo.retrieve()==true)
				{
					debugout("applicant-check : "+ pid + " true");
					// A matched applicant gets one level below the configured one, for example
					// Level 5 becomes 4.
					wallet.setLevel( Integer.parseInt(sectype.getAttribute("GroupId")), Integer.parseInt(sectype.getAttribute("Level"))-1);
				}
			}
			catch(Exception ex)
			{
				// The full stack trace is captured into a string so that it fits into a single
				// audit message.
				StringWriter sw = new StringWriter();
				ex.printStackTrace(new PrintWriter(sw));
				debugout("applicant-check Exception : " + pid + " : " + sw);
			}

		}
		catch (Exception e)
		{
			this.messages += "EXCEPTION:" + e;
			JLinkAudit.audit("JLinkAuthenticationStudent: EXCEPTION "+e);
			return false;
		}

		return true;
	}

	/**
	 * Left-pads s with '0' up to xlength characters, for example ("42", 7) gives "0000042"; null
	 * input, or input already xlength long or longer, is returned unchanged.
	 */
	private String padZeros(String s, int xlength)
	{
  		if (s!=null && s.length()<xlength)
  		{
     		String rtn = "";
     		for(int i=s.length();i<xlength;i++)
     		{
        		rtn += '0';
     		}
     		return rtn + s;
  		}
  		return s;
	}

	public String getMessages()
	{
		return this.messages;
	}

}
