package edu.ucsd.act.jlinkservices.statemanager;

import edu.ucsd.act.business.BusinessObjectServiceProxy;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;
import edu.ucsd.act.jlink.security.Term;
import edu.ucsd.act.jlink.state.JLinkPSManagerAdaptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * State manager for the student product, keeping the state table in a file named by the SLID cookie.
 */

public final class JLinkPSMStudent extends JLinkPSManagerAdaptor 
{


	/**
	 * 3600 seconds is 60 minutes. checkTimestamp uses this value as a literal for every login type
	 * other than student and authpayer.
	 */
	private static final int  STAFF_TIMEOUT_INTERVAL = 3600; 	// Minutes * 60 seconds per minute.
	/**
	 * 1200 seconds is 20 minutes. checkTimestamp applies it to login types "2" and "8".
	 */
	private static final int  STUDENT_TIMEOUT_INTERVAL = 1200; 	// Minutes * 60 seconds per minute.
    
	private String login_type = null; 

	static final String SESSION_KEY = "PERL_STATE_MANAGER_STUDENT";
	static final String COOKIE_NAME = "SLID";
	/**
	 * File names are appended to this directory directly, so it must keep its trailing slash.
	 */
	static final String STUDENT_COOKIE_DIR= "/tmp/lockfiles2/";

	private static boolean DEBUG = true;

    private static void debugout(String message) 
    {
        if ( DEBUG ) 
        {
            JLinkAudit.audit("jlink.JLinkPSMStudent", "PSMStudent : " + message);
        }
    } //debugout

    private static void debugout(Exception e) 
    {
        if ( DEBUG ) 
        {

            StringWriter sw = new StringWriter();
            e.printStackTrace( new PrintWriter(sw));

            JLinkAudit.audit("jlink.JLinkPSMStudent", "PSMStudent : " + sw);
        }//fi
    } //debugout


    /**
     *  Access method to return the SESSION_KEY
    */ 
    public String getSessionKey()
    {
        return SESSION_KEY;
    }//getSessionKey


    /**
        Access Method to return the COOKIE_NAME
    */
    public String getCookieName()
    {
        return COOKIE_NAME;
    }//getCookieName

    /** 
     *  Constructor
    */ 
    public JLinkPSMStudent()
    {
    }//JLinkPSMStudent

    /**
        Constructor 
    */
    public JLinkPSMStudent(HttpServletRequest req ,HttpServletResponse res ) 
    {

        try
        {
        	// A cookie value with '/', '\' or ".." is never used as a file name. Such a request
        	// gets a new cookie and stub instead.
        	if( cookieExists( COOKIE_NAME , req ) && isSafeFileName( getCookieValue( COOKIE_NAME , req ) ) )
        	{
                cookie = getCookieValue( COOKIE_NAME , req );

				// A known cookie whose file is gone gets default values instead of failing in
				// read().
				if (! new File ( STUDENT_COOKIE_DIR + getCookieValue()).exists())
					createStub(req.getSession());
				else								
                	read();

        	}
        	else
        	{
            	cookie  = createCookie( req.getSession() );
                createStub ( req.getSession() );
                Cookie scookie = new Cookie( COOKIE_NAME , cookie );
				// On the desktop no domain is set, so the cookie goes back only to this host.
				// Otherwise it uses the "security.domain" property, or "." plus the host name.
				if (! JLinkJndi.isDesktop())
					scookie.setDomain(
                    (System.getProperty("security.domain") != null ? System.getProperty("security.domain") : "." + JLinkJndi.getHostName()));
                scookie.setPath( "/" );
                // The cookie is marked secure only when the request itself came over HTTPS.
                scookie.setSecure( req.isSecure() );
                scookie.setHttpOnly( true );
				res.addCookie( scookie ); 
        	}//if

		}
        catch ( Exception e )
        {
            // Failures are only logged, so the object may end up with no state table.
            debugout(e);
        }//catch
    }//JLinkPSMStudent


