package edu.ucsd.act.util.pdf;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

public class PDFFileIO{
    int     startOpenBody   = 0;
    int     endOpenBody     = 0;
    int     startCloseBody  = 0;
    int     endCloseBody    = 0;
    boolean htmlEOF         = false;
    int     startCursor     = 0;
    int     loopCounter     = 0;
    int     cursorPosn      = 0;
    public  String sourceHtmlString;
    /**
     * The current tag entry
     */
    String  currentTag;

    IOException exp= new IOException();

    public PDFFileIO(){}
    /**
     * This class reads in pdftohtml files and process tag details
     * (open close, tag Type).  It Also deletes excluded
     * special characters from the output file.  Text processing methods
     * may be added.
     *
     */
    public PDFFileIO(String sourceFile) throws IOException{

        try {
            sourceHtmlString = getSourceFileString(sourceFile);
        } catch (Exception e) {
            // Any failure surfaces as the shared exp, which carries no message and no cause.
            throw exp;
        }

    }

     /**
      * This method deletes unwanted characters from a string.
      *
      */
    String cleanOutputToFile(String source, char excludeChar)
            throws Exception{

        StringBuffer cleanString = new StringBuffer(source.length());

        for (int i = 0; i < source.length(); i++)

            if (source.charAt(i) != excludeChar)
                cleanString.append(source.charAt(i));

        return cleanString.toString();
    }

    /**
     *
     * Writes the string to file, replacing any existing file.
     *
     */
    void outputToFile(String newHtmlString, String destination)
            throws IOException {

        //Check if a file exists or not. If yes delete it
        File f = new File(destination);

        // Any existing file is removed before the new content is written.
        if (f.exists())
            f.delete();

        FileWriter outFile = new FileWriter(f);
        outFile.write(newHtmlString);
        outFile.close();

    }

    /**
     * Reads a file of unspecified size into a string buffer
     *
     */
    String getSourceFileString(String source) throws IOException{

        // Get the source file size

        File sourceFile = new File(source);
        FileReader sourceIn = new FileReader(sourceFile);

        // Read the source file
        int sourceFileSize = (int) sourceFile.length();
        // The buffer is sized from the byte length. Multibyte text decodes to fewer chars, so end
        // of stream can come before the buffer fills.
        char[] sourceFileData = new char[sourceFileSize];
        int sourceFileCharsRead = 0;

        while (sourceFileCharsRead < sourceFileSize){
            int charsRead = sourceIn.read(sourceFileData,
                    sourceFileCharsRead, sourceFileSize-sourceFileCharsRead);
            // End of stream reached before the byte length was filled
            if (charsRead < 0) break;
            sourceFileCharsRead += charsRead;
        }
        sourceIn.close();

        // Only the chars actually read go into the string, so no unused trailing buffer slots are
        // included.
        String sourceFileString = new String(sourceFileData, 0, sourceFileCharsRead);

        return sourceFileString;
    }


    /**Returns the tag found at cursor position and updates the cursor position
     * to the end of the tag we found.
     *
     * @return Tag or null if no tag found.
     */
    public String getNextTag(){
        int startPosn = cursorPosn;
        int startTag = 0;
        int endTag = 0;


        // The search resumes from the cursor, which after a match sits on the previous '>'. That
        // character is never '<', so the same tag is not returned twice.
        startTag = sourceHtmlString.indexOf("<", startPosn);
        endTag = sourceHtmlString.indexOf(">", startTag+1);

        if ((startTag >=0) && (endTag >=0)) {
                currentTag = sourceHtmlString.substring(startTag, endTag+1);
                // The cursor is left on the closing '>' rather than after it. When no tag is
                // found, neither the cursor nor currentTag changes.
                cursorPosn = endTag;
                return currentTag;
         } else {
             return null;
        }
    }

    /**
     * Returns true if there are more tags in the file.
     *
     * @return true Tag remains
     * @return false No tags left.
     */
    public boolean hasMoreTags(){
        int saveCursor = cursorPosn;
        // This peeks by calling getNextTag. Only the cursor is restored afterwards, so currentTag
        // keeps the peeked tag.
        if (getNextTag() == null){
            return false;
        }
        cursorPosn=saveCursor;
        return true;
    }

    public  int  getCursorPosition(){return cursorPosn;}
    /**
     * Returns the current tag entry.
     *
     * @return currentTag current tag entry.
     */
    public String getCurrentTag(){
        return currentTag;
    }

/**
 * Is the current tag entry an open tag?
 *
 * @return currentTag is an open tag
 */
    public boolean isOpenTag(){
        if (isClosedTag()){return false;}
        return true;
    }

/**
 * Checks if the current tag entry is a closed tag.
 *
 * @return currentTag is closed tag.
 */
    public boolean isClosedTag(){
       int firstLetter = -1;
       int tagClosed = currentTag.indexOf("/");

        // No tag closed character found
        if (tagClosed < 0){
            return false;
        }
        //Find the first alphabet
        for (int i=0; i < currentTag.length(); i++){
           if ((currentTag.toUpperCase().charAt(i) >= 'A') &&
                     (currentTag.toUpperCase().charAt(i) <= 'Z')){
                firstLetter = i;
                break;
            }
        }
        //check index of /
        if (tagClosed < firstLetter) {return true;}
        else return false;
    }
/**
 * Check for the closing of a new tag
 *
 * @param  tag,  tag text to check
 * @param  tagType tag type to match <tagType> ... <tag>
 * @return true  is a closing tag
 * @return false  is not.
 */
public boolean isClosedTag(String tag, String tagType){
    int indxClose = 999;
    int indxType  = -1;

    indxClose = tag.indexOf("/");

    // The tag is uppercased before matching, so tagType must be given in uppercase. "</p>" with
    // "P" gives slash 1 and type 2, so true.
    indxType  = tag.toUpperCase().indexOf(tagType, 0);

    if ((indxType > -1) && (indxClose < indxType) && (indxClose != -1)){
        return true;
    } else {
        return false;
    }

    }


/**
 * Returns the current tag type that has been loaded.
 *
 * @return tagType the type of a tag entry;
 */
    public String getTagType(){
        int firstLetter = -1;
        int lastLetter = -1;

        //Find the first and last alphabet
        for (int i=0; i < currentTag.length(); i++){
           if ((currentTag.toUpperCase().charAt(i) >= 'A') &&
                   (currentTag.toUpperCase().charAt(i) <= 'Z')){
                if (firstLetter==-1) {firstLetter = i;}
            }else if ((firstLetter > -1) && (lastLetter==-1)){
                // lastLetter marks the first non-letter after the name. For "<font size=3>", 1 to
                // 5 gives "FONT"; a name that runs up to '>' still ends at the '>'.
                lastLetter = i;
            }
        }
        return currentTag.toUpperCase().substring(firstLetter, lastLetter);
    }

    /**
     * Replaces all tag items to uppercase such that <Tag items="some"> becomes
     * <TAG ITEMS="some">
     * 
     * @param tag
     * @return the tag with everything outside quotes in uppercase
     */
    public String tagToUpperCase(String tag){
        int toggle = 0;
        String newTag = "";
        // With returnDelims set, each quote is its own token. The toggle flips on every quote, so
        // text between a pair keeps its case.
        StringTokenizer st = new StringTokenizer(tag, "\"", true);
        while(st.hasMoreTokens()){
            String token = st.nextToken();
            if (token.equals("\"")){
                toggle = 1 - toggle;
                newTag += token;
            } else if (toggle == 0){
                newTag += token.toUpperCase();

            } else {
                newTag += token;
            }
        }
    return newTag;
    }
}
