package edu.ucsd.act.jlink;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The encoding of BusinessObject XML columns and the digest of SSO artifacts and passwords. */
public class JLinkCryptologyTest {

	@Test
	public void encodeUsesTwoHexDigitsPerCharacterAndDecodesBack() {
		assertEquals("4109275A", JLinkCryptology.encode("A\t'Z"));
		assertEquals("A\t'Z", JLinkCryptology.decode("4109275a"));
	}

	@Test
	public void keyedDigestIsLowerCaseMd5Hex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", JLinkCryptology.getKeyedDigest("abc"));
	}
}
