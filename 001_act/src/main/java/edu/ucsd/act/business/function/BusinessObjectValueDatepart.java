/*
 * Generates SQL that pulls one date or time component out of a column, both for the select list
 * and for where-clause comparisons. The component is held in part and matched against the public
 * constants. getSelectChangeSQL wraps the column key in a scalar function. getSQL builds a full
 * predicate from the prefix, operator, column name and value inherited from the adaptor and
 * BusinessObjectValue. Connection type 10 uses datepart and cast, types 35 and 30 use functions
 * such as day() and year(), and any other type yields a message text instead of SQL.
 */
package edu.ucsd.act.business.function;

public class BusinessObjectValueDatepart extends BusinessObjectValueFunctionAdaptor
{
  private static final long serialVersionUID = -8539308311484299679L;

  // date parts selectable through setPart
  public static final int DATE = 30, DAY = 0, MONTH = 10, YEAR = 20,
    TIME = 40, HOUR = 41, MINUTE = 42, SECOND = 43;

  /**
   * Starts at -1, which matches no constant: getSelectChangeSQL then returns the key unchanged,
   * and getSQL takes the default branch, which builds a year comparison.
   */
  private int part = -1;

  /**
   * Delegates straight to the adaptor and, unlike the primitive form, does not call setPrimaryKey
   * itself, so the key flag is set only when the where flag is true; a null Boolean throws on
   * unboxing.
   */
  public BusinessObjectValueDatepart(String pValue, Boolean pIsSelectChanged, Boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged.booleanValue(), pIsWhereChanged.booleanValue());
  }

  public BusinessObjectValueDatepart(String pValue, boolean pIsSelectChanged, boolean pIsWhereChanged)
  {
    super(pValue, pIsSelectChanged, pIsWhereChanged);
    // Marks the value as a key even when pIsWhereChanged is false; the adaptor constructor does
    // this only when the where flag is set.
    setPrimaryKey(true);
  }

  public BusinessObjectValueDatepart(String pValue, boolean pSelectChange)
  {
    super(pValue, pSelectChange, false);
  }

  /**
   * Select-only form that fixes the component up front, e.g. passing MONTH makes
   * getSelectChangeSQL("col") return " month( col ) " on connection types 35 and 30.
   */
  public BusinessObjectValueDatepart(String pValue, int pPart)
  {
    super(pValue, true, false);
    part = pPart;
  }

  public int getPart()
  {
    return part;
  }

  public void setPart(int pPart)
  {
    part = pPart;
  }

  /**
   * Reads the connection type from getConnectionType() rather than a parameter; for any other
   * type, or a part outside the constants, the key comes back unchanged.
   */
  @Override
  public String getSelectChangeSQL(String pKey)
  {
    // connection types 35 and 30 use the scalar date functions
    if (getSelectChange()
        && (getConnectionType() == 35 || getConnectionType() == 30))
    {
      switch (part)
      {
      case DAY:
        return new StringBuilder(" day(").append(pKey).append(") ").toString();
      case MONTH:
        return new StringBuilder(" month( ").append(pKey).append(" ) ").toString();
      case YEAR:
        return new StringBuilder(" year( ").append(pKey).append(" ) ").toString();
      case DATE:
        return new StringBuilder(" date(").append(pKey).append(") ").toString();
      case TIME:
        return new StringBuilder(" time( ").append(pKey).append(" ) ").toString();
      case HOUR:
        return new StringBuilder(" hour( ").append(pKey).append(" ) ").toString();
      case MINUTE:
        return new StringBuilder(" minute( ").append(pKey).append(" ) ").toString();
      case SECOND:
        return new StringBuilder(" second( ").append(pKey).append(" ) ").toString();
      }
    }
    return pKey;
  }

  /**
   * Chooses the dialect from the pConnectionType argument, not from getConnectionType(); the
   * prefix supplies WHERE, AND or OR plus any open parenthesis.
   */
  @Override
  public String getSQL(boolean pFirstKey, boolean pOrFlag, int pConnectionType)
  {
    if (getWhereChange())
    {
      // A single quote for character, date, time and timestamp types and empty otherwise, so the
      // cast comparisons quote the value only for those types.
      String quote = getQuote();
      String prefix = getPrefix(pFirstKey, pOrFlag);
      String sqlOperator = getSQLOperator();

      // connection type 10 uses datepart()
      if (pConnectionType == 10)
      {
        switch (part)
        {
        case DAY:
          // Numeric components compare the raw value unquoted, e.g. first key, operator 0, value 7
          // gives " WHERE datepart(day, col)  =  7".
          return new StringBuilder(prefix).append("datepart(day, ").append(name).
              append(") ").append(sqlOperator).append(" ").append(value).toString();
        case MONTH:
          return new StringBuilder(prefix).append("datepart(month, ").append(name).
              append(") ").append(sqlOperator).append(" ").append(value).toString();
        case DATE:
          return new StringBuilder(prefix).append("cast(").append(name).
              append(" as date) ").append(sqlOperator).append(" ").
              append(quote).append(value).append(quote).toString();
        case TIME:
          return new StringBuilder(prefix).append("cast(").append(name).
              append(" as time) ").append(sqlOperator).append(" ").
              append(quote).append(value).append(quote).toString();
        case HOUR:
          return new StringBuilder(prefix).append("datepart(hour, ").append(name).
              append(") ").append(sqlOperator).append(" ").append(value).toString();
        case MINUTE:
          return new StringBuilder(prefix).append("datepart(minute, ").append(name).
              append(") ").append(sqlOperator).append(" ").append(value).toString();
        case SECOND:
          return new StringBuilder(prefix).append("datepart(second, ").append(name).
              append(") ").append(sqlOperator).append(" ").append(value).toString();
        // YEAR shares the default branch, so an unset part or an unknown code also produces a year
        // comparison.
        case YEAR:
        default:
          return new StringBuilder(prefix).append("datepart(year, ").append(name).
              append(") ").append(sqlOperator).append(" ").append(value).toString();
        }
      }
      else if (pConnectionType == 35 || pConnectionType == 30)
      {
        switch (part)
        {
        case DAY:
          // Values of at most two characters are treated as a bare number; longer values are
          // quoted and passed through day() so both sides compare as days. Example: value 7, first
          // key, operator 0 gives " WHERE day(col ) = 7".
          if( value.length() <= 2 )
          {
            return new StringBuilder(prefix).append("day(").append(name).
              append(" )").append(sqlOperator).append(value).toString();
          }
          else
          {
            return new StringBuilder(prefix).append("day( ").append(name).
            append(" ) ").append(sqlOperator).append(" day( ").
            append(quote).append(value).append(quote).append(" )").toString();
          }
        case MONTH:
          if( value.length() <= 2 )
          {
            return new StringBuilder(prefix).append("month( ").append(name).
              append(" ) ").append(sqlOperator).append(" ").append(value).toString();
          }
          else
          {
            return new StringBuilder(prefix).append("month( ").append(name).
            append(" ) ").append(sqlOperator).append(" month( ").
            append(quote).append(value).append(quote).append(" )").toString();
          }
        case DATE:
          // A value containing a colon is also passed through date(), reducing it to its date
          // part; otherwise the quoted value is compared directly. Both forms add a leading space.
          if (value.indexOf(":") > -1)
          {
            return new StringBuilder(" ").append(prefix).append("date( ").
              append(name).append(" ) ").append(sqlOperator).append(" date(").
              append(quote).append(value).append(quote).append(")").toString();
          }
          else
          {
            return new StringBuilder(" ").append(prefix).append("date( ").
            append(name).append(" ) ").append(sqlOperator).append(" ").
            append(quote).append(value).append(quote).toString();
          }
        case TIME:
          // Up to eight characters, enough for 12:30:00, the quoted value is compared directly;
          // longer values are passed through time().
          if( value.length() <= 8 )
          {
            return new StringBuilder(prefix).append("time( ").append(name).
              append(" ) ").append(sqlOperator).append(" ").append(quote).append(value).
              append(quote).toString();
          }
          else
          {
            return new StringBuilder(prefix).append("time( ").append(name).
            append(" ) ").append(sqlOperator).append(" time( ").
            append(quote).append(value).append(quote).append(" )").toString();
          }
        case HOUR:
          if( value.length() <= 2 )
          {
            return new StringBuilder(prefix).append("hour( ").append(name).
              append(" ) ").append(sqlOperator).append(" ").append(value).toString();
          }
          else
          {
            return new StringBuilder(prefix).append("hour( ").append(name).
            append(" ) ").append(sqlOperator).append(" hour( ").
            append(quote).append(value).append(quote).append(" )").toString();
          }
        case MINUTE:
          if( value.length() <= 2 )
          {
            return new StringBuilder(prefix).append("minute( ").append(name).
              append(" ) ").append(sqlOperator).append(" ").append(value).toString();
          }
          else
          {
            return new StringBuilder(prefix).append("minute( ").append(name).
            append(" ) ").append(sqlOperator).append(" minute( ").
            append(quote).append(value).append(quote).append(" )").toString();
          }
        case SECOND:
          if( value.length() <= 2 )
          {
            return new StringBuilder(prefix).append("second( ").append(name).
              append(" ) ").append(sqlOperator).append(" ").append(value).toString();
          }
          else
          {
            return new StringBuilder(prefix).append("second( ").append(name).
            append(" ) ").append(sqlOperator).append(" second( ").
            append(quote).append(value).append(quote).append(" )").toString();
          }
        case YEAR:
        default:
          // A value of up to four characters compares unquoted, right after the operator, which
          // carries its own spaces; a longer value is quoted and wrapped in year().
          if( value.length() <= 4 )
          {
            return new StringBuilder(prefix).append("year( ").append(name).
              append(" ) ").append(sqlOperator).append(value).toString();
          }
          else
          {
            return new StringBuilder(prefix).append("year( ").append(name).
            append(" ) ").append(sqlOperator).append(" year( ").
            append(quote).append(value).append(quote).append(" )").toString();
          }
        }
      }
      else
      {
        // The caller receives this explanatory text rather than a predicate.
        return new StringBuilder("Database Connection Type ").append(pConnectionType).
            append(" is not supported by the BusinessObjectValueDatepart function.").toString();
      }
    }
    // With the where flag off, the inherited clause is padded with a space on each side.
    return new StringBuilder(" ").append(super.getSQL(pFirstKey, pOrFlag, pConnectionType)).
        append(" ").toString();
  }
}
