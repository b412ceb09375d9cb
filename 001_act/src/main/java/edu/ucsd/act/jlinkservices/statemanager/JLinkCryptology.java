/*
 * Converts a string to uppercase hex text of its character codes and back.
 */
package edu.ucsd.act.jlinkservices.statemanager;

public class JLinkCryptology
{
  static String encode( String value )
  {
    if ( null == value ) 
    {
      return "";
    }
    
    char[]  word_array = value.toCharArray();
    String  converted = "";
    for( int i = 0; i < word_array.length; i++ )
    {
      // No zero padding is added: "Hi" gives 48 and 69, so "4869".
      converted += Integer.toHexString(word_array[i]);
    }
    converted = converted.toUpperCase();
    return converted;
  }
  
  
  static String decode( String value )
  {
    String converted = "";
    value = value.toLowerCase();
    // Takes two hex digits per character, so codes outside 0x10–0xFF do not round-trip.
    for( int i = 0; 2 * i < value.length(); i++ )
    {
      String strChar      = value.substring(2 * i, (i + 1) * 2 );
      Character character = new Character( (char) (int) Long.parseLong(strChar, 16) );
      converted += character.toString();
    }
    return converted;
  }

}
