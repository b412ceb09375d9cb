package edu.ucsd.act.jlinkservices.perl;

/**
 * This class provides implementations of encode() and decode() that translate a String between it's plain text format and an
 * "encoded" character counterpart.  Quite simply, the encode method will convert a normal "plain text" string into an
 * "encoded" character String of upper-case hexadecimal character codes.  Conversly, the decode method will convert an
 * "encoded" character string back into a normal "plain text" string, reading two hexadecimal digits per character.  <p>
 * 
 * By "encoding" the data in this fashion, the data cannot be easily read by a human reader.
 * 
 * The result is still able to be manipulated given the proper translation scheme.
 *
 */
public class JLinkCryptology {

	/*
	 * Appends the hexadecimal code of each character and upper-cases the result.
	 */
	static String encode(String input) {
	
		char[] word_array = input.toCharArray();
		String converted = "";
		for (int i = 0; i < word_array.length; i++) {
			// toHexString adds no leading zeros. For example, 'j' (106) gives "6a", and a tab (9)
			// gives the single digit "9".
			converted += Integer.toHexString((int) word_array[i]);
		}
		converted = converted.toUpperCase();
		return converted;
	}
	
	/*
	 * Reads the input two hexadecimal digits at a time and turns each pair back into a character.
	 */
	static String decode(String input) {
	
		String converted = "";
		input = input.toLowerCase();
		
		for (int i = 0; (i * 2) < input.length(); i++) {
		
			String strChar = input.substring(i * 2, (i + 1) * 2);
			// Each pair is parsed as a hexadecimal number and cast to char. For example, "4869"
			// decodes to "Hi". An odd-length input makes the last substring run past the end and
			// throw StringIndexOutOfBoundsException.
			converted += new Character((char) Long.parseLong(strChar, 16)).toString();	
		}
		return converted;
	}
}
