package edu.ucsd.act.business.function;

/**
BusinessObjectValueUppercase is a BusinessObjectValueFunction that
handles outputting a BusinessObjectValue appropriately for upper
case functions. For example SELECT upper(name) FROM tablename
and SELECT name FROM tablename WHERE upper(name) = 'ABC'

@see edu.ucsd.act.business.BusinessObjectValue
@see edu.ucsd.act.business.BusinessObjectValueFunction
*/
public class BusinessObjectValueUppercase extends BusinessObjectValueFunctionAdaptor {

  private static final long serialVersionUID = 6632881131140354919L;

  /**
  Constructor for BusinessObjectValueUppercase.
  @param pValue  - value to search on
  @param pSelectChange  - if set to true returns a SQL statement
                        including which will upcase the key
  @param pWhereChange   - if set to true returns a SQL statement
                         including uppcase both the key and the search value.
  */
  public BusinessObjectValueUppercase( String pValue, Boolean pSelectChange,
                                       Boolean pWhereChange) {
    // Unboxing a null Boolean throws NullPointerException, so callers of this constructor must
    // pass non-null flags.
    super( pValue, pSelectChange.booleanValue(), pWhereChange.booleanValue());
  }

  /**
     Constructor for Uppercase function.
     @param pValue - value to be searched on
     @param pSelectChange - if set to true will upcase
                            the key
     @param pWhereChange - if set to true will upcase the
                           the key & search value
  */
  public BusinessObjectValueUppercase( String pValue, boolean pSelectChange,
                                       boolean pWhereChange) {

    super( pValue, pSelectChange, pWhereChange);
  }

  /**
     Returns an SQL statement where the key is upcased.
     @param pKey the name of the attribute in the object
     @return a string representing the SQL.
   */
  @Override
  public String getSelectChangeSQL(String pKey) {

    if ( getSelectChange()) {
      return new StringBuilder(" upper( ").append(pKey).append(" ) ").toString();
    }
    else {
      return pKey;
    }
  }

  /**
     Return a SQL string for the function value.
     @param pFirstKey whether this value is the first key
     @param pOrFlag whether the values is linked to the one before
                    with by an OR
     @param pConnectionType the type of connection test for the first
                           value
     @return the sql string
  */
  @Override
  public String getSQL(boolean pFirstKey, boolean pOrFlag, int pConnectionType) {

    if ( getWhereChange()) {
      String quote = getQuote();

      // for the where change the value has to be upper cased too;
      // the uppercased copy is only used in the SQL, not stored
      // in the object.
      String tmpValue = getValue();
      // Upper-casing only the column would never match a mixed-case search value, so the literal
      // is upper-cased as well; for example, 'abc' becomes 'ABC'.
      tmpValue = tmpValue.toUpperCase();

      String returnSQL = new StringBuilder(" ").append(getPrefix(pFirstKey, pOrFlag)).append("upper( ").append(name).append(" ) ").toString();

      // Any operator code other than the two handled below falls back to "=".
      String tmpOperator = "=";

      // operator codes: 0 is equal, 11 is like
      if ( operator == 0) {
        tmpOperator = "=";
      }
      else if ( operator == 11) {
        tmpOperator = " LIKE ";
      }

      returnSQL = new StringBuilder(returnSQL).append(tmpOperator).append(" ")
          .append(quote).append(quoteLiteral(quote, tmpValue)).append(quote).append(" ").toString();

      return returnSQL;
    }
    else {
      // Without where change the parent's SQL is used, padded with a space on each side so it can
      // be concatenated.
      return new StringBuilder(" ").append(super.getSQL(pFirstKey, pOrFlag, pConnectionType)).append(" ").toString();
    }
  }

  /**
   * Runs after upper-casing, so the doubling applies to the upper-cased text. With quote ' the
   * value o'neil becomes O''NEIL. A null value becomes the text "null".
   */
  private static String quoteLiteral(String pQuote, Object pValue) {
    String text = String.valueOf(pValue);
    if (pQuote == null || pQuote.length() == 0) {
      return text;
    }
    return text.replace(pQuote, pQuote + pQuote);
  }

}
