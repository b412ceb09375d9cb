/*
 * Wraps content in a page fetched from a fixed portal address. The constructor downloads that page
 * over a raw socket with urlConnect, drops the response headers, makes root-relative links
 * absolute, routes image sources through the image servlet and records where the content markers
 * sit. openContainer then prints everything before the BEGIN marker, and closeContainer prints
 * everything from the END marker on, so the caller's output takes the place of the page's own
 * content. If fetching or parsing fails, the markers are looked up in whatever html holds at that
 * point.
 */
package edu.ucsd.act.jlink.decorator;

import edu.ucsd.act.fileio.GenericFileIO;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkDecoratorAdaptor;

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

public class ActiveBlinkDecorator extends JLinkDecoratorAdaptor { 

	public final static char CR = '\n';
	public final static char LF = '\r';
	public final static String CRLF  = "\n\r";

	/**
	 * Static, so every instance shares it and each constructor call overwrites it. The placeholder
	 * contains both markers: start_content becomes 6, openContainer prints "<html>" and
	 * closeContainer prints "<!-- END content area --></html>".
	 */
	public static String html = "<html><!-- BEGIN content area -->NO DECORATOR<!-- END content area --></html>";

	private static final String BLINK_URL = "http://portal.example/External/Topics/1,1105,4,00.html";
	/**
	 * Per-instance offsets into html, set in the constructor. Both markers must be present,
	 * because a -1 here makes the substring calls in openContainer or closeContainer throw.
	 */
	int start_content = 0;
	int end_content = 0;

	public ActiveBlinkDecorator() {
		try {
			String data = urlConnect(BLINK_URL,"GET","test=X");
			// The reply still carries its status line and headers, and the first blank line, CRLF
			// style or bare newline, marks where the body starts. When neither is found, as with
			// the "NO DATA" reply, start stays -1 and substring throws, so the catch runs with
			// html unchanged.
			int start = data.indexOf("\r\n\r\n");
			if(start == -1) {
				start = data.indexOf("\n\n");
			}
			data= data.substring(start,data.length());
			// Turns every attribute value beginning with "/" into an absolute address on the
			// portal host; this runs before replaceImages, so the image servlet receives full
			// URLs.
			html = GenericFileIO.findAndReplace(data,"=\"/","=\"http://portal.example/");
			replaceImages();
			start_content = html.indexOf("<!-- BEGIN content area -->");
			end_content = html.indexOf("<!-- END content area -->");
		} catch(Exception e) {
			JLinkAudit.audit("jlink.ActiveBlinkDecorator",e);
			start_content = html.indexOf("<!-- BEGIN content area -->");
			end_content = html.indexOf("<!-- END content area -->");
		}
	}

	public void openContainer(PrintWriter out) {
        out.println(new StringBuilder().append(html.substring(0,start_content)).toString());
    }

	public void closeContainer(PrintWriter out) {
        // Output starts at the END marker itself, so the area between the two markers is never
        // printed.
        out.println(new StringBuilder().append(html.substring(end_content,html.length())).toString());
	}

	// Routes the first image of each line through the local image servlet.
	public void replaceImages() throws Exception {
		StringBuffer newHTML = new StringBuffer();
		BufferedReader br = new BufferedReader(new StringReader(html));
		String line = "";
		int index1 = 0;
		while((line = br.readLine()) != null) {
			index1 = line.indexOf("<img src=\"");
			if(index1 == -1) {
				index1 = line.indexOf("<IMG SRC=\"");
			}
			if(index1 == -1) {
				index1 = line.indexOf("<img SRC=\"");
			}
			if(index1 == -1) {
				index1 = line.indexOf("<IMG src=\"");
			}
			if(index1 != -1) {
				// The matched prefix is exactly 10 characters in any of the four spellings, so
				// index1+10 skips it; for example <IMG SRC="a.gif"> becomes <img
				// src="/servlet/ImageServer?URL=a.gif">.
				newHTML.append(line.substring(0,index1)).append( "<img src=\"/servlet/ImageServer?URL=").append(line.substring(index1+10)).append(CR);
			} else {
				newHTML.append(line).append(CR);
			}
		}
		html = newHTML.toString();
	}

	/**
	 * Sends a hand-written HTTP/1.0 request for the URL's path with the given method and Cookie
	 * header, and returns the raw reply, headers included, decoded with the platform default
	 * charset. Any failure is audited and returned as the string "NO DATA" rather than thrown.
	 */
	public static String urlConnect(String getUrl, String method, String cookie) {
		try {
		
		URL url = new URL(getUrl);
		String host = url.getHost();
		String filename = url.getFile().trim();
		int port = 80;
		final int BUFFER_LENGTH = 1999999;

		
		// Collect the server's reply in memory
		ByteArrayOutputStream datareturned = new ByteArrayOutputStream();
		OutputStream to_file = datareturned;
		
		
		// Create a socket to connect to the server
		Socket socket = new Socket(host, port);
			

		
		// Get input and output streams from the socket.
		InputStream from_server = socket.getInputStream();
		PrintWriter to_server =
			new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));

		// Now write HTTP commands to the server
		to_server.println(new StringBuilder().append(method).append(" ").append(filename).append(" HTTP/1.0").toString());
		to_server.println("Connection: close");
		to_server.println("User-Agent: Mozilla/4.5 [en] (Win95; I)");
		to_server.println("Host: intranet.example");
		to_server.println(
			"Accept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, image/png, * /*"); 
		to_server.println("Accept-Language: en");
		to_server.println("Accept-Charset: iso-8859-1,*,utf-8");
		to_server.println("SOAPAction: some-URI");
		to_server.println("Content-Type: text/html");
		to_server.println(new StringBuilder().append("Cookie: ").append(cookie).toString());
		// The empty line ends the header block, and flush pushes the buffered request onto the
		// socket before reading starts.
		to_server.println("");
		to_server.flush();
	
		// Read the reply until the server closes the stream
		byte[] buffer = new byte[BUFFER_LENGTH];
		int bytes_read;
			
		try {
			// Reads until the server closes the stream; a SocketException also ends the loop and
			// keeps whatever has already arrived.
			while((bytes_read = from_server.read(buffer))!= -1)  {
				
				to_file.write(buffer, 0, bytes_read);
			}
		} catch(SocketException se) {
			// remote host broke connection
		}

		// Close everything up.
		socket.close();
		to_file.close();
		return datareturned.toString();
		} catch(Exception e) {
			JLinkAudit.audit("jlink.ActiveBlinkDecorator",e);
			return("NO DATA");
		}

	}

	public static void main(String args[]) throws Exception {
		ActiveBlinkDecorator bd = new ActiveBlinkDecorator();

		bd.openContainer(null);
		bd.closeContainer(null);

	}
}
