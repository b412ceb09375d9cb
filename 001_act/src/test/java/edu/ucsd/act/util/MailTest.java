/*
 * Sends through each mail class to a GreenMail server started per test on loopback port 25 and
 * reads back what arrived. The first test covers the plain senders and checks that a lone-dot line
 * arrives intact in both a body and an attachment. The second binds the thread to a temporary
 * webapp whose e-mail filter rewrites recipient and sender, and renders a notification from an XML
 * template. Teardown restores what the second test changes.
 */
package edu.ucsd.act.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.util.NotificationAdaptor;

/**
 * L6: the mail classes deliver to GreenMail on 127.0.0.1:25; their SMTP host names
 * (smtp.campus.example, mailbox.campus.example, smtp.mailhost.example) come from the hosts file
 * (-Djdk.net.hosts.file, surefire argLine).
 */
public class MailTest {

	@Rule
	public TemporaryFolder webapps = new TemporaryFolder();

	private GreenMail smtp;
	private String docRoot;

	@Before
	public void start() {
		smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// Saved so that stop can put back the webapps root that the filter test replaces.
		docRoot = JLinkJndi.getRootPath();
	}

	@After
	public void stop() {
		JLinkJndi.removeCurrentThreadBinding();
		JLinkJndi.setWebappsPath(docRoot);
		smtp.stop();
	}

	/**
	 * Waits for count messages in total, not count new ones, so callers pass the running total and
	 * get the newest; after four sends, received(4) returns the fourth.
	 */
	private MimeMessage received(int count) {
		assertTrue(smtp.waitForIncomingEmail(10000, count));
		MimeMessage[] all = smtp.getReceivedMessages();
		return all[all.length - 1];
	}

	@Test
	public void l6MailClassesDeliver() throws Exception {
		SendMail2.sendMessage("jlink@mail.example", new String[] { "student@mail.example" }, "L6 SendMail2", "Hello 2");
		MimeMessage m = received(1);
		assertEquals("L6 SendMail2", m.getSubject());
		assertEquals("student@mail.example", m.getAllRecipients()[0].toString());

		SendMail.getConnection();
		SendMail.sendMessage("<jlink@mail.example>", new String[] { "<raw@mail.example>" }, "L6 SendMail", "Hello raw");
		assertTrue(GreenMailUtil.getWholeMessage(received(2)).contains("Hello raw"));

		WebMail.sendMessage("<jlink@mail.example>", new String[] { "<web@mail.example>" }, "L6 WebMail", "Hello web");
		assertTrue(GreenMailUtil.getWholeMessage(received(3)).contains("Hello web"));

		File file = webapps.newFile("notes.txt"); // a line of a single "." in the body and in the attachment
		Files.write(file.toPath(), "a\n.\nb\n".getBytes());
		WebMail.sendMessage("<jlink@mail.example>", new String[] { "<web@mail.example>" }, "L6 attached", "one\r\n.\r\ntwo", file.getPath());
		MimeMultipart parts = (MimeMultipart) received(4).getContent();
		assertEquals(2, parts.getCount());
		// The line holding only a dot must survive SMTP dot-stuffing, so the text after it is
		// still there with CRLF line ends.
		assertTrue(parts.getBodyPart(0).getContent().toString().contains(".\r\ntwo"));
		// The attachment's LF line ends come back as CRLF, so it is compared in that form after
		// trimming the trailing line break.
		assertEquals("a\r\n.\r\nb", parts.getBodyPart(1).getContent().toString().trim());
	}

	@Test
	public void emailFilterAndNotificationTemplate() throws Exception {
		// Creates l6mail/WEB-INF/xml/email; the filter file is written one level up, in
		// WEB-INF/xml.
		File xml = webapps.newFolder("l6mail", "WEB-INF", "xml", "email");
		Files.write(new File(xml.getParentFile(), "emailfilter.xml").toPath(),
				"<EmailFilter><Receiver>test-inbox@mail.example</Receiver><From>noreply@mail.example</From></EmailFilter>".getBytes());
		Files.write(new File(xml, "welcome.xml").toPath(),
				"<MainSection><Text>Welcome,</Text><Space/><Property>name</Property><CRLF/></MainSection>".getBytes());
		JLinkJndi.setWebappsPath(webapps.getRoot().getPath() + File.separator);
		JLinkJndi.addCurrentThreadBinding("l6mail");

		SendMailManager.sendMessage("jlink@mail.example", new String[] { "someone@mail.example" }, "L6 filtered", "Hi");
		MimeMessage m = received(1);
		assertEquals("test-inbox@mail.example", m.getAllRecipients()[0].toString());
		assertEquals("noreply@mail.example", m.getFrom()[0].toString());
		File file = webapps.newFile("notes.txt");
		SendMailManager.sendMessage("jlink@mail.example", new String[] { "someone@mail.example" }, "L6 attached", "Hi", file.getPath());
		assertEquals("test-inbox@mail.example", received(2).getAllRecipients()[0].toString());

		// The instance initializer calls sendMessage as soon as the anonymous subclass is built,
		// so no reference to the object has to be kept.
		new NotificationAdaptor() {
			{ sendMessage(); }
			protected String getSender() { return "jlink@mail.example"; }
			protected String[] getReceiverList() { return new String[] { "pat@mail.example" }; }
			protected String getSubject() { return "L6 notification"; }
			protected String getTemplatePath() { return "xml/email"; }
			protected String getTemplateName() { return "welcome"; }
			protected HashMap getPropertyValues() {
				HashMap values = new HashMap();
				values.put("name", "Pat");
				return values;
			}
		};
		m = received(3);
		assertEquals("L6 notification", m.getSubject());
		// The template's Text, Space and Property elements join into "Welcome, Pat", with name
		// taken from the property map.
		assertTrue(GreenMailUtil.getWholeMessage(m).contains("Welcome, Pat"));
	}
}
