/*
 * A read-only directory lookup that answers queries on a virtual "user" table by searching an
 * attribute store of name/value rows and regrouping those rows into one map per affiliate. A
 * static table lists the accepted "user.*" names and links each one to the key it is read from in
 * a result map, so several aliases (cn and full_name, uid and racfid) read the same value.
 * retrieve picks one search attribute by a fixed priority, lookupBy runs doLookup and, for a uid
 * search that finds nothing, retries through an employee-id cross lookup. doLookup fills a
 * ResultMaps, next walks its maps, and getStringValue reads the current map before falling back to
 * the adaptor's own values. setValue evicts cached row entries and handles orderby and max_rows,
 * and an orderby must be set before retrieve because it replaces the ResultMaps.
 */
package edu.ucsd.act.jlink.security;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectAdaptor;
import edu.ucsd.act.business.BusinessObjectError;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.business.BusinessObjectValue;
import edu.ucsd.act.business.BusinessObjectView;
import edu.ucsd.act.business.BusinessObjectViewFactory;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.util.JLinkDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Business Object Adaptor for retrieving user directory data from the affiliates data source.
 */


public class BOUserDirectoryData extends BusinessObjectAdaptor
{
  private static final long serialVersionUID = 9133719198128587958L;
  /**
   * Must equal the number of addMapping calls in the static block (58 now), because addMapping
   * writes into a fixed array of this size and one more call would fail class initialisation with
   * an index error.
   */
  private static final int ATTRIBUTES_COUNT = 58;
  private static final String VIRTUAL_TABLE = "user";
  private static final boolean LOG_EXCEPTIONS = true;
  /**
   * Next free slot in attributes, advanced only by addMapping during static initialisation.
   */
  private static int attributesIndex = 0;
  private static String[] attributes = new String[ATTRIBUTES_COUNT];
  /**
   * Keys are "user.<alias>" and values are result-map keys, e.g. "user.sn" resolves to
   * "ucsdlastname"; keys whose value is "not-available" have no matching entry in a result map, so
   * their reads come from the adaptor's own values.
   */
  private static Map<String, String> attribXRef = new HashMap<String, String>(ATTRIBUTES_COUNT);
  /**
   * The four flags record which search path retrieve chose; retrieve clears them on every call and
   * lookupBy and doLookup read them.
   */
  private boolean useAid = false;
  private boolean useUid = false;
  private boolean nameLookup = false;
  private boolean deptLookup = false;
  /**
   * Holds every affiliate map of the current result; retrieve empties it but keeps its sort order,
   * while setOrderBy swaps in a new instance.
   */
  private ResultMaps mapx = new ResultMaps();
  /**
   * Position of the current row in mapx, reset to 0 by retrieve and advanced by next.
   */
  private int index = 0;
  /**
   * Map of the current row, or null before the first retrieve, in which case getStringValue
   * catches the resulting NullPointerException and uses the adaptor's value.
   */
  private Map attribValues = null;
  /**
   * -1 means no limit; only the subquery that selects matching affiliates receives this limit, not
   * the main query that returns their attribute rows.
   */
  private int maxRows = -1;

