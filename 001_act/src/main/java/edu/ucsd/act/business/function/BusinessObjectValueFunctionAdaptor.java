/*
 * Implements the value-function contract on top of BusinessObjectValue, holding the select and
 * where flags and an open-parenthesis string. By default both SQL builders pass through, returning
 * the key unchanged and the inherited where clause, so subclasses override only the side they
 * rewrite. Those overrides reuse getQuote, getSQLOperator and getPrefix to assemble predicates.
 * The two XML methods serialise the flags together with the inherited name, value and operator
 * fields.
 */
package edu.ucsd.act.business.function;

import edu.ucsd.act.business.BusinessObjectValue;

/**
 * Class to wrap a value for use in a BusinessObject.
 */
public class BusinessObjectValueFunctionAdaptor extends BusinessObjectValue implements
    BusinessObjectValueFunction
{
  private static final long serialVersionUID = 6967957279043523062L;

  private boolean isSelectChanged = false;

  private boolean isWhereChanged = false;

  /**
   * Appended after the WHERE, AND or OR keyword by getPrefix; the empty default adds nothing.
   */
  private String openParenthesis = "";

  /**
   * Unlike the three-argument form, this one never marks the value as a primary key.
   */
  public BusinessObjectValueFunctionAdaptor(String pValue, boolean pSelectChange)
  {
    super(pValue);
    setSelectChange(pSelectChange);
    setWhereChange(false);
  }

  public BusinessObjectValueFunctionAdaptor(String pValue, boolean pSelectChange,
      boolean pWhereChange)
  {
    super(pValue);
    setSelectChange(pSelectChange);
    setWhereChange(pWhereChange);

    // A value that rewrites the where clause is flagged as a key.
    if (pWhereChange)
    {
      super.setPrimaryKey(true);
    }
  }

  public boolean getSelectChange()
  {
    return isSelectChanged;
  }

  public void setSelectChange(boolean pSelectChange)
  {
    isSelectChanged = pSelectChange;
  }

  public boolean getWhereChange()
  {
    return isWhereChanged;
  }

  public void setWhereChange(boolean pWhereChange)
  {
    isWhereChanged = pWhereChange;
  }

  public String getSelectChangeSQL(String pKey)
  {
    return pKey;
  }

  public String getSQL(boolean pFirstKey, boolean pOrFlag, int pConnectionType)
  {
    return super.getSQL(pFirstKey, pOrFlag, pConnectionType);
  }

  /**
   * Non-character, non-temporal types get an empty quote, so numeric values are emitted bare.
   */
  protected String getQuote()
  {
    String quote = "";
    switch (getSQLType())
    {
    case java.sql.Types.CHAR:
    case java.sql.Types.VARCHAR:
    case java.sql.Types.LONGVARCHAR:
    case java.sql.Types.DATE:
    case java.sql.Types.TIMESTAMP:
    case java.sql.Types.TIME:
      quote = "'";
      break;
    default:
      quote = "";
    }
    return quote;
  }// getQuote

  /**
   * Codes outside 0 to 5, such as 11 or 101, fall back to equality.
   */
  protected String getSQLOperator()
  {
    String sqlOperator = " = ";
    // operator codes 0 to 5 map to the comparison operators
    switch (operator)
    {
    case 0:
      sqlOperator = " = ";
      break;
    case 1:
      sqlOperator = " <> ";
      break;
    case 2:
      sqlOperator = " > ";
      break;
    case 3:
      sqlOperator = " >= ";
      break;
    case 4:
      sqlOperator = " < ";
      break;
    case 5:
      sqlOperator = " <= ";
      break;
    default:
      sqlOperator = " = ";
      break;
    }
    return sqlOperator;
  }// getSQLOperator

  /**
   * Example: pFirstKey false, pOrFlag false, open parenthesis "(" gives " AND ("; a first key
   * always gets " WHERE " and ignores pOrFlag.
   */
  protected String getPrefix(boolean pFirstKey, boolean pOrFlag)
  {
    String prefix = " WHERE ";
    if (!pFirstKey)
    {
      if (pOrFlag)
      {
        prefix = " OR ";
      }
      else
      {
        prefix = " AND ";
      }
    }
    prefix = new StringBuilder(String.valueOf(prefix)).append(getOpenParenthesis()).toString();
    return prefix;
  }// getPrefix

  public String getServiceValueXML()
  {
    // Records the runtime class name, so each subclass writes its own name into the function
    // attribute.
    return new StringBuilder("<jbo:setValue attribute=\"").append(name).append("\" function=\"").
        append(getClass().getName()).append("\" value=\"").append(value).
        append("\" isSelectChange=\"").append(isSelectChanged).append("\" isWhereChanged=\"").
        append(isWhereChanged).append("\" key=\"").append(primary_key).append("\" />\n").
        toString();
  }

  public String getServiceCriteriaXML()
  {
    // operator codes 101 and 17 take multiple values
    return new StringBuilder("<jbo:setCriteria orbool=\"").append(bool_operator).
        append("\" lhsattribute=\"").append(name).append("\" function=\"").
        append(getClass().getName()).append("\" isSelectChange=\"").append(isSelectChanged).
        append("\" isWhereChanged=\"").append(isWhereChanged).append("\" operator=\"").
        append(operator).append("\" multiple=\"").append((operator == 101 || operator == 17)).
        append("\" >\n").append("<value>").append(value).append("</value>\n").
        append("</jbo:setCriteria>\n").toString();
  }

  public void setOpenParenthesis(String pOpenParenthesis)
  {
    openParenthesis = pOpenParenthesis;
  }

  public String getOpenParenthesis()
  {
    return openParenthesis;
  }
}
