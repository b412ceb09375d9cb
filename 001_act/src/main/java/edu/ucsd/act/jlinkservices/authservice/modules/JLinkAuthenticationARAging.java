/*
 * Keeps the parent's whole login flow and replaces only the failure texts, which the parent
 * fetches through getError.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

/**
 *
 * <pre><b>Module Name: </b>JLinkAuthenticationARAging
 * <b>Documentation:</b>
 * Authentication with Accounts Receivable aging error messages
 * </pre>
 *
 */
public class JLinkAuthenticationARAging extends JLinkAuthenticationACT
{
  /**
   * Uses the same codes as the parent: 0 for a rejected login, 1 for a failed facility check, and
   * an empty string for anything else. The texts are HTML fragments.
   */
  public String getError(int pError)
  {
    String           error              = "";
    switch ( pError )
    {
      case 0:
           error = "<h3>Invalid Login</h3>\n" +
                   "You might have entered an incorrect userid / password combination.<br />\n";
           break;
      case 1:
           error = "<h3>Permission Denied</h3>\n" +
                   "Your department has not authorized you to view Accounts Receivable \n" +
                   "information. If you believe that you have a legitimate business\n" +
                   "need for this information, contact your manager or supervisor.<p>\n" +
                   "For further assistance contact your Departmental Security Administrator (DSA) or call the ACT Help Desk at x55555.<p>\n";
          break;
      default:
        break;
    }
    return error;
  }
}