  static
  {
    addMapping("cn", "full_name");
    addMapping("full_name", "full_name");
    addMapping("givenname", "ucsdfirstname");
    addMapping("ucsdfirstname", "ucsdfirstname");
    addMapping("ucsdmiddlename", "ucsdmiddlename");
    addMapping("sn", "ucsdlastname");
    addMapping("ucsdlastname", "ucsdlastname");
    addMapping("first_name", "first_name");
    addMapping("last_name", "last_name");
    addMapping("middle_name", "middle_name");
    addMapping("facsimiletelephonenumber", "phone");
    addMapping("telephonenumber", "phone");
    addMapping("phone", "phone");
    addMapping("fax", "fax");
    addMapping("mail", "official_email");
    addMapping("official_email", "official_email");
    addMapping("long_email", "long_email");
    addMapping("email", "email");
    addMapping("email_alias", "email_alias");
    addMapping("search_all_email", "search_all_email");
    addMapping("room_number", "room_number");
    addMapping("ucsdactuid", "empidx");
    addMapping("ucsdemployeeid", "empidx");
    addMapping("empidx", "empidx");
    addMapping("tms_title", "tms_title");
    addMapping("ucsdemployeestatus", "employee_status");
    addMapping("employee_status", "employee_status");
    addMapping("ucsdsybuid", "not-available"); // not available
    addMapping("sybaseid", "sybaseid");
    addMapping("ucsdhiredate", "not-available");// not available
    addMapping("hire_date", "hire_date");
    addMapping("uid", "racfid");
    addMapping("racfid", "racfid");
    addMapping("fidref", "fidref");
    addMapping("aid", "aid");
    addMapping("pid", "pid");
    addMapping("ucnetid", "ucnetid");
    addMapping("networkuserid", "networkuserid");
    addMapping("home_dept", "home_dept");
    addMapping("home_dept_desc", "home_dept_desc");
    addMapping("mail_code", "mail_code");
    addMapping("ucsdselfreg", "ucsdselfreg");
    addMapping("ucsdpwsync", "ucsdpwsync");
    addMapping("dn", "dn");
    addMapping("ou", "not-available");
    addMapping("personal_email", "personal_email");
    addMapping("sponsored_home_dept", "sponsored_home_dept");
    addMapping("sponsored_aid", "sponsored_aid");
    addMapping("aff_id", "aff_id");
    addMapping("sponsorship_userid", "sponsorship_userid");
    addMapping("sponsorship_start_date", "sponsorship_start_date");
    addMapping("sponsorship_end_date", "sponsorship_end_date");
    addMapping("sponsorship_comment", "sponsorship_comment");
    addMapping("sponsorship_dept_code", "sponsorship_dept_code");
    addMapping("sponsorship_create_date", "sponsorship_create_date");
    addMapping("sponsorship_active", "sponsorship_active");
    addMapping("orderby", "orderby");
    addMapping("max_rows", "max_rows");
  }

  /**
   * Data source used for the main query, the subquery and every filter built in doLookup; the uid
   * fallback in lookupBy uses a different one.
   */
  protected String getDataSourceEntry()
  {
    return "jlinkservices/xo_affiliates_reader";
  }

  /**
   * Writes the message and then the exception to the audit log under the class's audit name; both
   * are skipped only if LOG_EXCEPTIONS were false.
   */
  private void logException(String pMessage, Exception pException)
  {
    if(LOG_EXCEPTIONS)
    {
      JLinkAudit.audit("jlink.BOUserDirectoryData", pMessage);
      JLinkAudit.audit("jlink.BOUserDirectoryData", pException);
    }
  }

  /**
   * Appends pKey1 to attributes and maps its "user."-qualified name to pKey2, so addMapping("sn",
   * "ucsdlastname") adds "sn" at the next slot and maps "user.sn" to "ucsdlastname".
   */
  private static void addMapping(String pKey1, String pKey2)
  {
    attributes[attributesIndex++] = pKey1;
    attribXRef.put(new StringBuilder(VIRTUAL_TABLE).append(".").append(pKey1).toString(), pKey2);
  }

  /**
   * Constructor for BOUserDirectoryData.
   */
  public BOUserDirectoryData()
  {
    super();
    // setup must run before any value is set, because it registers every name from the static
    // table on the adaptor.
    setup();
  }

  /**
   * @see edu.ucsd.act.business.BusinessObject#setup()
   */
   
  public void setup()
  {
    setTableName(VIRTUAL_TABLE);
    // Gives each alias in the static table, under its "user." name, a TEXT value that starts as
    // null.
    for (int i = 0; i < attributes.length; i++)
      setAttributeValue(attributes[i], new BusinessObjectValue(null, "TEXT", false, false));
  }

  /**
   * @see edu.ucsd.act.business.BusinessObject#retrieve()
   */

