/*
 * An abstract base that adds nothing to JLinkMFSS; it is what the scrape connections extend.
 */
package edu.ucsd.act.jlink.mainframe;

abstract public class JLinkScrapeConnection extends JLinkMFSS{
}
