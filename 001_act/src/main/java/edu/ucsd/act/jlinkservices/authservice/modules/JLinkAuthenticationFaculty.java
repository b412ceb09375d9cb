/*
 * Validates every listed facility first, then checks faculty credentials by opening a JDBC
 * connection with them. If anything in that block throws, it hands the input table to a secondary
 * authenticator from JLinkSecurityFactory. On success it stores the current term and auth type in
 * the input table and passes itself to the jlinkservices work queue. The queue later calls
 * execute, which adds each related security type to the wallet through the inherited
 * addRelatedTypes. Because execute runs after authenticate returns, the wallet, security type and
 * userid are kept in instance fields, and authenticate must have set them first.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.business.BusinessObjectError;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpServlet;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlink.security.Term;
import edu.ucsd.act.jlink.workqueue.WorkQueueException;
import edu.ucsd.act.jlink.workqueue.WorkQueueManager;
import edu.ucsd.act.jlinkservices.authservice.DBOFacility;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;
import edu.ucsd.act.jlinkservices.authservice.JLinkSecurityFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;

/**
 *
 * <pre><b>Module Name: </b>JLinkAuthenticationFaculty
 * <b>Documentation:</b>
 * Authenticate for faculty
 * </pre>
 *
 */
public class JLinkAuthenticationFaculty extends JLinkAuthenticationA4SingleSignOn

{
  /**
   * Failure text for getMessages.
   */
  String messages = "";
  /**
   * The wallet, security type and userid are set by authenticate and read later by execute when
   * the work queue runs this object.
   */
  JLinkSecurityWallet wallet = null;
  JLinkSecurityType sectype = null;
  String userid = null;

  /**
   * While this is true, debugout writes each message to the audit log under the category shown.
   */
  private static boolean	DEBUG			= true;
  private static void debugout( String message )
  {
    if ( DEBUG )
    {
       JLinkAudit.audit("jlink.JLinkAuthenticationA4SingleSignOn", "AuthenticationFaculty : " + message );
    }
  }

  public JLinkAuthenticationFaculty()
  {
  }
  public boolean authenticate(int role,String userid, String password) throws Exception
  {
    return false;
  }
  public boolean authenticate(Hashtable input) throws Exception
  {

    Connection connection = null;
    boolean authenticated = false;
    String url = "jdbc:sybase:Tds:sybase-faculty.example:2025";
    this.userid = (String) input.get("security.userid");
    String password = (String) input.get("security.password");
    try
    {
       sectype = (JLinkSecurityType) input.get("security.current_security_type");
       wallet = (JLinkSecurityWallet) input.get("security.wallet");
       String facilities[] = sectype.getAttributes("Facilities");
       // A null list skips the check. Otherwise every entry must validate, and the first failure
       // names the facility in the message.
       if (facilities != null)
       {
         DBOFacility dbo = new DBOFacility();
         dbo.setValue("facility.userid",userid);
         for(int i=0;i<facilities.length;i++)
         {
           dbo.setValue("facility.alias",facilities[i]);
           BusinessObjectError boe = dbo.validate();
           if (boe != null)
           {
             messages = "<LI>Facility "+facilities[i]+" not available to user<br>";
             // This return comes before any login attempt, so a facility failure never reaches the
             // fallback.
             return false;
           }
         }
       }
       Class.forName("com.sybase.jdbc.SybDriver");
       connection = DriverManager.getConnection(url, userid, password);
       // Only this path sets the wallet level and authentication; the fallback path below leaves
       // that to the secondary authenticator.
       wallet.setLevel(Integer.parseInt(sectype.getAttribute("GroupId")),Integer.parseInt(sectype.getAttribute("Level")));
       wallet.setAuthentication("faculty");
       input.put("security.currterm", Term.getCurrentTerm());
       input.put("security.authtype","faculty");
       // The queued object is this instance; execute reads the fields set above.
       WorkQueueManager.getInstance("jlinkservices").processRequest(this);
       authenticated = true;
    }
    catch(Exception e)
    {
            try
            {
              // Any exception in the try block arrives here, including ones raised after a
              // successful login by the term lookup or the work queue.
              JLinkAuthentication jauthx = (JLinkAuthentication) JLinkSecurityFactory.createSecondaryAuthentication(sectype);
              if(jauthx.authenticate(input) != true)
              {
                messages = "<LI>Invalid Sybase or Mainframe Userid/Password Combination<br>";
                messages += jauthx.getMessages();
                // Text about an expired password replaces the whole combined message.
                if(messages.indexOf("CHANGE PASSWORD") > -1)
                    messages = "Your Mainframe password has expired.";
                return false;
              }
              input.put("security.currterm", Term.getCurrentTerm());
              input.put("security.authtype","faculty");
              WorkQueueManager.getInstance("jlinkservices").processRequest(this);
              authenticated = true;
           }
           catch(Exception e2)
           {
                // Errors in the fallback return false and keep any message already set.
                return false;
           }
    }
    finally
    {
      // Runs on every return, including the early facility failure.
      if (connection != null) connection.close();
      connection = null;
    }
    return authenticated;
  }

  public String getMessages()
  {
    return messages + "\n";
  }

  // run from the work queue; adds the related security types to the wallet
  public void execute() throws WorkQueueException, Exception
  {
    // Each RelatedTypes name is resolved through JLinkHttpServlet.getSecurityType and added for
    // the stored userid and wallet; a null list adds nothing.
    String rtypes[] = sectype.getAttributes("RelatedTypes");
    if(rtypes != null)
    {
      for(int i=0; i<rtypes.length; i++)
      {
        debugout("rtypes: " + rtypes[i]);
        addRelatedTypes(JLinkHttpServlet.getSecurityType(rtypes[i]),userid,wallet);
      }
    }
  }
}