  @Override
  public boolean retrieve() throws BusinessObjectException
  {
    String attribname = null;
    // One slot suffices for single-value searches; the employee-id branch replaces the array with
    // all supplied values.
    String[] attribvalue = new String[1];
    // A fresh empty map here makes the attributeSet checks below read the adaptor's input values
    // instead of a row kept from an earlier retrieve.
    attribValues = new HashMap(ATTRIBUTES_COUNT);
    useAid = useUid = nameLookup = deptLookup = false;
    index = 0;
    // Clearing list and maps instead of creating a new ResultMaps keeps any sort order chosen
    // through setOrderBy.
    mapx.list.clear();
    mapx.maps.clear();
    mapx.sorted = false;

    // The first set attribute in this chain decides the search, so with both user.uid and
    // user.mail set only the uid is used; home_dept and employee_status can still act as filters
    // inside doLookup.
    if (attributeSet("uid"))
    {
      useUid = true;
      attribname = "racfid";
      // RACF ids are matched in upper case and every email search in lower case, so input case
      // does not matter for these searches.
      attribvalue[0] = getStringValue("user.uid").toUpperCase();
    }
    else if (attributeSet("mail"))
    {
      attribname = "official_email";
      attribvalue[0] = getStringValue("user.mail").toLowerCase();
    }
    else if (attributeSet("long_email"))
    {
      attribname = "long_email";
      attribvalue[0] = getStringValue("user.long_email").toLowerCase();
    }
    else if (attributeSet("search_all_email"))
    {
      attribname = "search_all_email";
      attribvalue[0] = getStringValue("user.search_all_email").toLowerCase();
    }
    else if (attributeSet("aid"))
    {
      useAid = true;
      attribname = "aid";
      attribvalue[0] = getStringValue("user.aid");
    }
    else if (attributeSet("cn") || attributeSet("home_dept"))
    {
      // cn wins over home_dept here; when both are set, doLookup applies home_dept as a filter on
      // the name match.
      if (attributeSet("cn"))
      {
        attribname = "full_name";
        attribvalue[0] = getStringValue("user.cn").toUpperCase();
        nameLookup = true;
      }
      else
      {
        // attribvalue stays null on this path because setDeptSubQuery reads the department values
        // itself.
        attribname = "home_dept";
        deptLookup = true;
      }
    }
    else if (attributeSet("fidref"))
    {
      attribname = "fidref";
      attribvalue[0] = getStringValue("user.fidref");
    }
    else if (attributeSet("pid"))
    {
      attribname = "pid";
      attribvalue[0] = getStringValue("user.pid");
    }
    else if (attributeSet("ucsdemployeeid"))
    {
      // The name emp_id is both the stored attribute searched and the name setAttribute turns into
      // the padded empidx entry.
      attribname = "emp_id";
      // multiple values are matched exactly
      if (getStringValues("user.ucsdemployeeid") != null)
      {
        attribvalue = getStringValues("user.ucsdemployeeid");
        for (int i = 0; i < attribvalue.length; i++)
          attribvalue[i] = attribvalue[i].trim().replaceAll("^0*", "");
      }
      else
      {
        attribvalue[0] = getStringValue("user.ucsdemployeeid");
        // remove any leading 0's if found
        attribvalue[0] = attribvalue[0].replaceAll("^0*", "");
      }
    }
    else
    {
      // Reached when none of the listed search attributes holds a value; filters such as
      // employee_status alone cannot start a search.
      throw new BusinessObjectException(
          "must retrieve with user.uid || user.mail || user.long_email || user.search_all_email || user.aid"
              + " || user.cn || user.home_dept || user.fidref || user.pid || user.ucsdemployeeid");
    }

    return lookupBy(attribname, attribvalue);
  }

  private boolean lookupBy(String attribname, String[] attribvalue)
  {
    try
    {
      // A successful first lookup ends here; only a uid search gets the second attempt below.
      if (doLookup(attribname, attribvalue)) return true;

      if (useUid == false)
      {
        return false;
      }
      else
      { // We have uid, got a 0-row result above - try another way via the employee id.
        // The fallback reads the employee id for this RACF id from the employee data source, using
        // the same upper-cased uid as the first attempt.
        BusinessObjectView view = BusinessObjectViewFactory.createView();
        view.addAttribute("emp2racf.emb_employee_id");
        view.addAttribute("emp2racf.racfid");

        BusinessObject empIDLookup = BusinessObjectFactory.create("jlinkservices/xo_employee_reader", "emp2racf");
        empIDLookup.setView(view);
        empIDLookup.setKey("emp2racf.racfid", true);
        empIDLookup.setValue("emp2racf.racfid", attribvalue[0]);

        if (!empIDLookup.retrieve()) return false;

        attribname = "emp_id";
        // Leading zeros are removed to match the emp_id search format, e.g. "000045678" becomes
        // "45678", before doLookup runs again through its emp_id branch.
        attribvalue[0] = empIDLookup.getStringValue("emp2racf.emb_employee_id").replaceAll("^0*", "");

        return doLookup(attribname, attribvalue);
      }

    }
    catch (Exception ex)
    {
      // Any failure in either attempt is logged and reported as no result rather than thrown.
      logException("lookupBy(" + attribname + ", " + attribvalue + ")", ex);
      return false;
    }

  }

