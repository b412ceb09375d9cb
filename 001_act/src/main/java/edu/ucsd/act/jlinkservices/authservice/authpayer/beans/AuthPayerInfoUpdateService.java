/*
 * Serves AuthPayerInfoUpdate beans. It creates them, describes the record in two XML forms for the
 * same database alias, and looks rows up by affiliate_id. The plain description reads
 * auth_payer_info alone. The sub description also adds auth_payer_info_filter, joined on
 * affiliate_id, and exposes two of its columns. findByPk and getPKAttribute use the dotted virtual
 * name "authpayer.affiliate_id", while getKeyFilter uses table-qualified column names.
 */
package edu.ucsd.act.jlinkservices.authservice.authpayer.beans;

import edu.ucsd.act.jlink.esb.ServiceAdaptor;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanList;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class AuthPayerInfoUpdateService extends ServiceAdaptor {
/**
 * Returns a new empty bean on each call. Its covariant return type lets callers skip a cast.
 */
public AuthPayerInfoUpdate getInstance() throws ServiceException {
		return new AuthPayerInfoUpdate();
	}
	/**
	 * Delegates so the framework's generic hook and getInstance always give the same bean class.
	 */
	@Override
	public ServiceBean getBean() throws ServiceException {
		return getInstance();
	}
	/**
	 * Lists the fourteen bean columns once each, with no joins, so rows come from auth_payer_info
	 * alone.
	 */
	public String getBusinessObjectXml() {
		StringBuffer xml = new StringBuffer();
		xml.append("<DBAlias>jlinkservices/xo_sso_data_updater</DBAlias>");
	    xml.append("<Virtual>authpayer</Virtual>");
	    xml.append("<Add>");
		xml.append("<Table>auth_payer_info</Table>");
		xml.append("</Add>");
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
		xml.append("</View>");
		return xml.toString();
	}
	/**
	 * Same as the plain form, plus auth_payer_info_filter joined on affiliate_id. The view gains
	 * pid_ebid_combined and the filter's affiliate_id, sixteen attributes in total.
	 */
	public String getBusinessObjectXmlSub() {
		StringBuffer xml = new StringBuffer();
		xml.append("<DBAlias>jlinkservices/xo_sso_data_updater</DBAlias>");
	    xml.append("<Virtual>authpayer</Virtual>");
	    xml.append("<Add>");
		xml.append("<Table>auth_payer_info</Table>");
		xml.append("<Table>auth_payer_info_filter</Table>");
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
	    xml.append("<IncludeAttribute>auth_payer_info_filter.pid_ebid_combined</IncludeAttribute>");
	    xml.append("<IncludeAttribute>auth_payer_info_filter.affiliate_id</IncludeAttribute>");
		xml.append("</View>");
		return xml.toString();
	}
	/**
	 * Passes the key value unchanged, with the dotted key name, to the inherited getBeans. No
	 * check on null or empty is made here.
	 */
	public ServiceBeanList findByPk(String keyValue) throws ServiceException {
		return getBeans("authpayer.affiliate_id",keyValue);
	}
	/**
	 * Must stay equal to the entry in AuthPayerInfoUpdate.getKeyAttributes, or key lookups and
	 * bean keys would disagree.
	 */
	public String getPKAttribute() {
		return "authpayer.affiliate_id";
	}
    /**
     * The alias is also hard-coded in every XML string in this file and in
     * AuthPayerInfoUpdate.getXml, so all of them must change together.
     */
    public String getDBAlias(){return "jlinkservices/xo_sso_data_updater";}

	/**
	 * Returns three table-qualified columns: the combined filter column first, then both sides of
	 * the affiliate_id join used in getBusinessObjectXmlSub.
	 */
	public java.util.List getKeyFilter()
	{
		List<String> list = new ArrayList<String>();

		list.add("auth_payer_info_filter.pid_ebid_combined");

		list.add("auth_payer_info.affiliate_id");
		list.add("auth_payer_info_filter.affiliate_id");

		return list;
	}

}
