/*
 * Supplies the service registry lookup service by handing out fresh ServiceRegistryLookup beans
 * and describing, as XML fragments, the table and columns to read from service_registry. Each
 * finder passes a "reg."-prefixed attribute name and the caller's value to the inherited getBeans,
 * so those prefixes rely on the "reg" virtual name declared in the XML. Several names are repeated
 * across the XML, getPKAttribute, getDBAlias and getKeyFilter, so renaming a column or alias means
 * changing every copy.
 */
package edu.ucsd.act.jlink.serviceregistry;

import edu.ucsd.act.jlink.esb.ServiceAdaptor;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanList;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class ServiceRegistryLookupService extends ServiceAdaptor
{
    public ServiceRegistryLookupService()
    {
    }
    
    /**
    * @return An Instance of a Service Bean
    */
    public ServiceRegistryLookup getInstance() throws ServiceException
    {
        // Each call builds a new bean, so callers never share state through it.
        return new ServiceRegistryLookup();
    }
    
    /**
    * @return An Instance of a Service Bean
    */
    public ServiceBean getBean() throws ServiceException
    {
        // Delegates so both accessors always produce the same kind of bean.
        return getInstance();
    }

    /**
    * Returns the view XML that will be used to retrieve a List of 
    * Service Registrys.
    */
    public String getBusinessObjectXml()
    {
        StringBuffer sb = new StringBuffer();
        // This alias must stay identical to the one in getBusinessObjectXmlSub and the value
        // returned by getDBAlias.
        sb.append("<DBAlias>jlinkservices/xo_service_registry_updater</DBAlias>");
        // "reg" is the prefix used by every finder and by getPKAttribute, so renaming it here
        // breaks those attribute names.
        sb.append("<Virtual>reg</Virtual>");
        sb.append("<Add>");
        sb.append("<Table>service_registry</Table>");
        sb.append("</Add>");
        sb.append("<View>");
        // These fifteen columns are repeated verbatim in getBusinessObjectXmlSub, and the two
        // lists must be kept in step.
        sb.append("<IncludeAttribute>service_registry.cachable</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.namespace</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.url</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.context</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.classname</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.namespace_service_name</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.userid</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.active_ind</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.port</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.service_name</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.diagram_id</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.reg_key</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.env</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.dbalias</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.domain</IncludeAttribute>");
        sb.append("</View>");
        return sb.toString();
    }

    /**
    * Returns the view XML, with an empty Joins section, that will be used
    * to retrieve a List of Service Registrys.
    */
    public String getBusinessObjectXmlSub()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<DBAlias>jlinkservices/xo_service_registry_updater</DBAlias>");
        sb.append("<Virtual>reg</Virtual>");
        sb.append("<Add>");
        sb.append("<Table>service_registry</Table>");
        sb.append("</Add>");
        // The empty Joins element is the only difference from getBusinessObjectXml.
        sb.append("<Joins>");
        sb.append("</Joins>");
        sb.append("<View>");
        sb.append("<IncludeAttribute>service_registry.cachable</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.namespace</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.url</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.context</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.classname</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.namespace_service_name</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.userid</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.active_ind</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.port</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.service_name</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.diagram_id</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.reg_key</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.env</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.dbalias</IncludeAttribute>");
        sb.append("<IncludeAttribute>service_registry.domain</IncludeAttribute>");
        sb.append("</View>");
        return sb.toString();
    }

    public ServiceBeanList findByRegActiveInd(String value) throws ServiceException
    {
        // The value is passed through unchanged, so any handling of null or empty input is up to
        // getBeans.
        return getBeans("reg.active_ind",value);
    }

    public ServiceBeanList findByPk(String value) throws ServiceException
    {
        // Searches by namespace_service_name, the same attribute getPKAttribute reports, so a
        // lookup by key matches rows on that column.
        return getBeans("reg.namespace_service_name",value);
    }
    public String getPKAttribute()
    {
      // Must match the attribute used in findByPk.
      return "reg.namespace_service_name";
    }

    public ServiceBeanList findByRegRegKey(String value) throws ServiceException
    {
        return getBeans("reg.reg_key",value);
    }

    /**
    * Returns the database alias used by this service.
    */
    public String getDBAlias()
    {
        // Must equal the DBAlias element in both XML builders.
        return "jlinkservices/xo_service_registry_updater";
    }

    public List getKeyFilter()
    {
        // A new list is built on each call, so callers may change it without affecting later
        // calls. It names the columns by table ("service_registry.") rather than by the "reg"
        // virtual prefix, and lists the same three columns the finders search.
        List richQuery = new ArrayList();
        richQuery.add("service_registry.reg_key");
        richQuery.add("service_registry.namespace_service_name");
        richQuery.add("service_registry.active_ind");
        return richQuery;
    }

}
