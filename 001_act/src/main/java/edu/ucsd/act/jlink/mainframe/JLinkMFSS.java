/*
 * Drives a line-based text protocol over a TCP socket to a screen-scrape server for a mainframe
 * terminal session. createSocket must run first: it opens the socket, wraps it in the reader and
 * writer that every other call shares, and completes an +OK handshake. Commands go out through
 * output as single lines, and most callers then read reply lines until one starts with OK. enter
 * and enterPF capture the next screen into screen. findPosition, setFieldValue and
 * findErrorMessages then search that text by label to place the cursor or to collect error
 * messages.
 */
package edu.ucsd.act.jlink.mainframe;

import edu.ucsd.act.Validation;
import edu.ucsd.act.business.BusinessObjectUtil;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;

public class JLinkMFSS {

	/**
	 * Debug auditing is on in every environment except production, so the helpers below log full
	 * screens and field values there.
	 */
	private static final boolean DEBUG = ! JLinkJndi.isEnvProd();
	private static void debug(final String pMessage) {
		if (DEBUG) {
			JLinkAudit.audit("jlink.JLinkMFSS", pMessage);
		}
	}

	private static void debug(final Exception pException) {
		if (DEBUG) {
			JLinkAudit.audit("jlink.JLinkMFSS", pException);
		}
	}
	
	/**
	 * Closes only the socket and ignores any failure; the reader and writer are left as they are.
	 */
	public void forceClose() {
		try {
			this.socket.close();
		} catch( IOException e ) {
			// Do nothing.
		}
	}
	

	public static final char CR='\n';
	public static final char LF='\r';
	public static final String CRLF="\n\r";

	
	/**
	 * Holds the text captured by the last enter or enterPF, one terminal row per line.
	 */
	protected String screen = "";
	/**
	 * Accumulates HTML list items from findErrorMessages and subclasses; nothing in this class
	 * clears it.
	 */
	protected String messages = "";
	protected java.lang.Object lock = new java.lang.Object();
	protected String host = "mainframe-dev.example";
	protected int port = 5122;
	protected java.net.Socket socket;
	protected PrintWriter out;
	protected BufferedReader in;
	
	public String getCurrentScreen() {
		return(this.screen);		
	}

	/**
	 * Host defaults to localhost and switches to the dev host on a desktop. The server's first
	 * line must start with +OK; the sequence number is then sent as a cookie, and the second reply
	 * must also start with +OK. Any failure, including a null reply, is rethrown as one exception
	 * that carries host and port.
	 */
	public void createSocket() throws Exception {
		try {
			this.host = "localhost";		
			if (JLinkJndi.isDesktop()) {
				this.host = "mainframe-dev.example";
			}
			long	current_time = 0;
			long	end_time = 0;	
			synchronized( lock ) {
				current_time = System.currentTimeMillis();
				end_time = current_time + 60000L; 
			}
			while( current_time < end_time ) {
				this.socket = null;
				this.socket = new java.net.Socket(this.host, this.port);
				if( this.socket != null ) {
					break;
				}
				current_time = System.currentTimeMillis();
				end_time = current_time + 60000L;
			}
			// The reader and writer are created once per connection, and every later command uses
			// them.
			this.in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			this.out = new PrintWriter(socket.getOutputStream());
			String response = this.in.readLine();
			debug("createSocket(); RESPONSE=" + response + ";");
			if (response.startsWith("+OK")) {
				// send a sequence number as cookie
				output("" + BusinessObjectUtil.getSequence());
				response = this.in.readLine();
				debug("createSocket() - send cookie; RESPONSE=" + response + ";");
				if (! response.startsWith("+OK")) {
					throw new Exception("Cookie info not accepted: \""
							 + response + "\"");
				}
			} else {
				throw new Exception("Bad response from the scrape server: \""
						 + response + "\"");
			}
		} catch (Exception e) {
			throw new Exception("ERROR createSocket(): Unable to create/connect to socket: \"host=" + this.host
					+ "port=" + this.port + e.toString() + "\"");
		}
	}
	/**
	 * Each stream is closed in its own try block, so a failure on one still lets the others close.
	 */
	public void abort() {
		try {
			if( this.in != null ) {
				this.in.close();
			}
		}catch( java.lang.Exception e ) {}
		try {
			if( this.out != null ) {
				this.out.close();
			}
		}catch( java.lang.Exception e ) {}
		try {
			if( this.socket != null ) {
				this.socket.close();
			}
		}catch( java.lang.Exception e ) {}
	}
	
