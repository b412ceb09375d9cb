/*
 * Adapts a PrintWriter as an OutputStream. Each byte is widened to a char in the range 0 to 255,
 * so byte values map one-to-one onto chars with no charset decoding.
 */
package edu.ucsd.act.jlink;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class JLinkOutputStream extends OutputStream {

	PrintWriter	printWriter	= null;

	public JLinkOutputStream( PrintWriter pPrintWriter ) {
		printWriter = pPrintWriter;
	}

	public void close() throws IOException {
		printWriter.close();
	}

	public void flush() throws IOException {
		printWriter.flush();
	}

	public void write( byte pBytes[] ) throws IOException {
		printWriter.write( bytesToChars( pBytes, 0, pBytes.length ) );
	}

	public void write( byte pBytes[], int pOffset, int pLength ) throws IOException {
		// The whole array is converted, then the writer takes only the pOffset/pLength slice of
		// it.
		printWriter.write( bytesToChars( pBytes, 0, pBytes.length ), pOffset, pLength );
	}

	public void write( int pInt ) throws IOException {
		printWriter.write( pInt );
	}

	private final static char[] bytesToChars( byte[] buffer, int off, int len ) {
		char[] cbuf = new char[len];

		for ( int dst = 0, src = off; dst < len; ++dst, ++src ) {
			// Adding 256 and masking keeps the unsigned value, e.g. byte -1 becomes char 255.
			cbuf[dst] = (char) ( ( (int) buffer[src] + 256 ) & 0xFF );
		}
		return cbuf;

	}
}
