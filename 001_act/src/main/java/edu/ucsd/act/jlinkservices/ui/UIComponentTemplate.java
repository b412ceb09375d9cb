/*
 * Base for UI components that build their HTML in an in-memory buffer. getHtml runs four hooks in
 * a fixed order: static JavaScript, dynamic JavaScript, static content, then the required
 * writeContent. All four write to the same lazily created writer, and getHtml returns everything
 * written so far. The buffer is never cleared, so a second getHtml call returns the first output
 * followed by the second.
 */
package edu.ucsd.act.jlinkservices.ui;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class UIComponentTemplate extends JLinkContentAdaptor {
    
    
    private StringWriter stringWriterx = null;
    private PrintWriter printWriterx = null;
    
    public final PrintWriter getWriter() {
        if (printWriterx == null) {
            stringWriterx = new StringWriter();
            printWriterx = new PrintWriter(stringWriterx);
        }
        
        return printWriterx;
    }
    
    private final String returnContent() {
        if (stringWriterx==null) return "no content!";
        return stringWriterx.toString();
    }
    
    public final String getHtml() throws Exception {
        writeStaticJS(getWriter());
        writeDynamicJS(getWriter());
        writeStaticContent(getWriter());
        writeContent(getWriter());
        
        return returnContent();
    }

    public abstract void writeContent(PrintWriter out) throws Exception;
    public void writeStaticContent(PrintWriter out) {}
    public void writeStaticJS(PrintWriter out) {}
    public void writeDynamicJS(PrintWriter out) {}
    
}
