/*
 * Issues single-sign-on artifacts: getArtifact looks up a directory record for a user id and, on a
 * match, creates a random artifact with getArtifactTemp and stores it through saveArtifact with
 * the user's email, employee id, security type and an expiry time. getArtifactTemp can also be
 * called alone to make an artifact string without storing it. All members are static, and the only
 * shared state is the expiry constant and one SecureRandom.
 */
package edu.ucsd.act.jlinkservices.authservice;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.business.BusinessObjectUtil;
import edu.ucsd.act.jlink.JLinkCryptology;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.security.AffiliateCompleteDirectoryData;

import java.security.SecureRandom;

public class JLinkSSOUtil
{
  /**
   * Milliseconds added to the current time to form the stored expire_ts.
   */
  private static long EXPIRATION =  2502000000L;

  private static final SecureRandom RANDOM = new SecureRandom();


  public static String getSecurityKey()
  {
    return JLinkJndi.getDatasourcesKey();
  }
  
  public static String getArtifactTemp()
  {
    // Mixes the next sequence value, the datasources key and a random long so that repeated calls
    // differ, then returns a keyed digest of that string.
    return JLinkCryptology.getKeyedDigest(
      String.valueOf(BusinessObjectUtil.getSequence()) + 
      JLinkJndi.getDatasourcesKey() +
      RANDOM.nextLong());
  }  
  
  public static String getArtifact(String useridx , String sectype)
    throws Exception
  {
    // Returned unchanged when useridx is null or neither directory lookup matches, and in those
    // cases nothing is saved.
    String artifact = "NOT_AVAILABLE";

    if (useridx != null)
    {
      String email = null;
      String uid = null;
      String empid = null;	
      
      String emailAddress = useridx;
      if (emailAddress.indexOf('@') < 0)
      {
        emailAddress = emailAddress + "@campus.example";
      }      
      BusinessObject userinfo = new AffiliateCompleteDirectoryData();
      userinfo.setCriteria("user.long_email" , 20,   emailAddress);
      if (userinfo.retrieve())
      {
        email = userinfo.getStringValue("user.long_email").toLowerCase();
        uid = userinfo.getStringValue("user.uid").toLowerCase();
        empid = userinfo.getStringValue("user.ucsdemployeeid");    
        artifact = JLinkSSOUtil.getArtifactTemp();
        saveArtifact(email , uid, empid, sectype, artifact);
      }
      else
      // Fall back to a lookup by mail
      {
        userinfo = new AffiliateCompleteDirectoryData();
        // The fallback searches the mail attribute with the raw useridx, not the domain-suffixed
        // form.
        userinfo.setCriteria("user.mail" , 20,   useridx); 
        if (userinfo.retrieve())
        {
          email = userinfo.getStringValue("user.long_email").toLowerCase();
          uid = userinfo.getStringValue("user.uid").toLowerCase();
          empid = userinfo.getStringValue("user.ucsdemployeeid");
          artifact = JLinkSSOUtil.getArtifactTemp();
          saveArtifact(email,uid , empid ,sectype,artifact);  
        }
      }
    }
    return artifact;
  
   }
   
  private static void saveArtifact(String email, String uid, String employeeid, String sectype , String artifact)
    throws BusinessObjectException, Exception
  {
      BusinessObject sec_artifact = BusinessObjectFactory.create("jlinkservices/xo_sec_artifact_updater" , "sec_artifact");  
      sec_artifact.setValue("sec_artifact.artifact" , artifact);
      if (uid != null)
      {
        sec_artifact.setValue("sec_artifact.userid","anonymous");               
      }
      sec_artifact.setValue("sec_artifact.server" ,JLinkJndi.getMachineName());
      sec_artifact.setValue("sec_artifact.security_type" , sectype);
      sec_artifact.setValue("sec_artifact.current_ts" , System.currentTimeMillis() + "");
      sec_artifact.setValue("sec_artifact.expire_ts" , (System.currentTimeMillis() + EXPIRATION) + ""); 
      sec_artifact.setValue("sec_artifact.email" ,email);	
      sec_artifact.setValue("sec_artifact.employeeid" ,employeeid);	        
      sec_artifact.setValue("sec_artifact.active_ind" , "Y");
      sec_artifact.save();
  }
}
