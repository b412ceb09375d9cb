/*
 * Creates, resends, resets, edits and removes invitation records for an authorized payer. Each
 * record is keyed by pid and ebid joined into one string, and each invitation is emailed through
 * the template machinery inherited from NotificationAdaptor. Callers fill the fields through the
 * setters, then call send, update, reset or delete. The sending paths share one order: get a new
 * artifact, save the AuthPayerInfo row, save a matching SecArtifact, then build the template
 * properties and call execute(). receivers, emailTemplate, tempUid and properties are set along
 * the way and read by later steps and by the overridden getters.
 */
package edu.ucsd.act.jlinkservices.authservice;

import edu.ucsd.act.business.BusinessObjectUtil;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.util.NotificationAdaptor;
import edu.ucsd.act.jlink.util.NotificationTemplate;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfo;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfoDelete;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfoService;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.AuthPayerInfoUpdate;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.StudentLookup;
import edu.ucsd.act.jlinkservices.authservice.authpayer.beans.StudentLookupService;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.SecArtifact;
import edu.ucsd.act.jlinkservices.authservice.refuser.beans.SecArtifactService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AuthPayerInvitation extends NotificationAdaptor {

	/**
	 * One recipient slot; each sending path copies sendTo into it before sendInvitation runs.
	 */
	private String[] receivers = new String[1];
  /**
   * Null until sendInvitation builds it, so getPropertyValues returns null before any send.
   */
  private HashMap properties = null;
  private String sendTo=null;
  private String from=null;
  private String subject="AuthPayer Invitation";
  private String message="No Message";
  private String firstName = null;
  private String lastName = null;
  private String ebid = null;
  private String pid = null;
  /**
   * Template for a first invitation; the resend and reset paths switch it to
   * authpayer_user_resent_email.
   */
  private String emailTemplate = "authpayer_user_email";
  /**
   * User id written to the new row and artifact: a fresh sequence value in send, the stored user
   * id in reset.
   */
  private String tempUid=null;

    public AuthPayerInvitation(String context) {
   }

   public void setTo(String to) {
      this.sendTo=to;
   }

   public void setFrom(String from) {
      this.from=from;
   }

   public void setSubject(String subject) {
      this.subject = subject;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public void setFirstName(String firstname) {
      this.firstName = firstname;
   }

   public void setLastName(String lastname) {
      this.lastName = lastname;
   }

   public void setPid(String pid) {
      this.pid = pid;
   }

   public void setEbid(String ebid) {
      this.ebid = ebid;
   }



    protected String getSender() {
    	return this.from;
    }

    protected String[] getReceiverList() {
    	return this.receivers;
    }

    protected String getSubject() {
    	return this.subject;
    }

 	protected HashMap getPropertyValues() {
 		return properties;
 	}

    protected String getTemplatePath() {
    	// For example, root "/srv" and context "app" give "/srv/app/WEB-INF/xml/email/".
    	String path = JLinkJndi.getRootPath()+ "/" + JLinkJndi.getContext() + "/WEB-INF/xml/email/";
    	return path;
    }

    protected String getTemplateName() {
    	return this.emailTemplate;
    }

    // splits a "last, first ..." or "last first ..." name and puts
    //    student_name, student_firstname and student_lastname into the map
    public static void formatNames(String dbname, Map map) throws Exception {
        // Example: "SMITH, JOHN Q" splits into [SMITH, JOHN, Q], giving student_name "JOHN Q
        // SMITH", student_firstname "John" and student_lastname "Smith". A null or empty name, or
        // one with no separator, leaves the map untouched.
        List list = new ArrayList();
        if ( dbname == null || dbname.length() <= 0) {
           return;
        }
        dbname = dbname.trim();
        String name="";
        for (int i=0; i<dbname.length(); i++) {
            char c = dbname.charAt(i);
            if ( c == ',') {
                list.add(name);
                name="";
                // Skips the character after the comma, the space in "last, first", so that space
                // does not add an empty piece.
                i++;
            }
            else if ( c == ' ') {
                list.add(name);
                name="";
            } else {
                name+=c;
            }
        }
        list.add(name);
        if (list.size() < 2) {
            return;
        }
        name="";
        // Every piece after the first is written before the last name, each followed by a space.
        for (int i=1; i<list.size(); i++) {
           name+=list.get(i)+" ";
        }
        name+=list.get(0);
        map.put("student_name",name);
        map.put("student_firstname",formatNameString((String)list.get(1)));
        map.put("student_lastname",formatNameString((String)list.get(0)));
     }

    private static String formatNameString(String in) {
        // Lowercases everything, then uppercases only the first character, so " JOHN " becomes
        // "John".
        String temp = in.trim().toLowerCase();
        StringBuffer buf = new StringBuffer(in.length());
        buf.append((""+temp.charAt(0)).toUpperCase());
        for (int z=1; z<temp.length(); z++) {
            buf.append(temp.charAt(z));
        }
        return buf.toString();
    }

    private void sendInvitation(String artifact) throws Exception {
       // Each value is concatenated with "", so an unset field appears in the message as the text
       // "null".
       properties = new HashMap(10);
       properties.put("pid",pid+"");
       properties.put("ebid",ebid+"");
       properties.put("authpayer_firstname",firstName+"");
       properties.put("authpayer_lasttname",lastName+"");
       properties.put("datetime",new Date()+"");
       try {
          // Student names are looked up by pid; no match or any failure just leaves the student_*
          // entries out.
          StudentLookupService service = new StudentLookupService();
          List list = service.findByPk(pid);
          if ( list.size() > 0) {
             StudentLookup student = (StudentLookup)list.get(0);
             formatNames(student.getStudentStuName(),properties);
          }
       } catch (Exception e) {
          // student names are optional in the message
       }
       properties.put("message",message);
       // The artifact reaches the recipient as an SSOart token inside the email.
       properties.put("token","SSOart="+artifact);
       JLinkAudit.audit("jlink.AuthPayerInvitation","~~~~~~~~~~~~~~ Sending : "+receivers[0] );
       // execute() is inherited; properties, receivers[0] and emailTemplate must already be set at
       // this point.
       execute();
    }

    private void createArtifact(String newArtifact, String uid) throws Exception {
         SecArtifactService artifactService = new SecArtifactService();
         // 1000*60*60*24*7*2 = 1,209,600,000 ms. The product is computed in int and fits below
         // 2,147,483,647 before it widens to long.
         long EXPIRATION = 1000 * 60 * 60 * 24 * 7 * 2; // two weeks
         long ts = System.currentTimeMillis();
         SecArtifact artifact = new SecArtifact();
         artifact.setSecartifactArtifact(newArtifact);
         // Expiry and creation times are stored as millisecond strings; expireArtifact later
         // overwrites the expiry with "0".
         artifact.setSecartifactExpireTs(""+(ts+EXPIRATION));
         artifact.setSecartifactCurrentTs(""+ts);
         artifact.setSecartifactEmployeeid("NON_UCSD");
         // Email and user id come from sendTo and tempUid here, unlike the overload below, which
         // reads them from the stored bean.
         artifact.setSecartifactEmail(sendTo);
         artifact.setSecartifactServer(JLinkJndi.getMachineName());
         artifact.setSecartifactActiveInd("Y");
         artifact.setSecartifactUserid(uid);
         artifact.setSecartifactSecurityType("AuthPayer.Transactional");
         artifactService.save(artifact);    
         artifactService.commit();
    }

    /**
     * Logs each bean field, printing **** in place of the salt, current artifact and encrypted
     * password, then saves an artifact like the overload above.
     */
    private void createArtifact(String newArtifact, AuthPayerInfo bean) throws Exception {
         JLinkAudit.audit("jlink.AuthPayerInvitation","authpayerPid "+bean.getAuthpayerPid());
         JLinkAudit.audit("jlink.AuthPayerInvitation","authpayerPwdSalt ****");
         JLinkAudit.audit("jlink.AuthPayerInvitation","authpayerStuInternalId "+bean.getAuthpayerStuInternalId());
         JLinkAudit.audit("jlink.AuthPayerInvitation","authpayerUserid "+bean.getAuthpayerUserid());
         JLinkAudit.audit("jlink.AuthPayerInvitation","authpayerLastName "+bean.getAuthpayerLastName());
         JLinkAudit.audit("jlink.AuthPayerInvitation","authpayerActiveInd "+bean.getAuthpayerActiveInd());
         JLinkAudit.audit("jlink.AuthPayerInvitation","authpayerFirstName "+bean.getAuthpayerFirstName());
         JLinkAudit.audit("jlink.AuthPayerInvitation","authpayerCurrentArtifact ****");
         JLinkAudit.audit("jlink.AuthPayerInvitation","authpayerPwdEnc ****");
         JLinkAudit.audit("jlink.AuthPayerInvitation","authpayerPwdChange "+bean.getAuthpayerPwdChange());
         JLinkAudit.audit("jlink.AuthPayerInvitation","authpayerEmail "+bean.getAuthpayerEmail());
         JLinkAudit.audit("jlink.AuthPayerInvitation","authpayerStuName "+bean.getAuthpayerStuName());
         JLinkAudit.audit("jlink.AuthPayerInvitation","authpayerAffiliateId "+bean.getAuthpayerAffiliateId());
         JLinkAudit.audit("jlink.AuthPayerInvitation","authpayerPidEbidCombined "+bean.getAuthpayerPidEbidCombined());
         JLinkAudit.audit("jlink.AuthPayerInvitation","authpayerIsisEmailTypeEbid "+bean.getAuthpayerIsisEmailTypeEbid());
         SecArtifactService artifactService = new SecArtifactService();
         long EXPIRATION = 1000 * 60 * 60 * 24 * 7 * 2; // two weeks
         long ts = System.currentTimeMillis();
         SecArtifact artifact = new SecArtifact();
         artifact.setSecartifactArtifact(newArtifact);
         artifact.setSecartifactExpireTs(""+(ts+EXPIRATION));
         artifact.setSecartifactCurrentTs(""+ts);
         artifact.setSecartifactEmployeeid("NON_UCSD");
         artifact.setSecartifactEmail(bean.getAuthpayerEmail());
         artifact.setSecartifactServer(JLinkJndi.getMachineName());
         artifact.setSecartifactActiveInd("Y");
         artifact.setSecartifactUserid(bean.getAuthpayerUserid());
         artifact.setSecartifactSecurityType("AuthPayer.Transactional");
         artifactService.save(artifact);    
         artifactService.commit();
    }

    private void expireArtifact(String newArtifact) throws Exception {
         SecArtifactService artifactService = new SecArtifactService();
         // Does nothing when no artifact has that key; otherwise saves a record carrying only the
         // key and an expiry of "0".
         List list = artifactService.findByPk(newArtifact);
         if ( list.size() > 0) {
             SecArtifact artifact = new SecArtifact();
             artifact.setSecartifactArtifact(newArtifact);
             artifact.setSecartifactExpireTs("0");
             artifactService.save(artifact);
             artifactService.commit();
         }
    }

    /**
     * Creates a row in state "N" with placeholder password fields, using the new artifact as both
     * affiliate id and current artifact. The combined key is pid followed directly by ebid, so
     * "123" and "45" give "12345", the key that every entry point searches by.
     */
    private void saveInvitation(String newArtifact) throws Exception {
         AuthPayerInfoService service = new AuthPayerInfoService();
         AuthPayerInfo bean = new AuthPayerInfo();
         bean.setAuthpayerUserid(tempUid);
         bean.setAuthpayerLastName(lastName);
         bean.setAuthpayerEmail(sendTo);
         bean.setAuthpayerFirstName(firstName);
         bean.setAuthpayerPwdSalt("NOT_SET");
         bean.setAuthpayerPwdEnc("NOT_SET");
         bean.setAuthpayerPwdChange("N");
         bean.setAuthpayerPid(pid);
         bean.setAuthpayerPidEbidCombined(pid+""+ebid);
         bean.setAuthpayerIsisEmailTypeEbid(ebid);
         bean.setAuthpayerAffiliateId(newArtifact);
         bean.setAuthpayerActiveInd("N");
         bean.setAuthpayerCurrentArtifact(newArtifact);
         service.save(bean);
         service.commit();
    }

    /**
     * Updates the stored row: names and email change only where set, the affiliate id is kept,
     * password fields are reset to placeholders and the state returns to "N".
     */
    private void saveInvitation(AuthPayerInfo bean, String newArtifact) throws Exception {
         AuthPayerInfoService service = new AuthPayerInfoService();
         if ( lastName != null )bean.setAuthpayerLastName(lastName);
         if ( sendTo != null )bean.setAuthpayerEmail(sendTo);
         if ( firstName != null )bean.setAuthpayerFirstName(firstName);
         bean.setAuthpayerPwdSalt("NOT_SET");
         bean.setAuthpayerPwdEnc("NOT_SET");
         bean.setAuthpayerPwdChange("N");
         bean.setAuthpayerPid(pid);
         bean.setAuthpayerPidEbidCombined(pid+""+ebid);
         bean.setAuthpayerIsisEmailTypeEbid(ebid);
         bean.setAuthpayerActiveInd("N");
         bean.setAuthpayerCurrentArtifact(newArtifact);
         service.save(bean);
         service.commit();
    }

    /**
     * send and reset require all five fields; update and delete check only pid and ebid.
     */
    private void validate() throws Exception {
       if ( sendTo == null ) { throw new Exception("sendTo can not be null");}
       if ( firstName == null ) { throw new Exception("firstName can not be null");}
       if ( lastName == null ) { throw new Exception("lastName can not be null");}
       if ( pid == null ) { throw new Exception("pid can not be null");}
       if ( ebid == null ) { throw new Exception("ebid can not be null");}
    }

    public void reset() throws Exception {
       validate();
       AuthPayerInfoService service = new AuthPayerInfoService();
       // Only the first matching row is used.
       List list = service.findByAuthpayerPidEbidCombined(pid+""+ebid);
       if ( list.size() > 0) {
          AuthPayerInfo bean = (AuthPayerInfo)list.get(0);
          JLinkAudit.audit("jlink.AuthPayerInvitation","!!!!!!! ......... Found .... 0 " + bean );
          // Only an active ("A") payer is reset; no row or any other state leaves everything
          // unchanged.
          if ( bean.getAuthpayerActiveInd().equals("A")) {
             JLinkAudit.audit("jlink.AuthPayerInvitation","!!!!!!! ......... Found .... 1 " );
             String newArtifact = JLinkSSOUtil.getArtifactTemp();
             tempUid = bean.getAuthpayerUserid();
             emailTemplate = "authpayer_user_resent_email";
             receivers[0] = sendTo;
             AuthPayerInfoUpdate article = new AuthPayerInfoUpdate();
             article.setAuthpayerAffiliateId(bean.getAuthpayerAffiliateId());
             // The row gets the new current artifact and a password-change flag of "Y", matched by
             // affiliate id.
             article.setAuthpayerPwdChange("Y");
             article.setAuthpayerCurrentArtifact(newArtifact);
             service.save(article);
             service.commit();
             // The artifact is saved for the stored user id before the resend template is emailed.
             createArtifact(newArtifact, tempUid);
             sendInvitation(newArtifact);
             JLinkAudit.audit("jlink.AuthPayerInvitation","reset pid_ebid="+pid+""+ebid+" "+"N" );
          } 
       } 
    }

    public void delete() throws Exception {
       if ( pid == null || ebid == null ) {
          throw new Exception("pid/ebid can not be null!");
       }
       AuthPayerInfoService service = new AuthPayerInfoService();
       // Found by the combined key; with no row nothing changes.
       List list = service.findByAuthpayerPidEbidCombined(pid+""+ebid);
       if ( list.size() > 0) {
          AuthPayerInfo bean = (AuthPayerInfo)list.get(0);
          AuthPayerInfoUpdate article = new AuthPayerInfoUpdate();
          article.setAuthpayerAffiliateId(bean.getAuthpayerAffiliateId());
          // The row is marked "I" and then deleted by combined key; one commit covers both steps.
          article.setAuthpayerActiveInd("I");
          service.save(article);
          AuthPayerInfoDelete info = new AuthPayerInfoDelete();
          info.setAuthpayerPidEbidCombined(pid+""+ebid);
          service.delete(info);
          service.commit();
       }
    }

    public char update() throws Exception {
       // 'I' is returned when no row exists or the state is neither "N" nor "A".
       char type = 'I';
       if ( pid == null || ebid == null ) {
          throw new Exception("pid/ebid can not be null!");
       }
       AuthPayerInfoService service = new AuthPayerInfoService();
       List list = service.findByAuthpayerPidEbidCombined(pid+""+ebid);
       if ( list.size() > 0) {
          AuthPayerInfo bean = (AuthPayerInfo)list.get(0);
          // Resend for a pending invitation: the old artifact is expired before the row is pointed
          // at the new one.
          if ( bean.getAuthpayerActiveInd().equals("N")) {
             JLinkAudit.audit("jlink.AuthPayerInvitation","bean "+bean);
             type = 'N';
             String newArtifact = JLinkSSOUtil.getArtifactTemp();
             emailTemplate = "authpayer_user_resent_email";
             expireArtifact(bean.getAuthpayerCurrentArtifact());
             JLinkAudit.audit("jlink.AuthPayerInvitation","bean 0 ");
             // When no address was set, the stored email is used for both the recipient and the
             // saved row.
             if (sendTo == null) sendTo=bean.getAuthpayerEmail();
             receivers[0] = sendTo;
             saveInvitation(bean, newArtifact);
             JLinkAudit.audit("jlink.AuthPayerInvitation","bean 1 ");
             // Runs after saveInvitation, so the artifact takes the email just written to the
             // bean.
             createArtifact(newArtifact, bean);
             JLinkAudit.audit("jlink.AuthPayerInvitation","bean 2 ");
             sendInvitation(newArtifact);
             JLinkAudit.audit("jlink.AuthPayerInvitation","update pid_ebid="+pid+""+ebid+" "+"N" );
          } else if ( bean.getAuthpayerActiveInd().equals("A")) {
             type = 'A';
             AuthPayerInfoUpdate article = new AuthPayerInfoUpdate();
             article.setAuthpayerAffiliateId(bean.getAuthpayerAffiliateId());
             if ( lastName != null )article.setAuthpayerLastName(lastName);
             if ( sendTo != null )article.setAuthpayerEmail(sendTo);
             if ( firstName != null )article.setAuthpayerFirstName(firstName);
             service.save(article);
             service.commit();
          }
       } 
       return type;
    }

    public void send() throws Exception {
       // The sequence value is drawn before validation, so it is used up even when validate then
       // throws.
       tempUid = ""+BusinessObjectUtil.getSequence();
       validate();
       String newArtifact = null;
       AuthPayerInfoService service = new AuthPayerInfoService();
       List list = service.findByAuthpayerPidEbidCombined(pid+""+ebid);
       // No row yet: create the row and artifact and send the first-invitation template.
       if ( list.size() < 1) {
          newArtifact = JLinkSSOUtil.getArtifactTemp();
          receivers[0] = sendTo;
          saveInvitation(newArtifact);
          createArtifact(newArtifact, tempUid);
          sendInvitation(newArtifact);
          JLinkAudit.audit("jlink.AuthPayerInvitation","send pid_ebid="+pid+""+ebid+" "+"N" );
       } else {
          AuthPayerInfo bean = (AuthPayerInfo)list.get(0);
          // A pending row is resent the same way update() does it; an active row is left alone.
          if ( bean.getAuthpayerActiveInd().equals("N")) {
             newArtifact = JLinkSSOUtil.getArtifactTemp();
             emailTemplate = "authpayer_user_resent_email";
             expireArtifact(bean.getAuthpayerCurrentArtifact());
             receivers[0] = sendTo;
             saveInvitation(bean, newArtifact);
             createArtifact(newArtifact, bean);
             sendInvitation(newArtifact);
             JLinkAudit.audit("jlink.AuthPayerInvitation","resend pid_ebid="+pid+""+ebid+" "+"N" );
          } 
       } 
    }

    protected String getBody() {
       String body = "";
       HashMap properties = getPropertyValues();
       String templatePath = getTemplatePath();
       String templateName = getTemplateName();
       // getTemplatePath always returns a non-empty path, so this condition holds on every call.
       if (((properties != null) && (properties.size() > 0)) || ((templatePath != null) && (templatePath.length() > 0)) || ((templateName != null) && (templateName.length() > 0))) {
           NotificationTemplate note = new NotificationTemplate();
           note.setFilePath(getTemplatePath());
           note.setProperty("template",getTemplateName());
           // Each property is passed to the template alongside "template", which carries the
           // template name.
           Iterator iter = properties.keySet().iterator();
           while (iter.hasNext()) {
               String key = (String) iter.next();
               note.setProperty(key, (String) properties.get(key));
           }
           body = note.toString();
       }
       return body;
    }

}
