/*
 * Substitutes a single-space string literal for a column: the select key becomes a quoted space,
 * and the where clause tests the column for equality with it.
 */
package edu.ucsd.act.business.function;

public class BusinessObjectValueSpace extends BusinessObjectValueFunctionAdaptor
{
  private static final long serialVersionUID = -5821772829773375370L;

  public BusinessObjectValueSpace(String pValue, Boolean pIsSelectChanged, Boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged.booleanValue(), pIsWhereChanged.booleanValue());
  }

  public BusinessObjectValueSpace(String pValue, boolean pIsSelectChanged, boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged, pIsWhereChanged);
  }

  public String getSelectChangeSQL(String pKey)
  {
    if (getSelectChange())
    {
      // The quotes come from the SQL type, so a numeric type yields a bare space instead of ' '.
      return new StringBuilder(String.valueOf(getQuote())).append(" ").append(getQuote()).
          toString();
    }
    else
    {
      return pKey;
    }
  }

  public String getSQL(boolean pFirstKey, boolean pOrFlag, int pConnectionType)
  {
    if (getWhereChange())
    {
      // The operator code is ignored, so the predicate is always an equality, e.g. " WHERE col = '
      // '" for a first VARCHAR key.
      return new StringBuilder(String.valueOf(getPrefix(pFirstKey, pOrFlag))).append(name).
          append(" = ").append(getQuote()).append(" ").append(getQuote()).toString();
    }
    return super.getSQL(pFirstKey, pOrFlag, pConnectionType);
  }
}
