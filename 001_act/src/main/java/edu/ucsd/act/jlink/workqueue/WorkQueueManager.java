/*
 * Keeps one WorkQueue per name in a lazily created static table, creating each queue on first
 * request.
 */
package edu.ucsd.act.jlink.workqueue;

import java.util.Hashtable;

public abstract class WorkQueueManager {

    private static Hashtable<String, WorkQueue> queues = null;

    /**
     * An existing queue is returned as is; numThreads applies only when the name is new.
     */
    public static WorkQueue getInstance(String name, int numThreads) {
        if (queues == null) {
            queues = new Hashtable();
        }
        if (queues.get(name) == null) {
            queues.put(name, new WorkQueue(numThreads, name));
        }
        return queues.get(name);
    }

    /**
     * A name not yet known gets a new queue with two threads.
     */
    public static WorkQueue getInstance(String name) {
        if (queues != null && queues.get(name) != null) {
            return queues.get(name);
        }
        return getInstance(name, 2);
    }

    /**
     * Drops only the table entry, so a later getInstance with that name builds a fresh queue.
     */
    public static void removeInstance(String name) {
        queues.remove(name);
    }
}
