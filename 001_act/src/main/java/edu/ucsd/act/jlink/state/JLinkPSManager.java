/*
 * Declares the operations a per-user state manager must offer: loading and saving state, write and
 * destroy against an HttpSession, security fields, a name-value store, and cookie creation and
 * lookup against a request. JLinkPSManagerAdaptor implements all of them, many as stubs that
 * return null or 0, or do nothing.
 */
package edu.ucsd.act.jlink.state;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public interface JLinkPSManager {

    public Hashtable   loadData() throws IOException;

    public void   save() throws IOException; 
  
    public void write(HttpSession session)  throws Exception ;

    public void createStub(HttpSession session)  throws  Exception;

    public Hashtable getSecurityInfo();

    public String    getUserId() ;

    public String    getPassword();

    public int    getJavaAccessLevelFromPerl();

    public String getSessionKey();
	
    public String getCookieName();

    public void    putValue(String n, String v);

    public void    removeValue(String n);

    public String getValue(String n);

    public String getCookieValue();

    public String createCookie();

    public String getTime();

    public void read() throws Exception;
	
    public String listProperties();

    public int getPerlAccessLevelFromJava(int jlinklevel);
	
    /**
     * Returns whether the request carries a cookie with this name; the adaptor trims each cookie
     * name before comparing it.
     */
    public boolean cookieExists(String id,HttpServletRequest req);

    public String getCookieValue(String id, HttpServletRequest req);

    public void destroy(HttpSession session) throws Exception;

    public boolean checkTimestamp(boolean update);
    
}
