/*
 * Describes one table of security artifacts to the service framework it extends. getInstance and
 * getBean hand out a new SecArtifact, and the two XML methods give the database alias, the virtual
 * name, the table that rows are added to and the columns a view exposes. The key methods tell the
 * framework which column identifies a row, and findByPk looks rows up through the inherited
 * getBeans using the key name qualified by the virtual name.
 */
package edu.ucsd.act.jlinkservices.authservice.refuser.beans;

import edu.ucsd.act.jlink.esb.ServiceAdaptor;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanList;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class SecArtifactService
    extends ServiceAdaptor
{
    /**
     * Each call returns a new SecArtifact object, and getBean delegates here, so both give the
     * same kind of bean.
     */
    public SecArtifact getInstance()
       throws ServiceException 
    {
        return new SecArtifact();
    }
    public ServiceBean getBean() 
       throws ServiceException 
    {
        return getInstance();
    }
    // Overriden virtual method
    public String getBusinessObjectXml()
    {
        // The fragment has no single root element. Its alias must match getDBAlias, and its
        // virtual name must match the secartifact prefix used by findByPk and getPKAttribute. The
        // nine IncludeAttribute entries name their columns by the table name sec_artifact.
        StringBuffer bufXml = new StringBuffer();
        bufXml.append("<DBAlias>jlinkservices/xo_sec_artifact_updater</DBAlias>");
        bufXml.append("<Virtual>secartifact</Virtual>");
        bufXml.append("<Add>");
        bufXml.append("<Table>sec_artifact</Table>");
        bufXml.append("</Add>");
        bufXml.append("<View>");
        bufXml.append("<IncludeAttribute>sec_artifact.artifact</IncludeAttribute>");
        bufXml.append("<IncludeAttribute>sec_artifact.security_type</IncludeAttribute>");
        bufXml.append("<IncludeAttribute>sec_artifact.userid</IncludeAttribute>");
        bufXml.append("<IncludeAttribute>sec_artifact.email</IncludeAttribute>");
        bufXml.append("<IncludeAttribute>sec_artifact.server</IncludeAttribute>");
        bufXml.append("<IncludeAttribute>sec_artifact.employeeid</IncludeAttribute>");
        bufXml.append("<IncludeAttribute>sec_artifact.expire_ts</IncludeAttribute>");
        bufXml.append("<IncludeAttribute>sec_artifact.current_ts</IncludeAttribute>");
        bufXml.append("<IncludeAttribute>sec_artifact.active_ind</IncludeAttribute>");
        bufXml.append("</View>");
        return bufXml.toString();
    }
    public String getBusinessObjectXmlSub()
    {
        // Builds the same fragment as getBusinessObjectXml except for an empty Joins element
        // between Add and View, so keep the two column lists in step when either one changes.
        StringBuffer bufXml = new StringBuffer();
        bufXml.append("<DBAlias>jlinkservices/xo_sec_artifact_updater</DBAlias>");
        bufXml.append("<Virtual>secartifact</Virtual>");
        bufXml.append("<Add>");
        bufXml.append("<Table>sec_artifact</Table>");
        bufXml.append("</Add>");
        bufXml.append("<Joins>");
        bufXml.append("</Joins>");
        bufXml.append("<View>");
        bufXml.append("<IncludeAttribute>sec_artifact.artifact</IncludeAttribute>");
        bufXml.append("<IncludeAttribute>sec_artifact.security_type</IncludeAttribute>");
        bufXml.append("<IncludeAttribute>sec_artifact.userid</IncludeAttribute>");
        bufXml.append("<IncludeAttribute>sec_artifact.email</IncludeAttribute>");
        bufXml.append("<IncludeAttribute>sec_artifact.server</IncludeAttribute>");
        bufXml.append("<IncludeAttribute>sec_artifact.employeeid</IncludeAttribute>");
        bufXml.append("<IncludeAttribute>sec_artifact.expire_ts</IncludeAttribute>");
        bufXml.append("<IncludeAttribute>sec_artifact.current_ts</IncludeAttribute>");
        bufXml.append("<IncludeAttribute>sec_artifact.active_ind</IncludeAttribute>");
        bufXml.append("</View>");
        return bufXml.toString();
    }
    //----------------- Service methods ----------------------

    public ServiceBeanList findByPk(String artifact)
       throws ServiceException
    {
        // Matches on the virtual-qualified name secartifact.artifact and returns a ServiceBeanList
        // rather than a single bean.
        return getBeans("secartifact.artifact",artifact);
    }
    public String getPKAttribute()
    {
        return "secartifact.artifact";
    }
    public String getDBAlias()
    { return "jlinkservices/xo_sec_artifact_updater"; }

    /**
     * Unlike getPKAttribute, this qualifies the key column by the table name sec_artifact rather
     * than the virtual name, and builds a new one-element list on every call.
     */
    public List getKeyFilter()
    {
        List fields = new ArrayList();
        fields.add("sec_artifact.artifact");
        return fields;
    }
}
