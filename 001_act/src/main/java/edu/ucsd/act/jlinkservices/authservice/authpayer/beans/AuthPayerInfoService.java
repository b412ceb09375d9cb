/*
 * Serves AuthPayerInfo lookups over a view that joins auth_payer_info to auth_payer_info_filter on
 * affiliate_id and exposes sixteen columns, among them pwd_enc, pwd_salt and the filter table's
 * pid_ebid_combined. Each lookup goes through the inherited getBeans with a dotted authpayer
 * attribute. The key here is affiliate_id, not the userid that AuthPayerInfoMaintainService uses,
 * although both services name the same database alias and the auth_payer_info table. getKeyFilter
 * names five key columns drawn from both tables.
 */
package edu.ucsd.act.jlinkservices.authservice.authpayer.beans;

import edu.ucsd.act.jlink.esb.ServiceAdaptor;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanList;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class AuthPayerInfoService extends ServiceAdaptor {

	/**
	 * Narrows the return type to AuthPayerInfo, and getBean delegates here, so the framework gets
	 * a new bean on each call.
	 */
	public AuthPayerInfo getInstance() throws ServiceException {
		return new AuthPayerInfo();
	}

	public ServiceBean getBean() throws ServiceException {
		return getInstance();
	}

	/**
	 * affiliate_id exists in both tables and is the join key; the View lists fourteen
	 * auth_payer_info columns followed by both filter columns, so affiliate_id appears twice, once
	 * per table.
	 */
	public String getBusinessObjectXml() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<DBAlias>jlinkservices/xo_sso_data_updater</DBAlias>");
		buffer.append("<Virtual>authpayer</Virtual>");
		buffer.append("<Add>");		
		buffer.append("<Table>auth_payer_info</Table>");		
		buffer.append("<Table>auth_payer_info_filter</Table>");		
		buffer.append("</Add>");		
		buffer.append("<Joins>");		
		buffer.append("<Join keyl=\"auth_payer_info.affiliate_id\" keyr=\"auth_payer_info_filter.affiliate_id\" />");		
		buffer.append("</Joins>");		

		buffer.append("<View>");		
		buffer.append("<IncludeAttribute>auth_payer_info.affiliate_id</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.userid</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.pid</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.pwd_enc</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.pwd_salt</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.pwd_change</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.isis_email_type_ebid</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.email</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.first_name</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.last_name</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.active_ind</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.stu_internal_id</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.stu_name</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.current_artifact</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info_filter.affiliate_id</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info_filter.pid_ebid_combined</IncludeAttribute>");		
		buffer.append("</View>");		

		return buffer.toString();
	}

	/**
	 * Builds the same string as getBusinessObjectXml, Joins element included.
	 */
	public String getBusinessObjectXmlSub() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<DBAlias>jlinkservices/xo_sso_data_updater</DBAlias>");
		buffer.append("<Virtual>authpayer</Virtual>");
		buffer.append("<Add>");		
		buffer.append("<Table>auth_payer_info</Table>");		
		buffer.append("<Table>auth_payer_info_filter</Table>");		
		buffer.append("</Add>");		
		buffer.append("<Joins>");		
		buffer.append("<Join keyl=\"auth_payer_info.affiliate_id\" keyr=\"auth_payer_info_filter.affiliate_id\" />");		
		buffer.append("</Joins>");		

		buffer.append("<View>");		
		buffer.append("<IncludeAttribute>auth_payer_info.affiliate_id</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.userid</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.pid</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.pwd_enc</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.pwd_salt</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.pwd_change</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.isis_email_type_ebid</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.email</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.first_name</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.last_name</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.active_ind</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.stu_internal_id</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.stu_name</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info.current_artifact</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info_filter.affiliate_id</IncludeAttribute>");		
		buffer.append("<IncludeAttribute>auth_payer_info_filter.pid_ebid_combined</IncludeAttribute>");		
		buffer.append("</View>");		

		return buffer.toString();
	}

	/**
	 * Every finder here returns a ServiceBeanList rather than a single bean, findByPk included.
	 */
	public ServiceBeanList findByAuthpayerPid(String pid) throws ServiceException {
		return getBeans("authpayer.pid", pid);
	}

	/**
	 * The key is affiliate_id, which is also the join column, matching getPKAttribute; the userid
	 * lookup that AuthPayerInfoMaintainService calls findByPk is findByAuthpayerUserid here.
	 */
	public ServiceBeanList findByPk(String affiliateId) throws ServiceException {
		return getBeans("authpayer.affiliate_id", affiliateId);
	}

	public String getPKAttribute() {
		return "authpayer.affiliate_id";
	}

	/**
	 * pid_ebid_combined appears in the View only as auth_payer_info_filter.pid_ebid_combined, so
	 * this lookup depends on the filter table brought in by the join.
	 */
	public ServiceBeanList findByAuthpayerPidEbidCombined(String pidEbidCombined) throws ServiceException {
		return getBeans("authpayer.pid_ebid_combined", pidEbidCombined);
	}

	public ServiceBeanList findByAuthpayerUserid(String userId) throws ServiceException {
		return getBeans("authpayer.userid", userId);
	}

	public String getDBAlias() {
		return "jlinkservices/xo_sso_data_updater";
	}

	/**
	 * Holds five entries in this order: the filter table's combined column, then pid and
	 * affiliate_id from auth_payer_info, then the filter table's affiliate_id, then userid from
	 * auth_payer_info.
	 */
	public List getKeyFilter() {
		List list = new ArrayList();
		list.add("auth_payer_info_filter.pid_ebid_combined");
		list.add("auth_payer_info.affiliate_id");
		list.add("auth_payer_info.pid");
		list.add("auth_payer_info_filter.affiliate_id");
		list.add("auth_payer_info.userid");
		return list;
	}
}
