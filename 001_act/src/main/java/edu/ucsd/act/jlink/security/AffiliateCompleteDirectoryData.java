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
import edu.ucsd.act.jlink.JLinkJndi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The Virtual table representing complete LDAD Directory query used to optimize efficient searching 
 * including safe attributes and basic required UCSD attributes.
 */
public class AffiliateCompleteDirectoryData extends BusinessObjectAdaptor {

    /**
     * Every attribute key and cross-reference key is this prefix plus a dot, e.g. "user.cn".
     */
    private static final String VIRTUAL_TABLE = "user";
    
    /**
     * Size of the attributes array. The static block must not add more mappings than this, or
     * class initialisation fails with ArrayIndexOutOfBoundsException.
     */
    private static final int ATTRIBUTES_COUNT = 58;

    private static int attributesIndex = 0;
    private static String[] attributes = new String[ATTRIBUTES_COUNT];

    private Map attribValues = null;
    /**
     * Maps "user." plus the search name to the key used in the result maps. Several search names
     * share one key, so "user.cn" and "user.full_name" both read the full_name entry of the
     * current result.
     */
    private static Map<String, String> attribXRef = new HashMap<String, String>(ATTRIBUTES_COUNT);
    private static final boolean LOG_EXCEPTIONS = true;

    private void logException(String pMessage, Exception pException) {
        if (LOG_EXCEPTIONS) {
            JLinkAudit.audit("jlink.AffiliateCompleteDirectoryData", pMessage);
            JLinkAudit.audit("jlink.AffiliateCompleteDirectoryData", pException);
        }
    }
    
    /**
     * Maps the attribute names of the virtual table to the names used in the result maps.
     */
    static {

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
        addMapping("ucsdsybuid", "not-available");
        addMapping("sybaseid", "sybaseid");
        addMapping("ucsdhiredate", "not-available");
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

        // Magic filter attributes
        addMapping("orderby", "orderby");
        addMapping("max_rows", "max_rows");
        
        // This runs before the declaration of DEBUG further down. It keeps the value only because
        // that declaration has no initializer. Adding one there would overwrite this assignment,
        // since static initialisers run in textual order.
        DEBUG = JLinkJndi.isDesktop();
    }
    
    /**
     * Adds ldad names and jlink names to <code>attributes</code>
     * @param pKey the LDAD name of the attribute to be added
     * @param pExternalKey the Jlink name of the attribute to be added
     */
    private static void addMapping(String pKey, String pExternalKey) {
        // Fills slots in call order. The array is never resized.
        attributes[attributesIndex++] = pKey;
        attribXRef.put((VIRTUAL_TABLE + "." + pKey), pExternalKey);
    }
    
    private static boolean DEBUG;
    private static void debugout(String message) {
        if (DEBUG)
            JLinkAudit.audit("loginevent", "AffiliateCompleteDirectoryData : " + message);
    }

    // ////////////////////////////////////////////////////////////////////

    private boolean useAid = false;
    private boolean useUid = false;
    private boolean nameLookup = false;
    private boolean deptLookup = false;
    private BOUserDirectoryData.ResultMaps mapx = (new BOUserDirectoryData()).new ResultMaps();
    private int index = 0;

    /**
     * Creates the object and sets up its virtual attributes.
     */
    public AffiliateCompleteDirectoryData() {
        // This runs after the field initializers of this class, so mapx and maxRows already exist.
        // A subclass override of setup runs before the subclass's own field initializers.
        setup();
    }

    /**
     * Sets up all the virtual attributes.
     */
    public void setup() {
        setTableName(VIRTUAL_TABLE);
        // Initialize all attribute values.
        for (int i = 0; i < attributes.length; i++) {
            setAttributeValue(attributes[i], new BusinessObjectValue(null, "TEXT", false, false));
        }
    }

