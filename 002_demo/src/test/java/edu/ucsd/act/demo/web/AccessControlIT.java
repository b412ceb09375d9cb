/*
 * Checks access control against the running war and the schema rows. Sign-ins through the single
 * sign-on and user-id modules are followed by a read of the staff page, whose facilities span
 * shows the wallet's facility map in key order. The directory and name-alias classes are queried
 * directly on a test thread bound to jlinkservices. Setup starts the service registry server on
 * its fixed port and tolerates a bind failure; teardown stops it only if this class started it.
 */
package edu.ucsd.act.demo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.BindException;
import java.net.http.HttpClient;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import edu.ucsd.act.business.BusinessObjectAlias;
import edu.ucsd.act.business.alias.AffiliateNameAlias;
import edu.ucsd.act.business.alias.EmployeeNameAlias;
import edu.ucsd.act.business.alias.IfisNameAlias;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.security.AffiliateCompleteDirectoryData;
import edu.ucsd.act.jlink.security.AffiliateCompleteDirectoryDataExtended;
import edu.ucsd.act.jlink.security.BOUserDirectoryData;
import edu.ucsd.act.demo.JettyWar;
import standin.JLinkEsbServer;

/**
 * Access control: L15 the campus directory and the name lookups through the library's
 * own classes; F4 the facilities that the authorization modules of run-authorization.xml put into the wallet, as the
 * staff page lists them. The people, names and facilities are the rows of schema.sql: A4USER (A0000001, employee 000123456, "USER, ADA B"), DEVUSER, ROLESUSER,
 * ECUSER, DEVELOPER, and the student TSTUDENT (PID A00000000).
 */
public class AccessControlIT {

	/** the jlinkesb stand-in (service registry at svc-beta.example:82), unless another JVM serves the same table there */
	private static HttpServer esb;

	@BeforeClass
	public static void start() throws Exception {
		// Resolved against the working directory, so these tests expect to run from 002_demo.
		JLinkJndi.setWebappsPath(new File("src/main/jlink/webapps").getAbsolutePath() + File.separator);
		try {
			// A BindException leaves esb null, which stop checks before stopping anything.
			esb = JLinkEsbServer.start(JLinkEsbServer.PORT);
		} catch (BindException e) {
			// already served
		}
	}

	@AfterClass
	public static void stop() {
		if (esb != null)
			esb.stop(0);
	}