    /**
     *  The cookie value names a file under STUDENT_COOKIE_DIR, so it must not contain path elements.
    */
    private static boolean isSafeFileName(String value)
    {
        return value == null || (value.indexOf('/') == -1 && value.indexOf('\\') == -1 && value.indexOf("..") == -1);
    }//isSafeFileName


    /**
     *  Reads the state table from the cookie file.
    */ 
    public void read() throws Exception
    {
    	sptwad = loadData();	
		login_type = (String)sptwad.get("login_type");
    }//read


    /**
     *  Loads the state table from the cookie file, one tab separated name/value pair per line.
    */ 
    public Hashtable loadData() throws IOException
    {
		Hashtable hash = new Hashtable();
   		FileReader fr = new FileReader(STUDENT_COOKIE_DIR + getCookieValue());
   		BufferedReader fb = new BufferedReader(fr);

   		// Each line is "name\tvalue\t" as written by save(). For example, "UID\td_x\t" trims to
   		// "UID\td_x" and yields UID = "d_x".
   		while (fb.ready())
   		{
			String tok = fb.readLine();
			if (tok == null) continue;
			tok = tok.trim();
			String name = null;
			String value = null;
			// An empty value is saved as "name\t\t", and trim() strips both tabs. The line then
			// has no tab and loads as name with value "".
			if (tok.indexOf('\t') == -1)
				name = tok;
			else
			{	
				// The line is split at the first tab only, so any later tabs stay in the value.
				name = tok.substring(0,tok.indexOf("\t"));
				value = tok.substring(tok.indexOf("\t") + 1,tok.length());
			}
			if (value == null) value = "";
			// If a name appears twice in the file, the later line wins.
			hash.put(name,value);
		}
		fb.close();
		fr.close();
		return hash;
    }//loadData


    /**
     *  Saves the state table to the cookie file.
    */     
    public void save() throws IOException
    {
    	// An absent or empty table leaves the existing file unchanged rather than emptying it.
    	if (sptwad == null || sptwad.isEmpty()) return;
    	// false means the file is truncated and rewritten in full on every save.
    	FileOutputStream FOS = new FileOutputStream(STUDENT_COOKIE_DIR + getCookieValue(), false);
    	Enumeration keys = sptwad.keys();
    	String item_key,item_value,output;
    	item_key = item_value = output = null;
    	while (keys!= null && keys.hasMoreElements())
    	{
    		item_key = "" + (String)keys.nextElement();
    		item_value = "" + sptwad.get(item_key);
    		// The trailing tab is removed again by the trim() in loadData.
    		output = item_key + "\t" + item_value + "\t" + "\n";
    		// Written in the platform default charset, the same one FileReader uses to read it
    		// back.
    		FOS.write(output.getBytes());
    	}	
    	FOS.close();
    }//save

