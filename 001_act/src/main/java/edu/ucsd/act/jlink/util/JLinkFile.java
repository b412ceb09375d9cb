/*
 * Extends java.io.File so delete removes a directory's contents depth-first before the directory
 * itself, and adds copy and move helpers built on NIO channel transfer. A failed delete marks the
 * path for another attempt both at JVM exit and when this object is finalized. move copies first
 * and removes the source only after the copy succeeds.
 */
package edu.ucsd.act.jlink.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.channels.FileChannel;

/**
 * A File that deletes directories recursively and can copy or move itself.
 */
public class JLinkFile extends File 
{
  private static final long serialVersionUID = 5573057683307265201L;

  public JLinkFile(File parent, String child)
  {
    super(parent, child);
  }

  public JLinkFile(String pathname)
  {
    super(pathname);
  }

  public JLinkFile(String parent, String child)
  {
    super(parent, child);
  }

  public JLinkFile(URI uri)
  {
    super(uri);
  }

  public JLinkFile(File file)
  {
    super(file.getPath());
  }

  /**
   * @see java.io.File.delete()
   */
  public boolean delete()
  {
    File[] files = listFiles();

    for (int i = 0; (files != null) && (i < files.length); i++)
    {
      // Each child is wrapped so subdirectories are emptied recursively; a child's failure is not
      // reported and shows up only as this directory's own delete failing.
      new JLinkFile(files[i]).delete();
}

    boolean success = super.delete();

    if (!success)
    {
      deleteOnFinalize();
      deleteOnExit();
    }

    return success;
  }

  public void deleteOnExit()
  {
    super.deleteOnExit();
  }

  private boolean deleteOnFinalize = false;

  public void deleteOnFinalize()
  {
    deleteOnFinalize = true;
  }

  protected void finalize() throws Throwable
  {
    if (deleteOnFinalize)
    {
      delete();
    }

    super.finalize();
  }

  public boolean copyTo(File dst)
  {
    return copy(this, dst);
  }

  public boolean moveTo(File dst)
  {
    return move(this, dst);
  }

  public static boolean copy(File src, File dst)
  {
    boolean success = true;

    try
    {
      FileChannel sourceChannel = new FileInputStream(src).getChannel();
      FileChannel destinationChannel = new FileOutputStream(dst).getChannel();
      long size = sourceChannel.size();
      long position = 0;
      while (position < size)
      {
        // transferTo may move fewer bytes than asked, so the loop advances position until all size
        // bytes are written.
        position += sourceChannel.transferTo(position, size - position, destinationChannel);
      }
      sourceChannel.close();
      destinationChannel.close();
    } // try
    catch (Exception e)
    {
      // Any exception, such as a missing source or an unwritable destination, makes the result
      // false.
      success = false;
}

    return success;
  }

  public static boolean move(File src, File dst)
  {
    boolean success = true;
    success = success && copy(src, dst);
    // Runs only when the copy succeeded; a JLinkFile source uses the recursive delete above.
    success = success && src.delete();
    return success;
  }
}