	/**
	 * Sends PF12 through logout before closing; exceptions are only written to the debug audit and
	 * are not rethrown.
	 */
	public void disconnect() throws Exception {
		try {
			this.logout();
			if( this.in != null ) {
				this.in.close();
			}
			if( this.out != null ) {
				this.out.close();
			}
			if( this.socket != null ) {
				this.socket.close();
			}
		} catch (Exception e) {
			debug("disconnect() Exception");
			debug(e);
		}
	}
	
	public void output(String command) throws Exception {
		debug("output(command); Command: " + command + ";");
		// The extra carriage return comes before println's own line separator, and the flush makes
		// the server receive the command at once.
		this.out.println(command + "\r");
		this.out.flush();
	}
	
	public void setPosition(int x, int y) throws Exception {
		String command = "set pos " + x + ", " + y;
		output(command);
		// Each positioning command gets exactly one reply line, and it must start with OK.
		String response = this.in.readLine();
		debug("setPosition(" + x + ", " + y + "); Command: " + command + "; Response: " + response);
		if (! response.startsWith("OK")) {
			throw new Exception("ERROR: Invalid response (" + command + "): " + response);
		}
	}
	
	public void setPosition(int[] point) throws Exception {
		setPosition(point[JLinkMFSS.X], point[JLinkMFSS.Y]);
	}
	
	/*
	 * findPosition(String screen, String field) returns the screen position of the
	 * given field as an integer array indexed by X and Y.
	 * Both coordinates are -1 when the field is not found in the screen.
	*/
	
	public int[] findPosition(String screen, String fieldName) {
		return findPosition(screen, fieldName, ':');
	}
	
	/**
	 * Rows are counted from 1 by line until the label is found; the column is the index of endChar
	 * after the label plus 3. For example, if "Name: x" is the third line, the colon sits at index
	 * 4, which gives row 3 and column 7. With a space as endChar, the target moves to column 2 of
	 * the next row.
	 */
	public int[] findPosition(String screen, String fieldName, char endChar) {
		debug("findPosition(" + screen + ", " + fieldName + ", " + endChar + ");");
		String line = null;
		int[] point = new int[2];
		point[JLinkMFSS.X] = 1;
		point[JLinkMFSS.Y] = 1;
		
		// A label missing from the whole screen returns -1 for both coordinates, which the
		// setFieldValue overloads check.
		if (screen.indexOf(fieldName) == -1) {
			point[JLinkMFSS.X] = -1;
			point[JLinkMFSS.Y] = -1;
			return point;
		}
		
		StringTokenizer st = new StringTokenizer(screen, "\n");
		while (st.hasMoreTokens()) {
			line = st.nextToken();
			debug("findPosition(...); line: " + line + ";");
			int start = line.indexOf(fieldName);
			if (start > -1) {
				point[JLinkMFSS.X] = line.indexOf(endChar, start) + 3;
				debug("findPosition(...); found 1: " + fieldName + " " + endChar + " at " + point[JLinkMFSS.X] + ", " + point[JLinkMFSS.Y]);
				break;
			} else {
				point[JLinkMFSS.Y]++;
			}
		}
		
		if( endChar == ' ' ) {
			point[JLinkMFSS.Y]++;
			point[JLinkMFSS.X] = 2;
		}
		
		debug("findPosition(...); found 2: " + fieldName + " " + endChar + " at " + point[JLinkMFSS.X] + ", " + point[JLinkMFSS.Y]);
		return point;
	}
	
