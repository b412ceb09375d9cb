package edu.ucsd.act.business.function;

/**
   BusinessObjectValueTrimLeftRight is a function value the removes
   both preceding and trailing white space from both the key and
   the search value (collectively "values").

   @see edu.ucsd.act.business.function.BusinessObjectValueTrimLeft
*/
public class BusinessObjectValueTrimLeftRight extends BusinessObjectValueFunctionAdaptor {

  private static final long serialVersionUID = -2044851921491125460L;

  /**
     @param pValue  - value to search on
     @param pIsSelectChanged  - if set to true removes preceding and trailing whitespace from key
     @param pIsWhereChanged   - if set to true removes preceding and trailing whitespace
                          from key and search value;
  */
  public BusinessObjectValueTrimLeftRight( String pValue, Boolean pIsSelectChanged,
                                           Boolean pIsWhereChanged) {
    // Unboxing a null Boolean throws NullPointerException, so callers of this constructor must
    // pass non-null flags.
    super( pValue, pIsSelectChanged.booleanValue(), pIsWhereChanged.booleanValue());
  }


  /**
     @param pValue - value to be searched on
     @param pIsSelectChanged - if set to true will remove
                            white space from both sides of the key
     @param pIsWhereChanged - if set to true will remove white space from
                          both sides of the key & search value
  */
  public BusinessObjectValueTrimLeftRight( String pValue, boolean pIsSelectChanged,
                                           boolean pIsWhereChanged) {

    super( pValue, pIsSelectChanged, pIsWhereChanged);
  }

  /**
     Returns an SQL statement where the key is left right trimmed.
     @param pKey the name of the attribute in the object
     @return a string representing the SQL.
   */
  @Override
  public String getSelectChangeSQL(String pKey) {

    if ( getSelectChange()) {
      // rtrim runs first and ltrim is applied to its result, so blanks are stripped from both
      // ends.
      return new StringBuilder(" ltrim( rtrim( ").append(pKey).append(" ) ) ").toString();
    }
    else {
      return pKey;
    }
  }

  @Override
  public String getSQL(boolean pFirstKey, boolean pOrFlag, int pConnectionType) {

    // Both sides are trimmed at both ends, so for example ' Smith ' in the column matches a search
    // value of 'Smith'. This branch always compares with "=" and ignores pConnectionType.
    if ( getWhereChange()) {
      String quote = getQuote();
      StringBuffer sb = new StringBuffer();
      sb.append(" ").append(getPrefix(pFirstKey, pOrFlag))
            .append("ltrim( rtrim( ").append(name).append(" ) ) = ltrim( rtrim( ")
            .append(quote).append(quoteLiteral(quote, value)).append(quote).append(" ) ) ");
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