    /**
     *  Fills the state table from the security info in the session and saves it.
     *
     *	@param session Connection or Reference to the HttpSession of the current user
    */
    public void write( HttpSession session ) throws Exception
    {
    	// A failure while filling the table is only logged. The time stamp and save below still
    	// run.
    	try
    	{
        	// Populate internal table from UserInfo stored in session 
        	Hashtable security = (Hashtable)session.getAttribute("SECURITY_INFO");
        	if ( security != null )
        	{
				String authtype = (String)security.get("security.authtype");
				if ( authtype != null && authtype.equals("student"))
				{
					putValue( "currterm", 	checkInfo((String)security.get("security.currterm")));
					putValue( "stu_ref", 	checkInfo((String)security.get("security.stu_ref")));
					putValue( "stu_name", 	checkInfo((String)security.get("security.name")));
					putValue( "PID", 		checkInfo((String)security.get("security.pid")));
					putValue( "jlinkauth", 	"0");
					putValue( "load_academic_history","1");
					putValue( "auth_type", "student");
					putValue( "login_flag", "1");
                    putValue( "login_type", "2");
                    putValue( "book_cookie_flag", "1" );
				}//if
				if ( authtype != null && authtype.equals("faculty"))
				{
					putValue( "currterm", 	checkInfo((String)security.get("security.currterm")));
					// Faculty user ids are stored with a "d_" prefix. A missing id gives just
					// "d_".
					putValue( "UID", 		"d_" + checkInfo((String)security.get("security.userid")));
                    putValue( "book_cookie_flag", "0");
					putValue( "auth_type", "faculty");
					putValue( "login_flag",	"1");
   					putValue( "login_type", "4");
				}//if
				if ( authtype != null && authtype.equals("authpayer"))
				{
					putValue( "stu_ref", 	checkInfo((String)security.get("security.refid")));
					putValue( "stu_name", 	checkInfo((String)security.get("security.mfname")));
					putValue( "PID", 		checkInfo((String)security.get("security.pid")));
					putValue( "auth_type", "authpayer");
					putValue( "login_flag", "1");
					putValue( "login_type", "8");
				}//if

				JLinkSecurityWallet wallet = (JLinkSecurityWallet)security.get("security.wallet");
				debugout("wallet " + wallet);

				// This check runs after the authtype branches. A wallet that passes it overwrites
				// the values above with faculty values, even for a student login.
				if ( wallet != null && wallet.getAuthentication() != null && wallet.getAuthentication().equals("a4"))
				{

					debugout("a4 0");

					// The PROD facility is accepted in every environment. QA, DEV and TRAIN
					// facilities count only in the matching environment.
					if ( wallet.checkFacility("stulink_PROD") ||  (JLinkJndi.isEnvQA() && wallet.checkFacility("stulink_QA")) || (JLinkJndi.isEnvDev() && wallet.checkFacility("stulink_DEV")) || (JLinkJndi.isEnvTrain() && wallet.checkFacility("stulink_TRAIN")) )
					{
						debugout("a4 1");

						putValue( "currterm", 	checkInfo(Term.getCurrentTerm()));
						putValue( "UID", 		"d_" + checkInfo((String)security.get("security.userid")));
						putValue( "book_cookie_flag", "0");
						putValue( "auth_type", "faculty");
						putValue( "login_flag", "1");
						putValue( "login_type", "4");

					}//if
				}//if
            }//if

			// Runs even without SECURITY_INFO; setRoles then stores nothing.
			setRoles(session);

			HashMap<String, String> shib = (HashMap)session.getAttribute("SHIBATTRIBUTES");
			if (shib != null)
			{
				String aid = (String)shib.get("urn:mace:ucsd.edu:sso:people:affiliateid");
				putValue("AID",checkInfo(aid));
			}
    	}
    	catch ( Exception e )	
    	{
    		JLinkAudit.audit("jlink.JLinkPSMStudent", e);	
    	}//catch

        try
        {
    		// Every write refreshes "time", which checkTimestamp measures against.
    		putValue( "time", getTime() );
            save();
        }
        catch( Exception ex )
        {
        	JLinkAudit.audit("jlink.JLinkPSMStudent", "Save Failed");
        	JLinkAudit.audit("jlink.JLinkPSMStudent", ex);
        }//catch

    }//write


