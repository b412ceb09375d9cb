package edu.ucsd.act.util.pdf;

/**
 * A word with an optional font. Its text always carries one trailing space, and that space counts
 * toward its width.
 */
public class PDFWord
{
	String word=null;
	int font=-1;		// this value for default page font set by textBlock
	int fontSize=12;
	int color=0;
	boolean firstWord=false;
	boolean lastWord=false;


	public PDFWord(String word)
	{
		// place word in class string, followed by a space
		this.word = word + " ";
	}

	/* is set to fontState init=true */
	boolean defaultFont=true;
	public boolean getDefaultFont()
	{
		return(defaultFont);
	}
	public void setDefaultFont(boolean fontState)
	{
		defaultFont=fontState;
	}

	public String toString()
	{
		if (word != null) {
			return word;
		}
		else {
			return "";
		}
	}

	public String getText()
	{
		if (word != null) {
			return word;
		}
		else {
			return "";
		}
	}

	public void setText(String word)
	{
		// Trimming first keeps the text to exactly one trailing space however often this is
		// called.
		this.word = word.trim() + " ";
	}

	/**
	 * Returns a fragment of a ( ) string. A non-default word closes the current literal, switches
	 * font, shows itself and reopens. The first word omits the leading ")" and the last word omits
	 * the reopening, matching what PDFTextLine adds around them.
	 */
	public String getPDF()
	{
		if (defaultFont) // default set to true in init.
		{
			return (word); // just return the word, no need to change anything
		}

		if (firstWord) // if first word
		{
			return ("/F" + font + " " + fontSize + " Tf (" + word +
				")" + " Tj" + " /F" + font + " " + fontSize + " Tf ("); // 1st marks end other marks beginning
		}
		else if (lastWord) // if last word
		{
			return (") Tj /F" + font + " " + fontSize + " Tf (" + word +
				") Tj");
		}

		// special font and not first or last word
		return (")" + " Tj /F" + font + " " + fontSize + " Tf (" + word +
			")" + " Tj" + " /F" + font + " " + fontSize + " Tf ("); // 1st marks end other marks beginning
	}

	/** -1 means the text block's default font **/
	public int getFont() {
		return font;
	}

	public void setFont(int font)
	{
		this.font = font;
	}

	public String getFontSize() {
		return fontSize + ""; // add string onto integer
	}

	public void setFontSize(int fontSize)
	{
		this.fontSize = fontSize;
	}

	public String getPDFFont()
	{
		return "/F" + font + " " + fontSize;
	}

	public void setFirstWord(boolean firstWord)
	{
		this.firstWord = firstWord;
	}

	public void setLastWord(boolean lastWord)
	{
		this.lastWord = lastWord;
	}

	/** Width of the word as reported by PDFFontManager;
	 *  font 1 is used when no font is set (-1).
	 */
	public int length()
	{
		int ft = font;
		if (font == -1) {
			ft = 1;
		}
		return PDFFontManager.getStringWidth(ft, fontSize, word.toString());
	}

}
