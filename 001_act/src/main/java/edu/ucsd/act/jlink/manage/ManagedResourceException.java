/*
 * Checked exception for managed-resource failures, built either around a cause or around a plain
 * message.
 */
package edu.ucsd.act.jlink.manage;

public class ManagedResourceException extends Exception {
	private static final long serialVersionUID = 472070454500831303L;

	public ManagedResourceException(Exception e) {
		super(e);
	}

	public ManagedResourceException(String e) {
		super(e);
	}

}
