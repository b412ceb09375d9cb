package edu.ucsd.act.jlink.security;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A Blacklist mechanism to reduce repeated failed attempts.
 * 
 * Note: To clear this list for a particular user, call the static method reset
 */
public class BlackList
{
	/**
	 * counts and timestamps are keyed by user id and are always added to and removed from
	 * together.
	 */
	private static Hashtable counts = new Hashtable();
	private static Hashtable timestamps = new Hashtable();

	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	private static final long TIMEOUT = 5 * 60 * 1000;

	/**
	 * Each failed attempt raises the count by one and restarts the five-minute window from now.
	 */
	public static void update(String userid)
	{
		int count = getCount(userid);
		count++;
		counts.put(userid, new Integer(count));
		timestamps.put(userid, new Long(System.currentTimeMillis()));
	}

	/**
	 * Returns true only for 3 or more failures with the last under TIMEOUT ago. An expired entry
	 * is removed here and false returned.
	 */
	public static boolean check(String userid)
	{
		int count = getCount(userid);
		if (count < 3)
			return false;
		else
		{
			// if the timeout has passed since the timestamp
			// then reset and return false

			long now = System.currentTimeMillis();
			long stamp = getStamp(userid);
			long diff = (now - stamp);

			if (diff < TIMEOUT)
			{
				if (count >= 3)
					return true;
				else
					return false;
			}
			else
			{
				counts.remove(userid);
				timestamps.remove(userid);
				return false;

			}

		}
	}

	public static void reset(String userid)
	{
		counts.remove(userid);
		timestamps.remove(userid);
	}

	private static int getCount(String userid)
	{
		Integer tmp = (Integer) counts.get(userid);
		if (tmp != null)
			return tmp.intValue();
		else
			return 0;
	}

	private static long getStamp(String userid)
	{
		Long stamp = (Long) timestamps.get(userid);
		// With no stamp, now minus Long.MAX_VALUE is negative, so the entry always counts as
		// inside the window.
		if (stamp == null)
			return Long.MAX_VALUE;
		else
			return stamp.longValue();
	}

	public static void cleanup()
	{
		Enumeration keys = timestamps.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			long stamp = getStamp(key);
			if ((System.currentTimeMillis() - stamp) > TIMEOUT)
			{
				timestamps.remove(key);
				counts.remove(key);
			}
		}
	}

}
