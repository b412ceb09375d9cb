package edu.ucsd.act.util.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

public class PDFDocumentTest {

	/** L9: the PDF writer with a caller's PDFContent class gives a two-page PDF that a reader opens. */
	@Test
	public void l9WritesTwoPagePdf() throws Exception {
		// The content class is named by its full name, so renaming or moving HelloPDFContent
		// breaks this string.
		String pdf = new PDFDocument("edu.ucsd.act.util.pdf.HelloPDFContent").showDocument();
		// The PDF comes back as a String, and ISO-8859-1 turns each character back into one byte,
		// so binary content survives.
		try (PDDocument doc = PDDocument.load(pdf.getBytes("ISO-8859-1"))) {
			assertEquals(2, doc.getNumberOfPages());
			String text = new PDFTextStripper().getText(doc);
			assertTrue(text, text.contains("Hello from JLink, page 1") && text.contains("Hello from JLink, page 2"));
		}
	}
}
