/*
 * Runs a fixed pool of worker threads that take WorkQueueRequest objects from one shared list in
 * first-in, first-out order and call execute on each. The public constructors create the pool: the
 * outer instance keeps the list and a vector of worker WorkQueue objects, each built around the
 * same list and run on its own thread. Callers enqueue through processRequest, which records a
 * naming-context string and an optional listener per request in static maps. A worker binds that
 * context to its thread, executes the request, notifies the listener with a WorkQueueEvent, then
 * clears both entries. setProcessRequests pauses or resumes every worker, and the list's monitor
 * guards adds, removals and wake-ups.
 */
package edu.ucsd.act.jlink.workqueue;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class WorkQueue implements Runnable {

	private boolean debug = false;
	/**
	 * Replaced in startQueue; after that, the outer instance and all its workers hold the same
	 * list object and synchronise on it.
	 */
	private List queue = new LinkedList();

	private int counter = 1;
	private int threadNo = -1;
	private boolean running = true;

	private int numThreads = 10;
	private WorkQueueListener listener = null;

	/**
	 * Each worker checks its own flag, so a pause must reach every worker, which
	 * setProcessRequests does.
	 */
	private boolean processRequests = true;
	private Vector threads = null;

	/**
	 * While true, processContextRequest callers spin in 5 ms sleeps instead of adding to the list.
	 */
	private boolean block = false;

	/**
	 * Set only by workers while a request is executing.
	 */
	private boolean working = false;

	/**
	 * Static, so these maps are shared by all queues and keyed by the request object; queuing the
	 * same object again before it runs replaces its earlier entry.
	 */
	private static Hashtable listeners = new Hashtable();
	private static Hashtable contextbindings = new Hashtable();

	private String name = null;


	public void addListener(WorkQueueRequest request, WorkQueueListener listener) {

				listeners.put(request, listener);

	}

	public void removeListener(WorkQueueRequest request) {

		listeners.remove(request);

	}

	public void notifyListeners(WorkQueueRequest request, WorkQueueEvent event) {
				WorkQueueListener l = (WorkQueueListener) listeners.get(request);
				 if (l != null) {
			            l.notify(event);
			        }

	}

	public void removeAllListeners() {
	}

	public boolean isWorking() {
		return working;
	}

	/**
	 * Pausing first waits, checking each second, until the list is empty, raising block meanwhile
	 * if anything was queued. It then passes the state to each worker and polls their working
	 * flags once a second for at most twelve rounds.
	 */
	public void setProcessRequests(boolean state) {
		if (state == false) {
			while (queue.size() > 0) {
				block = true;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException i) {
				}
			}
		}

		this.processRequests = state;

		if (threads != null) {
			WorkQueue q;
			for (int i = 0; i < threads.size(); i++) {
				q = (WorkQueue) threads.elementAt(i);
				q.setProcessRequests(state);
			}

			int counter = 0;
			while (block) {
				for (int i = 0; i < threads.size(); i++) {
					q = (WorkQueue) threads.elementAt(i);
					block = q.isWorking();
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException i) {
				}

				if (counter++ > 10) {
					block = false;
					break;
				}
			}
		}

		// Resuming wakes the workers waiting on the list so they recheck their flags.
		if (state == true) {
			synchronized (queue) {
				// notify thread that queue state change
				queue.notifyAll();
			}
		}

	}

	private void startQueue() {
		queue = new LinkedList();

		threads = new Vector();
		for (int i = 0; i < numThreads; i++) {
			WorkQueue q = new WorkQueue(i, queue, listener);
			threads.addElement(q);
			Thread t = new Thread(q);
			t.start();
		}
		
		JLinkAudit.audit("jlink.WorkQueue", "Starting WorkQueue : " + name + " : Threads "
			+ numThreads);
		
	}

	protected WorkQueue(int numThreads, WorkQueueListener listener) {
		this.numThreads = numThreads;
		this.listener = listener;
		startQueue();
	}

	protected WorkQueue(int numThreads, String name) {
		this.name = name;
		this.numThreads = numThreads;
		startQueue();
	}

	private WorkQueue(int no, List queue, WorkQueueListener listener) {
		this.listener = listener;
		this.queue = queue;
		this.threadNo = no;
		if (debug) {		
			JLinkAudit.audit("jlink.WorkQueue", "WorkQueue Thread Started... :"+ no);
		}
	}

	public void processRequest(WorkQueueRequest request,
			WorkQueueListener listener) {
		addListener(request, listener);
		processRequest(request);
	}

	public void processRequest(WorkQueueRequest request) {
		// Without an explicit context, the request takes the caller's current JLinkJndi context.
		addContextBinding(request, JLinkJndi.getContext());
		processContextRequest(request);
	}

	public void processRequest(WorkQueueRequest request, String context) {
		addContextBinding(request, context);
		processContextRequest(request);
	}

	/**
	 * Applies back-pressure to the caller. Above 500 entries it sleeps 5 plus size/100 ms, so 800
	 * entries cost 13 ms; above 1000 it rechecks each second until the list shrinks.
	 */
	private void processContextRequest(WorkQueueRequest request) {
		while (block) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException i) {
			}
		}

		try {
			if (queue.size() > 500) {
				Thread.sleep(5 + (queue.size() / 100));
			}
		} catch (InterruptedException e) {
		}

		while (true) {
			if (queue.size() > 1000) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			} else {
				break;
			}
		}

		synchronized (queue) {
			// Adding at index size appends to the tail, and notifyAll wakes the idle workers.
			queue.add(queue.size(), request);
			queue.notifyAll();
		}
	}

	public boolean isQueueEmpty() {
		return queue.isEmpty();
	}

	/**
	 * Polls every five seconds; an empty list means every request has been taken by a worker, not
	 * that its execute has finished.
	 */
	public void waitForQueue() {
		while (true) {
			if (queue.isEmpty()) {
				break;
			} else {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public void run() {

		while (running) {
			// Check if the Processing Requests is set to true.

			WorkQueueRequest request;
			synchronized (queue) {
				while (true) {
					// A paused or idle worker waits on the list monitor and rechecks both
					// conditions after each wake-up.
					if (processRequests == false || queue.isEmpty()) {
						try {
							queue.wait();
							if (debug) {
								
								JLinkAudit.audit("jlink.WorkQueue", "Waiting ... " + processRequests);
							}
						} catch (InterruptedException e) {
						}
					} else {
						request = (WorkQueueRequest) queue.remove(0);
						// The context stored at submit time is bound to this worker thread for the
						// duration of execute.
						JLinkJndi.addCurrentThreadBinding(removeContextBinding(request));
						break;
					}
				}
			}
			try {
				working = true;
				if (debug) {
					
					JLinkAudit.audit("jlink.WorkQueue", "Thread " + threadNo + " Handled Request: " + request.toString());
				}
				request.execute();
				counter++;
				notifyListeners(request, new WorkQueueEvent(request,
						"Thread " + threadNo + " Handled Request: "
								+ request.toString()));
			} catch (Exception e) {
				// if there is an exception, we need to log it here or display
				// it.

				
				JLinkAudit.audit("jlink.WorkQueue", e);
				notifyListeners(request, new WorkQueueEvent(request, e));
			} finally {
				// Runs whether execute succeeded or threw, clearing the working flag, the listener
				// entry and the thread binding.
				working = false;
				removeListener(request);
				JLinkJndi.removeCurrentThreadBinding();
				request = null;
			}
		}
	}

	private static void addContextBinding(WorkQueueRequest request,
			String context) {
		contextbindings.put(request, context);
	}

	private static String removeContextBinding(WorkQueueRequest request) {
		return (String) contextbindings.remove(request);
	}

	/**
	 * When free heap drops below a quarter of the maximum heap, runs finalization twice and
	 * requests garbage collection five times.
	 */
	public static void memoryCheck() {

		long freemem = 0;
		freemem = Runtime.getRuntime().freeMemory();

		if (freemem < (Runtime.getRuntime().maxMemory() / 4)) {
			Runtime.getRuntime().runFinalization();

			int n = 5;

			Runtime.getRuntime().runFinalization();
			for (int i = 0; i < n; i++) {
				Runtime.getRuntime().gc();
			}
		}
    }
}
