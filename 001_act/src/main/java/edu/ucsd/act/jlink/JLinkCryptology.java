package edu.ucsd.act.jlink;

import java.security.MessageDigest;

/**
 * encode() turns a String into the upper-case hexadecimal codes of its characters (two digits
 * each), decode() reads them back two digits at a time. getKeyedDigest() gives the MD5 digest
 * of a String as 32 lower-case hexadecimal digits.
 */
public class JLinkCryptology {

	public static String encode(String value) {
		if (value == null)
			return "";
		StringBuffer converted = new StringBuffer(value.length() * 2);
		for (int i = 0; i < value.length(); i++)
			converted.append(String.format("%02X", (int) value.charAt(i)));
		return converted.toString();
	}

	public static String decode(String value) {
		if (value == null)
			return "";
		StringBuffer converted = new StringBuffer(value.length() / 2);
		// An odd trailing digit is dropped; a pair that is not hex throws NumberFormatException.
		for (int i = 0; 2 * i + 1 < value.length(); i++)
			converted.append((char) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16));
		return converted.toString();
	}

	public static String getKeyedDigest(String value) {
		try {
			// The digest covers only the UTF-8 bytes of value; a null value fails.
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuffer hex = new StringBuffer(32);
			for (int i = 0; i < digest.length; i++)
				hex.append(String.format("%02x", digest[i] & 0xff));
			return hex.toString();
		} catch (Exception e) {
			// Checked exceptions are rethrown unchecked.
			throw new RuntimeException("getKeyedDigest: " + e);
		}
	}
}
