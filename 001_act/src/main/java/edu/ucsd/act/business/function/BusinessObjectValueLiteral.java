/*
 * Puts the stored value itself into the query: with the select flag the value replaces the column
 * key, and a where predicate is added only with the where flag.
 */
package edu.ucsd.act.business.function;

public class BusinessObjectValueLiteral extends BusinessObjectValueFunctionAdaptor
{
  private static final long serialVersionUID = 846289502865511050L;

  public BusinessObjectValueLiteral(String pValue, Boolean pIsSelectChanged, Boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged.booleanValue(), pIsWhereChanged.booleanValue());
  }

  /**
   * Types the value as NUM and marks it a key; the Boolean and two-argument constructors do
   * neither.
   */
  public BusinessObjectValueLiteral(String pValue, boolean pIsSelectChanged, boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged, pIsWhereChanged);
    setType("NUM");
    setPrimaryKey(true);
  }

  public BusinessObjectValueLiteral(String pValue, boolean pSelectChange)
  {
    super(pValue, pSelectChange, false);
  }

  public BusinessObjectValueLiteral(String pValue)
  {
    super(pValue, true, false);
    setType("NUM");
    setPrimaryKey(true);
  }

  public String getSelectChangeSQL(String pKey)
  {
    if (getSelectChange())
    {
      return value;
    }
    return pKey;
  }

  public String getSQL(boolean pFirstKey, boolean pOrFlag, int pConnectionType)
  {
    if (getWhereChange())
    {
      return super.getSQL(pFirstKey, pOrFlag, pConnectionType);
    }
    // Without the where flag no clause is contributed at all, unlike the adaptor's default.
    return "";
  }
}
