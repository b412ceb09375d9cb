/*
 * Declares a PDF text source, read whole or by page, fed with PDFData.
 */
package edu.ucsd.act.util.pdf;

public interface PDFContent
{
	public String getPDF();
	public int getNumPages();
	public String getPDFPage(int pagenum); 
	public void setData(PDFData data);
}
