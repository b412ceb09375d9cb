/*
 * Carries the outcome of one request to a WorkQueueListener: either the handled message or the
 * exception thrown by execute, together with the request itself.
 */
package edu.ucsd.act.jlink.workqueue;

public class WorkQueueEvent {
	private boolean isexp = false;

	private Exception exp;

	private String message = null;

	private WorkQueueRequest request = null;

	protected WorkQueueEvent() {
	}

	protected WorkQueueEvent(Exception e) {
		this.isexp = true;
		this.exp = e;
	}

	protected WorkQueueEvent(String message) {
		this.message = message;
	}

	protected WorkQueueEvent(WorkQueueRequest request, Exception e) {
		this.request = request;
		this.isexp = true;
		this.exp = e;
	}

	protected WorkQueueEvent(WorkQueueRequest request, String message) {
		this.request = request;
		this.message = message;
	}

	/**
	 * True only for the two constructors that take an Exception.
	 */
	public boolean isException() {
		return isexp;
	}

	public Exception getException() {
		return exp;
	}

	public WorkQueueRequest getRequest() {
		return request;
	}

	/**
	 * Exception events carry no message, so they report "no message".
	 */
	public String getMessage() {
		if (message != null) {
			return message;
		} else {
			return "no message";
		}
	}
}
