/*
 * Describes the service_registry_staging table to the ServiceAdaptor framework. It supplies a view
 * XML fragment naming the database alias, the table and the sixteen columns to read, and a variant
 * of that fragment with an empty Joins element. It also supplies the primary key attribute and the
 * alias on their own. getBean hands back a fresh ServiceRegistryStagingLookup from getInstance.
 * findByPk passes the key attribute and value to the inherited getBeans.
 */
package edu.ucsd.act.jlink.serviceregistry;

import edu.ucsd.act.jlink.esb.ServiceAdaptor;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanList;
import edu.ucsd.act.jlink.esb.ServiceException;

/**
 * The service of the service registry staging entries (ServiceRegistryStagingLookup beans).
 */
public class ServiceRegistryStagingLookupService extends ServiceAdaptor
{
    /**
     * Holds no state; everything the service needs comes from the constant strings in its methods.
     */
    public ServiceRegistryStagingLookupService()
    {
    }

    /**
    * @return An Instance of a Service Bean
    */
    public ServiceRegistryStagingLookup getInstance() throws ServiceException
    {
        // Each call creates a new, unshared bean.
        return new ServiceRegistryStagingLookup();
    }

    /**
    * @return An Instance of a Service Bean
    */
    public ServiceBean getBean() throws ServiceException
    {
        // Delegates so the generic ServiceBean view and the typed getInstance always yield the
        // same kind of bean.
        return getInstance();
    }

    /**
    * Returns the view XML that will be used to retrieve a List of
    * Service Registry staging entries.
    */
    public String getBusinessObjectXml()
    {
        // The result is a fragment of sibling elements (DBAlias, Virtual, Add, View) with no
        // single root element.
        StringBuffer sb = new StringBuffer();
        // The same alias string appears in getBusinessObjectXmlSub and getDBAlias, so all three
        // must be changed together.
        sb.append("<DBAlias>jlinkservices/xo_service_registry_updater</DBAlias>");
        // The reg name given here is the prefix that findByPk and getPKAttribute use for attribute
        // names.
        sb.append("<Virtual>reg</Virtual>");
        sb.append("<Add>");
        sb.append("<Table>service_registry_staging</Table>");
        sb.append("</Add>");
        // Lists sixteen columns; getBusinessObjectXmlSub lists the same columns in the same order.
        sb.append("<View>");
        sb.append("<IncludeAttribute>service_registry_staging.cachable</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.namespace</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.url</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.context</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.classname</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.namespace_service_name</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.userid</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.active_ind</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.port</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.service_name</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.diagram_id</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.reg_key</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.env</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.dbalias</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.domain</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.datetime</IncludeAttribute>");
        sb.append("</View>");
        return sb.toString();
    }

    /**
    * Returns the view XML, with an empty Joins section, that will be used
    * to retrieve a List of Service Registry staging entries.
    */
    public String getBusinessObjectXmlSub()
    {
        // Matches getBusinessObjectXml except for the empty Joins element between Add and View.
        StringBuffer sb = new StringBuffer();
        sb.append("<DBAlias>jlinkservices/xo_service_registry_updater</DBAlias>");
        sb.append("<Virtual>reg</Virtual>");
        sb.append("<Add>");
        sb.append("<Table>service_registry_staging</Table>");
        sb.append("</Add>");
        // The Joins element is emitted but holds no join.
        sb.append("<Joins>");
        sb.append("</Joins>");
        sb.append("<View>");
        sb.append("<IncludeAttribute>service_registry_staging.cachable</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.namespace</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.url</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.context</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.classname</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.namespace_service_name</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.userid</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.active_ind</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.port</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.service_name</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.diagram_id</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.reg_key</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.env</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.dbalias</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.domain</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry_staging.datetime</IncludeAttribute>");
        sb.append("</View>");
        return sb.toString();
    }

    /**
     * Looks up rows whose namespace_service_name equals value, using the reg prefix from the view
     * XML.
     */
    public ServiceBeanList findByPk(String value) throws ServiceException
    {
        return getBeans("reg.namespace_service_name",value);
    }

    /**
     * Returns the same attribute that findByPk searches on.
     */
    public String getPKAttribute()
    {
      return "reg.namespace_service_name";
    }

    /**
    * Returns the database alias used by this service.
    */
    public String getDBAlias()
    {
        // Must match the DBAlias element in both view XML methods.
        return "jlinkservices/xo_service_registry_updater";
    }
}
