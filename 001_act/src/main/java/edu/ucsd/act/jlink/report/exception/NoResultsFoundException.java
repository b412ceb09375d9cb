/*
 * Checked exception carrying no message, constructed only through the default constructor.
 */
package edu.ucsd.act.jlink.report.exception;

public class NoResultsFoundException extends Exception {
	private static final long serialVersionUID = 5947549404399884349L;
}
