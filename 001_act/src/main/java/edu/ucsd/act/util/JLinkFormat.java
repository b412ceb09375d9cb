/*
 * Prepares text for embedding in a quoted string: control characters become spaces, characters
 * above 126 become underscores, and each apostrophe is then doubled.
 */
package edu.ucsd.act.util;

public class JLinkFormat {
	public static String legalized(String p_strGiven) throws Exception {
		String strReturner = p_strGiven;
		
		for (int x=0; x < strReturner.length(); x++) {
			int intCurrChar = (int) strReturner.charAt(x);
			// Codes below 32 except 11 become a space and codes above 126 an underscore, so the
			// length never changes and x stays aligned.
			if (intCurrChar < 32 && intCurrChar != 11) { //space is 32 and vertical tab is 11
				strReturner = strReturner.substring(0,x) + " " + strReturner.substring(x+1);
			} else if (intCurrChar > 126) {
				strReturner = strReturner.substring(0,x) + "_" + strReturner.substring(x+1);
			}
		}

		strReturner = aposCorrected(strReturner);
		
		return strReturner;
	}
	
	
	private static String aposCorrected(String p_strGiven) throws Exception {
		String strReturner = p_strGiven;
		for (int x=0; x < strReturner.length(); x++) {
			char chrCurrent = strReturner.charAt(x);
			if (chrCurrent == '\'') {
				strReturner = strReturner.substring(0,x) + "''" + strReturner.substring(x+1);
				// Skips the second quote just inserted so it is not doubled again; "it's" becomes
				// "it''s".
				x++;
			}
		}
		
		return strReturner;
	}
} // Ending class JLinkFormat
