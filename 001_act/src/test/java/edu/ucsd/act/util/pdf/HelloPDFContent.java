package edu.ucsd.act.util.pdf;

/** The README's PDFContent example: two pages of text in the document's font F1 (Helvetica). */
public class HelloPDFContent implements PDFContent {

	public String getPDF() {
		// The whole-document call gives page 1 only.
		return getPDFPage(1);
	}

	public int getNumPages() {
		return 2;
	}

	public String getPDFPage(int pagenum) {
		// Draws one line at x 72, y 700 in font F1 at size 24. "\r" separates the operators.
		return "BT\r/F1 24 Tf\r72 700 Td\r(Hello from JLink, page " + pagenum + ") Tj\rET\r";
	}

	public void setData(PDFData data) {
	}
}
