/*
 * Sends an email through JLinkEmailer after an EmailFilter adjusts the message: the filter
 * rewrites the To addresses and may supply a fixed From address. One filter is loaded for each
 * JNDI application context and cached in a static map. The sendMessage overloads differ in whether
 * they take CC or BCC addresses, a single attachment path, and an admin list. If any step fails,
 * the exception is audited and a failure report is emailed from ERROR_SENDER. The report holds the
 * stack trace and the original message, and it goes to the admin list if one was given, otherwise
 * to ERROR_RECEIVERS_LIST.
 */
package edu.ucsd.act.util;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

/**
 * Utility class to send Emails.
 *
 */
public class SendMailManager {

    /**
     * Recipient list for failure reports from the overloads that take no admin list; it is also
     * passed as the admin list of every report call.
     */
    private static final String[] ERROR_RECEIVERS_LIST = { "support-team@mail.example" };
    /**
     * From address of every failure report; the catch blocks compare against it so that a failed
     * report does not start another report.
     */
    private static final String ERROR_SENDER          = "noreply@relay.example";

    /**
     * Cache of loaded filters keyed by the value of JLinkJndi.getContext(), so each context's
     * filter is loaded once and then shared by all overloads; the map is static and has no
     * locking.
     */
    private static HashMap<String, EmailFilter> emailFilterMap = new HashMap<String, EmailFilter>();
    
    /**
     * Returns the cached filter for the current context, or loads a new one and caches it on the
     * first request; any load failure propagates to the calling sendMessage, whose catch block
     * then reports it.
     */
    private static EmailFilter getEmailFilter() throws Exception {
    	
    	EmailFilter emailFilter = new EmailFilter();
        //Loads the filter for the current application context
        String appContext = JLinkJndi.getContext();

        // On a cache hit, the freshly constructed filter above is dropped in favour of the stored
        // instance.
        if (emailFilterMap.containsKey(appContext)) {
            //avoid reloading filter each time.
            emailFilter = emailFilterMap.get(appContext);    
        }
        else {
            //only load filter once.
            emailFilter.load();
            // The filter is stored only after load() returns, so a load that throws leaves no
            // entry and the next call tries loading again.
            emailFilterMap.put(appContext, emailFilter);
        }
        
        return emailFilter;
    }

