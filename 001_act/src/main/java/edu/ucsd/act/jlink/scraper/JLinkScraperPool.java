/*
 * Manages a growable set of logged-in scraper sessions of one class, plus a background thread that
 * keeps them healthy. getScraper claims an available session and probes it, replacing it if the
 * probe fails, or grows the set up to the size the first scraper reports. The run loop probes idle
 * sessions about every 29 seconds and replaces removable or failed ones. Logins and probes run on
 * a shared work queue while the caller polls for completion with a timeout. getScraper and the run
 * pass both synchronize on the pool, and the lock object guards claiming a session's available
 * flag.
 */
package edu.ucsd.act.jlink.scraper;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkClassLoader;
import edu.ucsd.act.jlink.JLinkClassLoaderManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.workqueue.WorkQueueException;
import edu.ucsd.act.jlink.workqueue.WorkQueue;
import edu.ucsd.act.jlink.workqueue.WorkQueueManager;
import edu.ucsd.act.jlink.workqueue.WorkQueueRequest;
import edu.ucsd.act.util.SendMail2;

import java.util.Date;
import java.util.Vector;

/*
 * Monitors a pool of JLinkScrapper objects
 */
public class JLinkScraperPool extends Thread {

	private Vector pool = new Vector(2);

	private String scraperName = null;

	private int maxSize = -1;

	private boolean running = true;

	private Object lock = new Object();

	/**
	 * 29 000 ms; a session idle this long is probed by the monitor pass, and a failed close in
	 * replaceScraper waits this plus 2 s.
	 */
	private long CHECK_INTERVAL = 1000 * 29;

	/**
	 * Counts getScraper calls that waited over 10 s on a full pool; the third one empties the pool
	 * instead of throwing, and the count carries over between calls.
	 */
	private int timeouts = 0;

	/**
	 * Static, so a message equal to the last one sent from any pool is suppressed.
	 */
	private static String lastMessage = "no message";

	private String classname = null;

	private static boolean DEBUG = true;

	private void debugout(String message) {
		if (DEBUG) {
			// класс:<classname> <message>
			if (classname == null) {
				classname = getClass().getName() + "";
				classname = classname.substring(classname.lastIndexOf('.'),
						classname.length());
			}
			JLinkAudit.audit("jlink.JLinkScraperPool", "pool : " + classname+" "+ message);
		}
	}

	private void debugout(Exception e) {
		if (DEBUG) {
			// класс:<classname> <message>
			if (classname == null) {
				classname = getClass().getName() + "";
				classname = classname.substring(classname.lastIndexOf('.'),
						classname.length());
			}
			JLinkAudit.audit("jlink.JLinkScraperPool", e);
		}
	}

	private void probeScraper(JLinkScraper scraper, int index) throws Exception {
		final JLinkScraper js = scraper;
		// fire off a request to make sure things are still ok
		final Monitor monitor = new Monitor();

		WorkQueue wqm = WorkQueueManager.getInstance("jlinkscraper", 15);

		// The probe only sends enter on a worker thread and flags completion.
		wqm.processRequest(new WorkQueueRequest() {

			public void execute() throws WorkQueueException, Exception {
				js.enter();
				monitor.done = true;
			}
		}, "jlinkscraper");
		// hang to monitor to see if it actually does it.
		int timeout = 2000;
		debugout("probeScraper Waiting ... ");
		// Polls every 5 ms for 2000 rounds, so the probe fails after at least about 10 s.
		while (true) {
			if (monitor.done) {
				debugout("probeScraper Done ... ");
				return;
			}
			try {
				Thread.sleep(5);
			} catch (Exception e) {
			}
			if (--timeout < 0) {
				throw new Exception("probeScraper Wait Timeout : "
						+ js.getUserids()[index]);
			}
		}
	}

	public void run() {
		debugout("Starting Scraper ...");
		while (running) {
			try {
				synchronized (this) {
				for (int i = 0; i < pool.size(); i++) {
					JLinkScraper js = (JLinkScraper) pool.elementAt(i);
					// An empty slot, or one marked by remove(), is closed and logged in again at
					// the same index, so it keeps its credential index.
					if (js == null || js.isRemovable()) {
						replaceScraper(i);
						continue;
					}

					if (System.currentTimeMillis() - js.getTimestamp() >= CHECK_INTERVAL) {

						boolean isOpen = false;
						// Claims the session only if no caller holds it; the fresh timestamp keeps
						// it from being checked again for another interval.
						synchronized (lock) {
							if (js.isAvailable()) {
								js.setTimestamp(System.currentTimeMillis());
								js.setAvailable(false);
								isOpen = true;
							}
							lock.notifyAll();
						} // synchronized
						if (isOpen) {
							try {
								debugout("Pool Checking Scraper ... "
										+ scraperName);
								probeScraper(js, i);

								js.setAvailable(true);
							} catch (Exception ex) {
								debugout("Pool Removing/Replacing Scraper ... "
										+ ex);
								debugout(ex);
								// If the replacement throws, the outer catch logs it and a new
								// pass starts at once, skipping the 1 s sleep.
								replaceScraper(i);
							}
						}// js open
					}// if

				} // for
				} // synchronized
				Thread.sleep(1000);
			} catch (Exception e) {
				debugout(toString() + " " + e);
			}
		}
	}

