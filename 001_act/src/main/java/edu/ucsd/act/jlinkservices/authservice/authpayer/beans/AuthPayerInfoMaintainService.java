/*
 * Provides lookups and a table descriptor for AuthPayerInfoMaintain. It names the database alias,
 * the single auth_payer_info table and its five visible columns. Each lookup becomes an inherited
 * getBeans call on one dotted attribute. Userid is the key here, given as the dotted attribute
 * authpayer.userid in getPKAttribute and as the column auth_payer_info.userid in getKeyFilter.
 */
package edu.ucsd.act.jlinkservices.authservice.authpayer.beans;

import edu.ucsd.act.jlink.esb.ServiceAdaptor;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanList;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class AuthPayerInfoMaintainService extends ServiceAdaptor {

	/**
	 * Narrows the return type so callers get AuthPayerInfoMaintain without a cast; getBean reuses
	 * it, so each call yields a fresh, empty bean.
	 */
	public AuthPayerInfoMaintain getInstance() throws ServiceException {
		return new AuthPayerInfoMaintain();
	}

	public ServiceBean getBean() throws ServiceException {
		return getInstance();
	}

	public String getBusinessObjectXml() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<DBAlias>jlinkservices/xo_sso_data_updater</DBAlias>");
		buffer.append("<Virtual>authpayer</Virtual>");
		buffer.append("<Add>");		
		buffer.append("<Table>auth_payer_info</Table>");		
		buffer.append("</Add>");		
		buffer.append("<View>");		
		buffer.append("<IncludeAttribute>auth_payer_info.userid</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.affiliate_id</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.pid</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.isis_email_type_ebid</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.active_ind</IncludeAttribute>");		
		buffer.append("</View>");		

		return buffer.toString();
	}

	/**
	 * Differs from getBusinessObjectXml only by the empty Joins element.
	 */
	public String getBusinessObjectXmlSub() {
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
		buffer.append("</View>");		

		return buffer.toString();
	}

	/**
	 * Each finder passes the dotted bean key rather than the column name, so the key has to match
	 * what AuthPayerInfoMaintain stores, here authpayer.pid.
	 */
	public ServiceBeanList findByAuthpayerPid(String pid) throws ServiceException {
		return getBeans("authpayer.pid", pid);
	}

	public ServiceBeanList findByAuthpayerAffiliateId(String affiliateId) throws ServiceException {
		return getBeans("authpayer.affiliate_id", affiliateId);
	}

	public ServiceBeanList findByAuthpayerIsisEmailTypeEbid(String isisEmailTypeEbid) throws ServiceException {
		return getBeans("authpayer.isis_email_type_ebid", isisEmailTypeEbid);
	}

	public ServiceBeanList findByAuthpayerActiveInd(String activeInd) throws ServiceException {
		return getBeans("authpayer.active_ind", activeInd);
	}

	/**
	 * Looks up by userid, in step with getPKAttribute and getKeyFilter; changing the key means
	 * keeping all three aligned.
	 */
	public ServiceBeanList findByPk(String userId) throws ServiceException {
		return getBeans("authpayer.userid", userId);
	}

	public String getPKAttribute() {
		return "authpayer.userid";
	}

	/**
	 * Matches the DBAlias element in both descriptor strings and in AuthPayerInfoMaintain.getXml.
	 */
	public String getDBAlias() {
		return "jlinkservices/xo_sso_data_updater";
	}

	public List getKeyFilter() {
		List list = new ArrayList();
		list.add("auth_payer_info.userid");
		return list;
	}
}