    /**
     * <pre>Send message method parameters:
     * 
     * sender - individual that is sending message, use
     * full email representation(example: Jane Roe jr@mail.example
     * receiver - individual intended to receive message,
     *  also use full email representation
     * subject - subject line of the message,
     * messagex - the message contents,
     * adminEmails - addresses to inform if this email could not
     *          be sent</pre>
     *
     */
    public static void sendMessage(String sender, String[] receivers, String subject, String messagex, String[] adminEmails) {
   	   
    	// Filtering, building and sending all sit inside one try, so a failure at any step,
    	// including the filter lookup, leads to the same audit and report path.
    	try {
    		
    		 EmailFilter emailFilter = getEmailFilter();
    		
    		 // Only the To addresses pass through the filter; the array actually used for sending
    		 // is the filter's result, not the caller's array.
    		 String[] receiverList = emailFilter.getReceiverList(receivers);
        	
    		 List fromList = emailFilter.getFromList();
    		 // The override goes into a local variable so that sender keeps the caller's value;
    		 // the catch block's ERROR_SENDER test and the report's From line therefore see the
    		 // original sender.
    		 String fromAddress = sender;
    		 if (fromList!=null && !fromList.isEmpty()) {
	    		 // The first entry of the filter's from list wins only if it is non-null and
	    		 // non-empty; for example a list of "" and "x@y" keeps the caller's sender,
	    		 // because only index 0 is checked.
	    		 if ((String)fromList.get(0)!=null && !((String)fromList.get(0)).equals("")) {
	    			 fromAddress = (String)fromList.get(0);
	    		 }
    		 }
    		 
             JLinkEmailer jMail = new JLinkEmailer();
             jMail.setFromAddress(fromAddress);
             jMail.setToAddress(receiverList);
             jMail.setSubjectText(subject);
             jMail.setMessageBody(messagex);

             // Any exception from sendEmail lands in the catch below; this method reports the
             // failure and never rethrows it.
             jMail.sendEmail();
    	 }
         catch (Exception e) {
         
        	// The test stops a failed failure report from producing yet another report, since
        	// every report is sent with ERROR_SENDER as its sender.
        	if (!sender.equals(ERROR_SENDER)) {
        		//Audit only if the original Sender is not ERROR_SENDER
 				JLinkAudit.audit("jlink.SendMailManager", e);
			 			
		 		// The stack trace is printed into an in-memory writer so it can become the first
		 		// part of the report body.
		 		StringWriter sw = new StringWriter();
		 		PrintWriter pw = new PrintWriter(sw);		 		 		
		 		e.printStackTrace(pw);
 
		 		// Joins the receivers with ", ", so a receivers array of "a" and "b" gives "a, b";
		 		// the separator is added before every element except the first.
		 		String rec = "";
		 		for (int i=0;i< receivers.length;i++) {
		 			if (i !=0) {
		 				rec = rec + ", ";
		 			}
		 			rec = rec + receivers[i];
		 		}
		 		
		 		// The report body is the stack trace, then a block fenced by rule lines holding
		 		// From, To and Subject headers, then the original body, with each line ending in
		 		// CRLF.
		 		String message = sw.toString();
		 		message = message + "====================================================================== \r\n";
		 		message = message + "ORIGINAL MESSAGE TEXT \r\n";
		 		message = message + "====================================================================== \r\n";
		 		message = message + "From: "+sender+" \r\n";
		 		message = message + "To: "+rec+" \r\n";
		 		message = message +"Subject: "+subject+" \r\n";
		 		message = message + "====================================================================== \r\n";
		 		message = message +messagex+" \r\n";
		 		message = message + "====================================================================== \r\n";
		 			
		 			
		 		// With these argument types this call resolves to the five-argument overload
		 		// taking an admin array, so the report goes to the caller's adminEmails.
		 		sendMessage(ERROR_SENDER,
		 					adminEmails, 
		 					"Email notification error on "+JLinkJndi.getMachineName(),
		 					message,  ERROR_RECEIVERS_LIST); 
		 			
		 		// Closing the writer comes after the report is sent; the trace text was already
		 		// copied out by toString.
		 		pw.close();
        	}
        }
           	   	
    }

    
    /**
     * Same send path as the overload above, but without an admin list: failure reports go to
     * ERROR_RECEIVERS_LIST.
     */
    public static void sendMessage(String sender, String[] receivers, String subject, String messagex) {
   	   
    	try {
    		
    		EmailFilter emailFilter = getEmailFilter();
    		      	 
    		String[] receiverList = emailFilter.getReceiverList(receivers);
        	
    		List fromList = emailFilter.getFromList();
    		 if (fromList!=null && !fromList.isEmpty()) {
	    		 if ((String)fromList.get(0)!=null && !((String)fromList.get(0)).equals("")) {
	    			 // Here the parameter itself is overwritten, so from this point the catch
	    			 // block's From line and its ERROR_SENDER test use the filter's address
	    			 // instead of the caller's.
	    			 sender = (String)fromList.get(0);
	    		 }
    		 }
    		 
             JLinkEmailer jMail = new JLinkEmailer();
             jMail.setFromAddress(sender);
             jMail.setToAddress(receiverList);
             jMail.setSubjectText(subject);
             jMail.setMessageBody(messagex);

             jMail.sendEmail();
    	 }
         catch (Exception e) {
         
        	// The sender tested here is whatever value the parameter holds when the exception is
        	// thrown, which may be the filter's from address.
        	if (!sender.equals(ERROR_SENDER)) {
        		//Audit only if the original Sender is not ERROR_SENDER
 				JLinkAudit.audit("jlink.SendMailManager", e);
			 			
		 		StringWriter sw = new StringWriter();
		 		PrintWriter pw = new PrintWriter(sw);		 		 		
		 		e.printStackTrace(pw);
 
		 		String rec = "";
		 		for (int i=0;i< receivers.length;i++) {
		 			if (i !=0) {
		 				rec = rec + ", ";
		 			}
		 			rec = rec + receivers[i];
		 		}
		 		
		 		String message = sw.toString();
		 		message = message + "====================================================================== \r\n";
		 		message = message + "ORIGINAL MESSAGE TEXT \r\n";
		 		message = message + "====================================================================== \r\n";
		 		message = message + "From: "+sender+" \r\n";
		 		message = message + "To: "+rec+" \r\n";
		 		message = message +"Subject: "+subject+" \r\n";
		 		message = message + "====================================================================== \r\n";
		 		message = message +messagex+" \r\n";
		 		message = message + "====================================================================== \r\n";
		 			
		 			
		 		// Recipients come from the fixed error list, because this overload has no admin
		 		// addresses.
		 		sendMessage(ERROR_SENDER,
		 					ERROR_RECEIVERS_LIST, 
		 					"Email notification error on "+JLinkJndi.getMachineName(),
		 					message, ERROR_RECEIVERS_LIST); 
		 			
		 		pw.close();
        	}
        }
           	   	
    }
    
