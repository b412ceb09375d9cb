/*
 * Checks JLinkFileUploads.getUploadWrapper against a hand-built multipart POST. The multipart
 * helper serialises parts with a fixed boundary and answers the few HttpServletRequest methods it
 * lists through a dynamic proxy. A stored file appears both as a File attribute and as a parameter
 * holding its path. A refused part instead gets an exception object as its attribute, with one
 * class per reason: excluded extension, empty file, size over the limit, or flagged by the
 * scanner.
 */
package edu.ucsd.act.jlink.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import edu.ucsd.act.jlink.util.JLinkFileUploads.FileUploadsExtensionExcludedException;
import edu.ucsd.act.jlink.util.JLinkFileUploads.FileUploadsFileEmptyException;
import edu.ucsd.act.jlink.util.JLinkFileUploads.FileUploadsFileInfectedException;
import edu.ucsd.act.jlink.util.JLinkFileUploads.FileUploadsSizeExceededException;

/** Uploads are scanned by /usr/local/bin/sweep: the stand-in stubs/sweep, installed there by .ci/run. */
public class JLinkFileUploadsTest {

	/** A POST with a multipart/form-data body; parts are (field name, file name or null, content). */
	static HttpServletRequest multipart(String... parts) throws Exception {
		StringBuilder b = new StringBuilder();
		// Each part takes three arguments: ("doc", "a.txt", "hello") gives a file part with an
		// octet-stream content type, while a null file name gives a plain form field.
		for (int i = 0; i < parts.length; i += 3) {
			b.append("--BND\r\nContent-Disposition: form-data; name=\"").append(parts[i]).append('"');
			if (parts[i + 1] != null)
				b.append("; filename=\"").append(parts[i + 1]).append("\"\r\nContent-Type: application/octet-stream");
			b.append("\r\n\r\n").append(parts[i + 2]).append("\r\n");
		}
		// The closing --BND-- ends the body; ISO-8859-1 keeps one byte per char, so
		// getContentLength matches the bytes the stream yields.
		byte[] body = b.append("--BND--\r\n").toString().getBytes("ISO-8859-1");
		ByteArrayInputStream in = new ByteArrayInputStream(body);
		// read returns -1 at the end, as ByteArrayInputStream does, and isFinished turns true once
		// every byte has been read.
		ServletInputStream sin = new ServletInputStream() {
			public int read() { return in.read(); }
			public boolean isFinished() { return in.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener l) { }
		};
		// Attributes live in this map, so whatever the wrapper sets can be read back through the
		// same request.
		Map<Object, Object> attributes = new HashMap<>();
		return (HttpServletRequest) Proxy.newProxyInstance(JLinkFileUploadsTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> {
					// Any method not listed returns null, so the parameters the tests read come
					// from the wrapper, not from this proxy.
					switch (m.getName()) {
					case "getMethod": return "POST";
					case "getContentType": return "multipart/form-data; boundary=BND";
					case "getContentLength": return body.length;
					case "getInputStream": return sin;
					case "getAttribute": return attributes.get(a[0]);
					case "setAttribute": attributes.put(a[0], a[1]); return null;
					default: return null;
					}
				});
	}

	/** F15: the uploaded file is stored and handed on as attribute and parameter; form fields stay readable. */
	@Test
	public void f15StoresUploadedFile() throws Exception {
		// With exe excluded and a limit of 100, the 5-byte text file passes, and the Windows path
		// in its file name is cut down to the last segment.
		HttpServletRequest req = JLinkFileUploads.getUploadWrapper(
				multipart("note", null, "hi", "doc", "C:\\docs\\a.txt", "hello"), Arrays.asList("exe"), 100);
		File file = (File) req.getAttribute("doc");
		assertEquals("a.txt", file.getName());
		assertEquals("hello", new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"));
		assertEquals(file.toString(), req.getParameter("doc"));
		assertEquals("hi", req.getParameter("note"));
	}

	@Test
	public void refusesExcludedEmptyOversizedAndInfectedFiles() throws Exception {
		// b.EXE is refused, so the extension check ignores case; the empty file is refused; 101
		// bytes is one over the limit of 100; and the last part carries content the scanner flags.
		HttpServletRequest req = JLinkFileUploads.getUploadWrapper(multipart(
				"x", "b.EXE", "MZ", "e", "c.txt", "", "big", "d.txt", new String(new char[101]).replace('\0', 'a'),
				"v", "v.txt", JLinkVirusScannerTest.EICAR), Arrays.asList("exe"), 100);
		// Each part gets its own exception, so one refusal does not stop the other parts from
		// being checked.
		assertTrue(req.getAttribute("x") instanceof FileUploadsExtensionExcludedException);
		assertTrue(req.getAttribute("e") instanceof FileUploadsFileEmptyException);
		assertTrue(req.getAttribute("big") instanceof FileUploadsSizeExceededException);
		assertTrue(req.getAttribute("v") instanceof FileUploadsFileInfectedException);
	}
}
