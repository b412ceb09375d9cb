package edu.ucsd.act.jlink.wizard;

import edu.ucsd.act.jlink.JLinkAudit;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Class to parse HTML source Strings and retrieve
 * or alter specific HTML tags within the String
 */

public class JLinkHtmlTagParser {

    public static final char CR = '\n'; //UNIX
    public static final char LF = '\r'; //MAC
    public static final String CRLF = "\n";
    public static final String QUOTE = "\"";

    int startOpenBody = 0;
    int endOpenBody = 0;
    int startCloseBody = 0;
    int endCloseBody = 0;

    boolean htmlEOF = false;
    int startCursor = 0;

    int loopCounter = 0;
    int cursorPosn = 0; // tag cursor

    public String sourceHtmlString;
    String currentTag;

    IOException exp = new IOException();

    /**
     * Prints the usage when fewer than two arguments are given
     */
    public static void main(String args[]) {

        if (args.length < 2) {
            JLinkAudit.sysout("Usage: java JLinkHtmlTagParser  <sourceFile> <destinationFile>", true);
            System.exit(9);
        }

        System.exit(0);
    }

    /**
     * keeps the given HTML source string with its blank lines removed
     * @param sourceFile HTML source String
     */
    public JLinkHtmlTagParser(String sourceFile) {
        sourceHtmlString = sourceFile;
        sourceHtmlString = cleanHtmlSource();
    }

    /**
     * strip characters from input String return output String
     */
    String cleanOutputToFile(String source, char excludeChar) throws Exception {
        StringBuffer cleanString = new StringBuffer(source.length());

        for (int i = 0; i < source.length(); i++) {
            if (source.charAt(i) != excludeChar) cleanString.append(source.charAt(i));
        }
        return cleanString.toString();
    }

    /**
     * output a string to a destination file
     * @param newHtmlString String to write
     * @param destination destination File
     */
    void outputToFile(String newHtmlString, String destination) throws IOException {
        // delete it if it exists
        File f = new File(destination);
        if (f.exists()) f.delete();

        FileWriter outFile = new FileWriter(f);
        outFile.write(newHtmlString);
        outFile.close();
    }

    /**
     * returns a String representation of source file
     * @param source File path for source HTML file
     * @return String representation of source HTML file
     */
    String getSourceFileString(String source) throws IOException {
        File sourceFile = new File(source);
        FileReader sourceIn = new FileReader(sourceFile);
        int sourceFileSize = (int) sourceFile.length();
        int sourceFileCharsRead = 0;
        char[] sourceFileData = new char[sourceFileSize];

        while (sourceFileCharsRead < sourceFileSize) {
            int charsRead = sourceIn.read(sourceFileData, sourceFileCharsRead,
                    sourceFileSize - sourceFileCharsRead);
            if (charsRead < 0) break;
            sourceFileCharsRead += charsRead;
        }
        sourceIn.close();

        String sourceFileString = new String(sourceFileData, 0, sourceFileCharsRead);
        return (sourceFileString);
    }

    // tag data

    /**
     * retrieve the next HTML tag in the String. Also return substring of tag
     */
    public String getNextTag() {

        int startPosn = cursorPosn;
        int startTag = 0, endTag = 0;

        startTag = sourceHtmlString.indexOf("<", startPosn);
        endTag = sourceHtmlString.indexOf(">", startTag + 1);

        if (startTag >= 0 && endTag >= 0) { // found the tag - return the String
            currentTag = sourceHtmlString.substring(startTag, endTag + 1);
            cursorPosn = endTag; // set the cursor
            return currentTag;
        } else {
            return null;
        }

    }

    /**
     * do we have additional tags in the String
     */
    public boolean hasMoreTags() {
        int saveCursor = cursorPosn;
        if (getNextTag() == null) {
            return false;
        } else {
            cursorPosn = saveCursor; // reset cursorPosition
            return true;
        }
    }

    public int getCursorPosition() {
        return cursorPosn;
    }

    /**
     * get the value of the TYPE parameter in the current tag
     * desgined to identify HML 'INPUT' tags
     */
    public String getTagTypeValue() {
        StringTokenizer st = new StringTokenizer(currentTag, " ");
        int equals;
        String name, value, token;

        while (st.hasMoreTokens()) {
            token = st.nextToken();
            if (token != null && token.indexOf("=") > -1) {
                equals = token.indexOf("=");
                name = token.substring(0, equals).trim();
                if (name.toUpperCase().equals("TYPE")) {
                    value = token.substring(equals + 1, token.length());
                    value = value.replace('<', ' ');
                    value = value.replace('>', ' ');
                    value = value.replace('\'', ' ');
                    value = value.replace('"', ' ');
                    return value.trim().toUpperCase();
                }
            }
        }
        return null; // couldn't find the type parm
    }

