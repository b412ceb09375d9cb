/*
 * A unit of work that a WorkQueue worker runs by calling execute; any exception it throws is
 * reported to the request's listener.
 */
package edu.ucsd.act.jlink.workqueue;

public interface WorkQueueRequest {

	public void execute() throws WorkQueueException, Exception;
}