  private boolean doLookup(String attribname, String[] attribvalue)
  {
    try
    {

      // The main query returns one row per stored name/value pair of each matching affiliate,
      // joined to its system row with system_id 6 and to sponsorship rows by aid.
      BusinessObject mainQuery = BusinessObjectFactory.create(getDataSourceEntry(), "safe_attributes");
      mainQuery.addBusinessObject(BusinessObjectFactory.create(getDataSourceEntry(), "system"));
      mainQuery.addJoin("safe_attributes.aid", "system.aid");
      mainQuery.setCriteria("system.system_id", 0, "6");
      mainQuery.addBusinessObject(BusinessObjectFactory.create(getDataSourceEntry(), "sponsorship"));
      // Sponsorship is joined with join code 100, while the system join above uses the default
      // call.
      mainQuery.addJoin("safe_attributes.aid", "sponsorship.aid", 100);

      BusinessObjectView view = BusinessObjectViewFactory.createView();
      // main query
      view.addAttribute("safe_attributes.name");
      view.addAttribute("safe_attributes.value");
      view.addAttribute("system.id");
      view.addAttribute("safe_attributes.aid");
      view.addAttribute("sponsorship.aid");
      view.addAttribute("system.aid");
      view.addAttribute("system.system_id");

      mainQuery.setMasked("safe_attributes.aid",true);
      mainQuery.setMasked("sponsorship.aid",true);
      mainQuery.setMasked("system.aid",true);
      mainQuery.setMasked("system.system_id",true);

      view.addAttribute("sponsorship.userid");
      view.addAttribute("sponsorship.start_date");
      view.addAttribute("sponsorship.end_date");
      view.addAttribute("sponsorship.comment");
      view.addAttribute("sponsorship.dept_code");
      view.addAttribute("sponsorship.create_date");
      mainQuery.setView(view);

      BusinessObject subQuery = null;
      // An aid search restricts the main query directly by system.id; every other search builds a
      // subquery that selects the matching aids.
      if (useAid)
      {
        mainQuery.setCriteria("system.id", 0, getStringValue("user.aid"));
      }
      else
      {
        subQuery = BusinessObjectFactory.create(getDataSourceEntry(), "safe_attributes");
        if (nameLookup)
        {
          BusinessObject deptFilter = null;
          subQuery.setCriteria("safe_attributes.name", 0, attribname);
          // A trailing % is appended so the given name acts as a prefix pattern; a cn of "SMITH"
          // is passed as "SMITH%".
          subQuery.setCriteria("safe_attributes.value", 11, attribvalue[0]+"%");

          if (attributeSet("home_dept"))
          {
            deptFilter = BusinessObjectFactory.create(getDataSourceEntry(), "safe_attributes");
            deptFilter = setDeptSubQuery(deptFilter);
            // With home_dept also set, name matches are further limited to aids that also appear
            // in the department subquery.
            subQuery.setCriteria("safe_attributes.aid", 101, "safe_attributes.aid", deptFilter);
          }
        }
        else if (deptLookup)
        {
          subQuery = setDeptSubQuery(subQuery);
        }
        else if (attribname.equals("search_all_email"))
        {
          String[] search_attributes = { "official_email", "long_email", "email_alias", "email" };
          // The value must equal any one of the four email attributes, so one search covers
          // official, long, alias and plain addresses.
          subQuery.setCriteria("safe_attributes.name", 101, search_attributes);
          subQuery.setCriteria("safe_attributes.value", 0, attribvalue[0]);
        }
        else if (attribname.equals("emp_id"))
        {
          subQuery.setCriteria("safe_attributes.name", 0, attribname);
          // could have multiple values
          subQuery.setCriteria("safe_attributes.value", 101, attribvalue);
        }
        else
        {
          subQuery.setCriteria("safe_attributes.name", 0, attribname);
          subQuery.setCriteria("safe_attributes.value", 0, attribvalue[0]);
        }

        // filter by employee_status unless the name lookup is already filtered by home_dept
        if (attributeSet("employee_status") && !(nameLookup && attributeSet("home_dept")))
        {
          BusinessObject statusFilter = BusinessObjectFactory.create(getDataSourceEntry(), "safe_attributes");
          statusFilter.setCriteria("safe_attributes.name", 0, "employee_status");
          statusFilter.setCriteria("safe_attributes.value", 101, getStringValues("user.employee_status"));
          subQuery.setCriteria("safe_attributes.aid", 101, "safe_attributes.aid", statusFilter);
        }

        // Set max rows returned
        if (maxRows > -1) subQuery.setMaxRows(maxRows);

        subQuery.addBusinessObject(BusinessObjectFactory.create(getDataSourceEntry(), "system"));
        subQuery.addJoin("safe_attributes.aid", "system.aid");
        subQuery.setCriteria("system.system_id", 0, "6");
        // Both the subquery and the main query keep only system_id 6 rows, and the main query's
        // aids must be among those the subquery returns.
        mainQuery.setCriteria("safe_attributes.aid", 101, "safe_attributes.aid", subQuery);
      }

      // With no rows, mapx stays empty, so a later next returns null.
      if (!mainQuery.retrieve()) return false;

      // each row holds one name/value pair of an affiliate; collect them per affiliate
      HashSet avoidRedudantAssignments = new HashSet();
      do
      {

        // Both the internal and external id are read from system.id, so the two values are always
        // equal here.
        String affiliateIDInternal = mainQuery.getStringValue("system.id");
        String affilaiteIDExternal = mainQuery.getStringValue("system.id");
        // Writes each row's id into user.aid on the adaptor, so after the loop it holds the id
        // from the last row read.
        setValue("user.aid", affilaiteIDExternal);

        String safeAttributesName = mainQuery.getStringValue("safe_attributes.name");
        String safeAttributesValue = mainQuery.getStringValue("safe_attributes.value");

        // sponsorship - one to many - do not want duplicates
        if (!avoidRedudantAssignments.contains(affiliateIDInternal))
        {
          setSponsorshipValues(mainQuery, mapx, affiliateIDInternal, affilaiteIDExternal);
          avoidRedudantAssignments.add(affiliateIDInternal);
        }

        // set safe_attribute value pair
        mapx.setAttribute(affiliateIDInternal, affilaiteIDExternal, safeAttributesName, safeAttributesValue);

      }
      while (mainQuery.next() != null);

      // Selects the first affiliate map as the current row; when a sort order is set, this first
      // getMap call sorts the list.
      attribValues = mapx.getMap(index);

    }
    catch (Exception ex)
    {
      logException("lookupBy(" + attribname + ", " + attribvalue + ")", ex);
      return false;
    }

    return true;
  }

  
  private BusinessObject setDeptSubQuery(BusinessObject bo) throws BusinessObjectException
  {
    // Selects affiliates whose home_dept attribute equals any given department, each padded to six
    // digits, e.g. "1234" becomes "001234".
    bo.setCriteria("safe_attributes.name", 0, "home_dept");

    if (getStringValues("user.home_dept") != null)
    {
      String[] depts = getStringValues("user.home_dept");
      for (int i = 0; i < depts.length; i++)
        depts[i] = padZeros(depts[i], 6);
      bo.setCriteria("safe_attributes.value", 101, depts);
    }
    else
    {
      String valStr = padZeros(getStringValue("user.home_dept"), 6);
      bo.setCriteria("safe_attributes.value", 0, valStr);
    }

    return bo;
  }

