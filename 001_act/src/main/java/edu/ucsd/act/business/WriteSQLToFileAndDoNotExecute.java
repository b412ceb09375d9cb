/*
 * BusinessObjectValue subtype whose constructor passes a SQL file name to the parent.
 */
package edu.ucsd.act.business;

public class WriteSQLToFileAndDoNotExecute
extends BusinessObjectValue
{
private static final long serialVersionUID = -4076806232757541705L;

public WriteSQLToFileAndDoNotExecute(String pSQLFileName)
{
super(pSQLFileName);
}
}
