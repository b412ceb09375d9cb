/*
 * Runs the parent sign-on check and then also requires the userid to start with "dev". For
 * example, "devsmith" can pass, while "smith" gets false even after a successful sign-on.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.jlink.JLinkAudit;

import java.util.Hashtable;

public class JLinkAuthenticationA4SingleSignOnDevOnly  extends JLinkAuthenticationA4SingleSignOn
{
  private static boolean DEBUG = true;
  private static void debugout(String message)
  {
    if(DEBUG) JLinkAudit.audit("jlink.JLinkAuthenticationA4SingleSignOn", "JLinkAuthenticationA4SingleSignOnDevOnly : " + message);
  }

  public boolean authenticate(Hashtable input) throws Exception
  {
    debugout("using... : " + input.get("security.userid"));
    boolean result = super.authenticate(input);
    debugout("result : " + result);
    if(result)
    {
      String id = (String)input.get("security.userid");
      debugout("id : " + id);
      // A null id here would throw, since only a parent success is checked first.
      result = id.startsWith("dev");
    }
    return result;
  }
}
