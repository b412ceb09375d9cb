/*
 * Provides the shared state and match-count queries for alias lookups. A subclass fills results in
 * execute(); foundExactMatch, noMatchFound and numberMatches call execute() when results is still
 * null, then judge the row count. An exact match means exactly one row. Alias, column and
 * value-column names are plain stored strings, and getStringValue is left to subclasses.
 */
package edu.ucsd.act.business;

import java.util.Vector;

public abstract class BusinessObjectAlias implements BusinessObjectAliasAdaptor {

	/**
	 * Null means not yet run; each query below calls execute() again while it stays null, and the
	 * base execute() leaves it null.
	 */
	protected Vector results = null;
	protected String alias = "";
	protected String column = "";
	protected String val_column = "";

	/**
	 * @see edu.ucsd.act.business.BusinessObjectAliasAdaptor#setAlias(String)
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	public String getAliasColumn() {
		return column;
	}

	public String getAliasColumnValue() {
		return val_column;
	}

	public void setAliasColumn(String column) {
		this.column = column;
	}

	public void setAliasValueColumn(String column) {
		this.val_column = column;
	}


	/*
	* A universal implementation of a method to see if a "exact match" was found.
	*/
	public boolean foundExactMatch() throws Exception {
		if ( results == null )
			 execute();

		if ( results == null)
			return false;

		if ( results.size() == 1)
			return true;
		else
		    return false;
	}

	public boolean noMatchFound() throws Exception {
		if ( results == null )
			execute();

		if ( results == null )
			return true;

		if ( results.size() == 0)
				return true;
		else
		    return false;
	}

	public int numberMatches() throws Exception {
		if ( results == null )
			execute();

		if ( results == null )
			return 0;
		else
		    return results.size();
	}


	public void execute() throws Exception {

	}


}
