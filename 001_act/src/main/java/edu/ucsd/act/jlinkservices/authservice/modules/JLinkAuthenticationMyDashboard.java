/*
 * Authenticates a dashboard user by first trying to open a Sybase connection with the supplied
 * userid and password. Only if that fails is the same input handed to the secondary authenticator
 * that JLinkSecurityFactory picks for the current security type. Once either check succeeds,
 * checkFacility queries DBOFacility for three facility aliases and sets fixed group and level
 * pairs in the wallet from the results. The wallet is then marked "sybase" or "mainframe" after
 * whichever check passed, and messages keeps the last error text for getMessages.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.business.BusinessObjectError;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlinkservices.authservice.DBOFacility;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;
import edu.ucsd.act.jlinkservices.authservice.JLinkSecurityFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;

public class JLinkAuthenticationMyDashboard implements JLinkAuthentication {

	String messages = "";
	
	public boolean authenticate(int role, String userid, String password) throws Exception {
		return false;
	}


	public boolean authenticate(Hashtable input) throws Exception {

		Connection connection = null;
		String url = "jdbc:sybase:Tds:sybase-db.example:2025";
		String userid = (String)input.get("security.userid");
		String password = (String)input.get("security.password");
		JLinkSecurityWallet wallet = null;
		JLinkSecurityType sectype = null;
		boolean isSybase = false;
		boolean isMainframe = false;

		try {
			sectype = (JLinkSecurityType)input.get("security.current_security_type");
			wallet = (JLinkSecurityWallet)input.get("security.wallet");
			
			try {
				// Attempt a connection to Sybase
				Class.forName("com.sybase.jdbc.SybDriver");
				// The connection only proves that the credentials work; it is never queried and is
				// closed in the finally block.
				connection = DriverManager.getConnection(url, userid, password);
				isSybase = true;
				JLinkAudit.audit("jlink.JLinkAuthenticationMyDashboard", "Sybase: true");
			} catch (Exception e) { }

			try {
				// Attempt to connect to Mainframe
				JLinkAuthentication jauthx = JLinkSecurityFactory.createSecondaryAuthentication(sectype);
				// Sybase takes precedence: the secondary authenticator is created but not called
				// once Sybase has accepted the user.
				if(!isSybase) {
					if(jauthx.authenticate(input)) {
						isMainframe = true;
						JLinkAudit.audit("jlink.JLinkAuthenticationMyDashboard", "Mainframe: true");
					}
				}
			} catch (Exception e) { }

			// Check which facilities this user should get access
			if(isSybase || isMainframe) {
			if(checkFacility("FINANCIALLINK",userid)) {
				wallet.setLevel(777, 999);
			}
			if(checkFacility("AR AGING",userid)) {
				wallet.setLevel(777, 1000);
			}
			// This pair is set when the user lacks STUDENTLINK, not when they have it.
			if(!checkFacility("STUDENTLINK",userid)) {
				wallet.setLevel(555, 222);
			}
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

	private boolean checkFacility(String facility, String userid) throws Exception,BusinessObjectException {
		DBOFacility dbo = new DBOFacility();
		dbo.setValue("facility.userid",userid);
		dbo.setValue("facility.alias",facility);
		BusinessObjectError boe = dbo.validate();
		if(boe != null) {
			// A missing facility overwrites messages with the "not valid" text, even when
			// authenticate still goes on to return true.
			messages = getError(1);
			JLinkAudit.audit("jlink.JLinkAuthenticationMyDashboard", facility + ": false");
			return false;
		}
		else {
			JLinkAudit.audit("jlink.JLinkAuthenticationMyDashboard", facility + ": true");
			return true;
		}
	}

	public String getMessages() {
		return messages + "\n";
	}

	/**
	 * Codes other than 0 and 1 yield an empty string.
	 */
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

}
