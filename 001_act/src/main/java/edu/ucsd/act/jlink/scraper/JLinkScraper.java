package edu.ucsd.act.jlink.scraper;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.mainframe.JLinkMFSS;

import java.util.StringTokenizer;

/**
 * An extension of JLinkMFSS to include a number of methods for dealing with
 * common activities associated with interacting with mainframe applications via
 * the JLinkMFSS layer.
 * 
 */
public abstract class JLinkScraper extends JLinkMFSS {

	private boolean available = false;

	private boolean remove = false;

	private long timestamp = 0;

	private static boolean DEBUG = true;

	private String cname = null;

	private boolean doescape = false;

	/**
	 * Each single quote and backslash gets a backslash in front, so it's becomes it\'s. The 25
	 * extra characters leave room for added escapes.
	 */
	private String mfEscape(String in) {
		JLinkAudit.audit("jlink.JLinkScraper." + cname, "escaping ... " + in);
		StringBuffer buffer = new StringBuffer(in.length() + 25);

		for (int i = 0; i < in.length(); i++) {
			char ch = in.charAt(i);
			if (ch == '\'' || ch == '\\')
				buffer.append('\\');
			buffer.append(ch);
		}
		return buffer.toString();
	}

	/**
	 * <table>
	 * <tr>
	 * <td>enable/disable auto escape processing
	 * <table>
	 * <tr>
	 * <td>autoesc true/false<br>
	 * if set to true string passed to send() method will be escaped otherwise
	 * default pass thru occurs
	 * 
	 */
	protected void escapeInput(boolean esc) {
		doescape = esc;
	}

	/**
	 * {@inheritDoc}
	 */
	public void send(String data) throws Exception {
		// Escaping applies only while doescape is set. release() clears it, so each borrower has
		// to enable it again.
		if (doescape) {
			data = mfEscape(data);
		}
		super.send(data);
	}

	/**
	 * mark this scraper for removal from the scraper pool
	 */
	public void remove() {
		remove = true;
	}

	public boolean isRemovable() {
		return remove;
	}

	protected long getTimestamp() {
		return timestamp;
	}

	protected void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * specify this session is not being used. This removes a lock on the
	 * scraper session.
	 */
	protected void setAvailable(boolean available) {
		this.available = available;
	}

	protected boolean isAvailable() {
		return available;
	}

	/**
	 * release this scraper to allow another to use it. Set session as available
	 */
	public void release() {
		// Reset escaping before marking the session available, so the next borrower starts with
		// plain pass-through.
		doescape = false;
		setAvailable(true);;
	}


	/**
	 * gets a line from the current screen containing, key
	 * 
	 * @param key
	 *            string to test
	 */
	public String getLine(String key) {
		String line = null;
		// Returns null when key is absent. The result runs from the first match of key up to the
		// next newline, not from the start of that line.
		if (getCurrentScreen().indexOf(key) != -1) {
			int start = getCurrentScreen().toString().indexOf(key);

			int end = getCurrentScreen().toString().indexOf("\n", start);

			line = getCurrentScreen().substring(start, end);
		}
		return line;
	}

	/**
	 * return text from the current screen that resides at the x,y location
	 * specified for length of characters
	 * 
	 */
	public String getScreenText(int x, int y, int len) {
		// y counts lines from 1 and x is a 0-based column, so x=5, y=2, len=3 gives columns 5 to 7
		// of the second line. StringTokenizer skips empty lines, so blank lines are not counted.
		// Returns null when the screen has fewer than y lines.
		StringTokenizer st = new StringTokenizer(getCurrentScreen(), "\n");
		String line;
		int linecount = 0;
		while (st.hasMoreTokens()) {
			line = st.nextToken().toString();
			if (++linecount != y)
				continue;
			else
				return line.substring(x, x + len);
		}
		return null;
	}

	public abstract boolean close() throws Exception;

	/**
	 * perform a login. Login Index is provided to allow the scraper to base its
	 * action during the login process on the provided login info. The Number of
	 * login credentials can be determined by accessing the array returned by
	 * the method getUserids() which is required to be implemented by
	 * session classes.
	 * 
	 * @param loginIndex
	 * @return
	 */

	public abstract boolean login(int loginIndex) throws Exception;

	public abstract int getMaxNum();

	public abstract String[] getUserids();

	public abstract String[] getPasswords();

	public String getCurrentScreen() {
		// With DEBUG on, every screen read is written to the audit log.
		if (DEBUG) {
			if (cname == null) {
				cname = getClass().getName() + "";
				// The substring keeps the leading dot, so a class a.b.Foo gives ".Foo".
				cname = cname.substring(cname.lastIndexOf('.'), cname.length());
			}
			JLinkAudit.audit("jlink.JLinkScraper." + cname, super
					.getCurrentScreen());
		}
		return super.getCurrentScreen();
	}

	protected void finalize() throws Throwable {
		// close() errors are ignored so that super.finalize() always runs.
		try {
			close();
		} catch (Exception e) {
		}
		super.finalize();
	}

}