    /**
     * Retrieves directory data based on the first of the supported search attributes that is set.
     * @return boolean 
     * @throws BusinessObjectException
     */
    @Override
    public boolean retrieve() throws BusinessObjectException {
        String attribname = null;
        String[] attribvalue = new String[1];
        // A fresh empty result map must be in place before the getStringValue calls below.
        // Otherwise values from the previous result would shadow the search inputs, and "user.uid"
        // would return the last result's racfid.
        attribValues = new HashMap<String, String>(ATTRIBUTES_COUNT);
        useAid = useUid = nameLookup = deptLookup = false;
        index = 0;
        mapx.list.clear();
        mapx.maps.clear();
        mapx.sorted = false;
        
        // Only the first set attribute in this chain is used as the search key, even when several
        // are set.
        if (attributeSet("uid")) {
            useUid = true;
            attribname = "racfid";
            attribvalue[0] = getStringValue("user.uid").toUpperCase();
        }
        else if (attributeSet("mail")) {
            attribname = "official_email";
            attribvalue[0] = getStringValue("user.mail").toLowerCase();
        }
        else if (attributeSet("long_email")) {
            attribname = "long_email";
            attribvalue[0] = getStringValue("user.long_email").toLowerCase();
        }
        else if (attributeSet("aid")) {
            useAid = true;
            attribname = "aid";
            attribvalue[0] = getStringValue("user.aid");
        }
        else if (attributeSet("search_all_email")) {
            attribname = "search_all_email";
            attribvalue[0] = getStringValue("user.search_all_email").toLowerCase();
        }
        else if (attributeSet("cn") || attributeSet("home_dept")) {
            // these can be either "home_dept" or "cn" ...
            // get all necessary info and return only if there's at least 1 match
            //
            if (attributeSet("cn")) {
                attribname = "full_name";
                attribvalue[0] = getStringValue("user.cn").toUpperCase();
                nameLookup = true;
            }
            else {
                // attribvalue[0] stays null here. setDeptSubQuery reads "user.home_dept" directly.
                attribname = "home_dept";
                deptLookup = true;
            }
        }
        else if (attributeSet("fidref")) {
            attribname = "fidref";
            attribvalue[0] = getStringValue("user.fidref");
        }
        else if (attributeSet("pid")) {
            attribname = "pid";
            attribvalue[0] = getStringValue("user.pid");
        }
        else if (attributeSet("ucsdemployeeid")) {
            // The query name is "emp_id", not the "empidx" key used in the result maps.
            attribname = "emp_id";
            // getting string array of attribute value
            if ((getStringValues("user.ucsdemployeeid")) != null) {
                attribvalue = getStringValues("user.ucsdemployeeid");
                //strip off any leading zeros plus extra spaces at both ends of the strings
                for (int i = 0; i < attribvalue.length; i++) {
                    // Multi-valued ids are trimmed and stripped of leading zeros, e.g. " 000123 "
                    // becomes "123". An all-zero id becomes "".
                    attribvalue[i] = attribvalue[i].trim().replaceAll("^0*", "");
                }
            } // for single employeeid in string, not array
            else {
                attribvalue[0] = getStringValue("user.ucsdemployeeid");
                // A single id has its leading zeros stripped but is not trimmed.
                attribvalue[0] = attribvalue[0].replaceAll("^0*", "");
            }
        }
        else {
            throw new BusinessObjectException("must retrieve with user.aid || user.uid "
                    + "|| user.mail || user.long_email || user.search_all_email || user.cn "
                    + "|| user.home_dept || user.fidref || user.pid || user.ucsdemployeeid");            
        }
        
        return lookupBy(attribname, attribvalue);
    }
    
