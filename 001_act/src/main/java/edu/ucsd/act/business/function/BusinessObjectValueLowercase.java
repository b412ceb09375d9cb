/*
 * Makes comparisons case-insensitive by wrapping the column in lower() in the select list and in
 * the where clause, with the value lowercased to match.
 */
package edu.ucsd.act.business.function;

public class BusinessObjectValueLowercase extends BusinessObjectValueFunctionAdaptor
{
  private static final long serialVersionUID = -1547600668936041035L;

  public BusinessObjectValueLowercase(String pValue, Boolean pIsSelectChanged, Boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged.booleanValue(), pIsWhereChanged.booleanValue());
  }

  public BusinessObjectValueLowercase(String pValue, boolean pSelectChange, boolean pWhereChange)
  {
    super(pValue, pSelectChange, pWhereChange);
  }

  @Override
  public String getSelectChangeSQL(String pKey)
  {
    if (getSelectChange())
    {
      return new StringBuilder(" lower( ").append(pKey).append(" ) ").toString();
    }
    return pKey;
  }

  @Override
  public String getSQL(boolean pFirstKey, boolean pOrFlag, int pConnectionType)
  {
    if (getWhereChange())
    {
      String quote = getQuote();
      String tmpValue = getValue();
      // Doubling single quotes keeps a quote inside the value from ending the literal, e.g. AB'C
      // becomes ab''c.
      tmpValue = tmpValue.toLowerCase().replace("'", "''");

      String returnSQL = new StringBuilder(" ").append(getPrefix(pFirstKey, pOrFlag)).
          append("lower( ").append(name).append(" ) ").toString();
      // Any operator other than 11 is written as an equality, so codes 1 to 5 also produce "=".
      String tmpOperator = "=";
      /* Limited support for like operator (operator codes 0 and 11) */
      if (operator == 0)
      {
        tmpOperator = "=";
      }
      else if (operator == 11)
      {
        tmpOperator = " LIKE ";
      }
      // Example: first key, operator 11, VARCHAR value Ab% gives "  WHERE lower( col )  LIKE
      // 'ab%' ".
      returnSQL = new StringBuilder(String.valueOf(returnSQL)).append(tmpOperator).append(" ").
          append(quote).append(tmpValue).append(quote).append(" ").toString();
      return returnSQL;
    }
    return new StringBuilder(" ").append(super.getSQL(pFirstKey, pOrFlag, pConnectionType)).
        append(" ").toString();
  }

}
