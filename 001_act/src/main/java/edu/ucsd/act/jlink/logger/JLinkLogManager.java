/*
 * Entry point of the logging pipeline. log hands data to the logger object stored in the current
 * session, and update passes a built entry to the JLinkLogUpdater queue, whose worker threads this
 * singleton starts.
 */
package edu.ucsd.act.jlink.logger;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;

import java.util.Hashtable;

public class JLinkLogManager {

    private static JLinkLogManager instance;
    /**
     * Number of worker threads, started once by the first getInstance call.
     */
    private static final int numThreads = 10;

    private JLinkLogManager() {
        for (int i = 0; i < numThreads; i++) {
            Thread t = new Thread(new JLinkLogUpdater(i));
            t.start();
        }
    }

    public static synchronized JLinkLogManager getInstance() {
        if (instance == null) {
            instance = new JLinkLogManager();
        }
        return instance;
    }

    /**
     * Synchronized on the singleton; it only enqueues, so it returns before the entry is saved.
     * Errors are audited, not thrown.
     */
    protected synchronized void update(BusinessObject entry) throws Exception {
        try {
            JLinkAudit.audit("jlink.JLinkLogManager", "logger update: " + entry.listValues());
            JLinkLogUpdater.processUpdate(entry);
        } catch (Exception e) {
            JLinkAudit.audit("jlink.JLinkLogManager",
                    "JLinkLogManager EXCEPTION update : " + e);
        }
    }

    /**
     * Finds the session from the current JNDI context's session id, then passes the
     * JLINK_LOGGER_SYS map and data to the JLINK_LOGGER object; any failure is audited and
     * swallowed.
     */
    public static void log(LogHash data) throws Exception {
        try {
            JLinkAudit
                    .audit("jlink.JLinkLogManager", "JLinkLogManager log "
                            + JLinkJndi.getContext() + " "
                            + JLinkJndi.getContext(true).getContextSessionId());

            JLinkHttpSession session = JLinkHttpSessionManager.getSession(JLinkJndi.getContext(true)
                    .getContextSessionId());
            JLinkLogger jlogger = (JLinkLogger) session.getValue("JLINK_LOGGER");

            jlogger.addLogEvent((Hashtable) session.getValue("JLINK_LOGGER_SYS"), data);

        } catch (Exception e) {
            JLinkAudit.audit("jlink.JLinkLogManager", "JLinkLogManager EXCEPTION log : " + e);

        }
    }

}
