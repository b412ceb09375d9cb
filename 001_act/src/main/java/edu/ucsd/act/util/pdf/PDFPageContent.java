/*
 * Contract for page producers: take PDFData, report a page count, and render PDF output.
 */
package edu.ucsd.act.util.pdf;

import java.io.PrintWriter;

public interface PDFPageContent {

	public abstract void setData(PDFData c);

	public abstract int getNumPages();

	public abstract String getPDF();

	void getPDF(PrintWriter p, PDFDocument pdd);
}
