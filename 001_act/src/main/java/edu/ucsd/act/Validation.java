package edu.ucsd.act;

/**
 * Character class checks for input values.
 */
public class Validation
{
	/**
	 * A non-empty run of digits 0-9.
	 */
	public static boolean isNumeric(String value)
	{
		// An empty string is not numeric.
		if (value == null || value.length() == 0)
			return false;
		for (int i = 0; i < value.length(); i++)
		{
			if (!isNumeric(value.charAt(i)))
				return false;
		}
		return true;
	}

	public static boolean isNumeric(char ch)
	{
		return ch >= '0' && ch <= '9';
	}

	/**
	 * A number that may carry a sign, a decimal point and dollar signs, with at least one digit.
	 */
	public static boolean isNumericSymbols(String value)
	{
		if (value == null)
			return false;
		// Leading and trailing spaces are allowed.
		value = value.trim();
		boolean digit = false;
		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			if (isNumeric(ch))
				digit = true;
			else if ("+-.$".indexOf(ch) == -1)
				return false;
		}
		// The order of symbols is not checked: "1-2$.." passes, while "$" or "" fails because
		// neither has a digit.
		return digit;
	}

	/**
	 * Letters, digits and spaces only.
	 */
	public static boolean isAlphaNumeric(String value)
	{
		if (value == null)
			return false;
		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			// Spaces are allowed here and not in the char overload. An empty string passes.
			if (ch != ' ' && !isAlphaNumeric(ch))
				return false;
		}
		return true;
	}

	public static boolean isAlphaNumeric(char ch)
	{
		// Non-ASCII letters and digits count as well.
		return Character.isLetterOrDigit(ch);
	}

	/**
	 * Printable ASCII without the quoting characters ' " and \ (data sent inside a quoted command).
	 */
	public static boolean isWhitelistAlphaNumeric(String value)
	{
		if (value == null)
			return false;
		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			// ' ' to '~' is the printable ASCII range, so tab, newline and non-ASCII are rejected.
			// An empty string passes.
			if (ch < ' ' || ch > '~' || ch == '\'' || ch == '"' || ch == '\\')
				return false;
		}
		return true;
	}
}
