package edu.ucsd.act.jlink;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

/**
 * Request handed to JLink servlets, events and filtered resources: getSession
 * returns the JLink session (the one found by the jlinksessionidx cookie in
 * JLinkHttpSessionManager) instead of the container session.
 */
public class JLinkHttpServletRequest extends HttpServletRequestWrapper implements HttpServletRequest
{
  private HttpSession session = null;
  private JLinkDecoratorManager dm = null;

  public JLinkHttpServletRequest(HttpServletRequest req, JLinkDecoratorManager dm, HttpSession session)
  {
  	super(req);
  	this.dm = dm;
  	this.session = session;
  }

  /**
   * Always the JLink session given at construction, which may be null.
   */
  public HttpSession getSession()
  {
  	return session;
  }

  /**
   * create is ignored; no container session is ever made.
   */
  public HttpSession getSession(boolean create)
  {
  	return session;
  }
}
