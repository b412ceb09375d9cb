/*
 * Integration tests sign users in and out through the war over HTTP. They follow each redirect by
 * hand and check the Set-Cookie headers, the Perl-side state files, and rows in the xo_logger and
 * xo_user_profile databases. The helper url sends every relative path to portal.campus.example.
 * The post helper sends URL-encoded forms whose field names contain $. The staffSignIn helper runs
 * the redirect-then-post flow that the staff-page tests share. The invitation test runs a local
 * SMTP server and a JNDI binding for the test thread, builds invitations in the test JVM, and
 * follows the mailed link into password creation; both are released in its finally block.
 */
package edu.ucsd.act.demo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import edu.ucsd.act.demo.JettyWar;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlinkservices.authservice.AuthPayerInvitation;
import edu.ucsd.act.jlinkservices.authservice.ReferredUserInvitation;

/**
 * Sign-in jobs F3-F6 and the invitation links of L7 through the war over HTTP. The browser asks for
 * portal.campus.example (hosts file) so that the JLink cookies (domain .campus.example) come back. Users (schema.sql):
 * authorized payer payer1 / Pay4Bill; Sybase users sybtelecom / Tel4Phone (facility TELECOM) and sybstaff / Syb4Staff.
 */
public class SignInIT {

	/**
	 * Absolute URLs, such as those from Location headers, are used as they are; paths get the
	 * war's base with the host swapped so the domain cookies come back.
	 */
	private static String url(String path) throws Exception {
		return path.startsWith("http") ? path : JettyWar.base().replace("127.0.0.1", "portal.campus.example") + path;
	}