  // /////////////////////////////////////////////////////////////////////////////////////
  // Sponsorship
  // /////////////////////////////////////////////////////////////////////////////////////
  protected static void setSponsorshipValues(BusinessObject bo, ResultMaps map, String aid_internal, String aid_external)
      throws Exception
  {
    // Adds the six sponsorship fields of the current row to the affiliate's map, then derives
    // sponsorship_active from the two dates.
    String start_date = bo.getStringValue("sponsorship.start_date");
    String end_date = bo.getStringValue("sponsorship.end_date");

    map.setAttribute(aid_internal, aid_external, "sponsorship_userid", bo.getStringValue("sponsorship.userid"));
    map.setAttribute(aid_internal, aid_external, "sponsorship_start_date", start_date);
    map.setAttribute(aid_internal, aid_external, "sponsorship_end_date", end_date);
    map.setAttribute(aid_internal, aid_external, "sponsorship_comment", bo.getStringValue("sponsorship.comment"));
    map.setAttribute(aid_internal, aid_external, "sponsorship_dept_code", bo.getStringValue("sponsorship.dept_code"));
    map.setAttribute(aid_internal, aid_external, "sponsorship_create_date", bo.getStringValue("sponsorship.create_date"));

    String sponsorship_active = "";
    // sponsorship_active is "Y" when now lies between start and end inclusive, "N" otherwise, and
    // "" when either date is empty.
    if (!start_date.equals("") && !end_date.equals(""))
    {
      long start = new JLinkDate(start_date).getDate().getTime();
      long end = new JLinkDate(end_date).getDate().getTime();
      long current = System.currentTimeMillis();

      if (start <= current && current <= end)
        sponsorship_active = "Y";
      else
        sponsorship_active = "N";
    }

    map.setAttribute(aid_internal, aid_external, "sponsorship_active", sponsorship_active);
  }

