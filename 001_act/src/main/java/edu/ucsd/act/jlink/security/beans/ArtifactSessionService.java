/*
 * Supplies the ESB service for ArtifactSession beans. It creates empty beans, gives the business
 * object definition for the sec_artifact_session table under the xo_sec_artifact_updater alias,
 * and names the artifact column as the key. findByPk hands the key attribute and value to getBeans
 * from ServiceAdaptor, which performs the lookup. Both XML definitions name the same alias,
 * virtual name, table and columns as ArtifactSession.getXml, so changes to the columns belong in
 * all three places.
 */
package edu.ucsd.act.jlink.security.beans;

import edu.ucsd.act.jlink.esb.ServiceAdaptor;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanList;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class ArtifactSessionService extends ServiceAdaptor
{
    /**
     * Returns the concrete type so callers need no cast; getBean delegates here.
     */
    public ArtifactSession getInstance() throws ServiceException
    {
        return new ArtifactSession();
    }


    @Override
    public ServiceBean getBean() throws ServiceException
    {
        // Each call yields a new empty ArtifactSession.
        return this.getInstance();
    }


    public String getBusinessObjectXml()
    {
        // Definition without a Joins element; the view includes all six columns.
        StringBuffer buffer = new StringBuffer();
        buffer.append("<DBAlias>jlinkservices/xo_sec_artifact_updater</DBAlias>");
        buffer.append("<Virtual>artsession</Virtual>");
        buffer.append("<Add>");
        buffer.append("<Table>sec_artifact_session</Table>");
        buffer.append("</Add>");

        buffer.append("<View>");
        buffer.append("<IncludeAttribute>sec_artifact_session.artifact</IncludeAttribute>");
        buffer.append("<IncludeAttribute>sec_artifact_session.session</IncludeAttribute>");
        buffer.append("<IncludeAttribute>sec_artifact_session.userid</IncludeAttribute>");
        buffer.append("<IncludeAttribute>sec_artifact_session.server</IncludeAttribute>");
        buffer.append("<IncludeAttribute>sec_artifact_session.current_ts</IncludeAttribute>");
        buffer.append("<IncludeAttribute>sec_artifact_session.active_ind</IncludeAttribute>");
        buffer.append("</View>");
        return buffer.toString();
    }

    public String getBusinessObjectXmlSub()
    {
        // Same definition as getBusinessObjectXml, except for an empty Joins element between Add
        // and View.
        StringBuffer buffer = new StringBuffer();
        buffer.append("<DBAlias>jlinkservices/xo_sec_artifact_updater</DBAlias>");
        buffer.append("<Virtual>artsession</Virtual>");
        buffer.append("<Add>");
        buffer.append("<Table>sec_artifact_session</Table>");
        buffer.append("</Add>");
        buffer.append("<Joins>");


        buffer.append("</Joins>");

        buffer.append("<View>");
        buffer.append("<IncludeAttribute>sec_artifact_session.artifact</IncludeAttribute>");
        buffer.append("<IncludeAttribute>sec_artifact_session.session</IncludeAttribute>");
        buffer.append("<IncludeAttribute>sec_artifact_session.userid</IncludeAttribute>");
        buffer.append("<IncludeAttribute>sec_artifact_session.server</IncludeAttribute>");
        buffer.append("<IncludeAttribute>sec_artifact_session.current_ts</IncludeAttribute>");
        buffer.append("<IncludeAttribute>sec_artifact_session.active_ind</IncludeAttribute>");
        buffer.append("</View>");
        return buffer.toString();
    }

    public ServiceBeanList findByPk(final String value) throws ServiceException
    {
        // Matches on the virtual key artsession.artifact, the same attribute getPKAttribute
        // returns. The result comes back as a list even though a single key value is given.
        ServiceBeanList beanList = this.getBeans("artsession.artifact", value);
        return beanList;
    }


    public String getPKAttribute()
    {
        // Keep in step with the attribute findByPk passes to getBeans.
        return "artsession.artifact";
    }

    public String getDBAlias()
    {


        // Same alias as the DBAlias in both XML definitions and in ArtifactSession.getXml.
        return "jlinkservices/xo_sec_artifact_updater";
    }

    public List getKeyFilter()
    {
        // Uses the table column name sec_artifact_session.artifact, whereas getPKAttribute uses
        // the virtual name artsession.artifact for the same column.
        List list = new ArrayList();

        list.add("sec_artifact_session.artifact");
        return list;
    }
}
