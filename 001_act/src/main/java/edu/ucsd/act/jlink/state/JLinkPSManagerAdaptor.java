/*
 * Gives every JLinkPSManager method a default: most return null or 0, or do nothing, while the
 * name-value store, cookie lookup, cookie id creation and the time are implemented. putValue,
 * getValue and removeValue share the per-instance sptwad Hashtable, and getCookieValue() returns
 * the cookie field.
 */
package edu.ucsd.act.jlink.state;

import edu.ucsd.act.business.BusinessObjectUtil;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkCryptology;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class JLinkPSManagerAdaptor implements JLinkPSManager {

    public static Object     lock      = new Object();

    public Hashtable<String,String>    sptwad    = new Hashtable<String,String>();

    public String            cookie    = null;

    public static String            host      = null;
	
    public      Hashtable   loadData() throws IOException { return null; }

    public void   save() throws IOException {}
    
    public void write(HttpSession session)  throws Exception  {}

    public void createStub(HttpSession session)  throws Exception {}
    
    public Hashtable getSecurityInfo() { return null; }

    public String    getUserId() { return null; }

    public String    getPassword() { return null; }

    public int    getJavaAccessLevelFromPerl() { return 0; }

    public String getSessionKey() { return null; }
	
    public String getCookieName() { return null; }

    public void    removeValue(String n) { sptwad.remove(n); }

    public String getCookieValue() { return cookie; }

    public void read() throws Exception {}
	
    public String listProperties() { return null; }

    public int getPerlAccessLevelFromJava(int jlinklevel) { return 0; }

    public void destroy(HttpSession session)  throws Exception {}

    public boolean cookieExists(String id, HttpServletRequest req) {
		
	// getCookies returns null when the request has no cookies, hence the check; any exception
	// during the scan is audited, and the method then falls through to false.
	Cookie[] cookies=req.getCookies();
	try {
	    if ( cookies!=null) 
		{
		    for (int i=0;i<cookies.length;i++) {
			String name=cookies[i].getName();
			// Only the cookie name is trimmed, so an id with surrounding spaces never matches.
			if (name.trim().equals(id)) { return true; }
		    }
		}
	} catch (Exception e) {
	    JLinkAudit.audit("jlink.JLinkPSManagerAdaptor","JLinkPerlStateManager.cookieExists(id, req) Exception:"+e); 
	}
	return false;
    }
	
    public String getCookieValue(String id, HttpServletRequest req) {

	Cookie[] cookies=req.getCookies();
	try{
	    if ( cookies!=null) 
		{
		    for (int i=0;i<cookies.length;i++) {
			String name=cookies[i].getName();
			if (name.trim().equals(id)) { return cookies[i].getValue(); } 
		    }
		} 
	} catch (Exception e) {
	    JLinkAudit.audit("jlink.JLinkPSManagerAdaptor","JLinkPerlStateManager.getCookieValue( id, req). Exception:"+e);
	}
	// Both a missing cookie array and an absent name yield an empty string, never null.
	return "";
		
    }

    public String createCookie() { 
	String cookie=null;
		
	// Millisecond time is followed by an 18-digit random suffix. Masking with Long.MAX_VALUE
	// clears the sign bit, the modulus keeps at most 18 digits, and %018d zero-pads, so a random
	// value of 42 adds 000000000000000042.
	cookie =""+System.currentTimeMillis()+
	    String.format("%018d", (SR.nextLong() & Long.MAX_VALUE) % 1000000000000000000L); 
		
	return cookie;
    }

    private static final java.security.SecureRandom SR = new java.security.SecureRandom();

    public String createCookie(HttpSession session) {
	// Prefixes the machine id to a keyed digest of a sequence number, the session id and two
	// random doubles, so repeated calls for one session hash different input.
	return JLinkJndi.getThisMachineId()+""+ 
	    JLinkCryptology.getKeyedDigest( BusinessObjectUtil.getSequence()+session.getId()+SR.nextDouble()+SR.nextDouble());
    }

    public String getTime() {

	String currentTime = ""+(new java.util.Date()).getTime();
	// Dropping the last three digits turns milliseconds into whole seconds by truncation; for
	// example, 12345678 becomes 12345.
	currentTime = currentTime.substring(0,currentTime.length()-3);
	return currentTime;

    }

    public void    putValue(String n, String v) { sptwad.put(n,v); }

    public String getValue(String n) { return sptwad.get(n); }

    public boolean checkTimestamp(boolean update) {
	// Always reports the timestamp as valid and ignores update.
	return true;
    }

}