  /**
   * Left-pads with zeros up to size, so ("42", 6) gives "000042"; a value already at or beyond
   * size is returned unchanged.
   */
  protected static String padZeros(String value, int size)
  {
    String pad = "";
    if (value != null && value.length() < size)
    {
      for (int i = 0; i < size - value.length(); i++)
        pad += "0";
    }
    return pad += value;
  }

  /**
   * @see edu.ucsd.act.business.BusinessObject#next()
   */
  @Override
  public BusinessObject next() throws BusinessObjectException
  {
    // This method needs to return a BusinessObject containing the next row if
    // any.
    index++;
    // index is advanced before the fetch, so once past the end every later call returns null and
    // attribValues keeps the last row.
    Map mx = mapx.getMap(index);
    if (mx != null)
    {
      attribValues = mx;
      return this;
    }
    else
    {
      return null;
    }
  }

  /**
   * @see edu.ucsd.act.business.BusinessObject#prev()
   */
  @Override
  public BusinessObject prev() throws BusinessObjectException
  {
    // Backward movement is not supported; callers only receive null.
    return null;
  }

  /**
   * Not used (read-only)
   * 
   * @see edu.ucsd.act.business.BusinessObject#delete()
   */
  @Override
  public void delete() throws BusinessObjectException
  {
    return;
  }

  /**
   * Not used (read-only)
   * 
   * @see edu.ucsd.act.business.BusinessObject#save()
   */
  @Override
  public void save() throws BusinessObjectException
  {
    return;
  }

  /**
   * Not used (read-only)
   * 
   * @see edu.ucsd.act.business.BusinessObject#validate()
   */
  @Override
  public BusinessObjectError validate()
  {
    return null;
  }

  /**
   * Checks if a given attribute has a value.
   * 
   * @param attribute String
   * @return boolean
   */
  public boolean attributeHasValue(String attribute)
  {
    // Reads through getStringValue, so after a retrieve the value of the current row is checked
    // before the adaptor's own value.
    if (this.getStringValue(attribute).length() > 0)
      return true;
    else
      return false;
  }

  /**
   * Accepts names with or without the "user." prefix and counts an attribute as set when it has a
   * non-empty single value or any multi-value array.
   */
  private boolean attributeSet(String attribute)
  {
    if (!attribute.startsWith(VIRTUAL_TABLE + "."))
    {
      attribute = VIRTUAL_TABLE + "." + attribute;
    }
    if (this.getStringValue(attribute).equals("") && this.getStringValues(attribute) == null)
      return false;
    else
      return true;
  }

  private void setAttributeValue(String attribute, BusinessObjectValue bov)
  {
    setValue(VIRTUAL_TABLE + "." + attribute, bov);
  }

  /**
   * Overridden to drop the cached value of the attribute.
   * 
   * @param attrib The attribute being set.
   */
  public void setValue(String attrib, String value) throws BusinessObjectException
  {
    // Evicts the current row's entry for this attribute so the next getStringValue returns the
    // value just set; because aliases share a key, setting user.sn also hides the row's
    // ucsdlastname.
    if (attribValues != null)
      attribValues.remove((String) attribXRef.get(attrib));

    // This replaces mapx with an empty ResultMaps, so orderby must be set before retrieve or the
    // fetched rows are dropped; only "user.cn" yields a sort order.
    if (attrib.equals("user.orderby"))
      setOrderBy(value, true);
    
    // nonpersistent max_rows
    if (attrib.equals("user.max_rows"))
    {
      try
      {
        // A non-numeric value is audited and leaves maxRows unchanged, while the raw text is still
        // stored below.
        setMaxRows(Integer.parseInt(value));
      }
      catch (Exception e)
      {
        JLinkAudit.audit("jlink.BOUserDirectoryData", "Set Max Rows Failed");
        JLinkAudit.audit("jlink.BOUserDirectoryData", e);
      }
    }

    super.setValue(attrib, value);
  }

