/*
 * Handles the create-password step for an authorized payer whose user id is held in the session's
 * SECURITY_INFO. A request without security$newpassword shows the authpayer_create_password
 * screen. A submit checks the chosen user id and both password fields, then saves a salt and
 * digest through AuthPayerInfoService. It then clears the artifact sign-in from the session and
 * renders the login screen for the session's SECURITY_TYPE. Exceptions are printed to the page
 * with their stack trace, and the finally block flushes and closes the writer on every path.
 */
package edu.ucsd.act.jlinkservices.authservice;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkCryptology;
import edu.ucsd.act.jlink.JLinkServletEventAdaptor;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfo;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfoService;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfoUpdate;
import edu.ucsd.act.jlinkservices.authservice.modules.AuthPayerUserAuth;
import edu.ucsd.act.jlinkservices.ui.JLinkUIFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This event lets an invited authorized payer (signed in through the
 * SSO artifact of the invitation) choose a user id and create a password.
 * The password is kept as the salted digest that AuthPayerUserAuth checks;
 * the login form is shown afterwards.
 */
public class JLinkLoginProcessAuthPayerCreatePasswordEvent extends JLinkServletEventAdaptor {

    @Override
    public void execute(HttpServletRequest req, HttpServletResponse res)
           throws ServletException, IOException {

        res.setContentType("text/html");

        PrintWriter out = res.getWriter();
        HttpSession session = req.getSession();
        try {
           // If this attribute is absent, the get below throws and the catch block prints the
           // error.
           Hashtable security_info = (Hashtable)session.getAttribute("SECURITY_INFO");
           String message = null;

           // Only a submit carries this field; on the first request the empty form is shown.
           if (req.getParameter("security$newpassword") != null) {
              // The chosen id is trimmed and lower-cased before any lookup, so " JDoe " becomes
              // "jdoe".
              String uid = req.getParameter("security$newuserid").trim().toLowerCase();
              String pwd = req.getParameter("security$newpassword");

              AuthPayerInfoService service = new AuthPayerInfoService();
              // This is the payer's current row, found by the signed-in user id; get(0) throws if
              // no row matches.
              AuthPayerInfo bean = (AuthPayerInfo)service.findByAuthpayerUserid((String)security_info.get("security.userid")).get(0);
              List taken = service.findByAuthpayerUserid(uid);

              // The id is refused when it is empty or already held by another row. Keeping one's
              // own id is allowed, so current "jdoe" choosing "jdoe" passes even though taken has
              // one row.
              if (uid.length() == 0 || (taken.size() > 0 && !uid.equals(bean.getAuthpayerUserid()))) {
                 message = "Please choose another User ID.";
              } else if (pwd.length() == 0 || !pwd.equals(req.getParameter("security$confirmpassword"))) {
                 // Reached when the password is empty or differs from security$confirmpassword.
                 message = "The passwords do not match.";
              } else {
                 // A new salt is made on each save and stored beside the digest built from
                 // HASHPHRASE + password + salt.
                 String salt = JLinkSSOUtil.getArtifactTemp();
                 AuthPayerInfoUpdate update = new AuthPayerInfoUpdate();
                 // Only the affiliate id is copied from the found row; the user id and password
                 // fields come from the form.
                 update.setAuthpayerAffiliateId(bean.getAuthpayerAffiliateId());
                 update.setAuthpayerUserid(uid);
                 update.setAuthpayerPwdSalt(salt);
                 update.setAuthpayerPwdEnc(JLinkCryptology.getKeyedDigest(AuthPayerUserAuth.HASHPHRASE + pwd + salt));
                 update.setAuthpayerPwdChange("N");
                 update.setAuthpayerActiveInd("A");
                 service.save(update);
                 // The update is saved and then committed, in that order.
                 service.commit();

                 // sign in anew with the new user id and password
                 Hashtable input = (Hashtable)session.getAttribute("LOGIN_INPUT");
                 // LOGIN_INPUT keys use "." where request parameters use "$". The artifact and
                 // typed passwords are dropped and then SECURITY_INFO, so the next sign-in goes
                 // through the form with the new id.
                 input.remove("security.artifact");
                 input.remove("security.newpassword");
                 input.remove("security.confirmpassword");
                 session.removeAttribute("SECURITY_INFO");

                 JLinkContent login = JLinkSecurityFactory.createLoginScreen((JLinkSecurityType)session.getAttribute("SECURITY_TYPE"));
                 login.setParameter("MESSAGE", "Your password has been created. Please sign in with your User ID " + uid + ".");
                 login.setParameter("sessionid", session.getId());
                 login.setParameter("outstream", out);
                 login.getHtml();
                 // Returning skips the create-password screen, but the finally block still flushes
                 // and closes the writer.
                 return;
              }
           }

           // Reached on the first request and after a refused submit, in which case message
           // carries the reason.
           JLinkContent scrn = JLinkUIFactory.create("authpayer_create_password");
           scrn.setParameter("outstream",out);
           if (message != null) scrn.setParameter("message",message);
           scrn.getHtml();
        } catch (Exception ae) {
            if (out == null) out = res.getWriter();
            out.println("JLinkLoginProcessAuthPayerCreatePasswordEvent:");
            // The stack trace is written into the HTML response itself.
            ae.printStackTrace(out);
        } finally {
            // Runs on every path, including the early return after the login screen.
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }
}