	/**
	 * Starts the monitor thread immediately; the two-argument constructor leaves it unstarted.
	 */
	public JLinkScraperPool(String scraper) {
		scraperName = scraper;
		start();
	}

	public JLinkScraperPool(String scraper, boolean nomanager) {
		scraperName = scraper;
	}

	public synchronized JLinkScraper getScraper() throws Exception {
		JLinkScraper js = null;

		// On the first call, the first scraper logs in with credential 0, and its getMaxNum fixes
		// the pool's upper size.
		if (maxSize == -1) {
			debugout("++ New Pool ... " + scraperName);
			js = addScraper();
			maxSize = js.getMaxNum();
			return js;
		} else {
			int idx = 0;
			int count = 0;
			long start = System.currentTimeMillis();

			while (true) { // get the right one
				for (idx = 0; idx < pool.size(); idx++) {
					js = (JLinkScraper) pool.elementAt(idx);

					boolean available = false;
					synchronized (lock) { // see if we can get it.
						if (js.isAvailable()) {
							js.setAvailable(false);
							available = true;
						}
						lock.notifyAll();
					} // synch

					// A claimed session is probed before it is handed out. On failure a new login
					// takes its slot; if that also fails, the old object is marked removable and
					// the scan moves on.
					if (available) {
						// test scraper to see if it is ok
						try {
							debugout("Validating Scraper ...");
							probeScraper(js, idx);
						} catch (Exception exx) {
							debugout("Scraper Bad Replacing... " + exx);
							// Big problem. Mabey login didn't work ... startup
							// a
							// new session.
							try {
								js = addScraper(idx);
							} catch (Exception ex) {
								js.remove();
								// addfail even replace failed
								continue;
							}
						}
						js.setTimestamp(System.currentTimeMillis());
						return js;
					}
				} // for

				// After about 1000 unsuccessful scans the call gives up.
				if (count++ > 1000) {
					throw new Exception("Scraper Retry Timeout");
				}

				// Below the maximum, a new session is logged in and returned directly; with size 2
				// of max 3 it uses credential 2.
				if (pool.size() != maxSize) {
					debugout("++ ScraperRetry ... " + count);
					return addScraper();
				} else {
					sendSystemMessage("Error", "Max Scrapers Reached");
					debugout("++ Max Scraper Pool ... " + scraperName);

					// A full pool counts as a timeout only after 10 s of waiting. The first two
					// such calls throw; the third resets the count and closes every session, so
					// the next scan finds an empty pool and logs in afresh.
					if ((System.currentTimeMillis() - start) > 1000 * 10) {
						timeouts++;
						if (timeouts == 3) {
							synchronized (lock) {
								timeouts = 0;
								// walk backwards so removals don't shift unvisited entries
								for (int i = pool.size() - 1; i >= 0; i--) {
									remove(i);
								}
								lock.notifyAll();
							}
						} else {
							sendSystemMessage("Error", "Scraper Timeout");
							throw new Exception("Scraper Timeout");
						}
					} // if timeout
					Thread.sleep(100);
				} // else max scrapers
			} // while
		} // outer else
	} // getScraper

	private JLinkScraper addScraper() throws Exception {
		debugout("+++ ############## Add Scraper ...");

		JLinkScraper js = null;
		JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader();

		// create a new one.
		Class newClass = loader.loadClass(scraperName);
		js = (JLinkScraper) newClass.newInstance();

		// The credential index is the new session's end position, so session n logs in with
		// userids[n].
		int index = pool.size();
		scraperLogin(js, index);

		// add the misc things.
		pool.addElement(js);
		return js;
	}

