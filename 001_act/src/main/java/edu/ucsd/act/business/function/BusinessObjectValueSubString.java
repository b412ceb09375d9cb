/*
 * Applies a substring function to a column, in the select list and inside where clauses.
 * getFunctionSQL chooses substr for connection types 35 and 30 and substring otherwise, based on
 * getConnectionType(). It passes the second argument only when end is greater than start. getSQL
 * builds the ordinary inherited predicate first and then swaps the column name for the function
 * text.
 */
package edu.ucsd.act.business.function;

public class BusinessObjectValueSubString extends BusinessObjectValueFunctionAdaptor
{
  private int start = 0;

  /**
   * -1 means no end was given; it is never greater than a non-negative start, so the function then
   * gets the start position only.
   */
  private int end = -1;

  public BusinessObjectValueSubString(String pValue, Integer start, Integer end, Boolean pIsSelectChanged,
      Boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged.booleanValue(), pIsWhereChanged.booleanValue());
    this.start = start.intValue();
    this.end = end.intValue();
  }

  public BusinessObjectValueSubString(String pValue, int start, int end, boolean pIsSelectChanged,
      boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged, pIsWhereChanged);
    this.start = start;
    this.end = end;
  }

  /**
   * Leaves end at -1, so the generated call has no second argument.
   */
  public BusinessObjectValueSubString(String pValue, Integer start, Boolean pIsSelectChanged, Boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged.booleanValue(), pIsWhereChanged.booleanValue());
    this.start = start.intValue();
  }

  public BusinessObjectValueSubString(String pValue, int start, boolean pIsSelectChanged, boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged, pIsWhereChanged);
    this.start = start;
  }

  /**
   * Example: start 2, end 5 on type 30 gives " substr(col, 2, 5) "; start 3 with end left at -1
   * gives " substr(col, 3) ".
   */
  private String getFunctionSQL(String pKey)
  {
    // substr is different than substring; connection types 35 and 30 use substr
    String function = "";
    if (getConnectionType() == 35 || getConnectionType() == 30)
    {
      if (end > start)
      {
        function = new StringBuilder(" substr(").append(pKey).append(", ").append(start).
            append(", ").append(end).append(") ").toString();
      }
      else
      {
        function = new StringBuilder(" substr(").append(pKey).append(", ").append(start).
            append(") ").toString();
      }
    }
    else
    {
      if (end > start)
      {
        function = new StringBuilder(" substring(").append(pKey).append(", ").append(start).
            append(", ").append(end).append(") ").toString();
      }
      else
      {
        function = new StringBuilder(" substring(").append(pKey).append(", ").append(start).
            append(") ").toString();
      }
    }
    return function;
  }

  public String getSelectChangeSQL(String pKey)
  {
    if (getSelectChange())
    {
      String function = getFunctionSQL(pKey);
      return function;
    }

    return pKey;
  }

  public String getSQL(boolean pFirstKey, boolean pOrFlag, int pConnectionType)
  {
    if (getWhereChange())
    {
      String colName = name;
      if (operator == 20 || operator == 211 || operator == 212)
      {
        colName = new StringBuilder("upper(").append(colName).append(")").toString();
      }
      // Built from the plain name, and from getConnectionType() rather than pConnectionType.
      String function = getFunctionSQL(name);

      // wrap the column in the substring function inside the generated where clause
      String whereClause = new StringBuilder(" ").append(super.getSQL(pFirstKey, pOrFlag, pConnectionType)).
          append(" ").toString();
      // String.replace swaps every literal occurrence of the name in the clause text for the
      // function call, keeping the inherited prefix, operator and value around it.
      whereClause = whereClause.replace(name, function);

      return whereClause;
    }
    // Without the where flag the inherited clause is padded with a space on each side.
    return new StringBuilder(" ").append(super.getSQL(pFirstKey, pOrFlag, pConnectionType)).
        append(" ").toString();
  }

}
