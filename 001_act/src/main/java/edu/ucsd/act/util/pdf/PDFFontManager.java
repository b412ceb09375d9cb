/*
 * Measures text for page layout in three Helvetica variants and produces the PDF font objects that
 * name those variants. getStringWidth sums per-character results from getCharWidth, which scales a
 * glyph width stored in thousandths of the point size. The shared static table behind those
 * lookups is filled by buildFonts on the first getCharWidth call, so no setup call is needed.
 * getSupportedFonts builds its object text independently of the table. A separate maintenance
 * path, createFontMetrics, reads a metrics text file through getSourceFileString and writes
 * assignment lines in the same form buildFonts uses through outputToFile.
 */
package edu.ucsd.act.util.pdf;

import edu.ucsd.act.jlink.JLinkAudit;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * 
 * This is a font manager that can be used to read and analyze the various fonts for the PDF Report
 * Generator.
 * 
 */

public class PDFFontManager {

    /**
     * My end of line for CRs.
     */
    public static final char CR = (char) 0xA;

    /**
     * My end of line for LFs.
     */
    public static final char LF = (char) 0xD;

    /**
     * My end of line for strings.
     */
    public static final String CRLF = "" + LF;

    /**
     * An integer constant representing the font Helvetica.
     */
    public static final int PDF_FONT_HELVETICA = 1;

    /**
     * An integer constant representing the font Helvetica Bold.
     */
    public static final int PDF_FONT_HELVETICA_BOLD = 2;

    /**
     * An integer constant representing the font Helvetica Oblique.
     */
    public static final int PDF_FONT_HELVETICA_OBLIQUE = 3;

    /**
     * An 2 dimensional integer array representing the Chararacter width of supported characters.
     * 
     */
    static int[][] fontMetrics = null;

