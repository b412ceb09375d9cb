package edu.ucsd.act.jlink.util;

import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.workqueue.WorkQueue;
import edu.ucsd.act.jlink.workqueue.WorkQueueManager;
import edu.ucsd.act.jlink.workqueue.WorkQueueRequest;
import edu.ucsd.act.util.SendMailManager;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Base class for classes that represent the notifications to be sent to users. 
 * 
 * The main responsibility of this class is to send the request into the work queue so that 
 * the notification is sent out asynchronously. The notification adaptor is also
 * responsible for building the body of the message, and providing Sender, Subject 
 * and other common notification parameters to the the notification queue.
 */

public abstract class NotificationAdaptor implements WorkQueueRequest {

	/**
	 * Sends the message request into the notification work queue. 
	 */
	protected void sendMessage() {
		// Only hands this object to the queue; sender, receivers and body are read when execute
		// runs.
		WorkQueue queue = WorkQueueManager.getInstance("notificationQueue");
		queue.processRequest(this);
	}

	/**
	 * @inheritDoc
	 */
	public void execute() {
		// Any failure while building or sending is printed and swallowed, so execute never throws.
		try {
            // These admin addresses go as the last argument on every message.
            String[] adminEmails = {"notify-admins@mail.example"};
            SendMailManager.sendMessage(getSender(),
                                        getReceiverList(), 
                                        getSubject(),
                                        getBody(), adminEmails);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /********************************
    Abstract methods
    ********************************/
	/**
	 * Method that needs to be implemented by the subclasses and should give the sender 
	 * of the notification email
	 */
	protected abstract String getSender();

	protected abstract String[] getReceiverList();

	protected abstract String getSubject();

	/**
	 * This method provides the values of all the variables required to render the mail message
	 * in the template. This is a HashMap, where the key is the variable name
	 * defined in the template, and the value is the value to be substituted for the variable.
	 * Note that the names of the variable keys should match the name of the properties specified
	 * in the xml template.
	 * This method should return null if no variables are defined for the notifications
	 * 
	 * @return HashMap that contains one or more key-value pair of the variable key
	 * and the value to rendered in place of the variable
	 */
	protected HashMap getPropertyValues() {
		// The three defaults return null. If all three stay null or empty, getBody returns "".
		return null;
	}

	/**
	 * Method that returns the path to the location for storing the templates, 
	 * resolved against the context path.
	 * 
	 * @return String that contains the path to the template folder
	 */
	protected String getTemplatePath() {
		return null;
	}

	/**
	 * Method that returns name of the xml template provided by the subclass
	 * 
	 * @return String that contains the name of the xml template
	 */
	protected String getTemplateName() {
		return null;
	}

	/**
	 * Method that builds the body of the notification by reading and parsing
	 * the appropriate template and inserting the relevant values for the variables defined
	 * in the template.
	 * 
	 * @return String that contains the body of the mail message.
	 */
	protected String getBody() {
		String body = "";
		// get the properties defined by the NotificationAdaptor instance
		HashMap propertyValues = getPropertyValues();
		String templatePath = getTemplatePath();
		String templateName = getTemplateName();

		// if none of the above parameters has a value, then return an empty string
		if ( ( (propertyValues != null) && (propertyValues.size() > 0) ) ||
				( (templatePath != null) && (templatePath.length() > 0) ) ||
					(templateName != null) && (templateName.length() > 0) ) {

			// create an instance of the NoticationTemplate class that is used to read and parse
			// the xml template
			NotificationTemplate note = new NotificationTemplate();
			// set the properties of the NotificationTemplate class
			note.setFilePath(JLinkJndi.getContextPath(getTemplatePath()));
			// The template name is stored under the property key "template", which
			// NotificationTemplate reads to find the file.
			note.setProperty("template", getTemplateName());

			// loop through the hashmap of the email variable properties 
			if (propertyValues != null) {
				Iterator iter = propertyValues.keySet().iterator();
				while (iter.hasNext()) {
					// Keys and values are cast to String; any other type throws
					// ClassCastException, which execute catches.
					String key = (String) iter.next();
					// substitute the property with its value
					note.setProperty(key, (String) propertyValues.get(key));
				}
			}
			// after setting all the property values, render the template
			body = note.toString();
		}
		return body;
	}
}
