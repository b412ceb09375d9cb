/*
 * Declares the alias lookup contract: set an alias, run execute(), then ask how many rows matched
 * or read a property of row i.
 */
package edu.ucsd.act.business;

public interface BusinessObjectAliasAdaptor  {

	public void setAlias(String alias);
	public String getAlias();
	public void execute() throws Exception;
	public boolean foundExactMatch() throws Exception;
	public String getStringValue( int i, String property ) throws Exception;
	public boolean noMatchFound() throws Exception;
	public int numberMatches() throws Exception;
}
