package edu.ucsd.act.jlink.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucsd.act.jlink.scraper.JLinkScraperFactory;
import edu.ucsd.act.jlinkservices.security.sis.DBOStudentSecurity;

import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.ScrapeServer;

/**
 * L10 mainframe screen scraping and the mainframe fallback of F12 (DBOStudentSecurity) against the
 * scrape-server stand-in (stubs, standin.ScrapeServer) on localhost:5122. The ISIS service accounts come from
 * /export/home/jlink/.pwd-isis (stubs/pwd-isis, installed by .ci/run).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainframeTest {

	private static ScrapeServer server;

	/**
	 * Tests run in name order. f12 runs first, while the scraper pool has its single session.
	 * l10ServerDown runs last and restarts the server it closes.
	 */
	@BeforeClass
	public static void start() throws Exception {
		server = ScrapeServer.start(ScrapeServer.PORT);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	private static Hashtable<String, String> credentials(String userid, String password) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("security.userid", userid);
		info.put("security.password", password);
		return info;
	}

	/** F12, L10: a PID missing from the student table is read from ISIS (IsisSecurityScraper, pooled session). */
	@Test
	public void f12StudentNotInTableIsReadFromMainframe() throws Exception {
		DBOStudentSecurity student = new DBOStudentSecurity();
		student.setValue("security.pid", "A09000001");
		// The PID is missing from the student table, so the values must come from the scrape
		// server.
		assertTrue(student.retrieve());
		assertEquals("4711", student.getStringValue("security.pac"));
		assertEquals("TRITON, KING", student.getStringValue("security.name"));

		DBOStudentSecurity unknown = new DBOStudentSecurity();
		unknown.setValue("security.pid", "A09999999");
		// An unknown PID gives false, not an exception.
		assertFalse(unknown.retrieve());
		// Both lookups shared one pooled session.
		assertTrue(JLinkScraperFactory.getInfo().contains("Pool Size: 1"));
	}

	/** L10: an expired password is refused, then changed (mismatch refused) and the new one signs on. */
	@Test
	public void l10ChangeExpiredPassword() throws Exception {
		JLinkScrapeLogin expired = new JLinkScrapeLogin();
		// This account's password is expired, so sign-on is refused even though the password is
		// right.
		assertFalse(expired.loginToMF(credentials("MFUSER2", "MFPASS2")));
		assertTrue(expired.getMessages().contains("expired"));

		Hashtable<String, String> change = credentials("MFUSER2", "MFPASS2");
		change.put("security.newpassword", "NEWPASS2");
		change.put("security.confirmpassword", "NEWPASS9");
		JLinkScrapeChangeLogin mismatch = new JLinkScrapeChangeLogin();
		// The confirmation differs from the new password, so the change is refused and the old
		// password stays in force.
		assertFalse(mismatch.changePassword(change));
		assertTrue(mismatch.getMessages().contains("do not match"));
		change.put("security.confirmpassword", "NEWPASS2");
		assertTrue(new JLinkScrapeChangeLogin().changePassword(change));
		assertTrue(new JLinkScrapeLogin().loginToMF(credentials("MFUSER2", "NEWPASS2")));
	}

	/** L10: sign-on with the user's password; a wrong one is refused with the mainframe's message. */
	@Test
	public void l10LoginAndWrongPassword() throws Exception {
		// The lower-case user id and password are accepted.
		assertTrue(new JLinkScrapeLogin().loginToMF(credentials("mfuser1", "mfpass1")));
		JLinkScrapeLogin wrong = new JLinkScrapeLogin();
		assertFalse(wrong.loginToMF(credentials("mfuser1", "guess")));
		assertTrue(wrong.getMessages().contains("Password invalid"));
	}

	/** L10: scrape server down. */
	@Test
	public void l10ServerDown() throws Exception {
		// Any exception counts as the expected failure. The finally block restarts the server on
		// the same port for @AfterClass.
		server.close();
		try {
			new JLinkScrapeLogin().loginToMF(credentials("MFUSER1", "MFPASS1"));
			fail("login without scrape server");
		} catch (Exception expected) {
		} finally {
			server = ScrapeServer.start(ScrapeServer.PORT);
		}
	}
}
