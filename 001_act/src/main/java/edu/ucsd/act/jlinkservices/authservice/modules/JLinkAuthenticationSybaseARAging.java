/*
 * Grants access only when the supplied Sybase credentials can open a connection and that
 * connection can switch to the "ar" database. Opening the connection checks the password, and the
 * "use ar" statement checks access to that database. On success the wallet gets the security
 * type's GroupId and Level and the authentication "sybase". Any exception, whatever its cause,
 * produces one fixed HTML permission-denied message and false; there is no fallback.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Hashtable;

public class JLinkAuthenticationSybaseARAging implements JLinkAuthentication
{
	/**
	 * Set only when authentication fails; it is returned by getMessages with a trailing newline.
	 */
	String messages = "";

	public boolean authenticate( int role, String userid, String password )
		 throws Exception
	{
		// This form returns false; the Hashtable form does the work.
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
		Statement stmt = null;
		String url = "jdbc:sybase:Tds:dbhost1.example:2025";

		String userid = (String)input.get("security.userid"),
						password = (String)input.get("security.password");

		JLinkSecurityWallet wallet = null;
		JLinkSecurityType sectype = null;

		try
		{
			sectype = (JLinkSecurityType)input.get("security.current_security_type");
			wallet = (JLinkSecurityWallet)input.get("security.wallet");

			//connect to the database
			Class.forName("com.sybase.jdbc.SybDriver");
			connection = DriverManager.getConnection(url, userid, password);

			// switching to the ar database fails when the user has no access to it
			stmt = connection.createStatement();
			// A user without rights to the ar database makes this statement throw, so it fails the
			// same way as a bad password.
			stmt.executeUpdate("use ar");
			wallet.setLevel( Integer.parseInt(sectype.getAttribute("GroupId")), Integer.parseInt(sectype.getAttribute("Level")));
			wallet.setAuthentication("sybase");
		}
		catch (Exception e)
		{
			JLinkAudit.audit( "jlink.JLinkAuthenticationSybaseARAging", e);
			// One message covers both a bad password and missing database access, because both
			// arrive here as exceptions.
			messages="<h3>Permission Denied</h3>\nYou might have entered an incorrect userid / password combination, or<br />\n"+
			"your department has not authorized you to view Accounts Receivable Aging<br />\n"+ 
			"information. If you believe that you have a legitimate business<br>\n"+
			"need for this information, contact your manager or supervisor.<p>\n" + 
			"For further assistance contact Pat Example at x00000.<p>\n";
			return (false);
		}
		finally
		{
			// The finally block closes the connection on both success and failure, including after
			// the return in the catch block.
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
		return (this.messages+"\n");
	}

}
