package edu.ucsd.act;

/**
 * Converts values for inlining into SQL.
 */
public class Converter
{
	/**
	 * Doubles every single quote ('' in T-SQL string literals); null stays null.
	 */
	public static String escapeQuotes(String value)
	{
		if (value == null)
			return null;
		// Example: O'Brien becomes O''Brien.
		return value.replace("'", "''");
	}
}
