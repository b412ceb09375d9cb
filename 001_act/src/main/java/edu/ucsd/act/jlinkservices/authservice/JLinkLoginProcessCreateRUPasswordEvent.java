/*
 * Handles the create-password step for a referred user whose user id is held in the session's
 * SECURITY_INFO. A request without security$newpassword shows the shared set_password screen. A
 * submit with matching, non-empty passwords loads the user's row by primary key and sets a new
 * salt, digest, password-change flag and active indicator on it. The row is then saved and
 * committed through RefuserInfoService. Finally the session's artifact sign-in is cleared and the
 * login screen for SECURITY_TYPE is rendered.
 */
package edu.ucsd.act.jlinkservices.authservice;

import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkCryptology;
import edu.ucsd.act.jlink.JLinkServletEventAdaptor;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlinkservices.authservice.modules.ReferredUserAuth;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.RefuserInfo;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.RefuserInfoService;
import edu.ucsd.act.jlinkservices.ui.JLinkUIFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This event lets an invited referred user (signed in through the SSO
 * artifact of the invitation; the user id is the e-mail address) create
 * a password, kept as the salted digest that ReferredUserAuth checks;
 * the login form is shown afterwards.
 */
public class JLinkLoginProcessCreateRUPasswordEvent extends JLinkServletEventAdaptor {

    @Override
    public void execute(HttpServletRequest req, HttpServletResponse res)
           throws ServletException, IOException {

        res.setContentType("text/html");

        PrintWriter out = res.getWriter();
        HttpSession session = req.getSession();
        try {
           Hashtable security_info = (Hashtable)session.getAttribute("SECURITY_INFO");
           // This is read first, so a missing SECURITY_INFO throws and the error is printed by the
           // catch block.
           String uid = (String)security_info.get("security.userid");
           String message = null;

           // Only a submit carries this parameter; otherwise the form is shown.
           if (req.getParameter("security$newpassword") != null) {
              String pwd = req.getParameter("security$newpassword");
              // Empty or mismatched passwords redisplay the form; for example, "abc" confirmed as
              // "abd" is refused.
              if (pwd.length() == 0 || !pwd.equals(req.getParameter("security$confirmpassword"))) {
                 message = "The passwords do not match.";
              } else {
                 RefuserInfoService service = new RefuserInfoService();
                 // The user id is the primary key here, and the loaded bean itself is changed and
                 // saved rather than a separate update object.
                 RefuserInfo bean = (RefuserInfo)service.findByPk(uid).get(0);
                 // A new salt is made per password and stored with the digest of HASHPHRASE +
                 // password + salt.
                 String salt = JLinkSSOUtil.getArtifactTemp();
                 bean.setRefuserinfoPwdSalt(salt);
                 bean.setRefuserinfoPwdEnc(JLinkCryptology.getKeyedDigest(ReferredUserAuth.HASHPHRASE + pwd + salt));
                 bean.setRefuserinfoPwdChange("N");
                 // Setting the active indicator to A here, along with the password-change flag N,
                 // is what the create step does beyond a plain reset.
                 bean.setRefuserinfoActiveInd("A");
                 service.save(bean);
                 // Commit follows save, so the stored values are written in that order.
                 service.commit();

                 // sign in anew with the new password
                 Hashtable input = (Hashtable)session.getAttribute("LOGIN_INPUT");
                 // The artifact and typed passwords are dropped, then SECURITY_INFO, so the login
                 // screen begins a new sign-in.
                 input.remove("security.artifact");
                 input.remove("security.newpassword");
                 input.remove("security.confirmpassword");
                 session.removeAttribute("SECURITY_INFO");

                 JLinkContent login = JLinkSecurityFactory.createLoginScreen((JLinkSecurityType)session.getAttribute("SECURITY_TYPE"));
                 login.setParameter("MESSAGE", "Your password has been created. Please sign in.");
                 login.setParameter("sessionid", session.getId());
                 login.setParameter("outstream", out);
                 login.getHtml();
                 // The finally block still flushes and closes the writer after this return.
                 return;
              }
           }

           JLinkContent scrn = JLinkUIFactory.create("set_password");
           scrn.setParameter("outstream",out);
           // Names this event and user id for the shared set_password screen.
           scrn.setParameter("event","CreateRUPassword");
           scrn.setParameter("userid",uid);
           if (message != null) scrn.setParameter("message",message);
           scrn.getHtml();
        } catch (Exception ae) {
            if (out == null) out = res.getWriter();
            out.println("JLinkLoginProcessCreateRUPasswordEvent:");
            ae.printStackTrace(out);
        } finally {
            // Runs on every path, including the early return.
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }
}
