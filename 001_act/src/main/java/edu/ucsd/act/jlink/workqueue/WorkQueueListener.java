/*
 * Callback a WorkQueue invokes after a request registered with this listener has run or failed.
 */
package edu.ucsd.act.jlink.workqueue;

public interface WorkQueueListener {
    void notify(WorkQueueEvent e);
}
