/*
 * Reads and writes whole text files and edits strings for the wizard. The static helpers load a
 * file into one String, overwrite a file, replace every occurrence of a substring, and strip
 * non-printable characters. The instance methods scan the text held in sourceHtmlString for the
 * next "<...>" tag, advancing cursorPosn, and classify a tag as opening or closing for a given tag
 * type.
 */
package edu.ucsd.act.jlink.wizard;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public  class GenericFileIO{

		static public final char CR = '\n';
		static public final char LF = '\r';
		static public final String CRLF="\n\r";
		
    int startOpenBody = 0;
    int endOpenBody =0;
    int startCloseBody = 0;
    int endCloseBody = 0;
    int startCursor = 0;
    int endCursor = 0;
    int startPosn = 0;
    int loopCounter = 0;
    int cursorPosn = 0;
		/**
		 * Text that getNextTag scans; cursorPosn below is set to the index just past the last tag
		 * it returned.
		 */
		String sourceHtmlString;
    IOException exp = new IOException();

    public GenericFileIO(){
    	
    }

		public GenericFileIO(String source,String destination) throws IOException{

		}
		
		/**
		 * Copies source without any occurrence of excludeChar, e.g. ("a\rb\r", '\r') gives "ab".
		 */
		String cleanOutputToFile(String source,char excludeChar) 
      throws Exception {
			
			StringBuffer cleanString = new StringBuffer(source.length());
				
			for (int i = 0;i < source.length(); i++) {
			
				if (source.charAt(i) != excludeChar) {
					cleanString.append(source.charAt(i));
				}
				
			}

			return cleanString.toString();
			
		}

		/**
		 * Any existing file is deleted first, so the result holds only newHtmlString, written with
		 * FileWriter's default encoding.
		 */
		static public void outputToFile(String newHtmlString, String destination) throws IOException {
			
			File f = new File(destination);
			if (f.exists()) f.delete();
			FileWriter outFile = new FileWriter(f);
			outFile.write(newHtmlString);
			outFile.close();

		}
		
    /**
     * The buffer is sized from the file's byte length, and the loop reads until that many chars
     * arrive or EOF is hit. The string is built only from the chars actually read, so a multi-byte
     * file yields a shorter, unpadded string. Any failure is rethrown as an IOException prefixed
     * with this method's name.
     */
    static public String getSourceFileString(String source) throws IOException{
			try{
				
				File sourceFile = new File(source);
				FileReader sourceIn = new FileReader(sourceFile);
				int sourceFileSize = (int)sourceFile.length();
				char[] sourceFileData = new char[sourceFileSize];
				int sourceFileCharsRead = 0;
    		while (sourceFileCharsRead < sourceFileSize) {  // Read entire file into memory
       		int n = sourceIn.read(sourceFileData, sourceFileCharsRead, sourceFileSize - sourceFileCharsRead); 
       		if (n == -1) break;
       		sourceFileCharsRead += n;
    		}
    		sourceIn.close();
    		String sourceFileString = new String(sourceFileData, 0, sourceFileCharsRead);
				return sourceFileString;
				
			} catch (Exception e) {		
				throw new IOException( "getSourceFileString :"+e.toString() );			
			}
		}
		
    /**
     * Returns null when there is no "<" at or after startposn, or no ">" after it. Otherwise it
     * returns the text from "<" through ">" inclusive.
     */
    String getNextTag( int startposn ){

         int startTag = 0;
         int endTag = 0;
         startTag = sourceHtmlString.indexOf( "<", startposn );
         endTag = sourceHtmlString.indexOf( ">", (startTag + 1) );
				 if ( (startTag >= 0) && (endTag >= 0) ) {
		        String tagString = sourceHtmlString.substring( startTag, (endTag + 1) );
		        cursorPosn = (endTag + 1);
				    return tagString;
				 } else {
				 	  return null;
				}
    }

    /**
     * tagType is matched against the upper-cased tag, so it must be given in upper case; a tag is
     * open if it contains the type and is not closed.
     */
    boolean isOpenTag( String tag, String tagType ){

        int tagOpenPosn = -1;
        tagOpenPosn = tag.toUpperCase().indexOf( tagType, 0 );
        if (( tagOpenPosn > -1 ) && !isClosedTag( tag, tagType )) {
          return true;
        } else {
          return false;
        }
    }

    /**
     * A tag counts as closed when a "/" appears before the type name, e.g. "</FORM>" has "/" at 1
     * and FORM at 2. In "<FORM action='/x'>" the "/" comes after FORM, so that tag is not closed.
     */
    boolean isClosedTag( String tag, String tagType ){

        int tagClosedPosn = 999;
        int tagOpenPosn = -1;
        tagClosedPosn = tag.indexOf( "/" );
        tagOpenPosn = tag.toUpperCase().indexOf( tagType, 0 );
        if (( tagOpenPosn > -1 ) && ( tagClosedPosn < tagOpenPosn ) && ( tagClosedPosn != -1 )) {
          return true;
        } else {
          return false;
        }
    }
    /**
     * Replaces occurrences left to right and resumes the search after the inserted text, so
     * newText containing oldText is not rescanned. The result is trimmed and ends with CRLF, e.g.
     * ("a-b", "-", "+") gives "a+b\n\r".
     */
    public static String findAndReplace( String line, String oldText,String newText ) {
        String newLine = "";
        int startPosn = 0;
        int searchPosn = 0;
        while ( true ) {
           newLine = "";
           startPosn = line.indexOf( oldText, searchPosn );
           if ( startPosn == -1 ) {
            line.replace( CR, ' ');
            line.replace( LF, ' ');
            return line.trim()+CRLF;
           }
           newLine = line.substring( 0, startPosn );
           newLine = newLine+newText;
           newLine = newLine+ line.substring( (startPosn+oldText.length()),line.length() );
           line = newLine;
           searchPosn = startPosn + newText.length();
        }
    }
    /**
     * Only chars 32 to 126 are copied, and unfilled slots stay '\0'. trim() drops those along with
     * leading and trailing spaces, e.g. "\t ab c\n" becomes "ab c".
     */
    public static String cleanString( String source ) {
	    int sizeArray = source.length();
	    int index = 0;
	    char[] sourceData = new char[sizeArray];
	    char[] targetData = new char[sizeArray*2];
	    sourceData = source.toCharArray();
	    for ( int i = 0; i < source.length(); i++ ) {
	        if ((sourceData[i] >= 32) && (sourceData[i] <= 126))
	        targetData[index++] = sourceData[i];
	    }
	    return new String(targetData).trim();
	  }
		
}
