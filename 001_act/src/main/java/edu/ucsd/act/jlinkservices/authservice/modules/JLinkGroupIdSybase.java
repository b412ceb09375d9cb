/*
 * Validates a group id by looking it up as the key of the "frs_security" business object. When a
 * row is found, its security_key is copied into input as "security.security_key" and the wallet
 * level is set from the security type's GroupId and Level. A missing or empty group id, or no
 * match, appends a message and returns false. Any exception replaces messages with a retry notice
 * that carries the exception text inside an HTML comment.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;

import java.sql.Connection;
import java.util.Hashtable;

public class JLinkGroupIdSybase implements JLinkAuthentication
{
	/**
	 * Validation failures append to this field, while an exception overwrites it.
	 */
	String messages = "";

	public boolean authenticate( int role, String userid, String password )
		 throws Exception
	{
		return (false);
	}

	/*
		Hashtable Keys:
		------------------------------------------------------------
		security.current_security_type
		security.groupid
		security.wallet
	*/
	public boolean authenticate( Hashtable input )
		throws Exception
	{
		Connection connection = null;
		String groupid =(String)input.get("security.groupid");

		JLinkSecurityWallet wallet = null;
		JLinkSecurityType sectype = null;


		try
		{
			sectype = (JLinkSecurityType)input.get("security.current_security_type");
			wallet = (JLinkSecurityWallet)input.get("security.wallet");
			
			// A null or empty group id is rejected before any lookup takes place.
			if ( groupid == null || groupid.length() < 1 ) 
			{
				this.messages += "Group Id is required!";
				return (false);
			} 

			BusinessObject group = BusinessObjectFactory.create("jlinkservices/frs_security", "frs_security");
			// The field is marked as the key so that retrieve looks the row up by the group id.
			group.setKey( "frs_security.dept_password", true );
			group.setValue( "frs_security.dept_password", groupid );
			if (group.retrieve()==true)
			{
				JLinkAudit.audit( "jlink.JLinkGroupIdSybase", "JLinkGroupIdSybase.authenticate() profile/group id is valid");
				// The retrieved security key is passed back to the caller through the same
				// Hashtable.
				input.put( "security.security_key", group.getStringValue("frs_security.security_key"));
			}
			else
			{
				this.messages += "Provided Group Id is invalid! ";
				JLinkAudit.audit( "jlink.JLinkGroupIdSybase", "JLinkGroupIdSybase.authenticate() profile/group id is INVALID");
				return false;
			}
			JLinkAudit.audit( "jlink.JLinkGroupIdSybase", "JLinkGroupIdSybase.authenticate() DONE" );
			// Only the wallet level is set here; no authentication name is recorded, unlike the
			// Sybase modules.
			wallet.setLevel( Integer.parseInt(sectype.getAttribute("GroupId")), Integer.parseInt(sectype.getAttribute("Level")));
			return (true);
		}
		catch (Exception e)
		{
			// The exception text sits inside an HTML comment, so it appears in the page source but
			// is not shown on the page.
			this.messages= "Unable to Verify Group Identifier. Please Try Again Later<br />\n"+
			"<!----"+ e.toString()+"---->\n";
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
	}

	public String getMessages()
	{
		return ("JLinkGroupIdSybase Message");
	}

}