    /**
     * Looks up records by attribute name and attribute value.  If the mode is
     * <code>useUid</code>, the lookup will first be by racfid and any
     * resulting attributes added with be from a second query with such
     * attribute set to employee id.
     * @param attribname either "racfid" or "emp_id"
     * @param attribvalue if attribname is "racfid" then attribvalue[0] is the racfid
     * @return true for successful search; false if not found or error.
     */
    private boolean lookupBy(String attribname, String[] attribvalue) {
        try {
            if (doLookup(attribname, attribvalue))
                return true;
            // Fallback for uid searches only. When no row matches the racfid directly, the racfid
            // is resolved to an employee id through emp2racf and the lookup is repeated by emp_id.
            if (useUid) {
                BusinessObjectView view = BusinessObjectViewFactory.createView();
                view.addAttribute("emp2racf.emb_employee_id");
                view.addAttribute("emp2racf.racfid");
                BusinessObject empIDLookup = BusinessObjectFactory.create("jlinkservices/xo_employee_reader", "emp2racf");
                empIDLookup.setView(view);
                empIDLookup.setKey("emp2racf.racfid", true);
                // attribvalue[0] still holds the upper-cased racfid from retrieve.
                empIDLookup.setValue("emp2racf.racfid", attribvalue[0]);
                if (empIDLookup.retrieve()) {
                    attribname = "emp_id";
                    // attribute Value returned from the xo_employee_reader has leading Zeros so remove them
                    attribvalue[0] = empIDLookup.getStringValue("emp2racf.emb_employee_id").replaceAll("^0*", "");
                    return doLookup(attribname, attribvalue);
                }
            }
        }
        catch (Exception ex) {
            logException("lookupBy(" + attribname + ", " + attribvalue + ")", ex);
        }
        return false;
    }

    /**
     * Get Business Object entry for Data Source.
     * @return String
     */
    protected String getDataSourceEntry() {
        return "jlinkservices/xo_affiliates_reader";
    }

