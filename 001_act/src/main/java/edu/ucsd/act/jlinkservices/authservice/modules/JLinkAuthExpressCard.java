/*
 * Authenticates a user and then assigns the wallet a security level based on the user's roles.
 * First it checks the userid and password with a database login, and falls back to a secondary
 * authenticator if that fails. It records which method succeeded in the shared wallet. Next it
 * looks up the user's directory entry, which adds the employee id, name and email to the input
 * table. It then reads the user's roles through joined people and role tables and sets the wallet
 * level for the security type's GroupId. The fields hold per-call state, and getMessages reports
 * the last failure text.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.business.BusinessObjectView;
import edu.ucsd.act.business.BusinessObjectViewFactory;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;
import edu.ucsd.act.jlinkservices.authservice.JLinkSecurityFactory;

import java.sql.DriverManager;
import java.util.Hashtable;

public class JLinkAuthExpressCard extends JLinkAuthenticationSingleSignOn
{
  private JLinkSecurityWallet wallet = null;
  private JLinkSecurityType sectype = null;
  /**
   * Failure text read by getMessages. It stays null until a failing path sets it.
   */
  private String messages = null;
  /**
   * Set true when the database login succeeds, so the secondary authenticator is skipped.
   */
  boolean isValid = false;

  private static boolean DEBUG = true;

  private static void debugout(String message)
  {
    if(DEBUG)
    {
      JLinkAudit.audit("express", message);
    }
  }

  public boolean authenticate(Hashtable input) throws Exception
  {
    String userid = (String)input.get("security.userid");
    String password = (String)input.get("security.password");

    sectype = (JLinkSecurityType)input.get("security.current_security_type");
    wallet = (JLinkSecurityWallet)input.get("security.wallet");

    setInfo(sectype, wallet, userid);

    // Credentials are only checked when the wallet holds no authentication yet. A wallet that is
    // already authenticated goes straight to the role lookup.
    if(wallet.getAuthentication() == null)
    {
      if(userid == null || userid.equals(""))
      {
        messages = "Please Enter Userid";
        return false;
      }
      if(password == null || password.equals(""))
      {
        messages = "Please Enter Password";
        return false;
      }
      try
      {
        // A successful connect that is then closed proves the credentials. Any exception is
        // swallowed so control falls through to the secondary check.
        Class.forName("com.sybase.jdbc.SybDriver");
        DriverManager.getConnection("jdbc:sybase:Tds:sybase-db.example:2025", userid, password).close();
        wallet.setAuthentication("sybase");
        isValid = true;
      }
      catch(Exception e) { }
      try
      {
        // The secondary authenticator is built for the same security type and runs only if the
        // database login failed. Its exceptions are swallowed as well.
        JLinkAuthentication jauthx = JLinkSecurityFactory.createSecondaryAuthentication(sectype);
        if(!isValid && jauthx.authenticate(input)) { wallet.setAuthentication("mainframe"); }
      }
      catch(Exception e) { }
    }
    // Neither method set an authentication, so login fails with a combined message.
    if(wallet.getAuthentication() == null)
    {
      messages = "EC - Invalid Userid/Password Combination";
      return false;
    }

    debugout("~~~~~~~~~~~~~~~ ExpressCard : Authentication OK");

    try
    {
      // This also writes security.employeeid, security.cidname and security.email into input. If
      // no user is found it throws, which leads to a false result below.
      String employeeid = validateInfo(input, userid);

      BusinessObject peopleroles = BusinessObjectFactory.create("jlinkservices/db2-expresscard-finlink-updater", "people");

      peopleroles.addBusinessObject(BusinessObjectFactory.create("jlinkservices/db2-expresscard-finlink-updater", "people_roles_workgroups"));
      peopleroles.addBusinessObject(BusinessObjectFactory.create("jlinkservices/db2-expresscard-finlink-updater", "roles"));
      peopleroles.addJoin("people.person_key", "people_roles_workgroups.person_key");
      peopleroles.addJoin("roles.role_key",    "people_roles_workgroups.role_key");

      BusinessObjectView view = BusinessObjectViewFactory.createView();
      view.addAttribute("people.person_key");
      view.addAttribute("people_roles_workgroups.person_key");
      view.addAttribute("roles.role_key");
      view.addAttribute("people_roles_workgroups.role_key");
      view.addAttribute("people.employee_id");
      view.addAttribute("roles.role_type_code");
      view.addAttribute("roles.security_level");

      peopleroles.setView(view);

      // When a person has several roles, this ordering decides which role's security_level is read
      // after retrieve.
      peopleroles.setOrderBy("roles.security_level",true);
      peopleroles.setKey("people.employee_id", true);
      peopleroles.setValue("people.employee_id", employeeid);

      debugout("~~~~~~~~~~~~~~~ ExpressCard : " + peopleroles.listProperties());

      if(peopleroles.retrieve())
      {
        int level = Integer.parseInt(peopleroles.getStringValue("roles.security_level"));
        // A role level above the type's Level attribute leaves the wallet level unchanged, but the
        // method still succeeds. For example, with Level "5" and role level 2, the GroupId gets
        // level 997; with role level 7, no level is set.
        if(level <= Integer.parseInt(sectype.getAttribute("Level")))
        {
          wallet.setLevel(Integer.parseInt(sectype.getAttribute("GroupId")), 999 - level);
        }
        debugout("~~~~~~~~~~~~~~~ ExpressCard : here ... " + level + " " + sectype.getAttribute("GroupId") );
        execute();
        return true;
      }
      else { debugout("~~~~~~~~~~~~~~~ ExpressCard : " + messages + " " + input.get("security.employeeid")); }
    }
    catch(Exception e)
    {
      // Any failure, such as an unknown user or a non-numeric level, is logged and returns false.
      debugout("~~~~~~~~~~~~~~~ ExpressCard : " + e); return false;
    }

    // Reached when no role row matches the employee id.
    return false;
  }

  /**
   * Searches by uid first, then retries by email prefix. The name is built as first, optional
   * middle, then surname, for example "Ann Lee" or "Ann B Lee".
   */
  private String validateInfo(Hashtable input, String userid) throws Exception
  {
    BusinessObject userinfo = BusinessObjectFactory.lookup("jlinkservices:AffiliateLookup");

    userinfo.setValue("user.uid", userid);
    if(userinfo.retrieve())
    {
      String email = userinfo.getStringValue("user.mail").toLowerCase();
      String name = userinfo.getStringValue("user.ucsdfirstname");
      String mname = userinfo.getStringValue("user.ucsdmiddlename");
      if(!mname.equals("")) { name += " " + mname; }
      name += " " + userinfo.getStringValue("user.sn");
      input.put("security.employeeid", userinfo.getStringValue("user.ucsdemployeeid"));
      input.put("security.cidname", name);
      input.put("security.email", email);
    }
    else
    {
      userinfo.clear();
      // A lowercased pattern that matches any domain, so userid "JDoe" becomes "jdoe@%".
      userinfo.setValue("user.search_all_email", userid.toLowerCase() + "@%");
      if(userinfo.retrieve())
      {
        String email = userinfo.getStringValue("user.mail").toLowerCase();
        String name = userinfo.getStringValue("user.ucsdfirstname");
        String mname = userinfo.getStringValue("user.ucsdmiddlename");
        if(!mname.equals("")) { name += " " + mname; }
        name += " " + userinfo.getStringValue("user.sn");
        input.put("security.employeeid", userinfo.getStringValue("user.ucsdemployeeid"));
        input.put("security.cidname", name);
        input.put("security.email", email);
      }
      else { throw new Exception("Can not validate user info."); }
    }
    debugout("~~~~~~~~~~~~~~~ ExpressCard : " + userinfo.listValues());
    // Returns the employee id from whichever lookup succeeded.
    return userinfo.getStringValue("user.ucsdemployeeid");
  }

  public String getMessages()
  {
    // Returns an empty string when no failure occurred, and otherwise the message with a trailing
    // newline.
    if(messages == null) return "";
    return messages + "\n";
  }

}
