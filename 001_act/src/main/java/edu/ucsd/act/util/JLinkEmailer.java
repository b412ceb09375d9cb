package edu.ucsd.act.util;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

// Email using Java
public class JLinkEmailer {
	private String smtpServer = "smtp.campus.example";
	private String[] toAddress = null;
	private String[] ccAddress = null;
	private String[] bccAddress = null;
	private String[] replyToAddress = null;
	private String[] attachedFiles = null;

	private String fromAddress = null;
	private String subjectText = "No subject.";
	private String messageBody = "Java sent this!";
	private String htmlMessageBody = null;

	private MimeMessage message = null;

	/**
	 * The SMTP host goes into the JVM-wide system properties. Session.getDefaultInstance returns
	 * one shared default session, so the properties used on the first call are the ones every
	 * later instance in the process gets.
	 */
	public JLinkEmailer() {
		// Now set the java.util.properties object with the SMTP server information.
		// This will be used by the Session object to send the e-mail.
		Properties props = System.getProperties();

		if (smtpServer != null) {
	        props.put("mail.smtp.host", smtpServer);
			// With sendpartial set, the transport delivers to the valid recipients and reports the
			// invalid ones in a SendFailedException, instead of rejecting the whole message.
			props.put("mail.smtp.sendpartial", "true");
		}

		// create the mail session and the message
		Session session = Session.getDefaultInstance(props, null);

		// One MimeMessage per instance. Both sendEmail and emailError write onto it, so the error
		// notice overwrites the message that failed.
		message = new MimeMessage(session);
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public void setToAddress(String[] toAddress) {
		this.toAddress = toAddress;
	}

	public void setCcAddress(String[] ccAddress) {
		this.ccAddress = ccAddress;
	}

	public void setBccAddress(String[] bccAddress) {
		this.bccAddress = bccAddress;
	}

	public void setReplyToAddress(String[] replyToAddress) {
		this.replyToAddress = replyToAddress;
	}

	public void setSubjectText(String subjectText) {
		this.subjectText = subjectText;
	}

	public void setFileAttachments(String[] attachedFiles) {
		this.attachedFiles = attachedFiles;
	}

	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}

	public void setMessageBody(String messageBody, String htmlMessageBody) {
		this.messageBody = messageBody;
		this.htmlMessageBody = htmlMessageBody;
	}



	public String getFromAddress() {
		return fromAddress;
	}

	public String[] getToAddress() {
		return toAddress;
	}

	public String[] getCcAddress() {
		return ccAddress;
	}

	public String[] getBccAddress() {
		return bccAddress;
	}

	public String[] getReplyToAddress() {
		return replyToAddress;
	}

	public String getSubjectText() {
		return subjectText;
	}

	public String [] getFileAttachments() {
		return attachedFiles;
	}

	public String getHtmlMessageBody() {
		return htmlMessageBody;
	}


	public String getMessageBody() {
		return messageBody;
	}



	// this method actually sends the email
	public void sendEmail() throws AddressException, SendFailedException, MessagingException, Exception {
		// Builds and sends the message from the fields set above. From and To are required, and a
		// null or empty one throws before anything is sent. Every failure is audited, mailed to
		// the alert address, then rethrown with a text prefix and the original exception's text.
		String newline = System.getProperty("line.separator");
        // Stays true only if the try block completes, so the finally block writes the success
        // audit only for a sent message.
        boolean success = true;
		String err_msg = "";
        String email_parameters = "";
		StringBuffer audit = new StringBuffer(500);

		try {
			String msg = "";

			if (message == null) {
				throw new Exception("Cannot send an email.  The Message class needs to be instantiated.");
			}

			msg = newline + "~~~~~~~~~~~~~~~~~~~~~~ START of SENDING EMAIL ~~~~~~~~~~~~~~~~~~~~~~" + newline;
			audit.append(msg + newline);

			// custom header marking mail sent by this program
			message.setHeader("JLink-Mailer", "CampusMailer");
			message.setSentDate(new Date());

			// all items must be set BEFORE you write out the content of the message - otherwise, it would not be correct
			// Set From: header field of the header.

			msg = "============================================";
			audit.append(msg + newline);

			if (isVarOK(fromAddress)) {
				msg = "from:  " + fromAddress;
				audit.append(msg + newline);
				message.setFrom(new InternetAddress(fromAddress));
			} else {
				throw new Exception("Empty 'from' field for sending email.");
			}

			// Set Recipients
			if (isVarOK(toAddress)) {
				String _toAddress = formatAddresses(toAddress);
				msg = "to:  " + _toAddress;
				audit.append(msg + newline);
				// Entries are joined and then reparsed in non-strict mode, so one array entry may
				// itself hold several comma-separated addresses.
				message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(_toAddress, false));
			} else {
				throw new Exception("Empty 'to' field for sending email.");
			}

			// Set CC recipients
			if (isVarOK(ccAddress)) {
				String _ccAddress = formatAddresses(ccAddress);
				msg = "cc:  " + _ccAddress;
				audit.append(msg + newline);
				message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(_ccAddress, false));
			}