    /**
     * This method takes the attribute name and value, and builds a query that executes
     * when business object's retrieve function is executed.
     * @param attribname - attribute name
     * @param attribvalue - attribute value
     * @return true for successful search; false if not found or error.
     */
    private boolean doLookup(String attribname, String[] attribvalue) {
        try {

            BusinessObject mainQuery = BusinessObjectFactory.create(getDataSourceEntry(),
                    "safe_attributes");
            mainQuery.addBusinessObject(BusinessObjectFactory.create(getDataSourceEntry(),
                    "sponsorship"));
            // The main query yields one row per safe attribute name/value pair. Sponsorship and
            // system columns are repeated on each row of the same affiliate.
            mainQuery.addJoin("safe_attributes.aid", "sponsorship.aid", 100);

            // This query is for returning attributes.
            BusinessObjectView view = BusinessObjectViewFactory.createView();

            view.addAttribute("safe_attributes.name");
            view.addAttribute("safe_attributes.value");
            view.addAttribute("safe_attributes.aid");

            // DON'T need the sponsorship.aid column since it is ALWAYS the same as safe_attributes.aid
            // since it was part of the join a side affect of masking it from the selected rows
            // is that it also prevents it showing up AT ALL in the query
            view.addAttribute("sponsorship.aid");
            mainQuery.setMasked("sponsorship.aid", true);
            view.addAttribute("sponsorship.userid");
            view.addAttribute("sponsorship.start_date");
            view.addAttribute("sponsorship.end_date");
            view.addAttribute("sponsorship.comment");
            view.addAttribute("sponsorship.dept_code");
            view.addAttribute("sponsorship.create_date");

            BusinessObject subQuery = null;

            // similarly construct the system_id filter BusinessObject and add to the main query
            //
            mainQuery.addBusinessObject(BusinessObjectFactory.create(getDataSourceEntry(), "system"));
            mainQuery.addJoin("safe_attributes.aid", "system.aid", 100);
            mainQuery.setMasked("system.aid", true);
            view.addAttribute("system.id");
            view.addAttribute("system.aid");
            view.addAttribute("system.system_id");

            mainQuery.setView(view);

            // Aid searches filter the main query directly. They build no sub-query, so the
            // max_rows, employee_status and department filters and the debug logging below do not
            // apply to them.
            if (useAid) {
                mainQuery.setCriteria("system.id", 0, getStringValue("user.aid"));
                mainQuery.setCriteria(15, "system.system_id", 0, "6");
            }
            else {

                subQuery = BusinessObjectFactory.create(getDataSourceEntry(), "safe_attributes");
                if (nameLookup) {
                    subQuery.setCriteria("safe_attributes.name", 0, attribname);
                    // The upper-cased name gets a trailing "%", e.g. "SMITH" becomes "SMITH%".
                    subQuery.setCriteria("safe_attributes.value", 11, (attribvalue[0] + "%"));
                    // A name search combined with home_dept also restricts the matching aids to
                    // those in the department.
                    if (attributeSet("home_dept")) {
                        BusinessObject deptFilter = BusinessObjectFactory.create(getDataSourceEntry(),
                                "safe_attributes");
                        deptFilter = setDeptSubQuery(deptFilter);
                        subQuery.setCriteria("safe_attributes.aid", 101, "safe_attributes.aid", deptFilter);
                    }
                }
                else if (deptLookup) {
                    subQuery = setDeptSubQuery(subQuery);
                }
                else if (attribname.equals("search_all_email")) {
                    String[] search_attributes = { "official_email", "long_email",
                            "email_alias", "email" };
                    // The single value is matched against any of these four attribute names.
                    subQuery.setCriteria("safe_attributes.name", 101, search_attributes);
                    subQuery.setCriteria("safe_attributes.value", 0, attribvalue[0]);
                }
                else if (attribname.equals("emp_id")) {
                    subQuery.setCriteria("safe_attributes.name", 0, attribname);
                    // Matches any of the stripped employee ids.
                    subQuery.setCriteria("safe_attributes.value", 101, attribvalue);
                }
                else {
                    subQuery.setCriteria("safe_attributes.name", 0, attribname);
                    subQuery.setCriteria("safe_attributes.value", 0, attribvalue[0]);
                }
                
                if (attributeSet("employee_status")) {
                	// The status filter is left out when a name search is combined with a
                	// department filter.
                	if(!nameLookup || !attributeSet("home_dept")) {
	                	// Create an additional sub-query to filter by specified list of employee statuses
	                    BusinessObject statusFilter = BusinessObjectFactory.create(getDataSourceEntry(),
	                            "safe_attributes");
	                    statusFilter.setCriteria("safe_attributes.name", 0, "employee_status");
	                    statusFilter.setCriteria("safe_attributes.value", 101,
	                            getStringValues("user.employee_status"));
	                    subQuery.setCriteria("safe_attributes.aid", 101, "safe_attributes.aid",
	                            statusFilter);
                	}
                }
                
                // The limit is applied to the sub-query only. The main query returns every
                // attribute row for the aids that sub-query selects.
                if (maxRows > -1)
                    subQuery.setMaxRows(maxRows);
                
                mainQuery.setCriteria("safe_attributes.aid", 101, "safe_attributes.aid", subQuery);
                
                //
                // Log the generated queries
                //
                debugout(mainQuery.listProperties());
                debugout(mainQuery.getSelectQuery());
                if (subQuery != null)
                    debugout(subQuery.getSubSelectQuery("safe_attributes.aid"));
                else
                    debugout("no sub-query");

            } // if not useAid

            // An empty result returns false without touching mapx, which retrieve has already
            // cleared.
            if (!mainQuery.retrieve())
                return false;

            // the sponsorship values are assigned only once per affiliate,
            // the first time its internal id is seen; all attributes are
            // still assigned for every returned row
            HashSet<String> avoidRedudantAssignments = new HashSet<String>();
            do {
                String affiliateIDInternal = mainQuery.getStringValue("safe_attributes.aid");
                String affiliateIDExternal = "";
                // The external id is taken only from rows whose system_id is "6". Other rows pass
                // "" as the external id. Each such row also rewrites "user.aid", so afterwards it
                // holds the id from the last qualifying row.
                if (mainQuery.getStringValue("system.system_id").equals("6")) {
                    affiliateIDExternal = mainQuery.getStringValue("system.id");
                    setValue("user." + "aid", affiliateIDExternal);
                }
                String safeAttributesName = mainQuery.getStringValue("safe_attributes.name");
                String safeAttributesValue = mainQuery.getStringValue("safe_attributes.value");

                if (!avoidRedudantAssignments.contains(affiliateIDInternal)) {
                    BOUserDirectoryData.setSponsorshipValues(mainQuery, mapx, affiliateIDInternal,
                            affiliateIDExternal);
                    avoidRedudantAssignments.add(affiliateIDInternal);
                }
                mapx.setAttribute(affiliateIDInternal, affiliateIDExternal, safeAttributesName,
                        safeAttributesValue);
            }
            while (mainQuery.next() != null);
            // The cursor starts at the first collected affiliate, and next() advances index from
            // there.
            attribValues = mapx.getMap(index);
            return true;
        }
        catch (Exception ex) {
            // Outside desktop mode DEBUG is false. Failures here are then not logged at all and
            // appear only as a false return.
            debugout("Exception affiliates: " + ex);
        }
        return false;
    }

