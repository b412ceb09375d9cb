/*
 * Reads whole files into strings, writes strings to files, strips one character from a string and
 * replaces every occurrence of a substring, and scans an HTML string for tags. The tag methods
 * share instance state: getNextTag searches sourceHtmlString, which must be set before it is
 * called, and leaves cursorPosn just past the tag it returns. isOpenTag and isClosedTag classify a
 * tag string by a type name that matches only when it is given in upper case, because the tag is
 * upper-cased but the type is not.
 */
package edu.ucsd.act.fileio;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class GenericFileIO {

    public static final char CR = '\n';
    public static final char LF = '\r';
    public static final String CRLF = "\n\r";
    int startOpenBody = 0;
    int endOpenBody = 0;
    int startCloseBody = 0;
    int endCloseBody = 0;
    int startCursor = 0;
    int endCursor = 0;
    int startPosn = 0;
    int loopCounter = 0;
    int cursorPosn = 0;
    String sourceHtmlString;
    IOException exp = new IOException();

    public GenericFileIO() {
    }

    public GenericFileIO(String source, String destination) throws IOException {
    }

    /**
     * Copies source character by character and skips each occurrence of excludeChar, so "a,b,c"
     * with ',' gives "abc"; a null source throws NullPointerException.
     */
    String cleanOutputToFile(String source, char excludeChar) throws Exception {
        StringBuffer cleanString = new StringBuffer(source.length());
        for (int i = 0; i < source.length(); i++)
            if (source.charAt(i) != excludeChar)
                cleanString.append(source.charAt(i));
        return cleanString.toString();
    }

    public static void outputToFile(String newHtmlString, String destination)
            throws IOException {
        // Any existing file at destination is removed first, so the result holds exactly
        // newHtmlString and nothing from an earlier file.
        File f = new File(destination);
        if (f.exists()) {
            f.delete();
        }
        FileWriter outFile = new FileWriter(f);
        outFile.write(newHtmlString);
        outFile.close();
    }

    public static String getSourceFileString(String source)
            throws IOException {
        try {
            // The buffer is sized from the length File reports, it is filled by a single read
            // call, and the bytes are decoded with the platform default charset.
            byte[] buffer = new byte[(int) new File(source).length()];
            BufferedInputStream f = null;
            try {
                f = new BufferedInputStream(new FileInputStream(source));
                f.read(buffer);
            } finally {
                if (f != null) {
                    try {
                        f.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return new String(buffer);
        } catch (Exception e) {
            // Any failure, including a missing file, comes back as an IOException whose message
            // names this method.
            throw new IOException("getSourceFileString :" + e.toString());
        }
    }

    /*
     * This method returns the next tag found at or after position startposn
     */
    String getNextTag(int startposn) {
        int startTag = 0;
        int endTag = 0;

        // If no "<" is found, startTag is -1, so the ">" search starts at 0, but the null check
        // below still rejects the result.
        startTag = sourceHtmlString.indexOf("<", startposn);
        endTag = sourceHtmlString.indexOf(">", startTag + 1);

        if ((startTag < 0) || (endTag < 0))
            return null;
        else {
            // The tag includes both brackets: for "<b>x</b>" from position 1 this returns "</b>"
            // and sets cursorPosn to 8.
            String tagString = sourceHtmlString.substring(startTag, endTag + 1);
            cursorPosn = endTag + 1;
            return tagString;
        }
    }

    /**
     * An open tag is one that contains the type and is not closed, so "<TD width=2>" with "TD" is
     * open.
     */
    boolean isOpenTag(String tag, String tagType) {
        int indxType = -1;

        // Check if it is a tag of type
        indxType = tag.toUpperCase().indexOf(tagType, 0);

        // If it is a tag of type then check whether it is a open or closed tag.
        if ((indxType > -1) && (!isClosedTag(tag, tagType)))
            return true;
        else
            return false;

    }

    boolean isClosedTag(String tag, String tagType) {
        int indxClose = 999;
        int indxType = -1;

        // Check whether / is present
        indxClose = tag.indexOf("/");

        // Check if it is a tag of type
        indxType = tag.toUpperCase().indexOf(tagType, 0);

        // A tag is closed only when a "/" comes before the type name: "</TD>" has "/" at 1 and the
        // type at 2, so it is closed, but in "<BR/>" the "/" comes after "BR", so the tag counts
        // as open.
        if ((indxType > -1) && (indxClose < indxType) && (indxClose != -1))
            return true;
        else
            return false;

    }

    /**
     * Same as the four-argument form with replaceCR true, so line breaks become spaces.
     */
    public static String findAndReplace(String line, String oldText,
            String newText) {
        return findAndReplace(line, oldText, newText, true);
    }

    public static String findAndReplace(String line, String oldText,
            String newText, boolean replaceCR) {
        String newLine = "";
        int startPosn = 0;
        while (true) {
            newLine = "";
            // The search resumes after the inserted text, so a newText that contains oldText is
            // not matched again: "aXa" with "a" and "aa" becomes "aaXaa" after matches at 0 and 3.
            startPosn = line.indexOf(oldText, startPosn);
            // An empty oldText would match at every position, so it ends the loop at once and
            // nothing is replaced.
            if (startPosn == -1 || oldText.length() == 0) {
                break;
            } else {
                newLine = line.substring(0, startPosn);
                newLine += newText;
                newLine += line.substring(startPosn + oldText.length(), line.length());
                line = newLine;
                startPosn += newText.length();
            }
        }
        if (replaceCR) {
            line = line.replace('\n', ' ');
            line = line.replace('\r', ' ');
        }
        // The result is always trimmed and ends with CRLF, even when nothing was replaced.
        return line.trim() + CRLF;

    }
}
