/*
 * Business-package subclass of OptomizedXMLTagParser whose constructor hands the XML string to the
 * parent unchanged.
 */
package edu.ucsd.act.business;

import edu.ucsd.act.jlink.util.OptomizedXMLTagParser;

public class BusinessObjectXMLParser
extends OptomizedXMLTagParser
{
public BusinessObjectXMLParser(String xml)
throws Exception
{
super(xml);
}
}