	private static HttpResponse<String> get(HttpClient browser, String path) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create(url(path))).build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Every $ in the form, in names like security$userid and in values too, becomes %24; nothing
	 * else is encoded, so callers must pass values that are already form-safe.
	 */
	private static HttpResponse<String> post(HttpClient browser, String path, String form) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create(url(path))).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.replace("$", "%24"))).build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * This asserts a 302 with the body as the failure message, so an unexpected page is shown in
	 * full.
	 */
	private static String location(HttpResponse<String> res) {
		assertEquals(res.body(), 302, res.statusCode());
		return res.headers().firstValue("Location").get();
	}

	/**
	 * Each call takes one redirect step, so chains are followed by nesting follow calls.
	 */
	private static HttpResponse<String> follow(HttpClient browser, HttpResponse<String> res) throws Exception {
		return get(browser, location(res));
	}

	/**
	 * All Set-Cookie headers are joined by newlines, so a (?m)^ pattern can anchor on each
	 * cookie's name.
	 */
	private static String cookies(HttpResponse<String> res) {
		return String.join("\n", res.headers().allValues("Set-Cookie"));
	}

	/**
	 * The userid and password go in raw, so an email address must be URL-encoded by the caller, as
	 * the referred user below is.
	 */
	private static String login(String userid, String password) {
		return "jlinkevent=Login&security$userid=" + userid + "&security$password=" + password;
	}

	private static void sql(String statement) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/xo_user_profile", "root", "")) {
			c.createStatement().executeUpdate(statement);
		}
	}

	private static String profileOfSybtelecom() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/xo_user_profile", "root", "")) {
			ResultSet rs = c.createStatement().executeQuery("SELECT statement_group, statement_date FROM user_profile WHERE user_id = 'sybtelecom'");
			// This gives "group date" for sybtelecom, for example "1 1980-01-01", or null when the
			// user has no profile row.
			return rs.next() ? rs.getString(1) + " " + rs.getString(2) : null;
		}
	}

	/** event_log row (event, application) and product jlinkauth row (status) of the user's sign-in */
	private static String loggedSignIn(String userid) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/xo_logger", "root", "")) {
			// The rows are polled up to 50 times 100 ms apart, and the first joined row gives for
			// example "Login /demo/staff Y"; null comes back if none appears within about 5 s.
			for (int i = 0; i < 50; i++, Thread.sleep(100)) { // written by the logger's update threads
				ResultSet rs = c.createStatement().executeQuery("SELECT e.event_name, e.application_name, l.status FROM event_log e"
						+ " JOIN log_jlinkauth l ON l.app_event_id = e.app_event_id WHERE l.userid = '" + userid + "'");
				if (rs.next())
					return rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3);
			}
			return null;
		}
	}

	/** the staff page sends the browser to the login form of Staff.Transactional; the answer to the login post */
	private static HttpResponse<String> staffSignIn(HttpClient browser, String userid, String password) throws Exception {
		HttpResponse<String> form = follow(browser, get(browser, "/demo/staff"));
		assertTrue(form.body(), form.body().contains("NAME=\"security$password\""));
		// The login answer is returned unchecked, so callers can test either a redirect or an
		// error page.
		return post(browser, "/security/login", login(userid, password));
	}

	@Test
	public void f3AuthPayerSignsInWithTheRightPasswordOnly() throws Exception {
		HttpClient browser = JettyWar.browser();
		HttpResponse<String> anonymous = get(browser, "/secure/index.html");
		assertTrue(location(anonymous).endsWith("/security/login"));
		HttpResponse<String> form = follow(browser, anonymous); // the form of the page's type AuthPayer.Transactional
		assertTrue(form.body(), form.body().contains("Authorized Payer Sign In") && form.body().contains("name=\"security$password\""));

		// A wrong password re-renders the same form with status 200 and an error message, without
		// a redirect.
		HttpResponse<String> wrong = post(browser, "/security/login", login("payer1", "Guess"));
		assertEquals(200, wrong.statusCode());
		assertTrue(wrong.body(), wrong.body().contains("Invalid Userid/Password.") && wrong.body().contains("Authorized Payer Sign In"));

		HttpResponse<String> right = post(browser, "/security/login", login("payer1", "Pay4Bill"));
		assertTrue(location(right).endsWith("/secure/index.html"));
		assertTrue(cookies(right), cookies(right).contains("xjlinkloginAuthPayer=OK") && cookies(right).contains("jlinkpayer1=payer1"));
		// The (?m)^ anchor matches only a cookie named exactly SID, whose value names the state
		// file under /tmp/lockfiles.
		Matcher sid = Pattern.compile("(?m)^SID=(\\w+)").matcher(cookies(right)); // F10: the Perl side's state file of the sign-in
		assertTrue(cookies(right), sid.find());
		String state = new String(java.nio.file.Files.readAllBytes(new File("/tmp/lockfiles/" + sid.group(1)).toPath()));
		assertTrue(state, state.contains("$GLOBAL::userid=payer1"));
		assertTrue(get(browser, "/secure/index.html").body().contains("signed in as an authorized payer"));
		// F13: the portfolio page of the signed-in session (security.email in SECURITY_INFO) has the Logout link
		String viewer = get(browser, "/jlinkservices/portfolio/jlink/PortfolioViewerDecorator?doc=demo.form").body();
		assertTrue(viewer, viewer.contains("Example University Career Portfolio") && viewer.contains(">Logout</a>"));
	}

	@Test
	public void f3UnknownArtifactIsRefused() throws Exception {
		HttpClient browser = JettyWar.browser();
		// An unknown SSOart artifact leads, after one redirect, to a page saying the link is not
		// active.
		HttpResponse<String> form = follow(browser, get(browser, "/secure/index.html?SSOart=0123456789abcdef0123456789abcdef"));
		assertTrue(form.body(), form.body().contains("This link is not active"));
	}

	@Test
	public void f4SecurityLevelAndFiltersLetOnlyAuthorisedSessionsThrough() throws Exception {
		// A current profile keeps sybtelecom away from the profile form after signing in, and
		// clearing its old log rows lets loggedSignIn see only this sign-in.
		sql("REPLACE INTO user_profile (user_id, statement_group, statement_date) VALUES ('sybtelecom', 1, CURDATE())");
		sql("DELETE FROM xo_logger.log_jlinkauth WHERE userid = 'sybtelecom'");
		HttpClient browser = JettyWar.browser();
		// The first request carries note=kept, which the target parameter preserves through the
		// sign-in so the staff page can show it later.
		assertTrue(location(get(browser, "/demo/staff?note=kept")).contains("/security/login?target="));
		assertTrue(location(get(browser, "/secure/index.html")).endsWith("/security/login"));
		// A 404 instead of a redirect to login shows the filter let the /dwr path through to
		// nothing.
		assertEquals(404, get(browser, "/secure/dwr/engine.js").statusCode()); // JLinkDWR_SecurityFilter lets /dwr through
		assertTrue(location(get(browser, "/secure/dwr-help.html")).endsWith("/security/login")); // only /dwr itself
		assertTrue(get(browser, "/security/login?url=/demo/staff").body().contains("security$password")); // the session's type

		// the Sybase module (stand-in driver, MariaDB user) and the wallet's facilities (run-authorization.xml modules)
		HttpResponse<String> in = staffSignIn(browser, "sybtelecom", "Tel4Phone");
		assertTrue(location(in).endsWith("/demo/staff"));
		String page = follow(browser, in).body();
		assertTrue(page, page.contains("<b id=\"userid\">sybtelecom</b>"));
		assertTrue(page, page.contains("{TELECOM=Telecommunications, TELECOMADMIN=OK}"));
		assertTrue(page, page.contains("<span id=\"note\">kept</span>")); // F1: INPUT of the JLink session, from before the sign-in
		get(browser, "/jlinkservices/JLinkUILoader?doc=demo.form&np_note=once"); // np_: a value for its own request only
		// After the np_ request the note span is still present but empty of that one-off value.
		page = get(browser, "/demo/staff").body();
		assertTrue(page, page.contains("<span id=\"note\">") && !page.contains("once"));
		assertEquals("Login /demo/staff Y", loggedSignIn("sybtelecom")); // F1: event_log row of the sign-in, product row

		// A fresh client has no session, and sybstaff signs in correctly but lacks the facility,
		// so it gets an error page instead of a redirect.
		HttpResponse<String> noFacility = staffSignIn(JettyWar.browser(), "sybstaff", "Syb4Staff");
		assertTrue(noFacility.body(), noFacility.body().contains("not valid for this application"));
	}

	@Test
	public void f5SignOutClearsTheStateAndGoesThroughTheChain() throws Exception {
		HttpClient browser = JettyWar.browser();
		follow(browser, get(browser, "/secure/index.html"));
		post(browser, "/security/login", login("payer1", "Pay4Bill"));
		String back = url("/secure/index.html");
		// Logout redirects into the SSO logout chain with the given return URL, removes the payer
		// login cookie and resets the JLink session cookie.
		HttpResponse<String> out = get(browser, "/security/logout?url=" + back);
		assertEquals("https://sso.campus.example/Shibboleth.sso/Logout?return=" + back, location(out));
		assertTrue(cookies(out), cookies(out).contains("xjlinkloginAuthPayer=REMOVE") && cookies(out).contains("jlinksessionidx="));
		assertTrue(location(get(browser, "/secure/index.html")).endsWith("/security/login"));
		// a url of another site: the chain ends at this program's host instead
		String other = location(get(browser, "/security/logout?url=http://elsewhere.example/page"));
		// The return URL is replaced by an https URL on this host, and no trace of the other site
		// remains.
		assertTrue(other, other.startsWith("https://sso.campus.example/Shibboleth.sso/Logout?return=https://") && !other.contains("elsewhere"));
	}

	@Test
	public void f6ProfileSubmitAgreeThenDisagreeSignsOut() throws Exception {
		// Without a profile row, the staff sign-in must redirect to the profile page.
		sql("DELETE FROM user_profile WHERE user_id = 'sybtelecom'");
		HttpClient browser = JettyWar.browser();
		assertTrue(location(staffSignIn(browser, "sybtelecom", "Tel4Phone")).endsWith("/security/userprofile"));
		assertTrue(get(browser, "/security/userprofile").body().contains("Please create your user profile"));
		HttpResponse<String> submit = post(browser, "/security/userprofile", "jlinkevent=Submit&user_profile$user_first_name=Tess"
				+ "&user_profile$user_last_name=Tel&user_profile$user_phone=5551234&user_profile$user_mstop=0001&user_profile$user_email=t%40mail.example");
		String statement = follow(browser, submit).body();
		assertTrue(statement, statement.contains("RIGHTS AND RESPONSIBILITIES") && statement.contains("VALUE=\"Agree\""));
		// Agree stores statement group 1 with today's date and sends the user on to the staff
		// page.
		assertTrue(location(post(browser, "/security/userprofile", "jlinkevent=Agree")).endsWith("/demo/staff"));
		assertEquals("1 " + java.time.LocalDate.now(), profileOfSybtelecom());
		assertEquals(200, get(browser, "/demo/staff").statusCode());

		sql("UPDATE user_profile SET statement_date = '2000-01-01' WHERE user_id = 'sybtelecom'"); // aged: next statement
		HttpClient other = JettyWar.browser();
		// A new client signs in again, and the aged statement date sends it back to the profile
		// page.
		assertTrue(location(staffSignIn(other, "sybtelecom", "Tel4Phone")).endsWith("/security/userprofile"));
		HttpResponse<String> disagree = post(other, "/security/userprofile", "jlinkevent=Disagree");
		// The raw path and query are compared, so the logout target must stay /demo/staff,
		// unencoded; after Disagree the profile date reads 1980-01-01.
		assertEquals("/security/logout?url=/demo/staff", URI.create(location(disagree)).getRawPath() + "?" + URI.create(location(disagree)).getRawQuery());
		assertEquals("1 1980-01-01", profileOfSybtelecom());
	}

	@Test
	public void f9f10StudentSignsInWithPidPacThenPortletAndPerlState() throws Exception {
		HttpClient browser = JettyWar.browser();
		String portletUrl = "/jlinkservices/PortletServiceServlet";
		// The first request makes a new JLink session whose SLID cookie names the student state
		// file checked at the end.
		Matcher slid = Pattern.compile("SLID=(\\w+)").matcher(cookies(get(browser, portletUrl))); // new JLink session: student state file
		assertTrue(slid.find());
		HttpResponse<String> form = get(browser, "/security/login?sectype=Student.Transactional&url=" + portletUrl);
		assertTrue(form.body(), form.body().contains("NAME=\"security$pid\""));
		// The PAC is appended per attempt: 1234 is rejected with the PID and PAC message, and 0000
		// signs in and redirects to the portlet.
		String pid = "jlinkevent=Login&security$pid=A00000000&security$pac=";
		assertTrue(post(browser, "/security/login", pid + "1234").body().contains("PID and PAC numbers"));
		HttpResponse<String> portlet = follow(browser, post(browser, "/security/login", pid + "0000"));
		assertEquals("", portlet.body().trim()); // F9: authorised; the base servlet's createXml adds no element

		HttpResponse<String> perl = get(browser, "/jlinkservices/JLinkPerlHttpProxy?perl.url=/cgi-bin/studentlink.pl");
		assertTrue(location(perl).endsWith("/cgi-bin/studentlink.pl"));
		// The same SLID file now holds tab-separated lines such as PID with the id and auth_type
		// with student.
		String state = new String(java.nio.file.Files.readAllBytes(new File("/tmp/lockfiles2/" + slid.group(1)).toPath()));
		assertTrue(state, state.contains("PID\tA00000000") && state.contains("auth_type\tstudent")); // F10: for the Perl side
	}

	/** L7 continued: the mailed link (its path and SSOart) signs the invitee in to the password form */
	private static HttpResponse<String> followMailedLink(HttpClient browser, GreenMail smtp) throws Exception {
		// This waits up to 10 s for one message and reads only the first one received, which is
		// why mailboxes are purged before each new invitation.
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		// Only the path and query of the mailed https link are kept, so url puts the war's base
		// host in front.
		Matcher link = Pattern.compile("https://[^/\\s]+(/\\S+\\?SSOart=\\w+)").matcher(GreenMailUtil.getBody(smtp.getReceivedMessages()[0]));
		assertTrue(link.find());
		HttpResponse<String> login = follow(browser, get(browser, link.group(1))); // artifact checked: sign in
		assertTrue(location(login).endsWith("/security/login?jlinkevent=Login"));
		// Two more redirects lead from the sign-in to the page where the new user sets a password.
		return follow(browser, follow(browser, login)); // the module sends the new user to its password event
	}

	@Test
	public void l7InvitationLinksLeadToPasswordCreationThenSignIn() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// The invitation classes run in the test's thread, so they need the webapps path and a
		// jlinkservices binding for that thread, removed in finally.
		JLinkJndi.setWebappsPath(new File("src/main/jlink/webapps").getAbsolutePath() + File.separator);
		JLinkJndi.addCurrentThreadBinding("jlinkservices");
		try {
			// The id is random per run; for example A81234567 gives the userid payera81234567, so
			// a repeated run does not collide with an earlier account.
			String pid = "A8" + (System.nanoTime() % 10000000), uid = "payer" + pid.toLowerCase();
			AuthPayerInvitation payer = new AuthPayerInvitation("jlinkservices");
			payer.setTo("parent@mail.example");
			payer.setFrom("ebill@mail.example");
			payer.setFirstName("Pat");
			payer.setLastName("Parent");
			payer.setPid(pid);
			payer.setEbid("E8");
			payer.send();
			HttpClient browser = JettyWar.browser();
			HttpResponse<String> create = followMailedLink(browser, smtp);
			assertTrue(create.body(), create.body().contains("Choose your user ID and password"));
			String choose = "jlinkevent=AuthPayerCreatePassword&security$newuserid=" + uid + "&security$newpassword=New4Pay";
			// Mismatched confirmation re-renders the form with an error and creates no password.
			assertTrue(post(browser, "/security/login", choose + "&security$confirmpassword=Other").body().contains("The passwords do not match."));
			HttpResponse<String> created = post(browser, "/security/login", choose + "&security$confirmpassword=New4Pay");
			assertTrue(created.body(), created.body().contains("Your password has been created") && created.body().contains("Authorized Payer Sign In"));
			assertTrue(location(post(browser, "/security/login", login(uid, "New4Pay"))).endsWith("/secure/index.html"));
			assertTrue(get(browser, "/secure/index.html").body().contains("signed in as an authorized payer"));
		// F13: the portfolio page of the signed-in session (security.email in SECURITY_INFO) has the Logout link
		String viewer = get(browser, "/jlinkservices/portfolio/jlink/PortfolioViewerDecorator?doc=demo.form").body();
		assertTrue(viewer, viewer.contains("Example University Career Portfolio") && viewer.contains(">Logout</a>"));

			smtp.purgeEmailFromAllMailboxes();
			// Reset mails a new link, and a fresh client following it lands on a page showing the
			// existing userid.
			payer.reset(); // a new link, to set a new password
			browser = JettyWar.browser();
			assertTrue(followMailedLink(browser, smtp).body().contains("<span id=\"userid\">" + uid + "</span>"));
			String reset = "jlinkevent=AuthPayerResetPassword&security$newpassword=Re4Pay&security$confirmpassword=Re4Pay";
			assertTrue(post(browser, "/security/login", reset).body().contains("Your password has been changed"));
			assertTrue(location(post(browser, "/security/login", login(uid, "Re4Pay"))).endsWith("/secure/index.html"));

			smtp.purgeEmailFromAllMailboxes();
			String email = "ref" + System.nanoTime() + "@mail.example";
			ReferredUserInvitation referred = new ReferredUserInvitation("jlinkservices");
			referred.setTo(Arrays.asList(email));
			referred.setFrom("policy@mail.example");
			referred.setSubject("Referred");
			referred.setMessage("Please read the policy.");
			referred.send();
			browser = JettyWar.browser();
			assertTrue(followMailedLink(browser, smtp).body().contains("Choose your password"));
			String pwd = "&security$newpassword=Ref4Read&security$confirmpassword=Ref4Read";
			assertTrue(post(browser, "/security/login", "jlinkevent=CreateRUPassword" + pwd).body().contains("Referred User Sign In"));
			// The email address contains @, so it is URL-encoded before going into the raw login
			// form.
			HttpResponse<String> in = post(browser, "/security/login", login(URLEncoder.encode(email, StandardCharsets.UTF_8), "Ref4Read"));
			assertTrue(follow(browser, in).body().contains("Referred User Policy")); // ReferredUserAuth shows the policy
			// The referred area must not answer 200 to this session, which was shown the policy
			// instead.
			assertNotEquals(200, get(browser, "/referred/index.html").statusCode());
		} finally {
			// The thread binding and the SMTP server are released even when an assertion above
			// fails.
			JLinkJndi.removeCurrentThreadBinding();
			smtp.stop();
		}
	}
}
