/*
 * Carries just the two values needed to act on a filter row, affiliate_id and pid_ebid_combined,
 * using the same camel-case and dotted key pairs as AuthPayerInfo. remap copies camel-case input
 * into the dotted keys, and getTableAttributeMap maps those keys to auth_payer_info_filter columns
 * only. getTableList names only that table, and getDeleteKeyMap marks pid_ebid_combined. getXml
 * describes the two-table view with one join and adds a SetKey on auth_payer_info.affiliate_id,
 * and getKeyAttributes reports authpayer.affiliate_id as the key.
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

public class AuthPayerInfoDelete extends ServiceBeanAdaptor
{
    /**
     * Serialization id distinct from AuthPayerInfo's; changing it stops previously serialized
     * instances from being read back.
     */
    private static final long serialVersionUID = -7781656054626562376L;

    /**
     * Camel-case key first, dotted key only when the first gives null; the value feeds
     * getTableAttributeMap and the key attribute.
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
     * Writes both key forms so that getKeyAttributes' authpayer.affiliate_id and the getter agree.
     */
    public void setAuthpayerAffiliateId(String value) throws ServiceException
    {
        setProperty("authpayer.affiliate_id", value);
        setProperty("authpayerAffiliateId", value);
    }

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
     * Both key forms get the value; the dotted one reaches
     * auth_payer_info_filter.pid_ebid_combined, the delete key column.
     */
    public void setAuthpayerPidEbidCombined(String value) throws ServiceException
    {
        setProperty("authpayer.pid_ebid_combined", value);
        setProperty("authpayerPidEbidCombined", value);
    }

    /**
     * Capacity 3 is only a hint; two fields under two key forms make four entries, and the map
     * grows to hold them.
     */
    public AuthPayerInfoDelete() throws ServiceException
    {
        setProperties(new HashMap<String, String>(3));
    }

    public AuthPayerInfoDelete(Map properties) throws ServiceException
    {
        setProperties(properties);
    }

    /**
     * Returns a new empty bean without this one's values.
     */
    public ServiceBean getInstance() throws ServiceException
    {
        return new AuthPayerInfoDelete();
    }

    /**
     * Returns a new AuthPayerInfoUpdateService, a different service class from the
     * AuthPayerInfoService that AuthPayerInfo returns.
     */
    public Service getService()
    {
        return new AuthPayerInfoUpdateService();
    }

    /**
     * Only the dotted keys are written. A missing input key stores null, and a non-String value
     * throws ClassCastException.
     */
    public void remap(Map mapin) throws ServiceException
    {
        setProperty("authpayer.affiliate_id", (String) mapin.get("authpayerAffiliateId"));
        setProperty("authpayer.pid_ebid_combined", (String) mapin
                .get("authpayerPidEbidCombined"));
    }
    
    /**
     * Both entries target auth_payer_info_filter; nothing from auth_payer_info is sent.
     */
    public Map getTableAttributeMap()
    {
        Map map = new HashMap();
        
        /*
           Attrs: authpayerPidEbidCombined | 
                  authpayerAffiliateId   
        */         
        
        map.put("auth_payer_info_filter.pid_ebid_combined", getProperty("authpayer.pid_ebid_combined"));            
        map.put("auth_payer_info_filter.affiliate_id", getProperty("authpayer.affiliate_id"));
        
        return map;
    }
    
    /**
     * The value "OK" is fixed; the row to match comes from the pid_ebid_combined value placed by
     * getTableAttributeMap.
     */
    public Map getDeleteKeyMap()
    {
        Map map = new HashMap();
        map.put("auth_payer_info_filter.pid_ebid_combined", "OK");
        return map;
    }
    
    /**
     * Lists one table, even though getXml adds both to the view.
     */
    public List getTableList()
    {
        List list = new ArrayList();
        list.add("auth_payer_info_filter");
        
        return list;
    }
    /**
     * Content is fixed and reads no property values. It differs from AuthPayerInfo's descriptor by
     * having a single Join and a trailing SetKey element.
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
        buffer.append("<" + "Joins" + ">");
        buffer.append("<" + "Join keyl=\"auth_payer_info.affiliate_id\" keyr=\"auth_payer_info_filter.affiliate_id\" />");
        buffer.append("</" + "Joins" + ">");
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
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info_filter.pid_ebid_combined" + "</" + "IncludeAttribute" + ">");
        buffer.append("<" + "IncludeAttribute" + ">" + "auth_payer_info_filter.affiliate_id" + "</" + "IncludeAttribute" + ">");
        buffer.append("</" + "View" + ">");
        // SetKey names auth_payer_info.affiliate_id, the same column that getKeyAttributes reports
        // through its dotted key.
        buffer.append("<" + "SetKey" + ">" + "auth_payer_info.affiliate_id" + "</" + "SetKey" + ">");

        return buffer.toString();
    }
    
    /**
     * override default getKeyAttributes
     */
    public List getKeyAttributes(){
        // A new list on each call holding only "authpayer.affiliate_id", the dotted key that remap
        // and the setter fill.
        List keyAttributes = new ArrayList();
        keyAttributes.add("authpayer.affiliate_id");
        return keyAttributes;
    }
}
