/*
 * Handles the reset-password step for an authorized payer whose user id is held in the session's
 * SECURITY_INFO. A request without security$newpassword shows the shared set_password screen for
 * that id. A submit with matching, non-empty passwords stores a new salt and digest through
 * AuthPayerInfoService. It then clears the artifact sign-in from the session and renders the login
 * screen for SECURITY_TYPE. Unlike the create step, it leaves the user id and active indicator as
 * they are.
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

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This event lets an authorized payer whose password was reset (signed in
 * through the SSO artifact of the reset mail) set a new password, kept as
 * the salted digest that AuthPayerUserAuth checks; the login form is shown
 * afterwards.
 */
public class JLinkLoginProcessAuthPayerResetPasswordEvent extends JLinkServletEventAdaptor {

    @Override
    public void execute(HttpServletRequest req, HttpServletResponse res)
           throws ServletException, IOException {

        res.setContentType("text/html");

        PrintWriter out = res.getWriter();
        HttpSession session = req.getSession();
        try {
           Hashtable security_info = (Hashtable)session.getAttribute("SECURITY_INFO");
           // This is read before any branch, so a missing SECURITY_INFO throws here and the catch
           // block prints the error.
           String uid = (String)security_info.get("security.userid");
           String message = null;

           // Only a submit carries this parameter.
           if (req.getParameter("security$newpassword") != null) {
              String pwd = req.getParameter("security$newpassword");
              // An empty or mismatched password keeps the form up with a message; for example,
              // "abc" confirmed as "abd" is refused.
              if (pwd.length() == 0 || !pwd.equals(req.getParameter("security$confirmpassword"))) {
                 message = "The passwords do not match.";
              } else {
                 AuthPayerInfoService service = new AuthPayerInfoService();
                 // The row is looked up only after the passwords pass; get(0) throws when the id
                 // has no row.
                 AuthPayerInfo bean = (AuthPayerInfo)service.findByAuthpayerUserid(uid).get(0);
                 // Salt and digest are replaced together, so the digest always matches the stored
                 // salt.
                 String salt = JLinkSSOUtil.getArtifactTemp();
                 AuthPayerInfoUpdate update = new AuthPayerInfoUpdate();
                 update.setAuthpayerAffiliateId(bean.getAuthpayerAffiliateId());
                 update.setAuthpayerPwdSalt(salt);
                 update.setAuthpayerPwdEnc(JLinkCryptology.getKeyedDigest(AuthPayerUserAuth.HASHPHRASE + pwd + salt));
                 // Besides the affiliate id, only the salt, digest and password-change flag are
                 // set on this update.
                 update.setAuthpayerPwdChange("N");
                 service.save(update);
                 service.commit();

                 // sign in anew with the new password
                 Hashtable input = (Hashtable)session.getAttribute("LOGIN_INPUT");
                 // Removes the artifact and the typed passwords, then SECURITY_INFO, so the login
                 // screen starts a fresh sign-in with the new password.
                 input.remove("security.artifact");
                 input.remove("security.newpassword");
                 input.remove("security.confirmpassword");
                 session.removeAttribute("SECURITY_INFO");

                 JLinkContent login = JLinkSecurityFactory.createLoginScreen((JLinkSecurityType)session.getAttribute("SECURITY_TYPE"));
                 login.setParameter("MESSAGE", "Your password has been changed. Please sign in.");
                 login.setParameter("sessionid", session.getId());
                 login.setParameter("outstream", out);
                 login.getHtml();
                 // Returning still runs the finally block, which flushes and closes the writer.
                 return;
              }
           }

           JLinkContent scrn = JLinkUIFactory.create("set_password");
           scrn.setParameter("outstream",out);
           // Tells the shared set_password screen which event and user id this form belongs to.
           scrn.setParameter("event","AuthPayerResetPassword");
           scrn.setParameter("userid",uid);
           // Set only after a refused submit; the first request shows the form without a message.
           if (message != null) scrn.setParameter("message",message);
           scrn.getHtml();
        } catch (Exception ae) {
            if (out == null) out = res.getWriter();
            out.println("JLinkLoginProcessAuthPayerResetPasswordEvent:");
            ae.printStackTrace(out);
        } finally {
            // Runs on every path, including the return after the login screen.
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }
}
