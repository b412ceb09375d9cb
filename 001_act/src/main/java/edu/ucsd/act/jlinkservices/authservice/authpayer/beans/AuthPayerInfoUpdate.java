/*
 * Holds one auth_payer_info record as a property map in which each of the fourteen columns lives
 * under two keys: a dotted key such as "authpayer.pid" and a camelCase key such as "authpayerPid".
 * Every paired setter writes both keys, and every paired getter reads the camelCase key first and
 * falls back to the dotted one. remap and getTableAttributeMap work only on the dotted keys: remap
 * fills them from camelCase entries of an outside map, and getTableAttributeMap renames them to
 * "auth_payer_info.<column>". getXml and getKeyAttributes both name affiliate_id as the key, and
 * getService ties the bean to AuthPayerInfoUpdateService.
 */
package edu.ucsd.act.jlinkservices.authservice.authpayer.beans;

import edu.ucsd.act.jlink.esb.Service;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanAdaptor;
import edu.ucsd.act.jlink.esb.ServiceBeanList;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthPayerInfoUpdate extends ServiceBeanAdaptor {
	/**
	 * Fixed so that serialized instances stay readable across builds as long as the class shape is
	 * compatible.
	 */
	private static final long serialVersionUID = 3160544397485991028L;

	/**
	 * Every getter follows this lookup order. A bean filled by remap holds only "authpayer.pid",
	 * so the camelCase lookup yields null and the dotted lookup supplies the value.
	 */
	public String getAuthpayerPid() throws ServiceException{
		String value = getProperty("authpayerPid");
		if(value==null) value = getProperty("authpayer.pid");
		return value;
	}

	/**
	 * Every setter writes both keys so the getters and the dotted-key readers
	 * (getTableAttributeMap) see the same value. Writing only one key would leave the other stale.
	 */
	public void setAuthpayerPid(String value) throws ServiceException{
		setProperty("authpayer.pid",value);
		setProperty("authpayerPid",value);
	}
	public String getAuthpayerPwdSalt() throws ServiceException{
		String value = getProperty("authpayerPwdSalt");
		if(value==null) value = getProperty("authpayer.pwd_salt");
		return value;
	}

	public void setAuthpayerPwdSalt(String value) throws ServiceException{
		setProperty("authpayer.pwd_salt",value);
		setProperty("authpayerPwdSalt",value);
	}
	public String getAuthpayerStuInternalId() throws ServiceException{
		String value = getProperty("authpayerStuInternalId");
		if(value==null) value = getProperty("authpayer.stu_internal_id");
		return value;
	}

	public void setAuthpayerStuInternalId(String value) throws ServiceException{
		setProperty("authpayer.stu_internal_id",value);
		setProperty("authpayerStuInternalId",value);
	}
	public String getAuthpayerUserid() throws ServiceException{
		String value = getProperty("authpayerUserid");
		if(value==null) value = getProperty("authpayer.userid");
		return value;
	}

	public void setAuthpayerUserid(String value) throws ServiceException{
		setProperty("authpayer.userid",value);
		setProperty("authpayerUserid",value);
	}
	public String getAuthpayerLastName() throws ServiceException{
		String value = getProperty("authpayerLastName");
		if(value==null) value = getProperty("authpayer.last_name");
		return value;
	}

	public void setAuthpayerLastName(String value) throws ServiceException{
		setProperty("authpayer.last_name",value);
		setProperty("authpayerLastName",value);
	}
	/**
	 * A fresh AuthPayerInfoDelete serves only as a prototype. Its key attribute list goes to the
	 * inherited getBeanList along with it.
	 */
	public ServiceBeanList getAuthPayerInfoDeleteList()throws ServiceException {
		AuthPayerInfoDelete lookup = new AuthPayerInfoDelete();
		return getBeanList(lookup,lookup.getKeyAttributes());
	}

	public void setAuthPayerInfoDeleteList(AuthPayerInfoDelete delete)throws ServiceException {

	}

	public void setAuthPayerInfoDelete(ServiceBeanList deleteList)throws ServiceException {

	}


	public String getAuthpayerActiveInd() throws ServiceException{
		String value = getProperty("authpayerActiveInd");
		if(value==null) value = getProperty("authpayer.active_ind");
		return value;
	}

	public void setAuthpayerActiveInd(String value) throws ServiceException{
		setProperty("authpayer.active_ind",value);
		setProperty("authpayerActiveInd",value);
	}
	public String getAuthpayerFirstName() throws ServiceException{
		String value = getProperty("authpayerFirstName");
		if(value==null) value = getProperty("authpayer.first_name");
		return value;
	}

	public void setAuthpayerFirstName(String value) throws ServiceException{
		setProperty("authpayer.first_name",value);
		setProperty("authpayerFirstName",value);
	}
	public String getAuthpayerCurrentArtifact() throws ServiceException{
		String value = getProperty("authpayerCurrentArtifact");
		if(value==null) value = getProperty("authpayer.current_artifact");
		return value;
	}

	public void setAuthpayerCurrentArtifact(String value) throws ServiceException{
		setProperty("authpayer.current_artifact",value);
		setProperty("authpayerCurrentArtifact",value);
	}
	/**
	 * Same two-key pattern as the other fields. The value passes through as an opaque string and
	 * nothing here transforms it.
	 */
	public String getAuthpayerPwdEnc() throws ServiceException{
		String value = getProperty("authpayerPwdEnc");
		if(value==null) value = getProperty("authpayer.pwd_enc");
		return value;
	}

	public void setAuthpayerPwdEnc(String value) throws ServiceException{
		setProperty("authpayer.pwd_enc",value);
		setProperty("authpayerPwdEnc",value);
	}
	public String getAuthpayerPwdChange() throws ServiceException{
		String value = getProperty("authpayerPwdChange");
		if(value==null) value = getProperty("authpayer.pwd_change");
		return value;
	}

	public void setAuthpayerPwdChange(String value) throws ServiceException{
		setProperty("authpayer.pwd_change",value);
		setProperty("authpayerPwdChange",value);
	}
	public String getAuthpayerEmail() throws ServiceException{
		String value = getProperty("authpayerEmail");
		if(value==null) value = getProperty("authpayer.email");
		return value;
	}

	public void setAuthpayerEmail(String value) throws ServiceException{
		setProperty("authpayer.email",value);
		setProperty("authpayerEmail",value);
	}
	public String getAuthpayerStuName() throws ServiceException{
		String value = getProperty("authpayerStuName");
		if(value==null) value = getProperty("authpayer.stu_name");
		return value;
	}

	public void setAuthpayerStuName(String value) throws ServiceException{
		setProperty("authpayer.stu_name",value);
		setProperty("authpayerStuName",value);
	}
	public String getAuthpayerAffiliateId() throws ServiceException{
		String value = getProperty("authpayerAffiliateId");
		if(value==null) value = getProperty("authpayer.affiliate_id");
		return value;
	}

	public void setAuthpayerAffiliateId(String value) throws ServiceException{
		setProperty("authpayer.affiliate_id",value);
		setProperty("authpayerAffiliateId",value);
	}
	public String getAuthpayerIsisEmailTypeEbid() throws ServiceException{
		String value = getProperty("authpayerIsisEmailTypeEbid");
		if(value==null) value = getProperty("authpayer.isis_email_type_ebid");
		return value;
	}

	public void setAuthpayerIsisEmailTypeEbid(String value) throws ServiceException{
		setProperty("authpayer.isis_email_type_ebid",value);
		setProperty("authpayerIsisEmailTypeEbid",value);
	}

	/**
	 * Starts with an empty HashMap with initial capacity 16 as the property store, so the setters
	 * have somewhere to write.
	 */
	public AuthPayerInfoUpdate() throws ServiceException {
		super();
		setProperties(new java.util.HashMap(16));

	}

	/**
	 * Uses the caller's map as the property source. Whether it holds camelCase or dotted keys
	 * decides which getter lookup succeeds and what getTableAttributeMap sees.
	 */
	public AuthPayerInfoUpdate(Map map) throws ServiceException {
		super();
		setProperties(map);
	}


	/**
	 * Factory used by the framework. Each call returns a new, empty bean.
	 */
	public ServiceBean getInstance() throws ServiceException
	{
		return new AuthPayerInfoUpdate();
	}

	/**
	 * Creates a new service object on every call instead of sharing one.
	 */
	@Override
	public Service getService()
	{
		return new AuthPayerInfoUpdateService();
	}

	/**
	 * Copies camelCase entries of the given map into dotted properties only, leaving this bean's
	 * camelCase keys untouched. Absent keys write null. For example, {"authpayerEmail":"x"} sets
	 * authpayer.email to "x" and the other thirteen dotted keys to null. A non-String value throws
	 * ClassCastException, and a null map throws NullPointerException.
	 */
	public void remap(Map map) throws ServiceException
	{
		setProperty("authpayer.pid",(String) map.get("authpayerPid"));
		setProperty("authpayer.pwd_salt",(String) map.get("authpayerPwdSalt"));
		setProperty("authpayer.stu_internal_id",(String) map.get("authpayerStuInternalId"));
		setProperty("authpayer.userid",(String) map.get("authpayerUserid"));
		setProperty("authpayer.last_name",(String) map.get("authpayerLastName"));
		setProperty("authpayer.active_ind",(String) map.get("authpayerActiveInd"));
		setProperty("authpayer.first_name",(String) map.get("authpayerFirstName"));
		setProperty("authpayer.current_artifact",(String) map.get("authpayerCurrentArtifact"));
		setProperty("authpayer.pwd_enc",(String) map.get("authpayerPwdEnc"));
		setProperty("authpayer.pwd_change",(String) map.get("authpayerPwdChange"));
		setProperty("authpayer.email",(String) map.get("authpayerEmail"));
		setProperty("authpayer.stu_name",(String) map.get("authpayerStuName"));
		setProperty("authpayer.affiliate_id",(String) map.get("authpayerAffiliateId"));
		setProperty("authpayer.isis_email_type_ebid",(String) map.get("authpayerIsisEmailTypeEbid"));
	}

	/**
	 * Always returns fourteen entries keyed "auth_payer_info.<column>", read from the dotted keys.
	 * A value stored only under its camelCase key, for example from the Map constructor, comes out
	 * as null here.
	 */
	public java.util.Map getTableAttributeMap() {
		java.util.Map map = new java.util.HashMap();
		map.put("auth_payer_info.stu_name",getProperty("authpayer.stu_name"));
		map.put("auth_payer_info.pwd_enc",getProperty("authpayer.pwd_enc"));
		map.put("auth_payer_info.userid",getProperty("authpayer.userid"));
		map.put("auth_payer_info.isis_email_type_ebid",getProperty("authpayer.isis_email_type_ebid"));
		map.put("auth_payer_info.active_ind",getProperty("authpayer.active_ind"));
		map.put("auth_payer_info.affiliate_id",getProperty("authpayer.affiliate_id"));
		map.put("auth_payer_info.pwd_change",getProperty("authpayer.pwd_change"));
		map.put("auth_payer_info.pwd_salt",getProperty("authpayer.pwd_salt"));
		map.put("auth_payer_info.pid",getProperty("authpayer.pid"));
		map.put("auth_payer_info.last_name",getProperty("authpayer.last_name"));
		map.put("auth_payer_info.current_artifact",getProperty("authpayer.current_artifact"));
		map.put("auth_payer_info.email",getProperty("authpayer.email"));
		map.put("auth_payer_info.first_name",getProperty("authpayer.first_name"));
		map.put("auth_payer_info.stu_internal_id",getProperty("authpayer.stu_internal_id"));
		return map;
	}

	public  java.util.Map getDeleteKeyMap() {
		java.util.Map map = new java.util.HashMap();
		return map;
	}

	/**
	 * The bean maps to exactly one table.
	 */
	public java.util.List getTableList() {
		java.util.List list = new java.util.ArrayList();
		list.add("auth_payer_info");
		return list;
	}

	/**
	 * Builds the business-object description for the bean: the database alias, the virtual name
	 * "authpayer", the table to add, the affiliate_id join to auth_payer_info_filter, the view
	 * columns and the key.
	 */
	public String getXml() {
		StringBuffer xml = new StringBuffer();
	    xml.append("<DBAlias>jlinkservices/xo_sso_data_updater</DBAlias>");
	    xml.append("<Virtual>authpayer</Virtual>");
	    xml.append("<Add>");
		xml.append("<Table>auth_payer_info</Table>");
		xml.append("</Add>");
		xml.append("<Joins>");
		xml.append("<Join keyl=\"auth_payer_info.affiliate_id\" keyr=\"auth_payer_info_filter.affiliate_id\" />");
		xml.append("</Joins>");
		xml.append("<View>");
	    xml.append("<IncludeAttribute>auth_payer_info.affiliate_id</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.userid</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.pid</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.pwd_enc</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.pwd_salt</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.pwd_change</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.isis_email_type_ebid</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.email</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.first_name</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.last_name</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.active_ind</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.stu_internal_id</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.stu_name</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.current_artifact</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.affiliate_id</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.userid</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.pid</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.pwd_enc</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.pwd_salt</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.pwd_change</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.isis_email_type_ebid</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.email</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.first_name</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.last_name</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.active_ind</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.stu_internal_id</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.stu_name</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info.current_artifact</IncludeAttribute>");
		xml.append("</View>");
		// The key column matches the single entry from getKeyAttributes and the service's
		// getPKAttribute.
		xml.append("<SetKey>auth_payer_info_filter.affiliate_id</SetKey>");
		return xml.toString();
	}

	/**
	 * Returns the key in its dotted virtual form, "authpayer.affiliate_id", not its table form.
	 * getAuthPayerInfoDeleteList passes a list like this to getBeanList.
	 */
	public java.util.List getKeyAttributes()
	{
		List list = new ArrayList();
		list.add("authpayer.affiliate_id");
		return list;
	}


}
