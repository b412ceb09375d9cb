/*
 * Keeps one JLinkScraperPool per scraper class name in a static table. create looks up the pool
 * for the name, building and registering one on first use, then asks it for a scraper; cleanup
 * closes every pool.
 */
package edu.ucsd.act.jlink.scraper;

import edu.ucsd.act.jlink.JLinkAudit;

import java.util.Enumeration;
import java.util.Hashtable;

public class JLinkScraperFactory {

	private static Hashtable pool = new Hashtable();

	private static boolean DEBUG = true;

	private static void debugout(String message) {
		if (DEBUG)
			JLinkAudit.audit("jlink.JLinkScraperFactory", "factory : "
					+ message);
	}

	/**
	 * 
	 * 
	 * we need to make sure the contructor is private to overide default
	 * behavior
	 * 
	 */
	private JLinkScraperFactory() {
		// empty
	}

	public static String getInfo() {
		String info = "";
		// Concatenates the status text of each pool; returns an empty string when no pool exists.
		for (Enumeration scrapers = pool.keys(); scrapers.hasMoreElements();) {
			String key = (String) scrapers.nextElement();
			JLinkScraperPool jsp = (JLinkScraperPool) pool.get(key);
			info += jsp.getInfo();
		}
		return info;
	}

	public static void init() {
		// Replaces the table with an empty one; pools already in it are not closed here.
		pool = new Hashtable();
	}

	public static JLinkScraper create(String scraper, boolean escape)
			throws Exception {
		JLinkScraper js = create(scraper);
		// Escape mode is set after the pool hands the scraper over, so it only affects later send
		// calls.
		js.escapeInput(escape);
		return js;
	}

	public static JLinkScraper create(String scraper) throws Exception {
		debugout("++ ~~SCRAPER " + scraper);
		JLinkScraperPool jsp = (JLinkScraperPool) pool.get(scraper);
		if (jsp == null) {
			debugout("New Scraper " + scraper);
			jsp = new JLinkScraperPool(scraper);
			pool.put(scraper, jsp);
		}
		debugout("Using Scraper: " + scraper);
		return jsp.getScraper();
	}

	public static void cleanup() {
		debugout("RUNNING cleanup() ...");
		for (Enumeration pools = pool.elements(); pools.hasMoreElements();) {
			// A failure in one pool is swallowed so the remaining pools still get closed.
			try {
				((JLinkScraperPool) pools.nextElement()).close();
			} catch (Exception e) {
			}
		}
	}

	protected void finalize() throws Throwable {
		cleanup();
	}

}
