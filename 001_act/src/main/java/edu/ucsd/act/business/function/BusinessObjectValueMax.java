package edu.ucsd.act.business.function;

/**
 * Wraps the key in max() in the select list; the where clause is left to the superclass.
 */
public class BusinessObjectValueMax extends BusinessObjectValueFunctionAdaptor
{
  private static final long serialVersionUID = 1948341624080127877L;

  public BusinessObjectValueMax(String pValue, Boolean pIsSelectChanged, Boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged.booleanValue(), pIsWhereChanged.booleanValue());
  }

  public BusinessObjectValueMax(String pValue, boolean pIsSelectChanged, boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged, pIsWhereChanged);
  }

  public BusinessObjectValueMax(String pValue, boolean pSelectChange)
  {
    super(pValue, pSelectChange, false);
  }

  /**
   * Objects with a null value won't be replace with the supplied defaults. A more complicated implementation than a
   * coalesce is required to perform that.
   */
  public String getSelectChangeSQL(String pKey)
  {
    // Without a select change, the key passes through without aggregation.
    if (getSelectChange())
    {
      // connection types 35 and 30 get a coalesce default for dates and timestamps
      if (getConnectionType() == 35 || getConnectionType() == 30)
      {
        // The default replaces only a null result of max, such as when no rows qualify. It does
        // not replace null column values before aggregation.
        if (getSQLType() == java.sql.Types.DATE)
          return new StringBuilder("coalesce( max(").append(pKey).append("), '01/01/1900' )").
            toString();
        else if (getSQLType() == java.sql.Types.TIMESTAMP)
          return new StringBuilder("coalesce( max(").append(pKey).append("), '1900-01-01-00.00.01.000000' )").
          toString();
        // Other SQL types on these connections get max without a default.
        return new StringBuilder("max(").append(pKey).append(")").toString();
      }
      else
      {
        return new StringBuilder("max(").append(pKey).append(")").toString();
      }
    }
    return pKey;
  }
}
