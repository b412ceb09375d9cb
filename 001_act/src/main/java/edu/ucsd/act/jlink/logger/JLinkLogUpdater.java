/*
 * Worker pool that saves log entries in the background. processUpdate appends to a queue shared by
 * all instances and wakes waiting threads; each run loop takes entries in arrival order and saves
 * them under a per-thread JNDI binding.
 */
package edu.ucsd.act.jlink.logger;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;

import java.util.LinkedList;
import java.util.List;

public class JLinkLogUpdater implements Runnable {

    private boolean debug = true;
    private static List queue = new LinkedList();
    /**
     * Counts successful saves; it starts at 1, while zeroCounter resets it to 0.
     */
    private static int counter = 1;
    private int threadNo = -1;

    public static void zeroCounter() {
        counter = 0;
    }

    public static int getCount() {
        return counter;
    }

    public JLinkLogUpdater(int no) {
        threadNo = no;
        if (debug) {
            JLinkAudit.audit("jlink.JLinkLogUpdater",
                    "JLinkLogUpdater Thread Started... :" + no);
        }
    }

    protected static void processUpdate(BusinessObject entry) {
        synchronized (queue) {
            queue.add(queue.size(), entry);
            queue.notifyAll();
        }
    }

    public void run() {
        BusinessObject entry = null;

        while (true) {
            // get the next task to be processed
            synchronized (queue) {
                // Waiting in a loop rechecks emptiness after each wakeup, since notifyAll wakes
                // every worker but only one gets the entry.
                while (queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                    }
                }
                entry = (BusinessObject) queue.remove(0);
            }

            try {
                // The binding is added per entry and removed in finally, so the thread carries no
                // binding between entries, even after a failed save.
                JLinkJndi.addCurrentThreadBinding("jlinkservices", "logger");
                JLinkAudit.audit("jlink.JLinkLogUpdater", "Thread "
                        + threadNo + " Handled Request: " + entry.toString());
                entry.save();

                counter++;
            } catch (Exception e) {
                JLinkAudit.audit("jlink.JLinkLogUpdater", "EXP:" + e);
            } finally {
                try {
                    JLinkJndi.removeCurrentThreadBinding();
                } catch (Exception e) {
                    JLinkAudit.audit("jlink.JLinkLogUpdater", "get socket error:" + e);
                }
            }
        }
    }

}
