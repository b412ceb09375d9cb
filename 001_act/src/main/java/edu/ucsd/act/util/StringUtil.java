package edu.ucsd.act.util;

/**
 * String helpers.
 */
public class StringUtil {

	/**
	 * Replaces every literal occurrence of find in text by replacement; null text stays null.
	 */
	public static String findAndReplace(String text, String find, String replacement) {
		// An empty find returns text as it is; String.replace would otherwise put replacement
		// between every character.
		if (text == null || find == null || find.length() == 0)
			return text;
		// A null replacement deletes the matches.
		return text.replace(find, replacement == null ? "" : replacement);
	}
}