    /**
     * A private method that builds the Font Metrics for Helvetica,Helvetica-Bold, and
     * Helvetica-Oblique
     * 
     */
    private static void buildFonts() {

        // The font type constants run from 1 to 3, so the row count is one more than the font
        // count and row 0 is allocated but never filled.
        int noFonts = 3;

        // Each row has 300 columns indexed directly by char code, and Java zero-fills new int
        // arrays. Every code not assigned below therefore reads back as width 0 (for example 127
        // to 160, 176, 181, 190, 192, 201, 204, 209 to 224, and 252 to 299). Row 0 is all zeros as
        // well.
        fontMetrics = new int[noFonts + 1][300];

        // Widths are in thousandths of the point size. Codes 32 to 126 are the printable ASCII
        // range and are filled without gaps for each of the three fonts.
        fontMetrics[PDF_FONT_HELVETICA][32] = 278;
        fontMetrics[PDF_FONT_HELVETICA][33] = 278;
        fontMetrics[PDF_FONT_HELVETICA][34] = 355;
        fontMetrics[PDF_FONT_HELVETICA][35] = 556;
        fontMetrics[PDF_FONT_HELVETICA][36] = 556;
        fontMetrics[PDF_FONT_HELVETICA][37] = 889;
        fontMetrics[PDF_FONT_HELVETICA][38] = 667;
        fontMetrics[PDF_FONT_HELVETICA][39] = 222;
        fontMetrics[PDF_FONT_HELVETICA][40] = 333;
        fontMetrics[PDF_FONT_HELVETICA][41] = 333;
        fontMetrics[PDF_FONT_HELVETICA][42] = 389;
        fontMetrics[PDF_FONT_HELVETICA][43] = 584;
        fontMetrics[PDF_FONT_HELVETICA][44] = 278;
        fontMetrics[PDF_FONT_HELVETICA][45] = 333;
        fontMetrics[PDF_FONT_HELVETICA][46] = 278;
        fontMetrics[PDF_FONT_HELVETICA][47] = 278;
        fontMetrics[PDF_FONT_HELVETICA][48] = 556;
        fontMetrics[PDF_FONT_HELVETICA][49] = 556;
        fontMetrics[PDF_FONT_HELVETICA][50] = 556;
        fontMetrics[PDF_FONT_HELVETICA][51] = 556;
        fontMetrics[PDF_FONT_HELVETICA][52] = 556;
        fontMetrics[PDF_FONT_HELVETICA][53] = 556;
        fontMetrics[PDF_FONT_HELVETICA][54] = 556;
        fontMetrics[PDF_FONT_HELVETICA][55] = 556;
        fontMetrics[PDF_FONT_HELVETICA][56] = 556;
        fontMetrics[PDF_FONT_HELVETICA][57] = 556;
        fontMetrics[PDF_FONT_HELVETICA][58] = 278;
        fontMetrics[PDF_FONT_HELVETICA][59] = 278;
        fontMetrics[PDF_FONT_HELVETICA][60] = 584;
        fontMetrics[PDF_FONT_HELVETICA][61] = 584;
        fontMetrics[PDF_FONT_HELVETICA][62] = 584;
        fontMetrics[PDF_FONT_HELVETICA][63] = 556;
        fontMetrics[PDF_FONT_HELVETICA][64] = 1015;
        fontMetrics[PDF_FONT_HELVETICA][65] = 667;
        fontMetrics[PDF_FONT_HELVETICA][66] = 667;
        fontMetrics[PDF_FONT_HELVETICA][67] = 722;
        fontMetrics[PDF_FONT_HELVETICA][68] = 722;
        fontMetrics[PDF_FONT_HELVETICA][69] = 667;
        fontMetrics[PDF_FONT_HELVETICA][70] = 611;
        fontMetrics[PDF_FONT_HELVETICA][71] = 778;
        fontMetrics[PDF_FONT_HELVETICA][72] = 722;
        fontMetrics[PDF_FONT_HELVETICA][73] = 278;
        fontMetrics[PDF_FONT_HELVETICA][74] = 500;
        fontMetrics[PDF_FONT_HELVETICA][75] = 667;
        fontMetrics[PDF_FONT_HELVETICA][76] = 556;
        fontMetrics[PDF_FONT_HELVETICA][77] = 833;
        fontMetrics[PDF_FONT_HELVETICA][78] = 722;
        fontMetrics[PDF_FONT_HELVETICA][79] = 778;
        fontMetrics[PDF_FONT_HELVETICA][80] = 667;
        fontMetrics[PDF_FONT_HELVETICA][81] = 778;
        fontMetrics[PDF_FONT_HELVETICA][82] = 722;
        fontMetrics[PDF_FONT_HELVETICA][83] = 667;
        fontMetrics[PDF_FONT_HELVETICA][84] = 611;
        fontMetrics[PDF_FONT_HELVETICA][85] = 722;
        fontMetrics[PDF_FONT_HELVETICA][86] = 667;
        fontMetrics[PDF_FONT_HELVETICA][87] = 944;
        fontMetrics[PDF_FONT_HELVETICA][88] = 667;
        fontMetrics[PDF_FONT_HELVETICA][89] = 667;
        fontMetrics[PDF_FONT_HELVETICA][90] = 611;
        fontMetrics[PDF_FONT_HELVETICA][91] = 278;
        fontMetrics[PDF_FONT_HELVETICA][92] = 278;
        fontMetrics[PDF_FONT_HELVETICA][93] = 278;
        fontMetrics[PDF_FONT_HELVETICA][94] = 469;
        fontMetrics[PDF_FONT_HELVETICA][95] = 556;
        fontMetrics[PDF_FONT_HELVETICA][96] = 222;
        fontMetrics[PDF_FONT_HELVETICA][97] = 556;
        fontMetrics[PDF_FONT_HELVETICA][98] = 556;
        fontMetrics[PDF_FONT_HELVETICA][99] = 500;
        fontMetrics[PDF_FONT_HELVETICA][100] = 556;
        fontMetrics[PDF_FONT_HELVETICA][101] = 556;
        fontMetrics[PDF_FONT_HELVETICA][102] = 278;
        fontMetrics[PDF_FONT_HELVETICA][103] = 556;
        fontMetrics[PDF_FONT_HELVETICA][104] = 556;
        fontMetrics[PDF_FONT_HELVETICA][105] = 222;
        fontMetrics[PDF_FONT_HELVETICA][106] = 222;
        fontMetrics[PDF_FONT_HELVETICA][107] = 500;
        fontMetrics[PDF_FONT_HELVETICA][108] = 222;
        fontMetrics[PDF_FONT_HELVETICA][109] = 833;
        fontMetrics[PDF_FONT_HELVETICA][110] = 556;
        fontMetrics[PDF_FONT_HELVETICA][111] = 556;
        fontMetrics[PDF_FONT_HELVETICA][112] = 556;
        fontMetrics[PDF_FONT_HELVETICA][113] = 556;
        fontMetrics[PDF_FONT_HELVETICA][114] = 333;
        fontMetrics[PDF_FONT_HELVETICA][115] = 500;
        fontMetrics[PDF_FONT_HELVETICA][116] = 278;
        fontMetrics[PDF_FONT_HELVETICA][117] = 556;
        fontMetrics[PDF_FONT_HELVETICA][118] = 500;
        fontMetrics[PDF_FONT_HELVETICA][119] = 722;
        fontMetrics[PDF_FONT_HELVETICA][120] = 500;
        fontMetrics[PDF_FONT_HELVETICA][121] = 500;
        fontMetrics[PDF_FONT_HELVETICA][122] = 500;
        fontMetrics[PDF_FONT_HELVETICA][123] = 334;
        fontMetrics[PDF_FONT_HELVETICA][124] = 260;
        fontMetrics[PDF_FONT_HELVETICA][125] = 334;
        fontMetrics[PDF_FONT_HELVETICA][126] = 584;
        // Extra UID's
        fontMetrics[PDF_FONT_HELVETICA][161] = 333;
        // Above 126 the filled codes are sparse and not contiguous. Any gap reads as 0, so an
        // unlisted character adds nothing to a string width.
        fontMetrics[PDF_FONT_HELVETICA][162] = 556;
        fontMetrics[PDF_FONT_HELVETICA][163] = 556;
        // Fraction
        fontMetrics[PDF_FONT_HELVETICA][164] = 167;
        fontMetrics[PDF_FONT_HELVETICA][165] = 556;
        fontMetrics[PDF_FONT_HELVETICA][166] = 556;
        fontMetrics[PDF_FONT_HELVETICA][167] = 556;
        fontMetrics[PDF_FONT_HELVETICA][168] = 556;

        // Renumbering the entries in this upper range changes the widths returned for those char
        // codes. The numbers must stay in step with whatever code table the generating metrics
        // file used.
        fontMetrics[PDF_FONT_HELVETICA][169] = 191;

        fontMetrics[PDF_FONT_HELVETICA][170] = 333;
        fontMetrics[PDF_FONT_HELVETICA][171] = 556;
        fontMetrics[PDF_FONT_HELVETICA][172] = 333;
        fontMetrics[PDF_FONT_HELVETICA][173] = 333;
        fontMetrics[PDF_FONT_HELVETICA][174] = 500;
        fontMetrics[PDF_FONT_HELVETICA][175] = 500;
        fontMetrics[PDF_FONT_HELVETICA][177] = 556;
        fontMetrics[PDF_FONT_HELVETICA][178] = 556;
        fontMetrics[PDF_FONT_HELVETICA][179] = 556;
        fontMetrics[PDF_FONT_HELVETICA][180] = 278;

        fontMetrics[PDF_FONT_HELVETICA][182] = 537;
        fontMetrics[PDF_FONT_HELVETICA][183] = 350;
        fontMetrics[PDF_FONT_HELVETICA][184] = 222;
        fontMetrics[PDF_FONT_HELVETICA][185] = 333;
        fontMetrics[PDF_FONT_HELVETICA][186] = 333;
        fontMetrics[PDF_FONT_HELVETICA][187] = 556;
        fontMetrics[PDF_FONT_HELVETICA][188] = 1000;
        fontMetrics[PDF_FONT_HELVETICA][189] = 1000;

        fontMetrics[PDF_FONT_HELVETICA][191] = 611;
        fontMetrics[PDF_FONT_HELVETICA][193] = 333;
        fontMetrics[PDF_FONT_HELVETICA][194] = 333;
        fontMetrics[PDF_FONT_HELVETICA][195] = 333;
        fontMetrics[PDF_FONT_HELVETICA][196] = 333;
        fontMetrics[PDF_FONT_HELVETICA][197] = 333;
        fontMetrics[PDF_FONT_HELVETICA][198] = 333;
        fontMetrics[PDF_FONT_HELVETICA][199] = 333;
        fontMetrics[PDF_FONT_HELVETICA][200] = 333;
        fontMetrics[PDF_FONT_HELVETICA][202] = 333;
        fontMetrics[PDF_FONT_HELVETICA][203] = 333;
        fontMetrics[PDF_FONT_HELVETICA][205] = 333;
        fontMetrics[PDF_FONT_HELVETICA][206] = 333;
        fontMetrics[PDF_FONT_HELVETICA][207] = 333;
        fontMetrics[PDF_FONT_HELVETICA][208] = 1000;

        fontMetrics[PDF_FONT_HELVETICA][225] = 1000;

        fontMetrics[PDF_FONT_HELVETICA][227] = 370;

        fontMetrics[PDF_FONT_HELVETICA][232] = 556;
        fontMetrics[PDF_FONT_HELVETICA][233] = 778;
        fontMetrics[PDF_FONT_HELVETICA][234] = 1000;
        fontMetrics[PDF_FONT_HELVETICA][235] = 365;

        fontMetrics[PDF_FONT_HELVETICA][241] = 889;

        fontMetrics[PDF_FONT_HELVETICA][245] = 278;

        fontMetrics[PDF_FONT_HELVETICA][248] = 222;
        fontMetrics[PDF_FONT_HELVETICA][249] = 611;
        fontMetrics[PDF_FONT_HELVETICA][250] = 944;
        fontMetrics[PDF_FONT_HELVETICA][251] = 611;

        // Helvetica Bold

        fontMetrics[PDF_FONT_HELVETICA_BOLD][32] = 278;
        // The bold row covers the same set of codes as the plain row but many values differ, for
        // example 333 instead of 278 at code 33. Bold text measured with the plain constant will
        // come out narrower.
        fontMetrics[PDF_FONT_HELVETICA_BOLD][33] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][34] = 474;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][35] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][36] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][37] = 889;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][38] = 722;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][39] = 278;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][40] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][41] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][42] = 389;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][43] = 584;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][44] = 278;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][45] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][46] = 278;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][47] = 278;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][48] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][49] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][50] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][51] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][52] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][53] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][54] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][55] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][56] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][57] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][58] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][59] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][60] = 584;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][61] = 584;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][62] = 584;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][63] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][64] = 975;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][65] = 722;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][66] = 722;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][67] = 722;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][68] = 722;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][69] = 667;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][70] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][71] = 778;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][72] = 722;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][73] = 278;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][74] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][75] = 722;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][76] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][77] = 833;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][78] = 722;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][79] = 778;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][80] = 667;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][81] = 778;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][82] = 722;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][83] = 667;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][84] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][85] = 722;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][86] = 667;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][87] = 944;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][88] = 667;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][89] = 667;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][90] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][91] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][92] = 278;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][93] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][94] = 584;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][95] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][96] = 278;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][97] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][98] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][99] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][100] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][101] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][102] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][103] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][104] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][105] = 278;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][106] = 278;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][107] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][108] = 278;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][109] = 889;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][110] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][111] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][112] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][113] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][114] = 389;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][115] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][116] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][117] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][118] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][119] = 778;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][120] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][121] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][122] = 500;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][123] = 389;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][124] = 280;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][125] = 389;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][126] = 584;
        // Extra UID's
        fontMetrics[PDF_FONT_HELVETICA_BOLD][161] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][162] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][163] = 556;
        // Fraction
        fontMetrics[PDF_FONT_HELVETICA_BOLD][164] = 167;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][165] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][166] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][167] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][168] = 556;

        // This bold value differs from the 191 stored for the plain and oblique rows at the same
        // code, one of several places where the rows diverge in the upper range.
        fontMetrics[PDF_FONT_HELVETICA_BOLD][169] = 238;

        fontMetrics[PDF_FONT_HELVETICA_BOLD][170] = 500;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][171] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][172] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][173] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][174] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][175] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][177] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][178] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][179] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][180] = 278;

        fontMetrics[PDF_FONT_HELVETICA_BOLD][182] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][183] = 350;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][184] = 278;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][185] = 500;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][186] = 500;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][187] = 556;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][188] = 1000;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][189] = 1000;

        fontMetrics[PDF_FONT_HELVETICA_BOLD][191] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][193] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][194] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][195] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][196] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][197] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][198] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][199] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][200] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][202] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][203] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][205] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][206] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][207] = 333;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][208] = 1000;

        fontMetrics[PDF_FONT_HELVETICA_BOLD][225] = 1000;

        fontMetrics[PDF_FONT_HELVETICA_BOLD][227] = 370;

        fontMetrics[PDF_FONT_HELVETICA_BOLD][232] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][233] = 778;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][234] = 1000;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][235] = 365;

        fontMetrics[PDF_FONT_HELVETICA_BOLD][241] = 889;

        fontMetrics[PDF_FONT_HELVETICA_BOLD][245] = 278;

        fontMetrics[PDF_FONT_HELVETICA_BOLD][248] = 278;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][249] = 611;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][250] = 944;
        fontMetrics[PDF_FONT_HELVETICA_BOLD][251] = 611;

        // Helvetica Oblique

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][32] = 278;
        // Every oblique entry, checked code by code, repeats the plain Helvetica width. Only the
        // row index differs, so either row gives the same result.
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][33] = 278;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][34] = 355;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][35] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][36] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][37] = 889;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][38] = 667;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][39] = 222;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][40] = 333;

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][41] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][42] = 389;

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][43] = 584;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][44] = 278;

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][45] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][46] = 278;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][47] = 278;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][48] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][49] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][50] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][51] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][52] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][53] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][54] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][55] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][56] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][57] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][58] = 278;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][59] = 278;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][60] = 584;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][61] = 584;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][62] = 584;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][63] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][64] = 1015;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][65] = 667;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][66] = 667;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][67] = 722;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][68] = 722;

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][69] = 667;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][70] = 611;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][71] = 778;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][72] = 722;

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][73] = 278;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][74] = 500;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][75] = 667;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][76] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][77] = 833;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][78] = 722;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][79] = 778;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][80] = 667;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][81] = 778;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][82] = 722;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][83] = 667;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][84] = 611;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][85] = 722;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][86] = 667;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][87] = 944;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][88] = 667;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][89] = 667;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][90] = 611;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][91] = 278;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][92] = 278;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][93] = 278;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][94] = 469;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][95] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][96] = 222;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][97] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][98] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][99] = 500;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][100] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][101] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][102] = 278;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][103] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][104] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][105] = 222;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][106] = 222;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][107] = 500;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][108] = 222;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][109] = 833;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][110] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][111] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][112] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][113] = 556;

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][114] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][115] = 500;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][116] = 278;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][117] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][118] = 500;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][119] = 722;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][120] = 500;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][121] = 500;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][122] = 500;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][123] = 334;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][124] = 260;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][125] = 334;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][126] = 584;
        // Extra UID's
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][161] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][162] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][163] = 556;
        // Fraction
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][164] = 167;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][165] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][166] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][167] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][168] = 556;

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][169] = 191;

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][170] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][171] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][172] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][173] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][174] = 500;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][175] = 500;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][177] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][178] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][179] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][180] = 278;

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][182] = 537;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][183] = 350;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][184] = 222;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][185] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][186] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][187] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][188] = 1000;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][189] = 1000;

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][191] = 611;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][193] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][194] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][195] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][196] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][197] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][198] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][199] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][200] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][202] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][203] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][205] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][206] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][207] = 333;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][208] = 1000;

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][225] = 1000;

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][227] = 370;

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][232] = 556;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][233] = 778;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][234] = 1000;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][235] = 365;

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][241] = 889;

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][245] = 278;

        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][248] = 222;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][249] = 611;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][250] = 944;
        fontMetrics[PDF_FONT_HELVETICA_OBLIQUE][251] = 611;

    }

    /**
     * Calls the font manager to retrieve a character width.
     * 
     * The Font Metric used is the Adobe AFM Files. For Information on the retrieval format, see
     * StartCharMetrics - EndCharMetrics segments in the AFM files.
     * 
     * These segments document the file format used to store Character Metric Information for this
     * project. The Information is converted into two dimensional integer arrays for fast fast
     * retrieval of Character Widths and other Character related information.
     * 
     * Information in the AFM files are given in either units of per Thousand, or in pixels.
     * 
     * @param fontType
     *            an integer representing the Font Type used to generate the Character Width.
     * @param fontSize
     *            an integer representing the Point Size used to generate the Character Width.
     * @param ch
     *            a character which is used to generate the Width.
     * 
     * @return an integer representing the width of the character, rounded down to a whole pixel.
     */
    public static int getCharWidth(int fontType, int fontSize, char ch) {

        // Lazy initialisation: the first width request builds the whole table, and every later
        // call reuses the same static array.
        if (fontMetrics == null) {
            buildFonts();
        }
        // Chars at or beyond the row length (300) are answered with 0 instead of indexing past the
        // array. Font types outside 0 to 3 are not guarded and will fail on the row lookup. Type 0
        // reaches the all-zero row and always yields 0.
        if (ch >= fontMetrics[fontType].length) {
            return 0;
        }
        // Multiplication happens before the integer division, so the result is truncated toward
        // zero. Example: a space in Helvetica at size 12 gives 12 * 278 / 1000 = 3336 / 1000 = 3,
        // although the exact width is 3.336.
        return fontSize * fontMetrics[fontType][ch] / 1000;
    }

    /**
     * This method is used to find the width required to display a particular string on the page if
     * rendered with particular character dimensions. At this point the method does not reference
     * kerning pairs or character ligatures.
     * 
     * @param fontType
     *            an integer representing the Font Type used to generate the Character Width.
     * @param fontSize
     *            an integer representing the Point Size used to generate the Character Width.
     * @param str
     *            a string for which the width must be calculated
     * 
     * @return an integer representing the width a string must occupy, as the sum of the rounded
     *         down character widths, if rendered at the particular font and font size.
     */
    public static int getStringWidth(int fontType, int fontSize, String str) {
        // An empty string skips the loop and returns 0. A null string throws on the length call.
        int width = 0;

        // Each character is truncated on its own before being added, so the sum can fall below the
        // width of the whole string. Example: 'A' and 'B' in Helvetica at size 10 are each 667 *
        // 10 / 1000 = 6, giving 12, whereas 1334 * 10 / 1000 would give 13.
        for (int i = 0; i < str.length(); i++) {
            width += getCharWidth(fontType, fontSize, str.charAt(i));
        }
        // No kerning or spacing is added. The result is purely the sum of the per-character values
        // from getCharWidth.
        return width;

    }

    /**
     * This method is used to get all of the necessary font objects supported by the
     * PDFFontManager.
     * 
     * @return A string object containing all the necessary ascii encoded PDF1.2 font declarations
     */
    public static String getSupportedFonts() {

        // The three objects are built as plain text, with no dependence on the metrics table. The
        // names /F1, /F2 and /F3 share the digits 1, 2 and 3 with the font type constants.
        String fonts = "";

        /*
         * Helvetica Font Object
         */
        fonts += "5 0 obj" + CRLF;
        // Every line ends with CRLF, which is a single character holding the value of LF (0xD).
        // PDF accepts a lone carriage return as an end-of-line marker.
        fonts += "<<" + CRLF;
        fonts += "/Type /Font" + CRLF;
        fonts += "/Subtype /Type1" + CRLF;
        // Content streams select a font by this resource name, so changing /F1, /F2 or /F3 here
        // also requires changing every place that refers to it.
        fonts += "/Name /F1" + CRLF;
        fonts += "/BaseFont /Helvetica" + CRLF;
        // All three fonts declare the same encoding. Char codes above 127 in the text are
        // interpreted through it, which is why the upper-range widths in buildFonts must follow
        // the same code layout.
        fonts += "/Encoding /MacRomanEncoding" + CRLF;
        fonts += ">>" + CRLF;
        fonts += "endobj" + CRLF;

        /*
         * Helvetica Bold Font Object
         */
        fonts += "6 0 obj" + CRLF;
        // The object numbers 5, 6 and 7 are fixed. Any document that inserts this text must
        // reserve those numbers for the fonts and list them in its cross-reference data.
        fonts += "<<" + CRLF;
        fonts += "/Type /Font" + CRLF;
        fonts += "/Subtype /Type1" + CRLF;
        fonts += "/Name /F2" + CRLF;
        fonts += "/BaseFont /Helvetica-Bold" + CRLF;
        fonts += "/Encoding /MacRomanEncoding" + CRLF;
        fonts += ">>" + CRLF;
        fonts += "endobj" + CRLF;

        /*
         * Helvetica Oblique Font Object
         */

        fonts += "7 0 obj" + CRLF;
        // The oblique object has the same layout as the two before it. Only the object number,
        // resource name and base font change.
        fonts += "<<" + CRLF;
        fonts += "/Type /Font" + CRLF;
        fonts += "/Subtype /Type1" + CRLF;
        fonts += "/Name /F3" + CRLF;
        fonts += "/BaseFont /Helvetica-Oblique" + CRLF;
        fonts += "/Encoding /MacRomanEncoding" + CRLF;
        fonts += ">>" + CRLF;
        fonts += "endobj" + CRLF;

        // The returned string ends with the CRLF after the last endobj, so the caller can append
        // the next object directly.
        return fonts;

    }

    /**
     * This method is used only by the development team to recreate the font metric file
     * that is used to calculate font widths This method should only be used for maintainance.
     * 
     */
    protected void createFontMetrics(String tag, String source, String target) throws IOException {

        // Generated lines accumulate here and are written out only once, after parsing ends. An
        // exception during reading therefore leaves the target file untouched.
        String output = "";
        // The flag stays false until the StartCharMetrics marker is seen, so header lines before
        // it are never parsed as metrics.
        boolean readToggle = false;
        // Index and width are declared outside the loop and keep their values from the previous
        // line. A line that yields only one field will reuse the older width.
        String index = "";
        String width = "";

        // The file text is split on CR, which holds char 0xA. Carriage returns left at line ends
        // sit inside the tokens and are removed by trim below. StringTokenizer drops empty tokens,
        // so blank lines never reach the parser.
        StringTokenizer st = new StringTokenizer(getSourceFileString(source), CR + "");
        while (st.hasMoreTokens()) {

            // A line is matched on substring, so a marker word anywhere in the line counts, not
            // just at its start.
            String temp = new String(st.nextToken());

            // The marker line itself carries no metrics, so the loop continues to the next line
            // after setting the flag.
            if (temp.indexOf("StartCharMetrics") > -1) {

                readToggle = true;
                continue;

            } else if (temp.indexOf("EndCharMetrics") > -1) {
                // Parsing stops at the end marker, and any later sections of the file are ignored.
                break;
            }

            // Lines before the start marker are skipped. If the file has no start marker, the
            // output is empty and the target is still rewritten with nothing in it.
            if (!readToggle)
                continue;

            // Each metrics line is expected in the form "C code ; WX width ; ...". Only the first
            // two semicolon-separated fields are used.
            StringTokenizer stx = new StringTokenizer(temp, ";");

            int count = 0;
            while (stx.hasMoreTokens()) {

                String tok = stx.nextToken();

                // The fixed offsets assume that shape exactly. A first field shorter than two
                // characters, or a second shorter than three, throws
                // StringIndexOutOfBoundsException and stops the whole run.
                if (count == 0) {
                    // Skipping two characters removes "C ". Example: the field "C 65 " becomes "65
                    // " and then "65" after trimming.
                    index = tok.substring(2, tok.length()).trim();
                }

                if (count == 1) {
                    // Skipping three characters removes the leading space and "WX". Example: " WX
                    // 667 " becomes " 667 " and then "667" after trimming.
                    width = tok.substring(3, tok.length()).trim();
                    // Once the width has been read the remaining fields are not needed, so the
                    // inner loop exits early.
                    break;
                }

                count++;
            }

            // Glyphs with code -1 have no char position and cannot be stored in an array indexed
            // by char, so they are left out of the output.
            if (index.equals("-1")) {
                continue;
            }

            // Each parsed pair is passed to JLinkAudit.audit under the key "jlink.PDFFontManager",
            // with both values wrapped in angle brackets so stray whitespace shows up.
            JLinkAudit.audit("jlink.PDFFontManager", ">" + index + "<>" + width + "<");

            // The tag is pasted in verbatim, so passing a constant name such as PDF_FONT_HELVETICA
            // yields lines like fontMetrics[PDF_FONT_HELVETICA][65]=667; that can be pasted into
            // buildFonts.
            output += "fontMetrics[" + tag + "][" + index + "]=" + width + ";" + "\n";
        }

        // The target is replaced as a whole, not appended to, so each run produces a file
        // containing only this run's lines.
        outputToFile(output, target);

    }

    /**
     * This method is used to load a text file into a string
     * 
     * @param source
     *            The name of the file to load
     * @return A string object representing the entire file.
     */
    String getSourceFileString(String source) throws IOException {

        // Prepare a string representing the file to readFromSource in.
        File sourceFile = new File(source);

        // Turn the source contents into a string so all of the data is referenced in
        // memory which
        // makes it faster and easier to readFromSource through.
        FileReader sourceIn = new FileReader(sourceFile);
        // The file length is in bytes, and it bounds the number of chars read. A one-byte-per-char
        // file fills the buffer exactly.
        int sourceFileSize = (int) sourceFile.length();

        // Create a buffer char array to extract all of the data into.
        char[] sourceFileData = new char[sourceFileSize];

        // A single read call may return fewer chars than requested, so the loop keeps reading at
        // the advancing offset until the buffer is full or the stream ends.
        int sourceFileCharsRead = 0;
        while (sourceFileCharsRead < sourceFileSize) {
            // FileReader decodes with the platform default charset. The same file can therefore
            // produce different text on different machines.
            int charsRead = sourceIn.read(sourceFileData, sourceFileCharsRead,
                    sourceFileSize - sourceFileCharsRead);
            // Multi-byte characters can leave fewer chars than the file has bytes
            if (charsRead < 0) {
                // End of stream reports -1. Without this check the count would go down and the
                // loop could run forever on a file that decodes to fewer chars than it has bytes.
                break;
            }
            sourceFileCharsRead += charsRead;
        }
        sourceIn.close();
        // Only the chars actually read are kept. Unused zero chars at the end of the buffer are
        // excluded, and an empty file yields an empty string.
        String sourceFileString = new String(sourceFileData, 0, sourceFileCharsRead);

        // The entire file is held in memory as one string, which createFontMetrics then splits
        // into lines.
        return sourceFileString;
    }

    /**
     * This method is used to output a string object to a physical file.
     * 
     * @param newHtmlString
     *            A string object the contents of which will be output to a file.
     * @param destination
     *            A string object representing the physical filename where a string will be sent to.
     */
    void outputToFile(String newHtmlString, String destination) throws IOException {
        // Prepare a string representing a new file to output in.
        File f = new File(destination);

        // An existing file at the destination is removed before writing, so no earlier content can
        // remain in front of or after the new text.
        if (f.exists()) {
            f.delete();
        }

        // Creating the writer creates the file. A missing parent directory makes this throw
        // IOException, and nothing is written.
        FileWriter outFile = new FileWriter(f);
        // The text is encoded with the platform default charset, matching how getSourceFileString
        // reads files. It is written in one call, then the writer is closed.
        outFile.write(newHtmlString);
        outFile.close();
    }

}
