package edu.ucsd.act.util;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * Sends mail by speaking SMTP over a plain socket. The connection, sender and body are held in
 * static fields shared by every call.
 */
public class WebMail
{

	// Message Properties for Debugging
	private final static boolean DEBUG = false;

	private static void debugout(String pMessage)
	{
		if (DEBUG)
		{
			System.out.println(pMessage);
		}// end if
	}// end debugout

	/**
	 * Errors always go to JLinkAudit under "jlink.WebMail". Output from debugout appears only when
	 * DEBUG is true.
	 */
	private static void debugerr(String pMessage)
	{
		JLinkAudit.audit("jlink.WebMail", pMessage);
	}// end debugerr

	private static void debugerr(Exception pException)
	{
		JLinkAudit.audit("jlink.WebMail", pException);
	}// end debug error

	/**
	 * These streams are replaced on every getConnection. The sending methods are synchronized so
	 * that only one conversation uses them at a time.
	 */
	static PrintStream ps = null;
	static BufferedReader dis = null;

	static String bodyText = "Java sent mail!";
	/**
	 * A line holding a single period ends the DATA section.
	 */
	static String END = "\r\n.\r\n";
	static Socket smtp = null;
	static String smtpServer = "smtp.mailhost.example";
	static int smtpPort = 25;
	static String HELO = "HELO ";
	static String MAIL_FROM = "Mail From: ";
	static String senderAddress = "senderuser@sendermailnetwork";
	static String RCPT_TO = "Rcpt To: ";
	static String receiverAddress = "receiveruser@receivermailnetwork";
	static String ccAddress = "ccuser@ccmailnetwork";
	static String SUBJECT = "Subject: ";
	static String subjectText = "Java is cool!";
	static String DATA = "DATA";

	/**
	 * Gets the connection.
	 * 
	 * @return void
	 * 
	 * @exception IOException
	 *                the IO exception
	 */
	private static void getConnection() throws IOException {
		try {
			smtp = new Socket(smtpServer, smtpPort);
			OutputStream os = smtp.getOutputStream();
			ps = new PrintStream(os);
			InputStream is = smtp.getInputStream();
			dis = new BufferedReader(new InputStreamReader(is));
		} // end try
		catch (IOException e) {
			debugerr("Error connecting: ");
			debugerr(e);
			// The original exception is audited and then replaced, so the caller sees only this
			// message.
			throw (new IOException("Can Not Connect To SMTP Server"));// report a connection failure to the caller
		} // end catch (IOException e)
	}// end getConnection

	/**
	 * Send message.
	 * 
	 * @param sender
	 *            the sender
	 * @param receivers
	 *            the receivers
	 * @param subject
	 *            the subject
	 * @param messages
	 *            the messages
	 * 
	 * @return void
	 * 
	 * @exception IOException
	 *                the IO exception
	 */
	public static void sendMessage(String sender, String[] receivers, String subject, String messages) throws IOException
	{
		try
		{
			// Any exception is audited and not rethrown, including one from an empty receivers
			// array.
			sendMessage(sender, receivers, subject, messages, null);
		} // end try
		catch (Exception e)
		{
			debugerr("<br>SENDER:" + sender + "<br>\n");
			debugerr(" RECIPIENT:" + Arrays.toString(receivers) + "<br>\n");
			debugerr("SUBJECT:" + subject + "<br>MESSAGE:" + messages + "<br>\n");

			debugerr("WebMail: Default Implementation <br> HANDLE EVENT EXCEPTION ...");

			debugerr(e);
		}
	}// end sendMessage

	/**
	 * Send message.
	 * 
	 * @param sender
	 *            the sender
	 * @param toreceivers
	 *            the toreceivers
	 * @param ccreceivers
	 *            the ccreceivers
	 * @param subject
	 *            the subject
	 * @param messages
	 *            the messages
	 */
	public static synchronized void sendMessage(String sender, String[] toreceivers, String[] ccreceivers, String subject,
			String messages, String attach)
	{
		int i = 0;

		// Line breaks are stripped so that a value cannot start another SMTP command or header
		// line.
		sender = headerValue(sender);
		senderAddress = sender;
		subjectText = headerValue(subject);

		try
		{
			getConnection();

			// MESSAGE
			StringBuffer message = new StringBuffer();
			// RECEIVERS
			for (i = 0; i < toreceivers.length; i++)
			{ // build To string
				message.append("To: " + headerValue(toreceivers[i]) + "\r\n");
			}// end for
			for (i = 0; i < ccreceivers.length; i++)
			{ // build cc string
				message.append("Cc: " + headerValue(ccreceivers[i]) + "\r\n");
			}// end for

			// Headers
			message.append("Mime-Version: 1.0\r\n");
			// Each part opens with "--END-OF-SECTION", and the body closes with
			// "--END-OF-SECTION--".
			message.append("Content-Type: multipart/mixed;");
			message.append(" boundary=\"END-OF-SECTION\"\r\n\r\n");
			message.append("--END-OF-SECTION\r\n");
			// Text Part
			message.append("Content-Type: text/plain; charset=\"us-ascii\"\r\n");
			message.append("\r\n");
			// Dot-stuffing keeps a line that starts with a period from being read as the end of
			// the data.
			message.append(dotStuff(messages));
			message.append("\r\n");
			message.append("\r\n");
			// Attachment Part
			if (attach != null)
			{
				message.append("--END-OF-SECTION\r\n");
				message.append("Content-Type: text/plain; charset=\"us-ascii\"\r\n");
				message.append(attachTextFile(attach));
				message.append("\r\n\r\n");
			}
			// Tail
			message.append("--END-OF-SECTION--\r\n");
			bodyText = message.toString();

			String loc = JLinkJndi.getHostName(true);

			// The order is fixed: HELO, MAIL FROM, one RCPT TO per address, then DATA. Exactly one
			// reply line is read after each command, and it is only logged.
			send(HELO + loc);
			receive();

			send(MAIL_FROM + sender);
			receive();

			for (i = 0; i < toreceivers.length; i++)
			{
				send(RCPT_TO + headerValue(toreceivers[i]));
				receive();
			}// end for
			for (i = 0; i < ccreceivers.length; i++)
			{
				send(RCPT_TO + headerValue(ccreceivers[i]));
				receive();
			}// end for
			send(DATA);
			receive();

			// The Subject line goes out after DATA as the first header, ahead of the To and Cc
			// lines held in bodyText.
			send(SUBJECT + subjectText);

			send(bodyText + END);
			receive();

			smtp.close();
		} // end try
		catch (IOException e)
		{
			debugerr("Error sending:");
			debugerr(e);
		} // end catch (IOException e)
	}// end sendMessage

