/*
 * Holds one refuser_info row as a property map in which each value can sit under a camelCase key
 * and a dotted refuserinfo key. Getters prefer the camelCase key and fall back to the dotted one.
 * Setters write both keys, while remap fills only the dotted keys from a camelCase input map.
 * getTableAttributeMap, getTableList and getXml describe the same refuser_info columns to the
 * service layer, and getService hands back a RefuserInfoService.
 */
package edu.ucsd.act.jlinkservices.authservice.refuser.beans;

import edu.ucsd.act.jlink.esb.Service;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanAdaptor;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefuserInfo extends ServiceBeanAdaptor {

    private static final long serialVersionUID = 8308188440270479282L;

    //CHECKSTYLE:OFF
    public String getRefuserinfoActiveInd() throws ServiceException {
        // The camelCase key wins. On a fresh bean filled only by remap, the camelCase key is
        // absent, so the dotted value that remap set is returned.
        String p= getProperty("refuserinfoActiveInd");
        if (p==null) {
            p=getProperty("refuserinfo.active_ind");
        }
        return p;
    }

    public void setRefuserinfoActiveInd(String value) throws ServiceException{
       // Writing both keys keeps both lookup styles consistent. Setting only the dotted key would
       // leave an older camelCase value shadowing it.
       setProperty("refuserinfo.active_ind", value);
       setProperty("refuserinfoActiveInd", value);
    }

    public String getRefuserinfoPwdSalt() throws ServiceException {
        String p= getProperty("refuserinfoPwdSalt");
        if (p==null) {
            p=getProperty("refuserinfo.pwd_salt");
        }
        return p;
    }

    public void setRefuserinfoPwdSalt(String value) throws ServiceException{
       setProperty("refuserinfo.pwd_salt", value);
       setProperty("refuserinfoPwdSalt", value);
    }

    public String getRefuserinfoPwdChange() throws ServiceException {
        String p= getProperty("refuserinfoPwdChange");
        if (p==null) {
            p=getProperty("refuserinfo.pwd_change");
        }
        return p;
    }

    public void setRefuserinfoPwdChange(String value) throws ServiceException{
       setProperty("refuserinfo.pwd_change", value);
       setProperty("refuserinfoPwdChange", value);
    }

    public String getRefuserinfoAffiliateId() throws ServiceException {
        String p= getProperty("refuserinfoAffiliateId");
        if (p==null) {
            p=getProperty("refuserinfo.affiliate_id");
        }
        return p;
    }

    public void setRefuserinfoAffiliateId(String value) throws ServiceException{
       setProperty("refuserinfo.affiliate_id", value);
       setProperty("refuserinfoAffiliateId", value);
    }

    public String getRefuserinfoUserid() throws ServiceException {
        String p= getProperty("refuserinfoUserid");
        if (p==null) {
            p=getProperty("refuserinfo.userid");
        }
        return p;
    }

    public void setRefuserinfoUserid(String value) throws ServiceException{
       setProperty("refuserinfo.userid", value);
       setProperty("refuserinfoUserid", value);
    }

    /**
     * ReferredUserAuth compares against this stored digest, and getRefuserinfoPwdSalt supplies the
     * salt mixed into the digest it computes.
     */
    public String getRefuserinfoPwdEnc() throws ServiceException {
        String p= getProperty("refuserinfoPwdEnc");
        if (p==null) {
            p=getProperty("refuserinfo.pwd_enc");
        }
        return p;
    }

    public void setRefuserinfoPwdEnc(String value) throws ServiceException{
       setProperty("refuserinfo.pwd_enc", value);
       setProperty("refuserinfoPwdEnc", value);
    }

    //CHECKSTYLE:ON

    public RefuserInfo() throws ServiceException {
        // Starts from a new empty HashMap as the property store.
        setProperties(new HashMap(7));
    }

    public RefuserInfo(final Map properties) throws ServiceException {
        // Uses the caller's map as the property store through setProperties.
        setProperties(properties);
    }

    /**
     * Returns a fresh empty bean, not a copy of this one.
     */
    public ServiceBean getInstance() throws ServiceException {
        return new RefuserInfo();
    }

    /**
     * Each call builds a new RefuserInfoService.
     */
    public Service getService() {
        return new RefuserInfoService();
    }

    /**
     * Writes only the dotted keys and passes null for any camelCase key missing from mapin. An
     * existing camelCase entry is left untouched and still takes precedence in the getters.
     */
    public void remap(final Map mapin) throws ServiceException{
        //CHECKSTYLE:OFF
        setProperty("refuserinfo.active_ind", (String)mapin.get("refuserinfoActiveInd"));
        setProperty("refuserinfo.pwd_salt", (String)mapin.get("refuserinfoPwdSalt"));
        setProperty("refuserinfo.pwd_change", (String)mapin.get("refuserinfoPwdChange"));
        setProperty("refuserinfo.affiliate_id", (String)mapin.get("refuserinfoAffiliateId"));
        setProperty("refuserinfo.userid", (String)mapin.get("refuserinfoUserid"));
        setProperty("refuserinfo.pwd_enc", (String)mapin.get("refuserinfoPwdEnc"));
    }

    /**
     * Maps each dotted property to its refuser_info column name. It reads only the dotted keys,
     * which the setters and remap both fill.
     */
    public Map getTableAttributeMap() {
      HashMap map =new HashMap();
      map.put("refuser_info.affiliate_id", getProperty("refuserinfo.affiliate_id"));
      map.put("refuser_info.pwd_enc", getProperty("refuserinfo.pwd_enc"));
      map.put("refuser_info.pwd_salt", getProperty("refuserinfo.pwd_salt"));
      map.put("refuser_info.active_ind", getProperty("refuserinfo.active_ind"));
      map.put("refuser_info.userid", getProperty("refuserinfo.userid"));
      map.put("refuser_info.pwd_change", getProperty("refuserinfo.pwd_change"));
      return map;
    }

    /**
     * Empty: no delete key columns are declared for this bean.
     */
    public Map getDeleteKeyMap() {
      HashMap map =new HashMap();
      return map;
    }

    /**
     * Names refuser_info as the only table.
     */
    public List getTableList() {
        ArrayList list =new ArrayList();
        list.add("refuser_info");
        return list;
    }

    /**
     * Uses the same DBAlias, virtual name and table as the XML built by RefuserInfoService. The
     * view names the refuser_info columns.
     */
    public String getXml() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<DBAlias>jlinkservices/xo_sso_data_updater</DBAlias>");
        buffer.append("<Virtual>refuserinfo</Virtual>");
        buffer.append("<Add>");
        buffer.append("<Table>refuser_info</Table>");
        buffer.append("</Add>");
        buffer.append("<Joins>");
        buffer.append("</Joins>");
        buffer.append("<View>");
        buffer.append("<IncludeAttribute>refuser_info.userid</IncludeAttribute>");
        buffer.append("<IncludeAttribute>refuser_info.pwd_enc</IncludeAttribute>");
        buffer.append("<IncludeAttribute>refuser_info.active_ind</IncludeAttribute>");
        buffer.append("<IncludeAttribute>refuser_info.pwd_change</IncludeAttribute>");
        buffer.append("<IncludeAttribute>refuser_info.affiliate_id</IncludeAttribute>");
        buffer.append("<IncludeAttribute>refuser_info.pwd_salt</IncludeAttribute>");
        buffer.append("<IncludeAttribute>refuser_info.userid</IncludeAttribute>");
        buffer.append("<IncludeAttribute>refuser_info.pwd_enc</IncludeAttribute>");
        buffer.append("<IncludeAttribute>refuser_info.active_ind</IncludeAttribute>");
        buffer.append("<IncludeAttribute>refuser_info.pwd_change</IncludeAttribute>");
        buffer.append("<IncludeAttribute>refuser_info.affiliate_id</IncludeAttribute>");
        buffer.append("<IncludeAttribute>refuser_info.pwd_salt</IncludeAttribute>");
        buffer.append("</View>");
        return buffer.toString();
    }

    /**
     * Empty. The only key named in this code is refuserinfo.userid, returned by
     * RefuserInfoService.getPKAttribute.
     */
    public List getKeyAttributes() {
      ArrayList list =new ArrayList();
      return list;
    }

}
