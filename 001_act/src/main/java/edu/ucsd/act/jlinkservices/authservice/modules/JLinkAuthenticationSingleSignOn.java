/*
 * Authenticates a user, then grants wallet levels from matching facilities, both for the current
 * security type and for each type it lists under RelatedTypes. authenticate first looks up the
 * employee record and copies its id, name and e-mail into the input map. It accepts the
 * credentials if a Sybase connection opens or, failing that, if the secondary authenticator from
 * JLinkSecurityFactory accepts the input. On success it calls addRelatedTypes for the current type
 * and submits itself to the "jlinkservices" work queue, whose execute call handles the related
 * types. The userid, wallet and sectype fields are shared by authenticate, setInfo and execute, so
 * they must be set before execute runs.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectError;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpServlet;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlink.workqueue.WorkQueueException;
import edu.ucsd.act.jlink.workqueue.WorkQueue;
import edu.ucsd.act.jlink.workqueue.WorkQueueManager;
import edu.ucsd.act.jlink.workqueue.WorkQueueRequest;
import edu.ucsd.act.jlinkservices.authservice.DBOFacility;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;
import edu.ucsd.act.jlinkservices.authservice.JLinkSecurityFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;

public class JLinkAuthenticationSingleSignOn implements JLinkAuthentication,WorkQueueRequest {

	private String url = null;
	private String userid = null;
	private String password = null;
	private JLinkSecurityWallet wallet = null;
	private JLinkSecurityType sectype = null;

    private static boolean DEBUG = true;
    private static void debugout(String s) {
        if(DEBUG) JLinkAudit.audit("express", s);
    }

	String messages = "";
	
	public boolean authenticate(int role, String userid, String password) throws Exception {
		return false;
	}


	public boolean authenticate(Hashtable input) throws Exception {

		Connection connection = null;
		url = "jdbc:sybase:Tds:sybase-db.example:2025";
		// Concatenating with "" turns a missing userid into the text "null", so the toUpperCase
		// and toLowerCase calls below do not fail.
		userid = ""+(String)input.get("security.userid");
		password = (String)input.get("security.password");
		wallet = null;
		sectype = null;
		boolean isSybase = false;
		boolean isMainframe = false;
		boolean isEmail = false;

		try {
			sectype = (JLinkSecurityType)input.get("security.current_security_type");
			wallet = (JLinkSecurityWallet)input.get("security.wallet");
			
			try {
				// Look up the employee by user id or e-mail prefix
			    BusinessObject userinfo = BusinessObjectFactory.create("act_security", "sec_employee");
				userinfo.setCriteria("sec_employee.act_user_id",0,userid.toUpperCase());
				// The e-mail criterion matches addresses whose local part is the userid; for
				// example, userid "JSmith" gives the pattern "jsmith@%".
				userinfo.setCriteria(16,"sec_employee.email",20,userid.toLowerCase()+"@%");
																			  
				if(userinfo.retrieve()) {
					String email = userinfo.getStringValue("sec_employee.email").toLowerCase();
					input.put("security.employeeid",userinfo.getStringValue("sec_employee.employee_id"));
					input.put("security.cidname",userinfo.getStringValue("sec_employee.employee_name_salutary"));
					input.put("security.email", email);
				}
			} catch (Exception e) { }

			if(!isEmail) {
				try {
					// Attempt a connection to Sybase
					Class.forName("com.sybase.jdbc.SybDriver");
					connection = DriverManager.getConnection(url, userid, password);
					isSybase = true;
					debugout("Sybase: true");
				} catch (Exception e) { }

				try {
					// Attempt to connect to Mainframe
					JLinkAuthentication jauthx = JLinkSecurityFactory.createSecondaryAuthentication(sectype);
					if(!isSybase) {
						if(jauthx.authenticate(input)) {
							isMainframe = true;
							debugout("Mainframe: true");
						}
					}
				} catch (Exception e) { }
			}

			// Check which facilities this user should get access
			if(isSybase || isMainframe) {
			addRelatedTypes(sectype,userid,wallet);
			
			WorkQueue qman = WorkQueueManager.getInstance("jlinkservices");
			// This object is the request, so execute reads the sectype, userid and wallet fields
			// set above.
			qman.processRequest(this);
			}
				
			if(isSybase) {
				wallet.setAuthentication("sybase");
				return true;
			}
			else if(isMainframe) {
				wallet.setAuthentication("mainframe");
				return true;
			}
			else
				messages = getError(0);
		} 
		catch (Exception e) {
			messages = getError(0);
			return(false);
		}
		finally {
			if( connection != null )
				connection.close();

			connection = null;
		}
		return false;
	}

	public String getMessages() {
		return messages + "\n";
	}

	public String getError(int pError) {
		String error = "";
		switch (pError) {
			case 0:	error = "<LI>Invalid Userid/Password Combination&nbsp;<br>";
					break;
			case 1:	error = "<LI>The userid you entered is not valid for this application.<br>";
					break;
		}
		return error;
	}
	
	private void addRelatedTypes(JLinkSecurityType sectype, String userid, JLinkSecurityWallet wallet) throws Exception,BusinessObjectException {
		String[] facilities = sectype.getAttributes("Facilities");
		// A null list, or a first entry of "NONE", grants nothing; only the first entry is tested
		// for "NONE".
		if(facilities == null || facilities[0].equals("NONE"))
			return;
			
		DBOFacility dbo = new DBOFacility();
		dbo.setValue("facility.userid",userid);
		// One DBOFacility is reused, and only the alias changes on each pass. Each facility that
		// validates without error sets the same GroupId and Level pair again; for example, two
		// validating aliases call setLevel twice with identical values.
		for(int i = 0; i < facilities.length; i++) {
			debugout(">>> fac ..." + facilities[i]);
			dbo.setValue("facility.alias",facilities[i]);
			BusinessObjectError boe = dbo.validate();
			if(boe == null) {
				int group = Integer.parseInt(sectype.getAttribute("GroupId"));
				int level = Integer.parseInt(sectype.getAttribute("Level"));
				debugout("group: " + group + " level: " + level);
				wallet.setLevel(group, level);
			}
		}
	}
	
	public void execute() throws WorkQueueException, Exception {
		// Each related type name is resolved through JLinkHttpServlet.getSecurityType and passed
		// to addRelatedTypes with the same user and wallet. The wallet therefore gains that type's
		// level when the user holds one of its facilities.
		String[] rtypes = sectype.getAttributes("RelatedTypes");
		if(rtypes == null)
			return;
		for(int i = 0; i < rtypes.length; i++) {
			debugout("rtypes: " + rtypes[i]);
			addRelatedTypes(JLinkHttpServlet.getSecurityType(rtypes[i]),userid,wallet);
		}
	}
	
	/**
	 * Lets a caller prepare this request without authenticate by supplying the three fields that
	 * execute reads.
	 */
	public void setInfo(JLinkSecurityType type,JLinkSecurityWallet pwallet, String puserid) {
		sectype = type;
		wallet = pwallet;
		userid = puserid;
	}
}
