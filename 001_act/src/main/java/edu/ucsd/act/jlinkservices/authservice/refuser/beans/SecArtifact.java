/*
 * Holds one sec_artifact row as a property map in which each of its nine values can sit under a
 * camelCase key and a dotted secartifact key. Getters prefer the camelCase key and fall back to
 * the dotted one. Setters write both keys, while remap copies a camelCase input map onto the
 * dotted keys only. getTableAttributeMap, getTableList and getXml describe the sec_artifact table
 * to the service layer under its own database alias, separate from the one refuser_info uses. All
 * values, timestamps included, are kept and returned as strings.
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

public class SecArtifact extends ServiceBeanAdaptor {

    /**
     * Fixed serialization id for this bean class.
     */
    private static final long serialVersionUID = 7474938976443855389L;

    //CHECKSTYLE:OFF
    public String getSecartifactArtifact() throws ServiceException {
        // Every getter here uses this lookup order. A value stored under secartifactArtifact is
        // returned even if secartifact.artifact differs, as can happen after remap. The dotted key
        // is read only when the camelCase key yields null.
        String p= getProperty("secartifactArtifact");
        if (p==null) {
            p=getProperty("secartifact.artifact");
        }
        return p;
    }

    public void setSecartifactArtifact(String value) throws ServiceException{
       // Each setter writes the dotted key first and then the camelCase one, so both lookups agree
       // afterwards.
       setProperty("secartifact.artifact", value);
       setProperty("secartifactArtifact", value);
    }

    public String getSecartifactExpireTs() throws ServiceException {
        // Returned as stored text. Nothing here parses it or compares it with
        // getSecartifactCurrentTs.
        String p= getProperty("secartifactExpireTs");
        if (p==null) {
            p=getProperty("secartifact.expire_ts");
        }
        return p;
    }

    public void setSecartifactExpireTs(String value) throws ServiceException{
       setProperty("secartifact.expire_ts", value);
       setProperty("secartifactExpireTs", value);
    }

    public String getSecartifactCurrentTs() throws ServiceException {
        String p= getProperty("secartifactCurrentTs");
        if (p==null) {
            p=getProperty("secartifact.current_ts");
        }
        return p;
    }

    public void setSecartifactCurrentTs(String value) throws ServiceException{
       setProperty("secartifact.current_ts", value);
       setProperty("secartifactCurrentTs", value);
    }

    public String getSecartifactEmployeeid() throws ServiceException {
        String p= getProperty("secartifactEmployeeid");
        if (p==null) {
            p=getProperty("secartifact.employeeid");
        }
        return p;
    }

    public void setSecartifactEmployeeid(String value) throws ServiceException{
       setProperty("secartifact.employeeid", value);
       setProperty("secartifactEmployeeid", value);
    }

    public String getSecartifactEmail() throws ServiceException {
        String p= getProperty("secartifactEmail");
        if (p==null) {
            p=getProperty("secartifact.email");
        }
        return p;
    }

    public void setSecartifactEmail(String value) throws ServiceException{
       setProperty("secartifact.email", value);
       setProperty("secartifactEmail", value);
    }

    public String getSecartifactServer() throws ServiceException {
        String p= getProperty("secartifactServer");
        if (p==null) {
            p=getProperty("secartifact.server");
        }
        return p;
    }

    public void setSecartifactServer(String value) throws ServiceException{
       setProperty("secartifact.server", value);
       setProperty("secartifactServer", value);
    }

    public String getSecartifactActiveInd() throws ServiceException {
        String p= getProperty("secartifactActiveInd");
        if (p==null) {
            p=getProperty("secartifact.active_ind");
        }
        return p;
    }

    /**
     * Setting the active indicator goes through both keys like every other setter, so a later
     * getSecartifactActiveInd sees the value whichever key it reads.
     */
    public void setSecartifactActiveInd(String value) throws ServiceException{
       setProperty("secartifact.active_ind", value);
       setProperty("secartifactActiveInd", value);
    }

    public String getSecartifactUserid() throws ServiceException {
        // The userid and email are separate properties and columns here. Nothing in this class
        // links either one to refuser_info.
        String p= getProperty("secartifactUserid");
        if (p==null) {
            p=getProperty("secartifact.userid");
        }
        return p;
    }

    public void setSecartifactUserid(String value) throws ServiceException{
       setProperty("secartifact.userid", value);
       setProperty("secartifactUserid", value);
    }

    public String getSecartifactSecurityType() throws ServiceException {
        // The security type is a plain string in this bean, and no JLinkSecurityType lookup
        // happens here.
        String p= getProperty("secartifactSecurityType");
        if (p==null) {
            p=getProperty("secartifact.security_type");
        }
        return p;
    }

    public void setSecartifactSecurityType(String value) throws ServiceException{
       setProperty("secartifact.security_type", value);
       setProperty("secartifactSecurityType", value);
    }

    //CHECKSTYLE:ON

    public SecArtifact() throws ServiceException {
        // Starts from a new empty HashMap as the property store.
        setProperties(new HashMap(10));
    }

    public SecArtifact(final Map properties) throws ServiceException {
        // Uses the caller's map as the property store through setProperties, so its keys need the
        // camelCase or dotted names that the getters read.
        setProperties(properties);
    }

    public ServiceBean getInstance() throws ServiceException {
        // Returns a fresh empty bean, not a copy of this one.
        return new SecArtifact();
    }

    public Service getService() {
        // Each call builds a new SecArtifactService.
        return new SecArtifactService();
    }

    /**
     * Fills only the dotted keys and passes null for any camelCase key missing from mapin. For
     * example, a map holding just secartifactEmail sets secartifact.email and sets the other eight
     * dotted keys to null. Any camelCase entries already on the bean stay and still win in the
     * getters.
     */
    public void remap(final Map mapin) throws ServiceException{
        //CHECKSTYLE:OFF
        setProperty("secartifact.artifact", (String)mapin.get("secartifactArtifact"));
        setProperty("secartifact.expire_ts", (String)mapin.get("secartifactExpireTs"));
        setProperty("secartifact.current_ts", (String)mapin.get("secartifactCurrentTs"));
        setProperty("secartifact.employeeid", (String)mapin.get("secartifactEmployeeid"));
        setProperty("secartifact.email", (String)mapin.get("secartifactEmail"));
        setProperty("secartifact.server", (String)mapin.get("secartifactServer"));
        setProperty("secartifact.active_ind", (String)mapin.get("secartifactActiveInd"));
        setProperty("secartifact.userid", (String)mapin.get("secartifactUserid"));
        setProperty("secartifact.security_type", (String)mapin.get("secartifactSecurityType"));
    }

    /**
     * Renames each dotted property to its sec_artifact column. Values come only from the dotted
     * keys, which the setters and remap both fill.
     */
    public Map getTableAttributeMap() {
      HashMap map =new HashMap();
      map.put("sec_artifact.active_ind", getProperty("secartifact.active_ind"));
      map.put("sec_artifact.current_ts", getProperty("secartifact.current_ts"));
      map.put("sec_artifact.expire_ts", getProperty("secartifact.expire_ts"));
      map.put("sec_artifact.email", getProperty("secartifact.email"));
      map.put("sec_artifact.artifact", getProperty("secartifact.artifact"));
      map.put("sec_artifact.security_type", getProperty("secartifact.security_type"));
      map.put("sec_artifact.employeeid", getProperty("secartifact.employeeid"));
      map.put("sec_artifact.userid", getProperty("secartifact.userid"));
      map.put("sec_artifact.server", getProperty("secartifact.server"));
      return map;
    }

    public Map getDeleteKeyMap() {
      // Empty: no delete key columns are declared.
      HashMap map =new HashMap();
      return map;
    }

    public List getTableList() {
        // Names sec_artifact as the only table.
        ArrayList list =new ArrayList();
        list.add("sec_artifact");
        return list;
    }

    public String getXml() {
      // Uses the xo_sec_artifact_updater alias rather than the refuser_info one. The view names
      // the nine sec_artifact columns.
      StringBuffer buffer = new StringBuffer();
      buffer.append("<DBAlias>jlinkservices/xo_sec_artifact_updater</DBAlias>");
      buffer.append("<Virtual>secartifact</Virtual>");
      buffer.append("<Add>");
      buffer.append("<Table>sec_artifact</Table>");
      buffer.append("</Add>");
      buffer.append("<Joins>");
      buffer.append("</Joins>");
      buffer.append("<View>");
      buffer.append("<IncludeAttribute>sec_artifact.artifact</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.security_type</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.userid</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.email</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.server</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.employeeid</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.expire_ts</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.current_ts</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.active_ind</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.artifact</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.security_type</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.userid</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.email</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.server</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.employeeid</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.expire_ts</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.current_ts</IncludeAttribute>");
      buffer.append("<IncludeAttribute>sec_artifact.active_ind</IncludeAttribute>");
      buffer.append("</View>");
      return buffer.toString();
    }

    public List getKeyAttributes() {
      // Returns an empty list, so no key attribute is declared for this bean.
      List list = new ArrayList();
      return list;
    }

}
