package edu.ucsd.act.jlink;

import javax.servlet.http.HttpSession;

/**
 * End-of-request hook of JLinkHttpServlet and JLinkManagerFilter: once a
 * request has been served with its session, JLinkHttpSessionManager gets its
 * turn (at most once a minute) to drop the sessions idle too long.
 * It never fails the request.
 */
public class JLinkHttpSessionQueue
{
  public static void processRequest(HttpSession session)
  {
    try
    {
      // Rate-limited inside the manager, so most calls return at once.
      JLinkHttpSessionManager.expireSessions(false);
    }
    catch (Exception e)
    {
      // Errors are only audited, so the request's response is unaffected.
      JLinkAudit.audit("jlinksession", "JLinkHttpSessionQueue.processRequest : " + e);
    }
  }
}
