/*
 * Turns a key into a distinct-count aggregate for the select list when the select change flag is
 * set, and passes it through otherwise.
 */
package edu.ucsd.act.business.function;

public class BusinessObjectValueCountDistinct extends BusinessObjectValueFunctionAdaptor {



  private static final long serialVersionUID = -5490818861809074673L;

  public BusinessObjectValueCountDistinct(String pValue,
                                          Boolean pIsSelectChanged,
                                          Boolean pIsWhereChanged) {
    super(pValue,pIsSelectChanged,pIsWhereChanged);
  }

  public BusinessObjectValueCountDistinct(String pValue,
                                          boolean pIsSelectChanged,
                                          boolean pIsWhereChanged) {
    super(pValue,pIsSelectChanged,pIsWhereChanged);
  }

  /**
   * The two-argument form keeps where change off.
   */
  public BusinessObjectValueCountDistinct(String pValue,boolean pSelectChange) {
    super(pValue,pSelectChange,false);
  }


  /**
   * Example: key user_id gives count( distinct user_id) with select change on, keeping the space
   * after the opening parenthesis, and plain user_id with it off.
   */
  public String getSelectChangeSQL(String pKey) {

    if(getSelectChange()) {
      return new StringBuilder()
                 .append("count( distinct ").append(pKey)
                 .append(")").toString();
    } else {
      return pKey;
    }
  }



}
