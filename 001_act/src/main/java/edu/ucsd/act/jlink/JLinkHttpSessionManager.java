package edu.ucsd.act.jlink;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

/**
 * JLink's own session table, independent of the container: sessions are found
 * by the value of the jlinksessionidx cookie (set across security.domain, so
 * every JLink webapp of this server shares them) or by the cookie value of the
 * JLinkPSManager (Perl state manager) stored in them.
 * JLinkHttpSession keeps no timeout of its own: a session idle for more than
 * TIMEOUT is dropped, and isMaxSessions() says so while MAX_SESSIONS live.
 */
public class JLinkHttpSessionManager
{
  private static Map<String, JLinkHttpSession> sessions = new ConcurrentHashMap<String, JLinkHttpSession>();
  /**
   * PSM cookie value to session; several keys may point at the same session.
   */
  private static Map<String, JLinkHttpSession> sidXsession = new ConcurrentHashMap<String, JLinkHttpSession>();

  private static final SecureRandom SR = new SecureRandom();
  private static final long SWEEP_INTERVAL = 60000L;
  /**
   * 30 minutes without access.
   */
  private static final long TIMEOUT = 30 * 60000L;
  private static final int MAX_SESSIONS = 10000;
  /**
   * Read and written only under the class lock in expireSessions.
   */
  private static long lastsweep = System.currentTimeMillis();

  private static boolean DEBUG = true;
  private static void debugout( String message )
  {
    if ( DEBUG )
      JLinkAudit.audit("jlinksession", " JLinkHttpSessionManager :" + message );
  }

  /**
   * the session with this jlinksessionidx (or PSM cookie) value,
   * null if there is none or it has expired
   */
  public static JLinkHttpSession getSession(String id)
  {
    if (id == null) return null;
    JLinkHttpSession session = sessions.get(id);
    // Falls back to the PSM cookie table.
    if (session == null) session = sidXsession.get(id);
    if (session == null) return null;
    if (isExpired(session, System.currentTimeMillis()))
    {
      // Also drops every PSM key that points at this session.
      removeSession(session);
      sidXsession.remove(id);
      return null;
    }
    // a PSM cookie may still point at a session that has been removed
    if (sessions.get(session.getId()) != session)
    {
      sidXsession.remove(id);
      return null;
    }
    return session;
  }

  /**
   * a new registered session if create, else the session of the current thread
   */
  public static JLinkHttpSession getSession(boolean create)
  {
    // Without create, no session is made; the lookup goes by the current thread's context.
    if (!create) return getCurrentSession();
    // Idle sessions are swept before adding a new one, at most once per SWEEP_INTERVAL.
    expireSessions(false);
    JLinkHttpSession session = new JLinkHttpSession(getNewSessionId());
    session.setNew(true);
    // getId() also stamps the access time, so the new session is not idle
    sessions.put(session.getId(), session);
    debugout("new session : " + session.getId() + " (" + sessions.size() + " sessions)");
    return session;
  }

  /**
   * the session bound to the current thread (JLinkJndi context)
   */
  public static JLinkHttpSession getCurrentSession()
  {
    JLinkContext ctx = JLinkJndi.getContext(true);
    if (ctx == null) return null;
    return getSession(ctx.getContextSessionId());
  }

  /**
   * this machine's id followed by 32 random hex digits
   */
  public static String getNewSessionId()
  {
    // 16 random bytes give 32 hex digits after the machine id; the capacity of 33 is only a
    // starting size.
    byte[] bytes = new byte[16];
    SR.nextBytes(bytes);
    StringBuilder id = new StringBuilder(33);
    id.append(JLinkJndi.getThisMachineId());
    for (int i = 0; i < bytes.length; i++)
      id.append(String.format("%02x", bytes[i] & 0xff));
    return id.toString();
  }

  public static boolean isMaxSessions()
  {
    // A forced sweep runs only when the table looks full.
    if (sessions.size() < MAX_SESSIONS) return false;
    expireSessions(true);
    return sessions.size() >= MAX_SESSIONS;
  }

  /**
   * called when the JVM runs out of memory: drops the expired sessions and
   * the ones nobody has signed in to, then asks for a garbage collection
   */
  public static void requestGC()
  {
    long now = System.currentTimeMillis();
    // Sessions nobody has signed in to are dropped even when they are still in use.
    sessions.values().removeIf(s -> isExpired(s, now) || !s.isAuthenticated());
    sidXsession.values().removeIf(s -> isExpired(s, now) || !s.isAuthenticated());
    debugout("requestGC : " + sessions.size() + " sessions left");
    System.gc();
  }

  public static void setSidXSession(String sid, JLinkHttpSession session)
  {
    if (sid == null || session == null) return;
    sidXsession.put(sid, session);
  }

  public static void removeSidXSession(String sid)
  {
    if (sid == null) return;
    sidXsession.remove(sid);
  }

  public static void removeSession(String id)
  {
    if (id == null) return;
    JLinkHttpSession session = sessions.remove(id);
    if (session == null) return;
    // Matches by identity, so every PSM key of this session goes.
    sidXsession.values().removeIf(s -> s == session);
    debugout("removed session : " + id);
    // The session is invalidated only after it has left both tables.
    session.invalidate();
  }

  public static void removeSession(HttpSession session)
  {
    if (session == null) return;
    removeSession(session.getId());
  }

  // getLastAccessedTime does not touch the session
  private static boolean isExpired(JLinkHttpSession session, long now)
  {
    // Idle for 31 minutes is expired; exactly 30 is not.
    return now - session.getLastAccessedTime() > TIMEOUT;
  }

  /**
   * drops the idle sessions; unless forced, at most once a minute
   */
  static void expireSessions(boolean force)
  {
    long now = System.currentTimeMillis();
    // Only the check and stamp are locked, so one thread per interval sweeps. The sweep itself
    // runs unlocked on the concurrent maps.
    synchronized (JLinkHttpSessionManager.class)
    {
      if (!force && now - lastsweep < SWEEP_INTERVAL) return;
      lastsweep = now;
    }
    sessions.values().removeIf(s -> isExpired(s, now));
    sidXsession.values().removeIf(s -> isExpired(s, now));
  }
}
