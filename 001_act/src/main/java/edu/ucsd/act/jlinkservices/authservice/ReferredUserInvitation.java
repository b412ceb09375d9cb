/*
 * Sends invitation emails to referred users who sign in through an SSO artifact. For each address
 * in the list given to setTo, send makes sure a referred-user record exists, stores a new artifact
 * valid for fourteen days, puts the message and an SSOart token into the template properties and
 * calls the inherited execute(). The sender, receivers, subject, template location and properties
 * are exposed through protected getters, and getBody fills the referred_user_email template from
 * those properties. setTo must be called before send, and receivers and properties are rewritten
 * for each recipient.
 */
package edu.ucsd.act.jlinkservices.authservice;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.util.NotificationAdaptor;
import edu.ucsd.act.jlink.util.NotificationTemplate;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.RefuserInfo;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.RefuserInfoService;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.SecArtifact;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.SecArtifactService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ReferredUserInvitation extends NotificationAdaptor 
{
  /**
   * One-slot array reused across recipients, so each execute() sees only the current address.
   */
  private String[] receivers = new String[1];
  private HashMap properties = null;
  private List sendTo = null;
  private String from = null;
  private String subject = null;
  private String message = null;

  public ReferredUserInvitation(String context)
  { 
    
  }
  

  public void setTo(List sendTo)
  {
    this.sendTo = sendTo;
  }
  
  public void setFrom(String from)
  {
    this.from = from;
  }
  
  public void setSubject(String subject)
  {
    this.subject = subject;
  }
  
  public void setMessage(String message)
  {
    this.message = message;
  }
 
  protected String getSender()
  {
   return from; 
  }
  
  protected String[] getReceiverList()
  {
    return receivers;
  } 
  
  protected String getSubject()
  {
    return subject;
  }
  
  protected HashMap getPropertyValues()
  {
    return properties;
  }
  
  protected String getTemplatePath()
  {
    return JLinkJndi.getRootPath() + "/" + JLinkJndi.getContext() + "/WEB-INF/xml/email/";
  }
  
  protected String getTemplateName()
  {
    return "referred_user_email";
  }
  
  
  public void send()
    throws Exception
  {
    for(int i=0;i < sendTo.size(); i++)
    {
      String useridx = (String)sendTo.get(i);
      receivers[0] = useridx;  
      JLinkAudit.audit("jlink.ReferredUserInvitation" , "~~~~~~~~~~~~~~ Lookup : " + receivers[0]);
      
      RefuserInfoService service = new RefuserInfoService();
      List rows = (List)service.findByPk(useridx);
      
      // No record exists yet for this address, so an inactive placeholder with the default
      // affiliate and password marked NOT_SET is inserted and committed before the artifact is
      // written.
      if (rows.size() < 1)
      {
        RefuserInfo bean = new RefuserInfo();
        bean.setRefuserinfoActiveInd("N");
        bean.setRefuserinfoPwdChange("N");
        bean.setRefuserinfoUserid(useridx);
        bean.setRefuserinfoAffiliateId("*default*");
        bean.setRefuserinfoPwdEnc("NOT_SET"); 
        service.save(bean);
        service.commit(); 
      }

      // Save the artifact for SSO identification
      SecArtifactService secArtifactService = new SecArtifactService();
      long EXPIRATION = 86400000L * 14L; // 14 days
      long ts = System.currentTimeMillis();
      
      SecArtifact secArtifact = new SecArtifact();
      secArtifact.setSecartifactArtifact(JLinkSSOUtil.getArtifactTemp());
      // Expiry is now plus 1,209,600,000 ms; both timestamps are stored as decimal strings.
      secArtifact.setSecartifactExpireTs(ts + EXPIRATION + "");
      secArtifact.setSecartifactCurrentTs(ts + "");
      secArtifact.setSecartifactEmployeeid("NON_UCSD");
      secArtifact.setSecartifactEmail(useridx);
      secArtifact.setSecartifactServer(JLinkJndi.getMachineName());
      secArtifact.setSecartifactActiveInd("Y");
      secArtifact.setSecartifactUserid(useridx);
      secArtifact.setSecartifactSecurityType("ReferredUser.Inquiry");
      secArtifactService.save(secArtifact);
      secArtifactService.commit();      
      
      properties = new HashMap(10);
      properties.put("message" , message);
      // The token carries the same artifact just saved, so the emailed value matches the stored
      // record.
      properties.put("token", "SSOart=" + secArtifact.getSecartifactArtifact());
    
      JLinkAudit.audit("jlink.ReferredUserInvitation" , "~~~~~~~~~~~~~~ Sending : " + receivers[0]);
     
      execute();
    }
  }
    
  protected String getBody()
  {
    String body = "";
  
    HashMap propertyValues = getPropertyValues();
    String templatePath = getTemplatePath();
    String templateName = getTemplateName();
    // Returns an empty body only when properties, path and name are all empty; with the fixed path
    // and name here that branch is not taken.
    if ((propertyValues == null || propertyValues.size() <= 0) &&
        (templatePath == null || templatePath.length() <= 0) &&
        (templateName == null || templateName.length() <= 0))
    {
      return body;
    }
  
    NotificationTemplate note = new NotificationTemplate();
    note.setFilePath(getTemplatePath());
    note.setProperty("template", getTemplateName());
  
    // Each property becomes a template property next to "template", so values must be Strings or
    // the cast fails.
    Iterator iter = propertyValues.keySet().iterator();
    while (iter.hasNext())
    {
      String key = (String)iter.next();
      note.setProperty(key,(String)propertyValues.get(key));
    }
  
    body = note.toString();
  
    return body;
  }
}
