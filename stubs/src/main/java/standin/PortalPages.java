/*
 * Stands in for the portal web servers whose pages give the ActiveBlink decorators their page chrome
 * (jlink.decorator.ActiveBlinkDecorator: http://portal.example/External/Topics/1,1105,4,00.html;
 * jlinkservices.decorator.ActiveBlinkDecorator and ActiveBlinkShellDecorator:
 * http://blink.university.example/Blink/External/Topics/...), on port 80, over HTTP/1.0 as those decorators speak it
 * on a raw socket: the request is read up to its empty line, the answer is a status line and header lines ended by
 * "\r\n\r\n" as HTTP has them (where the decorators cut off the head), then a page with the "<!-- BEGIN content area -->" and
 * "<!-- END content area -->" (ActiveBlinkShellDecorator: "<!-- Begin Alternate Personalization -->") marks between
 * which they put the application's output. Every path answers that page, titled with the host and path asked for.
 * Start: java -cp stubs.jar standin.PortalPages [port]   (default 80)
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class PortalPages {

	public static final int PORT = 80;

	public static ServerSocket start(int port) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket s = server.accept()) {
					answer(s);
				} catch (IOException e) {
					// next connection
				}
			}
		}, "portal-pages");
		t.setDaemon(true);
		t.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("portal pages stand-in listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	private static void answer(Socket s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
		String requestLine = in.readLine();
		String host = "";
		for (String line = requestLine; line != null && !line.isEmpty(); line = in.readLine()) {
			if (line.regionMatches(true, 0, "Host:", 0, 5)) {
				host = line.substring(5).trim();
			}
		}
		String path = requestLine == null ? "/" : requestLine.split(" ")[1];
		String page = "<html>\n<head><title>Portal " + host + path + "</title></head>\n<body>\n"
				+ "<table width=\"100%\"><tr><td><img src=\"/Images/portal_logo.gif\" alt=\"Portal\"></td>"
				+ "<td><a href=\"/External/Topics/1,1105,3,00.html\">Topics</a></td></tr></table>\n"
				+ "<!-- BEGIN content area -->\n<p>Portal page " + path + "</p>\n<!-- END content area -->\n"
				+ "<!-- Begin Alternate Personalization -->\n"
				+ "<div class=\"portal-footer\">Portal footer</div>\n</body>\n</html>\n";
		OutputStream out = s.getOutputStream();
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\nContent-Length: " + page.length() + "\r\n\r\n" + page)
				.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}
}
