/*
 * Emits a sum aggregate over the column in the select list and leaves the where clause to the
 * adaptor.
 */
package edu.ucsd.act.business.function;

public class BusinessObjectValueSum extends BusinessObjectValueFunctionAdaptor
{
  private static final long serialVersionUID = -144450595235345895L;

  public BusinessObjectValueSum(String pValue, Boolean pIsSelectChanged, Boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged.booleanValue(), pIsWhereChanged.booleanValue());
  }

  public BusinessObjectValueSum(String pValue, boolean pIsSelectChanged, boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged, pIsWhereChanged);
  }

  public BusinessObjectValueSum(String pValue, boolean pSelectChange)
  {
    super(pValue, pSelectChange, false);
  }

  /**
   * Ignores both pKey and the select flag and always returns sum(name), built from the inherited
   * name field.
   */
  public String getSelectChangeSQL(String pKey)
  {
    return new StringBuilder("sum(").append(name).append(")").toString();
  }
}
