/*
 * A background thread that calls abort on queued scrapers whose timestamp is over a minute old.
 * enQueue appends a scraper and wakes the thread; run waits while the queue is empty, then scans
 * it and dequeues each stale scraper.
 */
package edu.ucsd.act.jlink.scraper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * <table>
 * <caption><tt><b>LockMonitor - A basic lock reaper</b></tt></caption>
 * <tr>something to make lockouts graceful for mainframe scrapers.</tr>
 * </table>
 * 
 */
public class LockMonitor extends Thread {

	private static long TIMEOUT = 1000 * 60;

	private List queue = new LinkedList();

	private HashMap map = new HashMap();

	private boolean running = true;

	public LockMonitor() {
		start();
	}

	public void enQueue(JLinkScraper scraper) {
		synchronized (queue) {
			int index = queue.size();
			map.put(scraper, new Integer(index));
			queue.add(index, scraper);
			queue.notifyAll();
		}
	}

	public void deQueue(JLinkScraper scraper) {
		synchronized (queue) {
			map.remove(scraper);
			queue.remove(scraper);
		}
	}

	public void run() {
		while (running) {
			synchronized (queue) {
				if (queue.isEmpty()) {
					try {
						queue.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			synchronized (queue) {
				for (int i = 0; i < queue.size(); i++) {
					JLinkScraper js = (JLinkScraper) queue.get(i);
					// Stale means more than 60 000 ms since the timestamp. The scraper is dequeued
					// even if abort throws, and i steps back because removal shifts later entries
					// down.
					if (System.currentTimeMillis() - js.getTimestamp() > TIMEOUT) {
						try {
							js.abort();
						} catch (Exception e) {
						} finally {
							deQueue(js);
							i--;
						}
					}
				}
			}
		}
	}

}
