/*
 * Runs an endless loop at minimum priority that sleeps for the cycle and then has the manager
 * prune all pools. An interrupt ends the loop quietly; any other exception logs a timestamped
 * message and ends the thread.
 */
package edu.ucsd.act.db.connectionpool;

import edu.ucsd.act.jlink.JLinkAudit;

import java.util.Date;

public class DBPooledConnectionPruningThread extends Thread {
	/**
	 * The default is 5,400,000 ms (90 minutes); the value is read on each pass, so a later setter
	 * call applies to the next sleep.
	 */
	private int pruningTimeCycle = 90 * 60 * 1000;

	public void run() {
		setPriority(MIN_PRIORITY);

		try {
			while (true) {
				sleep(pruningTimeCycle);
				DBConnectionPoolManager.pruneConnections();
			}
		} catch (InterruptedException e) {/* exit */
		} catch (Exception e) {
			Date dt = new Date();
			JLinkAudit.audit("jlink.DBPooledConnectionPruningThread", "pruning thread failed " + dt.toString());
		}
	}

	public void setPruningTimeCycle(int pruningTimeCycle) {
		this.pruningTimeCycle = pruningTimeCycle;
	}
}
