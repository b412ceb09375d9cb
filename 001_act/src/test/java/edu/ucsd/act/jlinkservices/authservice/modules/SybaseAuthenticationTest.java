/*
 * Calls the Sybase telecom authentication module directly with a hand-built input table and checks
 * both outcomes. The right password succeeds, and the wallet then holds the security type's level
 * for group 20 and the authentication name sybase. A wrong one fails with an invalid
 * userid/password message.
 */
package edu.ucsd.act.jlinkservices.authservice.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.ucsd.act.jlink.security.JLinkSecurityType;
import edu.ucsd.act.jlink.security.JLinkSecurityWallet;

import java.util.Hashtable;

import org.junit.Test;

/**
 * F3, Sybase path: the authentication module connects to jdbc:sybase:Tds:dbhost2.example:2025 with the user's own
 * name and password; com.sybase.jdbc.SybDriver (stubs) hands the connection to MariaDB, which checks them
 * (user sybtelecom of schema.sql).
 */
public class SybaseAuthenticationTest {

	/**
	 * Builds a fresh table and wallet on each call, so the failing attempt does not start from the
	 * wallet that the successful login filled.
	 */
	private static Hashtable<String, Object> login(String password) throws Exception {
		JLinkSecurityType type = new JLinkSecurityType();
		type.put("GroupId", "20");
		type.put("Level", "300");
		type.put("Facilities", new String[] { "NONE" });
		Hashtable<String, Object> input = new Hashtable<String, Object>();
		input.put("security.userid", "sybtelecom");
		input.put("security.password", password);
		input.put("security.current_security_type", type);
		input.put("security.wallet", new JLinkSecurityWallet(null, new Hashtable<String, String>()));
		return input;
	}

	@Test
	public void f3SybaseChecksTheUsersOwnPassword() throws Exception {
		Hashtable<String, Object> input = login("Tel4Phone");
		assertTrue(new JLinkTelecomSybase().authenticate(input));
		JLinkSecurityWallet wallet = (JLinkSecurityWallet) input.get("security.wallet");
		assertEquals(300, wallet.getLevel(20));
		assertEquals("sybase", wallet.getAuthentication());

		JLinkTelecomSybase wrong = new JLinkTelecomSybase();
		assertFalse(wrong.authenticate(login("guess")));
		assertTrue(wrong.getMessages().contains("Invalid Userid/Password"));
	}
}
