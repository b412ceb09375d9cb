/*
 * Gives the service layer what it needs to query refuser_info: the database alias, XML describing
 * the table and view, and the key columns. Its finders call getBeans with a dotted property name
 * and a value. findByPk, which ReferredUserAuth uses, searches on refuserinfo.userid, the same
 * name that getPKAttribute returns.
 */
package edu.ucsd.act.jlinkservices.authservice.refuser.beans;

import edu.ucsd.act.jlink.esb.ServiceAdaptor;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanList;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class RefuserInfoService extends ServiceAdaptor{

    /**
     * Builds a new empty bean on each call. getBean returns the same kind of object typed as
     * ServiceBean.
     */
    public RefuserInfo getInstance() throws ServiceException {
        return new RefuserInfo();
    }

    public ServiceBean getBean() throws ServiceException {
        return getInstance();
    }

    public String getBusinessObjectXml () {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<DBAlias>jlinkservices/xo_sso_data_updater</DBAlias>");
        buffer.append("<Virtual>refuserinfo</Virtual>");
        buffer.append("<Add>");
        buffer.append("<Table>refuser_info</Table>");
        buffer.append("</Add>");
        buffer.append("<View>");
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
     * Matches getBusinessObjectXml except for the empty Joins element, which RefuserInfo.getXml
     * also contains.
     */
    public String getBusinessObjectXmlSub () {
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
     buffer.append("</View>");
     return buffer.toString();
    }

    /**
     * Filters on the dotted affiliate property rather than the primary key.
     */
    public ServiceBeanList findByRefuserinfoAffiliateId (final String value) throws ServiceException {
        return getBeans("refuserinfo.affiliate_id", value);
    }

    /**
     * ReferredUserAuth reads only the first entry of the result and treats an empty result as an
     * unknown user.
     */
    public ServiceBeanList findByPk (final String value) throws ServiceException {
        return getBeans("refuserinfo.userid", value);
    }

    public String getPKAttribute() {
      return "refuserinfo.userid";
    }

    /**
     * Matches the DBAlias text in both XML builders and in RefuserInfo.getXml. Changing only one
     * of them would leave them disagreeing.
     */
    public String getDBAlias() {
        return "jlinkservices/xo_sso_data_updater";
    }

    /**
     * Holds table-qualified column names, unlike the dotted property names that the finders pass
     * to getBeans.
     */
    public List getKeyFilter() {
      List list = new ArrayList();
      list.add("refuser_info.affiliate_id");
      list.add("refuser_info.userid");
      return list;
    }

}
