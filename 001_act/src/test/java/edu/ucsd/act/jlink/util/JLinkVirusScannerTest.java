/*
 * Checks JLinkVirusScanner from outside: main is run on a clean and an infected temporary file
 * with standard output captured, and the printed result codes are matched, then scan is called on
 * a path that does not exist and must return -1.
 */
package edu.ucsd.act.jlink.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/** Runs /usr/local/bin/sweep: the stand-in stubs/sweep, installed there by .ci/run (README). */
public class JLinkVirusScannerTest {

	static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

	static File file(String name, String content) throws Exception {
		File f = new File(Files.createTempDirectory("scan").toFile(), name);
		// ISO-8859-1 maps each char to exactly one byte, so the file holds the string's characters
		// unchanged, with no multi-byte encoding of the punctuation.
		Files.write(f.toPath(), content.getBytes("ISO-8859-1"));
		return f;
	}

	/** W6: the main prints the scan code for a clean and for an infected file. */
	@Test
	public void w6MainPrintsCodes() throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(buf, true));
		try {
			JLinkVirusScanner.main(new String[] { file("clean.txt", "hello").getPath() });
			JLinkVirusScanner.main(new String[] { file("eicar.com", EICAR).getPath() });
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString(), buf.toString().contains("[0] File scanned; clean."));
		assertTrue(buf.toString(), buf.toString().contains("[1] File scanned; infected"));
	}

	@Test
	public void missingFileIsNotScanned() {
		assertEquals(-1, JLinkVirusScanner.scan("/nonexistent/file.txt"));
	}
}
