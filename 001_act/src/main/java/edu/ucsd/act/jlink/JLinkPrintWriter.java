/*
 * Buffers everything printed through it and hands the text to the wrapped PrintWriter once the
 * buffer passes 4096 characters, or on flush. Output can be wrapped by the decorator: the first
 * print after construction or after a flush calls openContainer, and each flush calls
 * closeContainer before writing out the remainder. Every print overload routes through
 * print(String), so buffering and container handling apply to all types.
 */
package edu.ucsd.act.jlink;

import java.io.PrintWriter;

public class JLinkPrintWriter extends PrintWriter
{
  private JLinkDecoratorManager dm = null;
  private StringBuffer store = null;
  private boolean flushed = false;
  private int BUFFERSIZE = 4096;

  public JLinkPrintWriter( PrintWriter out, JLinkDecoratorManager dm )
  {
	 super( out );
	 this.dm = dm;
  }

  public void println(String x)
  {
	 synchronized (lock)
	 {
		print(x);
		print("\n");
	 }
  }

  public void print(String s)
  {
	 if (s == null)
	 {
		s = "null";
	 }

	 if( store == null )
	 {
		store = new StringBuffer( BUFFERSIZE+100 );
	 }

	 if( !flushed )
	 {
		// Set before openContainer, so any text the decorator prints back through this writer does
		// not open a second container.
		flushed = true;
		if( dm.getUseContainer() )
		{
		  dm.getDecorator().openContainer( this );
		}
	 }

	 store.append( s );
	 // Past 4096 characters the whole buffer goes to the wrapped writer and is dropped, while the
	 // container stays open.
	 if( store.length() > BUFFERSIZE )
	 {
		super.print( store.toString() );
		super.flush();
     store = null;
	 }
  }
  public void print(char c)
  {
	 print(String.valueOf(c));
  }
  public void print(int i)
  {
	 print(String.valueOf(i));
  }
  public void print(long l)
  {
	 print(String.valueOf(l));
  }
  public void print(float f)
  {
	 print(String.valueOf(f));
  }
  public void print(double d)
  {
	 print(String.valueOf(d));
  }
  public void print(char[] s)
  {
	 print(new String(s));
  }
  public void print(boolean b)
  {
	 print(String.valueOf(b));
  }
  public void print(Object obj)
  {
	 print(String.valueOf(obj));
  }
  public void println()
  {
	 print(System.getProperty("line.separator"));
  }
  public void close()
  {
	 synchronized( lock )
	 {
		// Flushes only if something was printed since the last flush, so an unused writer never
		// calls closeContainer on close.
		if( flushed )
		{
		  flush();
		}
	 }
	 super.close();
  }
  public void flush()
  {
	 synchronized( lock )
	 {
		if( dm.getUseContainer() )
		{
		  dm.getDecorator().closeContainer( this );
		}

		// Cleared only after closeContainer, so any text the decorator prints there is buffered
		// without reopening a container.
		flushed = false;
		if( store != null )
		{
		  super.print( store.toString() );
		}
		super.flush();
		store = null;
	 }
  }

}
