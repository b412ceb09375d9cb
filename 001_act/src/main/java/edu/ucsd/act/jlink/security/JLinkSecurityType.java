package edu.ucsd.act.jlink.security;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Hastable of details for a Security Type.
 * 
 * Each Security Type consists of the following items: default | is the Default
 * Security Type for this Role auth | a prefix Facility uniquely identifying a
 * particular mechansim for authorizing real-time behavior, or a list of
 * prefixes. Facilities (list) | a list of those unique prefixes associated with
 * authorizing a real-time action relatedtype | a list of names identifying
 * related Types that can be authorized. An example of which would be Reporting
 * being related to a Student information Type
 * 
 */
public class JLinkSecurityType extends Hashtable
{
	private static final long serialVersionUID = 1786196987416471242L;

	/**
	 * A value is either a String or a String[], and each getter casts to its own kind.
	 */
	public String getAttribute(String name)
	{
		return (String) get(name);
	}
	public String[] getAttributes(String name)
	{
		return (String[]) get(name);
	}

	/**
	 * Writes a leading newline, then one key=value line per entry. String[] values are shown
	 * through Arrays.toString, and Facilities is left out.
	 */
	public String getInfo()
	{
		String list = "";
		Enumeration pr = keys();
		list += "" + "\n";
		while (pr.hasMoreElements())
		{
			String key = (String) pr.nextElement();
			if ((new StringBuilder(String.valueOf(key))).toString().equals("Facilities"))
			{
				// Facilities hold a list, not a single value
			}
			else if (get(key) instanceof String[])
			{
				list += key + "=" + Arrays.toString(getAttributes(key)) + "\n";
			}
			else
			{
				list += key + "=" + getAttribute(key) + "\n";
			}
		}

		return list;
	}
}
