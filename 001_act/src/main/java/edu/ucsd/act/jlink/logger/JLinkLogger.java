/*
 * Records a logging session and its events. The constructor takes a sequence number as the session
 * id, stores it in the given session_log row through the log manager, and on first use fills a
 * static map from product_vt product_name to product_table. addLogEvent queues system and
 * application data in two parallel vectors, and logAllEvents drains them through logSystemEvent.
 * That method writes one event_log row of type SYSTEM and, when JLinkLogFactory returns one, an
 * application row linked to it by app_event_id. setSessionInfo fills the browser and OS columns
 * from a user-agent string.
 */
package edu.ucsd.act.jlink.logger;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.business.BusinessObjectUtil;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.workqueue.WorkQueueException;
import edu.ucsd.act.jlink.workqueue.WorkQueueManager;
import edu.ucsd.act.jlink.workqueue.WorkQueueRequest;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JLinkLogger {

    private String log_session_id = null;
    private JLinkLogManager manager = null;
    /**
     * Shared by every logger. Only the first constructor fills it; later ones see it non-null and
     * skip the query.
     */
    private static Hashtable product_lookup = null;
    /**
     * Parallel to log_events_sys: index c in both holds one event's application data and system
     * data. Every append and clear must touch both.
     */
    private Vector log_events = new Vector(2);
    private Vector log_events_sys = new Vector(2);

    /**
     * create a new log session and load the product lookup on first use
     */
    public JLinkLogger(BusinessObject session) throws Exception {
	manager = JLinkLogManager.getInstance();
	log_session_id = ""+BusinessObjectUtil.getSequence();
	session.setValue("session_log.log_session_id", log_session_id);
	// Hands the session, now carrying the new log_session_id, to the log manager before any event
	// refers to that id.
	manager.update(session);
	if(product_lookup == null) {
	    product_lookup = new Hashtable();
	    BusinessObject product = BusinessObjectFactory.create(
		"jlinkservices/xo_logger_updater", "product_vt");
	    // retrieve loads the first row and next() moves on until it returns null. If nothing is
	    // found the map stays empty but non-null, so it is not queried again.
	    if(product.retrieve()) {
		do {
		    product_lookup.put(product.getStringValue("product_vt.product_name"), product.getStringValue("product_vt.product_table"));
		} while(product.next() != null);
	    }
	}
    }

    /**
     * set the user id on the session log row through the work queue
     */
    public void setUser(String name) {
	try {
	    // Final copies let the anonymous request read these values when the work queue runs it.
	    final String sessionidx = log_session_id;
	    final String namex = name;
	    WorkQueueManager.getInstance("jlinkservices").processRequest(
		new WorkQueueRequest() {
		    public void execute() throws WorkQueueException, Exception {
			BusinessObject session = BusinessObjectFactory.create(
			    "jlinkservices/xo_logger_updater", "session_log");
			// Marks the id column as the key so retrieve looks up this session's row. The user id
			// is saved only if that row exists.
			session.setKey("session_log.log_session_id",true);
			session.setValue("session_log.log_session_id",sessionidx);
			if(session.retrieve()) {
				session.setValue("session_log.user_id",namex);
				session.save();
			}
		    }
		}
	    );
	} catch(Exception e) { }
    }

    /**
     * add an event to the queue complete with appdata
     */
    public void addLogEvent(Hashtable sysdata, LogHash appdata) {
	log_events_sys.addElement(sysdata);
	log_events.addElement(appdata);
	JLinkAudit.audit("jlink.JLinkLogger","addLogEvent data ... "+appdata+" :: "+log_session_id+" "+log_events.size()+" "+appdata.getProductName());
    }

    /**
     * log all pending events, if there are any
     */
    public synchronized void logAllEvents(boolean filter) throws Exception {
	// Returns early when nothing is queued. The filter flag does not change what is logged.
	if(log_events.size() < 1) return;
	logAllEvents();
    }

    /**
     * log all pending events
     */
    public void logAllEvents() throws Exception {
	JLinkAudit.audit("jlink.JLinkLogger","Log All ... "+log_session_id+" "+log_events.size());
	// Events are written in the order they were added.
	for(int c=0; c < log_events.size(); c++) {
	    JLinkAudit.audit("jlink.JLinkLogger","Logging ... "+c);
	    logSystemEvent(
		(Hashtable)log_events_sys.elementAt(c),
		(LogHash)log_events.elementAt(c)
	    );
	}
	// Both vectors are cleared only after the loop ends. If logSystemEvent throws, every queued
	// event stays queued, including those already written.
	log_events_sys.removeAllElements();
	log_events.removeAllElements();
    }

    /**
     * set an event table value, prefixing the property with "event_log." if needed
     */
    public void setEventValue(BusinessObject evnt, String property, String value) throws BusinessObjectException {
	// Adds the prefix unless "event_log" appears anywhere in the name. For example, "user_id"
	// becomes "event_log.user_id", while "event_log.user_id" is used unchanged.
	if(property.indexOf("event_log") == -1) {
	    evnt.setValue("event_log."+property, value);
	} else {
	    evnt.setValue(property, value);
	}
    }

    /**
     * log a system event
     */
    public String logSystemEvent(Hashtable sysdata, LogHash appdata) throws Exception {
	String log_event_id = ""+BusinessObjectUtil.getSequence();
	BusinessObject event = BusinessObjectFactory.create(
	    "jlinkservices/xo_logger_updater", "event_log");
	// sysdata is copied first, so the SYSTEM type and the application's event attributes set
	// afterward overwrite matching columns.
	event.copyFrom(sysdata);
	event.setValue("event_log.type","SYSTEM");
	// add in all the columns.
	for(Enumeration keys=appdata.getEventKeys(); keys.hasMoreElements();) {
	    String key = (String)keys.nextElement();
	    if(key == null) continue;
	    setEventValue(event,key,appdata.getEventAttribute(key));
	}
	// create a table specific row.
	String app_event_id = ""+BusinessObjectUtil.getSequence();
	event.setValue("event_log.app_event_id", app_event_id);
	event.setValue("event_log.log_session_id", log_session_id);
	manager.update(event);
	BusinessObject applog = JLinkLogFactory.create(appdata);
	// With no application row from the factory, only the event_log row is written.
	if(applog != null) {
	    applog.copyFrom(appdata);
	    applog.setValue("app_event_id", app_event_id);
	    manager.update(applog);
	}
	return log_event_id;
    }

    /**
     * does nothing
     */
    public void log(String message) throws Exception {
    }

    /**
     * does nothing
     */
    public void log(String message, char type) throws Exception {
    }

    /**
     * does nothing
     */
    public void log(String product, Hashtable data) throws Exception {
    }

    /**
     * builds sample event data; nothing is logged
     */
    public static void log(LogHash data) throws Exception {
	try {
	    Hashtable ht = new Hashtable();
	    ht.put("event_log.lapsedtime","12345");
	    ht.put("event_log.application_name","MyApplication");
	    ht.put("event_log.event_name","MyApplicationSubmitEvent");
	    ht.put("event_log.product_cd","12345");
	} catch(Exception e) {
	    JLinkAudit.audit("jlink.JLinkLogger",e);
	}
    }

    /**
     * session support
     */
    public static void setSessionInfo(BusinessObject session, String http_user_agent) throws BusinessObjectException {
	// For "Mozilla/4.0 (compatible; MSIE 5.5; Windows)", ie+4 points just past "MSIE", and the
	// substring up to the next ';' gives " 5.5", including the leading space.
	if(http_user_agent.indexOf("Mozilla") > -1) {
	    int ie = http_user_agent.indexOf("MSIE");
	    if(ie > -1) {
		int end = http_user_agent.indexOf(";",ie+4);
		String version = http_user_agent.substring(ie+4,end);
		session.setValue("session_log.browser_name","MSIE");
		session.setValue("session_log.browser_type",version);
	    } else {
		int start = 0;
		int end = 0;
		session.setValue("session_log.browser_name","Netscape");
		// For "Mozilla/4.7 [en] (X11; SunOS)", start is the first '/' and end is the next space,
		// so the version is "/4.7", including the slash.
		start = http_user_agent.indexOf("/");
		end = http_user_agent.indexOf(" ",start);
		String version = http_user_agent.substring(start,end);
		session.setValue("session_log.browser_type",version);
	    }
	} else {
	    session.setValue("session_log.browser_name","UNKNOWN");
	    session.setValue("session_log.browser_type","UNKNOWN");
	}
	// OS detection runs on a lowercased copy, independent of the browser branch above.
	String ua = http_user_agent.toLowerCase();
	if(ua.indexOf("win") > -1) {
	    int start = ua.indexOf("win")+3;
	    // The search for '9' is checked before "nt". For "windows 98" it gives "Win" plus "9",
	    // that is "Win9"; "windows nt 5.0" gives "WinNT".
	    int win9x = ua.indexOf("9",start);
	    int winNT = ua.indexOf("nt",start);
	    if(win9x > -1) {
		session.setValue("session_log.os_type","Win"+ua.substring(win9x, win9x+1));
	    }
	    else if(winNT > -1) {
		session.setValue("session_log.os_type","WinNT");
	    }
	    else {
		session.setValue("session_log.os_type","Win");
	    }
	} else if(ua.indexOf("mac") > -1) {
	    session.setValue("session_log.os_type","MacOS");
	} else if(ua.indexOf("sun") > -1) {
	    session.setValue("session_log.os_type","SunOS");
	} else {
	    session.setValue("session_log.os_type","Other");
	}
    }

    /**
     * The id created in the constructor, which every event this logger writes carries.
     */
    public String getSID() {
	return log_session_id;
    }

    /**
     * Builds a sample session and LogHash and passes the LogHash to the static log method. The
     * session object is never given to the manager.
     */
    public static void main(String args[]) {
	try {
	    BusinessObject session = BusinessObjectFactory.create(
		"jlinkservices/xo_logger_updater", "session_log");
	    session.setValue("session_log.user_ip","127.0.0.1");
	    session.setValue("session_log.user_id","sampleuser");
	    session.setValue("session_log.browser_name","Netscape");
	    session.setValue("session_log.browser_type","4.7");
	    session.setValue("session_log.os_type","sunos");

	    LogHash htx = new LogHash();
	    htx.setProductName("qlink");
	    htx.setEventAttribute("application_name","qlink");
	    htx.setEventAttribute("event_name","qlink_financial");
	    htx.put("some_value_1","some val 1");
	    htx.put("some_value_2","some val 2");
	    htx.put("some_value_3","some val 3");
	    log(htx);
	}
	catch(Exception e) { }
    }

}
