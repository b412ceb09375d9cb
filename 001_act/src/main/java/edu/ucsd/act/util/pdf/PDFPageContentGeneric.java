package edu.ucsd.act.util.pdf;

import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * Emits each page of a PDFContent as two numbered objects: a Page dictionary followed by its
 * content stream.
 */
public class PDFPageContentGeneric
	implements PDFPageContent {

	static public final char CR = '\n';
	static public final char LF = '\r';
	static public final String CRLF = "\r";
	PDFContent page;
	int noPages = 3;

	public void setData(PDFData d) {
		page.setData(d);
	}

	public int getNumPages() {
		return (page.getNumPages());
	}

	public PDFPageContentGeneric(PDFContent p) {
		page = p;
	}

	public void setNumberPages(int p) {
		noPages = p;
	}

	public String getPDF() {
		// Page objects start at 8 and name object 3 as their parent. Both numbers must match the
		// objects the document writes before the pages.
		int objNum = 8; // starting object number

		StringBuffer content = new StringBuffer(
			"% **********************" + CRLF
			+ "%  Start Pages Here " + CRLF
			+ "% **********************" + CRLF
			);
		// The page count comes from the content here, so any value given to setNumberPages is
		// overwritten.
		noPages = page.getNumPages();

		String headContent = "";
		String tailContent = "endstream" + CRLF + "endobj" + CRLF;

		for (int i = 1; i < noPages + 1; i++)
		{

			// grab all content for one page
			String contentStream = "";
			// Page 1 comes from getPDF(), later pages from getPDFPage(i).
			if (i == 1)
				contentStream = page.getPDF() + "";
			else
				contentStream = page.getPDFPage(i) + "";


			// objNum++ is evaluated before the /Contents reference, so each Page object points at
			// the stream that follows it. Page 1 uses objects 8 and 9, page 2 uses 10 and 11.
			headContent =
				objNum++ + " 0 obj" + CRLF +
				"<<" +
				CRLF + "/Type /Page" +
				CRLF + "/Parent 3 0 R" +
				CRLF + "/Contents " + objNum + " 0 R" +
				CRLF + ">>" +
				CRLF + "endobj" +
				CRLF + objNum++ + " 0 obj" + CRLF +
				"<< /Length " + getStreamLength(contentStream.toString()) + " >>" +
				CRLF + "stream" +
				CRLF;

			content.append(headContent);
			content.append(contentStream);
			content.append(tailContent);
		}
		return (content.toString());
	}


	/* output datastream for all pages
		pages go for object 8 on
		each page takes up 2 objects
		total string we add onto is
		8 0 object{}... all page props
		9 0 object<< /Length x >> stream \n
		 ... content stream
		endstream endobject
		10 0 object {}
		11 0 obj ...
	*/

	public void getPDF(PrintWriter out, PDFDocument obj) {
		int objNum = 8;
		noPages = page.getNumPages();
		String comment = "% **********************" + CRLF
			+ "%  Start Pages Here " + CRLF
			+ "% **********************" + CRLF;

		// With zero pages, the header comment is the final chunk; otherwise the last page is sent
		// as the final one.
		if (noPages != 0) {
			out.print(obj.calculateXref(comment, false));
		}
		else {
			out.print(obj.calculateXref(comment, true));
		}

		String headerContent = "";
		String tailContent = "endstream" + CRLF + "endobj" + CRLF;

		for (int i = 1; i < noPages + 1; i++)
		{
			// grab all content for one page
			String contentStream = "";
			if (i == 1)
				contentStream = page.getPDF() + "";
			else
				contentStream = page.getPDFPage(i) + "";

			headerContent =
				objNum++ + " 0 obj" + CRLF +
				"<<" +
				CRLF + "/Type /Page" +
				CRLF + "/Parent 3 0 R" +
				CRLF + "/Contents " + objNum + " 0 R" +
				CRLF + ">>" +
				CRLF + "endobj" +
				CRLF + objNum++ + " 0 obj" + CRLF +
				"<< /Length " + getStreamLength(contentStream) + " >>" +
				CRLF + "stream" +
				CRLF;

			String content = headerContent + contentStream + tailContent;

			// the last content string sent has to include
			// endobject, trailer, and xref

			if (i < noPages) { // there are more pages to come
				out.print(obj.calculateXref(content, false));
			}
			else { // no more content
				out.print(obj.calculateXref(content, true));
			}
		}
	}

	public static void main(String[] argv) {

		System.exit(0);
	}

	/**
	 * Adds one per token for its separator; runs of separators collapse, so blank lines add
	 * nothing. Example: "ab\rcd" gives 3+3=6, and "ab" alone still gives 3.
	 */
	public long getStreamLength(String content) {
		long bytesx = 0;

		StringTokenizer st = new StringTokenizer(content, CRLF);
		String wordx = "";

		while (st.hasMoreTokens())
		{
			wordx = st.nextToken();
			bytesx += wordx.length() + 1;
		}
		return bytesx;
	}
}