  /**
   * Overridden to drop the cached value of the attribute.
   * 
   * @param attrib The attribute being set.
   */
  public void setValue(String attrib, String[] value) throws BusinessObjectException
  {
    // Multi-value sets get the same eviction but none of the orderby or max_rows handling of the
    // single-value overload.
    if (attribValues != null)
      attribValues.remove((String) attribXRef.get(attrib));
    super.setValue(attrib, value);
  }

  @Override
  public void setMaxRows(int pMaxRows)
  {
    maxRows = pMaxRows;
  }

  /**
   * Returns the value of the current row, falling back to the adaptor's value.
   * 
   * @param attrib The attribute name.
   * @return The attribute value.
   */
  public String getStringValue(String attrib)
  {
    try
    {
      // Object entries such as FirstName or EmpId are turned into text here through toString; a
      // missing key gives null and falls through to the adaptor value.
      Object s = attribValues.get((String) attribXRef.get(attrib));

      if (s != null) return s.toString();
    }
    catch (NullPointerException npe)
    {
      if (attribValues == null)
      {
        JLinkAudit.audit("jlink.BOUserDirectoryData", "NPE: 'attribValues' not initialized while attempting to get '" + attrib + "' value.");
      }
      else if (attribXRef == null)
      {
        JLinkAudit.audit("jlink.BOUserDirectoryData", "NPE: 'attribXRef' not initialized while attempting to get '" + attrib + "' value.");
      }
      else
      {
        JLinkAudit.audit("jlink.BOUserDirectoryData", "NPE: encountered while attempting to get '" + attrib + "' value.");
      }
    }
    catch (Exception e)
    {
      JLinkAudit.audit("jlink.BOUserDirectoryData", "Attempting to get " + attrib + " value");
      JLinkAudit.audit("jlink.BOUserDirectoryData", e);
    }

    return super.getStringValue(attrib);
  }

  // ///////////////////////////////////////////////////////////////////////////////////////////////////
  // sorting
  // ///////////////////////////////////////////////////////////////////////////////////////////////////
  public void setOrderBy(String attribute, boolean orderby)
  {
    // A false flag leaves the current ResultMaps in place; true discards it along with any results
    // it held.
    if (orderby)
    {
      mapx = new ResultMaps(attribute);
    }
  }
  
  public void setOrderBy(String attribute, boolean orderby, boolean desc)
  {
    // desc chooses between ascending and descending full-name order; attributes other than
    // "user.cn" give an unsorted result.
    if (orderby)
      mapx = new ResultMaps(attribute, desc);

  }

  
  /**
   * Each affiliate map is held twice, in list for ordered access and in maps keyed by affiliate id
   * for updates, and both point to the same map objects.
   */
  public class ResultMaps
  {
    List list = new ArrayList();
    HashMap<String, HashMap> maps = new HashMap<String, HashMap>();
    Comparator sortOrder = null;
    /**
     * Makes getMap sort at most once per result set; retrieve resets it for the next search.
     */
    boolean sorted = false;

    public ResultMaps()
    {
      super();
    }

    public ResultMaps(String order_by)
    {
      super();
      if (order_by.equals("user.cn"))
        sortOrder = new SortByFullName();
    }
    
    public ResultMaps(String order_by, boolean desc)
    {
      super();
      if (order_by.equals("user.cn") && desc == false)
        sortOrder = new SortByFullName();
      else if (order_by.equals("user.cn") && desc == true)
        sortOrder =  new SortByFullNameDesc();
    }

