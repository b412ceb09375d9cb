/*
 * Declares four log type levels, 100 through 400, and a synchronized static write method taking
 * the type and message fields.
 */
package edu.ucsd.act.jlink.util;

public class JlinkLog {

	public static final int DEBUG = 100;
	public static final int SYSTEM = 200;
	public static final int ERROR = 300;
	public static final int AUDIT = 400;

	public synchronized static void write(int type, String sys, String err,
			String function, String id, String ip, String msg) {
	}

}
