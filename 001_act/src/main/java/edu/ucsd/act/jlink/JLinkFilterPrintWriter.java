/*
 * Print writer that wraps output in the current decorator's container and flushes in chunks. It
 * opens the container before the first write when the manager allows containers, and it emits the
 * closing container on close.
 */
package edu.ucsd.act.jlink;

import java.io.PrintWriter;

public class JLinkFilterPrintWriter extends PrintWriter
{
  private JLinkDecoratorManager dm=null;
  private boolean opened=false;
  private boolean closed=false;

  private long byteSent = 0;
  // Flush once this many characters have been written since the last flush
  private long BUFFER_SIZE = 4096;

  public JLinkFilterPrintWriter(PrintWriter out, JLinkDecoratorManager dm)
  {
      super(out);
      this.dm=dm;
  }

  public void close()
  {
    checkOpenContainer();
    checkCloseContainer();
    flush();
    if (!closed) super.close();
  }
  
  public void write(char[] buf, int off, int len)
  {
    checkOpenContainer();
    super.write(buf, off, len);
    checkForFlush();
    byteSent += len;
  }

  public void write(int c)
  {
    checkOpenContainer();
    super.write(c);
    checkForFlush();
    byteSent += 1;
  }

  public void write(String s, int off, int len)
  {
   checkOpenContainer();
    super.write(s, off, len);
    checkForFlush();
    byteSent += len;
  }

  private void checkOpenContainer()
  {
    if (!opened && dm.getUseContainer())
    {
      // The flag is set before openContainer runs, so writes the decorator makes through this
      // writer do not open the container again.
      opened=true;
      dm.getDecorator().openContainer(this);
    }
  }

  private void checkCloseContainer()
  {
    if (!closed && dm.getUseContainer())
    {
      dm.getDecorator().closeContainer(this);
    } 
  }
  
  private void checkForFlush()
  {
    // The check runs before the current write is counted. At 4000 characters a 200-character write
    // passes; the next write then flushes, and the count restarts from that write's length.
    if ( byteSent > BUFFER_SIZE  )
    {
      flush();
      byteSent = 0;
    }
  }
}
