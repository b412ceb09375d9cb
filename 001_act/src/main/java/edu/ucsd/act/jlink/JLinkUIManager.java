/*
 * Contract for reading and setting named UI properties, one at a time or from a table.
 */
package edu.ucsd.act.jlink;

import java.util.Hashtable;

public interface JLinkUIManager {
   public String getProperty( String name );
   
   public Object getProperty( String name, boolean showall);
   
   public void setProperty( String name, String value );
   
   public void setProperties( Hashtable props );
}
