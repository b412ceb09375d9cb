/*
 * Returns the intranet site's header markup, either the home page or one of eight topic tabs
 * chosen by the tabname or tabnum parameter. Each page is fetched over a raw HTTP socket, stripped
 * of response headers, given absolute links and image-loader image paths, then cut off after the
 * end-of-search-table marker. Static fields hold the page being built and a per-tab cache, and
 * getHtml holds the class lock while it reads and fills them.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.fileio.GenericFileIO;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContentAdaptor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;

/**
 *
 * Strategy
 *     1)  Read in the Blink home or topic page
 *     2)  Translate relative URLs to the Blink web site
 *     3)  Cache pages per tab
 *
 */
public class BlinkHeader extends JLinkContentAdaptor {
	
  /**
   * Prepended to every rewritten image path; with its empty value the rewritten paths begin at
   * /blinkui.
   */
  static private String 	 urlprefix = "";
  static private String     	 html      = null;
  static private String     	 html_home = null;
  /**
   * One slot per tab, indexed like blink_urls and blink_tab_names; a null slot means that tab has
   * not been loaded yet.
   */
  static private String[]		 html_tabs = new String[8];

  private static final String BLINK_HOME="http://intranet.example/";
  
  private static final String BLINK_PREFIX="http://intranet.example/Blink/External/Topics/";
  private static String[]     blink_urls={
		  "1,1105,5,00",
		  "1,1105,6,00",
		  "1,1105,4,00",
		  "1,1105,3,00",
		  "1,1105,412,00",
		  "1,1105,7,00",
		  "1,1105,8,00",
		  "1,1105,365,00"
  			};
  /**
   * Parallel to blink_urls: position i here names the topic page built from position i there.
   */
  private static String[]     blink_tab_names={"buying","facilities","finance","people","research","safety","technology","travel"};
  private static final String 	 match_str="<!-- end nested search table (black outline) -->";

  public BlinkHeader() {
  }

  public String getHtml() throws Exception { 
	
    int index=-1;

    // Resetting html from html_home matters because loadHtml fetches only when html is null, so
    // this decides between a fresh download and returning html_home.
    synchronized (BlinkHeader.class) {
    // set default html
    html=html_home;

    // A recognised tabname wins. Example: "Finance" lowercases to "finance", gives index 2, and
    // the first call fetches BLINK_PREFIX plus "1,1105,4,00.html" into html_tabs[2]; later calls
    // return that slot without fetching.
    if (getParameter("tabname")!=null) index=getTabIndex(getParameter("tabname"));

    // tabnum is read only when no name matched; a non-numeric value leaves index at -1, and the
    // value must lie in 0 to 7 because html_tabs has eight slots. A negative index loads the home
    // page, which is not stored in html_tabs.
    if (index==-1 && getParameter("tabnum")!=null) 
	 try {
	  index = Integer.parseInt(getParameter("tabnum"));
	} catch (Exception e) { }

    // no tab selected: load the home page
    if (index<0) return loadHtml(index);

    // set html here
    if (html_tabs[index]!=null) return html_tabs[index];
    
	// cache the loaded page for this tab
    return html_tabs[index] = loadHtml(index);
    }
  }

  /**
   * Case-insensitive linear search that audits each comparison and returns -1 when no name
   * matches.
   */
  private int getTabIndex(String name) {
	JLinkAudit.audit("jlink.BlinkHeader","name"+name);
	name=name.toLowerCase();
	for (int i=0; i<blink_tab_names.length;i++){
		JLinkAudit.audit("jlink.BlinkHeader","name :"+name+" "+blink_tab_names[i]);
		if (name.equals(blink_tab_names[i])) return i;
	}
	
	return -1;
  }

  private String getBlinkUrl(int index) {
   // add the part from blink to get the new url for the numbered html
   if (index <0 )
    return BLINK_HOME;
   else
    return BLINK_PREFIX+blink_urls[index]+".html";
  }

