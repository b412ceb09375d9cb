/*
 * Logs a terminal session into an ISIS environment and moves it to the screen named by
 * NEXT_SCREEN, as a JLinkScraper subclass. The constructor picks the environment command from the
 * JNDI environment name and loads userid/password pairs from a tab-separated file into parallel
 * arrays. login(index) signs in with the pair at that index, and close() signs out and
 * disconnects. getMaxNum reports the loaded count, while getUserids and getPasswords return null.
 */
package edu.ucsd.act.jlinkservices.security.sis;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.scraper.JLinkScraper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class IsisSecurityScraper extends JLinkScraper {
    // debug
    private boolean DEBUG = true;
    /**
     * Shared by all instances and filled once, on the first construction with DEBUG on.
     */
    private static String cname = null;
    
    @Override
    public int getMaxNum() {
        return maxnum;
    }
    
    @Override
    public String[] getUserids() {
        return null;
    }
    
    @Override
    public String[] getPasswords() {
        return null;
    }
    
    private static final String FIELD_SEPARATOR = "\t";
    
    private static final String DATA_FILE = "/export/home/jlink/.pwd-isis";
    
    /**
     * Starts at 99 so the arrays below get 99 slots, since field initializers run before the
     * constructor body; loadDataFile then sets it to the number of lines read. If the file cannot
     * be opened it stays 99 and every slot stays null.
     */
    private int maxnum = 99;
    private String userid[] = new String[maxnum];
    private String pwd[] = new String[maxnum];
    
    /**
     * Static and reassigned by both setup and login, so all instances share the last value
     * written; it stays ISISQA when the environment is null or is neither development nor
     * production.
     */
    private static String COMMAND = "ISISQA"; // "ISISPROD" "ISISTEST" "ISISQA"
    private static String NEXT_SCREEN = "rg enrlstdn";
    
    /** Constructor -
     */
    public IsisSecurityScraper() 
    {
        try {
            this.setup();
            this.loadDataFile (DATA_FILE); 
            
        } catch (IOException e) {
            JLinkAudit.audit("jlink.IsisSecurityScraper", e);
        }
    }
    
    private void setup() 
    {
        if (JLinkJndi.getEnv() != null) {
            if (JLinkJndi.getEnv().equals("development")) {
                COMMAND = "ISISTEST";
            }
        }
        
        if (JLinkJndi.getEnv() != null) {
            if (JLinkJndi.getEnv().equals("production")) {
                COMMAND = "ISISPROD";
            }
        }
        
        if (DEBUG) { 
            if (this.cname == null) { 
                this.cname = "" + this.getClass().getName();
                // Keeps the leading dot: a class name ending in .IsisSecurityScraper gives
                // ".IsisSecurityScraper", so the audit category below holds two dots in a row.
                this.cname = this.cname.substring(this.cname.lastIndexOf('.'), this.cname.length());
            }
            JLinkAudit.audit("jlink.IsisSecurityScraper." + cname, "ISIS Scraper Env :" +  COMMAND);
        }
    }
    
    /** Logs In To Account
     * @throws Exception 
     */
    @Override
    public boolean login (int index) throws Exception
    {
        try {
            
            //// LOOK UP COMMAND AGAIN
            if (JLinkJndi.getEnv() != null) {
                if (JLinkJndi.getEnv().equals("development")) {
                    COMMAND = "ISISTEST";
                }
            }
            if (JLinkJndi.getEnv() != null) {
                if (JLinkJndi.getEnv().equals("production")) {
                    COMMAND = "ISISPROD";
                }
            }
            
            
            createSocket();
            // An index at or beyond the loaded count passes null entries, and an index of 99 or
            // more throws ArrayIndexOutOfBoundsException.
            put (14, 16, userid[index]);
            put (40, 16, pwd[index]);
            enter();
            
            // A multiple-logon screen right after sign-in is answered with "f" before continuing;
            // if the warning is still on screen after the two navigation steps, login fails.
            if (getCurrentScreen().indexOf ("MULTIPLE LOGON") > -1) {
                put (4, 9, "f");
                enter();
            }
            setFieldValue (getCurrentScreen(), "Command", '>', COMMAND);
            enter();
            
            setFieldValue (getCurrentScreen(), "NEXT SCREEN", ':', NEXT_SCREEN);
            enter();
            
            if (getCurrentScreen().indexOf ("MULTIPLE LOGON") > -1 || 
                getCurrentScreen().indexOf ("MULTIPLE SIGNON IS NOT ALLOWED") > -1) {
                // we can not log on twice with the SAME USERNAME
                throw new Exception("ISIS - MULTIPLE LOGON ERROR");
            }

            JLinkAudit.audit("jlink.IsisSecurityScraper", "**END LOGIN ...");
            return true;
        }
        catch (Exception e) {
            // Every failure, including the multiple-logon one, is rethrown with this same prefix
            // and the original exception's text.
            throw new Exception ("ERROR: Unable to create/connect to socket: " + e);
        }
    }
    
    /** close connection
     * @throws Exception 
     */
    @Override
    public boolean close () throws Exception
    {   
        JLinkAudit.audit("jlink.IsisSecurityScraper", "RUNNING close() ...");
        try {
            // Sign-out is a fixed sequence of QUIT, bye and two enters; if any step throws, the
            // error is rethrown, but the finally block still disconnects.
            setFieldValue (getCurrentScreen(), "RESPONSE", ':', "QUIT");
            enter();
            
            setFieldValue (getCurrentScreen(), "ENTER NEXT TASK CODE", ' ', "bye");
            enter();
            enter();
            
        }
        catch (Exception e) {
            throw new Exception ("ERROR: Unable to create/connect to socket: " + e);
        }
        finally {
            //// disconnect socket
            disconnect();
        }
        
        return true;
    }
    
    /** loadDataFile - load userids into the array and passwords into the array
     * @param filename - file name containing the userid/password records
     * @throws IOException
     */
    private void loadDataFile (String filename) throws IOException
    {
        FileReader fr = new FileReader (filename);
        BufferedReader fb = new BufferedReader (fr);
        
        
        int idx = 0;
        while (fb.ready()) {
            
            String tok = fb.readLine();
            if (tok == null) {
                break;
            }
            
            // Each line splits at its first tab: the text before it is the userid, and the rest,
            // further tabs included, is the password. A line with no tab makes substring throw
            // StringIndexOutOfBoundsException, which the constructor's IOException handler does
            // not catch.
            userid[idx] = tok.substring (0, tok.indexOf (FIELD_SEPARATOR));
            pwd[idx] = tok.substring (tok.indexOf (FIELD_SEPARATOR) + 1, tok.length());
            
            // After the loop maxnum equals the number of lines read, while an empty file leaves it
            // at 99.
            maxnum = idx + 1;
            
            JLinkAudit.audit("jlink.IsisSecurityScraper", "####### OK:" +  idx + " " + maxnum);
            idx++;
        }
        fr.close();             
    }   
}
