/*
 * Caches the current term, read as the last five characters, trimmed, of a terms file and reloaded
 * at most once a day.
 */
package edu.ucsd.act.jlink.security;

import edu.ucsd.act.fileio.GenericFileIO;
import edu.ucsd.act.jlink.JLinkAudit;

public class Term
{
	private static long timestamp = 0;
	private static long INTERVAL = 60 * 60 * 24 * 1000;
	private static String term = null;

	public static String getCurrentTerm()
	{
		long now = System.currentTimeMillis();
		long diff = now - timestamp;

		if (diff > INTERVAL)
		{
			JLinkAudit.audit("jlink.Term", "Reload Term ... 1 : " + timestamp);
			try
			{

				String termx = GenericFileIO.getSourceFileString("/export/home/sis/StudentLink.terms");
				// A read error returns "no_term" without updating timestamp, so the next call
				// retries.
				term = termx.substring(termx.length() - 5, termx.length()).trim();
				timestamp = now;
			}
			catch (Exception e)
			{
				return "no_term";
			}
		}

		return term;
	}
}