	/**
	 *	Fills the state table with its default values
	 *
	 *	@param session Connection or Reference to a HttpSession
	*/ 
    public void createStub( HttpSession session ) throws Exception
    {

        // Only the in-memory table is filled here. The file is created by the next save().
        JLinkAudit.audit("jlink.JLinkPSMStudent", "JLinkPSMStudent writeStub() -- cookie: " + getCookieValue() );
    	
 		putValue("UID","");
 		putValue("PID","");
 		putValue("stu_ref","");
 		putValue("stu_name","");
 		putValue("by_jlink_auth","");
 		putValue("save_student_id","");
 		putValue("update_authorized","");
 		putValue("vote_cancel","");
 		// URL-encoded form of "/1/".
 		putValue("PATH_INFO_1","%2F1%2F");
 		putValue("housecutdt","");
 		putValue("update_parking_authorized","");
 		putValue("grid_header","");
 		putValue("splash_message","");
 		putValue("vote_submit","");
 		putValue("login_flag","0");
 		putValue("fontsize","2");
 		putValue("splash_average_time","");
 		putValue("update_financialaid_authorized","");
 		putValue("hello","");
 		putValue("load_academic_history","");
 		// This name holds a tab. After a save and load it comes back as name "level" with value
 		// "UN".
 		putValue("level\tUN","");
 		putValue("splash_time","0");
 		putValue("login_type","1");
 		putValue("houseterm","");
 		putValue("jlinkauth","0");
 		putValue("auth_type","none");
        putValue("book_cookie_flag","0");

        try
        {
			StringBuffer wsse  = new StringBuffer();
			BusinessObjectServiceProxy.createWsseMessage(wsse);
			// Newlines become spaces first, and URL encoding then turns the spaces into '+'.
			putValue("jlinkwsse", URLEncoder.encode(wsse.toString().replace('\n',' '),"UTF-8"));
		}
		catch (Exception e)
		{
			// On failure only the log entry is made, and "jlinkwsse" is left unset.
			JLinkAudit.audit("jlink.JLinkPSMStudent", "PSMStudent WSSE Exception :" + e);
		}//catch

    }//createStub


	/**
	 * Stores the wallet facilities containing an underscore as a comma separated list
	*/
    private void setRoles(HttpSession session) throws Exception
    {
		try
		{
			String role_list = "";
			Hashtable security = (Hashtable)session.getAttribute("SECURITY_INFO");
        	if ( security != null )
        	{
				JLinkSecurityWallet jswallet = (JLinkSecurityWallet)security.get("security.wallet");
				if (jswallet != null)
				{
					HashMap facilities = jswallet.getFacilities();
					if (facilities != null)
					{
						Iterator roles = facilities.values().iterator();
						while (roles.hasNext())
						{
							String role = (String)roles.next();
							// For example, facilities "stulink_PROD" and "admin" give
							// "stulink_PROD". HashMap order makes the list order unspecified.
							if (role.indexOf("_") > -1) role_list += role + ",";
						}//while
						if (role_list.length() > 0) role_list = role_list.substring(0,role_list.length() - 1);
						// Stored even when empty, so a wallet with no matching facility clears the
						// previous list.
						putValue("role_facilities",role_list);
					}//if
				}//if
			}//if	
		}
		catch (Exception e)
		{
			JLinkAudit.audit("jlink.JLinkPSMStudent", "setRoles Exception :");
			JLinkAudit.audit("jlink.JLinkPSMStudent", e);
		}//catch
	}//setRoles	


	/**
	 * Returns the value, or an empty string for null
 	*/
    private String checkInfo(String value)
    {
        if (value == null) return "";
        return value;
    }//checkInfo


    /**
     * Retrieve the Security information from the individual elements of PERL state manager 
     *
     *      @return Hashtable containing key security components of the sptwad array from perl
     */
    public Hashtable getSecurityInfo()
    {
            // getPassword() always returns "", so in practice this needs a table with UID, PID and
            // stu_name present.
            if ( sptwad != null && 
                 getUserId() != null &&
                 getPassword() != null &&
                 getMFName() != null &&
                 getPID() != null )
            {
                Hashtable security = new Hashtable();

				// Taken from the table again so the level reflects the latest read.
				login_type = (String)sptwad.get("login_type");

                security.put("security.level", "" + getJavaAccessLevelFromPerl() );
                security.put("security.userid", getUserId());
                security.put("security.password", getPassword());
                security.put("security.pid", getPID());
                security.put("security.mfname", getMFName());
                        
                   return security;
            }//if
            return null;
    }//getSecurityInfo


    /**
     * AKA STU_PIN from the PERL object 
     */
    public String getPID()
    {
       return (String)sptwad.get("PID");
    }//getPID

