/*
 * Holds the five editable columns of one auth_payer_info row as a property map, for a service that
 * reads and writes only that table. Each value can live under two keys, a camelCase one such as
 * authpayerUserid and a dotted one such as authpayer.userid. Getters try the camelCase key first
 * and fall back to the dotted one, while remap and getTableAttributeMap work only with dotted
 * keys. Data that arrives under camelCase keys therefore has to pass through remap before
 * getTableAttributeMap sees it. This bean and AuthPayerInfoMaintainService each create the other,
 * so the framework can reach either one from its partner.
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

public class AuthPayerInfoMaintain extends ServiceBeanAdaptor {
	private static final long serialVersionUID = 6763817318246968932L;

	/**
	 * Example: a map holding only authpayer.affiliate_id=A returns A, but when the camelCase key
	 * is also set to a non-null value, that value is returned instead, even if it differs.
	 */
	public String getAuthpayerAffiliateId() throws ServiceException {
		String p = (String) getProperty("authpayerAffiliateId");
		if(p == null)
			p = (String) getProperty("authpayer.affiliate_id");
		
		return p;
	}

	public String getAuthpayerActiveInd() throws ServiceException {
		String p = (String) getProperty("authpayerActiveInd");
		if(p == null)
			p = (String) getProperty("authpayer.active_ind");
		
		return p;
	}

	public String getAuthpayerIsisEmailTypeEbid() throws ServiceException {
		String p = (String) getProperty("authpayerIsisEmailTypeEbid");
		if(p == null)
			p = (String) getProperty("authpayer.isis_email_type_ebid");
		
		return p;
	}

	public String getAuthpayerUserid() throws ServiceException {
		String p = (String) getProperty("authpayerUserid");
		if(p == null)
			p = (String) getProperty("authpayer.userid");
		
		return p;
	}

	/**
	 * Writes both key forms so the getter and getTableAttributeMap see the same value; among the
	 * shown members, userid is the only field with a setter.
	 */
	public void setAuthpayerUserid(String value) throws ServiceException {
		setProperty("authpayer.userid", value);
		setProperty("authpayerUserid", value);
	}

	public String getAuthpayerPid() throws ServiceException {
		String p = (String) getProperty("authpayerPid");
		if(p == null)
			p = (String) getProperty("authpayer.pid");
		
		return p;
	}

	/**
	 * Starts from an empty map sized for the five attributes.
	 */
	public AuthPayerInfoMaintain() throws ServiceException {
		setProperties(new HashMap(6));
	}

	/**
	 * Hands the caller's map to setProperties; any camelCase keys in it reach getTableAttributeMap
	 * only after remap has run.
	 */
	public AuthPayerInfoMaintain(Map properties) throws ServiceException {
		setProperties(properties);
	}

	public ServiceBean getInstance() throws ServiceException {
		return new AuthPayerInfoMaintain();
	}

	public Service getService() {
		return new AuthPayerInfoMaintainService();
	}

	/**
	 * Copies each camelCase entry of mapin onto its dotted key. A key missing from mapin yields
	 * null from get, and that null is passed to setProperty; a non-String value fails the cast
	 * with ClassCastException. The bean's own camelCase entries are left untouched, so a getter
	 * still returns the old camelCase value over the remapped one.
	 */
	public void remap(Map mapin)throws ServiceException {
		setProperty("authpayer.affiliate_id", (String)mapin.get("authpayerAffiliateId"));
		setProperty("authpayer.active_ind", (String)mapin.get("authpayerActiveInd"));
		setProperty("authpayer.isis_email_type_ebid", (String)mapin.get("authpayerIsisEmailTypeEbid"));
		setProperty("authpayer.userid", (String)mapin.get("authpayerUserid"));
		setProperty("authpayer.pid", (String)mapin.get("authpayerPid"));
	}

	/**
	 * Renames the dotted bean keys to table.column names, e.g. authpayer.pid becomes
	 * auth_payer_info.pid, reading each value with getProperty on the dotted key only.
	 */
	public Map getTableAttributeMap() {
		Map map = new HashMap();
		map.put("auth_payer_info.isis_email_type_ebid", getProperty("authpayer.isis_email_type_ebid"));
		map.put("auth_payer_info.active_ind", getProperty("authpayer.active_ind"));
		map.put("auth_payer_info.affiliate_id", getProperty("authpayer.affiliate_id"));
		map.put("auth_payer_info.pid", getProperty("authpayer.pid"));
		map.put("auth_payer_info.userid", getProperty("authpayer.userid"));
		return map;
	}

	public Map getDeleteKeyMap() {
		Map map = new HashMap();
		return map;
	}

	/**
	 * auth_payer_info is the only entry, matching the single Table inside the Add element of
	 * getXml.
	 */
	public List getTableList() {
		List list = new ArrayList();

		list.add("auth_payer_info");
		return list;
	}

	/**
	 * Uses the same alias, virtual name and table as the descriptor in
	 * AuthPayerInfoMaintainService, with an empty Joins element because only one table is
	 * involved.
	 */
	public String getXml() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<DBAlias>jlinkservices/xo_sso_data_updater</DBAlias>");
		buffer.append("<Virtual>authpayer</Virtual>");

		buffer.append("<Add>");		
		buffer.append("<Table>auth_payer_info</Table>");		
		buffer.append("</Add>");		

		buffer.append("<Joins>");		
		buffer.append("</Joins>");		

		buffer.append("<View>");		
		buffer.append("<IncludeAttribute>auth_payer_info.userid</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.affiliate_id</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.pid</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.isis_email_type_ebid</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.active_ind</IncludeAttribute>");		
		
		buffer.append("<IncludeAttribute>auth_payer_info.userid</IncludeAttribute>");
		buffer.append("<IncludeAttribute>auth_payer_info.affiliate_id</IncludeAttribute>");
		buffer.append("<IncludeAttribute>auth_payer_info.pid</IncludeAttribute>");
		buffer.append("<IncludeAttribute>auth_payer_info.isis_email_type_ebid</IncludeAttribute>");
		buffer.append("<IncludeAttribute>auth_payer_info.active_ind</IncludeAttribute>");
		buffer.append("</View>");		
		return buffer.toString();
	}

	public List getKeyAttributes() {
		List list = new ArrayList();

		return list;
	}
}
