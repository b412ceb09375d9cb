package edu.ucsd.act.jlinkservices.security;

import edu.ucsd.act.Validation;
import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlinkservices.security.sis.DBOStudentSecurity;

import java.util.Hashtable;

/** 
 * <p>Checks validity of PID and PAC combination that is stored in the SIS Security Table.
 */
public class JLinkAuthenticationStudent implements JLinkAuthentication {
  
   /* Stores messages from validation routines*/
   private String messages = "";		  	  
  
	 /**
	 * Not supported; always returns false.
	 * @throws Exception
	 */
	  public boolean authenticate(int role, String userid, String password) throws Exception {
			return false;
	  }

  /**
   * Authenticate User and return boolean result.  input hastable should contain pid, pac and the level 
   * required.  On success the security level is stored in the hashtable.
   * @param input Hashtable
   * @return boolean
   */

  public boolean authenticate(Hashtable input) throws Exception {

    try {
    	
        // A missing pid throws at toUpperCase and is reported below as "EXCEPTION:". A missing pac
        // becomes the text "null", which fails the numeric check.
        String pid = ((String)input.get("security.pid")).toUpperCase()+"";
        String pac = ((String)input.get("security.pac"))+"";
      
	    // pid must start with "A", have at least 9 characters and be numeric after the first
	    // character. For example, "a12345678" passes once upper-cased.
	    if (pid.length() < 9 || !Validation.isNumeric(pid.substring(1,pid.length())) || !pid.startsWith("A")){messages+="<br>PID NOT VALID - Should be A+8 numeric characters";}
	    // pac needs at least 4 characters, all numeric; longer numeric values also pass.
	    if (pac.length() < 4 || !Validation.isNumeric(pac)) {messages+="<br>PAC NOT VALID - Should be 4 numeric characters";}
	    // messages is never cleared. Once it holds text, every later call on this instance returns
	    // false here.
	    if (messages.length() != 0) return false;
	    
	    // Only the pid is written to the audit; the pac is masked.
	    JLinkAudit.audit("jlink.JLinkAuthenticationStudent","pid/pac:"+pid+" ****");
	    
       // get record from the db
        BusinessObject dbo = new DBOStudentSecurity();
        dbo.setValue("security.pid",pid);
        if (dbo.retrieve()){
          // Exact, case-sensitive match against the stored pac.
          if (pac.equals(dbo.getStringValue("security.pac"))){
	        input.put("security.pid",pid);
	        input.put("security.mfname", dbo.getStringValue("security.name").toUpperCase());
	        input.put("security.level",(String) input.get("security.level_required"));

	        try {
                BusinessObject student = BusinessObjectFactory.create("jlinkservices/student-reader-db2", "s_student");
                student.setKey("s_student.stu_pid",true);
                student.setValue("s_student.stu_pid",pid);
                
                if (student.retrieve()) {
                  //
                  // We found this student, so add the student reference number to the 
                  // input stream for future BO processing.
                  input.put("security.stu_ref", "0" + student.getStringValue("s_student.stu_internal_id"));
                }
	        }
	        catch (Exception e) {
                    // A failed student lookup does not fail the login. The marker goes under the
                    // key "stu_ref" without the "security." prefix.
                    input.put("stu_ref", "NOT FOUND");
	        }

	        return true;
          }
          else input.put("security.level","-1");     // pid/pac not valid
        } 
        // Reached both when no security record exists and when the pac does not match.
        messages+="<br>PID/PAC NOT VALID";
     } catch (Exception e){messages+="EXCEPTION:"+e;}
     return false;
   }

  /**
   * Return messages from results
   * @return String
   */
  public String getMessages(){
    return messages;
  }
}
