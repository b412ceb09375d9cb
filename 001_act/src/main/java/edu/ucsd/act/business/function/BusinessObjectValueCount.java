/*
 * Wraps a key in a count aggregate when the select change flag is set, and leaves it untouched
 * otherwise.
 */
package edu.ucsd.act.business.function;

public class BusinessObjectValueCount extends BusinessObjectValueFunctionAdaptor {

  private static final long serialVersionUID = 2889937423461421562L;

  public BusinessObjectValueCount(String pValue,
                                  Boolean pIsSelectChanged,
                                  Boolean pIsWhereChanged) {
    super(pValue,pIsSelectChanged,pIsWhereChanged);
  }


  public BusinessObjectValueCount(String pValue,
                                   boolean pIsSelectChanged,
                                   boolean pIsWhereChanged) {
    super(pValue,pIsSelectChanged,pIsWhereChanged);
  }



  /**
   * Leaves where change off, so the wrapper applies only to the select list.
   */
  public BusinessObjectValueCount(String pValue, boolean pSelectChange) {
    super(pValue,pSelectChange,false);
  }


  /**
   * Example: key id gives count(id) with select change on, and plain id with it off.
   */
  public String getSelectChangeSQL(String pKey) {

    if(getSelectChange()) {

      return new StringBuilder()
                 .append("count(").append(pKey)
                 .append(")").toString();
    } else {
      return pKey;
    }
  }

}
