/*
 * Holds one term of a search condition: the code joining it to the previous term, an attribute, an
 * operator code and a right-hand side given as literal text, another business object or a
 * function. The static getSQLOperator turns an operator code into SQL operator text, with some
 * codes varying by a numeric connection type. Building the full clause is left to callers.
 */
package edu.ucsd.act.business;

import edu.ucsd.act.business.function.BusinessObjectValueFunction;

import java.io.Serializable;

/*
* BusinessObjectCriteria.     Used to supply criteria (where clause) for a search.
*/
public class BusinessObjectCriteria implements java.lang.Cloneable, Serializable {

  private static final long serialVersionUID = 5335726102918373297L;

  public static final int EQUALS = 0;
  public static final int NOT_EQUALS = 1;
  public static final int GREATER_THAN = 2;
  public static final int GREATER_THAN_OR_EQUALS = 3;
  public static final int LESS_THAN = 4;
  public static final int LESS_THAN_OR_EQUALS = 5;

  public static final int BEGINS_WITH = 6;
  public static final int DOES_NOT_BEGIN_WITH = 7;
  public static final int ENDS_WITH = 8;
  public static final int CONTAINS = 9;
  public static final int DOES_NOT_CONTAIN = 10;
  public static final int LIKE = 11;
  public static final int NOT_LIKE = 12;
  public static final int IS_NULL = 13;
  public static final int NOT_NULL = 14;
  public static final int AND = 15;
  public static final int OR = 16;
  public static final int BETWEEN = 17;
  public static final int EQUALS_SPACE = 18;
  public static final int EQUALS_EMPTY_STRING = 19;
  public static final int EXISTS = 37;
  public static final int NOT_EXISTS = 38;

  public static final int REQUIRES_TERM_PAREN 	          = 100;
  public static final int IN_CLAUSE 	                  = 101;
  public static final int NOT_IN_CLAUSE                   = 102;
  public static final int IGNORE_CASE_LIKE = 20;


  public static final int IGNORE_CASE_EQUALS = 211;
  public static final int IGNORE_CASE_NOT_EQUALS = 212;


  /**
   * Join codes reuse 100 to 102, the same numbers as REQUIRES_TERM_PAREN, IN_CLAUSE and
   * NOT_IN_CLAUSE, so a join code passed to getSQLOperator reads as an operator; RIGHT_OUTER, for
   * example, gives "IN ".
   */
  public static final int LEFT_OUTER = 100;
  public static final int RIGHT_OUTER = 101;
  public static final int EQUIJOIN = 102;

  public static final int OPEN_PARENTHESES = 991;
  public static final int CLOSE_PARENTHESES = 992;


   /**
    * Code placed before this term, set from the first constructor argument; -1 when left unset.
    */
   public int bool_operator = -1;

   public String attribute = null;
   public int operator = -1;
   public String rhs_value = null;
   /**
    * Alternatives to rhs_value for the right-hand side; the four-argument constructor sets
    * neither.
    */
   public BusinessObject rhs_attribute = null;
   public BusinessObjectValueFunction rhs_function = null;

   private boolean isFunction = false; //does the rhs_value a function

   /**
    * Builds a new criteria and copies fields one by one; rhs_attribute is the same object in both,
    * not a copy.
    */
   protected Object clone() {

	   BusinessObjectCriteria boc = new BusinessObjectCriteria();
	    boc.bool_operator = bool_operator;
		 boc.attribute     = attribute;
		 boc.operator      = operator;
		 boc.rhs_value  = rhs_value ;
		 boc.rhs_attribute   = rhs_attribute;
		 boc.setIsFunction(this.isFunction());

	   return boc;
   }

   public BusinessObjectCriteria() {

   }

   public BusinessObjectCriteria(int boolean_operator, String attribute, int operator,
                String value) {
      this.bool_operator = boolean_operator;
      this.attribute = attribute;
      this.operator = operator;
      this.rhs_value = value;
   }


/**
    * Test if the value of the BusinessObjectCriteria is a function.
    * @return   <b>true</b> if the object represents a function, <b>false</b> otherwise.
    */
   public boolean isFunction() {
      return this.isFunction;
   }


   /**
    * Set the value of the BusinessObjectCriteria as a function.
    * <br>Flags the BusinessObjectCriteria as containing a function.
    */
   public void setIsFunction(boolean pIsFunction) {
      this.isFunction = pIsFunction;
   }



  /**
   * Returns only the operator text, so BEGINS_WITH, ENDS_WITH and CONTAINS all give "LIKE" and
   * wildcard placement happens elsewhere. The ignore-case codes give the same text as their plain
   * forms, so no case folding is done here.
   */
  public static String getSQLOperator(int operator, int connectionType) {
    switch(operator) {
      case EQUALS:
              return "=";
      // These two return the operator together with its literal, for example "= ' '", so no value
      // is meant to follow.
      case EQUALS_SPACE:
              return "= ' '";
      case EQUALS_EMPTY_STRING:
              return "= ''";
      case IGNORE_CASE_EQUALS:
            return "=";
      case IGNORE_CASE_NOT_EQUALS:
      // Example: getSQLOperator(NOT_EQUALS, 30) returns "<>" and any other connection type gives
      // "!="; IGNORE_CASE_NOT_EQUALS falls through to the same test.
      case NOT_EQUALS:
        // connection type 30 uses the "<>" form
        if ( connectionType == 30 )
          return "<>";
        else
          return "!=";

      case GREATER_THAN:
                return ">";
      case GREATER_THAN_OR_EQUALS:
                return ">=";
        case LESS_THAN:
                return "<";
        case LESS_THAN_OR_EQUALS:
                return "<=";
        case BEGINS_WITH:
      case ENDS_WITH:
      case CONTAINS:
                return "LIKE";
      case DOES_NOT_BEGIN_WITH:
      case DOES_NOT_CONTAIN:
                return "NOT LIKE";
        case LIKE:
        case IGNORE_CASE_LIKE:    //make this the same for now
                return "LIKE";

        case NOT_LIKE:
                return "NOT LIKE";
        // Example: IS_NULL with type 20 gives "IS NULL", with type 10 "= NULL".
        case IS_NULL:
                  // only connection types 35, 30 and 20 use the "IS NULL" form
                  if ( connectionType == 35 ||
                       connectionType == 30 ||
                       connectionType == 20 )
                      return "IS NULL";
                else
                     return "= NULL";
      case NOT_NULL:
            // only connection types 35, 30 and 20 use the "IS NOT NULL" form
            if ( connectionType == 35  ||
               connectionType == 30 ||
               connectionType == 20 )
              return "IS NOT NULL";
            else
              return "!= NULL";
      case AND:
                return "AND";
      case OR:
          return "OR";
        case BETWEEN:
                return "BETWEEN";

     case BusinessObjectCriteria.IN_CLAUSE:
            // The trailing space separates IN from whatever the caller appends.
            return "IN ";
     case BusinessObjectCriteria.NOT_IN_CLAUSE:
            return "NOT IN ";
     case BusinessObjectCriteria.OPEN_PARENTHESES:
    	    return "(";
     case BusinessObjectCriteria.CLOSE_PARENTHESES:
    	    return ")";

    }
    // Any code without a case, such as EXISTS, NOT_EXISTS or REQUIRES_TERM_PAREN, falls back to
    // "=".
    return "=";
    }


}
