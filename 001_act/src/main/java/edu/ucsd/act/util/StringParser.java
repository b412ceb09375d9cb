package edu.ucsd.act.util;

public class StringParser
{

	/**
	 * Trim spaces.
	 * 
	 * @param string
	 *            the string
	 * 
	 * @return the string
	 */
	public static String trimSpaces(String string)
	{
		// Trailing spaces are removed first, then leading. Only the space character is removed, so
		// tabs stay. A null string throws NullPointerException.
		return trimLeading(trimTrailing(string));
	}// end trimSpaces

	/**
	 * Trim trailing.
	 * 
	 * @param string
	 *            the string
	 * 
	 * @return the string
	 */
	public static String trimTrailing(String string)
	{
		string.trim();
		while (string.endsWith(" "))
		{
			// While the string ends with a space, lastIndexOf finds that final space, so each pass
			// drops one: "ab  " needs two passes.
			string = string.substring(0, string.lastIndexOf(" "));
		}
		return string;
	}// end trimTrailing

	/**
	 * Trim leading.
	 * 
	 * @param string
	 *            the string
	 * 
	 * @return the string
	 */
	public static String trimLeading(String string)
	{
		string.trim();
		while (string.startsWith(" "))
		{
			// While the string starts with a space, indexOf returns 0, so each pass drops one
			// leading character.
			string = string.substring(string.indexOf(" ") + 1, string.length());
		}
		return string;
	}// end trimLeading
}// end class