	private JLinkScraper addScraper(int index) throws Exception {
		debugout("+++ ############## Start Add Scraper: idx " + index);

		JLinkScraper js = null;
		// The old session is closed and removed first so that insertElementAt puts the new one at
		// the same position.
		if (pool.elementAt(index) != null) {
			remove(index);
		}

		JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader();

		// create a new one.
		Class newClass = loader.loadClass(scraperName);
		js = (JLinkScraper) newClass.newInstance();

		scraperLogin(js, index);

		// add the misk things.
		pool.insertElementAt(js, index);
		debugout("+++ ############## Finish Add Scraper: idx " + index);
		return js;
	}

	private void scraperLogin(final JLinkScraper scraper, int index)
			throws Exception {
		// fire off a request to make sure things are still ok
		final int loginIndex = index;
		final JLinkScraper js = scraper;
		WorkQueue jmgr = WorkQueueManager.getInstance("jlinkscraper", 15);
		jmgr.processRequest(new WorkQueueRequest() {

			public void execute() throws WorkQueueException, Exception {
				js.login(loginIndex);
				js.setAvailable(true);
			}
		}, "jlinkscraper");

		// hang to monitor to see if it actually does it.
		int timeout = 2000;
		debugout("addScraper Waiting ... ");
		while (true) {
			// The worker sets available once login returns; flipping it back to false leaves the
			// new session claimed for the caller.
			if (js.isAvailable()) {
				js.setAvailable(false);
				debugout("addScraper Done ...");
				break;
			}
			try {
				Thread.sleep(5);
			} catch (Exception e) {
			}
			// After at least about 10 s the session is force-closed, and the error names the
			// userid for this index.
			if (--timeout < 0) {
				js.forceClose();

				throw new Exception("addScraper Wait Timeout on index : "
						+ js.getUserids()[loginIndex]);
			}
		}
	}

	private void scraperClose(JLinkScraper scraper, int index) throws Exception {
		scraper.forceClose();
	}

	/**
	 * replace this scraper in the scraper pool.
	 */
	private JLinkScraper replaceScraper(int index) throws Exception {
		JLinkScraper js = (JLinkScraper) pool.elementAt(index);
		try {
			scraperClose(js, index);
		} catch (Exception ex) {
			// If closing fails, waits 31 s before logging in again.
			Thread.sleep(CHECK_INTERVAL + 2000);
		}
		// addScraper(index) leaves the new session claimed, so the next line frees it for
		// getScraper.
		js = addScraper(index);

		// Assume login succeeded.
		js.setAvailable(true);
		return js;
	}

	public void remove(int index) {
		try {
			JLinkScraper js = (JLinkScraper) pool.elementAt(index);
			scraperClose(js, index);
		} catch (Exception e) {
		}
		// The slot is dropped even when closing throws, and later entries shift down.
		pool.removeElementAt(index);
		pool.trimToSize();
	}

	public void close() {
		// Stops the monitor loop after its current pass.
		running = false;
		
		debugout("RUNNING close() ..." + toString());
	

		// The update leaves i at 0, so each pass removes the first entry until the pool is empty.
		for (int i = 0; i < pool.size(); i--, i++) {
			remove(i);
		}

	}

	public String getInfo() {
		String info = "\nPool Name: " + scraperName + "\n" + "Pool Size: "
				+ pool.size() + "\tMax Size: " + maxSize;
		for (int i = 0; i < pool.size(); i++) {
			JLinkScraper js = (JLinkScraper) pool.elementAt(i);
			info += "\n" + js + "\t" + js.isAvailable() + "\t"
					+ js.isRemovable() + "\t" + js.getTimestamp();
		}
		return info += "\n";
	}

	public static void sendSystemMessage(String type, String message) {
		// A message equal to the previous one is not mailed again, so repeated full-pool warnings
		// go out once until a different message intervenes.
		if (message.equals(lastMessage)) {
			lastMessage = message;
			return;
		}

		String server = "SERVER UNKNOWN";
		Date today = new java.util.Date();
		String subject = "JLinkScraperPool DEFAULT ERROR MESSAGE";

		String[] receivers;
		receivers = new String[] { "alerts@mail.example",
				"ops@mail.example" };

		try {
			server = JLinkJndi.getHostName(true);
			subject = "JLinkScraperPool " + type + " on " + server + " at "
					+ today;
		} catch (Exception ex) {
			subject = "JLinkScraperPool " + type + " on UNKNOWN at " + today;
		}

		SendMail2.sendMessage("noreply@mail.example", receivers,
				subject, subject + "\n" + type + " Message: " + message + "\n\n");
		lastMessage = message;
	}

	/**
	 * Completion flag that the probe's worker sets and probeScraper polls.
	 */
	class Monitor {
		public boolean done = false;
	}

}
