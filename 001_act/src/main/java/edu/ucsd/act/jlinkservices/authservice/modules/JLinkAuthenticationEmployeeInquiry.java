/*
 * Tries a JDBC login first and, if anything on that path throws, falls back to a mainframe login
 * through JLinkScrapeLogin using the same input table. The database path needs at least one of the
 * security type's facilities, stores Level plus 100 and records pps in the wallet and input table.
 * The mainframe path skips the facility check, stores the plain Level and records employee. The
 * wallet and security type read at the start are shared by both paths, and the connection is
 * closed in finally.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.business.BusinessObjectError;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.jlink.mainframe.JLinkScrapeLogin;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlinkservices.authservice.DBOFacility;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;

/**
 *
 * <pre><b>Module Name: </b>JLinkAuthenticationEmployeeInquiry
 * <b>Documentation:</b>
 * Authenticate for employees, for employee inquiry, first with PPS and then with the mainframe
 * </pre>
 *
 */
public class JLinkAuthenticationEmployeeInquiry implements JLinkAuthentication
{
    /**
     * Failure text for getMessages; on the mainframe path it is copied from the scrape login.
     */
    String messages = "";
    public JLinkAuthenticationEmployeeInquiry()
    {
    }
    /**
     * This overload always returns false.
     */
    public boolean authenticate(int role,String userid, String password) throws Exception
    {
      return false;
    }
    public boolean authenticate(Hashtable input) throws Exception
    {
        Connection connection = null;
        boolean authenticated = false;
        String url = "jdbc:sybase:Tds:sybase-pps.example:2025";
        String userid = (String) input.get("security.userid");
        String password = (String) input.get("security.password");
        JLinkSecurityWallet wallet = null;
        JLinkSecurityType sectype = null;
        try
        {
                sectype = (JLinkSecurityType) input.get("security.current_security_type");
                wallet = (JLinkSecurityWallet) input.get("security.wallet");
                // These checks return false without throwing, so a blank userid or password never
                // reaches the mainframe fallback.
                if((userid == null) || (userid.equals(""))) { messages = "Please Enter Userid"; return false;}
                if((password == null) || (password.equals(""))) { messages = "Please Enter Password"; return false;}
                Class.forName("com.sybase.jdbc.SybDriver");
                connection = DriverManager.getConnection(url, userid, password);
                // A failed facility check also returns false with no mainframe attempt.
                if (checkFacility(sectype,userid) == false) return false;
                // A Level of "2" is stored as 102 here, while the mainframe path below stores 2.
                wallet.setLevel(Integer.parseInt(sectype.getAttribute("GroupId")),100+Integer.parseInt(sectype.getAttribute("Level")));
                wallet.setAuthentication("pps");
                input.put("security.authtype","pps");
                authenticated = true;
        }
        catch(Exception e)
        {
            try
            {
                 // Reached for a rejected database login and also for any error from the facility
                 // lookup or from parsing the level.
                 JLinkScrapeLogin mfconnection = new JLinkScrapeLogin();
                 if(!mfconnection.loginToMF(input))
                 {
                   if(mfconnection != null)
                   {
                     messages = mfconnection.getMessages();
                     // On an expired mainframe password the wallet still gets the plain level and
                     // the employee authentication, even though the method returns false.
                     if (messages.indexOf("Your password has expired") > -1)
                     {
                       wallet.setLevel(Integer.parseInt(sectype.getAttribute("GroupId")),Integer.parseInt(sectype.getAttribute("Level")));
                       wallet.setAuthentication("employee");
                     }
                   }
                   return false;
                 }
                 wallet.setLevel(Integer.parseInt(sectype.getAttribute("GroupId")),Integer.parseInt(sectype.getAttribute("Level")));
                 wallet.setAuthentication("employee");
                 authenticated = true;
            }
            catch (Exception ex)
            {
               // Errors on the mainframe path return false and keep whatever message was already
               // set.
               return false;
            }
        }
        finally
        {
                // Runs on every return, including the early ones.
                if (connection != null) { connection.close(); }
                connection = null;
        }
        return authenticated;
    }
    public String getMessages()
    {
        return messages + "\n";
    }
    /**
     * Passes when any one listed facility validates for the user. A null list, or one whose first
     * entry is NONE, leaves found false and fails.
     */
    private boolean checkFacility(JLinkSecurityType sectype, String userid) throws Exception,BusinessObjectException
    {
      boolean found =false;
      String facilities[] = sectype.getAttributes("Facilities");
      if ((facilities != null) && (!facilities[0].equals("NONE")))
      {
        DBOFacility dbo = new DBOFacility();
        dbo.setValue("facility.userid",userid);
        for(int i=0;i<facilities.length;i++)
        {
          dbo.setValue("facility.alias",facilities[i]);
          BusinessObjectError boe = dbo.validate();
          if (boe == null)
          {
            found = true;
            break;
          }
        }
      }
      if (found==false)
      {
        messages = "<LI>The userid you entered is not valid for this application.<br>";
        return false;
      }
      return true;
    }
}
