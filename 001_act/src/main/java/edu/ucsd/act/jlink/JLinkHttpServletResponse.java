/*
 * Response wrapper that hands out a decorating writer around the real response writer and logs
 * each added cookie before passing it on.
 */
package edu.ucsd.act.jlink;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class JLinkHttpServletResponse extends HttpServletResponseWrapper implements HttpServletResponse
{
  private PrintWriter writer=null;
  private HttpServletResponse res = null;
  private JLinkDecoratorManager dm=null;

  private boolean usedByFilter=false;

  public JLinkHttpServletResponse(HttpServletResponse res, JLinkDecoratorManager dm)
  {
  	super(res);
  	this.res = res;
  	this.dm = dm;
  }

  public JLinkHttpServletResponse(HttpServletResponse res, JLinkDecoratorManager dm, boolean usedByFilter)
  {
  	this(res, dm);
  	this.usedByFilter = usedByFilter;
  }

  public void addCookie(Cookie cookie)
  {
    JLinkAudit.audit("jlink.JLinkHttpServletResponse", this.getClass().getName()+".addCookie("+cookie+") Adding Cookie");
  	res.addCookie(cookie);
  }

  public PrintWriter getWriter() throws IOException
  {
  	// The writer is created on the first call and then reused, so its container state persists
  	// across calls. usedByFilter selects JLinkFilterPrintWriter; otherwise JLinkPrintWriter is
  	// used.
  	if (writer==null)
  	{
  	  if (usedByFilter) writer = new JLinkFilterPrintWriter(res.getWriter(), dm);
  	  else              writer = new JLinkPrintWriter      (res.getWriter(), dm);
    }
    return writer;
  }
}