	/**
	 * Send message.
	 * 
	 * @param sender
	 *            the sender
	 * @param receivers
	 *            the receivers
	 * @param subject
	 *            the subject
	 * @param messages
	 *            the messages
	 */
	public static synchronized void sendMessage(String sender, String[] receivers, String subject, String messages, String attach)
	{
		int i = 0;

		sender = headerValue(sender);
		senderAddress = sender;
		subjectText = headerValue(subject);

		try
		{
			getConnection();

			// MESSAGE
			StringBuffer message = new StringBuffer();
			// RECEIVERS
			message.append("To: " + headerValue(receivers[0]) + "\r\n");
			for (i = 1; i < receivers.length; i++)
			{
				message.append("Cc: " + headerValue(receivers[i]) + "\r\n");
			}// end for
			// Headers
			message.append("Mime-Version: 1.0\r\n");
			message.append("Content-Type: multipart/mixed;");
			message.append(" boundary=\"END-OF-SECTION\"\r\n\r\n");
			message.append("--END-OF-SECTION\r\n");
			// Text Part
			message.append("Content-Type: text/plain; charset=\"us-ascii\"\r\n");
			message.append("\r\n");
			message.append(dotStuff(messages));
			message.append("\r\n");
			message.append("\r\n");
			// Attachment Part
			if (attach != null)
			{
				message.append("--END-OF-SECTION\r\n");
				message.append("Content-Type: text/plain; charset=\"us-ascii\"\r\n");
				message.append(attachTextFile(attach));
				message.append("\r\n\r\n");
			}
			// Tail
			message.append("--END-OF-SECTION--\r\n");
			bodyText = message.toString();

			String loc = JLinkJndi.getHostName(true);

			send(HELO + loc);
			receive();

			send(MAIL_FROM + sender);
			receive();

			// Every receiver, including the first, gets its own RCPT TO.
			for (i = 0; i < receivers.length; i++)
			{
				send(RCPT_TO + headerValue(receivers[i]));
				receive();
			}// end for
			send(DATA);
			receive();

			send(SUBJECT + subjectText);

			send(bodyText + END);
			receive();

			smtp.close();
		} // end try
		catch (IOException e)
		{
			debugerr("Error sending:");
			debugerr(e);
			e.printStackTrace();
		}
	}// end sendMessage

	/**
	 * Send.
	 * 
	 * @param str
	 *            the str
	 * 
	 * @return void
	 * 
	 * @exception IOException
	 *                the IO exception
	 */
	private static void send(String str) throws IOException
	{
		// println ends the line with the platform line separator.
		ps.println(str);
		ps.flush();
		debugout("Java sent: " + str);
	}// end send

	/**
	 * Receive.
	 * 
	 * @return void
	 * 
	 * @exception IOException
	 *                the IO exception
	 */
	private static void receive() throws IOException
	{
		String readstr = dis.readLine();
		debugout("SMTP response: " + readstr);
	}// end receive

	/**
	 * Removes line breaks from a value used in an SMTP command or header line.
	 * 
	 * @param value
	 *            the value
	 * 
	 * @return the value on a single line
	 */
	private static String headerValue(String value)
	{
		// Null is passed through, and string concatenation then writes "null".
		if (value == null)
		{
			return null;
		}// end if
		return value.replace("\r", "").replace("\n", "");
	}// end headerValue

	/**
	 * Doubles a leading period on each line of text sent within DATA.
	 * 
	 * @param text
	 *            the text
	 * 
	 * @return the text with leading periods doubled
	 */
	private static String dotStuff(String text)
	{
		if (text == null)
		{
			return null;
		}// end if
		// Lines after the first are stuffed here, and a leading period on the first line is
		// handled below. For example, ".a\n.b" becomes "..a\n..b".
		String stuffed = text.replace("\n.", "\n..");
		return stuffed.startsWith(".") ? "." + stuffed : stuffed;
	}// end dotStuff

	/**
	 * Attach text file.
	 * 
	 * @param filename
	 *            the filename
	 * 
	 * @return the string
	 * 
	 * @exception IOException
	 *                the IO exception
	 */
	private static String attachTextFile(String filename) throws IOException
	{
		String line = null;
		// The blank line separates the part headers from the file content.
		String message = "Content-Disposition: attachment; \r\n\r\n";
		BufferedReader reader = new BufferedReader(new FileReader(filename));
		while (reader.ready())
		{
			line = reader.readLine();
			if (line == null)
			{
				continue;
			}// end if
			// Every line is re-ended with CRLF, whatever line ending the file used.
			message = message + dotStuff(line) + "\r\n";
		}// end while
		reader.close();
		return message;
	}// end attachTextFile
}// end class
