/*
 * Checked exception for pool failures that carries, besides its message, an integer error state
 * that stays 0 unless it is passed in or set.
 */
package edu.ucsd.act.db.connectionpool;

public class DBConnectionPoolException extends Exception {
	private static final long serialVersionUID = 7081004128707647507L;
	private int error_state;
	private String msg;

	public DBConnectionPoolException() {
		super();
	}

	public DBConnectionPoolException(String s) {
		super(s);
		msg = s;
	}

	public DBConnectionPoolException(String s, int error_state) {
		super(s);
		msg = s;
		this.error_state = error_state;
	}

	public void setErrorType(int error_state) {
		this.error_state = error_state;
	}

	public int getErrorType() {
		return error_state;
	}

	/**
	 * Prefers the superclass message and falls back to the message kept by the constructors.
	 */
	public String getMessage() {
		String msg = super.getMessage();
		if (msg != null) {
			return msg;
		}
		return this.msg;
	}

	public String toString() {
		String msg = super.toString();
		if (msg != null) {
			return msg;
		}
		return this.msg;
	}

}