    /**
     * Retrieve the user ID from the perl layer 
     * 
     *  @return String containing the user id from perl 
     */
    public String getUserId()
    {
       return (String)sptwad.get("UID");
    }//getUserId


    /**
     * The password is not kept in the perl layer 
     * 
     * @return an empty String 
    */ 
    public String getPassword()
    {
       return "";
    }//getPassword


    /**
     *  Return the Students name 
    */
    public String getMFName()
    {
		try
		{
			// stu_name is kept URL-encoded in the table. For example, "A+B" is returned as "A B".
			return URLDecoder.decode((String)sptwad.get("stu_name"),"UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
       		return (String)sptwad.get("stu_name");
		}//catch
    }//getMFName 


     /**	
      *  Returns the access level for Java based on the access level from PERL
      */ 
     public int getJavaAccessLevelFromPerl()
     { 
         // Login types map to levels: 2 (student) to 100, 4 (faculty) to 300, 8 (authpayer) to
         // 310, and 16 to 200. Anything else gives 0, and a non-numeric value throws
         // NumberFormatException.
         if( login_type == null || login_type.trim().length() == 0 ) return 0; 

    	Integer login = new Integer(login_type.trim());
        switch(login) 
        {
        	case 8:
              return 310;
        	case 16:
              return 200;
        	case 2:
              return 100;
        	case 4:
              return 300;
          default:
             return 0;
         }//switch  
    }//getJavaAccessLevelFromPerl	


    /**
     * Resets the login values in the state table and saves it
     * 
     * @param session HttpSession or Reference to a HttpSession 
    */
    public void destroy( HttpSession session) throws Exception
    {
        try
        {
        	// Without SECURITY_INFO nothing is reset or saved. Any exception here is discarded.
        	Hashtable security = (Hashtable)session.getAttribute("SECURITY_INFO");
        	if ( security != null )
        	{
				// "1" is the stub's login type, so afterwards getJavaAccessLevelFromPerl returns
				// 0.
				putValue("login_type","1");
				putValue("login_flag","0");
				putValue("UID","");
				putValue("authtype","");
				putValue("PID","");
				putValue("authtype","");
				putValue("stu_name","");
				save();
        	}//if
        }//try
		catch(Exception e ) { }
    }//destroy 

    /**
     *  Function to check the timestamp and allow/deny user access based on the delta of the current time and the stored time
     */  
    public boolean checkTimestamp( boolean update ) 
    {
		// Re-read so that a time stamp saved by another request is seen. If the read fails, the
		// table already in memory is used.
		try { read(); }
		catch (Exception e) { }

		int timeout_interval = 3600; // STAFF_TIMEOUT_INTERVAL

		if (login_type != null && (login_type.equals("2") || login_type.equals("8"))) timeout_interval = 1200; // STUDENT_TIMEOUT_INTERVAL
		// For example, a student with stored time 1000 and current time 2300 has an interval of
		// 1300. That exceeds 1200, so the check fails.
		long interval = Long.parseLong(getTime()) - getTimestamp();
		// An interval exactly equal to the timeout still passes.
		if (interval > timeout_interval) return false;
		if (update) 
		{
			try
			{
				// Read again right before saving, so only "time" changes relative to the latest
				// file contents.
				read();
    			putValue("time",getTime());
				save();
			}
			catch (Exception e) { }
		}//if
		return true;
	}//checkTimestamp


	/**
	 * Returns the stored time, or the current time if none can be parsed
	*/
	private long getTimestamp()
	{
		Long retval = null;	
		try
		{
        	String tm = (String)getValue("time");
			retval = Long.parseLong(tm);	
		}
		catch (Exception e) 
		{
			// A missing or unparsable time counts as now. The interval is then 0 and the check
			// passes.
			retval = Long.parseLong(getTime());	
		}
		return retval;
	}//getTimestamp


}//JLinkPSMStudent
