/*
 * Record of a context name, an optional session id and the creation time, which toString joins
 * with tabs.
 */
package edu.ucsd.act.jlink;

import java.util.Date;

public class JLinkContext 
{
  private String context=null;
  private String sessionid=null;   
  private String timestamp=null;
  	
  public JLinkContext(String context)
  {
    // Date.toString begins with day, month and day of month, so characters 10 to 18 give the time
    // with a leading space, such as " 14:07:09".
    timestamp = new Date().toString().substring(10, 19);
	this.context = context;
  }
  
  public JLinkContext(String context, String sessionid)
  {
  	timestamp = new Date().toString().substring(10, 19);
  	this.context = context;
  	this.sessionid = sessionid;
  }
  
  public String getContext() { return context; }
  public String getContextSessionId() { return sessionid; }
  public String toString() { return context+"\t"+sessionid+"\t"+timestamp; }
}
