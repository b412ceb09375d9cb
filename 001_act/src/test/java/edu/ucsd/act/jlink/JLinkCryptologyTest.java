package edu.ucsd.act.jlink;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The encoding of BusinessObject XML columns and of the password handed to the Perl side (F10). */
public class JLinkCryptologyTest {

	@Test
	public void encodeUsesTwoHexDigitsPerCharacterAndDecodesBack() {
		// A=41, tab=09, '=27, Z=5A; encode gives upper case, decode also takes lower case.
		assertEquals("4109275A", JLinkCryptology.encode("A\t'Z"));
		assertEquals("A\t'Z", JLinkCryptology.decode("4109275a"));
	}
}
