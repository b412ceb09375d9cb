/*
 * Stands in for edu.ucsd.act.sis.scrapers.IsisScraper of the separate SIS application (not in this tree).
 * Only the member JLinkStudentLoginForm calls: checkIsis(), the "is ISIS on the mainframe reachable?" probe
 * made before the PID/PAC form is drawn. It opens a session on the scrape server (localhost:5122, the
 * mainframe stand-in standin.ScrapeServer), does the greeting and cookie exchange and reads the screen;
 * any failure is thrown.
 */
package edu.ucsd.act.sis.scrapers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public class IsisScraper {

	public static void checkIsis() throws Exception {
		Socket socket = new Socket("localhost", 5122);
		try {
			socket.setSoTimeout(10000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			PrintWriter out = new PrintWriter(socket.getOutputStream());
			String response = in.readLine();
			if (response == null || !response.startsWith("+OK")) {
				throw new Exception("ISIS: bad response from the scrape server: " + response);
			}
			out.println(System.currentTimeMillis() + "\r");
			out.flush();
			response = in.readLine();
			if (response == null || !response.startsWith("+OK")) {
				throw new Exception("ISIS: cookie not accepted: " + response);
			}
			out.println("get screen\r");
			out.flush();
			int rows = 0;
			while ((response = in.readLine()) != null && !response.startsWith("OK")) {
				rows++;
			}
			if (response == null || rows == 0) {
				throw new Exception("ISIS: no screen from the scrape server");
			}
		} finally {
			socket.close();
		}
	}
}