    public void setAttribute(String aid_internal, String aid_external, String name, String value)
    {
      // A new affiliate's map starts with an empty aid and is added to list, so unsorted rows keep
      // the order affiliates first appeared in the query.
      HashMap m = (HashMap) maps.get(aid_internal);

      if (m == null)
      {
        m = new HashMap();
        m.put("aid", "");
        maps.put(aid_internal, m);
        list.add(m);
      }

      // external lookup
      if (!aid_external.isEmpty())
        m.put("aid", aid_external);

      if (name.equals("full_name"))
      {
        // We need to use the delimiter instead of ' ' to count space since first names may
        // be more than 1 word separated by a space
        m.put("ucsdfirstname", new FirstName(value));// first name
        m.put("ucsdlastname", new LastName(value));// last name
        m.put("ucsdmiddlename", new MiddleName(value));// middle name
        // Name parts are stored as objects that parse full_name only when read; the plain first,
        // last and middle names are filled from them only while empty, and a stored one arriving
        // later overwrites them.
        m.put("full_name", value);

        if (m.get("first_name") == null || m.get("first_name").equals(""))
        {
          m.put("first_name", m.get("ucsdfirstname"));
        }
        if (m.get("last_name") == null || m.get("last_name").equals(""))
        {
          m.put("last_name", m.get("ucsdlastname"));
        }
        if (m.get("middle_name") == null || m.get("middle_name").equals(""))
        {
          m.put("middle_name", m.get("ucsdmiddlename"));
        }
      }
      else if (name.equals("emp_id"))
      {
        // Employee ids are stored under empidx and padded back to nine digits when read.
        m.put("empidx", new EmpId(value));
      }
      else
      {
        m.put(name, value);
      }

    }

    public HashMap getMap(int index)
    {
      // Sorting needs a full_name entry in every map, since both comparators call compareTo on it.
      if (sortOrder != null && sorted == false)
      {
          Collections.sort(list, sortOrder);
          sorted = true;
      }
          
      if (index < list.size())
        return (HashMap) list.get(index);
      else
        return null;
    }

    public HashMap getLastMap()
    {
      // Requires a non-empty list; with no results the index -1 throws.
      return (HashMap) list.get(list.size() - 1);
    }

    class SortByFullName implements Comparator
    {
      public int compare(Object o1, Object o2)
      {
        String s1 = (String) ((HashMap) o1).get("full_name");
        String s2 = (String) ((HashMap) o2).get("full_name");
        
        return s1.compareTo(s2);
      }
      public boolean equals(Object obj)
      {
        return false;
      }
    }
    
    class SortByFullNameDesc implements Comparator
    {
      public int compare(Object o1, Object o2)
      {
        String s1 = (String) ((HashMap) o1).get("full_name");
        String s2 = (String) ((HashMap) o2).get("full_name");
        
        // Negating the ascending comparison gives descending full-name order.
        return -s1.compareTo(s2);
      }
      public boolean equals(Object obj)
      {
        return false;
      }
    } 
    

    class FirstName
    {
      private String fullname = null;

      public FirstName(String fullname)
      {
        this.fullname = fullname;
      }

      public String toString()
      {
        try
        {
          // Expects "Last, First Middle" with one space after the comma: for "SMITH, JOHN PAUL" lx
          // is 5, the next space after index 7 is 11, giving "JOHN"; a failure returns null.
          int lx = fullname.indexOf(',');
          int ly = fullname.indexOf(' ', lx + 2);
          if (ly < 0) ly = fullname.length();
          return fullname.substring(lx + 2, ly).trim();
        }
        catch (Exception e)
        {
          return null;
        }
      }
    }

    class LastName
    {
      private String fullname = null;

      public LastName(String fullname)
      {
        this.fullname = fullname;
      }

      public String toString()
      {
        try
        {
          // Takes the text before the first comma, so "SMITH, JOHN PAUL" gives "SMITH"; without a
          // comma the substring throws and null is returned.
          int lx = fullname.indexOf(',');
          return fullname.substring(0, lx).trim();
        }
        catch (Exception e)
        {
          return null;
        }
      }
    }

    class MiddleName
    {
      private String fullname = null;

      public MiddleName(String fullname)
      {
        this.fullname = fullname;
      }

      public String toString()
      {
        try
        {
          int lx = fullname.indexOf(',');
          int ly = fullname.indexOf(' ', lx + 2);
          // A name with no space after the first name has no middle name and gives ""; "SMITH,
          // JOHN PAUL" gives "PAUL".
          if (ly < 0) return "";
          return fullname.substring(ly, fullname.length()).trim();
        }
        catch (Exception e)
        {
          return null;
        }
      }
    }

    class EmpId
    {
      private String empid = null;

      public EmpId(String empid)
      {
        this.empid = empid;
      }

      public String toString()
      {
        // Pads to nine digits, so "45678" is returned as "000045678"; longer ids are returned as
        // they are.
        return padZeros(empid, 9);
      }

      private String padZeros(String s, int size)
      {
        String pad = "";
        for (int i = 0; i < size - s.length(); i++)
          pad += '0';
        return pad += s;
      }
    }
  }

}
