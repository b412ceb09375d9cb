/*
 * Appends timestamped entries and stack traces to per-context log files and can echo them to
 * stderr. Each file is named from audit_file_path, the context, the shared date stamp and ".log".
 * Every overload passes its text to write, which prefixes a bracketed JLinkDate, writes the text,
 * then closes the file. The throwable overloads then reopen the same file to append a stack trace.
 * The date stamp is set by resetDateStamp or the first setFilePath call, so one of them must run
 * before logging for file names to carry it.
 */
package edu.ucsd.act.jlink;

import edu.ucsd.act.jlink.util.JLinkDate;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class JLinkAudit {

	// variable for the file path
	public static String audit_file_path = "/opt2/netscape/jvmlogs/j2ee/";

	// current datestamp for audit stmts
	private static String datestamp = null;

	/**
	 * Pads single digits, so "7" becomes "07" and "12" is returned as is.
	 */
	private static String twoDigit(String dt) {
		if (dt.length() < 2)
			return "0" + dt;
		return dt;
	}

	/**
	 * Builds month, day, then year. Calendar.MONTH counts from 0, hence the +1: month index 2
	 * becomes "3", then "03".
	 */
	public static void resetDateStamp() {
		datestamp = "";
		GregorianCalendar currentCalendar = new GregorianCalendar();
		datestamp += twoDigit(currentCalendar.get(Calendar.MONTH) + 1 + "");
		datestamp += twoDigit(currentCalendar.get(Calendar.DATE) + "");
		datestamp += currentCalendar.get(Calendar.YEAR);
	}

	/**
	 * Sets a stamp only when none exists yet, so an earlier stamp survives a path change.
	 */
	public static void setFilePath(String pPath) {
		if (JLinkAudit.datestamp == null)
			JLinkAudit.resetDateStamp();

		audit_file_path = pPath;
	}

	/*
	* Audit method that takes a boolean flag to determine
	* whether to append data to the associated log-file.
	*/
	public static void audit(String context, String message, boolean append) {
		JLinkAudit.write(context, message + "\n", append);
	}

	public static void audit(String message) {
		JLinkAudit.write("default", message + "\n", true);
	}

	public static void audit(String context, String message) {
		boolean logOnConsole = false;
		// Echoes to stderr on a desktop when jlink.batch is not "true", or whenever
		// jlink.test.logtoconsole is "true". The file write below happens in every case.
		if ((JLinkJndi.isDesktop() && (System.getProperty("jlink.batch") == null || !"true".equals(System.getProperty("jlink.batch"))))
				|| (System.getProperty("jlink.test.logtoconsole") != null && System.getProperty("jlink.test.logtoconsole").equals("true")))
			logOnConsole = true;

		if (logOnConsole) {
			syserr("********************************************************************************");
			syserr("COMMON: " + context);
			syserr(message);
			syserr("********************************************************************************");
		}
		// jlink.xxx messages also carry the context
		if (context.startsWith("jlink."))
			JLinkAudit.write(context, " " + JLinkJndi.getContext() + " : " + message + "\n", true);
		else
			JLinkAudit.write(context, message + "\n", true);
	}

	/**
	 * With append false the file is truncated, which is how refresh starts over. A
	 * FileNotFoundException is dropped silently and other failures go to stderr, so callers never
	 * see an exception.
	 */
	private static void write(String file, String message, boolean append) {
		try {
			StringBuffer output = new StringBuffer("");
			FileOutputStream fos = null;

			// toggles between append and clean mode
			fos = new FileOutputStream(
					audit_file_path + file + JLinkAudit.datestamp + ".log", append
					);
			output.append("[" + new JLinkDate().toString() + "]");
			output.append(message);
			fos.write(output.toString().getBytes());
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
		} catch (IOException ex) {
			syserr(ex);
		} catch (Exception ex) {
			syserr(ex);
		}
	}

	/**
	 * Exception arguments resolve to the overload below, so this one receives Errors and other
	 * throwables. The console check here ignores jlink.test.logtoconsole.
	 */
	public static void audit(String context, Throwable e) {
		try {
			boolean logOnConsole = false;
			if ((JLinkJndi.isDesktop() && (System.getProperty("jlink.batch") == null || !"true".equals(System.getProperty("jlink.batch"))))) {
				logOnConsole = true;
			}

			if (logOnConsole) {
				syserr("********************************************************************************");
				syserr("THROWABLE: " + context);
				syserr(e);
				syserr("********************************************************************************");
			}

			if (context.startsWith("jlink."))
				JLinkAudit.write(context, " " + JLinkJndi.getContext() + " : Throwable Reporting\n", true);
			else
				JLinkAudit.write(context, "Throwable Reporting\n", true);
			// The file is reopened in append mode so the trace lands after the header just
			// written.
			PrintWriter pw = new PrintWriter(new FileOutputStream(audit_file_path + context + JLinkAudit.datestamp + ".log", true));
			e.printStackTrace(pw);
			pw.flush();
			pw.close();
		} catch (FileNotFoundException fnf) {
			syserr(fnf);
		}
	}

	public static void audit(String context, Exception e) {
		try {
			boolean logOnConsole = false;
			if ((JLinkJndi.isDesktop() && (System.getProperty("jlink.batch") == null || !"true".equals(System.getProperty("jlink.batch"))))) {
				logOnConsole = true;
			}

			if (logOnConsole) {
				syserr("********************************************************************************");
				syserr("EXCEPTION: " + context);
				syserr(e);
				syserr("********************************************************************************");
			}
			if (context.startsWith("jlink."))
				JLinkAudit.write(context, " " + JLinkJndi.getContext() + " : Exception Reporting\n", true);
			else
				JLinkAudit.write(context, "Exception Reporting\n", true);
			PrintWriter pw = new PrintWriter(new FileOutputStream(audit_file_path + context + JLinkAudit.datestamp + ".log", true));
			e.printStackTrace(pw);
			pw.flush();
			pw.close();
		} catch (FileNotFoundException fnf) {
			syserr(fnf);
		}
	}

	/**
	 * No newline is added here, so the stack trace starts directly after the message.
	 */
	public static void audit(String context, String message, Error e) {
		try {
			JLinkAudit.write(context, message, true);
			PrintWriter pw = new PrintWriter(new FileOutputStream(audit_file_path + context + JLinkAudit.datestamp + ".log", true));
			e.printStackTrace(pw);
			pw.flush();
			pw.close();
		} catch (FileNotFoundException fnf) {
			syserr(fnf);
		}
	}

	public static void audit(Exception e) {
		JLinkAudit.audit("default", e);
	}

	public static void refresh() {
		JLinkAudit.refresh("default");
	}

	public static void refresh(String context) {
		JLinkAudit.write(context, "log file refreshed\n", false);
	}

	/*
	* Returns the full path of the log-file for the given name.
	*/
	public static String getFullFileName(String pAliasFilename){
		return audit_file_path + pAliasFilename + JLinkAudit.datestamp + ".log"; 
	}

	/*
	* Prints a debug message to stdout when debugging is on.
	*/
	public static void sysout(String pMessage, boolean pIsDebugging){
		if (pIsDebugging){
			System.out.println(JLinkJndi.getContext() + " : " + pMessage);
		}		
	}
	
	/*
	* Writes the message to stderr, prefixed with the context.
	*/
	private static void syserr(String pMessage){
		System.err.println(JLinkJndi.getContext() + " : " + pMessage);
	}
	
	/*
	* Writes the stack trace to stderr, prefixed with the context.
	*/
	private static void syserr(Throwable pException){
		System.err.println(JLinkJndi.getContext() + " : ");
		pException.printStackTrace(System.err);
	}

}
