/*
 * No-op implementation of JLinkStatic in which both execute methods return null, for subclasses to
 * override.
 */
package edu.ucsd.act.jlink;

import java.util.Hashtable;

public class JLinkStaticAdaptor implements JLinkStatic {

   public JLinkStaticAdaptor(){}
   
   public String execute(String coreXML, String xsl){return null;}
   
   public String execute( Hashtable params ){ return null; }
   
}
