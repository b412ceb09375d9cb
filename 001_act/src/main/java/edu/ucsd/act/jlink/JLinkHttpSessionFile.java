/*
 * Temporary file tied to an HTTP session. The constructor registers it in the session under its
 * path plus name. Finalization deletes the file unless another instance had already registered
 * that key.
 */
package edu.ucsd.act.jlink;

import edu.ucsd.act.business.BusinessObjectUtil;

import java.io.File;

import javax.servlet.http.HttpSession;

public class JLinkHttpSessionFile extends File
{
  private static final long serialVersionUID = -1057259444579754887L;

  private boolean mShared;

  public JLinkHttpSessionFile( HttpSession pHttpSession )
  {
    // Default files go in "/tmp/" with an "SF" prefix and a sequence number, for example
    // "/tmp/SF42".
    this( pHttpSession, "/tmp/", "SF" + BusinessObjectUtil.getSequence() );
  }

  public JLinkHttpSessionFile( HttpSession pHttpSession, String filename )
  {
    this( pHttpSession, "/opt2/tmp/", filename );
  }

  public JLinkHttpSessionFile( HttpSession pHttpSession, String pPath, String pFilename )
  {
    super( pPath, pFilename );
    Object o = pHttpSession.getAttribute( pPath + pFilename );
    if ( o == null )
    {
      pHttpSession.setAttribute( pPath + pFilename, this );
    }
    else
    {
      // A shared file is not deleted by this instance, which leaves cleanup to the instance
      // registered first.
      mShared = true;
    }
  }

  protected void finalize() throws Throwable
  {
    if ( !mShared && this.exists() )
      this.delete();
  }
}