    /**
     * Creating a subquery to retrieve dept value(s) based on the dept set to search with.
     * @param bo - the base bo to create the subquery from.
     * @return BusinessObject
     * @throws BusinessObjectException
     */
    private BusinessObject setDeptSubQuery(BusinessObject bo) throws BusinessObjectException {
        bo.setCriteria("safe_attributes.name", 0, "home_dept");

        //pad '0' for home_dept to 6 characters
        //where there are multiple depts get the String array and pad zeros to each value
        //
        if ((getStringValues("user.home_dept")) != null) {
            String[] depts = (getStringValues("user.home_dept"));
            for (int i = 0; i < depts.length; i++) {
                depts[i] = BOUserDirectoryData.padZeros(depts[i], 6);
            }
            bo.setCriteria("safe_attributes.value", 101, depts);
        }
        //single dept search
        else {
            String valStr = BOUserDirectoryData.padZeros(getStringValue("user.home_dept"), 6);
            bo.setCriteria("safe_attributes.value", 0, valStr);
        }
        return bo;
    }

    /**
     * Iterates through the query results
     * @return this object positioned on the next result, or null if there are no more results
     * @throws BusinessObjectException
     */
    @Override
    public BusinessObject next() throws BusinessObjectException {
        // index keeps growing past the end. Every call after the last map returns null.
        index++;
        Map mx = mapx.getMap(index);
        if (mx != null) {
            attribValues = mx;
            return this;
        }
        return null;
    }

    /**
     * Backward iteration is not supported.
     * @return always null
     * @throws BusinessObjectException
     */
    @Override
    public BusinessObject prev() throws BusinessObjectException {
        return null;
    }

    /**
     * doesn't perform anything
     * @throws BusinessObjectException
     */
    @Override
    public void delete() throws BusinessObjectException {
        return; // Never allow a delete.
    }

    /**
     * doesn't perform anything
     * @throws BusinessObjectException
     */
    @Override
    public void save() throws BusinessObjectException {
        return; // Never allow a save.
    }

    /**
     * No validation is performed.
     * @return always null
     */
    @Override
    public BusinessObjectError validate() {
        return null;
    }

    /**
     * Returns true if the value is set.
     * @param attribute - The attribute name that is checked for a value.
     * @return boolean
     */
    public boolean attributeHasValue(String attribute) {
        if (getStringValue(attribute).length() > 0)
            return true;
        return false;
    }

    /**
     * Returns true if the attribute is set with a single or multivalued string.
     * @param attribute - The attribute name that is checked.
     * @return boolean
     */
    private boolean attributeSet(String attribute) {
        if (!attribute.startsWith((VIRTUAL_TABLE + "."))) {
            attribute = (VIRTUAL_TABLE + "." + attribute);
        }
        // An attribute counts as set when it has a non-empty single value or any multi-valued
        // array.
        if (getStringValue(attribute).equals("") && getStringValues(attribute) == null)
            return false;
        return true;
    }

