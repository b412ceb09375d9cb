/*
 * Checks a user's credentials by opening a JDBC connection with them; the connection only proves
 * the login and is closed in the finally block. If that login or any later step in the same block
 * throws, it asks JLinkSecurityFactory for a secondary authenticator for the same security type
 * and hands it the same input table. Each path then runs checkFacility and writes the group and
 * level from the security type into the wallet. The fallback path adds 100 to the level and
 * records a different authentication name. Failure text comes from getError, so a subclass can
 * change the wording without touching the flow.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.business.BusinessObjectError;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlinkservices.authservice.DBOFacility;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;
import edu.ucsd.act.jlinkservices.authservice.JLinkSecurityFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;

/**
 *
 * <pre><b>Module Name: </b>JLinkAuthenticationACT
 * <b>Documentation:</b>
 * Authenticate against Sybase, falling back to the secondary authentication
 * </pre>
 *
 */

public class JLinkAuthenticationACT implements JLinkAuthentication
{
  /**
   * Failure text read by getMessages; set by authenticate and checkFacility and not cleared when a
   * new call starts.
   */
  String messages = "";
  public JLinkAuthenticationACT()
  {
  }
  /**
   * This overload always returns false; only the Hashtable form authenticates.
   */
  public boolean authenticate(int role,String userid, String password) throws Exception
  {
    return false;
  }
  /**
   * Reads security.userid, security.password, security.current_security_type and security.wallet
   * from the table, and returns true only when one login path and its facility check both succeed.
   */
  public boolean authenticate(Hashtable input) throws Exception
  {

    Connection connection = null;
    boolean authenticated = false;
    String url = "jdbc:sybase:Tds:sybase-act.example:2025";
    String userid = (String) input.get("security.userid");
    String password = (String) input.get("security.password");
    JLinkSecurityWallet wallet = null;
    JLinkSecurityType sectype = null;
    try
    {
      sectype = (JLinkSecurityType) input.get("security.current_security_type");

      wallet = (JLinkSecurityWallet) input.get("security.wallet");
      // Loading the driver class lets DriverManager resolve the database URL.
      Class.forName("com.sybase.jdbc.SybDriver");
      // A rejected login throws here and control goes to the fallback; nothing is read from the
      // connection.
      connection = DriverManager.getConnection(url, userid, password);
      // A failed facility check returns false without throwing, so the fallback is not tried.
      if (checkFacility(sectype,userid) == false) return false;
      // GroupId and Level are stored as strings; a non-numeric value throws NumberFormatException,
      // which also sends control to the fallback.
      wallet.setLevel(Integer.parseInt(sectype.getAttribute("GroupId")),Integer.parseInt(sectype.getAttribute("Level")));
      wallet.setAuthentication("sybase");
      authenticated = true;
    }
    catch(Exception e)
    {
      try
      {
        // Any exception from the try block arrives here, not only a rejected login.
        JLinkAuthentication jauthx = (JLinkAuthentication) JLinkSecurityFactory.createSecondaryAuthentication(sectype);
        if(jauthx.authenticate(input) != true)
        {
          // The message is the login error followed by the secondary authenticator's own text; if
          // the combined text holds CHANGE PASSWORD, it is replaced with the expired-password
          // text.
          messages =  getError(0);
          messages += jauthx.getMessages();
          if(messages.indexOf("CHANGE PASSWORD") > -1)
          {
            messages = "Your Mainframe password has expired.";
          }
          return false;
        }
        if (checkFacility(sectype,userid) == false) return false;
        // The fallback marks its login by raising the level by 100: a Level of "3" is stored as
        // 103.
        wallet.setLevel(Integer.parseInt(sectype.getAttribute("GroupId")),100+Integer.parseInt(sectype.getAttribute("Level")));
        wallet.setAuthentication("mainframe");
        authenticated = true;
      }
      catch(Exception e2)
      {
        // An error in the fallback returns false and leaves messages as it was.
        return false;
      }
    }
    finally
    {
      // Runs on every return, including the early ones inside try and catch.
      if (connection != null) { connection.close(); }
      connection = null;
    }
    return authenticated;
  }

  /**
   * Needs every listed facility to validate for the user. It reuses one DBOFacility, setting the
   * userid once and the alias on each pass. The first failure sets error 1 and returns false. A
   * null list, or one whose first entry is NONE, skips the check and passes.
   */
  private boolean checkFacility(JLinkSecurityType sectype, String userid) throws Exception,BusinessObjectException
  {
    String facilities[] = sectype.getAttributes("Facilities");
    if ((facilities != null) && (!facilities[0].equals("NONE")))
    {
      DBOFacility dbo = new DBOFacility();
      dbo.setValue("facility.userid",userid);
      for(int i=0;i<facilities.length;i++)
      {
        dbo.setValue("facility.alias",facilities[i]);
        BusinessObjectError boe = dbo.validate();
        if (boe != null)
        {
          messages =  getError(1);
          return false;
        }
      }
    }
    return true;
  }

  public String getMessages()
  {
    // Callers always get a trailing newline, even when messages is empty.
    return messages + "\n";
  }

  /**
   * Code 0 is a rejected login and code 1 a failed facility check; any other code gives an empty
   * string.
   */
  public String getError(int pError)
  {
    String           error              = "";
    switch ( pError )
    {
      case 0:
        error = "<LI>Invalid Userid/Password Combination&nbsp;<br>";
        break;
      case 1:
        error = "<LI>The userid you entered is not valid for this application.<br>";
        break;
      default:
        break;
    }
    return error;
  }
}
