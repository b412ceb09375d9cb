/*
 * Drives a login-and-navigate session against a 3270-style terminal through a line-based scrape
 * server reached over a TCP socket. The constructor opens the socket and does a two-step "+OK"
 * handshake; then authorize or connect walks the logon screens; then callers move between screens
 * with gotoScreen, get, put and enter; disconnect logs off and closes the streams. Every screen
 * primitive writes one command line and then reads the server's reply lines until a status line
 * starting with "OK", so each call must consume its whole reply before the next command is sent.
 * The in, out and login fields are shared by all methods, and their calls are not synchronized.
 */
package edu.ucsd.act.db;

import org.apache.oro.text.perl.Perl5Util;

import edu.ucsd.act.business.BusinessObjectUtil;
import edu.ucsd.act.jlink.JLinkAudit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public final class ScrapeConnection implements DBConnection
  {

  /**
   * Supplies the server, port, username, passwords, facility and application used during the
   * handshake and logon.
   */
  private MainframeLogin login ;
  private Socket         socket;
  private BufferedReader in ;
  private PrintWriter    out ;
  /**
   * Holds the message code that stopped the last authorize call, or null if none did; callers read
   * it through getLoginErrorCode.
   */
  private String         login_error_code ;
  /**
   * Screen titles and message codes that are compared against fixed screen regions read by get to
   * tell which screen is showing.
   */
  private String         ncAccess = "NCACCESS" ;
  private String         multipleLogon = "MULTIPLE LOGON" ;
  private String         messages = "M E S S A G E S" ;
  private String         ibmSystem = "I B M   S Y S T E M   N E W S" ;
  private String         applicationSelectionMenu = "APPLICATION SELECTION MENU" ;
  private String         ucsdFacility = "UCSD GLOBAL DISPATCH FACILITY" ;
  private String         nextTask = "ENTER NEXT TASK CODE:" ;
  private String         fSymm00 = "FSYMM00" ;
  private String         noInputPassword = "CKNC0024-9" ;
  private String         newPassword ;
  private String         changePassword = "CHANGE PASSWORD" ;
  private String         passwordExpired = "CKNC0061-6" ;
  private String         invalidNewPassword = "CKNC0025-6" ;
  private String         typeNewPassword = "CKNC0027-6" ;
  private String         retypeNewPassword = "CKNC0003-6" ;
  private String         passwordMismatch = "CKNC0028-6" ;
  private String         revokedByTop = "CKNC1613-5" ;
  private String         typePassword = "CKNC0002-9" ;
  private String         typeId = "CKNA0001-6" ; 
  private String         wrongPassword = "CKNC0024-5" ;
    
  /**
   * Fails fast before any socket is opened if the login object reports incomplete data.
   */
  public ScrapeConnection(MainframeLogin login) throws Exception
    {
    if ( !login.isComplete() )
      throw new Exception("ERROR: insufficient login info");
      
    this.login = login ;

    try {
    long current_time = System.currentTimeMillis();
    // keep trying to open the socket
    long end_time     = current_time + 60000;
    
    while (current_time < end_time) 
      {
      // re-initialize the socket
      socket            = null;      
      socket            = new Socket(login.getServer(), login.getPort());
      // when the socket is open - stop the loop
      if (socket != null) { break; }
      // socket is not open - continue checking
      current_time      = System.currentTimeMillis();
      end_time          = current_time + 60000;
      }    
        
    in  = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    out = new PrintWriter(socket.getOutputStream());

    // The server must greet with a line starting "+OK", then accept the sequence number sent as
    // the first command with a second "+OK" line. Any failure here, including one from the socket
    // itself, is rethrown wrapped in a single connect error.
    String response = in.readLine();
    if ( response.startsWith("+OK") )
      {
      output(BusinessObjectUtil.getSequence() + "") ;
      response = in.readLine();
      if ( !(response.startsWith("+OK")) )
        throw new Exception("Cookie info not accepted: " + "\"" + response + "\"");
      }
    else
      throw new Exception("Bad response from the scrape server: " + "\"" + response + "\"");

    } catch ( Exception e )
        {
        throw new Exception("ERROR: Unable to create/connect to socket: " + "\"" + e.toString() + "\"" );
        }
    }

  /**
   * Signs on from whichever logon screen is showing and returns normally in two cases: when
   * checkLoginErrorCode finds a known code after an Enter (the code is left in login_error_code),
   * or when the screen sequence completes. Both fields are cleared first so that a previous call's
   * results do not carry over.
   */
  public void authorize() throws Exception        
    {
    log("Java ScrapeConnection WebAuth Begin") ;
    login_error_code = null ;
    newPassword = null ;

    if ( get(73,1,8).equals(ncAccess) )
      {
      /* NCACCESS logon screen */
        JLinkAudit.audit("jlink.ScrapeConnection", ncAccess);

        // The user ID and password go into row 16 at columns 14 and 40 of the NCACCESS screen.
        JLinkAudit.audit("jlink.ScrapeConnection", ncAccess + " - " + "enter login id and pass");
        put(14,16,login.getUsername());
        put(40,16,login.getPassword());
        enter();
        login_error_code = checkLoginErrorCode() ;
        if ( login_error_code != null )
          return ;

        JLinkAudit.audit("jlink.ScrapeConnection", "no match");
        JLinkAudit.audit("jlink.ScrapeConnection", "error_code: " + get(12,23,10));

      // Row 18, columns 2 to 79, holds the logon message line; a missing or wrong password is
      // fatal rather than being reported through login_error_code.
      if ( get(2,18,78).indexOf(noInputPassword) != -1 )
        {
        throw new Exception("ERROR: Login Failed/PASSWORD MISSING: " + "\"" + get(1,18,80).trim() + "\"") ;
        }
      if ( get(2,18,78).indexOf(wrongPassword) != -1 )
        {
        throw new Exception("ERROR: Login Failed/WRONG PASSWORD: " + "\"" + get(1,18,80).trim() + "\"") ;
        }
      if ( get(2,18,78).indexOf(revokedByTop) != -1 )
        {
        JLinkAudit.audit("jlink.ScrapeConnection", "revokedByTop");
        put(14,16,login.getUsername());
        put(40,16,login.getPassword());

        enter();
        login_error_code = checkLoginErrorCode() ;
        if ( login_error_code != null )
          return ;
        JLinkAudit.audit("jlink.ScrapeConnection", "no match");
        }
      // Both the message code and the "CHANGE PASSWORD" title at column 32 of row 1 must match;
      // the password and its confirmation go into column 38 of rows 17 and 18.
      if ( get(2,18,78).indexOf(retypeNewPassword) != -1 && get(32,1,15).indexOf(changePassword) != -1 )
        {
        JLinkAudit.audit("jlink.ScrapeConnection", ncAccess + " -0 " + "passwordExpired - re-enter new pass and confirm pass");
        JLinkAudit.audit("jlink.ScrapeConnection", "retypeNewPassword");
        put(38,17,login.getPassword());
        put(38,18,login.getConfirmPassword());
        enter() ;
        login_error_code = checkLoginErrorCode();
        if ( login_error_code != null )
          return ;
        JLinkAudit.audit("jlink.ScrapeConnection", "get new Password");
        }
      if ( get(2,18,78).indexOf(passwordExpired) != -1 && get(32,1,15).indexOf(changePassword) != -1 )
        {
        JLinkAudit.audit("jlink.ScrapeConnection", ncAccess + " -1 " + "passwordExpired - re-enter new pass and confirm pass");
        JLinkAudit.audit("jlink.ScrapeConnection", "passwordExpired");
        put(38,17,login.getPassword());
        put(38,18,login.getConfirmPassword());
        if (login.getPassword() == null) {
          JLinkAudit.audit("jlink.ScrapeConnection", "getPassword is null");
        }
        if (login.getConfirmPassword() == null) {
          JLinkAudit.audit("jlink.ScrapeConnection", "confirmPassword is null");
        }
        enter() ;
        JLinkAudit.audit("jlink.ScrapeConnection", "checking for errorCode");
        login_error_code = checkLoginErrorCode();
        if ( login_error_code != null )
          return ;
        JLinkAudit.audit("jlink.ScrapeConnection", "get new Password");
        }
      }

      else if ( get(32,1,15).equals(changePassword) )
        {
        JLinkAudit.audit("jlink.ScrapeConnection", ncAccess + " -2 " + "passwordExpired - re-enter new pass and confirm pass");
        JLinkAudit.audit("jlink.ScrapeConnection", "passwordExpired");
        put(38,17,login.getPassword());
        if (login.getConfirmPassword() == null) {
          JLinkAudit.audit("jlink.ScrapeConnection", "confirmPassword is null");
        }
        put(38,18,login.getConfirmPassword());
        enter() ;
          
        login_error_code = checkLoginErrorCode() ;
        if ( login_error_code != null )
          return ;
          
        JLinkAudit.audit("jlink.ScrapeConnection", "get new Password") ;
        if ( get(6,23,10).equals(invalidNewPassword) )
          {
          JLinkAudit.audit("jlink.ScrapeConnection", "InvalidPassword") ;
          put(38,17,login.getPassword());
          put(38,18,login.getConfirmPassword());
          enter();
          login_error_code = checkLoginErrorCode();
          if ( login_error_code != null )
            return ;
          JLinkAudit.audit("jlink.ScrapeConnection", "get new Password");
          }
        if ( get(12,23,10).equals(passwordMismatch) )
          {
            JLinkAudit.audit("jlink.ScrapeConnection", "passwordMismatch");
            put(38, 17, login.getPassword());
            put(38, 18, login.getConfirmPassword());
            enter();
            login_error_code = checkLoginErrorCode();
            if (login_error_code != null) {
              JLinkAudit.audit("jlink.ScrapeConnection", "login_error_code: " + login_error_code);
              return;
            }
            JLinkAudit.audit("jlink.ScrapeConnection", "get new Password");
            }
        if ( get(22,23,10).equals(typeNewPassword) )
          {
          JLinkAudit.audit("jlink.ScrapeConnection", "typeNewPassword");
          put(38,17,login.getPassword());
          put(38,18,login.getConfirmPassword());
          enter();
          login_error_code = checkLoginErrorCode();
          if ( login_error_code != null )
            return ;
            JLinkAudit.audit("jlink.ScrapeConnection", "get new Password");
          }
        if ( get(20,23,10).equals(retypeNewPassword) )
          {
          JLinkAudit.audit("jlink.ScrapeConnection", "retypeNewPassword");
          put(38,17,login.getPassword());
          put(38,18,login.getConfirmPassword());
          enter();
          login_error_code = checkLoginErrorCode();
          if ( login_error_code != null )
            return ;
          JLinkAudit.audit("jlink.ScrapeConnection", "get new Password");
          }
        }


      // The messages screen can appear both before and after the menu and multiple-logon checks,
      // so it is tested twice.
      if (get(36,1,15).equals(messages)) {
          enter();
      }

      // PF12 leaves the menu or the multiple-logon screen, and authorize returns right away
      // without checking further screens.
      if ( get(28,1,26).equals(applicationSelectionMenu) )
      {
        JLinkAudit.audit("jlink.ScrapeConnection", "NCACCESS -applicationSelectionMenu");
        PF(12);
        return ;
      }

      if ( get(33,1,14).equals(multipleLogon) )
      {
        JLinkAudit.audit("jlink.ScrapeConnection", "NCACCESS -multipleLogon");
        PF(12);
        return ;
      }

      if ( get(36,1,15).equals(messages) )
      {
        JLinkAudit.audit("jlink.ScrapeConnection", "NCACCESS -messages");
        enter();
      }

    }

  /**
   * Walks from the logon screen to the application's main screen, with each check reading the
   * screen left by the previous step, so the order of the checks matters. Ends quietly on screen
   * FSYMM00; otherwise the ID shown at row 2 must equal the login username, ignoring case, or an
   * exception carrying the screen's messages is thrown.
   */
  public void connect() throws Exception
    {
    if ( get(73,1,8).equals(ncAccess) )
      {
      /* NCACCESS logon screen */
      JLinkAudit.audit("jlink.ScrapeConnection", "Connect  ncAccess");
      put(14,16,login.getUsername());
      put(40,16,login.getPassword());
      enter() ;
        if ( get(2,18,78).indexOf(noInputPassword) != -1 )
          throw new Exception("ERROR: Login Failed/PASSWORD MISSING: " + "\"" + get(1,18,80).trim() + "\"") ;
        if ( get(2,18,78).indexOf(wrongPassword) != -1 )
          throw new Exception("ERROR: Login Failed/PASSWORD INVALID: " + "\"" + get(1,18,80).trim() + "\"") ;
      }
    // Unlike authorize, an expired password is fatal here.
    if ( get(2,23,78).indexOf(passwordExpired) != -1 && get(32,1,15).indexOf(changePassword) != -1 )
      {
          throw new Exception("ERROR: Login Failed/PASSWORD HAS CHANGED\n") ;
     }

      if ( get(36,1,15).equals(messages) )
      {
        enter();
      }
      if ( get(33,1,14).equals(multipleLogon) )
      {
        JLinkAudit.audit("jlink.ScrapeConnection", "Connect - multipleLogon");
        // Answering "F" on the multiple-logon screen continues the session instead of backing out
        // as authorize does with PF12.
        send("F");
          enter();
      }
    if ( get(28,1,26).equals(applicationSelectionMenu) )
      {
          JLinkAudit.audit("jlink.ScrapeConnection", "Connect - applicationSelectionMenu");
      /* facility selection screen */  
      send(login.getFacility());
      enter() ;
      }

      if ( get(36,1,15).equals(messages) )
      {
        JLinkAudit.audit("jlink.ScrapeConnection", "Connect - messages");
        enter();
      }

    if ( get(26,4,29).equals(ibmSystem) )
      {
        JLinkAudit.audit("jlink.ScrapeConnection", "Connect -ibmSystem");
      enter();
      }

    if ( get(25,1,29).equals(ucsdFacility) )
      {
      // The dispatch screen may list the application on row 8 or row 9; an "x" is typed in the
      // selection column of whichever row matches, and Enter is pressed even if neither does.
      if ( get(33,8,16).equals("IFIS APPLICATION") )
        {
        put(28,8,"x");
        }
      else if ( get(33,9,16).equals("IFIS APPLICATION") )
        {
        put(29,9,"x");
        }
      enter();
    }

    if ( find(nextTask) )
      {
      send(login.getApplication());
      enter();
      }

    // FSYMM00 in the screen-ID field marks a successful arrival.
    if ( get(2,1,7).equals(fSymm00) )
      return ;

    /* check for current ID equal to one we want to logon as */
    String currentID = get(2,2,6);  
    currentID = currentID.trim();

    if ( !currentID.equalsIgnoreCase(login.getUsername()) )
      {
      String screenName = get(73,1,7);
      screenName = screenName.trim() ;
      String message1 = get(2,1,78);
      String message2 = get(1,2,78);
      if (screenName.equals(ncAccess))
        {
        throw new Exception( "ERROR: Unable to login for this ID: <b>" + login.getUsername()
                         + "</b> from screen name =" + "<b>" + screenName
                         + "</b><br>" + message1 + "<br>" + message2);
        }
      String current_mainframe_id = get(73,1,6);
      current_mainframe_id.trim();
      throw new Exception("ERROR: User ID's not matched: " + currentID + " != " + login.getUsername() + " <br> "  + message1 + "<br>" + message2) ;
      }
    }

  public String getLoginErrorCode()
    {
    return login_error_code ;
    }
    
  public String getNewPassword()
    {
    return newPassword ;
    }
    
  /**
   * Tries each known exit prompt in turn before closing: QUIT at the row-24 RESPONSE prompt, then
   * BYE at the next-task prompt, then Enter to clear messages. The closing PF3 is written without
   * reading a reply.
   */
  public void disconnect() throws Exception
    {
    JLinkAudit.audit("jlink.ScrapeConnection", "disconnection ScrapeConnection");
    if ( get(46,24,9).equals("RESPONSE:") )
      {
      put(56,24,"QUIT") ;
      enter() ;
      }

    if ( find(nextTask) )
      {
        send("BYE");
      enter() ;
      }

    if ( get(36,1,15).equals("M E S S A G E S") )
      enter() ;
            
    output("send PF3");
    
    in.close();
    out.close();
    socket.close();
    }

  /**
   * The carriage return is added before println's own line separator, and flush pushes the command
   * out immediately because every caller then blocks reading the reply.
   */
  private void output(String command) throws Exception
    {
      out.println(command + "\r");
      out.flush();
    }

  /**
   * Wraps the text in single quotes for the server's send command and requires a reply starting
   * with "OK".
   */
  public void send(String data) throws Exception
    {
    Perl5Util perl = new Perl5Util();

    /* Escape backslashes and single quotes for the scrape server's */
    /* send command, and send tabs as Tab keys.                     */

      data = perl.substitute("s/\\\\/SUCKASUCKA/g",data);
      // Together with the line above, each backslash first becomes two placeholder copies and then
      // each copy becomes one backslash, so a single backslash is sent as two.
      data = perl.substitute("s/SUCKA/\\\\/g",data);
      data = perl.substitute("s/'/\\'/g",data);
      // A tab closes the quoted text, sends a Tab key and reopens the quotes: "a\tb" becomes send
      // 'a' Tab 'b'.
      data = perl.substitute("s/\t/' Tab '/g",data);

      String command = "send '" + data + "'";
      output(command);

      String response = in.readLine();
      if ( !(response.startsWith("OK")) )
        throw new Exception("ERROR: Invalid response (" + command + "): " + response);
    }
    
  /**
   * Does nothing if the screen-ID field at row 1 already holds screenID. Otherwise the name is
   * padded with spaces to 30 characters so it overwrites the whole command field at column 15 of
   * row 24, and after Enter the new ID must match.
   */
  public void gotoScreen(String screenName, String screenID) throws Exception
    {
    if ( get(2,1,7).equals(screenID) )
      return ;

    while ( screenName.length() < 30 )
      screenName += " " ;

    put(15,24,screenName);
    enter() ;
    
    String newID = get(2,1,7);
    if ( !newID.equals(screenID) )
      {
      // FSYMI08 is reported as a security violation, using the message text on row 9.
      if ( newID.equals("FSYMI08") )
        {
        String msg = get(1,9,80);
        throw new Exception("ERROR: Security Violation: " + msg.trim());
        }
      else
        throw new Exception("ERROR: screen ID mismatch: " + newID + " != " + screenID);
      }
    }

  /**
   * x is the starting column, y the row and numChars the length; the end column is x + numChars -
   * 1, capped at 80. For example, get(73,1,8) asks for columns 73 to 80, and get(1,18,80) would
   * reach 80 without the cap as well. The server returns the text on one line and the status on
   * the next.
   */
  public String get(int x, int y, int numChars) throws Exception
    {
    numChars = numChars - 1 + x ;
    if (numChars > 80) {
        numChars = 80;
    }
    String command = "get screen " + x + " " + y + " " + numChars + " " + y;
    output(command);

    String buffer = in.readLine();
    String response = in.readLine();
    if ( response.startsWith("OK") )
      return buffer;
    else
      throw new Exception("ERROR: Invalid response (" + command + "): " + buffer + "/" + response);
    }

  /**
   * Positions the cursor at column x, row y before typing, and the position must be acknowledged
   * before the text is sent.
   */
  public void put(int x, int y, String data) throws Exception
    {
      String command = "set pos " + x + ", " + y;
      output(command);

      String response = in.readLine();
      if ( !(response.startsWith("OK")) )
        throw new Exception("ERROR: Invalid response (" + command + "): " + response);
      
      send(data);
    }

  /**
   * Reads reply lines until a line starting with "OK" follows other output. Trimmed lines are
   * collected in buffer; when an OK line arrives and the first "OK" in buffer sits at index 0 or
   * 1, nothing meaningful came before it, so buffer is cleared and reading continues. For example,
   * "" then "OK" gives buffer "OK" (index 0) and it keeps waiting, while "READY" then "OK" gives
   * index 5 and it stops.
   */
  public void enter() throws Exception
    {
    output("send Enter");
    
    String response = "";
    String buffer = "";
    
    boolean loopFlag = true;
    while (loopFlag)
      {
      response = in.readLine();

      buffer += response.trim();
      if (response.startsWith("OK"))
        {
        if (buffer.indexOf("OK") <= 1)
          {
          buffer = "";
          }
        else
          {
          loopFlag = false;
          }
        }
      }
    }

  /**
   * Any lines before the OK status are discarded.
   */
  public void PF(int number) throws Exception
  {
      output("send PF"+number);
      String response = in.readLine();
      while (!response.startsWith("OK"))
          response = in.readLine();
  }

  /**
   * Wraps the full screen dump in PRE tags so it keeps its layout when shown as HTML.
   */
  public String getScreen() throws Exception
    {
    String buffer = "<PRE>" ;
    
    output("get screen");
    
    String response = in.readLine();
    while( !(response.startsWith("OK")) )
      {
      buffer += response + "\n" ;
      response = in.readLine();
      }

    buffer += "</PRE>" ;
    return buffer ;
    }

  /**
   * Keeps reading after a match so that the whole screen dump is consumed up to the OK line;
   * stopping early would leave lines that the next command would read as its own reply.
   */
  public boolean find(String match) throws Exception
    {
    boolean found = false ;
    output("get screen");
    
    String response = in.readLine();
    while( !(response.startsWith("OK")) )
      {
      if ( response.indexOf(match) >= 0 ) 
        found = true ;
      response = in.readLine();
      }
    return found ;
    }

  /*
   * Sends a single-line log message to the scrape server and reads its reply.
   */
  public void log(String message) throws Exception
    {
	  // Newlines are replaced because the protocol ends each command at a line break; the single
	  // reply line is read and ignored.
	  String command = message.replace( '\n', ' ');
    output("log " + command);
    in.readLine();
    }

    /**
     * Tests fixed screen regions in order and returns the first code found, or null if none match.
     * Row 18 holds logon codes and row 23 holds password-change codes. Expired and mismatch share
     * the region at column 12 of row 23, so an expired code is reported before a mismatch.
     */
    private String checkLoginErrorCode() throws Exception
        {

        if ( get(3,18,10).equals(revokedByTop) )
          {
            JLinkAudit.audit("jlink.ScrapeConnection","revokedByTop");
            return revokedByTop ;
          }

        if ( get(28,18,10).equals(wrongPassword) )
          {
            JLinkAudit.audit("jlink.ScrapeConnection","wrongPassword");
            return wrongPassword ;
          }

        if ( get(24,18,10).equals(typeId) )
          {
            JLinkAudit.audit("jlink.ScrapeConnection","typeId");
            return typeId ;
          }

        if ( get(23,18,10).equals(typePassword) )
          {
            JLinkAudit.audit("jlink.ScrapeConnection","typePassword");
            return typePassword ;
          }

        if ( get(12,23,10).equals(passwordExpired) )
          {
            JLinkAudit.audit("jlink.ScrapeConnection", "passwordExpired: " + login_error_code);
            return passwordExpired ;
          }
        if ( get(6,23,10).equals(invalidNewPassword) )
          {
            JLinkAudit.audit("jlink.ScrapeConnection","invalidNewPassword");
            return invalidNewPassword ;
          }

        if ( get(22,23,10).equals(typeNewPassword) )
          {
            JLinkAudit.audit("jlink.ScrapeConnection","typeNewPassword");
            return typeNewPassword ;
          }
        if ( get(20,23,10).equals(retypeNewPassword) )
          {
            JLinkAudit.audit("jlink.ScrapeConnection","retypeNewPassword");
            return retypeNewPassword ;
          }
        if ( get(12,23,10).equals(passwordMismatch) )
          {
            JLinkAudit.audit("jlink.ScrapeConnection","passwordMismatch");
            return passwordMismatch ;
          }
        return null;
        }
  }