  private String loadHtml(int idx) throws Exception {
    // The whole load is skipped when html already holds a page, and that page is returned
    // unchanged.
    if (html==null) { 
		
	JLinkAudit.audit("jlink.BlinkHeader","Loading Blink Header ... 0 "+idx);
		
	//1)
	String data = urlConnect(getBlinkUrl(idx),"GET","test=X");

	//2)
	int start = data.indexOf("\r\n\r\n");
	// The body starts at the first blank line, trying CRLF separators before bare LF; the
	// separator itself stays at the front of the result.
	if (start == -1) start = data.indexOf("\n\n");

	data = data.substring(start,data.length());

	// Root-relative attribute values such as href="/x" become absolute links on the intranet host.
	html = GenericFileIO.findAndReplace(
			data,
			"=\"/",
			"=\"http://intranet.example/");
     
    // find nonSecure reference and add urlprefix
    replaceNonSecureURLs();
	// Keeps everything up to and including the end-of-search-table marker and discards the rest of
	// the page.
	int start_content = html.indexOf(match_str)+match_str.length();
	html = html.substring(0,start_content);
		
	JLinkAudit.audit("jlink.BlinkHeader","Loading Blink Header ... 1 "+idx);

    }
    return html;
   
  }
	
  
  /**
   * Rewrites html in place, line by line; only the first src=" and the first background=" on each
   * line are redirected, and every output line ends in LF whatever terminator the input used.
   */
  public void replaceNonSecureURLs() throws Exception {
	
	BufferedReader br = new BufferedReader(new StringReader(html));
	String line = "";
	int index1a, index1b, index2;
	
	StringBuffer newHTML = new StringBuffer();
	while ((line = br.readLine()) != null) {
	    String lcLine = line.toLowerCase();
	    
	    // Positions come from a lowercased copy so SRC=" also matches, while slices are taken from
	    // the original line to keep its case.
	    index1a = lcLine.indexOf("src=\"");
	    index1b = lcLine.indexOf("background=\"");
	    if (index1a != -1) {
		index2 = lcLine.indexOf("http", index1a);
		if (index2 == -1) 
		    index2 = line.indexOf("\"", index1a);
	
		// Example with the empty urlprefix: <img src="a.gif"> becomes <img
		// src="/blinkui/imageloader?URL=a.gif">, the 5 skipped characters being the attribute
		// opening.
		line = line.substring(0,index1a) + "src=\"" + urlprefix + "/blinkui/imageloader?URL=" + line.substring(index1a+5);
	    }
	    if (index1b != -1) {
		index2 = lcLine.indexOf("http", index1b);
		if (index2 == -1)
		    index2 = line.indexOf("\"", index1b);
		// Same rewrite for background, skipping its 12-character attribute opening.
		line = line.substring(0,index1b) + "background=\"" + urlprefix + "/blinkui/imageloader?URL=" + line.substring(index1b+12);
	    }
	    newHTML.append(line).append("\n");
	}
	html = newHTML.toString();
    }

  /**
   * Sends a hand-written HTTP/1.0 request to port 80 whatever port the URL names, using the cookie
   * argument as the Cookie header, and returns the full response, headers included, decoded with
   * the platform default charset.
   */
  public static String urlConnect(String getUrl,String method,String cookie) {
	try {
	  
	  URL url = new URL(getUrl);
	  String host=url.getHost();
	  String filename=url.getFile().trim();
  	  int    port=80;
      
	  ByteArrayOutputStream datareturned = new ByteArrayOutputStream();
        OutputStream to_file = datareturned;	  
	  
        Socket                  socket;
	  InputStream             from_server;
        PrintWriter             to_server;
        socket                  = new Socket(host,port);
        from_server             = socket.getInputStream();
        to_server               = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));

        // The request method and path come from the arguments; the remaining headers are fixed,
        // and the empty line ends the header block.
        to_server.println(method+" "+filename+" HTTP/1.0");
        to_server.println("Connection: Keep-Alive");
        to_server.println("User-Agent: Mozilla/4.5 [en] (Win95; I)");
        to_server.println("Host: frontdesk.example");
        to_server.println("Accept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg," +
                              " image/png, * /*");
        to_server.println("Accept-Language: en");
        to_server.println("Accept-Charset: iso-8859-1,*,utf-8");
        to_server.println("SOAPAction: some-URI");
        to_server.println("Content-Type: text/html");
        to_server.println("Cookie: "+cookie);
        to_server.println("");
        to_server.flush();

        /* Copy the retrieved document from the web server into the
         * in-memory buffer.
         */
        byte[] buffer = new byte[1999999];
        // The byte array is only a read chunk; the whole response accumulates in datareturned, so
        // larger pages are still read in full.
        int bytes_read;
        try {
            // Reads until end of stream; a SocketException ends the loop early and keeps whatever
            // bytes had arrived.
            while ((bytes_read = from_server.read(buffer)) != -1)
                to_file.write(buffer, 0, bytes_read);
        } catch (SocketException e) {
            // Some web servers prematurely close their connections
            // when the entire document has been sent.
            // The now-closed socket will cause a SocketException.
        }
	  
	  socket.close();
	  to_file.close();
	  return datareturned.toString();

      } catch (Exception e) {
	   // Connection or write failures are audited and reported as the "NO DATA" string instead of
	   // an exception.
	   JLinkAudit.audit("jlink.BlinkHeader",e);
	   return "NO DATA";
      }
  }
	
}
