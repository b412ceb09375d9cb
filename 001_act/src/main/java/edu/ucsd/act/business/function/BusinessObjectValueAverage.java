/*
 * Renders an average aggregate for the select list.
 */
package edu.ucsd.act.business.function;

public class BusinessObjectValueAverage extends BusinessObjectValueFunctionAdaptor {

  private static final long serialVersionUID = -4249460556009727692L;

  public BusinessObjectValueAverage(String pValue,
                                    Boolean pIsSelectChanged,
                                    Boolean pIsWhereChanged) {
    super(pValue,pIsSelectChanged,pIsWhereChanged);
  }

  public BusinessObjectValueAverage(String pValue,
                                   boolean pIsSelectChanged,
                                   boolean pIsWhereChanged) {
    super(pValue,pIsSelectChanged,pIsWhereChanged);
  }

  /**
   * Ignores pKey and the select-change flag, and wraps this object's own name instead; for
   * example, a name of price gives avg(price).
   */
  public String getSelectChangeSQL(String pKey) {
    return new StringBuilder("avg(").append(this.name).append(")").toString();
  }
}
