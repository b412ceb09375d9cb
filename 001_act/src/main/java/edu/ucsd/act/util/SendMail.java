/*
 * Talks SMTP directly over a socket, keeping the connection, streams and message parts in static
 * fields shared by every call. getConnection must run first, because send and receive write and
 * read through the static ps and dis, and each sendMessage closes the socket at its end, so every
 * message needs a fresh getConnection. Each command is followed by receive, which reads one reply
 * line and only audits it.
 */
package edu.ucsd.act.util;

import edu.ucsd.act.jlink.JLinkAudit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

public class SendMail {
	static PrintStream ps	= null;	
	static BufferedReader dis = null;

	static String bodyText = "Java sent this!";
	static String END = "\r\n.\r\n";  // terminate body text with this on separate line 
	
	static Socket smtp = null;		// socket

	static String smtpServer = "mailbox.campus.example";
	static int smtpPort = 25; // SMTP port

	static String HELO 			= "HELO ";
	static String MAIL_FROM 	= "MAIL FROM: ";
	static String senderAddress	= "user@emailadressxx.com ";	
	static String RCPT_TO 		= "RCPT TO: ";
	static String receiverAddress = "user@emailadressxx.com ";
	
	static String ccAddress = "user@emailadressxx.com ";

	static String SUBJECT 		= "SUBJECT: ";
	static String subjectText		= "Java is cool!";
	static String DATA 			= "DATA";

	public static void getConnection() {
		try { 
			smtp 		= new Socket(smtpServer, smtpPort);
			OutputStream os = smtp.getOutputStream();
			ps 			= new PrintStream(os);
			InputStream is	= smtp.getInputStream();
			dis = new BufferedReader(new InputStreamReader(is));
		
			// Reads the server's greeting so that each later receive reads the reply to its own
			// command.
			receive(); 
		} catch (IOException e) {
			JLinkAudit.audit("jlink.SendMail", "Error connecting: " );
			JLinkAudit.audit("jlink.SendMail", e);
		}
	}

    public static void sendMessage(String sender, String[] receivers, String subject, String messagex) {
		senderAddress     = sender;   
		subjectText         = subject;   

		// body text
		// Assume that each of the receivers are CC's of the other
		StringBuffer message = new StringBuffer();
		// receivers needs at least one entry; the first becomes the To header and each later one a
		// cc header, so {a, b, c} gives "To: a", "cc: b", "cc: c".
		message.append("To: " + receivers[0] + "\r\n");
		for (int i=1; i < receivers.length; i++ ) {
			message.append("cc: " + receivers[i] + "\r\n");
		}
		message.append("Mime-Version: 1.0\r\n");
		// The body is a multipart/mixed message with a single text/plain part between
		// END-OF-SECTION boundaries, closed by the boundary with two trailing dashes.
		message.append("Content-Type: multipart/mixed;");
		message.append(" boundary=\"END-OF-SECTION\"\r\n\r\n");
		message.append("--END-OF-SECTION\r\n");
		message.append("Content-Type: text/plain; charset=\"us-ascii\"\r\n\r\n");

		message.append(dotStuff(messagex));
		message.append("\r\n\r\n");
		message.append("--END-OF-SECTION--\r\n");

		bodyText = message.toString();


		try {
			String loc = InetAddress.getLocalHost().getHostName();
			send(HELO + loc);
			receive();
		
			send(MAIL_FROM + senderAddress);	
			receive();
			// Every receiver gets its own RCPT TO, including those listed as cc, since the headers
			// alone do not route mail.
			for (int i=0; i < receivers.length; i++ ) {
				JLinkAudit.audit("jlink.SendMail", "SM >> " + receivers[i]);
				send(RCPT_TO + receivers[i]);
				receive();
			}
			send(DATA);
			receive();

			// The subject line goes out first inside DATA, before the headers in bodyText; END
			// then ends the data with a lone dot.
			send(SUBJECT + subjectText);
			send(bodyText + END);


		   	// Closing here means getConnection must run again before another message can be sent.
		   	smtp.close();
		} 
		catch (IOException e) {
			JLinkAudit.audit("jlink.SendMail", "Error sending:" );
			JLinkAudit.audit("jlink.SendMail", e);
		}
    }


    /**
     * Single-recipient variant: the body has no MIME headers, and a fixed archive address is
     * always added as a second RCPT TO.
     */
    public static void sendMessage(String sender, String receiver, String subject, String message) {
		senderAddress     = sender;   
		receiverAddress   = receiver;  
		ccAddress			= "cc-archive@vendor.example";
		subjectText         = subject;   
		bodyText            = dotStuff(message);

		try {
			String loc = InetAddress.getLocalHost().getHostName();
			send(HELO + loc);
			receive();
		
			send(MAIL_FROM + senderAddress);	
			receive();

			send(RCPT_TO + receiverAddress);
			receive();
			send(RCPT_TO + ccAddress);
			receive();

			send(DATA);
			receive();

			send(SUBJECT + subjectText);
			send(bodyText + END);


		   	smtp.close();
		} 
		catch (IOException e) {
			JLinkAudit.audit("jlink.SendMail", "Error sending:" );
			JLinkAudit.audit("jlink.SendMail", e);
		}
    }


    public static void send(String str) throws IOException {
		ps.println(str);
		// Flushes each command at once so the server has it before receive blocks for the reply.
		ps.flush();
		JLinkAudit.audit("jlink.SendMail", "Java sent: " + str);
    }

    // double a period that starts a line, so that it does not end DATA
    private static String dotStuff(String text) {
		// Null passes through; "a\n.b" becomes "a\n..b", and a body starting with "." gets ".." at
		// the start.
		return text == null ? null : text.replace("\n.", "\n..").replaceFirst("^\\.", "..");
    }

    /**
     * Reads a single line, so a reply spread over several lines leaves the rest to the next read;
     * the reply is never checked, and a rejected command does not stop the sequence.
     */
    public static void receive() throws IOException {
		String readstr;
		readstr 	= dis.readLine();
		JLinkAudit.audit("jlink.SendMail", "SMTP response: " + readstr);
    }
}
