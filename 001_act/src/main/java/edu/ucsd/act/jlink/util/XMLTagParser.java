package edu.ucsd.act.jlink.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to iterate over tags in an XML document.  The tags are returned
 * and content between tags is also returned without parsing the content.
 * Four methods are provided to move the current tag position:
 * <ul>
 * <li>hasMoreTags() Specifies if there is another tag after the current xml indicator.</li>
 * <li>getNextTag() Move cursor to the next tag.</li>
 * <li>getPreviousTag() Move cursor to the previous tag.</li>
 * <li>setCursorPosition( int ) Move the cursor to the given position.</li>
 * </ul>
 * There are several methods to get information about the current tag.  These
 * methods do not move the position.
 * <ul>
 * <li>getCurrentTag() Return the entire tag including the '<' and '>'</li>
 * <li>getTagType() Tag type (name of the tag minus '<' '>' '/' characters and text following first space</li>
 * <li>isTagType( String ) Find if the tag at the current position is the given type.</li>
 * <li>isOpenTag() Is the current tag of the form &lt;tag&gt;</li>
 * <li>isClosedTag() Is the current tag of the form &lt;tag/&gt;</li>
 * <li>isClosedTag( String, String ) Given an HTML tag find if the tag is a single tag of the form <tag/></li>
 * <li>getStartTagPosition() Get the starting position of the current tag in the xml string</li>
 * <li>getEndTagPosition() Get the ending position of the current tag in the xml string</li>
 * <li>getTagAttribute( String, String ) Given a tag and an attribute name get the value of that attribute</li>
 * </ul>
 * The following methods output data to the screen or a file
 * <ul>
 * <li>getHtmlSource() Returns the entire source xml file that is being parsed.</li>
 * <li>getCursorPosition() Returns the starting position of the current tag in the xml string.</li>
 * <li>getTagContent() Gets the content contained between the current open and close tags.</li>
 * <li>findAndReplace( String, String, String  ) Given a string change all occurances of the second
 * to the third parameter.</li>
 * <li>covertXmlIdentities(String) Convert the XML encoded characters to real character.</li>
 * </ul>
 * Below is a simple example showing how to iterate over a tag.
 * <pre><code>
 * public void iterateThroughTags() {
 *   XTable table = new XTable();
 *   String fileName = "simple-xtable.xml";
 *   InputStream is = null;
 *   Transformer transformer = null;
 *   String xmlSource = null; 
 *   try 
 *   {
 *     is = new FileInputStream( new File( fileName ) );
 *     table = new DefaultXfileReader().readDataFile( new XTable(), is, null );
 *       
 *     System.out.println("\nContents of simple xfile.");
 *     for( Iterator iter = table.rowIterator(); iter.hasNext(); ) 
 *     {
 *       XRow row = (XRow)iter.next();
 *       for( Iterator iter2 = row.cellIterator(); iter2.hasNext(); ) 
 *       {
 *         XCell cell = (XCell)iter2.next();
 *         System.out.println( cell.getName() + " : " + cell.getValue() );
 *       }
 *     }
 *         
 *     //Convert the xfile to xml
 *     DefaultXfileWriter writer = new DefaultXfileWriter();
 *     OutputStream os = new ByteArrayOutputStream();
 *     callXfileWriter = (XfileWriterBase) writer;
 *     callXfileWriter.writeDataFile( table, os, null );
 *     xmlSource = os.toString();
 *           
 *     XMLTagParser parser = new XMLTagParser( xmlSource );
 *     System.out.println("\n\nContents of xfile document.");
 *     String tag = null;
 *     String content = null;
 *     while ( parser.hasMoreTags() ) {
 *  
 *       tag = parser.getNextTag();
 *       if ( parser.isTagType( "xrow" ) ) {
 *         System.out.println( "Start row" );
 *       }
 *       if ( parser.isTagType( "xcell" ) ) {
 *         content = parser.getTagContent( true );
 *         System.out.println( parser.getTagAttribute( tag, "name" ) + " : " + content );
 *       }
 *       else if ( !parser.isClosedTag() ) {
 *         content = parser.getTagContent();
 *         System.out.println( "Open \"" + parser.getTagType() + "\" containing : " + content);
 *       }
 *     }
 *   } 
 *   catch ( LoadException e ) 
 *   {
 *     this.exception = e;
 *     e.printStackTrace();
 *   } 
 *   catch ( IOException e ) 
 *   {
 *     this.exception = e;
 *     e.printStackTrace();
 *   }
 * } 
 * </code></pre>
 * <p>
 * </p>
 */
public class XMLTagParser{
    
    // Constants
    /** new line character */
    public static final char CR     = '\n';
    /** carriage return character */
    public static final char LF     = '\r';
    /** Line terminator consisting of a new line and a carriage return */
    public static final String CRLF = "\n\r";
    /** Constant to represent a double quote */
    public static final String QUOTE=  "\"";
    
    // Member variables
    int       startOpenBody = 0;      //starting cursor position of body in open tag.
    int       endOpenBody = 0;        //ending cursor position of body in open tag.
    int       startCloseBody = 0;     //starting cursor position of body of next close tag
    int       endCloseBody = 0;       //cursor position of '<' of next close tag
    boolean   htmlEOF = false;        //true - we are at end of file.
    int       startCursor = 0;        //position of first '<'
    int       loopCounter = 0;        //position (index) when resetting startCursor
    int       cursorPosn = 0;         //position (index) of the next '<'
    public String sourceXmlString;    //text containing all of the Xml
    String  currentTag;               // Tag to be returned.
    /**
     * Cache of attribute maps keyed by the full tag text, filled by getTagAttribute. Identical
     * tags share one entry, and entries are never removed.
     */
    HashMap tagAttributes = new HashMap();
    IOException exp = new IOException();
    boolean isTrimmed = true;         // Specify if we should trim the body 
                                      // of tags of beginning/trailing spaces.
    
    /**
     * Constructor method
     * @param sourceFile complete XML source file
     */
    public  XMLTagParser( String sourceFile )
    {
        // HTML has a number of restrictions that make parsing using a string much easier then
        // using xml.  This is probably not the best way to parse xml but it works for the
        // functionality used in JLink.
        // Change all new lines in file to a space.  String tokenizer does not have a mechanism
        // to treat all white space as a single space.  There is a second parameter that
        // allows the new line characters to be returned but the method will return empty
        // strings for consecutive whitespace.
        sourceXmlString = sourceFile.replace( CR , ' ' );
    }
 
    /**
     * Write an HTML source file to a disk file.
     * @param newHtmlString source of HTML file to write to output file.
     * @param destination name of output file.
     * @throws IOException
     */
    void outputToFile( String newHtmlString, String destination )
        throws IOException
    {
        //Verify if destination exists
        java.io.File f = new java.io.File( destination );
        if ( f.exists() )
            f.delete();
        
        java.io.FileWriter outFile = new java.io.FileWriter( f );
        outFile.write( newHtmlString );
        outFile.close();
    }

    public static String getSourceFileString( String source )
        throws IOException
    {
        // Retrieve source file and determine its size
        java.io.File sourceFile = new java.io.File( source );
        byte []buffer = new byte[ ( int )sourceFile.length() ];
                
        java.io.BufferedInputStream f = null;
        try {
            f = new java.io.BufferedInputStream( new java.io.FileInputStream( source ) );
            f.read( buffer );
        } 
        finally {
            // A failure on close is ignored so it cannot replace an exception thrown by read.
            if ( f != null ) try { 
                f.close();
            } catch ( IOException ignored ) 
            { /* Do nothing close attemped*/ }
        }
        // Bytes are decoded with the platform default charset.
        String htmlSource = new String( buffer );
        return htmlSource;
    }
    
    /**
     * Determine of the input tag i.e. "table" is the current tag body.
     * @param type of tag to find i.e. "table"
     * @return true if the current tag is the type passed in as a parameter.
     */
    public boolean isTagType( String type ){
        // Get the type of the current tag.
        if( !isOpenTag() )
            return false;
        // Only tags that isClosedTag rejects can match, so an end tag such as "</xrow>" never
        // matches "xrow", while "<xrow/>" does.
        return getTagType().equals( type );
    }
    
    /**
     * Get the current tag body type.
     * @return type of current tag i.e. "table" if current tag was "<table attr=....>"
     */    
    public String getTagType(){
        // Requires a current tag; it is null until getNextTag or getPreviousTag finds one.
        String tag = getCurrentTag();
        int space = tag.indexOf(" ");
        if( space > -1 )
            tag = tag.substring(0,space);
        // Marks become spaces and trim removes the outer ones, so "<table attr=1>", "</table>" and
        // "<table/>" all give "table", while "<?xml version=..." gives "?xml".
        tag = tag.replace( '<' , ' ' );
        tag = tag.replace( '/' , ' ' );
        tag = tag.replace( '>' , ' ' );
        return tag.trim();
    }
    
    /**
     * Get the contents of the body of the current open tag.  If the tag is closed then
     * an empty string will be returned.  The cursor is optionally moved to the close tag.
     * @param skip - skip to close tag
     * @return string containing the body of the current tag.
     */
    public String getTagContent( boolean skip )
    {
        String content = getTagContent();
        int start = 0;
        if( content != null )
            start = content.indexOf("<" + getTagType() );
        // With skip the cursor moves past the content, landing at or before the close tag, so the
        // next getNextTag returns that close tag. For "<a>xyz</a>" the cursor moves from 2 to 5,
        // and the search for '<' from 5 finds index 6.
        if( skip )
            cursorPosn += content.length();
        return content;
    }
    
    /**
     * Get the contents of the body of the current open tag.  If the tag is closed then
     * an empty string will be returned.  The cursor will not be moved.
     * @return HTML string containing the body of the current tag.
     */
    public String getTagContent()
    {
        String tag = getCurrentTag();
        // Self-closing tags have no body.
        if( tag.endsWith("/>") )
            return "";
        int endTag = 0;        
        String closeTag = "</" + getTagType() + ">";
        // The search starts after the current '>', where cursorPosn points. The first matching
        // close tag wins, so with nested elements of the same name the content ends at the inner
        // close.
        endTag = sourceXmlString.indexOf( closeTag, cursorPosn + 1 );
        if( endTag < 0 && tag.startsWith("<?") )
            return "";    // XML declaration or processing instruction: never closed
        // With no close tag outside the "<?" case, endTag is -1 and substring throws
        // StringIndexOutOfBoundsException.
        String returnContent = sourceXmlString.substring( cursorPosn + 1, endTag );
        if( this.isTrimmed() )
            returnContent = returnContent.trim();
        return returnContent;
    }
    /**
     * Read the next html doc starting at cursorPosn and return the
     * tag character array.
     * @return the String if a tag was found, null if end of file is reached.
     */
    public String getNextTag(){
        int startPosn = cursorPosn;
        int startTag = 0;
        int endTag = 0;
        boolean comment = true;
        // Look for the next tag character
        startTag = sourceXmlString.indexOf( "<", startPosn );
        while( comment ){
           // A "<!-" start marks a comment. The loop resumes after its "-->" and repeats for
           // consecutive comments.
           if( sourceXmlString.charAt(startTag+1) == '!' &&
                sourceXmlString.charAt(startTag+2) == '-' ){
                startPosn = sourceXmlString.indexOf("-->", startTag );
                if( startPosn == -1 )
                    throw new RuntimeException("Unclosed comment tag in xml.");
                startTag = sourceXmlString.indexOf("<",startPosn);
                comment = true;
            }
            else
                comment = false;
        }
        // Found the tag character.  Now find the end of the tag(>).
        endTag = sourceXmlString.indexOf( ">", startTag + 1 );
        
        // Either index at -1 means no complete tag is left; the cursor and current tag keep their
        // previous values.
        if( startTag < 0 || endTag < 0 )
            return null;
        currentTag = sourceXmlString.substring( startTag, endTag + 1 );
        // The cursor stays on '>' rather than after it; getTagContent, getStartTagPosition and
        // getEndTagPosition depend on this.
        cursorPosn = endTag;
        return currentTag;
    }

    /**
     * Determine if there is another tag in the html file.
     * @return true if another tag is in the file otherwise false.
     */
    public boolean hasMoreTags()
    {
        // An empty source returns false before any scan.
        if( sourceXmlString.equals("") )
            return false;
        // The probe replaces currentTag with the tag it found and only the cursor is restored, so
        // getNextTag then returns that same tag.
        int saveCursor = cursorPosn;
        if( getNextTag() == null )
            return false;
        cursorPosn = saveCursor;
        return true;
    }

    /**
     * Return the cursor position within the xml file.
     * @return cursor position within the xml file.
     */
    public int getCursorPosition()
    {
        return cursorPosn;
    }
    
    /**
     * Create a HashMap of the attributes for the current html Tag.
     * @return HashMap of the attributes for the current html Tag i.e. "rowspan=1".
     */    
    private static Map getAttributeMap( String tag ) throws Exception {
        // Using a String tokenizer to extract attributes and values.  Iterate until an equal
        // sign is found and keep the parameter as the key value.  After the equal sign
        // then get the value of the attribute and save it in the table.  The tag will look
        // like this: <tag1 attr1="value1" attr2="value2">
        StreamTokenizer t = new StreamTokenizer( new StringReader( tag ) );
        HashMap map = new HashMap(20);
        boolean done = false;
        String keyTemp = null;
        String valueTemp = null;
        boolean eq = false;
        done = false;
        while( !done ) {
            t.nextToken();
            switch ( t.ttype )
            {
            case StreamTokenizer.TT_EOF:
                done = true;
                break;
            case '=':
                eq = true;
                break;
            case StreamTokenizer.TT_WORD:        
            case '"' :
            case '\'' :
                if( !eq ) {
                    keyTemp = t.sval;
                }
                else {
                    valueTemp = t.sval;
                    map.put( keyTemp, valueTemp );
                }
                eq = false;
                break;
            }
        }
        return map;
    }
    
    /**
     * Get a value of an attribute of the current html tag.
     * @param tag  Html tag complete text.
     * @param token  Attribute within the tag.
     * @return value of the attribute of the tag passed in as param2.  For example 
     *         if the token parm2 was "align" then the align string in parm1 tag 
     *         i.e. <td align="center"> center must be returned.
     */    
    public String getTagAttribute( String tag, String token ) {
       // Optimize the parse by caching the tag and its attributes.
        try {
            // An exception while parsing yields null for the requested attribute, and nothing is
            // cached for that tag.
            if( tagAttributes.get( tag ) == null )
                tagAttributes.put( tag, getAttributeMap( tag ) );
            Map m = (Map)tagAttributes.get( tag );
            return (String)m.get( token );
        } catch ( Exception e ) {
            return null;
        }
    }

    /**
     * Get the current html tag.
     * @return current html tag.
     */    
    public String getCurrentTag(){
        return currentTag;
    }
    
    public boolean isOpenTag(){
         if( isClosedTag() )
             return false;
         return true;
    }
    
    private boolean isAlpha( char c ){
        if( (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
            return true;
        return false;
    }
    /**
     * Determine if the current tag is of the form &lt;br/&gt;.
     * @return true if the current tag is of the form &lt;br/&gt;
     */
    public boolean isClosedTag(){
        // True when the first '/' comes before the first letter. "</table>" gives true, while
        // "<br/>" and "<a href='x/y'>" give false. isOpenTag is the exact negation, so
        // self-closing tags count as open.
        int tagClosed = currentTag.indexOf("/");
        if( tagClosed > 0 ){
            for( int i=0;i<currentTag.length();i++ ){
                if( isAlpha(currentTag.charAt(i))){
                    if( i > tagClosed )
                        return true;
                    return false;
                }  
            }
        }
        return false;
    }
   
    /**
     * Return true if the input parameter should be a closed HTML tag.  This method
     * is used when looking for a closed HTML tag of a specific type.  This method
     * will replace statements of the form:
     * <pre><code>
     * boolean closedTag = false;
     * closedTag =( htmlTag.toUpperCase().equals( "<BR>" ) );
     * closedTag = (htmlTag.toUpperCase().equals( "<PW>" );
     * closedTag = (htmlTag.toUpperCase().equals( "<IF>" );
     * closedTag = (htmlTag.toUpperCase().equals( "<LIST>" );
     * closedTag = (htmlTag.toUpperCase().equals( "<HR>" );
     * closedTag = (htmlTag.toUpperCase().equals( "<TBL>" );
     * </code></pre>
     * @param tag html tag to find attribute in i.e. "<tag1 attr1="value1" attr2="value2">
     * @return true if tag is a closed tag.
     */
    public boolean isClosedTag( String tag, String tagType ){
        int indxClose = 999;
        int indxType = -1;
        
        indxClose = tag.indexOf("/");
        // Only the tag is upper-cased, so tagType must be given in upper case. "</br>" with "BR"
        // is true, but "<br/>" with "BR" is false because the '/' follows the name.
        indxType = tag.toUpperCase().indexOf( tagType, 0 );
        if( indxType > -1 && indxClose < indxType && indxClose != -1 ) 
           return true;
        
        return false;
    }

    /**
     * Get the complete html source.
     * @return Complete html source.
     */
    public String getHtmlSource(){
        return sourceXmlString;
    }

    /**
     * Determine the starting position of the current tag in the xml string.
     * @return starting position of the current tag in the xml string.
     */
    public int getStartTagPosition() {
        // The arithmetic assumes the cursor sits on the tag's '>', as getNextTag leaves it. For
        // "<a>" at the start, cursor 2 gives 2 - (3 - 1) = 0, and getEndTagPosition gives 3.
        return getCursorPosition() - (getCurrentTag().length() - 1);
    }
    
    /**
     * Determine the ending position of the current tag in the xml string.
     * @return ending position of the current tag in the xml string.
     */
    public int getEndTagPosition() {
        return getCursorPosition() + 1;
    }
    
    /**
     * Find all instances of the input String and replace with the second input String.
     * @param line String to search for parm2 and replace with parm2.
     * @param oldText Text to find in the input line parameter.
     * @param newText replacement text.
     * @return input string with replacement text in place of all occurances of oldText.
     */
    public String findAndReplace( String line, String oldText, String newText ) {
        int startPosn;
        int searchPosn = 0;
        String newLine="";
        while ( true ) {
            newLine = "";
            startPosn = line.indexOf( oldText, searchPosn );
            if( startPosn == -1 ){
               // Newlines and carriage returns become spaces and the result is trimmed on every
               // return, including when nothing matched.
               line = line.replace( '\n', ' ' );
               line = line.replace( '\r', ' ' );
               return line.trim();
            }

            newLine = line.substring( 0, startPosn ) ;
            newLine += newText ;
            // Replacing "a" with "bb" in "aXa" gives "bbXa". The search then resumes at 2, finds
            // the second "a" and gives "bbXbb"; the inserted "bb" is never searched again.
            newLine += line.substring( ( startPosn+oldText.length()), line.length() );
            line = newLine;
            // Continue searching after the inserted replacement text.
            searchPosn = startPosn + newText.length();
        }
    }

    /**
     * Read the html doc starting at cursorPosn and return the
     * previous tag.
     * @return The tag character array if a tag was found, null if end of file is reached.
     */
    public String getPreviousTag( ) {
        
        if( cursorPosn == 0 )
            return null;
        // The prefix ends at the cursor. Right after getNextTag the cursor is on the current tag's
        // '>', so that tag is returned again, and a further call steps to the one before.
        String tempXML = sourceXmlString.substring( 0, cursorPosn + 1 );
        if( tempXML.length() == 0 )
            return null;    

        int startTag = tempXML.lastIndexOf( "<" );
        boolean comment = true;
        while( comment ){
           // A comment is cut off the prefix and the search repeats on what lies before it.
           if( tempXML.charAt(startTag+1) == '!' && 
                   tempXML.charAt(startTag+2) == '-' ){
               tempXML = tempXML.substring( 0, startTag );
               startTag = tempXML.lastIndexOf( "<" );
               comment = true;
            } else {
                comment = false;
            }
        }
        int endTag = tempXML.indexOf(">",startTag);
        if( startTag < 0 || endTag < 0 )
            return null;
        // Set the current tag to be the previous tag
        currentTag = tempXML.substring( startTag, endTag + 1 );
        // The cursor is left one character before this '<', so getNextTag next returns this same
        // tag and further getPreviousTag calls keep moving backward.
        cursorPosn = startTag - 1;
        return currentTag;
    }

    /**
     * Set the position of the cursor.
     * @param pPosition position to set cursor
     */
    public void setCursorPosition( int pPosition )
    {
        cursorPosn = pPosition;
    }

    private static Map identities = null;
    
    /**
     * Convert XML encoded characters to characters
     * @param s code to find
     * @return Unencoded character.
     */
    private String getIdentityChar( String s )
    {
        // The table is static, shared by all parsers and built on first use. Its keys are entity
        // names without the '&' and ';'.
        if ( identities == null )
        {
            synchronized ( this ) {
                identities = new HashMap( 10 );
                identities.put( "lt", "<"  );
                identities.put( "gt", ">"  );
                identities.put( "apos", "\'" );
                identities.put( "amp", "&" );
                identities.put( "quot", "\"" );
            }
        }
        return ( String )identities.get( s );
    }

    /**
     * Convert the XML encoded characters to real character. 
     * Currently the folloing characters are converted :: &, <, >, ", ', "
     * @param tag xml to convert encoded characters.
     * @return xml with characters in non-encoded form.
     */
    public String convertXmlIdentities( String tag )
    {
        try{
            int OPEN_STATE = 0; 
            int DEFAULT_STATE = 1; 
            int WORD_STATE = 3; 
            StreamTokenizer t = new StreamTokenizer( new StringReader( tag ) );
            // Space through '@' become single-character tokens, covering '&', ';', quotes, '/',
            // digits and punctuation, so they are neither parsed nor skipped. Characters below
            // space, such as tab and newline, stay whitespace and are dropped.
            t.ordinaryChars( (int)' ', (int)'@' );
            StringBuffer buffer = new StringBuffer( 200 ); 
            boolean done = false;
            int state = DEFAULT_STATE;
            done = false;
            // For example, "a &lt; b" gives the tokens a, space, &, lt, ;, space, b and the output
            // "a < b". A lone "&" followed by a non-word is written back as "&", and "&;" stays as
            // is.
            while( !done ) {
                t.nextToken();
                switch ( t.ttype )
                {
                    case StreamTokenizer.TT_EOF:
                        done = true;
                        break;
                    case StreamTokenizer.TT_WORD:        
                        if( state == OPEN_STATE ){
                           state = WORD_STATE;
                           // An unknown name such as "&foo;" is dropped along with its ';'.
                           // Numeric references such as "&#60;" are left as written, since '#' is
                           // not a word character.
                           String w = getIdentityChar( t.sval );
                           if( w != null )
                               buffer.append( w );
                        }
                        else
                            buffer.append( t.sval );
                        break;
                    case '&':
                        state = OPEN_STATE;
                        break;
                    case ';':
                        if( state != WORD_STATE ){
                            if( state == OPEN_STATE ){
                                buffer.append( "&;" );
                            }
                            else
                                buffer.append( ';' );
                        }        
                        state = DEFAULT_STATE;
                        break;
                    default:
                        if( state == OPEN_STATE )
                            buffer.append( "&" );
                        state = DEFAULT_STATE;
                        buffer.append( (char)t.ttype );
                        break;
                }
            }
            
            return buffer.toString();
        }catch( Exception e ){
            StringWriter sw = new StringWriter();
            e.printStackTrace( new PrintWriter( sw ) );
            // Failures come back as text holding the stack trace rather than as a thrown
            // exception.
            return "Parser Exception : \n" + sw;
        }
    }

    public boolean isTrimmed()
    {
        return isTrimmed;
    }

    public void setTrimmed( boolean pIsTrimmed )
    {
        isTrimmed = pIsTrimmed;
    }

}
