/*
 * Authenticates a student by PID and PAC against DBOStudentSecurity; it refuses PIDs that
 * BlackList flags and records each failed match there. authenticate normalizes the PID, checks the
 * format of both values, looks up the record and compares the PACs numerically. On a match it
 * writes the PID, name, student reference, current term and auth type into the input map and gives
 * the wallet the security type's level. Any failure leaves its reason in messages for getMessages.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import edu.ucsd.act.Validation;
import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.security.BlackList;
import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlink.security.Term;
import edu.ucsd.act.jlinkservices.security.JLinkAuthentication;
import edu.ucsd.act.jlinkservices.security.sis.DBOStudentSecurity;

import java.util.Hashtable;

public class JLinkAuthenticationStudent implements JLinkAuthentication {

	private String messages = "";

	public boolean authenticate(int role, String userid, String password) throws Exception {
		return false;
	}

	public boolean authenticate(Hashtable input) throws Exception {
		JLinkSecurityWallet wallet = null;
		JLinkSecurityType sectype = null;
		boolean ssn = false;
		
		try {
			String pid = ((String)input.get("security.pid")).toUpperCase();
			pid = removeDash(pid);
			String pac = (String)input.get("security.pac") + "";
			
			if(BlackList.check(pid)) {
				JLinkAudit.audit("jlink.JLinkAuthenticationStudent","BlackList : " + pid);
				messages = messages + "<br>PID/PAC NOT VALID";
				return false;
			}

			sectype = (JLinkSecurityType)input.get("security.current_security_type");
			wallet = (JLinkSecurityWallet)input.get("security.wallet");
			
			// A wallet already marked "student" skips the PID and PAC checks, though the blacklist
			// check above still applies.
			if(wallet.getAuthentication() != null && wallet.getAuthentication().equals("student"))
				return true;

			// Check to see if the number is SSN, and do the security question, else check pid/pac
			if(Validation.isNumeric(pid)) {
				messages = "SSN_CHECK_999";
			}
			else {
				// A PID passes when it starts with "A", has at least nine characters and is
				// numeric after the first character; for example, "A12345678" passes.
				if(pid.length()<9 || !Validation.isNumeric(pid.substring(1,pid.length())) || !pid.startsWith("A")) {
					messages = messages + "<br>PID NOT VALID - Should be A+8 numeric characters";
				}
			}
			if(pac.length()<4 || !Validation.isNumeric(pac)) {
				messages = messages + "<br>PAC NOT VALID - Should be 4 numeric characters";
			}
			
			// The lookup runs only if none of the format checks above wrote to messages.
			if(messages.length() == 0) {
				BusinessObject dbo = new DBOStudentSecurity();
				if(ssn) {
					dbo.setValue("security.ssn", pid);
					dbo.setValue("security.pac", pac);
				}
				else {
					dbo.setValue("security.pid", pid);
					dbo.setValue("security.pac", pac);
				}
				if(dbo.retrieve()) {
					JLinkAudit.audit("JLinkAuthStudent ... Processing PAC ...");
					// Comparing as integers ignores leading zeros; for example, an entered "0042"
					// matches a stored "42".
					if(Integer.parseInt(pac) == Integer.parseInt(dbo.getStringValue("security.pac"))) {
						input.put("security.pid",dbo.getStringValue("security.pid").toUpperCase());
						input.put("security.mfname",dbo.getStringValue("security.name").toUpperCase());

						try {
							BusinessObject student = BusinessObjectFactory.create("jlinkservices/student-reader-db2", "s_student");
							student.setKey("s_student.stu_pid",true);
							student.setValue("s_student.stu_pid",dbo.getStringValue("security.pid"));
							// The internal id is stored with a leading "0", so 12345 becomes
							// "012345"; if no student is found, the key stays unset.
							if(student.retrieve())
								input.put("security.stu_ref", "0" + student.getStringValue("s_student.stu_internal_id"));
						}
						catch(Exception e) {
							input.put("stu_ref", "NOT FOUND");
						}

						wallet.setLevel(Integer.parseInt(sectype.getAttribute("GroupId")), Integer.parseInt(sectype.getAttribute("Level")));
						wallet.setAuthentication("student");
						input.put("security.currterm", Term.getCurrentTerm());
						input.put("security.authtype","student");
						// A success clears the PID's blacklist record, while a failed lookup or
						// PAC mismatch reaches BlackList.update below.
						BlackList.reset(pid);
						return true;
					}
                }
            }
			JLinkAudit.audit("JLinkAuthStudent ... Pid Not Found");
			BlackList.update(pid);
			messages = messages + "<br>PID/PAC NOT VALID";
		}
		catch(Exception e) {
			messages = messages + "EXCEPTION:" + e;
			JLinkAudit.audit("JLinkAuthenticationStudent: EXCEPTION " + e);
			return false;
		}
		return false;
	}

	/**
	 * Removes every '-', so "A12-345-678" becomes "A12345678"; a null argument yields the text
	 * "null".
	 */
	private String removeDash(String s) {
		if(s == null)
			return "null";
		String newstr = "";
		for(int i = 0; i < s.length(); i++) {
			if(s.charAt(i) != '-') {
				newstr = newstr + s.charAt(i);
			}
		}
		return newstr;
	}

	public String getMessages() {
		return messages;
	}
	
}
