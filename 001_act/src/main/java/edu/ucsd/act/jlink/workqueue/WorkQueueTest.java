/*
 * Exercises a two-thread WorkQueue by submitting this object, which is both request and listener,
 * thirty times, pausing and then resuming processing. Each execute logs a running count and sleeps
 * five seconds.
 */
package edu.ucsd.act.jlink.workqueue;

import edu.ucsd.act.jlink.JLinkAudit;

public class WorkQueueTest implements WorkQueueListener, WorkQueueRequest {

    private int counter = 0;

    public static void main(String[] args) {
        WorkQueueTest test = new WorkQueueTest();
        test.run(args);
    }

    public void run(String[] args) {
        try {
            JLinkAudit.audit("jlink.WorkQueueTest", "Starting Queue ...");
            WorkQueue queue = WorkQueueManager.getInstance("achqueue",2);
            for (int i = 0; i < 30; i++) {
                if (i == 10) {
                    // Pausing at the eleventh submission first waits for the queued requests to
                    // drain; the remaining twenty submissions then pile up unprocessed.
                    queue.setProcessRequests(false);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                queue.processRequest(this);
            }

            JLinkAudit.audit("jlink.WorkQueueTest", "Start Sleep ...");

            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
            }

            // The same name returns the queue created above.
            queue = WorkQueueManager.getInstance("achqueue");
            // Resuming wakes both workers, which then work through the twenty held requests.
            queue.setProcessRequests(true);
            JLinkAudit.audit("jlink.WorkQueueTest", "End Sleep ...");
            // The empty loop keeps the main thread running forever; only an exception reaches an
            // exit call.
            while (true) {
            }
        } catch (Exception e) {
            JLinkAudit.audit("jlink.WorkQueueTest", e);
            System.exit(9);
        } finally {
            System.exit(0);
        }

    }

    public void notify(WorkQueueEvent e) {
    }

    public void execute() throws WorkQueueException, Exception {
        JLinkAudit.audit("jlink.WorkQueueTest", "here... " + (counter++));

        try {
            Thread.sleep(5000);
        } catch (InterruptedException e1) {
        }
    }
}
