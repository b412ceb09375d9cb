package edu.ucsd.act.jlink.esb.xmlfilters;

import edu.ucsd.act.jlink.util.XMLTagParser;

/**
 * Points the business object XML of a service at another database alias
 * (the dbalias of the service's entry in the service registry).
 */
public class ServiceDBAliasFilter
{
	private String dbalias = null;

	public ServiceDBAliasFilter(String dbalias)
	{
		this.dbalias = dbalias;
	}

	public String getDBAlias()
	{
		return dbalias;
	}

	/**
	 * @return the xml with the content of its DBAlias tag replaced by the alias of this filter
	 */
	public String filter(String xml)
	{
		XMLTagParser parser = new XMLTagParser(xml);
		while (parser.hasMoreTags())
		{
			parser.getNextTag();
			// A self-closed DBAlias tag is skipped; only the first open one is replaced.
			if (parser.isTagType("DBAlias") && !parser.isClosedTag())
			{
				int start = parser.getEndTagPosition();
				// The closing tag must follow, otherwise end is -1 and substring throws.
				int end = xml.indexOf("</DBAlias>", start);
				return xml.substring(0, start) + dbalias + xml.substring(end);
			}
		}
		return xml;
	}
}
