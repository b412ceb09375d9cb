package edu.ucsd.act.business.function;

/**
BusinessObjectValueTrimLeft is a function value the removes
preceding white space from both the key and the search value
(collectively  "values").

  @see edu.ucsd.act.business.function.BusinessObjectValueTrimLeftRight
*/
public class BusinessObjectValueTrimLeft extends BusinessObjectValueFunctionAdaptor {

  private static final long serialVersionUID = -2044851921491125460L;

  /**
     @param pValue  - value to search on
     @param pSelectChange  - if set to true removes preceding whitespace from key
     @param pWhereChange   - if set to true removes preceding whitespace
                          from key and search value;
  */
  public BusinessObjectValueTrimLeft( String pValue, Boolean pSelectChange, Boolean pWhereChange) {
    // Unboxing a null Boolean throws NullPointerException, so callers of this constructor must
    // pass non-null flags.
    super( pValue, pSelectChange.booleanValue(), pWhereChange.booleanValue());
  }


  /**
     @param pValue - value to be searched on
     @param pSelectChange - if set to true will remove
                            white space from left side of the key
     @param pWhereChange - if set to true will remove white space from
                          the left side of the key & search value
  */
  public BusinessObjectValueTrimLeft( String pValue, boolean pSelectChange, boolean pWhereChange) {

    super( pValue, pSelectChange, pWhereChange);
  }

  /**
     Returns an SQL statement where the key is left trimmed.
     @param pKey the name of the attribute in the object
     @return a string representing the SQL.
   */
  @Override
  public String getSelectChangeSQL(String pKey) {

    if ( getSelectChange()) {
      return new StringBuilder(" ltrim( ").append(pKey).append(" ) ").toString();
    }
    else {
      return pKey;
    }
  }

  @Override
  public String getSQL(boolean pFirstKey, boolean pOrFlag, int pConnectionType) {

    // Both the column and the literal go through ltrim, so leading blanks on either side don't
    // affect the match. This branch always compares with "=" and ignores pConnectionType.
    if ( getWhereChange()) {
      String quote = getQuote();
      StringBuffer sb = new StringBuffer();
      sb.append(" ").append(getPrefix(pFirstKey, pOrFlag))
            .append("ltrim( ").append(name).append(" ) = ltrim( ")
            .append(quote).append(quoteLiteral(quote, value)).append(quote).append(" ) ");
      return sb.toString();
    }
    else {
      // Otherwise the parent's SQL is used, padded with a space on each side so it can be
      // concatenated.
      return new StringBuilder(" ").append(super.getSQL(pFirstKey, pOrFlag, pConnectionType)).append(" ").toString();
    }
  }

  /**
   * Doubles each quote character inside the value so it stays inside the literal; for example,
   * with quote ' the value O'Brien becomes O''Brien. A null value becomes the text "null".
   */
  private static String quoteLiteral(String pQuote, Object pValue) {
    String text = String.valueOf(pValue);
    if (pQuote == null || pQuote.length() == 0) {
      return text;
    }
    return text.replace(pQuote, pQuote + pQuote);
  }

}
