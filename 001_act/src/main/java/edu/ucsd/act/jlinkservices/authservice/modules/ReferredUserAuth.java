/*
 * Authenticates a referred user by looking up the userid's stored row and comparing a salted keyed
 * digest of the password with the stored digest. Every path returns false. The outcome is carried
 * by the messages text, read through getMessages, and on success also by the wallet and the
 * entries added to the input table.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkCryptology;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.RefuserInfo;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.RefuserInfoService;

import java.util.Hashtable;
import java.util.List;

/**
 * Referred user authentication module.
 */

public class ReferredUserAuth implements JLinkAuthentication {

  /**
   * Holds redirect XML or error text from the last call. It is not cleared on entry, so the
   * exception path appends to whatever an earlier step or call left here.
   */
  private String messages = "";

  public final static String HASHPHRASE = "HASH_SECRET_PLACEHOLDER";

  /**
   * This overload returns false without checking anything.
   */
  public boolean authenticate(int role, String userid, String password) throws Exception {
    return false;
  }

  public boolean authenticate(Hashtable input) throws Exception {
    try {
      // Concatenating with an empty string turns an absent entry into the text null, so a missing
      // artifact flag never equals true.
      String artifact = input.get("security.artifact") + "";
      String uid = input.get("security.userid") + "";
      String pwdx = input.get("security.password") + "";

      boolean useArtifact = false;
      // A password longer than 30 characters only suppresses the invalid-login message at the end.
      if (pwdx.length() > 30) { useArtifact = true;};

      RefuserInfoService service = new RefuserInfoService();
      List refu = service.findByPk(uid);

      if (refu.size() > 0) {
        RefuserInfo bean  = (RefuserInfo) refu.get(0);

        //  Has log in Not been setup yet ?

        if (artifact.equals("true") && !bean.getRefuserinfoActiveInd().equals("A") ) {
          // A row not marked A reaches here when the artifact flag is true, and is sent to
          // password creation before any digest check.
          messages = "<JLinkAuthService>";
          messages += "<Redirect url=\"/" + JLinkJndi.JLINK_SECURITY_WEBAPP +
              "/login?jlinkevent=CreateRUPassword\" />";
          messages += "</JLinkAuthService>";
         return false;
        } // End if firstime login

        String pwd = JLinkCryptology.getKeyedDigest(HASHPHRASE+ pwdx +
                                                    bean.getRefuserinfoPwdSalt());

        JLinkAudit.audit("jlink.ReferredUserAuth",
                         "!!!~~~~~~~~~~~~~~~~~~~~~~~~~ ReferredUserAuth : " + uid);

        // Success needs both a digest match and the A indicator. GroupId and Level must parse as
        // integers, or the catch block records the error.
        if (bean.getRefuserinfoPwdEnc().equals(pwd) && bean.getRefuserinfoActiveInd().equals("A")) {
          JLinkSecurityType sectype = (JLinkSecurityType) input.get(
              "security.current_security_type");
          JLinkSecurityWallet wallet = (JLinkSecurityWallet) input.get(
              "security.wallet");
          wallet.setLevel(Integer.parseInt(sectype.getAttribute("GroupId")),
                          Integer.parseInt(sectype.getAttribute("Level")));
          wallet.setAuthentication("refuser");
          // Pass email
          input.put("security.email", uid);
          input.put("security.authtype", "refuser");
          messages = "<JLinkAuthService>";
          messages += "<Redirect url=\"/" + JLinkJndi.JLINK_SECURITY_WEBAPP +
              "/login?jlinkevent=DisplayPolicy\" />";
          messages += "</JLinkAuthService>";
          return false;

        } // End if password check / active check
      } // End if valid uid
      if (!useArtifact) {messages = "Invalid Userid/Password!";};
    } catch (Exception e) {
       messages += "EXCEPTION:" + e;
      JLinkAudit.audit("ReferredUserAuth: EXCEPTION " + e);
    } // End try block
    return false;
  }

  public String getMessages() {
    return messages;
  }
}
