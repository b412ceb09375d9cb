/*
 * Authenticates a payer account from the userid and password in the input table. It looks up the
 * stored record, sends the user to a reset or create page in certain account states, and otherwise
 * compares a salted keyed digest of the password with the stored one. On success it sets the
 * security wallet and copies profile fields back into the same table. The blacklist is checked
 * first, updated when the digest or active check fails, and reset on success. Because messages is
 * an instance field, getMessages reports the most recent call.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkCryptology;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.security.BlackList;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfo;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfoService;

import java.util.Hashtable;
import java.util.List;

public class AuthPayerUserAuth implements JLinkAuthentication
{
  /**
   * Read by getMessages; most paths overwrite it, but the exception path appends to it.
   */
  private String messages = "";

  public static final String HASHPHRASE = "HASH_SECRET_PLACEHOLDER";

  public AuthPayerUserAuth()
  {
  }

  /**
   * The role-based overload always returns false; only the Hashtable form authenticates.
   */
  public boolean authenticate(int role, String userid, String password) throws Exception
  {
    return false;
  }

  public boolean authenticate(Hashtable input) throws Exception
  {
    try
    {
      // Prefixing with "" turns a missing key into the string "null", so the later equals and
      // length calls never see null.
      String artifact = "" + input.get("security.artifact");
      String uid = "" + input.get("security.userid");
      String pwdx = "" + input.get("security.password");

      boolean useArtifact = false;

      // A password longer than 30 characters marks the call as artifact based. Here that only
      // decides whether the generic failure text is set at the end: with 31 characters, the end
      // leaves messages unchanged.
      if(pwdx.length() > 30) { useArtifact = true; }

      // A blacklisted userid is rejected before any lookup, with the same text as a wrong
      // password.
      if(BlackList.check(uid))
      {
        messages = "Invalid Userid/Password.";
        return false;
      }

      JLinkAudit.audit("jlink.AuthPayerUserAuth", "!!!~~~~~~~~~~~~~~~~~~~~~~~~~ AuthPayerUserAuth 0 : " + uid);

      AuthPayerInfoService service = new AuthPayerInfoService();
      List list = service.findByAuthpayerUserid(uid);
      // Only the first matching record is used; with no record, the method falls through to the
      // generic failure.
      if(list.size() > 0)
      {
        AuthPayerInfo bean = (AuthPayerInfo)list.get(0);

        JLinkAudit.audit("jlink.AuthPayerUserAuth", "~~~~~~~ Bean: " + bean);

        // These redirects are checked before the digest, so with artifact "true" and change flag
        // "Y", the user is redirected even if the password is right. The reset check wins over the
        // create check.
        if(artifact.equals("true") && bean.getAuthpayerPwdChange().equals("Y"))
        {
          messages = "<JLinkAuthService>";
          messages += "<Redirect url=\"/" + JLinkJndi.JLINK_SECURITY_WEBAPP + "/login?jlinkevent=AuthPayerResetPassword\" />";
          messages += "</JLinkAuthService>";
          return false;
        }
        if(artifact.equals("true") && bean.getAuthpayerActiveInd().equals("N"))
        {
          messages = "<JLinkAuthService>";
          messages += "<Redirect url=\"/" + JLinkJndi.JLINK_SECURITY_WEBAPP + "/login?jlinkevent=AuthPayerCreatePassword\" />";
          messages += "</JLinkAuthService>";
          return false;
        }

        // The digest input is the constant, then the submitted password, then the stored per-user
        // salt. Stored values must have been produced in the same order.
        String pwd = JLinkCryptology.getKeyedDigest(HASHPHRASE + pwdx + bean.getAuthpayerPwdSalt());

        JLinkAudit.audit("jlink.AuthPayerUserAuth", "!!!~~~~~~~~~~~~~~~~~~~~~~~~~ AuthPayerUserAuth 1 : " + uid);

        // Both the digest match and active indicator "A" are required; "N" or any other value
        // fails even with the right password.
        if(bean.getAuthpayerPwdEnc().equals(pwd) && bean.getAuthpayerActiveInd().equals("A"))
        {
          JLinkSecurityType sectype = (JLinkSecurityType)input.get("security.current_security_type");

          JLinkSecurityWallet wallet = (JLinkSecurityWallet)input.get("security.wallet");
          // A non-numeric GroupId or Level makes parseInt throw, which the catch below turns into
          // false.
          wallet.setLevel(Integer.parseInt(sectype.getAttribute("GroupId")), Integer.parseInt(sectype.getAttribute("Level")));
          wallet.setAuthentication("authpayer");

          // Profile values go back into the caller's table, so the caller reads them from input
          // after a true result.
          input.put("security.pid", bean.getAuthpayerPid());
          input.put("security.email", bean.getAuthpayerEmail());
          input.put("security.firstname", bean.getAuthpayerFirstName());
          input.put("security.lastname", bean.getAuthpayerLastName());
          input.put("security.ebid", bean.getAuthpayerIsisEmailTypeEbid());
          input.put("security.mfname", bean.getAuthpayerStuName());
          input.put("security.refid", bean.getAuthpayerStuInternalId());

          input.put("security.authtype", "authpayer");

          // A success clears the blacklist count for this userid.
          BlackList.reset(uid);

          return true;
        }
        else BlackList.update(uid);
      }

      // Reached on a missing record or a failed match; for artifact calls, messages keeps whatever
      // it already held.
      if(!useArtifact) { messages = "Invalid Userid/Password."; }

      return false;
    }
    catch(Exception e)
    {
      // The exception text is appended after any message already present.
      messages += "EXCEPTION:" + e;
      JLinkAudit.audit("jlink.AuthPayerUserAuth", "ReferredUserAuth: EXCEPTION " + e);
    }
    return false;
  }

  public String getMessages()
  {
    return messages;
  }
}