	/*
	 * getFieldValue(String screen, String fieldName, int numChars);
	 */
	public String getFieldValue(String screen, String name, int numChars) 
										throws Exception {
		// Takes numChars characters right after the first colon that follows the label and trims
		// them. For example, "Name: Bob   " with numChars 6 gives "Bob".
		int start = screen.indexOf(name);
		start = screen.indexOf(":",start) + 1;
		return screen.substring(start, start + numChars).trim();
	}
	
	/*
	 * 
	 * setFieldValue(String screen, String field, String value) is used for updating
	 * a field value.
	 */
	
	public void setFieldValue(String screen, String name, String value) 
										throws Exception {
		debug("setFieldValue( " + screen + ", " + name + ", " + value + ");");
		int[] p = this.findPosition(screen,name);
		// A field that is not found is skipped silently, and nothing is sent.
		if( (p[X] > -1) && (p[Y] > -1) ) {
			this.setPosition(p);
			send(value);
		}
	}
	
	/*
	 * 
	 * setFieldValue(String screen, String field, char endChar, String value, int xOffset, int YOffset) 
	 * is used for updating
	 * a field value at an offset p[X]+rx, p[Y]+ry 
	 */
	
	public void setFieldValue(String screen, String name, char endChar, String value, int rx, int ry) 
	throws Exception {
		debug("setFieldValue( " + screen + ", " + name + ", " + endChar + ", " + value + ", " + rx + ", " + ry + ");");
		int[] p = this.findPosition(screen,name,endChar);
		if( (p[X] > -1) && (p[Y] > -1) ) {
			this.setPosition(p[X]+rx,p[Y]+ry);
			send(value);
		}
	}
	
	public void setFieldValue(String screen, String name, char endChar, String value) 
	throws Exception {
		debug("setFieldValue( " + screen + ", " + name + ", " + endChar + ", " + value + ");");
		int[] p = this.findPosition(screen,name,endChar);
		// Unlike the other overloads, a missing field here raises an exception instead of being
		// skipped.
		if( p[X] == -1 ) {
			throw new Exception("Field Not Found: " + name);
		}
		else if( (p[X] > -1) && (p[Y] > -1) ) {
			this.setPosition(p[X],p[Y]);
			send(value);
		}
	}

	public String get(int[] point, int numChars) throws Exception {
		return get(point[JLinkMFSS.X], point[JLinkMFSS.Y], numChars);
	}
	
	public String get(int x, int y, int numChars) throws Exception {
		debug("get(" + x + ", " + y + ", " + numChars + ");");
		// end column of the requested range, limited to the screen width
		numChars = (numChars - 1) + x;
		if (numChars > 80) {
			numChars = 80;
		}
		String command = "get screen " + x + " " + y + " " + numChars + " " + y;
		output(command);
		// The server sends the data line first and then a status line, and both must be read to
		// keep the stream aligned.
		String buffer = this.in.readLine();
		debug("get(...); BUFFER: " + buffer);
		String response = this.in.readLine();
		debug("get(...); RESPONSE: " + response);
		if (! response.startsWith("OK")) {
			throw new Exception("ERROR: Invalid response (" + command + "): " 
									+ buffer + "/" + response);
		}
		return buffer;
	}
	
	public void put(int[] point, String data) throws Exception {
		put(point, data, false);
	}
	
	public void put(int x, int y, String data) throws Exception {
		// Index Y is 0 and X is 1, so {y,x} stores the row and column in the slots that
		// setPosition reads.
		int[] point = {y,x};
		put(point, data, false);
	}
	
	public void put(int[] point, String data, boolean sync) throws Exception {
		debug("put(" + point + ", " + data + ", " + sync + ");");
		String response = "";
		boolean loopFlag = true;
		setPosition(point);
		send(data);
		// With sync, reply lines are read and dropped until one starts with OK.
		if (sync) {
			while (loopFlag) {
				response = this.in.readLine();
				debug("put(...); RESPONSE: " + response);
				if (response.startsWith("OK")) {
					loopFlag = false;
				}
			}
		}
	}
	
