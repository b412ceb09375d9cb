package edu.ucsd.act.db;

import java.io.Serializable;

/**
 * StubEntry - an entry of what we call the stub file. The stub file is an
 * index into the object file.
 */
public class StubEntry implements Serializable {

	private static final long serialVersionUID = 8794686819169887228L;

	public boolean incasche = false;

	/**
	 * Position of this entry in the object file, which the stub file indexes.
	 */
	public long filepointer = -1;

	public StubEntry(long filepointer, boolean incasche) {
		this.incasche = incasche;
		this.filepointer = filepointer;
	}

}