    /**
     * Sets the attribute name value pair.
     * @param attribute - the attribute name of the virtual attribute.
     * @param bov - the value of the virtual attribute.
     */
    private void setAttributeValue(String attribute, BusinessObjectValue bov) {
        setValue((VIRTUAL_TABLE + "." + attribute), bov);
    }

    /**
     * Sets the values of the BusinessObject instance(s).
     * @param attrib - attribute name of the BusinessObject instance(s).
     * @param value - attribute value of the BusinessObject instance(s).
     * @throws BusinessObjectException
     */
    @Override
    public void setValue(String attrib, String value) throws BusinessObjectException {
        if (attribValues != null) {
            // Drops the cached result value for this attribute, so the value just set is read back
            // from the base object instead of the last result.
            attribValues.remove(attribXRef.get(attrib));
        }
        if (attrib.equals("user.orderby")) {
            // Replaces mapx. If called after retrieve, the collected results are discarded.
            setOrderBy(value, true);
        }
        if (attrib.equals("user.max_rows")) {
            try {
                // A non-numeric value is audited and leaves maxRows unchanged. The string is still
                // stored below.
                setMaxRows(Integer.parseInt(value));
            }
            catch (Exception e) {
                JLinkAudit.audit("jlink.BOUserDirectoryData", "Set Max Rows Failed");
                JLinkAudit.audit("jlink.BOUserDirectoryData", e);
            }
        }
        super.setValue(attrib, value);
    }

    /**
     * Sets value of a String BusinessObject.
     * @param attrib - attribute name of the BusinessObject instance.
     * @param value - attribute value of the BusinessObject instance.
     * @throws BusinessObjectException
     */
    @Override
    public void setValue(String attrib, String[] value) throws BusinessObjectException {
        if (attribValues != null) {
            attribValues.remove(attribXRef.get(attrib));
        }
        super.setValue(attrib, value);
    }

    /**
     * Sets the maximum number of rows returned by the sub-query; -1 means no limit.
     * @param pMaxRows The <code>user.max_rows</code> attribute from the query
     */
    @Override
    public void setMaxRows(int pMaxRows) {
        maxRows = pMaxRows;
    }

    /**
     * Accessor for a specific attribute value referenced though the XRef, where the attribute is of
     * type String
     * @param attrib the attribute name
     * @return Attribute value, if defined; otherwize super value.
     */
    @Override
    public String getStringValue(String attrib) {
        try {
            // Before the first retrieve attribValues is null. Every call then audits a
            // NullPointerException and falls back to the base value. Names missing from the
            // cross-reference look up a null key and also fall back.
            Object s = attribValues.get(attribXRef.get(attrib));
            if (s != null) {
                return s.toString();
            }
        }
        catch (Exception e) {
            JLinkAudit.audit("jlink.AffiliateCompleteDirectoryData", "Attempting to get "
                    + attrib + " value");
            JLinkAudit.audit("jlink.AffiliateCompleteDirectoryData", e);
        }
        return super.getStringValue(attrib);
    }

    private int maxRows = -1;

    /**
     * Sets the sort order of the ResultMaps. If passed <code>orderby</code> is false, the default order of the map
     * data structure will be used.
     */
    @Override
    public void setOrderBy(String attribute, boolean orderby) {
        // A false flag leaves the current result maps and their order unchanged.
        if (orderby)
            mapx = (new BOUserDirectoryData()).new ResultMaps(attribute);
    }

    /**
     * Sets the sort order of the ResultMaps. If passed <code>orderby</code> is false, the default order of the map
     * data structure will be used.
     */
    @Override
    public void setOrderBy(String attribute, boolean orderby, boolean desc) {
        if (orderby)
            mapx = (new BOUserDirectoryData()).new ResultMaps(attribute, desc);
    }

}
