/*
 * Supplies a default for an attribute through coalesce. In the select list the key is wrapped as
 * coalesce(key, literal). In the where clause the same wrapping is compared with that literal, so
 * a row whose column is null matches the value as if it held it.
 */
package edu.ucsd.act.business.function;

public class BusinessObjectValueCoalesce extends BusinessObjectValueFunctionAdaptor {

  private static final long serialVersionUID = -2044851921491125460L;

  public BusinessObjectValueCoalesce(String pValue,Boolean pIsSelectChanged,Boolean pIsWhereChanged){
    super(pValue,pIsSelectChanged,pIsWhereChanged);
  }

  public BusinessObjectValueCoalesce(String pValue,boolean pIsSelectChanged,boolean pIsWhereChanged){
    super(pValue,pIsSelectChanged,pIsWhereChanged);
  }


  /**
   * Leaves where change off, so getSQL falls back to the inherited rendering.
   */
  public BusinessObjectValueCoalesce(String pValue,boolean pSelectChange){
    super(pValue,pSelectChange,false);
  }


  public String getSelectChangeSQL(String pKey) {

    if(getSelectChange()) {
      String quote =  getQuote();
      return new StringBuilder()
                 .append("coalesce( ")
                 .append(pKey).append(", ").append(quote)
                 .append(quoteLiteral(quote,this.value)).append(quote)
                 .append(" ) ").toString();
    } else {
      return pKey;
    }
  }

  /**
   * Example: with name col, value O'Brien and a single-quote quote, the result is the prefix
   * followed by coalesce( col, 'O''Brien' ) = 'O''Brien'.
   */
  public String getSQL(boolean pFirstKey,boolean pOrFlag,int pConnectionType) {
    if(getWhereChange()) {
      String quote =  getQuote();
      return new StringBuilder()
                 .append(getPrefix(pFirstKey,pOrFlag))
                 .append("coalesce( ")
                 .append(this.name).append(", ").append(quote)
                 .append(quoteLiteral(quote,this.value)).append(quote)
                 .append(" ) = ").append(quote)
                 .append(quoteLiteral(quote,this.value)).append(quote).toString();
    } else {
       return super.getSQL(pFirstKey,pOrFlag,pConnectionType);
    }
  }

  /**
   * Doubles each quote character inside the text. A null or empty quote returns the text
   * unchanged, and a null value becomes the text null.
   */
  private static String quoteLiteral(String pQuote,Object pValue) {
    String text = String.valueOf(pValue);
    if(pQuote == null || pQuote.length() == 0) {
      return text;
    }
    return text.replace(pQuote,pQuote + pQuote);
  }

}
