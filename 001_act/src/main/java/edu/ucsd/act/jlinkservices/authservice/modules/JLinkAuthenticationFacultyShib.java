/*
 * Relies on the parent single sign-on class for the login decision. Only when that succeeds does
 * it mark the wallet as faculty, put the current term and auth type into the input table and pass
 * itself to the jlinkservices work queue. A false from the parent is returned unchanged.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlink.security.Term;
import edu.ucsd.act.jlink.workqueue.WorkQueueManager;

import java.util.Hashtable;

/**
 *
 * <pre><b>Module Name: </b>JLinkAuthenticationFacultyShib
 * <b>Documentation:</b>
 * Authenticate for faculty through single sign-on
 * </pre>
 *
 */
public class JLinkAuthenticationFacultyShib extends JLinkAuthenticationA4SingleSignOn

{
  /**
   * Nothing here assigns messages, so getMessages adds an empty part after the parent's text.
   */
  String messages = "";
  JLinkSecurityWallet wallet = null;
  JLinkSecurityType sectype = null;
  String userid = null;
  public JLinkAuthenticationFacultyShib()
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

    boolean auth = super.authenticate(input);
    if (auth)
    {
       wallet = (JLinkSecurityWallet) input.get("security.wallet");
       wallet.setAuthentication("faculty");
       input.put("security.currterm", Term.getCurrentTerm());
       input.put("security.authtype","faculty");
       // The work queue receives this instance only after the wallet and input table are updated.
       WorkQueueManager.getInstance("jlinkservices").processRequest(this);
       return true;
    }
    else return false;
  }

  public String getMessages()
  {
    // The parent's text and this class's text are joined with a comma.
    return super.getMessages() + "," + messages + "\n";
  }

}
