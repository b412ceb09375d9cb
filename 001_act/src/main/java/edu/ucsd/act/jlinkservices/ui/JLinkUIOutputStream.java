/*
 * Output stream that discards every byte written to it.
 */
package edu.ucsd.act.jlinkservices.ui;

import java.io.IOException;
import java.io.OutputStream;

public class JLinkUIOutputStream extends OutputStream {
	public void write(int b) throws IOException {
	}
}