			// Set BCC recipients
			if (isVarOK(bccAddress)) {
				String _bccAddress = formatAddresses(bccAddress);
				msg = "bcc:  " + _bccAddress;
				audit.append(msg + newline);
				message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(_bccAddress, false));
			}

			// Set reply to recipients
			if (isVarOK(replyToAddress)) {
				String _replyToAddress = formatAddresses(replyToAddress);
				msg = "reply - to : " + _replyToAddress;
				audit.append(msg + newline);
				message.setReplyTo(InternetAddress.parse(_replyToAddress, false));	
			}

			//always use setSubject method for setting the subject!!!!
			if (isVarOK(subjectText)) {
				// Only a non-empty subject is set, so a null or empty one leaves the message with
				// no Subject header. The "No subject." default applies only when the setter is
				// never called.
				msg = "SUBJECT: " + subjectText;
				audit.append(msg + newline);
				message.setSubject(subjectText);
			}

			// The snapshot taken below holds headers only, so the success audit leaves out bodies
			// and attachment paths; the error paths log the whole buffer.
			msg = "============================================";
			audit.append(msg + newline);

            // capture email parameters for audit logging if email was successfully sent
            email_parameters = audit.toString();

			// container for the body parts and attachments
			MimeMultipart multipart = new MimeMultipart();


			// build the message body
			// if both HTML and plain text bodies are provided - send them as alternatives
			if (isVarOK(htmlMessageBody) && isVarOK(messageBody)) {
				
				// Plain text goes first and HTML second because in multipart/alternative the last
				// part is the preferred one. An HTML body given with an empty or null messageBody
				// adds no body part at all.
				MimeMultipart alternativePart = new MimeMultipart("alternative");
				MimeBodyPart textBodyPart = new MimeBodyPart();
				MimeBodyPart htmlBodyPart = new MimeBodyPart();

				textBodyPart.setText(messageBody);
				htmlBodyPart.setContent(htmlMessageBody, "text/html");
				//pack the alternatives
				alternativePart.addBodyPart(textBodyPart);
				alternativePart.addBodyPart(htmlBodyPart);
				MimeBodyPart alternativeBodyPart = new MimeBodyPart();
				alternativeBodyPart.setContent(alternativePart);
				multipart.addBodyPart(alternativeBodyPart);

				msg = newline + "Sending both HTML and plain text versions of the email..." + newline;
				msg += "MESSAGE BODY (PLAIN TEXT):" + newline + messageBody + newline;
				msg += "MESSAGE BODY (HTML):" + newline + htmlMessageBody + newline;
				audit.append(msg + newline);

			} else if (isVarOK(messageBody)) {
				MimeBodyPart textBodyPart = new MimeBodyPart();
				// Only one body is given. It is sent as HTML when it contains "<html>" in any
				// letter case, e.g. "<HTML><body>hi"; otherwise it is sent as plain text.
				if (isHtml(messageBody)) {
					msg = "Content-Type:  HTML";
					audit.append(msg + newline);
					textBodyPart.setContent(messageBody, "text/html");
				} else {
					msg = "Content-Type:  Plain Text";
					audit.append(msg + newline);
					textBodyPart.setText(messageBody);
				}

				msg = "MESSAGE BODY:" + newline + messageBody + newline;
				audit.append(msg + newline);
				multipart.addBodyPart(textBodyPart);
			}


			// add attachments to message body
			if (isVarOK(attachedFiles)) {
				msg = "Attaching files...";
				audit.append(msg + newline);
				
				// One-based, used only to number the attachment list in the audit.
				int count = 1;
				for (int i=0; i < attachedFiles.length; i++) {
					String fileAttachmentLocation = attachedFiles[i];
					msg = "\t" + count + ".  " + fileAttachmentLocation;
					audit.append(msg + newline);

					MimeBodyPart attachmentBodyPart = new MimeBodyPart();
					DataSource source = new FileDataSource(fileAttachmentLocation);
					attachmentBodyPart.setDataHandler(new DataHandler(source));
					// The part's file name is the path's last component, e.g. "/tmp/report.pdf" is
					// attached as "report.pdf".
					attachmentBodyPart.setFileName(source.getName());

					multipart.addBodyPart(attachmentBodyPart);
					count++;
				}

				msg = "Finished attaching files..." + newline;
				audit.append(msg + newline);
			}


			// set the correct content
			// be absolutely sure that the message is set LAST after the attachments/body is set
			msg = "Preparing to send the email..." + newline;
			audit.append(msg + newline);
			// The multipart is attached only after every part has been added. Transport.send saves
			// the changes, which sets the MIME headers from this content.
			message.setContent(multipart);

			msg = "Email is ready to be sent..." + newline;
			audit.append(msg + newline);

			// send out the email
			Transport.send(message);

			msg = "Message SENT OK!" + newline;
			audit.append(msg + newline);
            
            // append success message to email_parameters audit log trail
            email_parameters += msg;

			msg = newline + "~~~~~~~~~~~~~~~~~~~~~~ END of SENDING EMAIL ~~~~~~~~~~~~~~~~~~~~~~" + newline;
			audit.append(msg + newline);

            // append message end to email_parameters audit log trail
            email_parameters += msg;

		}  catch (AddressException ae) {
			// AddressException and SendFailedException both extend MessagingException, so these
			// clauses must stay ahead of the MessagingException one.
			success = false;
			err_msg = "Unable to parse email address..." + newline;
			logAudit(ae, err_msg + audit.toString());
			emailError(ae, err_msg + audit.toString());
			// re-throw AddressException
			throw new AddressException(err_msg + ae.toString());

		} catch (SendFailedException sfe) {
			success = false;
			err_msg = "The message could not be sent because some or any of the recipients are invalid..." + newline;
			logAudit(sfe, err_msg + audit.toString());
			emailError(sfe, err_msg + audit.toString());
			// re-throw SendFailedException
			throw new SendFailedException(err_msg + sfe.toString());

        } catch (MessagingException me) {
			success = false;
			err_msg = "Problem with sending the message..." + newline;
			logAudit(me, err_msg + audit.toString());
			emailError(me, err_msg + audit.toString());
			// re-throw MessagingException
			throw new MessagingException(err_msg + me.toString());

		} catch (Exception e) {
			// general exception error to include any "new Exception" throws
			success = false;
			err_msg = "Problem with JLinkEmailer..." + newline;
			logAudit(e, err_msg + audit.toString());
			emailError(e, err_msg + audit.toString());
			// re-throw General Exception Error
			throw new Exception(err_msg + e.toString());

		} finally {
            if (success) {
			    JLinkAudit.audit("jlink.JLinkEmailer", email_parameters);
            }
		}

	}


	// static - helper method for sending emails
    // send to multiple recipients
    public static void sendMessage(String sender, String[] receivers, String subject, String messagex) {
		sendMessage(sender, receivers, null, null, null, subject, messagex, null);
    }

	// static - helper method for sending emails
    // send to multiple recipients with attachments
    public static void sendMessage(String sender, String[] receivers, String subject, String messagex, String[] attach) {
		sendMessage(sender, receivers, null, null, null, subject, messagex, attach);
    }

	// static - helper method for sending emails
    // send to multiple recipients & CC recipients with attachments
    public static void sendMessage(String sender, String[] receivers, String[] ccreceivers, String subject, String messagex, String[] attach) {
		sendMessage(sender, receivers, ccreceivers, null, null, subject, messagex, attach);
    }

	// static - helper method for sending emails
    // send to multiple recipients & CC recipients, BCC recipients with attachments
    public static void sendMessage(String sender, String[] receivers, String[] ccreceivers, String[] bccreceivers, 
		String[] replytoreceivers, String subject, String messagex, String[] attach) {
		// Callers never see an exception from this helper; a failed send shows only in the audit
		// trail and the alert mail.
		try {
			JLinkEmailer jMail = new JLinkEmailer();
			jMail.setFromAddress(sender);
			jMail.setReplyToAddress(replytoreceivers);
			jMail.setToAddress(receivers);
			jMail.setCcAddress(ccreceivers);
			jMail.setBccAddress(bccreceivers);
			jMail.setSubjectText(subject);
			jMail.setMessageBody(messagex);
			jMail.setFileAttachments(attach);

			jMail.sendEmail();

		} catch (Exception e) {
			// failures are already audited and reported by sendEmail
		}
    }


	// format array of addresses 
	private String formatAddresses(String[] strArray) {
		// Joins with ", ", e.g. {"a@x", "b@y"} gives "a@x, b@y"; a single entry gets no comma.
		String addresses = "";
		for (int i=0; i < strArray.length; i++) {
			addresses += strArray[i];
			if (i < strArray.length - 1) {
				addresses += ", ";  //every email address, except the last, has a comma after it
			}
		}
		return addresses;
	}


	// helper to determine if the body text is HTML
	private boolean isHtml(String text) {
		// Case-insensitive substring test for "<html>" only. "<html lang=en>" or a fragment such
		// as "<p>hi</p>" counts as plain text.
		boolean isHTML = false;
		if (text != null) {
			//fairly simple test for existence of HTML
			if (text.toLowerCase().indexOf("<html>")> -1) {
				isHTML = true;
			}
		}
		return isHTML;
	}


	// helper method to determine if a variable is valid - for strings
	private boolean isVarOK(String str) {
		// Whitespace-only strings count as set; only null and length zero are rejected.
		if ((str != null) && (str.length() > 0)) {
			return true;
		} else
			return false;
	}


	// helper method to determine if a variable is valid - for arrays of strings
	private boolean isVarOK(String[] str) {
		// Set means non-null and non-empty; the entries themselves are not checked.
		if ((str != null) && (str.length > 0)) {
			return true;
		} else
			return false;
	}


	// log the audit string to the trails
	private void logAudit(Exception e, String audit) {
		// Writes two entries: the audit buffer under a heading, then the exception itself.
		String newline = System.getProperty("line.separator");
		JLinkAudit.audit("jlink.JLinkEmailer", newline + "Audit the email message before error is thrown..." + newline + audit);
		JLinkAudit.audit("jlink.JLinkEmailer", e);
	}


	// email that the email sending is a failure
	private void emailError(Exception e, String audit) {
		// Reuses the instance's message. It replaces sender, To, subject and body and clears CC,
		// BCC and Reply-To, so the failed message's recipients do not get the alert. setText
		// replaces the multipart, which drops attachments.
		StringWriter swError = new StringWriter();
		if (e != null) {
			e.printStackTrace(new PrintWriter(swError));
		}

		// use a placeholder when no audit trail was provided
		if (audit == null || audit.toString().equals("")) {
			audit = "No audit log entries provided.";
		}

		String newline = System.getProperty("line.separator");
		StringWriter swMsg = new StringWriter();
		StringWriter swLogError = new StringWriter();
		String to = "", subject = "";

		swMsg.append(newline + "~~~~~~~~~~~~~~~~~~~~~~ BEGIN of SENDING EMAIL EXCEPTION ERROR ~~~~~~~~~~~~~~~~~~~~~~" + newline);
		swMsg.append(audit.toString() + newline + swError.toString());
		swMsg.append(newline + "~~~~~~~~~~~~~~~~~~~~~~  END  of SENDING EMAIL EXCEPTION ERROR ~~~~~~~~~~~~~~~~~~~~~~" + newline);

		try {
			to = "mw-alerts@campus.example";
			subject += "Email notification error on " + JLinkJndi.getMachineName();

			// custom header marking mail sent by this program
			message.setHeader("JLink-Mailer", "CampusMailer");
			message.setSentDate(new Date());

			// all items must be set BEFORE you write out the content of the message - otherwise, it would not be correct
			// Set From: header field of the header.
			message.setFrom(new InternetAddress("mw-alerts@noreply.campus.example"));
			message.setRecipients(Message.RecipientType.TO, to);
			message.setRecipients(Message.RecipientType.CC, (String) null);
			message.setRecipients(Message.RecipientType.BCC, (String) null);
			message.setReplyTo(null);
			message.setSubject(subject);
			message.setText(swMsg.toString());
			message.saveChanges();	
			
			Transport.send(message);

		} catch (Exception ex) {
			// A failure here is only audited, so the exception rethrown by sendEmail is the one
			// the caller sees.
			swLogError.append("General excpetion, unable to send error email in method emailError of JLinkEmailer.java..." + newline);
			logAudit(ex, swLogError.toString() + swMsg.toString());
		}
	}

}