    /**
     * Variant with blind-copy recipients whose failure report goes to the caller's adminEmails.
     */
    public static void sendMessage(String sender, String[] toreceivers, String[] bccreceivers, String subject, String messagex, String[] adminEmails) {
      	   
    	try {
    		 
    		 EmailFilter emailFilter = getEmailFilter();
    		      	 
        	 String[] receiverList = emailFilter.getReceiverList(toreceivers);
        	 
        	 List fromList = emailFilter.getFromList();
    		 if (fromList!=null && !fromList.isEmpty()) {
	    		 if ((String)fromList.get(0)!=null && !((String)fromList.get(0)).equals("")) {
	    			 sender = (String)fromList.get(0);
	    		 }
    		 }
    		 
             JLinkEmailer jMail = new JLinkEmailer();
             jMail.setFromAddress(sender);
             jMail.setToAddress(receiverList);          
             // The BCC array goes to the emailer as given; unlike the To list it does not pass
             // through the filter.
             jMail.setBccAddress(bccreceivers);
             jMail.setSubjectText(subject);
             jMail.setMessageBody(messagex);

             jMail.sendEmail();
    	 }
         catch (Exception e) {
         
        	if (!sender.equals(ERROR_SENDER)) {
        		//Audit only if the original Sender is not ERROR_SENDER
 				JLinkAudit.audit("jlink.SendMailManager", e);
			 			
		 		StringWriter sw = new StringWriter();
		 		PrintWriter pw = new PrintWriter(sw);		 		 		
		 		e.printStackTrace(pw);
 
		 		String rec = "";
		 		// Same ", " join as for the To list, done here over the original, unfiltered To
		 		// addresses.
		 		for (int i=0;i< toreceivers.length;i++) {
		 			if (i !=0) {
		 				rec = rec + ", ";
		 			}
		 			rec = rec + toreceivers[i];
		 		}
		 		
		 		// The BCC addresses are joined into a variable named cc, and it feeds the report's
		 		// BCC line.
		 		String cc = "";
		 		for (int i=0;i< bccreceivers.length;i++) {
		 			if (i !=0) {
		 				cc = cc + ", ";
		 			}
		 			cc = cc + bccreceivers[i];
		 		}
		 		
		 		
		 		String message = sw.toString();
		 		message = message + "====================================================================== \r\n";
		 		message = message + "ORIGINAL MESSAGE TEXT \r\n";
		 		message = message + "====================================================================== \r\n";
		 		message = message + "From: "+sender+" \r\n";
		 		message = message + "To: "+rec+" \r\n";
		 		// Unlike the To/CC-only variants, the report lists the blind-copy recipients, so
		 		// they are shown to whoever receives the report.
		 		message = message + "BCC: "+cc+" \r\n";
		 		message = message +"Subject: "+subject+" \r\n";
		 		message = message + "====================================================================== \r\n";
		 		message = message +messagex+" \r\n";
		 		message = message + "====================================================================== \r\n";
		 			
		 			
		 		// Resolves to the five-argument admin-list overload, so the report has no BCC
		 		// recipients and is addressed to adminEmails.
		 		sendMessage(ERROR_SENDER,
		 					adminEmails, 
		 					"Email notification error on "+JLinkJndi.getMachineName(),
		 					message,  ERROR_RECEIVERS_LIST); 
		 			
		 		pw.close();
        	}
        }
           	   	
    }

    
    /**
     * Blind-copy variant without an admin list; its reports go to ERROR_RECEIVERS_LIST.
     */
    public static void sendMessage(String sender, String[] toreceivers, String[] bccreceivers, String subject, String messagex) {
      	   
    	try {
    		
    		 EmailFilter emailFilter = getEmailFilter();
    		      	 
        	 String[] receiverList = emailFilter.getReceiverList(toreceivers);
        	 
        	 List fromList = emailFilter.getFromList();
    		 if (fromList!=null && !fromList.isEmpty()) {
	    		 if ((String)fromList.get(0)!=null && !((String)fromList.get(0)).equals("")) {
	    			 sender = (String)fromList.get(0);
	    		 }
    		 }
    		 
             JLinkEmailer jMail = new JLinkEmailer();
             jMail.setFromAddress(sender);
             jMail.setToAddress(receiverList);          
             // The blind-copy recipients still bypass the filter here, as in the admin-list
             // variant.
             jMail.setBccAddress(bccreceivers);
             jMail.setSubjectText(subject);
             jMail.setMessageBody(messagex);

             jMail.sendEmail();
    	 }
         catch (Exception e) {
         
        	if (!sender.equals(ERROR_SENDER)) {
        		//Audit only if the original Sender is not ERROR_SENDER
 				JLinkAudit.audit("jlink.SendMailManager", e);
			 			
		 		StringWriter sw = new StringWriter();
		 		PrintWriter pw = new PrintWriter(sw);		 		 		
		 		e.printStackTrace(pw);
 
		 		String rec = "";
		 		for (int i=0;i< toreceivers.length;i++) {
		 			if (i !=0) {
		 				rec = rec + ", ";
		 			}
		 			rec = rec + toreceivers[i];
		 		}
		 		
		 		String cc = "";
		 		for (int i=0;i< bccreceivers.length;i++) {
		 			if (i !=0) {
		 				cc = cc + ", ";
		 			}
		 			cc = cc + bccreceivers[i];
		 		}
		 		
		 		
		 		String message = sw.toString();
		 		message = message + "====================================================================== \r\n";
		 		message = message + "ORIGINAL MESSAGE TEXT \r\n";
		 		message = message + "====================================================================== \r\n";
		 		message = message + "From: "+sender+" \r\n";
		 		message = message + "To: "+rec+" \r\n";
		 		message = message + "BCC: "+cc+" \r\n";
		 		message = message +"Subject: "+subject+" \r\n";
		 		message = message + "====================================================================== \r\n";
		 		message = message +messagex+" \r\n";
		 		message = message + "====================================================================== \r\n";
		 			
		 			
		 		// Fixed error list as recipients, because no admin addresses are available in this
		 		// overload.
		 		sendMessage(ERROR_SENDER,
		 					ERROR_RECEIVERS_LIST, 
		 					"Email notification error on "+JLinkJndi.getMachineName(),
		 					message, ERROR_RECEIVERS_LIST); 
		 			
		 		pw.close();
        	}
        }
           	   	
    }

    
    /**
     * Variant with CC recipients, an optional single attachment path and an admin list for failure
     * reports.
     */
    public static void sendMessage(String sender, String[] toreceivers, String[] ccreceivers, String subject, String messagex, String attach, String[] adminEmails) {
   	   
    	try {
    		
    		 EmailFilter emailFilter = getEmailFilter();
    		      	 
        	 String[] receiverList = emailFilter.getReceiverList(toreceivers);
        	 
        	 List fromList = emailFilter.getFromList();
    		 if (fromList!=null && !fromList.isEmpty()) {
	    		 if ((String)fromList.get(0)!=null && !((String)fromList.get(0)).equals("")) {
	    			 sender = (String)fromList.get(0);
	    		 }
    		 }
    		 
             JLinkEmailer jMail = new JLinkEmailer();
             jMail.setFromAddress(sender);
             jMail.setToAddress(receiverList);
             // The CC array is passed to the emailer unchanged and is not run through the filter.
             jMail.setCcAddress(ccreceivers);
             jMail.setSubjectText(subject);
             jMail.setMessageBody(messagex);
             // A null path means no attachment is set; otherwise the single path is wrapped in a
             // one-element array, because the emailer takes an array.
             if (attach!=null) {
            	 String[] fileAttachments = new String[1];
                 fileAttachments[0] = attach;
                 jMail.setFileAttachments(fileAttachments);
             }
             jMail.sendEmail();
    	 }
         catch (Exception e) {
         
        	if (!sender.equals(ERROR_SENDER)) {
        		//Audit only if the original Sender is not ERROR_SENDER
 				JLinkAudit.audit("jlink.SendMailManager", e);
			 			
		 		StringWriter sw = new StringWriter();
		 		PrintWriter pw = new PrintWriter(sw);		 		 		
		 		e.printStackTrace(pw);
 
		 		String rec = "";
		 		for (int i=0;i< toreceivers.length;i++) {
		 			if (i !=0) {
		 				rec = rec + ", ";
		 			}
		 			rec = rec + toreceivers[i];
		 		}
		 		
		 		String cc = "";
		 		for (int i=0;i< ccreceivers.length;i++) {
		 			if (i !=0) {
		 				cc = cc + ", ";
		 			}
		 			cc = cc + ccreceivers[i];
		 		}
		 		
		 		String message = sw.toString();
		 		message = message + "====================================================================== \r\n";
		 		message = message + "ORIGINAL MESSAGE TEXT \r\n";
		 		message = message + "====================================================================== \r\n";
		 		message = message + "From: "+sender+" \r\n";
		 		message = message + "To: "+rec+" \r\n";
		 		message = message + "CC: "+cc+" \r\n";
		 		// String concatenation writes the text "null" when no attachment was given.
		 		message = message + "Attach: "+attach+" \r\n";
		 		message = message +"Subject: "+subject+" \r\n";
		 		message = message + "====================================================================== \r\n";
		 		message = message +messagex+" \r\n";
		 		message = message + "====================================================================== \r\n";
		 			
		 			
		 		// Six arguments whose third is a String resolve to the overload that takes
		 		// receivers, attach and admins, so the report goes to adminEmails with the same
		 		// attachment again and no CC recipients.
		 		sendMessage(ERROR_SENDER,
		 					adminEmails, 
		 					"Email notification error on "+JLinkJndi.getMachineName(),
		 					message, attach, ERROR_RECEIVERS_LIST);
		 			
		 		pw.close();
        	}
        }
           	   	
    }

    
    /**
     * CC and attachment variant without an admin list; the failure report goes to
     * ERROR_RECEIVERS_LIST.
     */
    public static void sendMessage(String sender, String[] toreceivers, String[] ccreceivers, String subject, String messagex, String attach) {
      	   
    	try {
    		
    		 EmailFilter emailFilter = getEmailFilter();
    		      	 
        	 String[] receiverList = emailFilter.getReceiverList(toreceivers);
        	 
        	 List fromList = emailFilter.getFromList();
    		 if (fromList!=null && !fromList.isEmpty()) {
	    		 if ((String)fromList.get(0)!=null && !((String)fromList.get(0)).equals("")) {
	    			 sender = (String)fromList.get(0);
	    		 }
    		 }
    		 
             JLinkEmailer jMail = new JLinkEmailer();
             jMail.setFromAddress(sender);
             jMail.setToAddress(receiverList);
             jMail.setCcAddress(ccreceivers);
             jMail.setSubjectText(subject);
             jMail.setMessageBody(messagex);
             // As in the admin-list variant, a non-null path becomes the one attachment.
             if (attach!=null) {
            	 String[] fileAttachments = new String[1];
                 fileAttachments[0] = attach;
                 jMail.setFileAttachments(fileAttachments);
             }
             jMail.sendEmail();
    	 }
         catch (Exception e) {
         
        	if (!sender.equals(ERROR_SENDER)) {
        		//Audit only if the original Sender is not ERROR_SENDER
 				JLinkAudit.audit("jlink.SendMailManager", e);
			 			
		 		StringWriter sw = new StringWriter();
		 		PrintWriter pw = new PrintWriter(sw);		 		 		
		 		e.printStackTrace(pw);
 
		 		String rec = "";
		 		for (int i=0;i< toreceivers.length;i++) {
		 			if (i !=0) {
		 				rec = rec + ", ";
		 			}
		 			rec = rec + toreceivers[i];
		 		}
		 		
		 		String cc = "";
		 		// Joins the CC addresses with ", " for the report's CC line, in the given order.
		 		for (int i=0;i< ccreceivers.length;i++) {
		 			if (i !=0) {
		 				cc = cc + ", ";
		 			}
		 			cc = cc + ccreceivers[i];
		 		}
		 		
		 		String message = sw.toString();
		 		message = message + "====================================================================== \r\n";
		 		message = message + "ORIGINAL MESSAGE TEXT \r\n";
		 		message = message + "====================================================================== \r\n";
		 		message = message + "From: "+sender+" \r\n";
		 		message = message + "To: "+rec+" \r\n";
		 		message = message + "CC: "+cc+" \r\n";
		 		message = message + "Attach: "+attach+" \r\n";
		 		message = message +"Subject: "+subject+" \r\n";
		 		message = message + "====================================================================== \r\n";
		 		message = message +messagex+" \r\n";
		 		message = message + "====================================================================== \r\n";
		 			
		 			
		 		// Resolves to the attachment overload with an admin array, sending the report and
		 		// the original attachment to the fixed error list.
		 		sendMessage(ERROR_SENDER,
		 					ERROR_RECEIVERS_LIST, 
		 					"Email notification error on "+JLinkJndi.getMachineName(),
		 					message, attach, ERROR_RECEIVERS_LIST);
		 			
		 		pw.close();
        	}
        }
           	   	
    }

    
    /**
     * Variant with an optional attachment and an admin list; every attachment-carrying failure
     * report is sent through this overload.
     */
    public static void sendMessage(String sender, String[] receivers, String subject, String messagex, String attach, String[] adminEmails) {
   	   
    	try {
    		
    		 EmailFilter emailFilter = getEmailFilter();
    		      	    		      	 
        	 List fromList = emailFilter.getFromList();
        	 // As in the first overload, a local variable keeps sender unchanged, so a report that
        	 // fails here is caught by the ERROR_SENDER test and not reported again.
        	 String fromAddress = sender;
    		 if (fromList!=null && !fromList.isEmpty()) {
	    		 if ((String)fromList.get(0)!=null && !((String)fromList.get(0)).equals("")) {
	    			 fromAddress = (String)fromList.get(0);
	    		 }
    		 }
    		 
             JLinkEmailer jMail = new JLinkEmailer();
             jMail.setFromAddress(fromAddress);
             // The filter is applied inline; if getReceiverList throws, the exception is caught by
             // the catch block below, just as in the overloads that filter first.
             jMail.setToAddress(emailFilter.getReceiverList(receivers));
             jMail.setSubjectText(subject);
             jMail.setMessageBody(messagex);
             // If the path is not null, it becomes the only attachment.
             if (attach!=null) {
            	 String[] fileAttachments = new String[1];
                 fileAttachments[0] = attach;
                 jMail.setFileAttachments(fileAttachments);
             }
             jMail.sendEmail();
    	 }
         catch (Exception e) {
         
        	if (!sender.equals(ERROR_SENDER)) {
        		//Audit only if the original Sender is not ERROR_SENDER
 				JLinkAudit.audit("jlink.SendMailManager", e);
			 			
		 		StringWriter sw = new StringWriter();
		 		PrintWriter pw = new PrintWriter(sw);		 		 		
		 		e.printStackTrace(pw);
 
		 		String rec = "";
		 		for (int i=0;i< receivers.length;i++) {
		 			if (i !=0) {
		 				rec = rec + ", ";
		 			}
		 			rec = rec + receivers[i];
		 		}
		 		
		 		String message = sw.toString();
		 		message = message + "====================================================================== \r\n";
		 		message = message + "ORIGINAL MESSAGE TEXT \r\n";
		 		message = message + "====================================================================== \r\n";
		 		message = message + "From: "+sender+" \r\n";
		 		message = message + "To: "+rec+" \r\n";
		 		message = message + "Attach: "+attach+" \r\n";
		 		message = message +"Subject: "+subject+" \r\n";
		 		message = message + "====================================================================== \r\n";
		 		message = message +messagex+" \r\n";
		 		message = message + "====================================================================== \r\n";
		 			
		 			
		 		// The report, together with the original attachment, goes to adminEmails through
		 		// this same overload, now with ERROR_SENDER as sender.
		 		sendMessage(ERROR_SENDER,
		 					adminEmails, 
		 					"Email notification error on "+JLinkJndi.getMachineName(),
		 					message, attach, ERROR_RECEIVERS_LIST);
		 			
		 		pw.close();
        	}
        }
           	   	
    }

    
    /**
     * Attachment variant without an admin list; failures are reported to ERROR_RECEIVERS_LIST.
     */
    public static void sendMessage(String sender, String[] receivers, String subject, String messagex, String attach) {
      	   
    	try {
    		
    		 EmailFilter emailFilter = getEmailFilter();
    		      	 
        	 List fromList = emailFilter.getFromList();
    		 if (fromList!=null && !fromList.isEmpty()) {
	    		 if ((String)fromList.get(0)!=null && !((String)fromList.get(0)).equals("")) {
	    			 // The parameter is overwritten here, so the report's From line shows the
	    			 // filter's address rather than the caller's.
	    			 sender = (String)fromList.get(0);
	    		 }
    		 }
    		 
             JLinkEmailer jMail = new JLinkEmailer();
             jMail.setFromAddress(sender);
             // Only the To addresses pass through the filter; this overload has no CC or BCC.
             jMail.setToAddress(emailFilter.getReceiverList(receivers));
             jMail.setSubjectText(subject);
             jMail.setMessageBody(messagex);
             if (attach!=null) {
            	 String[] fileAttachments = new String[1];
                 fileAttachments[0] = attach;
                 jMail.setFileAttachments(fileAttachments);
             }
             jMail.sendEmail();
    	 }
         catch (Exception e) {
         
        	if (!sender.equals(ERROR_SENDER)) {
        		//Audit only if the original Sender is not ERROR_SENDER
 				JLinkAudit.audit("jlink.SendMailManager", e);
			 			
		 		StringWriter sw = new StringWriter();
		 		PrintWriter pw = new PrintWriter(sw);		 		 		
		 		e.printStackTrace(pw);
 
		 		String rec = "";
		 		for (int i=0;i< receivers.length;i++) {
		 			if (i !=0) {
		 				rec = rec + ", ";
		 			}
		 			rec = rec + receivers[i];
		 		}
		 		
		 		String message = sw.toString();
		 		message = message + "====================================================================== \r\n";
		 		message = message + "ORIGINAL MESSAGE TEXT \r\n";
		 		message = message + "====================================================================== \r\n";
		 		message = message + "From: "+sender+" \r\n";
		 		message = message + "To: "+rec+" \r\n";
		 		message = message + "Attach: "+attach+" \r\n";
		 		message = message +"Subject: "+subject+" \r\n";
		 		message = message + "====================================================================== \r\n";
		 		message = message +messagex+" \r\n";
		 		message = message + "====================================================================== \r\n";
		 			
		 			
		 		// Routed to the admin-list attachment overload, with the fixed error list as both
		 		// recipients and admin addresses.
		 		sendMessage(ERROR_SENDER,
		 					ERROR_RECEIVERS_LIST, 
		 					"Email notification error on "+JLinkJndi.getMachineName(),
		 					message, attach, ERROR_RECEIVERS_LIST);
		 			
		 		// The writer is released only after the report call returns.
		 		pw.close();
        	}
        }
           	   	
    }

}
