package edu.ucsd.act.jlink;

import java.util.Hashtable;

/**
 * Contract for objects that produce a string, either from XML and XSL or from a parameter table.
 */
public interface JLinkStatic {
   public String execute(String coreXML, String xsl);
   
   public String execute(Hashtable params);
}
