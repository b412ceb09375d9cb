package edu.ucsd.act.util;

/**
 * 
 * The Class SendMail2 offers the sendMessage overloads and hands every call on to
 * JLinkEmailer.sendMessage. The attachment MIME type and character set arguments are ignored.
 * 
 * 
 */
public class SendMail2
{
	/**
	 * Send message.
	 * 
	 * @param sender
	 *            the sender
	 * @param receivers
	 *            the receivers
	 * @param subject
	 *            the subject
	 * @param message
	 *            the message
	 */
	public static void sendMessage(String sender, String[] receivers, String subject, String message)
	{
		// Forwards unchanged, with no cc list and no attachment.
		JLinkEmailer.sendMessage(sender, receivers, subject, message);
	}

	/**
	 * Send message.
	 * 
	 * @param sender
	 *            the sender
	 * @param receivers
	 *            the receivers
	 * @param subject
	 *            the subject
	 * @param message
	 *            the message
	 * @param file
	 *            the attached file
	 */
	public static void sendMessage(String sender, String[] receivers, String subject, String message, String file)
	{
		// The one file is wrapped in a one-element array, so a null file gives an array holding
		// null, not a null array.
		JLinkEmailer.sendMessage(sender, receivers, subject, message, new String[]
		{ file });
	}

	/**
	 * Send message.
	 * 
	 * @param sender
	 *            the sender
	 * @param receivers
	 *            the receivers
	 * @param subject
	 *            the subject
	 * @param message
	 *            the message
	 * @param file
	 *            the attached file
	 * @param attachMimeType
	 *            the attach mime type (ignored)
	 */
	public static void sendMessage(String sender, String[] receivers, String subject, String message, String file,
			String attachMimeType)
	{
		// Delegates to the single-file overload, and attachMimeType is dropped here.
		sendMessage(sender, receivers, subject, message, file);
	}

	/**
	 * Send message.
	 * 
	 * @param sender
	 *            the sender
	 * @param receivers
	 *            the receivers
	 * @param subject
	 *            the subject
	 * @param message
	 *            the message
	 * @param file
	 *            the attached file
	 * @param attachMimeType
	 *            the attach mime type (ignored)
	 * @param attachCharacterSet
	 *            the attach character set (ignored)
	 */
	public static void sendMessage(String sender, String[] receivers, String subject, String message, String file,
			String attachMimeType, String attachCharacterSet)
	{
		// Delegates to the single-file overload, and both attachMimeType and attachCharacterSet
		// are dropped here.
		sendMessage(sender, receivers, subject, message, file);
	}

	/**
	 * Send message.
	 * 
	 * @param sender
	 *            the sender
	 * @param receivers
	 *            the receivers
	 * @param ccReceivers
	 *            the cc receivers
	 * @param subject
	 *            the subject
	 * @param message
	 *            the message
	 */
	public static void sendMessage(String sender, String[] receivers, String[] ccReceivers, String subject,
			String message)
	{
		// Null is passed for the two arguments after the cc list and for the attachment array.
		JLinkEmailer.sendMessage(sender, receivers, ccReceivers, null, null, subject, message, null);
	}

	/**
	 * Send message.
	 * 
	 * @param sender
	 *            the sender
	 * @param receivers
	 *            the receivers
	 * @param ccReceivers
	 *            the cc receivers
	 * @param subject
	 *            the subject
	 * @param message
	 *            the message
	 * @param file
	 *            the attached file
	 */
	public static void sendMessage(String sender, String[] receivers, String[] ccReceivers, String subject,
			String message, String file)
	{
		// As above, but the single file is wrapped in a one-element array.
		JLinkEmailer.sendMessage(sender, receivers, ccReceivers, null, null, subject, message, new String[]
		{ file });
	}

	/**
	 * Send message.
	 * 
	 * @param sender
	 *            the sender
	 * @param receivers
	 *            the receivers
	 * @param ccReceivers
	 *            the cc receivers
	 * @param subject
	 *            the subject
	 * @param message
	 *            the message
	 * @param file
	 *            the attached file
	 * @param attachMimeType
	 *            the attach mime type (ignored)
	 */
	public static void sendMessage(String sender, String[] receivers, String[] ccReceivers, String subject,
			String message, String file, String attachMimeType)
	{
		// Delegates to the cc overload with a file, and attachMimeType is dropped here.
		sendMessage(sender, receivers, ccReceivers, subject, message, file);
	}

	/**
	 * Send message.
	 * 
	 * @param sender
	 *            the sender
	 * @param receivers
	 *            the receivers
	 * @param ccReceivers
	 *            the cc receivers
	 * @param subject
	 *            the subject
	 * @param message
	 *            the message
	 * @param file
	 *            the attached file
	 * @param attachMimeType
	 *            the attach mime type (ignored)
	 * @param attachCharacterSet
	 *            the attach character set (ignored)
	 */
	public static void sendMessage(String sender, String[] receivers, String[] ccReceivers, String subject,
			String message, String file, String attachMimeType, String attachCharacterSet)
	{
		// Delegates to the cc overload with a file, and both attachMimeType and attachCharacterSet
		// are dropped here.
		sendMessage(sender, receivers, ccReceivers, subject, message, file);
	}
}// end class
