/*
 * Checks a userid and password against Kerberos through JAAS, with this class acting as its own
 * callback handler. setup sets system properties for the realm, the KDC and the JAAS config file.
 * These properties apply to the whole JVM and need to be in place before login builds its
 * LoginContext. login stores the credentials in fields and creates a LoginContext named
 * "JLinkEmailAuthentication" with this object as handler; the login module then calls handle to
 * obtain the name and password. Every call on an instance shares those fields, so handle sees the
 * values from the most recent login call.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.jlink.JLinkAudit;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class JLinkEmailAuthentication implements CallbackHandler 
{
	/**
	 * Set by login and read back by handle and readPassword while the login is running.
	 */
	private String userid = null;
	private String pwd = null;
  
	// 1.0.  sets the Kerberos and JAAS configuration
	public void setup() 
	{
		// These properties apply to every later Kerberos login in the JVM, not only to this
		// instance.
		System.setProperty("java.security.krb5.realm", "CAMPUS.EXAMPLE");
		System.setProperty("java.security.krb5.kdc", "kerberos.campus.example");
		// The JAAS configuration at this path must define an entry named
		// "JLinkEmailAuthentication" for the LoginContext constructor to succeed.
		System.setProperty("java.security.auth.login.config", "\\jlink_security\\jaas.conf"); 
   	}
   
   	// 2.0.  checks the userid and password
   	public boolean login(String userid, String pwd) 
   	{
   		long start = 0l;
   		this.userid = userid;
   		this.pwd = pwd;
   		LoginContext lc = null;
   		try 
   		{
			// A failure to build the context is only audited here; it does not return.
			lc = new LoginContext("JLinkEmailAuthentication", this);
   		} catch (LoginException le) 
   		{
		 	JLinkAudit.audit("jlink.JLinkEmailAuthentication", "Cannot create LoginContext. ");
		 	JLinkAudit.audit("jlink.JLinkEmailAuthentication", le);
   		} catch (SecurityException se) 
		{
		 	JLinkAudit.audit("jlink.JLinkEmailAuthentication", "Cannot create LoginContext. ");
		 	JLinkAudit.audit("jlink.JLinkEmailAuthentication", se);
   		}

		try 
		{
			// The start time is taken just before login so that the failure audit reports how many
			// milliseconds the attempt took.
			start = System.currentTimeMillis();
			lc.login();
		} catch (LoginException le) 
		{
				JLinkAudit.audit("jlink.JLinkEmailAuthentication", "Authentication failed: "+(System.currentTimeMillis() - start));
				JLinkAudit.audit("jlink.JLinkEmailAuthentication", le);
			return false;
		}
		
		JLinkAudit.audit("jlink.JLinkEmailAuthentication", "Authentication succeeded!");
		return true;
   	}
   
   
   // 3.0.  requires a callback protocol in order to make this happen
   public void handle(Callback[] callbacks)
	 throws IOException, UnsupportedCallbackException 
   {
		TextOutputCallback toc = null;
		NameCallback nc = null;
		PasswordCallback pc = null;
		
		// Callbacks are handled in order: text output is audited with a prefix for its severity,
		// name and password callbacks are filled from the fields, and any other kind throws
		// UnsupportedCallbackException back to the login module.
		for (int i = 0; i < callbacks.length; i++) 
		{
			if (callbacks[i] instanceof TextOutputCallback) 
			{
				toc = (TextOutputCallback)callbacks[i];
				switch (toc.getMessageType()) 
				{
			 		case TextOutputCallback.INFORMATION:
						JLinkAudit.audit("jlink.JLinkEmailAuthentication", toc.getMessage());
						break;
			 		case TextOutputCallback.WARNING:
						JLinkAudit.audit("jlink.JLinkEmailAuthentication", "WARNING: " + toc.getMessage());
						break;
			 		case TextOutputCallback.ERROR:
						JLinkAudit.audit("jlink.JLinkEmailAuthentication", "ERROR: " + toc.getMessage());
			 			break;
			 		default:
						// A text output callback with an unknown message type is rejected as an
						// IOException.
						throw new IOException(
						"Unsupported message type: " +
						toc.getMessageType());
		 		}
			} else if (callbacks[i] instanceof NameCallback) 
			{
		 		nc = (NameCallback)callbacks[i];
		 		nc.setName(userid);
			} else if (callbacks[i] instanceof PasswordCallback) 
			{
		 		pc = (PasswordCallback)callbacks[i];
		 		pc.setPassword(readPassword());
			} else {
		 		throw new UnsupportedCallbackException(
		    		callbacks[i], "Unrecognized Callback");
			}
		}
   }
   
    /**
     * Copies the stored password into a new char array, as PasswordCallback requires; login must
     * have set pwd first, and a null pwd throws NullPointerException.
     */
    private char[] readPassword()
	throws IOException 
    {
		char[] pwdx = new char[pwd.length()];
		for (int i = 0;  i < pwd.length();  i++)
		{
	   		pwdx[i] = pwd.charAt(i);
		}
   	
		return pwdx;
    }
}
