/*
 * Builds fragments of PDF page content-stream operators as strings: stroked lines, four-sided
 * boxes, filled boxes, text and curves, each in the given color. Colors are three space-separated
 * RGB components written before RG for stroke or rg for fill, and each operator line ends with
 * CRLF. Y grows upward, so a box's Yo is its top edge.
 */
package edu.ucsd.act.util.pdf;

public class PDFGraphics {

 
	static public final char CR = '\n';
	static public final char LF = '\r';
	/**
	 * Ends every emitted operator line; it holds a single carriage return.
	 */
	static public final String CRLF = "\r";

    static public final String PDF_COLOR_DKBLUE ="0 .2 .4";
    static public final String PDF_COLOR_CYAN   =".5 2 1";  
    static public final String PDF_COLOR_RED    ="1 0 0";
    static public final String PDF_COLOR_BLUE   ="0 0 1";
    static public final String PDF_COLOR_GREEN  ="0 1 0";
    static public final String PDF_COLOR_GRAY   =".5 .5 .5";
    static public final String PDF_COLOR_LTGRAY =".95 .95 .95";
    static public final String PDF_COLOR_YELLOW ="1 1 0";
    static public final String PDF_COLOR_AMBER  ="1 .5 0";
    static public final String PDF_COLOR_BLACK  ="0 0 0";


	public static String pdfLine(int Xo, int Yo, int Xn, int Yn, String color) {
		String rtn="";
		rtn = color + " RG"+CRLF+Xo+" "+Yo+" m"+CRLF+Xn+" "+Yn+" l"+CRLF+"S"+CRLF;
		return rtn;
	}
	
 	/**
 	 * Strokes the four edges as separate segments, starting at the top-left; e.g. Xo=10, Yo=100,
 	 * wd=50, ht=20 gives corners (10,100), (60,100), (60,80) and (10,80).
 	 */
 	public static String pdfBox(int Xo, int Yo, int wd, int ht, String color) {
		String rtn="";
		rtn  = "%box with lines"+CRLF + color + " RG"+CRLF;
	        rtn += Xo+" "+     Yo   +     " m"+CRLF 
                    +  Xo+" "+ (Yo-ht) + " l"+CRLF+"S"+CRLF;
	        rtn += Xo+" "+Yo+         " m"+CRLF 
                    +  (Xo+wd)+" "+Yo+    " l"+CRLF+"S"+CRLF;
	        rtn += (Xo+wd)+" "+Yo+    " m"+CRLF 
                    +  (Xo+wd)+" "+(Yo-ht)+" l"+CRLF+"S"+CRLF;
	        rtn += (Xo+wd)+" "+(Yo-ht)+" m"+CRLF 
                    +   (Xo)+" "+(Yo-ht)+  " l"+CRLF+"S"+CRLF;

		return rtn;
	}
	public static String pdfBoxFilled(int Xo, int Yo, int wd, int ht, String color) {
		String rtn="";
		rtn  = "% box"+CRLF;
		rtn += "% fill color"+CRLF + color + " rg"+CRLF;
	        // re takes the lower-left corner, hence Yo-ht; B then fills and strokes that rectangle
	        // before the outline is drawn over it.
	        rtn += Xo+" "+ (Yo-ht)+ " "+ wd +" "+ht+" "+"re"+CRLF;
	        rtn += "B"+CRLF;
		
		rtn  += "% outline box with lines"+CRLF + color + " RG"+CRLF;
	        rtn += Xo+" "+     Yo   +     " m"+CRLF
                    +  Xo+" "+ (Yo-ht) + " l"+CRLF+"S"+CRLF;
	        rtn += Xo+" "+Yo+         " m"+CRLF
                    +  (Xo+wd)+" "+Yo+    " l"+CRLF+"S"+CRLF;
	        rtn += (Xo+wd)+" "+Yo+    " m"+CRLF
                    +  (Xo+wd)+" "+(Yo-ht)+" l"+CRLF+"S"+CRLF;
	        rtn += (Xo+wd)+" "+(Yo-ht)+" m"+CRLF
                    +   (Xo)+" "+(Yo-ht)+  " l"+CRLF+"S"+CRLF;

		return rtn;
	}

 	public static String pdfDrawText(int Xo, int Yo, String text, int fontType, int fontSize, String color) {
		String rtn="";
	        // The text goes verbatim between the parentheses of the string literal, with no
	        // escaping done here, and the fill color is reset to black after ET.
	        rtn = "% draw text"+CRLF+color+" rg"+CRLF+"BT"+CRLF +Xo+" "+Yo+" Td"+CRLF 
			+ "% Start TextBlock"+CRLF+"/F"+fontType+" "+fontSize+" Tf"
			+" ("+text+") Tj"+CRLF
			+"T*"+CRLF+"ET"+CRLF + "0 0 0 rg"+CRLF;
		return rtn;
	}
	public static String pdfCurve(int Xo, int Yo, int X1, int Y1, int X2, int Y2, String color) {
		String rtn="";
			rtn ="% draw curve"+CRLF;
			rtn +=color + " RG"+CRLF;
			rtn += Xo+" "+Yo+ " m"+CRLF;
			// The first control point repeats the start point, so only X1,Y1 and the end point
			// X2,Y2 shape the curve.
			rtn += Xo+" "+Yo+" "
				+X1+" "+Y1+" "
				+X2+" "+Y2+" c"+CRLF+"S"+CRLF ;
		return rtn;
	}
}
