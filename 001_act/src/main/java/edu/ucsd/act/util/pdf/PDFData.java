/*
 * Declares a keyed lookup answering with either a string or an object.
 */
package edu.ucsd.act.util.pdf;

public interface PDFData
{
	public String getValue(String key);
    public Object getObjectValue(String key);
}