	/** the staff page of a signed-in browser: the wallet's facilities */
	private static String facilities(HttpClient browser) throws Exception {
		// Sends the request with the browser's session cookies; the non-greedy group takes the
		// text up to the first closing span.
		String page = SignInModulesIT.send(browser, "/demo/staff", null).body();
		Matcher m = Pattern.compile("<span id=\"facilities\">(.*?)</span>").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	private static void agreedProfile(String userid) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/xo_user_profile", "root", "")) {
			// REPLACE keeps the call repeatable: a row with the same key is overwritten instead of
			// duplicated, and the date is set to the current date.
			c.createStatement().executeUpdate("REPLACE INTO user_profile (user_id, statement_group, statement_date) VALUES ('" + userid + "', 1, CURDATE())");
		}
	}

	@Test
	public void f4SingleSignOnAndEmployeeIdModules() throws Exception {
		SignInModulesIT.outsideServers();
		HttpClient browser = JettyWar.browser(); // the staff page signs a4user in to Staff.Transactional with the SSO credential
		SignInModulesIT.singleSignOn(browser, "A4.Transactional", "a4user", "A4pass");
		// The page prints the facilities as a TreeMap, so they are sorted by key and the string
		// can be compared exactly; most values equal their key, but the EXPRESSCARD entries carry
		// 40 and TELECOM a description.
		assertEquals("{APOLADMIN=APOLADMIN, APOLUSER=APOLUSER, DIRECTORYADMIN=DIRECTORYADMIN, DOPESSECURITY=DOPESSECURITY,"
				+ " ECOURSE=ECOURSE, EMPLOYEEQUERY=EMPLOYEEQUERY, EXPRESSCARDCH=40, EXPRESSCARDTR=40, MPAPPROVER=MPAPPROVER,"
				+ " MPBUADMIN=MPBUADMIN, MPSHOPPER=MPSHOPPER, PAYROLLDEPT=PAYROLLDEPT, TELECOM=Telecommunications}", facilities(browser));
	}

	@Test
	public void f4UserIdModules() throws Exception {
		// Each entry is user:password:expected facilities, split on colons; neither expected map
		// text contains a colon, so each split gives three parts.
		for (String user : new String[] { "tmsstaff:Tms4Staff:{TELECOM=TELECOM}", "devstaff:Dev4Staff:{SPTWIKI=SPTWIKI, TELECOM=Telecommunications}" }) {
			String[] u = user.split(":");
			agreedProfile(u[0]);
			// A new browser per user keeps the sessions apart, so the second user's facilities
			// cannot come from the first user's wallet.
			HttpClient browser = JettyWar.browser();
			SignInModulesIT.signIn(browser, "Staff.Transactional", SignInModulesIT.userPassword(u[0], u[1]));
			assertEquals(u[0], u[2], facilities(browser));
		}
	}

	private static AffiliateCompleteDirectoryData directory(String attribute, String value) throws Exception {
		AffiliateCompleteDirectoryData user = new AffiliateCompleteDirectoryData();
		user.setValue(attribute, value);
		return user;
	}

	private static String first(BusinessObjectAlias alias, String name, String column) throws Exception {
		alias.setAlias(name);
		// Requires exactly one match, so the column value is read from row 0 without ambiguity.
		assertEquals(name, 1, alias.numberMatches());
		return alias.getStringValue(0, column);
	}

	@Test
	public void l15DirectoryAndNameAliases() throws Exception {
		// The finally block removes this binding even when an assertion fails.
		JLinkJndi.addCurrentThreadBinding("jlinkservices");
		try {
			// AffiliateCompleteDirectoryData (the class of ESB jlinkservices:AffiliateLookup) by uid, e-mail and name
			AffiliateCompleteDirectoryData ada = directory("user.uid", "a4user");
			assertTrue(ada.retrieve());
			assertEquals("USER, ADA B", ada.getStringValue("user.cn"));
			assertEquals("ADA USER", ada.getStringValue("user.ucsdfirstname") + " " + ada.getStringValue("user.sn"));
			assertEquals("ada.user@campus.example", ada.getStringValue("user.mail"));
			assertEquals("000123456", ada.getStringValue("user.ucsdemployeeid"));
			assertEquals("A0000001", ada.getStringValue("user.aid"));
			assertEquals("000001", ada.getStringValue("user.home_dept"));
			AffiliateCompleteDirectoryData byMail = directory("user.mail", "Ada.User@campus.example");
			assertTrue(byMail.retrieve());
			assertEquals("A4USER", byMail.getStringValue("user.uid"));
			AffiliateCompleteDirectoryData byAnyMail = directory("user.search_all_email", "rita.roles@campus.example");
			assertTrue(byAnyMail.retrieve());
			assertEquals("ROLESUSER", byAnyMail.getStringValue("user.uid"));
			AffiliateCompleteDirectoryData desktop = directory("user.long_email", "developer@campus.example");
			assertTrue(desktop.retrieve()); // JLinkSSOUtil.getArtifact's look-up for JLinkAutoLoginFilter
			assertEquals("DEVELOPER", desktop.getStringValue("user.uid"));
			AffiliateCompleteDirectoryData byName = directory("user.cn", "developer");
			// Ordering by name returns the two developer matches as DESK before DEV, which the
			// next calls then step through until next returns null.
			byName.setValue("user.orderby", "user.cn");
			assertTrue(byName.retrieve());
			assertEquals("DEVELOPER, DESK", byName.getStringValue("user.cn"));
			assertTrue(byName.next() != null);
			assertEquals("DEVELOPER, DEV", byName.getStringValue("user.cn"));
			assertTrue(byName.next() == null);
			// An unknown uid and an unknown name both make retrieve return false rather than
			// throw.
			assertFalse(directory("user.uid", "nosuchuser").retrieve());
			assertFalse(directory("user.cn", "NOBODY, NONE").retrieve());

			// BOUserDirectoryData by uid
			BOUserDirectoryData ed = new BOUserDirectoryData();
			ed.setValue("user.uid", "ecuser");
			assertTrue(ed.retrieve());
			assertEquals("CARD, ED E", ed.getStringValue("user.cn"));
			assertEquals("000222333", ed.getStringValue("user.ucsdemployeeid"));
			assertEquals("A0000004", ed.getStringValue("user.aid"));

			// the Extended class keeps active employees and the students of the term (ESB ws_egrades:EnrolledInTerm)
			AffiliateCompleteDirectoryDataExtended employee = new AffiliateCompleteDirectoryDataExtended();
			employee.setValue("user.cn", "USER, ADA");
			assertTrue(employee.retrieve());
			assertEquals("A4USER", employee.getStringValue("user.uid"));
			AffiliateCompleteDirectoryDataExtended student = new AffiliateCompleteDirectoryDataExtended();
			student.setValue("user.cn", "STUDENT, TEST");
			// The same student is searched in two terms: with SP25 the student is found, with WI25
			// not, so the term decides whether a student is kept.
			student.setValue("currentTerm", "SP25");
			assertTrue(student.retrieve());
			assertEquals("A00000000", student.getStringValue("user.pid"));
			AffiliateCompleteDirectoryDataExtended notEnrolled = new AffiliateCompleteDirectoryDataExtended();
			notEnrolled.setValue("user.cn", "STUDENT, TEST");
			notEnrolled.setValue("currentTerm", "WI25");
			assertFalse(notEnrolled.retrieve());

			// the name aliases: name (or number) -> display name and value
			assertEquals("User, Ada B (000001)", first(new EmployeeNameAlias(), "user, ada", "p_employee.emb_employee_name"));
			assertEquals("000123456", first(new EmployeeNameAlias(), "123456", "p_employee.emb_employee_id"));
			assertEquals("A0000004", first(new AffiliateNameAlias(), "card", "affiliates.affiliate_id"));
			assertEquals("Mr. Ed Card", first(new AffiliateNameAlias(), "card, ed", "affiliates.name_salutory"));
			assertEquals("User, Ada B (123456)", first(new IfisNameAlias(), "user", "person.full_name"));
			IfisNameAlias nobody = new IfisNameAlias();
			nobody.setAlias("nobody");
			// An alias with no rows is reported through noMatchFound.
			assertTrue(nobody.noMatchFound());
		} finally {
			JLinkJndi.removeCurrentThreadBinding();
		}
	}
}
