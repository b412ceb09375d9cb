/*
 * Lays out a block of text as PDF text operators. Words are escaped and wrapped in PDFWord
 * objects, and they collect in allWords through setText, setPDFWords or addPDFWord. getPDF opens a
 * text object at Xo,Yo with the block font and leading, then the Vector form of wordWrap fills
 * PDFTextLine objects until the next word's measured width would pass adjustedWidth, emitting each
 * line followed by T*. That wrap also records height as lines times leading, so getHeight is 0
 * until such a wrap has run.
 */
package edu.ucsd.act.util.pdf;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class PDFTextBlock {

    static public final char CR = '\n';
    static public final char LF = '\r';
    static public final String CRLF = "\r";

    int Xo = 100;
    int Yo = 100;
    String text = "test text PDFTextBlock";

    int fontType = 2;
    int fontSize = 24;

    int width = 200;
    int height = 0;

    String color = "0 0 0";

    /**
     * Wrapping limit, 90% of width truncated to an int: the default width 200 gives 180. setWidth
     * recomputes it, so the two stay in step only when width is changed through that setter.
     */
    int adjustedWidth = (int) (0.90 * (double) width);

    static final char BACKSLASH = '\\';
    static final char LEFT_PARENTHESIS = '(';
    static final char RIGHT_PARENTHESIS = ')';
    static final String text3 =
        "Now is the time for all good men to come to the aid of their party. ";
    static final String text2 =
        "Text3 Text3 Text3 Text3 Text3 end. ";

    static final String text4 =
        "Auditor's ReportAuditor's ReportAuditor's ReportAuditor's Report" +
        "Now is the time for all good men to come to the aid of their party. " +
        "Now is the time for all good men to come to the aid of their party. " +
        "Now is the time for all good men to come to the aid of their party. " +
        "Now is the time for all good men to come to the aid of their party. " +
        "Now is the time for all good men to come to the aid of their party. " +
        "Now is the time for all good men to come to the aid of their party. " +
        "Now is the time for all good men to come to the aid of their party. " +
        "Now is the time for all good men to come to the aid of their party. " +
        "Now is the time for all good men to come to the aid of their party. " +
        "Now is the time for all good men to come to the aid of their party. " +
        "Now is the time for all good men to come to the aid of their party. " +
        "Now is the time for all good men to come to the aid of their party. " +
        "Now is the time for all good men to come to the aid of their party. " +
        "Now is the time for all good men to come to the aid of their party. " +
        "Now is the time for all good men to come to the aid of their party. " +
        "Now is the time for all good men to come to the aid of their party. ";
    String testWord = "good";

    /**
     * Sample report text that testFunction splits on spaces into six-point words.
     */
    static final String REPORT =
        "Year To Date Expenditure Report By Department"
        + "FUND: 999999 \tDEPARTMENT 999999 XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX "
        + "DATE     PD   TOTAL           SALARIES        FRINGE BENEFITS SUPPLIES/SERV  \tDATA PROCESSING "
        + "ENERGY          OUTLAY          "
        + "07/10/98 01   999,999,999.99- 999,999,999.99- 999,999,999.99- 999,999,999.99-\t999,999,999.99- "
        + "999,999,999.99- 999,999,999.99- "
        + "07/10/98 01   999,999,999.99- 999,999,999.99- 999,999,999.99- 999,999,999.99-\t999,999,999.99- "
        + "999,999,999.99- 999,999,999.99- "
        + "07/10/98 01   999,999,999.99- 999,999,999.99- 999,999,999.99- 999,999,999.99-\t999,999,999.99- "
        + "999,999,999.99- 999,999,999.99- "
        + "07/10/98 01   999,999,999.99- 999,999,999.99- 999,999,999.99- 999,999,999.99-\t999,999,999.99- "
        + "999,999,999.99- 999,999,999.99- "
        + "07/10/98 01   999,999,999.99- 999,999,999.99- 999,999,999.99- 999,999,999.99-\t999,999,999.99- "
        + "999,999,999.99- 999,999,999.99- "
        + "07/10/98 01   999,999,999.99- 999,999,999.99- 999,999,999.99- 999,999,999.99-\t999,999,999.99- "
        + "999,999,999.99- 999,999,999.99- ";

    /**
     * Mirrors of Xo and Yo, kept in step by setXposn and setYposn; getPDF positions the block from
     * Xo and Yo.
     */
    public int xPosn = 50;	// position in PDF page
    public int yPosn = 750;
    public int leading = 14;

    public int charWidth = 50;

    /**
     * Words in layout order; setText and setPDFWords replace the whole Vector, while addPDFWord
     * and testFunction append to it.
     */
    Vector allWords = new Vector();

    public PDFTextBlock() {
    }

    ;

    public PDFTextBlock(String text, int Xo, int Yo,
                        int width) {
    }

    ;

    public void setColor(String color) {
        this.color = color;
    }

    public void setText(String text) {
        // Discards any words already present; each token is escaped before it becomes a PDFWord.
        allWords = wordsToPDFWords(text);
    }

    public void setPDFWords(Vector words) {
        allWords = words;
    }

    public void setFontType(int font) {
        fontType = font;
    }

    public void setFontSize(int size) {
        fontSize = size;
    }

    public void setWidth(int width) {
        this.width = width;
        adjustedWidth = (int) (0.90 * (double) width);
    }

    public void setLeading(int leading) {
        this.leading = leading;
    }

    public void setYposn(int y) {
        Yo = y;
        yPosn = y;
    }

    public void setXposn(int x) {
        Xo = x;
        xPosn = x;
    }

    public int getHeight() {
        return height;
    }

    public void pdfOutput() throws IOException {
    }

    /**
     * Splits only on spaces, so tabs and newlines stay inside tokens until excapePDFText turns
     * them into spaces; runs of spaces yield no empty words.
     */
    private Vector wordsToPDFWords(String text) {
        Vector words = new Vector();

        StringTokenizer st = new StringTokenizer(text, " ");
        PDFWord wordx = null;

        while (st.hasMoreTokens()) {
            wordx = new PDFWord(excapePDFText(st.nextToken()));
            words.addElement(wordx);
        }

        return words;

    }

    /**
     * This gets passed text "string" words
     */
    public String wordWrap(String TextIn, int characters) {
        int wordCount = 0;
        PDFTextLine line = new PDFTextLine();
        StringBuffer returnString = new StringBuffer(); // pdf's instance

        StringTokenizer st = new StringTokenizer(TextIn, " ");

        PDFWord wordx = null;

        while (st.hasMoreTokens()) {
            // These words keep font -1, so their measured width uses font 1 at the PDFWord default
            // size rather than this block's font.
            wordx = new PDFWord(excapePDFText(st.nextToken()));

            // check length
            if (line.length() + wordx.length() > width) {
                // start a line
                returnString.append(line.getPDF());
                // start another with new word
                line = new PDFTextLine();
                // The limit in this form is the full width, not adjustedWidth, and height is left
                // unchanged.
                line.addWord(wordx);
            }

            else { // fits, append on

                line.addWord(wordx);
            }
            wordCount++;
        }
        // Flushes the final line, which the loop never emits; with no tokens this yields an empty
        // "() Tj" line.
        returnString.append(line.getPDF());
        return returnString.toString();
    }

    /* like wordWrap, but will use default font   */
    /* for words with id=-1
    */

    public String wordWrap(Vector TextIn, int characters) {
        int wordCount = 0;
        int lineCount = 0;	//  actually line break count (last line not added)
        PDFTextLine line = new PDFTextLine();
        StringBuffer returnString = new StringBuffer();

        PDFWord wordx = null;

        for (int i = 0; i < TextIn.size(); i++) {
            wordx = (PDFWord) TextIn.elementAt(i);

            // Words still at font -1 take the block's font and size; this writes into the shared
            // PDFWord objects, so a later wrap finds them already set.
            if (wordx.getFont() == -1) {
                wordx.setFont(fontType);	//  here default font may be used
                wordx.setFontSize(fontSize);
            }

            // check length
            if (line.length() + wordx.length() > adjustedWidth) {
                // Counts breaks only; e.g. 12 words of 60 units each against a limit of 180 fit
                // three per line, since 180 is not above the limit, giving 3 breaks and 4 lines.
                lineCount++;
                // start a line
                returnString.append(line.getPDF());
                // start another with new word
                line = new PDFTextLine();
                line.addWord(wordx);
            }

            else { // fits, append on

                line.addWord(wordx);
            }
            wordCount++;
        }
        returnString.append(line.getPDF());
        // With those numbers and the default leading 14, height is (3 + 1) × 14 = 56; an empty
        // Vector still counts as one line.
        height = (lineCount + 1) * leading;

        return returnString.toString();
    }

    public void addPDFWord(PDFWord word) {
        allWords.addElement(word);
    }

    /* test function */
    public Vector testFunction() {
        String title = "";
        title = "Title";
        PDFWord wordx = new PDFWord(title);

        // Font 2 is not -1, so wordWrap leaves the font and size of these words alone.
        wordx.setFont(2);
        wordx.setFontSize(6);

        addPDFWord(wordx);

        // Appends to allWords rather than replacing it, so each call adds the title and report
        // again.
        StringTokenizer st = new StringTokenizer(REPORT, " ");
        while (st.hasMoreTokens()) {
            wordx = new PDFWord(st.nextToken());
            wordx.setFont(2);
            wordx.setFontSize(6);
            addPDFWord(wordx);
        }
        return allWords;
    }

    public Vector getAllWords() {
        return allWords;
    }

    public String getPDF() {
        String rtn = "";

        // TL must come before the wrapped lines because each line ends with T*, which moves down
        // by the leading; the fill color is reset to black after ET.
        rtn = "% Start PDFTextBlock" + CRLF
            + color + " rg" + CRLF
            + "BT" + CRLF
            + Xo + " " + Yo + " Td" + CRLF
            + "/F" + fontType + " " + fontSize + " Tf" + CRLF
            + leading + " TL" + CRLF
            + wordWrap(allWords, width)
            + "ET" + CRLF
            + "0 0 0 rg" + CRLF
            + "% End PDFTextBlock" + CRLF;
        return rtn;
    }

    /**
     * Prepares a token for a PDF literal string: control characters become spaces first, then each
     * parenthesis and backslash gets a leading backslash, so a(b) becomes a\(b\).
     */
    private static String excapePDFText(String text) {

        text = text.replace('\n', ' ');
        text = text.replace('\t', ' ');
        text = text.replace('\r', ' ');
        text = text.replace('\b', ' ');
        text = text.replace('\f', ' ');

        StringBuffer rtn = new StringBuffer("");
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == LEFT_PARENTHESIS ||
                ch == RIGHT_PARENTHESIS ||
                ch == BACKSLASH
                ) {
                rtn.append(BACKSLASH);
            }
            rtn.append(ch);

        }
        return rtn.toString();
    }

}