	public void send(String data) throws Exception {
		debug("send(" + data + ");");
		// Data that fails the alphanumeric whitelist is rejected before it goes out, so the quoted
		// send command can only hold whitelisted characters.
		if (! Validation.isWhitelistAlphaNumeric(data)) {
			debug("send(" + data + "); DATA VALIDATION FAILURE");
			throw new Exception("MF Data Validation");
		}
		String command = "send " + "'" + data + "'";
		output(command);
	}
	
	public void PF(int number) throws Exception {
		output("send PF" + number);
	}
	
	public void refresh() throws Exception {
		output("send PF2");
	}
	
	public void clearField(int x, int y) throws Exception {
		this.setPosition(x, y);
		this.output("send Reset");
		this.enter();
	}
	
	public void clearScreen(int x, int y, String screenName) throws Exception {
		this.setPosition(15,24);
		this.send(screenName);
		this.enter();
		this.setPosition(x, y);
		this.output("send Clear");
		this.enter();
	}
	
	public void action(char name) throws Exception {
		output("send " + name);
	}
	
	/**
	 * Each non-alphanumeric character becomes a space, so the length is kept, and CRLF is appended
	 * at the end.
	 */
	public static String cleanString(String source) {
		debug("cleanString(" + source + ");");
		String rtn = "";
		for (int i=0;i<source.length();i++) {
			if (Validation.isAlphaNumeric(source.charAt(i))) {
				rtn += source.charAt(i);
			} else {
				rtn += ' ';
			}
			debug("cleanString(...); RTN: " + rtn);
		}
		return rtn + JLinkMFSS.CRLF;
	}
	
	public void enterPF(int number) throws Exception {
		debug("enterPF(" + number + ");");
		this.screen = "";
		output("send PF" + number);
		String response = "";
		String buffer = "";
		boolean loopFlag = true;
		boolean capture = false;
		// Capture starts at the first line longer than 10 characters after trimming. The loop ends
		// only at an OK line when the trimmed buffer already holds text before it. An OK that
		// arrives first gives a buffer of "OK", where indexOf is 0, so the buffer is reset and
		// reading goes on.
		while (loopFlag) {
			response = this.in.readLine();
			debug("enterPF(...); RESPONSE: " + response);
			if( response.trim().length() > 10 ) {
				capture = true;
			}
			if( (! response.startsWith("OK") ) && capture ) {
				this.screen += response + "\n";
			}
			buffer += response.trim();
			if (response.startsWith("OK")) {
				if (buffer.indexOf("OK") > 1) {
					loopFlag = false;
				} else {
					buffer = "";
				}
			}
		}
	}
	
	public void enter() throws Exception {
		debug("enter();");
		this.screen = "";
		output("send Enter");
		String response = "";
		String buffer = "";
		boolean loopFlag = true;
		boolean capture = false;
		// Same capture and stop rule as enterPF.
		while (loopFlag) {
			response = this.in.readLine();
			debug("enter(); RESPONSE: " + response);
			if( response.trim().length() > 10 ) {
				capture = true;
			}
			if( (! response.startsWith("OK") ) && capture ) {
				this.screen += response + "\n";
			}
			buffer += response.trim();
			if (response.startsWith("OK")) {
				if (buffer.indexOf("OK") > 1) {
					loopFlag = false;
				} else {
					buffer = "";
				}
			}
		}
	}
	
	public boolean find(String value) throws Exception {
		boolean found = false;
		output("get screen");
		String response = this.in.readLine();
		// Reads every line up to the OK line even after a match, so the next command's replies are
		// not mixed with leftover screen lines.
		while (! response.startsWith("OK")) {
			if (response.indexOf(value) >= 0) {
				found = true;
			}
			response = this.in.readLine();
		}
		return found;
	}
	
