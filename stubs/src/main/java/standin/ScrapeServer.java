/*
 * Stands in for the mainframe screen-scrape server (port 5122) that edu.ucsd.act.jlink.mainframe.JLinkMFSS
 * (JLinkScrapeLogin, JLinkScrapeChangeLogin, the JLinkScraper sessions such as IsisSecurityScraper) talks to:
 * a line protocol in front of 24x80 3270 screens.
 *
 * Protocol (one command a line, columns and rows count from 1):
 *   on connect            -> "+OK ..."; the first line then is the client's cookie -> "+OK"
 *   set pos X, Y          -> "OK"          cursor to column X, row Y
 *   send 'text'           (no answer)      types text at the cursor (\' and \\ are escapes)
 *   send Enter | send PFn -> the 24 screen rows, then "OK"
 *   send Clear | Home | Tab | Reset (no answer); send <word> types the word
 *   get screen X1 Y1 X2 Y2 -> the text of those columns/rows, then "OK";  get screen -> all rows, then "OK"
 *   log text              (no answer)
 *
 * Screens: the NCACCESS sign-on (userid at 14,16, password at 40,16; checked against mainframe-users.txt:
 * "USERID<tab>PASSWORD[<tab>E]", E = expired), CHANGE PASSWORD (new/confirm at 38,17 / 38,18), MULTIPLE LOGON
 * (F at 4,9 forces), the dispatch menu showing "Userid:<ID>" with "Command =>" (ISISPROD, ISISQA, ISISTEST, BYE),
 * the ISIS menu and "rg enrlstdn" (PID lookup in isis-students.txt: "PID<tab>PAC<tab>NAME"; "NO MATCH ON PID"),
 * with NEXT SCREEN / RESPONSE (QUIT) on row 24, and the CICS "ENTER NEXT TASK CODE:" screen (BYE signs off).
 *
 * Start: java -cp stubs.jar standin.ScrapeServer [port [users-file [students-file]]]
 * (without files it uses standin/mainframe-users.txt and standin/isis-students.txt of the jar).
 */
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ScrapeServer implements Runnable {

	public static final int PORT = 5122;

	private final ServerSocket server;
	private final Map<String, String[]> users;
	private final Map<String, String[]> students;
	private final Map<String, Session> signedOn = new ConcurrentHashMap<String, Session>();
	private final Set<Session> sessions = ConcurrentHashMap.newKeySet();

	public ScrapeServer(int port, Map<String, String[]> users, Map<String, String[]> students) throws IOException {
		this.users = users;
		this.students = students;
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** Starts the server with the data files of the jar on a background thread. */
	public static ScrapeServer start(int port) throws IOException {
		ScrapeServer s = new ScrapeServer(port, load(ScrapeServer.class.getResourceAsStream("mainframe-users.txt")),
				load(ScrapeServer.class.getResourceAsStream("isis-students.txt")));
		Thread t = new Thread(s, "scrape-server-" + port);
		t.setDaemon(true);
		t.start();
		return s;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		InputStream u = args.length > 1 ? new FileInputStream(args[1]) : ScrapeServer.class.getResourceAsStream("mainframe-users.txt");
		InputStream p = args.length > 2 ? new FileInputStream(args[2]) : ScrapeServer.class.getResourceAsStream("isis-students.txt");
		ScrapeServer s = new ScrapeServer(port, load(u), load(p));
		System.out.println("scrape server stand-in listening on 127.0.0.1:" + port);
		s.run();
	}

	/** Tab-separated records keyed by the upper-cased first field; '#' lines are comments. */
	static Map<String, String[]> load(InputStream in) throws IOException {
		Map<String, String[]> map = new ConcurrentHashMap<String, String[]>();
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		for (String line; (line = r.readLine()) != null;) {
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			map.put(f[0].trim().toUpperCase(), Arrays.copyOfRange(f, 1, Math.max(f.length, 3)));
		}
		r.close();
		return map;
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				synchronized (this) { // close() drops either this session or, when it came first, the socket
					if (server.isClosed()) {
						s.close();
						continue;
					}
					Session session = new Session(s);
					sessions.add(session);
					Thread t = new Thread(session, "scrape-session");
					t.setDaemon(true);
					t.start();
				}
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** Stops accepting and drops every open session (the "server down" case). */
	public synchronized void close() throws IOException {
		server.close();
		for (Session s : sessions) {
			s.drop();
		}
	}

	class Session implements Runnable {
		private final Socket socket;
		private final char[][] buf = new char[24][80];
		private final Map<String, int[]> fields = new LinkedHashMap<String, int[]>();
		private int row = 1;
		private int col = 1;
		private String screen;
		private String userid;
		private String region;
		private String pending;

		Session(Socket socket) {
			this.socket = socket;
			signon("");
		}

		void drop() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
				PrintWriter out = new PrintWriter(socket.getOutputStream());
				out.print("+OK JLink scrape server stand-in ready\n");
				out.flush();
				String cookie = in.readLine();
				if (cookie == null) {
					return;
				}
				out.print("+OK cookie " + cookie.trim() + "\n");
				out.flush();
				for (String line; (line = in.readLine()) != null;) {
					command(line.trim(), out);
					out.flush();
				}
			} catch (IOException e) {
				// client gone
			} finally {
				signOff();
				sessions.remove(this);
				drop();
			}
		}

		synchronized void command(String line, PrintWriter out) {
			if (line.startsWith("set pos")) {
				String[] xy = line.substring(7).trim().split("[ ,]+");
				try {
					int x = Integer.parseInt(xy[0]);
					int y = Integer.parseInt(xy[1]);
					if (x < 1 || x > 80 || y < 1 || y > 24) {
						throw new NumberFormatException();
					}
					col = x;
					row = y;
					out.print("OK\n");
				} catch (RuntimeException e) {
					out.print("ERROR bad position: " + line + "\n");
				}
			} else if (line.startsWith("send ")) {
				String arg = line.substring(5).trim();
				if (arg.startsWith("'") && arg.lastIndexOf('\'') > 0) {
					type(arg.substring(1, arg.lastIndexOf('\'')).replace("\\'", "'").replace("\\\\", "\\"));
				} else if (arg.equalsIgnoreCase("Enter")) {
					enter();
					screenOut(out);
				} else if (arg.matches("(?i)PF[0-9]+")) {
					int n = Integer.parseInt(arg.substring(2));
					if ((n == 3 || n == 12) && userid != null) {
						signOff();
						signon("");
					}
					screenOut(out);
				} else if (arg.equalsIgnoreCase("Clear")) {
					for (String f : fields.keySet()) {
						set(f, "");
					}
				} else if (arg.equalsIgnoreCase("Home") || arg.equalsIgnoreCase("Tab")) {
					int[] first = fields.isEmpty() ? new int[] { 1, 1 } : fields.values().iterator().next();
					row = first[0];
					col = first[1];
				} else if (!arg.equalsIgnoreCase("Reset")) {
					type(arg);
				}
			} else if (line.equals("get screen")) {
				screenOut(out);
			} else if (line.startsWith("get screen ")) {
				String[] a = line.substring(11).trim().split("\\s+");
				try {
					int x1 = Integer.parseInt(a[0]), y1 = Integer.parseInt(a[1]);
					int x2 = Integer.parseInt(a[2]), y2 = Integer.parseInt(a[3]);
					for (int y = y1; y <= y2; y++) {
						out.print(render(y).substring(x1 - 1, x2) + "\n");
					}
					out.print("OK\n");
				} catch (RuntimeException e) {
					out.print("ERROR bad range: " + line + "\n");
				}
			} else if (line.startsWith("log ")) {
				System.out.println("scrape log: " + line.substring(4));
			} else if (line.length() > 0) {
				out.print("ERROR unknown command: " + line + "\n");
			}
		}

		private void screenOut(PrintWriter out) {
			for (int y = 1; y <= 24; y++) {
				out.print(render(y) + "\n");
			}
			out.print("OK\n");
		}

		/** Row y as shown: non-display (password) fields blank. */
		private String render(int y) {
			char[] line = buf[y - 1].clone();
			for (int[] f : fields.values()) {
				if (f[0] == y && f[3] == 1) {
					Arrays.fill(line, f[1] - 1, f[1] - 1 + f[2], ' ');
				}
			}
			return new String(line);
		}

		private void type(String s) {
			for (char c : s.toCharArray()) {
				buf[row - 1][col - 1] = c;
				if (++col > 80) {
					col = 1;
					row = row % 24 + 1;
				}
			}
		}

		private void clear(String name) {
			screen = name;
			fields.clear();
			for (char[] line : buf) {
				Arrays.fill(line, ' ');
			}
		}

		private void text(int y, int x, String s) {
			for (int i = 0; i < s.length() && x - 1 + i < 80; i++) {
				buf[y - 1][x - 1 + i] = s.charAt(i);
			}
		}

		private void field(String name, int y, int x, int len, boolean hidden) {
			fields.put(name, new int[] { y, x, len, hidden ? 1 : 0 });
			if (fields.size() == 1) {
				row = y;
				col = x;
			}
		}

		private String value(String name) {
			int[] f = fields.get(name);
			return new String(buf[f[0] - 1], f[1] - 1, f[2]).trim();
		}

		private void set(String name, String v) {
			int[] f = fields.get(name);
			StringBuilder sb = new StringBuilder(v);
			while (sb.length() < f[2]) {
				sb.append(' ');
			}
			text(f[0], f[1], sb.substring(0, f[2]));
		}

		private void signOff() {
			if (userid != null) {
				signedOn.remove(userid, this);
			}
			userid = null;
			region = null;
		}

		// ---- screens ----

		private void signon(String msg) {
			clear("SIGNON");
			text(1, 2, "SIGNON");
			text(1, 20, "UCSD NETWORK CONTROL ACCESS");
			text(1, 73, "NCACCESS");
			text(14, 2, "Type your userid and password, then press Enter.");
			text(16, 2, "Userid ===>");
			field("userid", 16, 14, 8, false);
			text(16, 26, "Password ===>");
			field("password", 16, 40, 8, true);
			text(18, 2, msg);
		}

		private void changePassword(String msg) {
			clear("CHGPWD");
			text(1, 2, "CHGPWD");
			text(1, 32, "CHANGE PASSWORD");
			text(1, 73, "NCACCESS");
			text(16, 2, "Userid . . . . . . . . . . . " + pending);
			text(17, 2, "New password . . . . . . . ==>");
			field("newpw", 17, 38, 8, true);
			text(18, 2, "Retype new password  . . . ==>");
			field("confirm", 18, 38, 8, true);
			text(23, 2, msg);
		}

		private void multipleLogon() {
			clear("MULTI");
			text(1, 2, "MULTLOG");
			text(1, 33, "MULTIPLE LOGON");
			text(7, 2, "Userid " + pending + " is signed on at another terminal.");
			text(9, 2, ">");
			field("force", 9, 4, 1, false);
			text(11, 2, "Type F to end the other session and sign on here.");
		}

		private void menu(String msg) {
			clear("MAIN");
			text(1, 2, "FSYMM00");
			text(1, 25, "UCSD GLOBAL DISPATCH FACILITY");
			text(3, 2, "Userid:" + userid);
			text(5, 2, "Applications:");
			text(6, 4, "ISISPROD  Student information system, production");
			text(7, 4, "ISISQA    Student information system, quality assurance");
			text(8, 4, "ISISTEST  Student information system, test");
			text(10, 4, "BYE       Sign off");
			text(21, 2, "Command =>");
			field("command", 21, 13, 8, false);
			text(23, 2, msg);
		}

		private void isisMenu(String msg) {
			clear("ISIS");
			text(1, 2, "RGMENU0");
			text(1, 12, "ISIS - STUDENT INFORMATION SYSTEM");
			text(1, 60, "REGION: " + region);
			text(4, 2, "SCREENS AVAILABLE:");
			text(5, 4, "RG ENRLSTDN   STUDENT ENROLLMENT LOOKUP");
			bottom(msg);
		}

		private void enrollment(String msg) {
			clear("ENRL");
			text(1, 2, "RGENRLS");
			text(1, 12, "STUDENT ENROLLMENT - STUDENT LOOKUP");
			text(1, 60, "REGION: " + region);
			text(4, 2, "PID:");
			field("pid", 4, 7, 9, false);
			text(5, 2, "PAC:");
			field("pac", 5, 7, 10, false);
			text(6, 2, "NAME:");
			field("name", 6, 8, 35, false);
			bottom(msg);
		}

		private void bottom(String msg) {
			text(22, 2, msg);
			text(24, 2, "NEXT SCREEN:");
			field("next", 24, 15, 30, false);
			text(24, 46, "RESPONSE:");
			field("response", 24, 56, 8, false);
		}

		private void task(String msg) {
			clear("TASK");
			text(1, 2, "ENTER NEXT TASK CODE:");
			field("task", 2, 2, 8, false);
			text(23, 2, msg);
		}

		// ---- Enter on each screen ----

		private void enter() {
			if (screen.equals("SIGNON")) {
				String id = value("userid").toUpperCase();
				String pw = value("password").toUpperCase();
				String[] user = users.get(id);
				if (id.length() == 0) {
					signon("CKNA0001-6 PLEASE ENTER YOUR USERID");
				} else if (user == null) {
					signon("CKNC0029-8 USERID INVALID - PLEASE RESPECIFY");
				} else if (pw.length() == 0) {
					signon("CKNC0024-9 PASSWORD MISSING");
				} else if (!pw.equals(user[0].trim().toUpperCase())) {
					signon("CKNC0024-5 PASSWORD INVALID");
				} else {
					pending = id;
					if ("E".equals(user[1])) {
						changePassword("CKNC0061-6 YOUR PASSWORD HAS EXPIRED - CHANGE IT NOW PLEASE");
					} else if (signedOn.containsKey(id)) {
						multipleLogon();
					} else {
						signOn(id, "");
					}
				}
			} else if (screen.equals("CHGPWD")) {
				String pw = value("newpw").toUpperCase();
				String old = users.get(pending)[0].trim().toUpperCase();
				if (pw.length() == 0) {
					changePassword("CKNC0027-6 TYPE YOUR NEW PASSWORD");
				} else if (!pw.equals(value("confirm").toUpperCase())) {
					changePassword("CKNC0028-6 THE TWO PASSWORDS DO NOT MATCH - PLEASE RESTART");
				} else if (pw.equals(old) || !pw.matches("[A-Z0-9]{1,8}")) {
					changePassword("CKNC0025-6 NOT ACCEPTABLE AS A NEW PASSWORD - PLEASE RESPECIFY");
				} else {
					users.put(pending, new String[] { pw, "" });
					if (signedOn.containsKey(pending)) {
						multipleLogon();
					} else {
						signOn(pending, "PASSWORD CHANGED");
					}
				}
			} else if (screen.equals("MULTI")) {
				if (value("force").equalsIgnoreCase("F")) {
					Session other = signedOn.get(pending);
					if (other != null) {
						other.forcedOff();
					}
					signOn(pending, "");
				} else {
					signon("");
				}
			} else if (screen.equals("MAIN")) {
				String cmd = value("command").toUpperCase();
				if (cmd.matches("ISIS(PROD|QA|TEST)")) {
					region = cmd;
					isisMenu("");
				} else if (cmd.equals("BYE") || cmd.equals("LOGOFF")) {
					signOff();
					signon("SIGN-OFF COMPLETE");
				} else {
					menu(cmd.length() == 0 ? "" : "INVALID COMMAND: " + cmd);
				}
			} else if (screen.equals("ISIS") || screen.equals("ENRL")) {
				String next = value("next").toLowerCase().replaceAll("\\s+", " ");
				if (value("response").equalsIgnoreCase("QUIT")) {
					task("ISIS SESSION ENDED");
				} else if (next.equals("rg enrlstdn")) {
					enrollment("");
				} else if (next.length() > 0) {
					set("next", "");
					text(22, 2, String.format("%-79s", "INVALID NEXT SCREEN: " + next));
				} else if (screen.equals("ENRL")) {
					lookup(value("pid").toUpperCase());
				}
			} else if (screen.equals("TASK")) {
				String t = value("task").toUpperCase();
				if (t.equals("BYE")) {
					signOff();
					signon("SIGN-OFF COMPLETE");
				} else if (t.matches("ISIS(PROD|QA|TEST)")) {
					region = t;
					isisMenu("");
				} else {
					task(t.length() == 0 ? "" : "INVALID TRANSACTION: " + t);
				}
			}
		}

		private void signOn(String id, String msg) {
			userid = id;
			signedOn.put(id, this);
			menu(msg);
		}

		synchronized void forcedOff() {
			userid = null;
			region = null;
			signon("CKNG0063-6 USER TERMINAL HAS BEEN LOGGED OFF");
		}

		private void lookup(String pid) {
			if (pid.length() == 0) {
				return;
			}
			String[] s = students.get(pid);
			set("pac", s == null ? "" : s[0]);
			set("name", s == null ? "" : s[1]);
			text(22, 2, String.format("%-79s", s == null ? "NO MATCH ON PID " + pid : ""));
		}
	}
}
