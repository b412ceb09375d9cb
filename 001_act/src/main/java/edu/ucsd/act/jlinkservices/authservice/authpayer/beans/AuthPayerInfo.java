/*
 * Holds one auth payer record as a string property map in which every field can sit under two
 * keys: a camel-case name such as "authpayerPid" and a dotted name such as "authpayer.pid". Each
 * setter writes both keys, and each getter reads the camel-case key first and falls back to the
 * dotted one. remap fills only the dotted keys from an incoming camel-case map.
 * getTableAttributeMap then turns the dotted keys into table-qualified column names for the two
 * tables that getTableList names. getXml returns a fixed descriptor of the alias, tables, join and
 * view, and getDeleteKeyMap and getKeyAttributes pick which columns act as keys.
 */
package edu.ucsd.act.jlinkservices.authservice.authpayer.beans;

import edu.ucsd.act.jlink.esb.Service;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanAdaptor;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthPayerInfo extends ServiceBeanAdaptor
{
    /**
     * Fixed serialization id; changing it stops instances serialized under the current value from
     * being read back.
     */
    private static final long serialVersionUID = -8441058883420488627L;

    /**
     * Checks the camel-case key first and uses the dotted key only when the first lookup gives
     * null, so a value written only by remap is still found. If both keys hold values, the
     * camel-case one wins.
     */
    public String getAuthpayerPid() throws ServiceException
    {
        String value = getProperty("authpayerPid");

        if (value == null)
        {
            value = getProperty("authpayer.pid");
        }

        return value;
    }

    /**
     * Writes the same value under both key forms, so both the getter and getTableAttributeMap,
     * which reads only the dotted key, see it.
     */
    public void setAuthpayerPid(String value) throws ServiceException
    {
        setProperty("authpayer.pid", value);
        setProperty("authpayerPid", value);
    }

    public String getAuthpayerPwdSalt() throws ServiceException
    {
        String value = getProperty("authpayerPwdSalt");

        if (value == null)
        {
            value = getProperty("authpayer.pwd_salt");
        }

        return value;
    }

    public void setAuthpayerPwdSalt(String value) throws ServiceException
    {
        setProperty("authpayer.pwd_salt", value);
        setProperty("authpayerPwdSalt", value);
    }

    /**
     * Same two-key lookup as getAuthpayerPid, over the stu_internal_id pair.
     */
    public String getAuthpayerStuInternalId() throws ServiceException
    {
        String value = getProperty("authpayerStuInternalId");

        if (value == null)
        {
            value = getProperty("authpayer.stu_internal_id");
        }

        return value;
    }

    /**
     * Both key forms are kept equal here; getTableAttributeMap sends the dotted one to
     * auth_payer_info.stu_internal_id.
     */
    public void setAuthpayerStuInternalId(String value) throws ServiceException
    {
        setProperty("authpayer.stu_internal_id", value);
        setProperty("authpayerStuInternalId", value);
    }

    public String getAuthpayerUserid() throws ServiceException
    {
        String value = getProperty("authpayerUserid");

        if (value == null)
        {
            value = getProperty("authpayer.userid");
        }

        return value;
    }

    public void setAuthpayerUserid(String value) throws ServiceException
    {
        setProperty("authpayer.userid", value);
        setProperty("authpayerUserid", value);
    }

    public String getAuthpayerLastName() throws ServiceException
    {
        String value = getProperty("authpayerLastName");

        if (value == null)
        {
            value = getProperty("authpayer.last_name");
        }

        return value;
    }

    public void setAuthpayerLastName(String value) throws ServiceException
    {
        setProperty("authpayer.last_name", value);
        setProperty("authpayerLastName", value);
    }

    /**
     * Returns the stored string as is; no value is parsed or checked here.
     */
    public String getAuthpayerActiveInd() throws ServiceException
    {
        String value = getProperty("authpayerActiveInd");

        if (value == null)
        {
            value = getProperty("authpayer.active_ind");
        }

        return value;
    }

    public void setAuthpayerActiveInd(String value) throws ServiceException
    {
        setProperty("authpayer.active_ind", value);
        setProperty("authpayerActiveInd", value);
    }

    public String getAuthpayerFirstName() throws ServiceException
    {
        String value = getProperty("authpayerFirstName");

        if (value == null)
        {
            value = getProperty("authpayer.first_name");
        }

        return value;
    }

    public void setAuthpayerFirstName(String value) throws ServiceException
    {
        setProperty("authpayer.first_name", value);
        setProperty("authpayerFirstName", value);
    }

    public String getAuthpayerCurrentArtifact() throws ServiceException
    {
        String value = getProperty("authpayerCurrentArtifact");

        if (value == null)
        {
            value = getProperty("authpayer.current_artifact");
        }

        return value;
    }

    public void setAuthpayerCurrentArtifact(String value) throws ServiceException
    {
        setProperty("authpayer.current_artifact", value);
        setProperty("authpayerCurrentArtifact", value);
    }

    /**
     * Reads the pwd_enc pair with the camel-case key first, returning the stored text unchanged.
     */
    public String getAuthpayerPwdEnc() throws ServiceException
    {
        String value = getProperty("authpayerPwdEnc");

        if (value == null)
        {
            value = getProperty("authpayer.pwd_enc");
        }

        return value;
    }

    /**
     * Writes pwd_enc under both key forms; getXml includes the matching column in its view.
     */
    public void setAuthpayerPwdEnc(String value) throws ServiceException
    {
        setProperty("authpayer.pwd_enc", value);
        setProperty("authpayerPwdEnc", value);
    }

    public String getAuthpayerPwdChange() throws ServiceException
    {
        String value = getProperty("authpayerPwdChange");

        if (value == null)
        {
            value = getProperty("authpayer.pwd_change");
        }

        return value;
    }

    public void setAuthpayerPwdChange(String value) throws ServiceException
    {
        setProperty("authpayer.pwd_change", value);
        setProperty("authpayerPwdChange", value);
    }

    public String getAuthpayerEmail() throws ServiceException
    {
        String value = getProperty("authpayerEmail");

        if (value == null)
        {
            value = getProperty("authpayer.email");
        }

        return value;
    }

    public void setAuthpayerEmail(String value) throws ServiceException
    {
        setProperty("authpayer.email", value);
        setProperty("authpayerEmail", value);
    }

    public String getAuthpayerStuName() throws ServiceException
    {
        String value = getProperty("authpayerStuName");

        if (value == null)
        {
            value = getProperty("authpayer.stu_name");
        }

        return value;
    }

    public void setAuthpayerStuName(String value) throws ServiceException
    {
        setProperty("authpayer.stu_name", value);
        setProperty("authpayerStuName", value);
    }

    /**
     * The affiliate_id value read here also goes to two columns in getTableAttributeMap, one in
     * each table.
     */
    public String getAuthpayerAffiliateId() throws ServiceException
    {
        String value = getProperty("authpayerAffiliateId");

        if (value == null)
        {
            value = getProperty("authpayer.affiliate_id");
        }

        return value;
    }

    /**
     * Setting affiliate_id updates the value that getTableAttributeMap copies into both
     * auth_payer_info and auth_payer_info_filter, the columns getXml joins on.
     */
    public void setAuthpayerAffiliateId(String value) throws ServiceException
    {
        setProperty("authpayer.affiliate_id", value);
        setProperty("authpayerAffiliateId", value);
    }

    /**
     * The pid_ebid_combined pair is the only field that getTableAttributeMap sends solely to the
     * filter table.
     */
    public String getAuthpayerPidEbidCombined() throws ServiceException
    {
        String value = getProperty("authpayerPidEbidCombined");

        if (value == null)
        {
            value = getProperty("authpayer.pid_ebid_combined");
        }

        return value;
    }

    /**
     * This value feeds auth_payer_info_filter.pid_ebid_combined, the column that getDeleteKeyMap
     * names.
     */
    public void setAuthpayerPidEbidCombined(String value) throws ServiceException
    {
        setProperty("authpayer.pid_ebid_combined", value);
        setProperty("authpayerPidEbidCombined", value);
    }

    public String getAuthpayerIsisEmailTypeEbid() throws ServiceException
    {
        String value = getProperty("authpayerIsisEmailTypeEbid");

        if (value == null)
        {
            value = getProperty("authpayer.isis_email_type_ebid");
        }

        return value;
    }

    public void setAuthpayerIsisEmailTypeEbid(String value) throws ServiceException
    {
        setProperty("authpayer.isis_email_type_ebid", value);
        setProperty("authpayerIsisEmailTypeEbid", value);
    }

    /**
     * Starts from an empty HashMap whose capacity of 16 is only a hint. Fifteen fields under two
     * key forms can reach thirty entries, and the map grows as they are added.
     */
    public AuthPayerInfo() throws ServiceException
    {
        setProperties(new HashMap<String, String>(16));
    }

    /**
     * Uses the caller's map as the property store. Its entries may use either key form, since each
     * getter checks both.
     */
    public AuthPayerInfo(Map properties) throws ServiceException
    {
        setProperties(properties);
    }

    /**
     * Returns a new empty bean, not a copy of this one's properties.
     */
    public ServiceBean getInstance() throws ServiceException
    {
        return new AuthPayerInfo();
    }

    /**
     * Builds a new AuthPayerInfoService on each call.
     */
    public Service getService()
    {
        return new AuthPayerInfoService();
    }

    /**
     * Reads the camel-case keys from mapin and writes only the dotted keys. A key absent from
     * mapin gives null from Map.get, and that null is stored. A value that is not a String throws
     * ClassCastException at the cast. Camel-case keys already on this bean are left as they were,
     * so a getter still returns an earlier camel-case value over the remapped one.
     */
    public void remap(Map mapin) throws ServiceException
    {
        setProperty("authpayer.pid", (String) mapin.get("authpayerPid"));
        setProperty("authpayer.pwd_salt", (String) mapin.get("authpayerPwdSalt"));
        setProperty("authpayer.stu_internal_id", (String) mapin.get("authpayerStuInternalId"));
        setProperty("authpayer.userid", (String) mapin.get("authpayerUserid"));
        setProperty("authpayer.last_name", (String) mapin.get("authpayerLastName"));
        setProperty("authpayer.active_ind", (String) mapin.get("authpayerActiveInd"));
        setProperty("authpayer.first_name", (String) mapin.get("authpayerFirstName"));
        setProperty("authpayer.current_artifact", (String) mapin.get("authpayerCurrentArtifact"));
        setProperty("authpayer.pwd_enc", (String) mapin.get("authpayerPwdEnc"));
        setProperty("authpayer.pwd_change", (String) mapin.get("authpayerPwdChange"));
        setProperty("authpayer.email", (String) mapin.get("authpayerEmail"));
        setProperty("authpayer.stu_name", (String) mapin.get("authpayerStuName"));
        setProperty("authpayer.affiliate_id", (String) mapin.get("authpayerAffiliateId"));
        setProperty("authpayer.pid_ebid_combined", (String) mapin
                .get("authpayerPidEbidCombined"));
        setProperty("authpayer.isis_email_type_ebid", (String) mapin
                .get("authpayerIsisEmailTypeEbid"));
    }

    /**
     * Builds a new map from table.column names to the dotted-key values, so these values must be
     * set through a setter or remap first. affiliate_id appears twice, as
     * auth_payer_info.affiliate_id and auth_payer_info_filter.affiliate_id, which gives both sides
     * of the join the same value. pid_ebid_combined goes only to the filter table.
     */
    public Map getTableAttributeMap()
    {
        Map map = new HashMap();

        map.put("auth_payer_info.stu_name", getProperty("authpayer.stu_name"));
        map.put("auth_payer_info.pwd_enc", getProperty("authpayer.pwd_enc"));
        map.put("auth_payer_info_filter.pid_ebid_combined", getProperty("authpayer.pid_ebid_combined"));
        map.put("auth_payer_info.userid", getProperty("authpayer.userid"));
        map.put("auth_payer_info.isis_email_type_ebid", getProperty("authpayer.isis_email_type_ebid"));
        map.put("auth_payer_info.active_ind", getProperty("authpayer.active_ind"));
        map.put("auth_payer_info.affiliate_id", getProperty("authpayer.affiliate_id"));
        map.put("auth_payer_info.pwd_change", getProperty("authpayer.pwd_change"));
        map.put("auth_payer_info.pwd_salt", getProperty("authpayer.pwd_salt"));
        map.put("auth_payer_info.pid", getProperty("authpayer.pid"));
        map.put("auth_payer_info_filter.affiliate_id", getProperty("authpayer.affiliate_id"));
        map.put("auth_payer_info.last_name", getProperty("authpayer.last_name"));
        map.put("auth_payer_info.current_artifact", getProperty("authpayer.current_artifact"));
        map.put("auth_payer_info.email", getProperty("authpayer.email"));
        map.put("auth_payer_info.stu_internal_id", getProperty("authpayer.stu_internal_id"));
        map.put("auth_payer_info.first_name", getProperty("authpayer.first_name"));

        return map;
    }

    /**
     * Marks auth_payer_info_filter.pid_ebid_combined as the delete key column. The value is the
     * constant "OK", whatever the bean holds.
     */
    public Map getDeleteKeyMap()
    {
        Map map = new HashMap();
        map.put("auth_payer_info_filter.pid_ebid_combined", "OK");
        return map;
    }

    /**
     * Lists auth_payer_info then auth_payer_info_filter, the same order as the Table elements in
     * getXml.
     */
    public List getTableList()
    {
        List list = new ArrayList();
        list.add("auth_payer_info");
        list.add("auth_payer_info_filter");
        return list;
    }

    /**
     * Returns sibling elements (DBAlias, Virtual, Add, Joins, View) with no single root. The text
     * is the same for every instance, because no property value is read.
     */
    public String getXml()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<" + "DBAlias" + ">" + "jlinkservices/xo_sso_data_updater" + "</"
            + "DBAlias" + ">");
        buffer.append("<" + "Virtual" + ">" + "authpayer" + "</" + "Virtual" + ">");
        buffer.append("<" + "Add" + ">");
        buffer.append("<" + "Table" + ">" + "auth_payer_info" + "</" + "Table" + ">");
        buffer.append("<" + "Table" + ">" + "auth_payer_info_filter" + "</" + "Table" + ">");
        buffer.append("</" + "Add" + ">");
        // Each Join pairs auth_payer_info.affiliate_id (keyl) with
        // auth_payer_info_filter.affiliate_id (keyr).
        buffer.append("<" + "Joins" + ">");
        buffer.append("<" + "Join keyl=\"auth_payer_info.affiliate_id\" keyr=\"auth_payer_info_filter.affiliate_id\" />");
        buffer.append("<" + "Join keyl=\"auth_payer_info.affiliate_id\" keyr=\"auth_payer_info_filter.affiliate_id\" />");
        buffer.append("</" + "Joins" + ">");
        // The view lists columns from both tables, including the filter table's affiliate_id and
        // pid_ebid_combined, which getTableAttributeMap also fills.
        buffer.append("<" + "View" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.affiliate_id" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.userid" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.pid" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.pwd_enc" + "</" +"IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.pwd_salt" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.pwd_change" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.isis_email_type_ebid" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.email" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.first_name" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.last_name" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.active_ind" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.stu_internal_id" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.stu_name" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.current_artifact" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info_filter.affiliate_id" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info_filter.pid_ebid_combined" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.affiliate_id" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.userid" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.pid" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.pwd_enc" + "</" +"IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.pwd_salt" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.pwd_change" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.isis_email_type_ebid" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.email" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.first_name" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.last_name" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.active_ind" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.stu_internal_id" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.stu_name" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info.current_artifact" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info_filter.affiliate_id" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info_filter.pid_ebid_combined" + "</" + "IncludeAttribute" + ">");
        buffer.append("</" + "View" + ">");

        return buffer.toString();
    }

    /**
     * override the default getKeyAttributes
     */
    public List getKeyAttributes(){
        // Returns a new empty list on each call, so no attribute of this bean is reported as a
        // key. AuthPayerInfoDelete, by contrast, reports authpayer.affiliate_id.
        List keyAttributes = new ArrayList();
        return keyAttributes;
    }
}