    /**
     * get the value of the NAME parameter in the current tag
     * desgined to identify HML 'INPUT' tags
     */
    public String getTagName() {
        StringTokenizer st = new StringTokenizer(currentTag, " ");
        int equals;
        String name, value, token;

        while (st.hasMoreTokens()) {
            token = st.nextToken();
            if (token != null && token.indexOf("=") > -1) {
                equals = token.indexOf("=");
                name = token.substring(0, equals).trim();
                if (name.toUpperCase().equals("NAME")) {
                    value = token.substring(equals + 1, token.length());
                    value = value.replace('<', ' ');
                    value = value.replace('>', ' ');
                    value = value.replace('\'', ' ');
                    value = value.replace('"', ' ');
                    return value.trim();
                }
            }
        }
        return null; // couldn't find that name parm
    }

    /**
     * helper method to retrieve tag token values
     *
     */

    private String getTagToken(String tag, String token) {

        String tagUC = tag.toUpperCase().replace('"', '\''); // use single quotes
        int start = tagUC.indexOf(token.trim().toUpperCase());
        int equals = tagUC.indexOf("=", start);
        int startQuote = tagUC.indexOf("'", equals + 1);
        int endQuote = tagUC.indexOf("'", startQuote + 1);
        if (startQuote < 0 || endQuote < 0) return null;

        String value = tag.substring(startQuote + 1, endQuote).trim();
        return value;
    }

    /**
     * get the value of the VALUE parameter in the current tag
     * desgined to identify HML 'INPUT' tags
     */
    public String getTagValue() {
        return getTagToken(getCurrentTag(), "VALUE");
    }

    /**
     * returned tag String and/or tag type
     */

    public String getCurrentTag() {
        return currentTag;
    }

    /**
     * tag comparison functions: checks if tag IS open (negative of below.
     *
     */

    public boolean isOpenTag() {
        if (isClosedTag())
            return false;
        else
            return true;
    }

    /**
     * is this a closing tag ?
     * only a slash before the first letter of the tag marks
     * a closing tag
     */

    public boolean isClosedTag() {
        int firstLetter = -1;
        int tagClosed = currentTag.indexOf("/");
        if (tagClosed < 0) return false;

        for (int i = 0; i < currentTag.length(); i++) {
            if (currentTag.toUpperCase().charAt(i) >= 'A' && currentTag.toUpperCase().charAt(i) <= 'Z') {
                firstLetter = i;
                break;
            }
        }
        if (tagClosed < firstLetter)
            return true;
        else
            return false;
    }

    /**
     * isClosedTag()similar as above but find <tag name> followed by </tag name>
     * matched WITHIN current tag
     */

    public boolean isClosedTag(String tag, String tagType) {
        int indxClose = 999;
        int indxType = -1;

        indxClose = tag.indexOf("/");
        indxType = tag.toUpperCase().indexOf(tagType, 0);

        if (indxType > -1 && indxClose < indxType && indxClose != -1)
            return true;
        else
            return false;
    }

    /**
     * get the tag Type i.e., HTML, BODY, A etc
     */
    public String getTagType() {
        int firstLetter = -1;
        int lastLetter = -1;

        for (int i = 0; i < currentTag.length(); i++) {
            if (currentTag.toUpperCase().charAt(i) >= 'A' && currentTag.toUpperCase().charAt(i) <= 'Z') {
                if (firstLetter == -1) firstLetter = i;
            } else {
                if (firstLetter > -1 && lastLetter == -1) lastLetter = i;
            }
        }
        return currentTag.toUpperCase().substring(firstLetter, lastLetter).trim();
    }

    /*
     * tag modification functions: changes tag to Upper case returned tag String
     *
     */

