/*
 * Reads per-user data from the JLink HTTP session that belongs to the current context's session
 * id, looking the session up again on every call. The security helpers read string values from the
 * "SECURITY_INFO" hashtable and return "unknown" when the table or the key is absent.
 */
package edu.ucsd.act.jlink.util;

import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;

import java.util.Hashtable;

public class SessionUtil
{
  public static JLinkHttpSession getSession()
  {
    return JLinkHttpSessionManager.getSession(JLinkJndi.getContext(true).getContextSessionId());
  }

  public static Hashtable getInfo()
  {   return getSession().getAllAttributes();
  }

  /**
   * A null or empty name is rejected; the stored attribute is cast to Hashtable, so it must hold
   * one.
   */
  public static Hashtable getInfoAttribute(String attributeName) throws Exception
  {
    if (attributeName == null || attributeName.length() == 0)
    {
      throw new Exception("SessionUtil getInfoAttribute():  Missing argument attributeName");
    }

    return (Hashtable)getSession().getAttribute(attributeName);
  }

  public static Hashtable getSecurityInfo()
  {
    return (Hashtable)getSession().getAttribute("SECURITY_INFO");
  }

  public static String getSecurityAttributeValue(String attributeName) throws Exception
  {
    if (attributeName == null || attributeName.length() == 0)
    {
      throw new Exception("SessionUtil getSecurityAttributeValue():  Missing argument attributeName");
    }

    // Looked up once so that both the null check and the get use the same table.
    Hashtable securityInfo = getSecurityInfo();
    String value = null;

    if (securityInfo != null)
    {
      value = (String)securityInfo.get(attributeName);
    }

    //Set to unknown if we have an invalid value 
    if (securityInfo == null || value == null)
    {
      // Callers never receive null: a missing table or key both yield "unknown".
      value = "unknown";
    }

    return value;
  }
  /**
   * Each helper below reads one fixed key, such as "security.userid", through
   * getSecurityAttributeValue.
   */
  public static String getUserId() throws Exception
  {
    return getSecurityAttributeValue("security.userid");
  }
  public static String getJLinkEvent() throws Exception
  {
    return getSecurityAttributeValue("jlinkevent");
  }
  public static String getEmployeeID() throws Exception
  {
    return getSecurityAttributeValue("security.employeeid");
  }
  public static String getCIDName() throws Exception
    {
      return getSecurityAttributeValue("security.cidname");
    }
  public static String getEmail() throws Exception
    {
      return getSecurityAttributeValue("security.email");
    }

}
