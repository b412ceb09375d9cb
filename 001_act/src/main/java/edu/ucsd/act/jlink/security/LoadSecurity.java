/*
 * Parses role XML into a Hashtable of JLinkSecurityType keyed "Role.type". getSecurityTypes walks
 * each Role tag and each type tag inside it with a second parser, and setSecurityType turns the
 * type's child tags into attributes: plain tags become string values, while Facilities and
 * RelatedTypes become string arrays built by getAttributeList. main loads security.xml, runs the
 * parse and prints each key's scalar attributes through debugout.
 */
package edu.ucsd.act.jlink.security;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Routine for Converting Roles and Types in XML ...
 * 
 * <pre>
 * &lt;Roles&gt; Registration &lt;Role name=&quot;Registration&quot;&gt; &lt;default&gt;DefaultManager&lt;/default&gt; &lt;type name=&quot;BasicProfile&quot;&gt; &lt;auth&gt;DSPSecurity&lt;/auth&gt; &lt;Facilities type=&quot;array&quot;&gt; &lt;Facility&gt;/registr&lt;/Facility&gt;
 * &lt;Facility&gt;/settings&lt;/Facility&gt; &lt;Facility&gt;/adminlink&lt;/Facility&gt; &lt;/Facilities&gt; &lt;RelatedTypes type=&quot;array&quot;&gt;
 * &lt;RelatedType&gt;Constituent&lt;/RelatedType&gt; &lt;RelatedType&gt;Family&lt;/RelatedType&gt; &lt;/RelatedTypes&gt; &lt;/type&gt; &lt;/Role&gt;
 * &lt;/Roles&gt;
 * 
 * Hashtable of Security Types 
 *      Role.TypeName 
 *          JLinkSecurityType of the type's attributes
 * </pre>
 */
public class LoadSecurity
{
	/**
	 * debugout writes to the audit log only while this is true, so main prints nothing by default.
	 */
	private static boolean DEBUG = false;

	private static void debugout(String message)
	{
		if (DEBUG)
			JLinkAudit.audit("jlink.LoadSecurity", message);
	}

	/**
	 * Exits with status 9 on any error and 0 otherwise.
	 */
	public static void main(String args[])
	{
		try
		{
			// Property File Acquired
			Hashtable sproperties = getSecurityTypes(XMLTagParser.getSourceFileString("security.xml"));

			debugout(".. Properties ..." + "\n" + "\n");

			Enumeration en = sproperties.keys();
			while (en.hasMoreElements())
			{
				String key = (String) en.nextElement();

				debugout(key);

				JLinkSecurityType sec = (JLinkSecurityType) sproperties.get(key);
				Enumeration enumx = sec.keys();
				while (enumx.hasMoreElements())
				{
					String keyx = (String) enumx.nextElement();

					// Array-valued attributes are skipped because getAttribute casts its value to
					// String.
					if (!(keyx.equals("Facilities")) && !(keyx.equals("RelatedTypes")))
						debugout("\t" + keyx + "\t\t\t" + sec.getAttribute(keyx));
				}
			}
		}
		catch (Exception e)
		{
			debugout("error... " + e);
			System.exit(9);
		}

		System.exit(0);
	}

	/**
	 * getSecurityTypes .. 
	 * Get Entire Securtiy Configuration 
	 * (entire list available)
	 */
	public static Hashtable getSecurityTypes(String xmldata)
	{
		// Example: the documented XML yields the key "Registration.BasicProfile" mapped to a type
		// whose auth is "DSPSecurity" and whose Facilities are "/registr", "/settings" and
		// "/adminlink".
		Hashtable<String, JLinkSecurityType> sproperties = new Hashtable<String, JLinkSecurityType>();

		try
		{
			XMLTagParser xml = new XMLTagParser(xmldata);

			while (xml.hasMoreTags())
			{
				String tag = xml.getNextTag();

				// Role is next level -- MUST all have names ...
				if (xml.isTagType("Role"))
				{
					debugout("Role:" + xml.getTagAttribute(tag, "name"));

					// Parse Role Data ---
					XMLTagParser xmlx = new XMLTagParser(xml.getTagContent());

					while (xmlx.hasMoreTags())
					{
						String tagx = xmlx.getNextTag();

						// type under role
						if (xmlx.isTagType("type"))
						{
							// make name .. Role.SecurityName
							// -------------------------------------
							String xname = xml.getTagAttribute(tag, "name") + "."
									+ xmlx.getTagAttribute(tagx, "name");

							sproperties.put(xname, setSecurityType(xname, xmlx.getTagContent()));
						}
					}

				}

			}

			return sproperties;
		}
		catch (Exception e)
		{
			debugout("error... " + e);
			// Any parse error ends the JVM with status 9; System.exit does not return normally, so
			// the null return is not reached.
			System.exit(9);
			return null;
		}
	}

	private static JLinkSecurityType setSecurityType(String type, String xmldata)
	{
		JLinkSecurityType prop = new JLinkSecurityType();
		XMLTagParser xml = new XMLTagParser(xmldata);

		// Simple Format
		while (xml.hasMoreTags())
		{
			xml.getNextTag();
			// RelatedTypes, when an open tag, is first stored as its raw content and then replaced
			// by the array below, since both puts use the same key.
			if ((!(xml.isTagType("Facilities"))) && (!(xml.isTagType("Facility"))) && xml.isOpenTag())
				prop.put(xml.getTagType(), xml.getTagContent());
			if (xml.isTagType("Facilities"))
				prop.put(xml.getTagType(), getAttributeList("Facility", xml.getTagContent()));

			if (xml.isTagType("RelatedTypes"))
				prop.put(xml.getTagType(), (String[]) getAttributeList("RelatedType",
						xml.getTagContent()));

		}
		return prop;
	}

	/**
	 * Collects the content of each tag of the given type in document order; when none match, the
	 * result is a zero-length array.
	 */
	private static String[] getAttributeList(String tagtype, String xmldata)
	{
		Vector vt = new Vector();

		XMLTagParser xml = new XMLTagParser(xmldata);

		// Simple Format
		while (xml.hasMoreTags())
		{
			xml.getNextTag();
			if (xml.isTagType(tagtype))
				vt.addElement(xml.getTagContent());
		}

		String[] lst = new String[vt.size()];
		for (int i = 0; i < vt.size(); i++)
			lst[i] = (String) vt.elementAt(i);

		return lst;
	}

}
