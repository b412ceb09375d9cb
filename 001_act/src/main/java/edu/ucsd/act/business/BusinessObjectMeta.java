package edu.ucsd.act.business;

/**
 * Metadata of a business object. The composite casts objects from BusinessObjectFactory to this
 * type to read the schema, and treats a null schema or one starting with "no schema" as having
 * none.
 */
public interface BusinessObjectMeta 
{
	public int getMaxSize(String columnName);
    
    // get the schema name: //
    public String getSchema();
    
    // get the connection type: //
    public int getConnectionType();
    
    
    /**
     *   Returns the number of columns in a BusinessObject.
     *   @return int number of columns as defined in the BusinessObject.
     */
    public int getColumnCount() throws BusinessObjectException;
    
    /**
     *   @return all columns possible in the BusinessObject as an array.
     */
    public String[] getColumnProperties() throws BusinessObjectException;
    
    /**
     *   Return the label of a column, if there is one.
     *   @param  column name of the column.
     *   @return string contining the label.
     *   @throws BusinessObjectException
     */
    public String getColumnLabel(String column) throws BusinessObjectException;
    
    /**
     *   Returns the type of a column 
     *   @param  column name of the column.
     *   @return int type of the column (see JDBC types).
     *   @throws BusinessObjectException
     */
    public int getColumnType(String column) throws BusinessObjectException;
    
    /**
     *   Returns the display size for a column.
     *   @param  column name of the column.
     *   @return int the display size.
     *   @throws BusinessObjectException
     */
    public int getColumnDisplaySize(String column) throws BusinessObjectException;

}
