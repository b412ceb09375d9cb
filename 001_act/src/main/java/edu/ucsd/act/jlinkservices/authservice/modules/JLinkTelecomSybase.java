/*
 * Authenticates by opening a JDBC connection to a second Sybase server with the supplied userid
 * and password, then checks the userid against each facility alias in the security type. On
 * success the wallet gets the configured GroupId and Level and the authentication "sybase". Any
 * exception, including a refused connection, sets an invalid-userid/password message and returns
 * false, with no fallback to another module. The connection is closed in finally on every path.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.business.BusinessObjectError;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlinkservices.authservice.DBOFacility;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;

public class JLinkTelecomSybase implements JLinkAuthentication
{
	/**
	 * Holds an HTML fragment for display and is overwritten by each failure.
	 */
	String messages = "";

	/**
	 * This form returns false; the Hashtable form does the work.
	 */
	public boolean authenticate( int role, String userid, String password )
		throws Exception
	{
		return (false);
	}

	/*
		Hashtable Keys:
		------------------------------------------------------------
		security.current_security_type
		security.userid
		security.password
		security.wallet
	*/
	public boolean authenticate( Hashtable input )
		throws Exception
	{
		Connection connection = null;
		String url = "jdbc:sybase:Tds:dbhost2.example:2025";

		String userid = (String)input.get("security.userid"),
			password = (String)input.get("security.password");

		JLinkSecurityWallet wallet = null;
		JLinkSecurityType sectype = null;

		try
		{
			sectype = (JLinkSecurityType)input.get("security.current_security_type");
			wallet = (JLinkSecurityWallet)input.get("security.wallet");

			/* Connect to the database */
			Class.forName("com.sybase.jdbc.SybDriver");
			// Bad credentials make getConnection throw, which leads to the invalid-combination
			// message in the catch block.
			connection = DriverManager.getConnection(url, userid, password);

			JLinkAudit.audit( "jlink.JLinkTelecomSybase", "Thru Security ... "+userid);

			// A facility rejection returns false with its own message, not the credential message.
			if ( checkFacility( sectype, userid ) == false ) 
			{
				return (false);
			}

			wallet.setLevel( Integer.parseInt(sectype.getAttribute("GroupId")), Integer.parseInt(sectype.getAttribute("Level")));
			wallet.setAuthentication("sybase");

		}
		catch (Exception e)
		{
			this.messages = "<LI>Invalid Userid/Password Combination&nbsp;<br>";
			if (this.messages.indexOf("CHANGE PASSWORD") >-1)
			{
			//change to a simpler message
				this.messages = "Your Mainframe password has expired.";
			}
			return (false);
		}
		finally
		{
			if (connection != null)
			{
				connection.close();
			}
			connection = null;
		}

		return (true);
	}

	public String getMessages()
	{
		// A newline is added after the message on each read.
		return (this.messages+"\n");
	}

	/**
	 * Validates the userid against each alias in the security type's "Facilities" attribute; for
	 * example, with {"A","B"} it checks alias A and then B, and a non-null error from either one
	 * returns false.
	 */
	private boolean checkFacility( JLinkSecurityType sectype, String userid ) 
		throws Exception, BusinessObjectException
	{
		BusinessObjectError boe;

		String[] facilities = sectype.getAttributes("Facilities");
		// A null array, or "NONE" as the first entry, skips the facility check entirely.
		if ( facilities == null || facilities[0].equals("NONE") ) 
		{
			return (true);
		}

		DBOFacility dbo = new DBOFacility();
		dbo.setValue("facility.userid",userid);
		for (int i=0;i<facilities.length;i++) 
		{
			dbo.setValue("facility.alias",facilities[i]);
			boe = dbo.validate();
			if ( boe != null )
			{
		 		this.messages = "<LI>The userid you entered is not valid for this application.<br>";
		 		return (false);
			}
		}
		return (true);
	}
}
