/*
 * Authenticates from a single sign-on session, shared by subclasses. The session attribute
 * successfulsignon must be "true". Name and email come from an affiliate lookup, or from the SSO
 * attributes when no affiliate matches. The type's Facilities then decide whether the wallet gets
 * the type's group and level. The object then hands itself to the "jlinkservices" work queue,
 * whose execute call applies the same facility rule to each type named in RelatedTypes. The
 * userid, wallet and sectype fields carry state from authenticate to execute, so execute depends
 * on a prior authenticate call.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpServlet;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlink.workqueue.WorkQueueException;
import edu.ucsd.act.jlink.workqueue.WorkQueueManager;
import edu.ucsd.act.jlink.workqueue.WorkQueueRequest;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;

import java.util.Hashtable;
import java.util.Map;

public class JLinkAuthenticationA4SingleSignOn implements JLinkAuthentication, WorkQueueRequest
{
  private String userid = null;
  private JLinkSecurityWallet wallet = null;
  private JLinkSecurityType sectype = null;

  private static boolean DEBUG = true;
  private static void debugout(String message)
  {
    if(DEBUG) JLinkAudit.audit("jlink.JLinkAuthenticationA4SingleSignOn", "A4SingleSignOn : " + message);
  }

  /**
   * This overload always returns false.
   */
  public boolean authenticate(int role, String userid, String password) throws Exception
  {
    return false;
  }

  String messages = "";

  public boolean authenticate(Hashtable input) throws Exception
  {
    JLinkHttpSession session = JLinkHttpSessionManager.getCurrentSession();

    /////////////// shib
    Map shibAttrib = (Map)session.getAttribute("SHIBATTRIBUTES");

    // A missing userid becomes the string "null" rather than null.
    userid = "" + input.get("security.userid"); //// save userid

    // Cleared before the try so that a failing cast cannot leave values from a previous call.
    wallet = null;
    sectype = null;

    try
    {
      sectype = (JLinkSecurityType)input.get("security.current_security_type");
      wallet = (JLinkSecurityWallet)input.get("security.wallet");

      ////////////////////////////////////// check in A4

      debugout("Using Shib version ... : " + session.getAttribute("successfulsignon"));
      // A missing attribute becomes "null", which fails the comparison; this return leaves
      // messages unchanged.
      if(!("" + session.getAttribute("successfulsignon")).equals("true")) { return false; }

        // Need to lookup user data for name and email stuff
        BusinessObject ud = BusinessObjectFactory.lookup("jlinkservices:AffiliateLookup");
        // Both branches read the SSO attribute map. If SHIBATTRIBUTES is absent, the get call
        // throws and the catch block reports error 0.
        ud.setValue("user.uid", userid);
        if(ud.retrieve())
        {
           session.putValue("AFFILIATE_INFO", ud.getMap());
           input.put("security.cidname", ud.getStringValue("user.full_name"));
           input.put("security.ldapname", ud.getStringValue("user.full_name"));
           input.put("security.email", ud.getStringValue("user.mail"));
           input.put("security.fidref", "" + (String)shibAttrib.get("urn:mace:ucsd.edu:sso:isis:idref"));
        }
        else
        {
          String nm = (String)shibAttrib.get("urn:mace:ucsd.edu:sso:people:name");
          String ucsdemail = (String)shibAttrib.get("urn:mace:ucsd.edu:sso:people:email");
          // The fallback stores a different SSO id attribute under security.idref, not
          // security.fidref.
          input.put("security.idref", "" + (String)shibAttrib.get("urn:mace:ucsd.edu:sso:ifis:idref"));
          // The name is stored only when present and non-empty; otherwise the gap is only logged.
          if(nm!=null && !nm.isEmpty()) { input.put("security.cidname", nm); input.put("security.ldapname", nm); } else { debugout("sso:people:name NOT set : " + userid); }
          if(ucsdemail != null) input.put("security.email", ucsdemail); else { debugout("sso:people:email NOT set : " + userid); }
        }

      boolean facCheck = false;
      String facilities[] = sectype.getAttributes("Facilities");
      // This reads facilities[0], so a null or empty Facilities array throws here and ends in the
      // catch block.
      debugout("!!!! Checking Facility A4 : " + facilities[0]);
      for(int i = 0; i < facilities.length; i++)
      {
        // "NONE" as the first entry matches on the first pass. Otherwise the first facility the
        // wallet holds wins: with ["A","B"] and a wallet holding only B, i=0 fails and i=1 sets
        // the level.
        if(facilities[0].equals("NONE") || wallet.checkFacility(facilities[i]))
        {
          int group = Integer.parseInt(sectype.getAttribute("GroupId"));
          int level = Integer.parseInt(sectype.getAttribute("Level"));
          debugout("group: " + group + " level: " + level);
          wallet.setLevel(group, level);

          facCheck = true;
          debugout("!!!! Checking Facility A4 - OK : idx:" + i + " " + facilities[i]);
          break;
        }
        else
        {
          debugout("!!!! Checking Facility A4 - Failed : idx:" + i + " " + facilities[i]);
        }
      }

      // The request is queued whether or not a facility matched.
      WorkQueueManager.getInstance("jlinkservices").processRequest(this);

      // Only a facility match makes the result true; a successful sign-on alone is not enough.
      return facCheck;

    }
    catch(Exception e)
    {
      // Any exception becomes the generic invalid-combination message.
      messages = getError(0);
      debugout("Exception :" + e);
    }

    return false;
  }

  public String getMessages()
  {
    // A newline is always appended, even when messages is empty.
    return messages + "\n";
  }

  /**
   * Codes 0 and 1 map to HTML list-item texts; any other code gives "".
   */
  public String getError(int pError)
  {
    String error = "";

    switch(pError)
    {
      default: break;
      case 0: error = "<LI>Invalid Userid/Password Combination&nbsp;<br>"; break;
      case 1: error = "<LI>The userid you entered is not valid for this application.<br>"; break;
    }
    return error;
  }


  //////////////////////////////////////////////////////////////////////////////
  ////////////////////////////////////////// WorkQueueRequest
  //////////////////////////////////////////////////////////////////////////////

  protected void addRelatedTypes(JLinkSecurityType sectype, String userid, JLinkSecurityWallet wallet) throws Exception, BusinessObjectException
  {
    // A null Facilities list means nothing to apply. Unlike the loop in authenticate, this loop
    // has no break, so each matching facility calls setLevel again with the same group and level.
    String facilities[] = sectype.getAttributes("Facilities");
    if(facilities == null) return;

    for(int i = 0; i < facilities.length; i++)
    {
      debugout(">>> fac ..." + facilities[i]);
      if(facilities[0].equals("NONE") || wallet.checkFacility(facilities[i]))
      {
        int group = Integer.parseInt(sectype.getAttribute("GroupId"));
        int level = Integer.parseInt(sectype.getAttribute("Level"));
        debugout("group: " + group + " level: " + level);
        wallet.setLevel(group, level);
      }
    }
  }

  public void execute() throws WorkQueueException, Exception
  {
    try
    {
      // The thread binding is removed in finally, so it is undone on every exit, including the
      // early return below.
      JLinkJndi.addCurrentThreadBinding("security", "background");
      String rtypes[] = sectype.getAttributes("RelatedTypes");
      if(rtypes == null) return;

      for(int i = 0; i < rtypes.length; i++)
      {
        debugout("rtypes: " + rtypes[i]);
        // Names with no security type are logged and skipped.
        JLinkSecurityType sec_type = (JLinkSecurityType)JLinkHttpServlet.getSecurityType(rtypes[i]);
        if(sec_type != null) addRelatedTypes(sec_type, userid, wallet);
        else debugout(rtypes[i] + "does not exist");
      }

    }
    catch(Exception e)
    {
      JLinkAudit.audit("jlink.JLinkAuthenticationA4SingleSignOn", "Exception in Work Queue");
      JLinkAudit.audit("jlink.JLinkAuthenticationA4SingleSignOn", e);
      // Failures are logged, then rethrown as a WorkQueueException prefixed "SSOA4".
      throw new WorkQueueException("SSOA4 " + e);
    }
    finally
    {
      JLinkJndi.removeCurrentThreadBinding();
    }
  }
}
