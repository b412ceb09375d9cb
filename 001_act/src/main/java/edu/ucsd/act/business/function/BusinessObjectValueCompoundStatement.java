/*
 * Collects an ordered list of criteria and parenthesis markers and renders it either as an XML
 * fragment or as one SQL where-clause fragment. The setCriteria and parenthesis methods only
 * append ValueHolder entries to statements, and nothing is checked until getSQL walks the list in
 * order. getSQL resolves each attribute through the optional reverseMap and the container, and
 * copies that attribute's SQL type and length onto this object. It then hands the criterion to the
 * inherited clause builder or to a function value's own getSQL. The inherited name, the paren
 * buffers and the SQL type serve as scratch state during rendering, so calls on one instance must
 * not overlap.
 */
package edu.ucsd.act.business.function;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectCriteria;
import edu.ucsd.act.business.BusinessObjectGeneric;
import edu.ucsd.act.business.BusinessObjectValue;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessObjectValueCompoundStatement extends BusinessObjectValue {

  private static final long serialVersionUID = -402982648422181974L;

  /**
   * Business object whose getValue lookups supply each attribute's SQL type and length. getSQL
   * dereferences it, so setContainer must run first, and connection types 35 and 30 also cast it
   * to BusinessObjectGeneric.
   */
  private BusinessObject container = null;
  /**
   * Pending open parentheses waiting to be prefixed to the next criterion's name; getSQL resets it
   * at the start, and it is emptied each time it is read.
   */
  String openParen = null;
  String closedParen = null;


  Map values = new HashMap();
  /**
   * Optional map from each criterion attribute name to the name used in SQL; when set, every
   * criterion attribute needs an entry.
   */
  Map reverseMap = null;
  /**
   * ValueHolder entries, criteria and parenthesis markers mixed, kept in the order the setters
   * were called; getSQL and getXML both replay this order.
   */
  List statements = new ArrayList();


  public BusinessObjectValueCompoundStatement() {
    super(null);
    setPrimaryKey(true);
    setType("NUM");
  }

  /**
   * Only holders already in statements receive the container, so call this after the last
   * criterion is added. ValueHolder.getValue reads the holder's own container when its value is a
   * function.
   */
  public void setContainer(BusinessObject pBQ) {
    this.container = pBQ;
    for(int i = 0;i < statements.size();i++) {
      ValueHolder vh = (ValueHolder)statements.get(i);
      vh.setContainer(pBQ);
    }
  }


  public void setReverseMap(Map m) {
    this.reverseMap = m;
  }

  public void setCriteriaOpenParenthesis() {
    statements.add(new ValueHolder(10));
  }

  /**
   * Appends num open markers; a count of zero or less adds nothing.
   */
  public void setCriteriaOpenParenthesis(int num) {
    for(int i = 0;i < num;i++) {
      statements.add(new ValueHolder(10));
    }
  }

  public void setCriteriaCloseParenthesis() {
    statements.add(new ValueHolder(20));
  }

  /**
   * Appends num close markers; a count of zero or less adds nothing.
   */
  public void setCriteriaCloseParenthesis(int num) {
    for(int i = 0;i < num;i++) {
      statements.add(new ValueHolder(20));
    }
  }

  /**
   * Uses 15 as the bool operator. getSQL sets the or flag only for 16, so these overloads never
   * join with the or flag.
   */
  public void setCriteria(String attribute,int operator,String value) {
    setCriteria(15,attribute,operator,value);
  }


  public void setCriteria(int or_bool,String attribute,int operator,String value) {
    statements.add(new ValueHolder(or_bool,attribute,operator,value));
  }

  public void setCriteria(int or_bool,String attribute,int operator) {
    statements.add(new ValueHolder(or_bool,attribute,operator,""));
  }


  public void setCriteria(String attribute,int operator,BusinessObjectValue value) {
    setCriteria(15,attribute,operator,value);
  }

  public void setCriteria(int or_bool,String attribute,int operator,
      BusinessObjectValue value) {
    statements.add(new ValueHolder(or_bool,attribute,operator,value));
  }

  public void setCriteria(String attribute,int operator,BusinessObject value) {
    setCriteria(15,attribute,operator,value);
  }

  public void setCriteria(int or_bool,String attribute,int operator,
      BusinessObject value) {
    statements.add(new ValueHolder(or_bool,attribute,operator,value));
  }


  /**
   * This is the only overload that fills the values array, which getSQL reads for operators 101,
   * 102 and 17. Those operators must be added through it.
   */
  public void setCriteria(int or_bool,String attribute,int operator,String[] pValues) {
    statements.add(new ValueHolder(or_bool,attribute,operator,pValues));
  }


  /**
   * Returns the pending open parentheses and clears them, so each run is emitted once, in front of
   * the next criterion only.
   */
  private String getOpenParenstack() {
    if(openParen == null) {
      return "";
    }
    String r = new StringBuilder().append(openParen).toString();
    openParen = null;
    return r;
  }

  private String getClosedParenstack() {
    if(closedParen == null) {
      return "";
    }
    String r = new StringBuilder().append(closedParen).toString();
    closedParen = null;
    return r;
  }

  /**
   * Grows the matching pending buffer by one character; for example, three open markers in a row
   * leave openParen as "(((".
   */
  private void setParenStack(int type) {
    if(type == ValueHolder.OPEN_PAREN && openParen != null) {
      String p = openParen;
      openParen = new StringBuilder(p).append("(").toString();
    }
    if(type == ValueHolder.OPEN_PAREN && openParen == null) {
      openParen = "(";
    }
    if(type == ValueHolder.CLOSED_PAREN && closedParen != null) {
      String p = closedParen;
      closedParen = new StringBuilder(p).append(")").toString();
    }
    if(type == ValueHolder.CLOSED_PAREN && closedParen == null) {
      closedParen = ")";
    }
  }

  /**
   * Writes one jbo:parenthesis element per marker and one jbo:setCriteria element per criterion. A
   * criterion built from a String array gets multiple="true" and one value element per array
   * entry.
   */
  public String getXML() {
    StringBuffer buffer = new StringBuffer(300);


    buffer.append("<jbo:compoundStatement>\n");
    for(int i = 0;i < statements.size();i++) {
      ValueHolder valueHolder = (ValueHolder)statements.get(i);
      if(valueHolder.isParen()) {
        if(valueHolder.getParenType() == ValueHolder.OPEN_PAREN) {
          buffer.append("<jbo:parenthesis type=\"open\" />\n");
        } else if(valueHolder.getParenType() == ValueHolder.CLOSED_PAREN) {
          buffer.append("<jbo:parenthesis type=\"close\" />\n");
        }
      } else {
        boolean isMultiple = (valueHolder.values != null);


        buffer.append(new StringBuilder()
                .append("<jbo:setCriteria orbool=\"").append(valueHolder.boolOperator).append("\" ")
                .append("lhsattribute=\"").append(valueHolder.name).append("\" ")
                .append("operator=\"").append(valueHolder.operator).append("\" ")
                .append("multiple=\"").append(isMultiple).append("\">\n")
                .toString());
        if(isMultiple) {
          for(int j = 0;j < valueHolder.values.length;j++) {
            buffer.append(new StringBuilder()
                .append("<value>").append(valueHolder.values[j]).append("</value>\n")
                .toString());
          }
        } else {
          buffer.append(new StringBuilder()
                .append("<value>").append(valueHolder.value).append("</value>\n")
                .toString());
        }
        buffer.append("</jbo:setCriteria>\n");
      }
    }
    buffer.append("</jbo:compoundStatement>\n");

    return buffer.toString();
  }

  /**
   * Walks statements once, and only the first criterion receives pFirstKey as first. Example: the
   * markers (, (, criterion a, ), criterion b, ) give ((a, then ), then b, then ).
   */
  public String getSQL(boolean pFirstKey,boolean pOrFlag,int pConnectionType) {
    String schema = "";
    // these connection types qualify attribute names with the container's schema
    if(pConnectionType == 35 ||
            pConnectionType == 30) {
        schema = new StringBuilder().append(((BusinessObjectGeneric)container).getSchema()).
                        append(".").toString();
    }
    // Stored so that the function branch can pass the same connection type on to bovf.getSQL.
    super.setConnectionType(pConnectionType);
    // Clears paren state a previous call may have left, such as open markers that came after the
    // last criterion.
    this.openParen = null;
    this.closedParen = null;

    StringBuffer buffer = new StringBuffer(300);
    boolean first = pFirstKey;

    for(int i = 0;i < statements.size();i++) {
      String openParenthesis = "";
      ValueHolder vh = (ValueHolder)statements.get(i);
      // Open markers only accumulate here. A close marker is appended to the buffer at once, right
      // after the text of the preceding criterion.
      if(vh.isParen()) {
        this.setParenStack(vh.getParenType());
        if(vh.getParenType() == ValueHolder.CLOSED_PAREN) {
          buffer.append(this.getClosedParenstack());
        }
      } else {
        String attribName = null;
        // Without a reverse map the attribute name is used as given, plus the schema prefix when
        // one applies. this.name also carries the pending open parentheses, while attribName, used
        // for lookups, does not.
        if(reverseMap == null) {
          openParenthesis = getOpenParenstack();
          this.name = new StringBuilder()
              .append(openParenthesis).append(schema).append(vh.getName()).toString();
            attribName = new StringBuilder().append(schema).append(vh.getName()).toString();
        } else {
          openParenthesis = getOpenParenstack();
          // A mapped name that already begins with the schema prefix is used unchanged, so s.col
          // does not become s.s.col.
          String newAttributeName = (String)reverseMap.get(vh.getName());
          if(schema.length() > 0 && newAttributeName.startsWith(schema)) {
            this.name = new StringBuilder()
                .append(openParenthesis)
                .append(newAttributeName)
                .toString();
              attribName = newAttributeName;
          } else {
            this.name = new StringBuilder()
                .append(openParenthesis)
                .append(schema).append(newAttributeName)
                .toString();
              attribName = new StringBuilder().append(schema).append(newAttributeName).toString();
          }
          // Records the resolved name on the holder so that getRealName, and through it getValue,
          // use the mapped name.
          vh.setReverseName(attribName);
        }
        // The attribute must exist in the container under attribName. Its SQL type and length
        // become this object's, which picks the quoting in the BETWEEN branch below.
        BusinessObjectValue attributeValue = (BusinessObjectValue)container.getValue(attribName);
        this.setSQLType(attributeValue.getSQLType());
        this.setSQLLength(attributeValue.getSQLLength());
        // Operators 101 and 102 take a list: buildValuesListInClause turns the holder's values
        // array into the right-hand side.
        if(vh.getOperator() == 101
           ||
           vh.getOperator() == 102 ) {
          BusinessObjectCriteria boc = new BusinessObjectCriteria();
          boc.attribute = name;
          boc.operator = vh.getOperator();
          boc.bool_operator = vh.boolOperator;
          boc.rhs_value = super.buildValuesListInClause(name,vh.values);
          boc.setIsFunction(vh.businessObjectValue != null);
          // Only bool operator 16 sets the or flag; any other value, including the default 15,
          // leaves it off.
          boolean tmpOrFlag = (vh.boolOperator == 16);
          buffer.append(createWhereClause(boc,first,tmpOrFlag));

        } else if(vh.getOperator() == 17) {
          if(vh.values.length != 2) {
            throw new RuntimeException(new StringBuilder()
                    .append("must supply two values when using BusinessObjectCriteria.BETWEEN ")
                    .append("rhs_values.length = '").append(vh.values.length).append("';").toString());
          }
          BusinessObjectCriteria boc = new BusinessObjectCriteria();
          boc.attribute = name;
          boc.operator = vh.getOperator();
          String quote = "";

          // Character, date and time types and CLOB get single quotes. Numeric, binary and BLOB
          // types, and any type not listed, are left bare.
          switch(this.getSQLType()) {
            case Types.BIT:
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
            case Types.BLOB:
              quote = "";
              break;
            case Types.LONGVARCHAR:
            case Types.VARCHAR:
            case Types.CHAR:
            case Types.TIMESTAMP:
            case Types.TIME:
            case Types.DATE:
            case Types.CLOB:
              quote = "'";
              break;
            default:
              quote = "";
          }

          // Example: a VARCHAR attribute with values a and O'Neil gives " 'a' AND 'O''Neil'", and
          // an INTEGER one with 1 and 5 gives " 1 AND 5".
          boc.rhs_value =
            new StringBuilder()
            .append(" ")
            .append(quote).append(escapeQuoted(vh.values[0],quote)).append(quote)
            .append(" AND ")
            .append(quote).append(escapeQuoted(vh.values[1],quote)).append(quote).
            toString();
          boc.setIsFunction(vh.businessObjectValue != null);
          boolean tmpOrFlag = (vh.boolOperator == 16);
          buffer.append(createWhereClause(boc,first,tmpOrFlag));
        } else {
            // A function value first takes over the attribute's SQL type and length, looked up by
            // the real name set above.
            if(vh.businessObjectValue != null &&
               vh.businessObjectValue instanceof BusinessObjectValueFunction) {
               BusinessObjectValue tmpBOV = (BusinessObjectValue)container.getValue(vh.getRealName());
               vh.businessObjectValue.setSQLType(tmpBOV.getSQLType());
               vh.businessObjectValue.setSQLLength(tmpBOV.getSQLLength());
               BusinessObjectValueFunction bovf = (BusinessObjectValueFunction)vh.businessObjectValue;
               // When the function changes the where clause, it renders the condition itself from
               // the resolved name and the pending open parentheses. Otherwise the criterion uses
               // getValue, which for such a function returns the holder's plain value.
               if(bovf.getWhereChange()) {
                 bovf.setName(attribName);
                 bovf.setOpenParenthesis(openParenthesis);
                 ((BusinessObjectValue)bovf).operator = vh.operator;
                 boolean tmpOrFlag = (vh.boolOperator == 16);
                 buffer.append(bovf.getSQL(first,tmpOrFlag,super.getConnectionType()));
               } else {
                 BusinessObjectCriteria boc =
                   new BusinessObjectCriteria(vh.getBoolOperator(),name,
                                              vh.getOperator(),vh.getValue());
                 boc.setIsFunction(vh.businessObjectValue!=null );
                 boolean tmpOrFlag = (vh.boolOperator == 16);
                 buffer.append(createWhereClause(boc,first,tmpOrFlag));
               }
            } else {
              // Strings and business objects go through getValue, which returns the string itself
              // or the business object's sub-select for the real name.
              BusinessObjectCriteria boc =
                new BusinessObjectCriteria(vh.getBoolOperator(),name,
                                           vh.getOperator(),vh.getValue());
              boc.setIsFunction(vh.businessObjectValue!=null );
              boolean tmpOrFlag = (vh.boolOperator == 16);
              buffer.append(createWhereClause(boc,first,tmpOrFlag));
            }
        }
        // Parenthesis markers do not reset first, so a leading ( still leaves the next criterion
        // as the first key.
        first=false;
      }
    }
    // Appends any closing parentheses still pending.
    buffer.append(this.getClosedParenstack());

    return buffer.toString();
  }


  /**
   * Doubles single quotes only when a quote is in use; an empty quote or a null value returns the
   * input as is.
   */
  private static String escapeQuoted(String v, String quote) {
    if(v == null || quote.length() == 0) {
      return v;
    }
    return v.replace("'", "''");
  }

  protected String createWhereClause(BusinessObjectCriteria boc, boolean firstPrimaryKey, boolean orflag) {
    return super.createWhereClause(boc,firstPrimaryKey,orflag);
  }

  /**
   * One entry of statements: either a parenthesis marker with only parenType set, or a criterion.
   * Depending on the constructor used, a criterion's right side is exactly one of value, values,
   * businessObjectValue or businessObject.
   */
  class ValueHolder {

    public static final int OPEN_PAREN = 10;
    public static final int CLOSED_PAREN = 20;

    private String name = null;
    /**
     * Resolved SQL name, written by getSQL only when a reverse map is set; null until then.
     */
    private String reverseName = null;
    private int operator = -1;
    private int boolOperator = -1;
    private String value = null;
    private String values[] = null;
    private boolean isBusinessObject = false;
    private int parenType = -1;
    private boolean isParen = false;


    BusinessObjectValue businessObjectValue = null;
    BusinessObject businessObject = null;

    BusinessObject container = null;

    public ValueHolder(int pParenType) {
      this.parenType = pParenType;
      isParen = true;
    }

    public ValueHolder(int boolOperator,String attribute,int operator,String value) {
      name = attribute;
      this.boolOperator = boolOperator;
      this.operator = operator;
      this.value = value;
    }

    public ValueHolder(int boolOperator,String attribute,int operator,String[] pValues) {
      name = attribute;
      this.boolOperator = boolOperator;
      this.operator = operator;
      this.values = pValues;
    }

    public ValueHolder(int boolOperator,String attribute,int operator,BusinessObjectValue value) {
      name = attribute;
      this.boolOperator = boolOperator;
      this.operator = operator;
      this.businessObjectValue = value;
    }

    public ValueHolder(int boolOperator,String attribute,int operator,BusinessObject pBusinessObject) {
      name = attribute;
      this.boolOperator = boolOperator;
      this.operator = operator;
      this.businessObject = pBusinessObject;
      this.isBusinessObject = true;
    }

    public boolean isBusinessObject() {
      return this.isBusinessObject;
    }

    public int getBoolOperator() {
      return this.boolOperator;
    }

    public int getOperator() {
      return this.operator;
    }

    public String getName() {
      return name;
    }

    /**
     * Prefers the name resolved by getSQL and falls back to the name given at creation.
     */
    public String getRealName() {
      if(reverseName != null) {
        return reverseName;
      }
      return name;
    }

    public String getReverseName() {
      return reverseName;
    }

    public void setReverseName(String pReverseName) {
      this.reverseName = pReverseName;
    }


    /**
     * For a function value, copies the attribute's SQL type and length from container, so
     * setContainer must have run. When the function changes the where clause, the result is its
     * select SQL for the real name, for example count(col) from a count function with select
     * change on.
     */
    public String getValue() {
      if( businessObjectValue != null &&
           businessObjectValue instanceof BusinessObjectValueFunction) {
        BusinessObjectValue tmpBOV = (BusinessObjectValue)container.getValue(getRealName());
        businessObjectValue.setSQLType(tmpBOV.getSQLType());
        businessObjectValue.setSQLLength(tmpBOV.getSQLLength());
        BusinessObjectValueFunction bovf = (BusinessObjectValueFunction)businessObjectValue;
        if(bovf.getWhereChange()) {
          return ((BusinessObjectValueFunction)businessObjectValue).getSelectChangeSQL(getRealName());
        } else {
          return value;
        }
      }

      // A business object right side becomes its sub-select query for the real name. Anything else
      // returns the plain value, which is null for holders built from an array or from a value
      // object that is not a function.
      if(isBusinessObject()) {
        return (businessObject.getSubSelectQuery(getRealName()));
      } else {
        return value;
      }
    }

    /**
     * Any type other than OPEN_PAREN, including the -1 held by criterion holders, yields ")".
     */
    public String getParen() {
      if(parenType == OPEN_PAREN) {
        return "(";
      }
      return ")";
    }
    public int getParenType() {
      return parenType;
    }
    public boolean isParen() {
      return this.isParen;
    }

    public String toString() {
      return new StringBuilder().append(getRealName()).append(", ").append(value).toString();
    }

    public void setContainer(BusinessObject pBusinessObject) {
      this.container = pBusinessObject;
    }

    public BusinessObject getContainer() {
      return container;
    }
  }

}
