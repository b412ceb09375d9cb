package edu.ucsd.act.demo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.BindException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import edu.ucsd.act.demo.JettyWar;

/**
 * Sign-in F3: the security types of security.xml, one for each authentication module, each through its login form
 * (or, for the campus single sign-on types, the SSO stand-in's page), by module family. Users: schema.sql (MariaDB users
 * of the Sybase driver stand-in, group ids, the directory), stubs' standin/mainframe-users.txt and sso-users.txt.
 */
public class SignInModulesIT {

	private static final String APP = "/demo/staff";

	@BeforeClass
	public static void outsideServers() throws Exception {
		JettyWar.base();
		Class.forName("org.mariadb.jdbc.Driver"); // for the ESB stand-in here: the war registered its own copy
		try {
			standin.ScrapeServer.start(5122); // the mainframe
		} catch (BindException e) {
			// already served
		}
		try {
			standin.JLinkEsbServer.start(82); // the service registry of the ESB lookups
		} catch (BindException e) {
			// already served
		}
	}

	private static String url(String path) throws Exception {
		return JettyWar.base().replace("127.0.0.1", "portal.campus.example") + path;
	}

	static HttpResponse<String> send(HttpClient browser, String path, String form) throws Exception {
		HttpRequest.Builder rb = HttpRequest.newBuilder(URI.create(path.startsWith("http") ? path : url(path)));
		if (form != null)
			rb.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form.replace("$", "%24")));
		return browser.send(rb.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** a browser that has opened an application page, then the sign-in of the type: its form (or the SSO page) */
	private static HttpResponse<String> loginPage(HttpClient browser, String sectype) throws Exception {
		send(browser, "/jlinkservices/JLinkUILoader?doc=demo.form", null);
		return send(browser, "/security/login?sectype=" + sectype + "&url=" + APP, null);
	}

	/** the answer to the form's post, after the sign-in's own redirects */
	private static HttpResponse<String> post(HttpClient browser, String path, String form) throws Exception {
		HttpResponse<String> res = send(browser, path, form);
		while (res.statusCode() == 302 && res.headers().firstValue("Location").get().contains("/security/login"))
			res = send(browser, res.headers().firstValue("Location").get(), null);
		return res;
	}

	/** signs in through the type's form with the fields; the answer after the sign-in */
	static HttpResponse<String> signIn(HttpClient browser, String sectype, String fields) throws Exception {
		HttpResponse<String> form = loginPage(browser, sectype);
		assertEquals(sectype, 200, form.statusCode());
		assertTrue(sectype + form.body(), form.body().contains("security$password") || form.body().contains("security$groupid"));
		return post(browser, "/security/login", "jlinkevent=Login&" + fields);
	}

	static String userPassword(String userid, String password) {
		return "security$userid=" + userid + "&security$password=" + password;
	}

	/** the sign-in ended at the application with the wallet signed in to the type's group */
	private static void assertSignedIn(String what, HttpResponse<String> res, String groupName) {
		assertEquals(what + res.body(), 302, res.statusCode());
		assertTrue(what, res.headers().firstValue("Location").get().endsWith(APP));
		assertTrue(what + res.headers(), res.headers().allValues("Set-Cookie").stream().anyMatch(c -> c.startsWith("xjlinklogin" + groupName + "=OK")));
	}

	private static void assertRefused(String what, HttpResponse<String> res, String message) {
		assertEquals(what, 200, res.statusCode());
		assertTrue(what + res.body(), res.body().contains(message));
	}

	@Test
	public void f3EveryModuleAndFormIsTheClassOfASecurityType() throws Exception {
		String xml = new String(java.nio.file.Files.readAllBytes(new File("src/main/jlink/jlinkconfig/security.xml").toPath()));
		String base = "../001_act/src/main/java/edu/ucsd/act/jlinkservices/authservice/";
		for (String kind : new String[] { "forms/UIClass", "modules/AuthClass" }) {
			String[] part = kind.split("/");
			Set<String> classes = new TreeSet<>(), named = new TreeSet<>();
			for (String f : new File(base + part[0]).list())
				classes.add(f.replace(".java", ""));
			Matcher m = Pattern.compile("<" + part[1] + ">edu\\.ucsd\\.act\\.jlinkservices\\.authservice\\." + part[0] + "\\.(\\w+)<").matcher(xml);
			while (m.find()) {
				named.add(m.group(1));
				Class.forName("edu.ucsd.act.jlinkservices.authservice." + part[0] + "." + m.group(1)); // the factory would fall back silently
			}
			classes.removeAll(named);
			// JLinkEmailAuthentication is no JLinkAuthentication (a Kerberos CallbackHandler that nothing calls)
			assertEquals(kind, part[0].equals("forms") ? "[]" : "[JLinkEmailAuthentication]", classes.toString());
		}
	}

	@Test
	public void f3SybaseDriverModulesCheckTheUsersOwnDatabaseLogin() throws Exception {
		String sybstaff = userPassword("sybstaff", "Syb4Staff");
		for (String type : Arrays.asList("Financial.Inquiry:FinancialInquiry", "Financial.Transactional:FinancialTransactional",
				"Travel.Inquiry:TravelInquiry", "Travel.Transactional:TravelTransactional", "WebIFIS.Inquiry:WebIFISInquiry",
				"WebIFIS.Transactional:WebIFISTransactional", "Datalink.Inquiry:DatalinkInquiry", "IFIS.Inquiry:IFISInquiry",
				"StudentLinkStaff.Inquiry:StudentLinkStaff", "ARAging.Inquiry:ARAgingInquiry", "MyDashboard.Inquiry:MyDashboard",
				"SingleSignOn.Transactional:SingleSignOn")) {
			String[] t = type.split(":");
			assertSignedIn(t[0], signIn(JettyWar.browser(), t[0], sybstaff), t[1]);
			// a wrong password: the Sybase login fails, and so does the mainframe (the secondary module) for this user
			assertRefused(t[0], signIn(JettyWar.browser(), t[0], userPassword("sybstaff", "Wrong")), "nvalid");
		}
		// the modules' own rules: database ar, the facilities PPS and STUDENTLINK (xo_facilities.facility)
		assertSignedIn("ar", signIn(JettyWar.browser(), "ARAging.Transactional", userPassword("sybar", "Ar4Aging")), "ARAgingTransactional");
		assertRefused("ar", signIn(JettyWar.browser(), "ARAging.Transactional", sybstaff), "Permission Denied");
		assertSignedIn("pps", signIn(JettyWar.browser(), "Employee.Transactional", userPassword("sybpps", "Pps4Emp")), "EmployeeTransactional");
		assertRefused("pps", signIn(JettyWar.browser(), "Employee.Transactional", sybstaff), "not valid for this application");
		assertSignedIn("faculty", signIn(JettyWar.browser(), "Faculty.Transactional", userPassword("sybfaculty", "Fac4Link")), "Faculty");
		assertRefused("faculty", signIn(JettyWar.browser(), "Faculty.Transactional", sybstaff), "Facility STUDENTLINK not available");
	}

	@Test
	public void f3MainframeModulesSignOnThroughTheScrapeServer() throws Exception {
		assertSignedIn("access", signIn(JettyWar.browser(), "AccessLink.Transactional", userPassword("mfuser1", "MFPASS1")), "AccessLink");
		assertRefused("access", signIn(JettyWar.browser(), "AccessLink.Transactional", userPassword("mfuser1", "Wrong")), "Password invalid.");
		assertRefused("expired", signIn(JettyWar.browser(), "AccessLink.Transactional", userPassword("mfuser2", "MFPASS2")), "Your password has expired");
		// no such Sybase user: JLinkAuthenticationEmployeeInquiry signs on to the mainframe instead
		assertSignedIn("employee", signIn(JettyWar.browser(), "Employee.Inquiry", userPassword("mfuser1", "MFPASS1")), "EmployeeInquiry");
	}

	@Test
	public void f3GroupIdModulesCheckTheDepartmentsGroupId() throws Exception {
		assertSignedIn("group", signIn(JettyWar.browser(), "GroupId.Inquiry", "security$groupid=FIN4GRP"), "GroupId");
		assertRefused("group", signIn(JettyWar.browser(), "GroupId.Inquiry", "security$groupid=NOPE"), "JLinkGroupIdSybase Message");
		assertSignedIn("mgr", signIn(JettyWar.browser(), "ProfileMgr.Inquiry", "security$groupid=FIN4GRP"), "ProfileMgr");
		// Profile: the campus sign-on first, then the form's group id
		HttpClient browser = JettyWar.browser();
		assertRefused("profile", singleSignOn(browser, "Profile.Transactional", "a4user", "A4pass"), "Group Id is required!");
		assertRefused("profile", post(browser, "/security/login", "jlinkevent=Login&security$groupid=NOPE"), "Provided Group Id is invalid!");
		assertSignedIn("profile", post(browser, "/security/login", "jlinkevent=Login&security$groupid=FIN4GRP"), "Profile");
		HttpClient noSignOn = JettyWar.browser(); // a group id without the sign-on
		loginPage(noSignOn, "Profile.Transactional");
		HttpResponse<String> res = post(noSignOn, "/security/login", "jlinkevent=Login&" + userPassword("sybstaff", "Syb4Staff") + "&security$groupid=FIN4GRP");
		assertFalse(res.headers().toString(), res.headers().allValues("Set-Cookie").stream().anyMatch(c -> c.startsWith("xjlinkloginProfile=OK")));
	}

	@Test
	public void f3ExpressCardRoleFromTheDirectorysEmployeeId() throws Exception {
		assertSignedIn("card", signIn(JettyWar.browser(), "ExpressCard.Transactional", userPassword("ecuser", "Card4Me")), "ExpressCard");
		assertRefused("card", signIn(JettyWar.browser(), "ExpressCard.Transactional", userPassword("nobody", "Card4Me")), "Sign-On");
		assertRefused("card", signIn(JettyWar.browser(), "ExpressCard.Transactional", userPassword("ecuser", "Wrong")), "EC - Invalid Userid/Password");
	}

	/** the SSO types send the browser to the SSO stand-in, whose sign-on hands the attributes to JLink's own sign-in */
	static HttpResponse<String> singleSignOn(HttpClient browser, String sectype, String userid, String password) throws Exception {
		HttpResponse<String> toSso = loginPage(browser, sectype);
		String sso = toSso.headers().firstValue("Location").get();
		Matcher target = Pattern.compile("/sso/login\\?target=(.+)$").matcher(sso);
		assertTrue(sectype + sso, target.find());
		assertTrue(send(browser, sso, null).body().contains("Campus Single Sign-On"));
		return post(browser, "/sso/login", "userid=" + userid + "&password=" + password + "&target=" + URLEncoder.encode(
				java.net.URLDecoder.decode(target.group(1), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
	}

	@Test
	public void f3CampusSingleSignOnTypes() throws Exception {
		for (String type : Arrays.asList("A4.Transactional:A4", "FacultyShib.Transactional:FacultyShib", "Marketplace.Transactional:Marketplace",
				"SSOExt.Inquiry:SSOExt"))
			assertSignedIn(type, singleSignOn(JettyWar.browser(), type.split(":")[0], "a4user", "A4pass"), type.split(":")[1]);
		assertSignedIn("dev", singleSignOn(JettyWar.browser(), "A4Dev.Inquiry", "devuser", "Dev4pass"), "A4Dev");
		assertRefused("dev", singleSignOn(JettyWar.browser(), "A4Dev.Inquiry", "a4user", "A4pass"), "Permission Denied"); // not a dev* user
		assertSignedIn("student", singleSignOn(JettyWar.browser(), "StudentShib.Transactional", "student", "Stu4pass"), "StudentShib");
		assertRefused("password", singleSignOn(JettyWar.browser(), "A4.Transactional", "a4user", "Wrong"), "Invalid user ID or password.");
	}
}
