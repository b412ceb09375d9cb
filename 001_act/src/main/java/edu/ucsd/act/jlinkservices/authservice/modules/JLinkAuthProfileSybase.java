/*
 * Adds a group-id check on top of the single sign-on parent. The parent's authenticate runs once
 * per session, and its success is recorded in the session so later calls skip it. The method then
 * requires security.groupid in input and looks it up against the dept_password column of
 * frs_security. A match puts that row's security_key into input and sets the wallet level from the
 * current security type.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;

import java.util.Hashtable;

public class JLinkAuthProfileSybase extends JLinkAuthenticationA4SingleSignOn
{
  /**
   * Failure texts are appended with += and never cleared, so they build up across calls on the
   * same object.
   */
  String messages = "";

  private static boolean DEBUG = true;

  private static void debugout(String message)
  {
    if(DEBUG) JLinkAudit.audit("loginevent", "AuthProfile : " + message);
  }

  JLinkSecurityWallet wallet = null;
  JLinkSecurityType sectype = null;
  String userid = null;

  public boolean authenticate(int role, String userid, String password) throws Exception
  {
    return false;
  }

  public boolean authenticate(Hashtable input) throws Exception
  {
    try
    {
      sectype = (JLinkSecurityType)input.get("security.current_security_type");
      wallet = (JLinkSecurityWallet)input.get("security.wallet");

      // The session is found from the current JNDI context's session id, not from the parent's
      // current-session call.
      JLinkHttpSession session = JLinkHttpSessionManager.getSession(JLinkJndi.getContext(true).getContextSessionId());
      // The flag is set only when the parent succeeds, so a failed sign-on is retried on the next
      // call.
      if(session.getValue("AUTHENTICATED") == null)
      {
        if(super.authenticate(input)) { session.putValue("AUTHENTICATED", "OK"); }
        else { return false; }
      }

      userid = (String)input.get("security.userid");
      String groupid = (String)input.get("security.groupid");

      debugout("userid : " + userid + " ~ groupid : " + groupid);

      // A missing or empty group id fails before any query.
      if(groupid == null || groupid.length() < 1)
      {
        messages += "Group Id is required!";
        debugout("groupid NOT set : " + groupid);
        return false;
      }

      BusinessObject group = BusinessObjectFactory.create("jlinkservices/frs_security", "frs_security");
      // The submitted group id is matched against the dept_password column.
      group.setKey("frs_security.dept_password", true);
      group.setValue("frs_security.dept_password", groupid);

      if(group.retrieve())
      {
        debugout("groupid is valid");
        // The stored security_key is passed back to the caller through input.
        input.put("security.security_key",
                 group.getStringValue("frs_security.security_key"));
        wallet.setLevel(Integer.parseInt(sectype.getAttribute("GroupId")),
        Integer.parseInt(sectype.getAttribute("Level")));
        debugout("GroupId OK+");
        return true;
      }
      else
      {
        debugout("groupid is INVALID");
        messages += "<LI>Provided Group Id is invalid!";
        return false;
      }
    }
    catch(Exception e)
    {
      debugout("Exception : " + e);
      // Any exception, including a non-numeric GroupId or Level, is logged and gives false.
      e.printStackTrace();
      return false;
    }
  }

  public String getMessages()
  {
    return messages;
  }
}
