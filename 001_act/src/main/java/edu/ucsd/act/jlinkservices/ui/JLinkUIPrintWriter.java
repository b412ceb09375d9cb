/*
 * Collects printed text in memory so it can be read back as a string through toString.
 */
package edu.ucsd.act.jlinkservices.ui;

import java.io.PrintWriter;

public class JLinkUIPrintWriter extends PrintWriter {
	/**
	 * Created on the first print, so toString returns "" until something is printed.
	 */
	private StringBuffer store = null;
	/**
	 * The buffer starts with room for 1048 + 100 = 1148 characters and grows as needed.
	 */
	private int BUFFERSIZE = 1048;

	private JLinkUIPrintWriter() {
		// The underlying stream discards bytes, so only print(String) and println(String) reach
		// the buffer; text sent through other PrintWriter methods is lost.
		super(new JLinkUIOutputStream());
	}

	public static PrintWriter getInstance() {
		return new JLinkUIPrintWriter();
	}

	public void println(String x) {
		print(x);
		print("\n");
	}

	public void print(String s) {
		// A null string is stored as "null", matching PrintWriter.
		if (s == null)
			s = "null";

		if (store == null) {
			store = new StringBuffer(BUFFERSIZE + 100);
		}
		store.append(s);
	}

	/**
	 * Nothing is buffered in the stream, so flushing has no effect.
	 */
	public void flush() {
	}

	public String toString() {
		if (store == null) {
			return "";
		} else {
			return store.toString();
		}
	}
}
