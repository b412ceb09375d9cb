/*
 * Exercises one named work queue end to end: getInstance with a size creates it and later
 * name-only calls return the same object. Requests run with the context string passed alongside
 * them, and failures reach the registered listener as exception events. setProcessRequests(false)
 * holds queued work until it is set back to true.
 */
package edu.ucsd.act.jlink.workqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import edu.ucsd.act.jlink.JLinkJndi;

/** L8: requests on a named work queue, their listeners, pause and resume. */
public class WorkQueueManagerTest {

	@Test
	public void l8RequestsRunOnTheNamedQueue() throws Exception {
		WorkQueue queue = WorkQueueManager.getInstance("l8queue", 2);
		assertSame(queue, WorkQueueManager.getInstance("l8queue"));

		List<String> contexts = new Vector<String>();
		List<WorkQueueEvent> events = new Vector<WorkQueueEvent>();
		// Two listener events are awaited, one for each request that has this listener attached.
		CountDownLatch told = new CountDownLatch(2);
		WorkQueueListener listener = e -> { events.add(e); told.countDown(); };
		WorkQueueRequest ok = () -> contexts.add(JLinkJndi.getContext());
		queue.addListener(ok, listener);
		queue.processRequest(ok, "l8context");
		queue.processRequest(() -> { throw new WorkQueueException("l8 failure"); }, listener);
		assertTrue(told.await(10, TimeUnit.SECONDS));
		assertEquals("[l8context]", contexts.toString());
		assertEquals(1, events.stream().filter(e -> e.isException() && e.getException().getMessage().equals("l8 failure")).count());

		queue.setProcessRequests(false);
		CountDownLatch ran = new CountDownLatch(1);
		queue.processRequest(() -> ran.countDown());
		// While processing is off the request must not run within a second; the same latch then
		// releases once processing is switched back on.
		assertFalse(ran.await(1, TimeUnit.SECONDS));
		queue.setProcessRequests(true);
		assertTrue(ran.await(10, TimeUnit.SECONDS));
	}
}
