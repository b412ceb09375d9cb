/*
 * Answers glossary lookups over HTTP. Each GET parses blink_glossary.xml under basepath with SAX
 * and fills the entries table, then looks up the glossary_term parameter. The match goes back as
 * plain text, or as a small XML block when display_mode is xml. The inner handler builds each name
 * and url from character events and stores the pair when its term element closes. Because entries
 * is rebuilt on every request and shared by the servlet instance, doGet is synchronized so one
 * request's parse never mixes with another's lookup.
 */
package edu.ucsd.act.jlinkservices.blinkglossary;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BlinkGlossary extends HttpServlet
{
	private static final long serialVersionUID = 3812384278681244691L;
	
	private Hashtable entries;
	
	private String basepath = "/tomcat5/webapps/devel";

    public BlinkGlossary()
    {
    }
    
	public void init()
	{
	}

	public synchronized void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
    {
        PrintWriter out = response.getWriter();
        response.setContentType("text/plain");

		File f = new File(this.basepath + "/" + "blink_glossary.xml");
		// createNewFile makes an empty file when none exists and leaves an existing file
		// untouched.
		f.createNewFile();
		
		// A fresh table is built on every request, so terms removed from the file disappear at
		// once. A parse error leaves only the terms whose term element closed before the error.
		this.entries = new Hashtable(30);
		
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With both external entity features switched off, the parser does not fetch entity
			// content from outside the file.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			// Any parse failure is caught below and its stack trace is written into the response,
			// and the lookup then runs against whatever entries were stored.
			saxParser.parse(f, new GlossaryXMLHandler(out));
		} catch(Exception saxe) {
			out.println(saxe);
			saxe.printStackTrace(out);
		}

		String glossaryTerm = request.getParameter("glossary_term");
        if (glossaryTerm != null) {
        	String displayMode = request.getParameter("display_mode");
        	if (displayMode == null) {
        		displayMode = "default";
        	}
        	
    		String glossaryURL = (String) entries.get(glossaryTerm);
    		
        	// A missing display_mode becomes default, and any mode other than xml prints either
        	// the bare URL or 0 for an unknown term.
        	if (displayMode.equals("xml")) {
        		displayXMLOutput(out, glossaryTerm, glossaryURL);
        	} else {
        		if (glossaryURL != null) {
        			out.println(glossaryURL);
        		} else {
        			out.println("0");
        		}
        	}
        }
	}

    private void displayXMLOutput(PrintWriter out, String glossaryTerm, 
    		String glossaryURL) {
        out.println("<glossary>");
        
        out.println("\t<term>");

        out.println("\t\t<name>" + glossaryTerm + "</name>");
        if (glossaryURL != null) {
            out.println("\t\t<url>" + glossaryURL + "</url>");
        } else {
            out.println("\t\t<error>not found</error>");
        }
        
        out.println("\t</term>");
        
        out.println("</glossary>");
    }
	
	private class GlossaryXMLHandler extends DefaultHandler 
	{
		private String name;
		private String url;
        
		private String currentTag;

		public GlossaryXMLHandler(PrintWriter o)
		{
		}
        
		public void startDocument() throws SAXException
		{
		}
        
		public void endDocument() throws SAXException
		{
		}
        
		public void startElement(String namespaceURI, String lName, String qName, Attributes attrs)
		{
            // Tags are matched on qName, so the literal element names term, name and url decide
            // what is collected.
            this.currentTag = new String(qName);
            
            if (this.currentTag.equals("term")) {
            	/* Clear our member variables; we'll know we have a complete
            	 * element because endElement will be called for us.  At that 
            	 * point, we can move this new entry into the map. */
            	this.name = null;
            	this.url = null;
            }
		}
		
		public void endElement(String namespaceURI, String sName, String qName) throws SAXException 
		{
			// Clearing currentTag keeps the whitespace between elements from being appended to
			// name or url after their tags close.
			this.currentTag = "";	// no current tag since we're at end of one
			
			if (qName.equals("term")) {
				if (this.name != null && this.url != null) {
	            	entries.put(this.name, this.url);
				} else {
					// A term that lacks either a name or a url aborts the whole parse, but the
					// terms stored before it stay in entries.
					throw new SAXException("name or url wasn't set for a term. " +
							"[name: " + this.name + ", url: " + this.url + "]");
				}
			}
		}
        
		public void characters(char[] buf, int offset, int len)	throws SAXException
		{
			// characters may be called several times for one text node, so text is appended rather
			// than assigned. The null check makes the first piece start from an empty string, so a
			// name split as "ab" and "c" becomes "abc".
			String s = new String(buf, offset, len);
            
			if (this.currentTag.equals("name")) {
				if (this.name == null) {
					this.name = new String();
				}
				this.name += s;
			} else if (this.currentTag.equals("url")) {
				if (this.url == null) {
					this.url = new String();
				}
				this.url += s;
			}
		}
	}

	
}