    public String tagToUpperCase(String tag) {
        int toggle = 0;
        String newTag = "";

        StringTokenizer st = new StringTokenizer(tag, "\"", true);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.equals("\"")) {
                toggle = 1 - toggle;
                newTag += token;
            } else if (toggle == 0) {
                newTag += token.toUpperCase();
            } else {
                newTag += token;
            }
        }
        return newTag;
    }

    /**
     * remove all blank lines from the source HTML
     */
    private String cleanHtmlSource() {
        String str = "";
        StringTokenizer st = new StringTokenizer(sourceHtmlString, CRLF);

        while (st.hasMoreTokens()) {
            String s = (st.nextToken()).trim();
            if (s.length() != 0) str += s + CRLF;
        }
        return str;
    }

    public String getHtmlSource() {
        return sourceHtmlString;
    }

    /**
     * returned bounding cursor Position(s) depending on context
     *
     */

    public int getStartTagPosition() {
        return getCursorPosition() - (getCurrentTag().length() - 1);
    }

    public int getEndTagPosition() {
        return getCursorPosition() + 1;
    }

    /**
     * replace a substring in the existing string */

    public String findAndReplace(String line, String oldText, String newText) {
        String newLine = "";
        int startPosn = 0;
        int searchPosn = 0;
        while (true) { // returns once oldText no longer occurs
            newLine = "";
            startPosn = line.indexOf(oldText, searchPosn);
            if (startPosn == -1) {
                line = line.replace('\n', ' ');
                line = line.replace('\r', ' ');
                return line.trim();
            } else {
                newLine = line.substring(0, startPosn);
                newLine += newText;
                newLine += line.substring(startPosn + oldText.length(), line.length());
            }
            line = newLine;
            searchPosn = startPosn + newText.length();
        }
    }

    /**
     * Make the String safe for output as Servlet code... escape double quotes with a backslash
     * and drop characters outside the printable ASCII range
     */

    public String escapeString(String source) {
        int sizeArray = (source.length());
        int index = 0;
        char[] sourceData = new char[sizeArray];
        char[] targetData = new char[sizeArray * 2];

        sourceData = source.toCharArray();

        for (int i = 0; i < source.length(); i++) {
            if (sourceData[i] == '"') {
                targetData[index++] = '\\';
                targetData[index++] = '"';
            } else if (sourceData[i] == '\\') {
                targetData[index++] = '\\';
                targetData[index++] = '\\';
            } else {
                if (sourceData[i] >= 32 && sourceData[i] <= 126) targetData[index++] = sourceData[i];
            }
        }
        return (new String(targetData).trim());
    }

    /**
     * create Servlet code struture to output the html source, one
     * out.println per non-empty line
     */

    public String html2Servlet(String source) {
        String temp;

        String newString = "\t// Static HTML Block Generated By JLinkContentWizard - DO NOT EDIT" + CRLF;
        StringTokenizer st = new StringTokenizer(source, CRLF);

        while (st.hasMoreTokens()) {
            temp = new String((st.nextToken()));
            temp = temp.replace('\n', ' ');
            temp = temp.replace('\r', ' ');
            temp = temp.trim();
            if (temp.length() > 0) {
                newString += "\t\tout.println(\"" + escapeString(temp.trim()) + "\");" + CRLF;

            }
        }
        return newString + CRLF + CRLF;
    }

    public String jlinkObject(String tag_source, int index) {
        String newString = "\t// jlinkObject Code Block Generated By JLinkContentWizard - DO NOT EDIT" + CRLF;

        JLinkHtmlTagParser hd = new JLinkHtmlTagParser(findAndReplace(tag_source, "\"", "'"));
        String var = "jlinkobj" + index;

        // now extract the jlinkObject info
        while (hd.hasMoreTags()) {

            hd.getNextTag();
            if (hd.getTagType().equals("JLINKOBJECT") && hd.isOpenTag()) { // assume only one
                String tag = hd.getCurrentTag();
                int first = tag.indexOf("'") + 1;
                int next = tag.indexOf("'", first);
                String objName = tag.substring(first, next);
                newString += "\tJLinkContent "+var+" = new "+objName+"();"+CRLF;
            }

            if (hd.getTagType().indexOf("PARAM") > -1 && hd.isOpenTag()) {
                String tag = hd.getCurrentTag();
                int first = tag.indexOf("'") + 1;
                int second = tag.indexOf("'", first) + 1;
                int third = tag.indexOf("'", second) + 1;
                int fourth = tag.lastIndexOf("'");

                String name = tag.substring(first, second - 1);
                String value = tag.substring(third, fourth);
                newString += "\t// " + hd.getCurrentTag()+CRLF; //source code in new Servlet
                if (hd.getCurrentTag().indexOf("OBJECT", (hd.getTagType()).length()) > -1) {
                    newString += "\t" + var + ".setParameter(" + "\"" + name + "\"," + findAndReplace(value, "'", "\"") + ");" + CRLF;
                } else {
                    newString += "\t" + var + ".setParameter(" + "\"" + name + "\"," + "\"" + value + "\");" + CRLF;
                    }
            }
        }
        newString += "\t" + var + ".setParameter(\"sessionid\",sessionid);" + CRLF;
        newString += "\t" + var + ".setParameter(\"outstream\",out);" + CRLF;
        newString += "\tout.println(" + var + ".getHtml());" + CRLF;

        return newString + CRLF + CRLF;
    }

    public String jlinkMethod(String tag_source, int index) {

        String newString = "\t// jlinkMethod Code Block Generated By JLinkContentWizard - DO NOT EDIT" + CRLF;

        JLinkHtmlTagParser hd = new JLinkHtmlTagParser(findAndReplace(tag_source, "\"", "'"));
        boolean firstParm = true;
        while (hd.hasMoreTags()) {
            hd.getNextTag();
            if (hd.getTagType().equals("JLINKMETHOD") && hd.isOpenTag()) { // assume only one
                String tag = hd.getCurrentTag();
                int first = tag.indexOf("'") + 1;
                int next = tag.indexOf("'", first);
                String methodName = tag.substring(first, next);
                newString += "\tout.println(\"\"+" + methodName + "(";
            }

            if (hd.getTagType().indexOf("PARAM") > -1 && hd.isOpenTag()) {
                String tag = hd.getCurrentTag();
                int first = tag.indexOf("'") + 1;
                int second = tag.indexOf("'", first) + 1;

                String value = tag.substring(first, second - 1);
                if (!firstParm) newString += ",";
                if (hd.getCurrentTag().indexOf("OBJECT", (hd.getTagType()).length()) > -1) {
                    newString += value;
                } else {
                    newString += "\"" + value + "\"";
                }
                firstParm = false;
            }
        }
        newString += "));\n\n";
        return newString;
    }

}
