/*
 * Substitutes an empty string literal for a column: in the select list the key becomes two quote
 * characters, and in the where clause the column is tested for equality with that literal.
 */
package edu.ucsd.act.business.function;

public class BusinessObjectValueEmptyString extends BusinessObjectValueFunctionAdaptor
{

  private static final long serialVersionUID = -5821772829773375370L;

  public BusinessObjectValueEmptyString(String pValue, Boolean pIsSelectChanged, Boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged.booleanValue(), pIsWhereChanged.booleanValue());
  }

  public BusinessObjectValueEmptyString(String pValue, boolean pIsSelectChanged, boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged, pIsWhereChanged);
  }

  @Override
  public String getSelectChangeSQL(String pKey)
  {
    if (getSelectChange())
    {
      // The quote depends on the SQL type, so a VARCHAR value yields '' while a numeric type
      // yields no quote characters.
      return new StringBuilder(String.valueOf(getQuote())).append(getQuote()).toString();
    }
    else
    {
      return pKey;
    }
  }

  @Override
  public String getSQL(boolean pFirstKey, boolean pOrFlag, int pConnectionType)
  {
    if (getWhereChange())
    {
      // The operator code is ignored and the predicate is always an equality, e.g. " WHERE col =
      // ''" for a first VARCHAR key.
      return new StringBuilder(String.valueOf(getPrefix(pFirstKey, pOrFlag))).append(name).
          append(" = ").append(getQuote()).append(getQuote()).toString();
    }
    else
    {
      return super.getSQL(pFirstKey, pOrFlag, pConnectionType);
    }
  }
}
