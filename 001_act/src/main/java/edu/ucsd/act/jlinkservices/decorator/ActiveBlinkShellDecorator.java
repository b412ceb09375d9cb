/*
 * Fetches a remote policy page and turns it into a frame around local output, in the same way as
 * the other remote-page decorator. The differences are that image sources are routed to
 * /blinkui/imageloader, and that after a successful fetch the frame's tail starts at the
 * alternate-personalization marker rather than at the end-content marker. The constructor strips
 * the response headers, makes root-relative paths absolute, rewrites image attributes, then sets
 * the two offsets that openContainer and closeContainer cut html at. html is static and shared by
 * all instances.
 */
package edu.ucsd.act.jlinkservices.decorator;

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

public class ActiveBlinkShellDecorator extends JLinkDecoratorAdaptor
{

	public static final char CR = (char)10;
	public static final char LF = (char)13;
	public static final String CRLF = "" + CR + LF;
	public static String html ="<html><!-- BEGIN content area -->" +
								"NO DECORATOR" +
								"<!-- END content area --></html>";
	private static final String BLINK_URL =
		"http://blink.university.example/Blink/External/Topics/Policy/0,1162,3261,00.html";

	int start_content = 0;
	int end_content  = 0;

	public ActiveBlinkShellDecorator()
	{
		try
		{
				String data = urlConnect( BLINK_URL, "GET", "test=X");
				// Looks for the header-ending blank line, character 13, 10, 13, 10, and falls back
				// to two 10s. If both are missing, start is -1, substring throws, and the catch
				// path runs.
				int start = data.indexOf("" + LF + CR + LF + CR);
				if (start == -1)
					start = data.indexOf("" + CR + CR);
				data = data.substring( start, data.length() );
				// Prefixes every ="/ with the remote host so that root-relative links keep working
				// when the page is served from here.
				html = GenericFileIO.findAndReplace(data, "=\"/", "=\"http://blink.university.example/");
				this.replaceNonSecureURLs();

				start_content = html.indexOf("<!-- BEGIN content area -->");
				// A successful fetch needs both the begin marker and this marker, because
				// closeContainer prints from end_content to the end of html.
				end_content = html.indexOf("<!-- Begin Alternate Personalization -->");
			}
		catch (Exception e)
		{
			JLinkAudit.audit("jlink.jlink.ActiveBlinkShellDecorator", e);
			// On failure the offsets come from whatever html holds: the default frame, or a page
			// fetched earlier by another instance.
			start_content = html.indexOf("<!-- BEGIN content area -->");
			end_content = html.indexOf("<!-- END content area -->");
		}
	}

	public void openContainer( PrintWriter out )
	{
		out.println("" + html.substring(0, start_content));
	}

	public void closeContainer( PrintWriter out )
	{
		out.println( html.substring(end_content, html.length()) );
	}

	/**
	 * On each line, the first src=" and the first background=" are rewritten so the old value
	 * becomes the URL parameter of /blinkui/imageloader. For example, src="a.gif" becomes
	 * src="/blinkui/imageloader?URL=a.gif". Lines are rejoined with "\n", because readLine drops
	 * their terminators.
	 */
	public void replaceNonSecureURLs() throws Exception
	{
		StringBuffer newHTML = new StringBuffer();
		int index1a, index1b, index2;
		String line = "", lcLine = "";

		BufferedReader br = new BufferedReader( new StringReader(html) );

		while( (line = br.readLine()) != null)
		{
			lcLine = line.toLowerCase();

			index1a = lcLine.indexOf("src=\"");
			if(index1a != -1)
			{
				index2 = lcLine.indexOf("http", index1a);
				if(index2 == -1)
					index2 = line.indexOf("\"", index1a);
					line = line.substring(0, index1a) +
							"src=\"/blinkui/imageloader?URL=" +
							line.substring(index1a + 5);
			}

			// Recomputed on every line so that the background offsets refer to the line as it now
			// stands after any src rewrite.
			lcLine = line.toLowerCase();
			index1b = lcLine.indexOf("background=\"");
			if(index1b != -1)
			{
				index2 = lcLine.indexOf("http", index1b);
				if(index2 == -1)
					index2 = line.indexOf("\"", index1b);
				// index1b + 12 skips exactly the twelve characters of background=".
				line =  line.substring(0, index1b) +
					"background=\"/blinkui/imageloader?URL=" +
					line.substring(index1b + 12);
			}
			newHTML.append(line).append("\n");
		}

		html = newHTML.toString();
	}

	 /**
	  * Writes an HTTP/1.0 request by hand to port 80 and returns the whole raw response as one
	  * string. An exception other than a read-time SocketException is audited and turned into "NO
	  * DATA".
	  */
	 public static String urlConnect(String getUrl, String method, String cookie)
	{

		try
		{
			URL url = new URL(getUrl);
			String host = url.getHost();
			String filename = url.getFile().trim();
			int port = 80;

			java.io.ByteArrayOutputStream datareturned =
				new java.io.ByteArrayOutputStream();
			OutputStream to_file = datareturned;

			Socket socket = new Socket(host, port);
			// Get the streams for reading from and writing to the socket.
			InputStream from_server = socket.getInputStream();
			PrintWriter to_server =
			new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));

			// Connect to the server
			to_server.println(method + " " + filename + " " + "HTTP/1.0");
			to_server.println("Connection: close");
			to_server.println("User-Agent: Mozilla/4.5 [en] (Win95; I)");
			to_server.println("Host: studentlink");
			to_server.println( "Accept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, image/png, " + "* /*" );
			to_server.println("Accept-Language: en");
			to_server.println("Accept-Charset: iso-8859-1,*,utf-8");
			to_server.println("SOAPAction: some-URI");
			to_server.println( "Content-Type: text/html" );
			to_server.println( "Cookie: " + cookie );
			to_server.println( "" );
			to_server.flush();


			byte[] buffer = new byte[1999999];
			int bytes_read;
			try
			{
				// Loops until end of stream. Connection: close asks the server to end the stream
				// after the response.
				while((bytes_read = from_server.read(buffer)) != -1)
					to_file.write(buffer, 0, bytes_read);
			}
			catch  ( java.net.SocketException e )
			{} //ok

			socket.close();
			to_file.close();

			return datareturned.toString();
		}
		catch ( Exception e )
		{
			JLinkAudit.audit("jlink.jlink.ActiveBlinkShellDecorator", e);
			return "NO DATA";
		}
	}

	public static void main(String[] args) throws Exception
	{
		ActiveBlinkShellDecorator bd = new ActiveBlinkShellDecorator();
		bd.openContainer( null );
		bd.closeContainer( null );
	}
}
