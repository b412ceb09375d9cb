/*
 * Tees text written to a PrintWriter: every print, println and write override appends to an
 * in-memory buffer and then forwards the same value to the wrapped writer. On flush the wrapped
 * writer is flushed first, and then the whole buffer is stored in JLinkCache under the uri given
 * at construction. The buffer is never cleared, so each flush stores everything written since
 * construction, not just the text since the previous flush.
 */
package edu.ucsd.act.jlinkservices.cache.writer;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlinkservices.cache.JLinkCache;

import java.io.PrintWriter;

/**
 * PrintWriter that copies everything printed into a buffer and stores it
 * in the cache under the uri on flush.
 */
public class CachePrintWriter extends PrintWriter {

    private String uri = null;
	private PrintWriter out = null;
	/**
	 * Grows for the writer's whole lifetime and holds exactly what the overrides have passed on,
	 * with each println adding "\n".
	 */
	private StringBuffer buffer = null;

	/**
	 * Constructor.
	 *
	 * @param out
	 * 		The current output stream.
	 * @param uri
	 * 		The cache key for the output.
	 */
	public CachePrintWriter(PrintWriter out , String uri) {
		super(out);
        this.buffer = new StringBuffer();
		this.out  = out;
        this.uri = uri;
	}

	public void print(boolean b) {
        this.buffer.append(b);
		this.out.print(b);
	}

	public void print(char c) {
        this.buffer.append(c);
		this.out.print(c);
	}

	public void print(char[] s) {
        this.buffer.append(s);
		this.out.print(s);
	}

	public void print(double d) {
        this.buffer.append(d);
		this.out.print(d);
	}

	public void print(float f) {
        this.buffer.append(f);
		this.out.print(f);
	}

	public void print(int i) {
        this.buffer.append(i);
		this.out.print(i);
	}

	public void print(long l) {
        this.buffer.append(l);
		this.out.print(l);
	}

	public void print(Object o) {
        this.buffer.append(o);
		this.out.print(o);
	}

	public void print(String s) {
        this.buffer.append(s);
		this.out.print(s);
	}

	public void println() {
        // The buffer gets "\n" while out.println writes the platform line separator, so on a
        // system whose separator is "\r\n" the cached text and the real output differ.
        this.buffer.append("\n");
		this.out.println();
	}

	public void println(boolean x) {
        this.buffer.append(x + "\n");
		this.out.println(x);
	}

	public void println(char x) {
        this.buffer.append(x + "\n");
		this.out.println(x);
	}

	public void println(char [ ] x) {
        this.buffer.append(x);
        this.buffer.append('\n');
		this.out.println(x);
	}

	public void println(double x) {
        this.buffer.append(x);
        this.buffer.append('\n');
		this.out.println(x);
	}

	public void println(float x) {
        this.buffer.append(x);
        this.buffer.append('\n');
		this.out.println(x);
	}

	public void println(int x) {
        this.buffer.append(x);
        this.buffer.append('\n');
		this.out.println(x);
	}

	public void println(long x) {
        this.buffer.append(x);
        this.buffer.append('\n');
		this.out.println(x);
	}

	public void println(Object x) {
        this.buffer.append(x);
        this.buffer.append('\n');
		this.out.println(x);
	}

	public void println(String x) {
        this.buffer.append(x);
        this.buffer.append('\n');
		this.out.println(x);
	}
	
	public void write(int c) {
        // The cast keeps only the low 16 bits of c, the same char that Writer.write(int) writes.
        this.buffer.append((char) c);
		this.out.write(c);
	}

	public void write(char[] buf, int off, int len) {
        this.buffer.append(buf, off, len);
		this.out.write(buf, off, len);
	}

	public void write(String s, int off, int len) {
        // StringBuffer.append takes a start and an end index, while write takes an offset and a
        // length, hence off + len. With off 2 and len 3, characters 2 to 4 go to both the buffer
        // and out.
        this.buffer.append(s, off, off + len);
		this.out.write(s, off, len);
	}

	public void flush() {
		this.out.flush();

        try {
            // Errors from the cache store are audited and swallowed, so flush never fails because
            // of caching. The wrapped writer has already been flushed by this point.
            JLinkCache.put(this.uri,this.buffer.toString());
        } catch(Exception ex) {
            JLinkAudit.audit("jlink.CachePrintWriter","Error: " + ex);
            JLinkAudit.audit("jlink.CachePrintWriter",ex);
        }
	}
}