	public void gotoScreen(String screenName, String screenID) throws Exception {
		// Returns early when the 7-character ID at column 2, row 1 already matches. Otherwise the
		// name is padded to 30 characters and typed at column 15, row 24.
		if (this.get(2, 1, 7).equals(screenID)) {
			return;
		}
		while (screenName.length() < 30) {
			screenName += " ";
		}
		this.put(15, 24, screenName);
		enter();
		String newID = this.get(2, 1, 7);
		if (! newID.equals(screenID)) {
			// This screen ID is treated as a security refusal, and its row-9 text becomes the
			// exception message.
			if (newID.equals("FSYMI08")) {
				String msg = get(1, 9, 80);
				throw new Exception("ERROR: Security Violation: " + msg.trim());
			} else {
				throw new Exception("ERROR: screen ID mismatch: " + newID
						+ " != " + screenID);
			}
		}
	}
	
	public String getScreen() throws Exception {
		String buffer = "<PRE>";
		this.output("get screen");
		String response = this.in.readLine();
		while (! response.startsWith("OK")) {
			buffer += response + "\n";
			response = this.in.readLine();
		}
		buffer += "</PRE>";
		return buffer;
	}
	
	/**
	 * Newlines become spaces so the log text goes out as one command line.
	 */
	public void log(String message) throws Exception {
		String command = message.replace('\n', ' ');
		this.output("log " + command);
	}
	
	/**
	 * After Home, three prompts are checked by their text at fixed positions, and each one found
	 * is answered with Quit and Enter.
	 */
	public void exit() throws Exception {
		this.output("send Home");
		if (this.get(46, 24, 8).equals("RESPONSE")) {
			this.setPosition(56, 24);
			this.output("send Quit");
			this.enter();
		}
		if (this.get(36, 1, 15).equals("M E S S A G E S")) {
			this.output("send Quit");
			this.enter();
		}
		if (this.get(2, 21, 7).equals("Command")) {
			this.setPosition(13, 21);
			this.output("send Quit");
			this.enter();
		}
	}
	
	public void logout() throws Exception {
		this.output("send PF12");
	}
	
	/**
	 * The two arrays are read in parallel by index, and each code found adds its text as a list
	 * item.
	 */
	protected boolean findErrorMessages(String screen) {
		boolean found = false;
		for (int i=0;i<JLinkMFSS.errorMessage.length;i++) {
			if (screen.indexOf(JLinkMFSS.errorMessage[i]) > -1) {
				found = true;
				this.messages += "<LI>" + JLinkMFSS.errorMessageText[i] + "\n";
			}
		}
		return found;
	}
	
	/**
	 * Must stay index-aligned with errorMessageText, entry for entry.
	 */
	protected static final String [] errorMessage = {
		"CKNC0024-9",
		"CKNC0025-6",
		"CKNC0027-6",
		"CKNC1613-5",
		"CKNC0002-9",
		"CKNA0001-6",
		"CKNC0024-5",
		"CKNG0063-6",
		"CKNC0003-6",
		"CKNC0061-6",
		"CKNC0028-6",
		"CKNC0029-8"
	};
	
	protected static final String [] errorMessageText = {
		"Password missing.",
		"That is not acceptable as a new password - please respecify.",
		"Attempted to change password failed.",
		"You have probably entered an invalid userid or your access has been suspended.  <br>" +
		"Your access will be suspended due to 3 consecutively failed login attempts or if you have not logged in within the last 30 days.",
		"Please enter your password.",
		"Please enter your userid",
		"Password invalid.",
		"User terminal has been logged off.",
		"Change Password.  Please retype your new password.",
		"Your password has expired - change it now please.",
		"The two passwords do not match - please restart.",
		"Userid invalid - please respecify"
	};
	
	public String getMessages() {
		return this.messages;
	}
	
	/**
	 * Index constants for point arrays: the row is at 0 and the column at 1.
	 */
	public static final int X = 1;
	public static final int Y = 0;
}
