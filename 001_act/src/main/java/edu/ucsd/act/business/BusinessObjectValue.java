/*
 * Holds one attribute of a business object: its value, declared type, SQL type and length,
 * key/select/order flags, and a list of criteria that are turned into WHERE clause fragments.
 * Constructors store the value and type string, and setType turns that string into the boolean
 * flags that validate, createWhereClause and getSQLValue branch on. Each setCriteria overload
 * appends a BusinessObjectCriteria and marks the value as a key. getSQL then walks the list and
 * joins one clause per entry with AND or OR; comparison values are mostly sent as jbo:attribute
 * XML rather than inlined. connectionType, set by getSQL or setConnectionType, chooses quote
 * escaping and the date literal forms.
 */
package edu.ucsd.act.business;

import edu.ucsd.act.Converter;
import edu.ucsd.act.Validation;
import edu.ucsd.act.business.function.BusinessObjectValueCompoundStatement;
import edu.ucsd.act.business.function.BusinessObjectValueFunction;
import edu.ucsd.act.business.function.BusinessObjectValueSpace;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.util.JLinkDate;

import java.io.Serializable;
import java.sql.Types;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Cloneable and Serializable; clone rebuilds through the seven-argument constructor and then
 * copies the query state on top of it.
 */
public class BusinessObjectValue
        implements Cloneable, Serializable {


    private static final long serialVersionUID = -7207977626354011908L;

    /**
     * Type names accepted by the constructors and by setType; setType maps each one to the is*
     * flags.
     */
    public static final String TEXT = "TEXT";
    public static final String MARKUPTEXT = "MARKUPTEXT";
    public static final String NUM = "NUM";
    public static final String SQL = "NUM";  // SQL shares the NUM type name
    public static final String DATE = "DATE";

    public static final String TIME = "TIME";
    public static final String TIMESTAMP = "TIMESTAMP";

    /**
     * Column name used verbatim in generated clauses and in validation messages.
     */
    public String name = "default";
    /**
     * Current value; setCriteria overwrites it with the right-hand value of the criterion it adds.
     */
    public String value = null;
    /** Applicable when a pair of values is needed. */
    public String[] values = null;
    /**
     * Raw type string; the flags set by setType, not this field, drive all type branching.
     */
    public String type = TEXT;
    /**
     * Maximum text length checked by validate() for text values.
     */
    public int size = 256;
    public boolean notNull = false;
    /**
     * Only values with this set produce a comparison in createWhereClause; every setCriteria
     * overload sets it.
     */
    public boolean primary_key = false;
    public boolean select = true;
    public boolean order_by = false;
    /**
     * Set to true by setValue, copied by clone, never cleared here.
     */
    public boolean changed = false;
    public String control_id = null;
    public String security_id = null;

    /**
     * Bounds used by validate() as integers and by validateDate as yyyyMMdd-style numbers; each
     * method skips a bound only when it equals that method's own sentinel.
     */
    public int min = 0;
    public int max = 0;

    // connection types seen here: 10 (quotes escaped), 20 (Oracle-style to_date),
    // 30 and 35 (DB2-style date functions)
    private int connectionType = 10;

    /**
     * JDBC type code written into the XML parameter; CHAR by default.
     */
    private int sqlType = Types.CHAR;
    /**
     * Length written into the XML parameter; -1 by default and also where no length limit is sent.
     */
    private int sqlLength = -1;

    /**
     * Operator used by getSQL when there are no criteria; createWhereClause overwrites it when it
     * renders a value-less operator.
     */
    public int operator = -1;
    /**
     * Copied by clone; the clause builder reads bool_operator from each criterion, not from this
     * field.
     */
    public int bool_operator = -1;
    public String rhs_value = null;
    public BusinessObject rhs_attribute = null;
    /**
     * Ordered list of BusinessObjectCriteria; getSQL emits the clauses in this order.
     */
    public Vector criteria = new Vector();

    /**
     * Masked flag; it is stored and copied by clone only.
     */
    private boolean isMasked = false;
    /**
     * When true, buildValuesListInClause trims each IN-list entry before escaping it.
     */
    private boolean isTrimmed = true;

    // Is this attribute a subquery
    public boolean isSubQuery = false;

    /**
     * Read once, when the class loads, from the jlink.log.common system property.
     */
    private static boolean LOG_COMMON = "true".equals(System.getProperty("jlink.log.common"));

    /**
     * Sends the message to the audit log only when that property was "true" at class load.
     */
    private void logCommon(String pMessage)
    {
        if (LOG_COMMON)
        {
            JLinkAudit.audit("jlink.BusinessObjectValue", pMessage);
        }
    }

    public boolean getMasked() {
        return isMasked;
    }

    public void setMasked(boolean b) {
        isMasked = b;
    }

    public boolean getTrimmed() {
        return isTrimmed;
    }

    public void setTrimmed(boolean b) {
        isTrimmed = b;
    }

    public BusinessObjectValue getClone() {
        return (BusinessObjectValue) clone();
    }

    /**
     * The constructor call sets name, value, type flags, key, notNull, min and max; the lines
     * below add operators, rhs fields and criteria. Fields not named here or in that constructor
     * (size, select, order_by, ids, values, trimming, isSubQuery, connectionType) keep their
     * defaults in the copy.
     */
    protected Object clone() {
        BusinessObjectValue bv = new BusinessObjectValue(name, value, type, primary_key, notNull, min, max);

        bv.operator = operator;
        bv.bool_operator = bool_operator;
        // rhs_value gets a new String, but rhs_attribute is shared between the original and the
        // copy.
        if (rhs_value != null)
            bv.rhs_value = new String(rhs_value);

        bv.rhs_attribute = rhs_attribute;
        bv.changed = changed;
        bv.name = name;

        // Each criterion is cloned, so adding to or changing the copy's list leaves the original's
        // list alone.
        for (int i = 0; i < criteria.size(); i++) {
            BusinessObjectCriteria bc = (BusinessObjectCriteria) criteria.elementAt(i);
            bv.criteria.addElement(bc.clone());
        }

        bv.setSQLType(this.getSQLType());
        bv.setSQLLength(this.getSQLLength());
        bv.setMasked(this.isMasked);
        return bv;
    }

    public BusinessObjectValue(String value) {

        this.value = value;
        setType(TEXT);
    }

    /**
     * The raw string is stored in type, while setType turns it into flags. Passing "SQL" leaves
     * type as "SQL" but sets the NUM flags, because setType rewrites only its own parameter.
     */
    public BusinessObjectValue(String value,
            String type) {
        this.value = value;
        this.type = type;
        this.setType(type);
    }

    public BusinessObjectValue(String value,
            String type,
            boolean primary_key) {
        this.value = value;
        this.type = type;
        this.primary_key = primary_key;
        this.setType(type);
    }

    /**
     * Derives the type from JDBC metadata. VARCHAR gives TEXT. TIMESTAMP gives TIMESTAMP for
     * connection types 30 and 35 and DATE for any other. The connection type only steers this
     * mapping; it is not stored, so connectionType stays 10.
     */
    public BusinessObjectValue(
            String pValue,
            int pSQLType,
            int pSQLLength,
            boolean pPrimaryKey,
            boolean pNotNull,
            int pConnectionType) {
        this.value = pValue;
        this.setSQLType(pSQLType);
        this.setSQLLength(pSQLLength);
        this.primary_key = pPrimaryKey;
        this.notNull = pNotNull;

        // Any SQL type that is neither character, LOB nor date-like falls to NUM, including the
        // numeric and binary codes.
        this.type = BusinessObjectValue.NUM;
        if (this.sqlType == Types.CHAR ||
                this.sqlType == Types.VARCHAR ||
                this.sqlType == Types.LONGVARCHAR ||
                this.sqlType == Types.CLOB ||
                this.sqlType == Types.BLOB) {
            this.type = BusinessObjectValue.TEXT;
        }

        // Connection types 30 and 35 keep TIME and TIMESTAMP apart; every other connection type
        // folds all three temporal types into DATE.
        if (pConnectionType == 35 || pConnectionType == 30) {
            if (this.sqlType == Types.DATE)
                this.type = BusinessObjectValue.DATE;
            else if (this.sqlType == Types.TIME)
                this.type = BusinessObjectValue.TIME;
            else if (this.sqlType == Types.TIMESTAMP)
                this.type = BusinessObjectValue.TIMESTAMP;
        } else {
            if (this.sqlType == Types.DATE ||
                    this.sqlType == Types.TIME ||
                    this.sqlType == Types.TIMESTAMP) {
                this.type = BusinessObjectValue.DATE;
            }
        }

        // Called after the mapping so the flags match the chosen type name.
        this.setType(this.type);
    }

    public BusinessObjectValue(String value,
            String type,
            boolean primary_key,
            boolean notNull) {
        this.value = value;
        this.type = type;
        this.primary_key = primary_key;
        this.notNull = notNull;
        this.setType(type);
    }

    public BusinessObjectValue(String value,
            String type,
            boolean primary_key,
            boolean notNull,
            int size) {
        this.value = value;
        this.type = type;
        this.size = size;
        this.primary_key = primary_key;
        this.notNull = notNull;
        this.setType(type);
    }

    public BusinessObjectValue(String value,
            String type,
            boolean primary_key,
            boolean notNull,
            int min,
            int max) {
        this.value = value;
        this.type = type;
        this.primary_key = primary_key;
        this.notNull = notNull;
        this.min = min;
        this.max = max;
        this.setType(type);
    }


    public BusinessObjectValue(String name,
            String value,
            String type,
            boolean primary_key,
            boolean notNull,
            int min,
            int max) {



        this.name = name;
        this.value = value;
        this.type = type;
        this.primary_key = primary_key;
        this.notNull = notNull;
        this.min = min;
        this.max = max;
        this.setType(type);

    }

    public void setPrimaryKey(boolean primary_key) {
        this.primary_key = primary_key;
    }

    public void setControlID(String control_id) {
        this.control_id = control_id;
    }

    public void setSecurityID(String security_id) {
        this.security_id = security_id;
    }

    // ---------------------------------------------------------------------
    // Get/Set Methods
    // ---------------------------------------------------------------------
    public String getValue()
    {
        return value;
    }

    /**
     * Marks the value as changed, unlike direct writes to the public value field.
     */
    public void setValue(String value) {
        this.value = value;
        changed = true;
    }

    public void setName(String pName)
    {
        name = pName;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setOrderBy(boolean order_by) {
        this.order_by = order_by;
    }

    public void setMinValue(int min) {
        this.min = min;
    }

    public void setMaxValue(int max) {
        this.max = max;
    }

    // ---------------------------------------------------------------------
    // Validation
    // ---------------------------------------------------------------------

    protected void validate(boolean t)
            throws BusinessObjectException {

        // A key with a null value passes only if it has criteria and, up to the first
        // function-valued criterion, every criterion either uses operator 13, 14, 18 or 19 or
        // carries its own rhs_value. For example, criteria [op 13] pass and [op 5, rhs null]
        // throw. A key with no criteria and a null value always throws.
        if (primary_key && value == null) {

            boolean isOK = false;

            if (hasCriteria()) {

                isOK = true;
                Enumeration en = criteria.elements();
                while (en.hasMoreElements()) {

                    BusinessObjectCriteria boc = (BusinessObjectCriteria) en.nextElement();
                    // functions are okay, just quit the loop
                    if (boc.rhs_function != null) {
                        // A function-valued criterion accepts this and every later criterion; isOK
                        // stays true.
                        break;
                    }
                    // value-less operators and criteria with their own value are okay
                    if (boc.operator == 13 ||
                            boc.operator == 14 ||
                            boc.operator == 18 ||
                            boc.operator == 19 ||
                            boc.rhs_value != null) {
                        continue;
                    }
                    // Reached by a criterion with a value-taking operator and no rhs_value, which
                    // fails the key.
                    isOK = false;
                    break;
                }
            }

            if (!isOK)
                throw new BusinessObjectException("validate : Qualifier value for " + this.name + " can not be null");

        }

        // Any criterion using 17, 101 or 102 ends validation early, because value then holds a
        // built list or an "a AND b" pair rather than a single number.
        if (hasCriteria()) {
            Enumeration en = criteria.elements();
            while (en.hasMoreElements()) {
                BusinessObjectCriteria boc = (BusinessObjectCriteria) en.nextElement();
                // BETWEEN and IN lists skip the numeric check
                if (boc.operator == 17 ||
                        boc.operator == 101 ||
                        boc.operator == 102) {
                    return;
                }
            }
        }

        // The numeric check runs only for non-binary, non-blank values flagged NUM and not flagged
        // SQL.
        if (this.sqlType != Types.BINARY &&
                this.sqlType != Types.VARBINARY &&
                this.sqlType != Types.LONGVARBINARY &&
                value != null &&
                value.trim().length() > 0 &&
                isNum() && !isSQL() && !Validation.isNumericSymbols(value)) {
            throw new BusinessObjectException("validate : Value Should be Numeric " + name + ", " + value);
        }

    }

    /**
     * Collects every failure message rather than stopping at the first; returns null when none
     * were found. Text, numeric and date checks each run only for the matching flag.
     */
    public String validate() {

        String error_msg = "";
        if (isText()) {

            if (value == null || !Validation.isAlphaNumeric(value)) {
                error_msg += name + " :" + value + " is not a valid text field\n";
            }

            // Length is compared against size, which is 256 unless the five-argument constructor
            // set it.
            if (value != null && value.length() > size) {
                error_msg += name + " :" + value + " MAX field length exceeded\n";
            }
        }

        if (isNum()) {
            // A number must pass Validation.isNumericSymbols before it is parsed with
            // Integer.parseInt for the range checks.
            if (!Validation.isNumericSymbols(value)) {

                error_msg += name + " :" + value + " is not a valid number\n";
            } else {
                if (min != -99999999)
                    if (Integer.parseInt(value) < min)
                        error_msg += name + " Out of range :" + value + " is less than MIN value\n";

                if (max != -99999999)
                    if (Integer.parseInt(value) > max)
                        error_msg += name + " Out of range :" + value + " is greater than MAX value\n";

            }
        }

        if (isDate()) {
            // Slashes become hyphens, so slash and hyphen forms share one parser; a null value
            // becomes "" and falls through to the invalid-format message.
            String testValue = (value == null ? "" : value.replace('/', '-'));

            // hyphens may be substituted for slash in these cases

            if (testValue.length() >= 10 && testValue.indexOf("-") == 4 && testValue.lastIndexOf("-") == 7) {
                // YYYY-MM-DD: hyphens at positions 4 and 7, so substrings 5-7, 8-10 and 0-4 give
                // month, day and year.
                error_msg += validateDate(testValue.substring(5, 7),
                        testValue.substring(8, 10),
                        testValue.substring(0, 4),
                        "YYYY-MM-DD");
            } else if (testValue.length() >= 11 && testValue.indexOf("-") == 2 && testValue.lastIndexOf("-") == 6) {
                // DD-MMM-YYYY: hyphens at positions 2 and 6 leave a three-letter month name at
                // 3-6, which validateDate turns into a number.
                error_msg += validateDate(testValue.substring(3, 6),
                        testValue.substring(0, 2),
                        testValue.substring(7, 11),
                        "DD-MMM-YYYY");
            } else if (testValue.length() >= 10 && (testValue.indexOf("-") == 2 ||
                    testValue.lastIndexOf("-") == 5)) {
                // MM-DD-YYYY: either a hyphen at position 2 or a last hyphen at 5 selects this
                // layout; fixed substrings 0-2, 3-5 and 6-10 are then read.
                error_msg += validateDate(testValue.substring(0, 2),
                        testValue.substring(3, 5),
                        testValue.substring(6, 10),
                        "MM-DD-YYYY");
            } else {
                error_msg += name + " :" + testValue + " invalid date format\n";
            }
        }

        if (error_msg.length() == 0)
            return null;
        else
            return error_msg;
    }

    /**
     validates date fields; returns null when valid, otherwise the error messages
    */
    public String validateDate(String month, String day, String year, String dateType) {


        String error_msg = "";
        // Returns null when all three parts are valid and within range; otherwise returns the
        // concatenated messages. Month names are matched case-insensitively against this table.
        String monthStr[] = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
        boolean invalid_year = false;
        boolean invalid_month = false;
        boolean invalid_day = false;

        int year_value = 0;
        int day_value;
        int month_value = 0;
        int max_day = 31;

        if (!Validation.isNumeric(month)) {
            String testMonth = month.toUpperCase().trim();
            int i;
            // A name such as "mar" becomes "3" and then "03". An unknown name is left as it is,
            // and its later isNumeric check then marks the month invalid.
            for (i = 0; i < 12; i++) {
                if (monthStr[i].equals(testMonth)) {
                    month = "" + (i + 1);
                    break;
                }
            }

            if (month.length() < 2) {
                month = "0" + month;
            }

        }

        if (year != null) {
            if (!Validation.isNumeric(year))
                invalid_year = true;
            else {
                try {
                    year_value = Integer.parseInt(year);
                    // Years before 1980 are rejected even when they are numeric.
                    if (year_value < 1980)
                        invalid_year = true;
                } catch (Exception e) {
                    invalid_year = true;
                }
            }
        } else
            invalid_year = true;


        if (month != null && day != null) {
            if (!Validation.isNumeric(month))
                invalid_month = true;
            else {
                // A non-numeric day is flagged here but parsing still runs; a parse failure then
                // marks both month and day invalid.
                if (!Validation.isNumeric(day))
                    invalid_day = true;
                try {
                    day_value = Integer.parseInt(day);
                    month_value = Integer.parseInt(month);

                    // February allows 29 days for any year divisible by 4, else 28; April, June,
                    // September and November allow 30, and the rest allow 31.
                    if (month_value == 2) {
                        max_day = 28;
                        if (year_value % 4 == 0)
                            max_day = 29;
                    } else if (month_value == 4 || month_value == 6 || month_value == 9 || month_value == 11)
                        max_day = 30;

                    if (day_value < 1 || day_value > max_day)
                        invalid_day = true;

                    if (month_value < 1 || month_value > 12)
                        invalid_month = true;
                } catch (Exception e) {
                    invalid_month = true;
                    invalid_day = true;
                }
            }
        } else {
            invalid_month = true;
            invalid_day = true;
        }

        // Messages are appended back to back without separators, in month, day, year order.
        if (invalid_month)
            error_msg += "Invalid month format for " + dateType;
        if (invalid_day)
            error_msg += "Invalid day format for " + dateType;
        if (invalid_year)
            error_msg += "Invalid year format for " + dateType;

        // Range checks run only when all parts parsed, comparing dateValue's yyyyMMdd integer
        // against min and max. A failure sets invalid_day so that the message is returned.
        if (error_msg.equals("")) {

            if (min != -9999999) {
                if (dateValue(month, day, year) < min) {
                    error_msg += name + " Date out of range :" + value + " is less than MIN value\n";
                    invalid_day = true;
                }
            }

            if (max != -9999999) {
                if (dateValue(month, day, year) > max) {
                    error_msg += name + " Date out of range :" + value + " is greater than MAX value\n";
                    invalid_day = true;
                }
            }
        }

        if ((invalid_year == false) && (invalid_month == false) && (invalid_day == false)) {
            return null;
        }
        return error_msg;

    }

    /**
     * Builds a number by joining year, month and day strings. A four-digit year with two-digit
     * month and day gives eight digits, so later dates compare larger; an unpadded day gives one
     * digit fewer. Returns 0 when any part is empty or the joined text is not an int.
     */
    public static int dateValue(String month, String day, String year) {

        String invalid_data = "";
        int dt = 0;

        if (month.length() != 0 && day.length() != 0 && year.length() != 0) {
            try {
                dt = Integer.parseInt(year + month + day);
            } catch (NumberFormatException e) {
                invalid_data += " - Invalid date format";
            }

            return dt;
        } else
            return 0;
    }


    // ---------------------------------------------------------------------
    // Qualifiers
    // ---------------------------------------------------------------------

    public boolean hasCriteria() {
        if (criteria.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Every setCriteria overload appends one criterion and sets primary_key, so that
     * createWhereClause renders the value; overloads with a right-hand value also copy it into
     * value.
     */
    public void setCriteria(String lhs_attribute,
            int operator) {
        BusinessObjectCriteria boc = new BusinessObjectCriteria();
        boc.attribute = lhs_attribute;
        boc.operator = operator;
        setPrimaryKey(true);
        criteria.addElement(boc);
    }

    /**
     * A function value is kept as rhs_function; getSQL then asks the function for its clause
     * instead of building one here.
     */
    public void setCriteria(String lhs_attribute,
            int operator,
            BusinessObjectValue rhs_attribute) {
        BusinessObjectCriteria boc = new BusinessObjectCriteria();
        boc.attribute = lhs_attribute;
        boc.operator = operator;
        boc.rhs_value = rhs_attribute.value;
        this.value = rhs_attribute.value;
        setPrimaryKey(true);

        if (rhs_attribute instanceof BusinessObjectValueFunction)
            boc.rhs_function = (BusinessObjectValueFunction) rhs_attribute;

        criteria.addElement(boc);
    }

    public void setCriteria(String lhs_attribute,
            int operator,
            String rhs_value) {
        BusinessObjectCriteria boc = new BusinessObjectCriteria();
        boc.attribute = lhs_attribute;
        boc.operator = operator;
        boc.rhs_value = rhs_value;
        this.value = rhs_value;
        setPrimaryKey(true);
        criteria.addElement(boc);
    }


    /**
     * An or_bool of 16 makes createWhereClause join this criterion with OR instead of AND.
     */
    public void setCriteria(int or_bool,
            String lhs_attribute,
            int operator) {
        BusinessObjectCriteria boc = new BusinessObjectCriteria();
        boc.attribute = lhs_attribute;
        boc.operator = operator;
        boc.bool_operator = or_bool;
        setPrimaryKey(true);
        criteria.addElement(boc);
    }


    public void setCriteria(int or_bool,
            String lhs_attribute,
            int operator,
            BusinessObjectValue rhs_attribute) {

    }

    public void setCriteria(int or_bool,
            String lhs_attribute,
            int operator,
            String rhs_value) {

        BusinessObjectCriteria boc = new BusinessObjectCriteria();
        boc.attribute = lhs_attribute;
        boc.operator = operator;
        boc.bool_operator = or_bool;
        boc.rhs_value = rhs_value;
        this.value = rhs_value;
        setPrimaryKey(true);
        criteria.addElement(boc);
    }

    /**
     * Replaces the list only; primary_key and value keep whatever the earlier setCriteria calls
     * set.
     */
    public void clearCriteria() {
        criteria = new Vector();
    }

    public String getSQL(int connType) {

        return null;
    }

    /**
     * Stores connType first so that escapeQuotes and getSQLOperator use it for every clause.
     * firstkey puts " WHERE " before the first clause, and orflag turns that clause's join into
     * OR. Trace with getSQL(true, true) and criteria [a, b]: a gets WHERE, orflag survives the
     * first pass, b gets OR, then orflag is cleared for later entries.
     */
    public String getSQL(boolean firstkey,
            boolean orflag,
            int connType) {
        String sql = "";
        connectionType = connType;

        // without criteria, build one from this value's operator
        if (criteria.size() == 0) {
            // With no criteria, a temporary criterion carries this value's own operator, and
            // createWhereClause falls back to value because its rhs_value is null.
            BusinessObjectCriteria boc = new BusinessObjectCriteria();
            boc.operator = operator;

            return createWhereClause(boc, firstkey, orflag);
        }
        for (int i = 0; i < criteria.size(); i++) {
            BusinessObjectCriteria boc = (BusinessObjectCriteria) criteria.elementAt(i);
            // A first criterion marked 16 turns on orflag, which then applies to the clause after
            // it.
            if (boc.bool_operator == 16 && firstkey)
                orflag = true;

            if (boc.rhs_function != null) {
                sql += boc.rhs_function.getSQL(firstkey, orflag, connectionType);
            } else {
                sql += this.createWhereClause(boc, firstkey, orflag);
            }
            // once past the first criteria, orflag only applies to one clause
            if (!firstkey)
                if (orflag)
                    orflag = false;
            firstkey = false;
        }
        return sql;
    }

    /**
     * Returns one clause fragment: a leading " WHERE " or " AND "/" OR ", then name, operator and
     * value. It returns "" when the value is not a key or its value is null, except for value-less
     * operators. The text, numeric and date flags never coexist, so at most one type branch below
     * appends.
     */
    protected String createWhereClause(
            BusinessObjectCriteria pBusinessObjectCriteria,
            boolean pIsFirstPrimaryKey,
            boolean pIsOrFlag) {

        StringBuffer sbWhereClause = new StringBuffer();
        int tmpLength = getSQLLength();

        //
        // Define the attribute value
        //
        String attribute_value = value;
        // A criterion's own rhs_value takes precedence over this.value.
        if (pBusinessObjectCriteria.rhs_value != null)
            attribute_value = pBusinessObjectCriteria.rhs_value;

        //
        // Specify the boolean operator
        //
        String booleanOperator = "AND";

        if (pBusinessObjectCriteria.bool_operator == 16)
            booleanOperator = "OR";
        if (pIsOrFlag)
            booleanOperator = "OR";

        //
        // Operators 13, 14, 18 and 19 take no right-hand value
        //
        if (pBusinessObjectCriteria.operator == 13 ||
                pBusinessObjectCriteria.operator == 14 ||
                pBusinessObjectCriteria.operator == 18 ||
                pBusinessObjectCriteria.operator == 19) {

            // Value-less operators emit only the name and operator SQL, and record the operator in
            // this.operator.
            if (pIsFirstPrimaryKey)
                sbWhereClause.append(" WHERE ");
            else {
                sbWhereClause.append(" ");
                sbWhereClause.append(booleanOperator);
                sbWhereClause.append(" ");
            }

            sbWhereClause.append(name);
            sbWhereClause.append(" ");
            sbWhereClause.append(BusinessObjectCriteria.getSQLOperator(pBusinessObjectCriteria.operator, connectionType));
            sbWhereClause.append(" ");

            operator = pBusinessObjectCriteria.operator;
            return sbWhereClause.toString();

        }

        // An empty string on a key is rendered with operator 13's SQL, like the value-less
        // operators above, regardless of the requested operator.
        if (primary_key && "".equals(attribute_value)) {
            if (isText() || isNum() || isDate()) {
                if (pIsFirstPrimaryKey)
                    sbWhereClause.append(" WHERE ");
                else {
                    sbWhereClause.append(" ");
                    sbWhereClause.append(booleanOperator);
                    sbWhereClause.append(" ");
                }

                sbWhereClause.append(name);
                sbWhereClause.append(" ");
                sbWhereClause.append(BusinessObjectCriteria.getSQLOperator(13, connectionType));
                sbWhereClause.append(" ");

                return sbWhereClause.toString();
            }
        }

        if (primary_key && attribute_value != null && isText()) {

            if (pIsFirstPrimaryKey)
                sbWhereClause.append(" WHERE ");
            else {
                sbWhereClause.append(" ");
                sbWhereClause.append(booleanOperator);
                sbWhereClause.append(" ");
            }

            // pattern operators get a trailing wildcard
            if (pBusinessObjectCriteria.operator == 6
                    || pBusinessObjectCriteria.operator == 9
                    || pBusinessObjectCriteria.operator == 7
                    || pBusinessObjectCriteria.operator == 10
                    || pBusinessObjectCriteria.operator == 20
                    || pBusinessObjectCriteria.operator == 11
                    || pBusinessObjectCriteria.operator == 12
            ) {

                // Pattern operators get a trailing % only when the value has none: "abc" becomes
                // "abc%", "a%c" is unchanged. The sent length then drops to -1 instead of the
                // column length.
                if (attribute_value.indexOf("%") == -1)
                    attribute_value += "%";

                tmpLength = -1;
            }

            if (pBusinessObjectCriteria.operator == 20
                    || pBusinessObjectCriteria.operator == 211
                    || pBusinessObjectCriteria.operator == 212
            ) {
                // Operators 20, 211 and 212 compare UPPER(name) with the upper-cased, escaped
                // value, sent with length -1; operator 20 has already gained its %.
                sbWhereClause.append("UPPER(");
                sbWhereClause.append(name);
                sbWhereClause.append(") ");
                sbWhereClause.append(BusinessObjectCriteria.getSQLOperator(pBusinessObjectCriteria.operator, connectionType));
                sbWhereClause.append(" ");
                sbWhereClause.append(getPreparedStatementXML(
                        name,
                        escapeQuotes(attribute_value).toUpperCase(),
                        getSQLType(),
                        -1));
                sbWhereClause.append(" ");
            } else if (
                    pBusinessObjectCriteria.operator == 101
                            || pBusinessObjectCriteria.operator == 102
                            || pBusinessObjectCriteria.operator == 17) {
                // IN and BETWEEN values are already a finished list or pair from
                // setCriteria(String[]), so they are appended without XML wrapping.
                sbWhereClause.append(name);
                sbWhereClause.append(" ");
                sbWhereClause.append(BusinessObjectCriteria.getSQLOperator(pBusinessObjectCriteria.operator, connectionType));
                sbWhereClause.append(attribute_value);
                sbWhereClause.append(" ");
            } else {
                sbWhereClause.append(name);
                sbWhereClause.append(" ");
                sbWhereClause.append(BusinessObjectCriteria.getSQLOperator(pBusinessObjectCriteria.operator, connectionType));
                sbWhereClause.append(" ");
                sbWhereClause.append(getPreparedStatementXML(
                        name,
                        escapeQuotes(attribute_value),
                        getSQLType(),
                        tmpLength));
                sbWhereClause.append(" ");
            }

        }

        if (primary_key && attribute_value != null && isNum()) {

            if (pIsFirstPrimaryKey)
                sbWhereClause.append(" WHERE ");
            else {
                sbWhereClause.append(" ");
                sbWhereClause.append(booleanOperator);
                sbWhereClause.append(" ");
            }

            // IN and BETWEEN lists are inlined as built; function values are escaped and inlined;
            // subqueries are inlined raw; all other numbers go through the XML parameter.
            if (pBusinessObjectCriteria.operator == 101
                    || pBusinessObjectCriteria.operator == 102
                    || pBusinessObjectCriteria.operator == 17) {
                sbWhereClause.append(name);
                sbWhereClause.append(" ");
                sbWhereClause.append(BusinessObjectCriteria.getSQLOperator(pBusinessObjectCriteria.operator, connectionType));
                sbWhereClause.append(" ");
                sbWhereClause.append(attribute_value);
                sbWhereClause.append(" ");
            } else if (this instanceof BusinessObjectValueFunction
                    || (this instanceof BusinessObjectValueCompoundStatement && pBusinessObjectCriteria.isFunction())) {
                sbWhereClause.append(name);
                sbWhereClause.append(" ");
                sbWhereClause.append(BusinessObjectCriteria.getSQLOperator(pBusinessObjectCriteria.operator, connectionType));
                sbWhereClause.append(" ");
                sbWhereClause.append(escapeQuotes(attribute_value));
                sbWhereClause.append(" ");
            } else {
                if (isSubQuery) {
                    sbWhereClause.append(name);
                    sbWhereClause.append(" ");
                    sbWhereClause.append(BusinessObjectCriteria.getSQLOperator(pBusinessObjectCriteria.operator, connectionType));
                    sbWhereClause.append(" ");
                    sbWhereClause.append(attribute_value);
                    sbWhereClause.append(" ");
                } else {
                    sbWhereClause.append(name);
                    sbWhereClause.append(" ");
                    sbWhereClause.append(BusinessObjectCriteria.getSQLOperator(pBusinessObjectCriteria.operator, connectionType));
                    sbWhereClause.append(" ");
                    sbWhereClause.append(getPreparedStatementXML(
                            name,
                            escapeQuotes(attribute_value),
                            getSQLType(),
                            tmpLength));
                    sbWhereClause.append(" ");
                }
            }
        }

        if (primary_key && attribute_value != null && (isDate() || isTime() || isTimestamp())) {

            if (pIsFirstPrimaryKey)
                sbWhereClause.append(" WHERE ");
            else {
                sbWhereClause.append(" ");
                sbWhereClause.append(booleanOperator);
                sbWhereClause.append(" ");
            }

            // BETWEEN on dates reads both bounds from values, which the array form of setCriteria
            // stores, and sends each as its own XML parameter.
            if (pBusinessObjectCriteria.operator == 17) {
                sbWhereClause.append(name);
                sbWhereClause.append(" ");
                sbWhereClause.append("BETWEEN");
                sbWhereClause.append(" ");
                sbWhereClause.append(getPreparedStatementXML(
                        name,
                        escapeQuotes(values[0]),
                        getSQLType(),
                        tmpLength));
                sbWhereClause.append(" AND ");
                sbWhereClause.append(getPreparedStatementXML(
                        name,
                        escapeQuotes(values[1]),
                        getSQLType(),
                        tmpLength));
                sbWhereClause.append(" ");
            } else {
                sbWhereClause.append(name);
                sbWhereClause.append(" ");
                sbWhereClause.append(BusinessObjectCriteria.getSQLOperator(pBusinessObjectCriteria.operator, connectionType));
                sbWhereClause.append(" ");
                sbWhereClause.append(getPreparedStatementXML(
                        name,
                        escapeQuotes(attribute_value),
                        getSQLType(),
                        tmpLength));
                sbWhereClause.append(" ");
            }
        }

        return sbWhereClause.toString();

    }

    /**
    * Surrounds a date value with quotes. A value starting with "(" is
    * taken to be a function or subselect and is returned unchanged.
    */
    protected String formatY2KDate(String date) {
        // A null date becomes the quoted text 'null', since string concatenation renders null that
        // way.
        if (date != null && date.startsWith("("))
            return date;
        else
            return "'" + date + "'";
    }

    public String toString() {
        return (value == null ? "null" : value);
    }

    /**
     * Operators 101 and 102 store a built IN list, and 17 stores a " x AND y" pair, quoted unless
     * isNum(). Any other operator leaves rhs_value null, so value becomes null.
     */
    public void setCriteria(String lhs_attribute,
            int operator,
            String[] rhs_values) throws BusinessObjectException {
        BusinessObjectCriteria boc = new BusinessObjectCriteria();
        boc.attribute = lhs_attribute;
        boc.operator = operator;
        // IN lists and BETWEEN pairs
        if (operator == 101
                || operator == 102) {
            boc.rhs_value = buildValuesListInClause(lhs_attribute, rhs_values);
        } else if (operator == 17) {
            if (rhs_values.length != 2)
                throw new BusinessObjectException("must supply two values when " +
                        "using BusinessObjectCriteria.BETWEEN " +
                        "rhs_values.length = '" + rhs_values.length + "';");
            else {
                // isNum() is read before the type field is set to NUM below, so quoting follows
                // the type the value had when called; with text, {"x","y"} gives " 'x' AND 'y'".
                String quote = (isNum() ? "" : "'");
                boc.rhs_value = " " + quote + escapeQuotes(rhs_values[0]) + quote + " AND " +
                        quote + escapeQuotes(rhs_values[1]) + quote;
                // BusinessObjectValue.values is used for prepared statements
                this.values = rhs_values;
            }
        }

        // BusinessObjectValue associated with criteria array
        this.type = BusinessObjectValue.NUM;
        // Only the type string was assigned above and setType is not called, so the is* flags keep
        // their earlier state.
        value = boc.rhs_value;
        setPrimaryKey(true);
        criteria.addElement(boc);
    }

    /**
    *  builds the list of comma separated values for SQL IN clause
    *  e.g. (value1, value2...)
    */
    protected String buildValuesListInClause(String lhs_attribute, String[] rhs_values) {
        String list = "";
        if (rhs_values != null && rhs_values.length != 0) {
            for (int i = 0; i < rhs_values.length; i++) {
                String quote = "";
                if (this.sqlType == Types.CHAR ||
                        this.sqlType == Types.VARCHAR ||
                        this.sqlType == Types.LONGVARCHAR ||
                        this.sqlType == Types.CLOB ||
                        this.sqlType == Types.BLOB) {
                    quote = "'";
                }
                if (quote.length() == 0 && !Validation.isNumericSymbols(rhs_values[i].trim()))
                    quote = "'";

                if (getTrimmed())
                    list += quote + escapeQuotes(rhs_values[i].trim()) + quote;
                else
                    list += quote + escapeQuotes(rhs_values[i]) + quote;

                // don't add a trailing comma when there is only one item in the list
                if (rhs_values.length != 1 && i != (rhs_values.length - 1))
                    list += ", ";
            }
        } else
            return "(  )";
        return "( " + list + " )";
    }


    /**
     * Type flags written only by setType; NUM sets both isnum and issql, and every other type sets
     * exactly one flag.
     */
    private boolean istext = false;
    private boolean isnum = false;
    private boolean issql = false;
    private boolean isdate = false;
    private boolean istime = false;
    private boolean istimestamp = false;

    public boolean isText() {
        return istext;
    }

    public boolean isNum() {
        return isnum;
    }

    public boolean isSQL() {
        return issql;
    }

    public boolean isDate() {
        return isdate;
    }

    public boolean isTime() {
        return istime;
    }

    public boolean isTimestamp() {
        return istimestamp;
    }

    private static HashMap vtypes = null;

    /**
     * Builds the shared name-to-code map on first use. Because SQL equals "NUM", the second put
     * replaces the first, so "NUM" ends up mapped to 30 and sets both isnum and issql.
     */
    protected void setType(String type) {

        if (vtypes == null) {
            vtypes = new HashMap(4);
            vtypes.put("TEXT", new Integer(10));
            vtypes.put(BusinessObjectValue.NUM, new Integer(20));
            // NUM is also the type name of SQL: a NUM value may hold SQL text (sub-selects, literals), so it gets no numeric check
            vtypes.put(BusinessObjectValue.SQL, new Integer(30));
            vtypes.put(BusinessObjectValue.DATE, new Integer(40));
            vtypes.put(BusinessObjectValue.TIME, new Integer(50));
            vtypes.put(BusinessObjectValue.TIMESTAMP, new Integer(60));
        }
        // All flags are cleared first, so calling setType again never leaves a flag from the
        // previous type.
        istext = false;
        isnum = false;
        issql = false;
        isdate = false;
        istime = false;
        istimestamp = false;
        // "SQL" is looked up as NUM
        if ("SQL".equals(type)) {
            type = BusinessObjectValue.NUM;
        }

        // A null or unknown type name maps to 0 and falls to the default branch, which treats the
        // value as text.
        int typex = (vtypes.get(type) == null ? 0 : ((Integer) vtypes.get(type)).intValue());
        switch (typex) {
            case 10:
                istext = true;
                break;
            case 20:
                isnum = true;
                break;
            case 30:
                issql = true;
                isnum = true;
                break;
            case 40:
                isdate = true;
                break;
            case 50:
                istime = true;
                break;
            case 60:
                istimestamp = true;
                break;
            default:
                istext = true; // we can set to string if others are off
        }
    }

    /**
     * getSQL also overwrites this with its connType argument each time it runs.
     */
    public void setConnectionType(int pConnectionType)
    {
        this.connectionType = pConnectionType;
    }

    public int getConnectionType()
    {
        return this.connectionType;
    }

    /**
     * Renders the current value as a SQL literal for the current connection type.
     */
    public String getSQLValue()
    {
        return getSQLValue(getValue());
    }

    // Added the following for prepared statement usage
    protected String getPreparedStatementXML() {
        return getPreparedStatementXML(this.name,
                this.getValue(),
                this.getSQLType(),
                this.getSQLLength());
    }

    /**
     * Wraps one parameter in jbo:attribute XML with name, value, SQL type and length. Text escapes
     * & before <, so an escaped "&lt;" is not itself turned into "&amp;lt;". A
     * BusinessObjectValueSpace always sends <space />, and null is sent as <null />. Name and
     * non-text values are inserted as they are.
     */
    private String getPreparedStatementXML(
            String pName,
            String pValue,
            int pType,
            int pLength) {
        if (pValue != null && isText())     // a "<" of the text itself must not read as a tag of the statement
            pValue = pValue.replace("&", "&amp;").replace("<", "&lt;");
        if (this instanceof BusinessObjectValueSpace) {
            // BusinessObjectValueSpace always passes <space />
            pValue = "<space />";
        }
        if (pValue == null)     // make null explicit
            pValue = "<null />";

        StringBuffer sb = new StringBuffer();
        sb.append("<jbo:attribute>");
        sb.append("<jbo:name>");
        sb.append(pName);
        sb.append("</jbo:name>");
        sb.append("<jbo:value>");
        sb.append(pValue);
        sb.append("</jbo:value>");
        sb.append("<jbo:type>");
        sb.append(pType);
        sb.append("</jbo:type>");
        sb.append("<jbo:length>");
        sb.append(pLength);
        sb.append("</jbo:length>");
        sb.append("</jbo:attribute>");

        return sb.toString();
    }

    /**
     * null stays null and "" becomes the SQL word null. Text is quoted, and numbers lose every
     * "$", so "$12" becomes "12". Date, time and timestamp go to the connection-specific
     * formatters, and anything else is returned as given.
     */
    private String getSQLValue(String pValue)
    {
        if (pValue == null)
        {
            return null;
        }
        if (pValue.equals(""))
        {
            return "null";
        }
        if (isText())
        {
            return "'" + escapeQuotes(pValue) + "'";
        }
        else if (isNum())
        {
            // strip dollar signs
            int index = pValue.indexOf("$");
            while (index != -1)
            {
                pValue = pValue.substring(0, index) + pValue.substring(index + 1);
                index = pValue.indexOf("$");
            }
            return escapeQuotes(pValue);
        }
        else if (isDate())
        {
            return getSQLValueForDate(pValue);
        }
        else if (isTime())
        {
            return getSQLValueForTime(pValue);
        }
        else if (isTimestamp())
        {
            return getSQLValueForTimestamp(pValue);
        }
        else
        {
            return pValue;
        }
    }

    /**
     * Except for connection types 30 and 35, drops everything up to the first dot: "T.COL" becomes
     * "COL". A name without a dot stays whole, because indexOf gives -1 and the substring starts
     * at 0.
     */
    public String getSQLAttributeName() throws BusinessObjectException
    {
        String attributeName = this.name;

        if (getConnectionType() != 35 &&
                getConnectionType() != 30)
        {
            attributeName =
                    this.name.substring(this.name.indexOf(".") + 1, this.name.length());
        }
        return attributeName;
    }

    private String getSQLValueForDate(String pDate)
    {

        // Connection type 20 builds to_date(..., 'DD-Mon-YYYY'): slash forms of length 8 or 10 and
        // longer hyphen forms go through JLinkDate.convert, and length-11 hyphen forms pass
        // through unchanged.
        if (getConnectionType() == 20)
        {
            JLinkDate jDate = new JLinkDate(pDate);
            String nDate;
            if (pDate == null)
                return null;
            if ((pDate.indexOf("/") != -1) && (pDate.length() == 8))
            {
                nDate = jDate.convert("dd-MMM-yyyy");
            }
            else if ((pDate.indexOf("/") != -1) && (pDate.length() == 10))
            {
                nDate = jDate.convert("dd-MMM-yyyy");
            }
            else if ((pDate.indexOf("-") != -1) && (pDate.length() == 11))
            {
                nDate = pDate;
            }
            else if ((pDate.indexOf("-") != -1) && (pDate.length() > 11))
            {
                nDate = jDate.convert("dd-MMM-yyyy");
            }
            else
            {
                nDate = "";
                char ch;
                int count = 0;
                // Collects digits in order, stopping after the ninth; the first eight are read as
                // yyyyMMdd and rebuilt as dd-MON-yyyy using monthStr.
                for (int i = 0; i < pDate.length(); i++)
                {
                    ch = pDate.charAt(i);
                    if (Validation.isNumeric(ch))
                    {
                        nDate = nDate + ch;
                        if (count++ > 7)
                            break;
                    }
                }
                // nDate is of form YYYYMMDD
                String monthStr[] = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

                String month = nDate.substring(4, 6);
                String day = nDate.substring(6, 8);
                String year = nDate.substring(0, 4);
                nDate = day + "-" + monthStr[Integer.parseInt(month) - 1] + "-" + year;
            }

            return "to_date('" + nDate + "', 'DD-Mon-YYYY')";
        }
        else if (getConnectionType() == 35 ||
                getConnectionType() == 30)
        {
            // Connection types 30 and 35 build date('y-m-d') from JLinkDate's integer parts, so
            // month and day are not zero-padded.
            logCommon(pDate);
            JLinkDate jDate = new JLinkDate(pDate);
            int year = jDate.getYear();
            int month = jDate.getMonth();
            int day = jDate.getDay();

            return "date('" + year + "-" + month + "-" + day + "')";
        }
        else if (getConnectionType() == 10)
        {
            // Connection type 10 quotes JLinkDate's string form; any other type quotes the input
            // as given.
            JLinkDate jlinkDate = new JLinkDate(pDate);
            return "'" + jlinkDate + "'";
        }
        else
        {
            return "'" + pDate + "'";
        }

    }

    /**
     * Only connection types 30 and 35 reformat, to time('...') from JLinkDate.getTime(); all
     * others quote the input unchanged.
     */
    private String getSQLValueForTime(String pDate)
    {
        JLinkDate jDate = new JLinkDate(pDate);

        if (getConnectionType() == 20)
        {
            return "'" + pDate + "'";
        }
        else if (getConnectionType() == 35 ||
                getConnectionType() == 30)
        {
            String time = jDate.getTime();

            return "time('" + time + "')";
        }
        else if (getConnectionType() == 10)
        {
            return "'" + pDate + "'";
        }
        else
            return "'" + pDate + "'";
    }

    /**
     * Connection types 30 and 35 build timestamp('y-m-d-time') with the colons of the time turned
     * into dots; all others quote the input unchanged.
     */
    private String getSQLValueForTimestamp(String pDate)
    {
        JLinkDate jDate = new JLinkDate(pDate);

        if (getConnectionType() == 20)
        {
            return "'" + pDate + "'";
        }
        else if (getConnectionType() == 35 ||
                getConnectionType() == 30)
        {
            int year = jDate.getYear();
            int month = jDate.getMonth();
            int day = jDate.getDay();
            String time = jDate.getTime();

            time = time.replaceAll(":", ".");

            return "timestamp('" + year + "-" + month + "-" + day + "-" + time + "')";
        }
        else if (getConnectionType() == 10)
        {
            return "'" + pDate + "'";
        }
        else
            return "'" + pDate + "'";
    }

    public int getSQLType()
    {
        return this.sqlType;
    }

    public void setSQLType(int pSQLType)
    {
        this.sqlType = pSQLType;
    }

    public int getSQLLength()
    {
        return this.sqlLength;
    }

    public void setSQLLength(int pSQLLength)
    {
        this.sqlLength = pSQLLength;
    }

    /**
     * Quotes are escaped through Converter only for connection type 10; for every other type the
     * input is returned untouched.
     */
    private String escapeQuotes(String pInputString)
    {

        String outputString = pInputString;
        if (getConnectionType() == 10)
        {

            outputString = Converter.escapeQuotes(pInputString);
        }

        return outputString;
    }

}
