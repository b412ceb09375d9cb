/*
 * Holds the words of one wrapped line and their summed measured width, which wordWrap compares
 * against its limit. It renders the line as a single Tj show followed by T*.
 */
package edu.ucsd.act.util.pdf;

import java.util.Vector;

public class PDFTextLine
{
	static public final char CR='\n';
	static public final char LF='\r';
	static public final String CRLF="\r";

	PDFWord word;	// current word while iterating
	Vector words = new Vector();
	int wordCount=0;
	int characters=0;
	int width=0;
	String lineText="";

	public void addWord(PDFWord word) {
		words.addElement(word);
		wordCount++;
		width+=word.length();
	}

	public int getWordCount() {
		return wordCount;
	}

	public int length() {
		return width;
	}

	public String getPDF() {

		StringBuffer lineTextPDF = new StringBuffer();

		// create pdf...
		int firstWordIndex = 0;
		// An empty line gives -1 here, so neither flag is set and the output is "() Tj" then T*.
		int lastWordIndex = words.size() - 1;
		boolean firstWordChg = false;
		boolean lastWordChg = false;

		for (int i = 0; i < words.size(); i++)
		{
			word = (PDFWord) words.elementAt(i);

			if (i == firstWordIndex) // if it's first, must check if it changed font
			{
				word.setFirstWord(true);
				// A word outside the default font emits its own font switch and parentheses, so
				// the line must not add the opening parenthesis for it.
				if (word.getDefaultFont() == false)
				{
					firstWordChg = true;
				}
			}

			// A one-word line is marked both first and last.
			if (i == lastWordIndex) // if it's last, must check if it changed font
			{
				word.setLastWord(true);
				if (word.getDefaultFont() == false)
				{
					lastWordChg = true;
				}
			}

			lineTextPDF.append(word.getPDF()); // each word can add itself to PDF
		}

		// Default-font words return bare text; e.g. "Hi " and "there " give (Hi there ) Tj.
		if (firstWordChg == false) {
			lineTextPDF.insert(0, "(");
		}

		if (lastWordChg == false) {
			lineTextPDF.append(") Tj");
		}

		lineTextPDF.append(CRLF + "T*" + CRLF);
		return lineTextPDF.toString();
	}

	public String toString() {

		StringBuffer lineText = new StringBuffer();

		for (int i = 0; i < words.size(); i++)
		{
			word = (PDFWord) words.elementAt(i);
			lineText.append(word.getText());
		}

		return lineText.toString();
	}
}
