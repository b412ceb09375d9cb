/*
 * Assembles a PDF file as text: a header, fixed objects 1 to 4, fonts, page objects from a
 * PDFPageContent, then a cross-reference table and a trailer. showDocument builds it all in memory
 * and indexes it with addXref. printDocument streams to a PrintWriter instead, tallying offsets in
 * shared counters through calculateXref and writing them out with addTheXref.
 */
package edu.ucsd.act.util.pdf;

import edu.ucsd.act.jlink.JLinkClassLoader;
import edu.ucsd.act.jlink.JLinkClassLoaderManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class PDFDocument extends PDFFileIO {
    public static final char CR = '\n';
    public static final char LF = '\r';
    /**
     * Every line here ends with this single carriage return, and the tokenizers split on it.
     */
    public static final String CRLF = "\r";
    
    /**
     * Written first and nine characters long, so object 1 starts at byte 9, which is the fixed
     * 0000000009 entry in each xref table.
     */
    public static final String HEADER =   "%PDF-1.0" + CRLF;
    
    public static final String TRAILER = "%%EOF" + CRLF;

    /**
     * Objects 1 to 7 are the catalog, outlines, page tree, procedure set and fonts F1 to F3, so
     * page objects start at 8.
     */
    public static final int START_OBJECT_PAGE = 8;

    boolean landscape = false;
    PDFData data = null;

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * getPages overwrites noPages with the content's own count, so this value only affects calls
     * made before it.
     */
    public void setNumberPages(int noPages) {
        this.noPages = noPages;
    }

    /**
     * Needs pages set first, by the constructor or by addPages.
     */
    public void setData(PDFData data) {
        pages.setData(data);
    }

    //contains the type of page content to fill
    PDFPageContent pages = null;
    //number of pages in the document
    int noPages = 1;

    /**
     * Loads the named class through the JLink class loader, creates it with its no-argument
     * constructor and wraps it as the page content, so it must implement PDFContent. A null name
     * leaves pages null.
     */
    public PDFDocument(String pdf_content)
            throws Exception
    {
        //load pages
        if (pdf_content != null)
        {
            JLinkClassLoader loader=JLinkClassLoaderManager.getJLinkClassLoader();
            Class newClass=loader.loadClass(pdf_content.trim());
            PDFContent obj = (PDFContent) newClass.newInstance();
            addPages(new PDFPageContentGeneric(obj));
        }
    }

    public void addPages(PDFPageContent page) {
        pages = page;
    }

    /**
     * After writing the file, starts an external viewer at a fixed Windows path; Runtime.exec does
     * not wait for it.
     */
    public void pdfOutput(String str, String fileName) throws IOException {
        outputToFile(str, fileName);
        Runtime runtime = Runtime.getRuntime();
        runtime.exec("C:\\Program Files\\Adobe\\Acrobat 4.0\\Reader\\AcroRd32.exe " + fileName);
    }
      
    public String getCatalog() {
        String catalog = "1 0 obj" + CRLF + "<<" + CRLF + "/Type /Catalog" + CRLF + "/Pages 3 0 R" + CRLF + "/Outlines 2 0 R" + CRLF + ">>" + CRLF + "endobj" + CRLF;
        
        return catalog;
    }
     
    public String getOutline() {
        String outline = "2 0 obj" + CRLF + "<<" + CRLF + "/Type /Outlines" + CRLF + "/Count 0" + CRLF + ">>" + CRLF + "endobj" + CRLF;
        
        return outline;
    }
    
    public String getPages() {
        //page objects start at object #8
        int page = START_OBJECT_PAGE;
        // This still reads the field pages, since the local buffer of that name is declared only
        // on the next line.
        noPages = pages.getNumPages();
        StringBuffer pages = new StringBuffer("3 0 obj" + CRLF + "<<" + CRLF + "/Type /Pages" + CRLF + "/Count " + noPages + CRLF + "/Kids [");
        // Kids step by two from 8, so three pages give 8, 10 and 12.
        for (int i = 0; i < noPages; i++) {
            pages.append(page + " 0 R ");
            page += 2;
        }
          
        pages.append("]" + CRLF);
        pages.append("/Resources << /Font << /F1 5 0 R /F2 6 0 R /F3 7 0 R>>" + CRLF + "/ProcSet 4 0 R" + CRLF + ">>" + CRLF);
        // In points, 612 by 792 is 8.5 by 11 inches in portrait.
        if (landscape) {
            pages.append("/MediaBox [0 0 792 612]" + CRLF);
        } else {
            pages.append("/MediaBox [0 0 612 792]" + CRLF);
        }
        pages.append(">>" + CRLF + "endobj" + CRLF);
        
        return pages.toString();
    }
     
    //pages objects corresponding to pages content
    public String getPage() {
        StringBuffer page = new StringBuffer();
        // Numbers are joined as text, so i = 0 gives object 40 with contents 50; the loop runs
        // noPages + 1 times.
        for (int i = 0 ; i < noPages+1; i++) {
            page.append("4" + i + " 0 obj" + CRLF + "<<" + CRLF + "/Type /Page" + CRLF + "/Parent 3 0 R" + CRLF + "/Contents 5" + i + " 0 R" + CRLF + ">>" + CRLF + "endobj"  + CRLF);
        }
        return page.toString();
    }

    public String getProcSets() {
        String procsets = "4 0 obj" + CRLF + "[/PDF /Text]" + CRLF + "endobj" + CRLF;
        return procsets;
    }
     
    public String getFonts() {
            
        // getPages names F1, F2 and F3 as objects 5, 6 and 7.
        return PDFFontManager.getSupportedFonts();
    }

    /**
     * Each line adds its length plus one for its break. After a line holding endobj, the running
     * offset becomes an entry unless it has reached the text's end. For A, endobj and B, each
     * followed by a carriage return, the offsets run 2, 9 and 11, giving entry 0000000009, Size 2
     * and startxref 9.
     */
    public String getXref(String pdf) {
        long startref = 0;
        long byteoffset = 0;
        int noOfObjects = 1;
        String xrefTemp = "";
        String temp = "";
        StringTokenizer st = new StringTokenizer(pdf, CRLF);
        while (st.hasMoreTokens()) {

            temp = st.nextToken();
            byteoffset += temp.length()+1;
            if (temp.indexOf("endobj") != -1) {
                startref = byteoffset;
                noOfObjects++;
                if (byteoffset < pdf.length()) {
                    xrefTemp = xrefTemp + formatOffset(byteoffset) + " 00000 n " + CRLF;
                }
            }
        }

        String xref = "xref" + CRLF + "0 " + noOfObjects + CRLF + "0000000000 65535 f " + CRLF + "0000000009 00000 n " + CRLF + xrefTemp + "trailer" + CRLF + "<<" + CRLF + "/Size " + noOfObjects + CRLF + "/Root 1 0 R" + CRLF + ">>" + CRLF + "startxref" + CRLF + startref + CRLF;

        return xref;
    }

    public String getXrefXXXXX(String pdf) {
        long byteoffset = 0;
        int noOfObjects = 1;
        String xrefTemp = "";
        String temp = "";
        StringTokenizer st = new StringTokenizer(pdf, CRLF);
        while (st.hasMoreTokens()) {
          
            temp = st.nextToken() + '\n' + LF;
            if (temp.indexOf("0 obj") != -1) {
                noOfObjects++;
                xrefTemp = xrefTemp + formatOffset(byteoffset) + " 00000 n" + CRLF;
            }
            byteoffset += temp.length();
        }
          
        String xref = "xref" + CRLF + "0 " + noOfObjects + CRLF + "0000000000 65535 f" + CRLF + xrefTemp + "trailer" + CRLF + "<<" + CRLF + "/Size " + noOfObjects + CRLF + "/Root 1 0 R" + CRLF + ">>" + CRLF + "startxref" + CRLF + (byteoffset + 1) + CRLF;

        return xref;
    }

    public String getPageContent() {
        String content ="";

        content = content + pages.getPDF();
        return content;
    }
    
    /**
     * The content receives this document and so can reach its public offset counters.
     */
    public void getPageContent(PrintWriter out) {
        pages.getPDF(out, this);
    }
    
    public String getPageContentXXX() {
        PDFTextBlock tb = new PDFTextBlock();
        
        Vector v = tb.testFunction();
        
        String content = "5 0 obj" + CRLF + "<< /Length 144 >>" + CRLF + "stream" + CRLF + "BT" + CRLF + tb.wordWrap(v,80) + "ET" + CRLF + "endstream" + CRLF + "endobj" + CRLF;
        return content;
    }
      
    /**
     * Left-pads to ten digits, so 123 becomes 0000000123; a number with ten or more digits comes
     * back unchanged.
     */
    String formatOffset(long byteoffset) {
        String zeros = "";
        String temp = "" + byteoffset;
        for (int i = 0; i < (10 - temp.length()); i++) {
            zeros = zeros + "0";
        }
    
        return zeros + temp;
    }

    /**
     * Append order fixes the object order; addXref then rewrites this buffer and counts offsets on
     * the rewritten text.
     */
    public String showDocument() {
       
        StringBuffer pdfout = new StringBuffer(HEADER);
        pdfout.append(getCatalog());
        pdfout.append(getOutline());
        pdfout.append(getPages());
        pdfout.append(getProcSets());
        pdfout.append(getFonts());

        pdfout.append(getPageContent());
        StringBuffer rtn = addXref(pdfout);
       
        rtn.append(TRAILER);
        return rtn.toString();
    }
    
    /**
     * With last false, every endobj in the fixed objects adds an entry; the table is written from
     * the counters after the streamed pages.
     */
    public void printDocument(PrintWriter out) {
        StringBuffer pdfout = new StringBuffer(HEADER);
        pdfout.append(getCatalog());
        pdfout.append(getOutline());
        pdfout.append(getPages());
        pdfout.append(getProcSets());
        pdfout.append(getFonts());
       
        out.print(calculateXref(pdfout.toString(),false));
        getPageContent(out);

        out.print(addTheXref());
        out.print(TRAILER);       
    }
   
    /**
     * Lines are trimmed, with breaks turned to spaces, before being counted, so offsets match
     * newPdf. Every endobj line except a final one adds an entry, and startref is the offset after
     * the last one.
     */
    public StringBuffer addXref(StringBuffer pdf) {
        long startref = 0;
        long byteoffset = 0;
        int noOfObjects = 1;
        StringBuffer xrefTemp = new StringBuffer();
        StringBuffer newPdf = new StringBuffer();
        StringTokenizer st = new StringTokenizer(pdf.toString().trim() , CRLF);
        while (st.hasMoreTokens()) {
            String temp = st.nextToken();
            temp = temp.replace('\n',' ');
            temp = temp.replace('\r',' ').trim();
           
            byteoffset += temp.length()+1;
            newPdf.append(temp.trim() + CRLF);
            if (temp.indexOf("endobj") != -1) {
                startref = byteoffset;
                noOfObjects++;
                if (st.hasMoreTokens()) {
                    xrefTemp.append(formatOffset(byteoffset) + " 00000 n " + LF);
                }
            }
        }

        newPdf.append("xref" + CRLF);
        newPdf.append("0 ");
        newPdf.append(noOfObjects+""+CRLF);
        newPdf.append("0000000000 65535 f " + CRLF);
        newPdf.append("0000000009 00000 n " + CRLF);
        newPdf.append( xrefTemp.toString() );
        newPdf.append("trailer" + CRLF);
        newPdf.append("<<" +CRLF);
        newPdf.append("/Size ");
        newPdf.append(noOfObjects + CRLF);
        newPdf.append("/Root 1 0 R" + CRLF);
        newPdf.append( ">>" + CRLF);
        newPdf.append( "startxref" + CRLF);
        newPdf.append( startref+CRLF);
        return newPdf;
    }
    /**
     * Shared by calculateXref and addTheXref and never reset here, so a second printDocument on
     * one instance continues the old counts.
     */
    public long startref = 0;
    public long byteoffset = 0;
    public int noOfObjects = 1;
    public String  xrefTemp = "";
    /**
     * Counts like addXref but into the shared fields, so a document can be tallied in pieces; last
     * true skips the entry for an endobj that ends this piece.
     */
    public StringBuffer calculateXref(String pdf, boolean last) {
        String temp = "";
        StringBuffer newPdf = new StringBuffer();
        StringTokenizer st = new StringTokenizer(pdf.trim() , CRLF);
        while (st.hasMoreTokens()) {
            temp = st.nextToken();
            temp = temp.replace('\n',' ');
            temp = temp.replace('\r',' ').trim();
           
            byteoffset += temp.length()+1;
            newPdf.append(temp.trim() + CRLF);
            if (temp.indexOf("endobj") != -1) {
                startref = byteoffset;
                noOfObjects++;
                if (last) {
                    if (st.hasMoreTokens()) {
                        xrefTemp = xrefTemp + formatOffset(byteoffset) + " 00000 n " + LF;
                    }
                } else {
                    xrefTemp = xrefTemp + formatOffset(byteoffset) + " 00000 n " + LF;
                }
            }
        }
        return newPdf;
    }
    /**
     * Reads only the shared counters, so call it after every calculateXref.
     */
    public StringBuffer addTheXref() {
   
        StringBuffer newPdf = new StringBuffer();
        newPdf.append("xref" + CRLF);
        newPdf.append("0 ");
        newPdf.append(noOfObjects+""+CRLF);
        newPdf.append("0000000000 65535 f " + CRLF);
        newPdf.append("0000000009 00000 n " + CRLF);
        newPdf.append( xrefTemp );
        newPdf.append("trailer" + CRLF);
        newPdf.append("<<" +CRLF);
        newPdf.append("/Size ");
        newPdf.append(noOfObjects + CRLF);
        newPdf.append("/Root 1 0 R" + CRLF);
        newPdf.append( ">>" + CRLF);
        newPdf.append( "startxref" + CRLF);
        newPdf.append( startref+CRLF);
        return newPdf;
    }
}
