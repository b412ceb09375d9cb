package edu.ucsd.act.jlink.workqueue;

/**
 * Checked exception a request may throw; WorkQueue handles it like any other Exception.
 */
public class WorkQueueException extends Exception {

	private static final long serialVersionUID = -327833838172379250L;

	/** Creates a new instance of WorkQueueException */
    public WorkQueueException() {
    }

    public WorkQueueException(String msg) {
    	super(msg);
    }
}
