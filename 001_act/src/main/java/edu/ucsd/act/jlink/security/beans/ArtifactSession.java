/*
 * Holds one row of the sec_artifact_session table as a property map for the ESB service layer, and
 * describes how that row maps onto the table. Each of the six columns is kept under two keys: a
 * dotted virtual key such as artsession.userid and a camelCase key such as artsessionUserid.
 * Setters write both keys, while getters prefer the camelCase key and fall back to the dotted one.
 * remap copies camelCase keys from an outside map onto the dotted keys, and getTableAttributeMap
 * reads only the dotted keys. A bean built from a camelCase-only map therefore needs remap before
 * its values reach the table map.
 */
package edu.ucsd.act.jlink.security.beans;

import edu.ucsd.act.jlink.esb.Service;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanAdaptor;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtifactSession extends ServiceBeanAdaptor
{
    private static final long serialVersionUID = 7559964155431372954L;

    /* Begin Simple Column Mutator Methods */
public String getArtsessionUserid() throws ServiceException
{
        // Getters read the camelCase key first and use the dotted key only when that gives null,
        // so a bean whose map holds just artsession.userid still reports the user id.
        String result = (String) this.getProperty("artsessionUserid");
        if (result == null)
        {
            result = (String) this.getProperty("artsession.userid");
        }
        return result;
}
    public void setArtsessionUserid(final String value) throws ServiceException
    {
        // Both keys are written so the getter and getTableAttributeMap see the same value.
        this.setProperty("artsession.userid", value);
        this.setProperty("artsessionUserid", value);
    }

public String getArtsessionActiveInd() throws ServiceException
{
        String result = (String) this.getProperty("artsessionActiveInd");
        if (result == null)
        {
            result = (String) this.getProperty("artsession.active_ind");
        }
        return result;
}
    public void setArtsessionActiveInd(final String value) throws ServiceException
    {
        this.setProperty("artsession.active_ind", value);
        this.setProperty("artsessionActiveInd", value);
    }

public String getArtsessionCurrentTs() throws ServiceException
{
        String result = (String) this.getProperty("artsessionCurrentTs");
        if (result == null)
        {
            result = (String) this.getProperty("artsession.current_ts");
        }
        return result;
}
    public void setArtsessionCurrentTs(final String value) throws ServiceException
    {
        this.setProperty("artsession.current_ts", value);
        this.setProperty("artsessionCurrentTs", value);
    }

public String getArtsessionSession() throws ServiceException
{
        String result = (String) this.getProperty("artsessionSession");
        if (result == null)
        {
            result = (String) this.getProperty("artsession.session");
        }
        return result;
}
    public void setArtsessionSession(final String value) throws ServiceException
    {
        this.setProperty("artsession.session", value);
        this.setProperty("artsessionSession", value);
    }

public String getArtsessionServer() throws ServiceException
{
        String result = (String) this.getProperty("artsessionServer");
        if (result == null)
        {
            result = (String) this.getProperty("artsession.server");
        }
        return result;
}
    public void setArtsessionServer(final String value) throws ServiceException
    {
        this.setProperty("artsession.server", value);
        this.setProperty("artsessionServer", value);
    }

public String getArtsessionArtifact() throws ServiceException
{
        String result = (String) this.getProperty("artsessionArtifact");
        if (result == null)
        {
            result = (String) this.getProperty("artsession.artifact");
        }
        return result;
}
    public void setArtsessionArtifact(final String value) throws ServiceException
    {
        this.setProperty("artsession.artifact", value);
        this.setProperty("artsessionArtifact", value);
    }

    /* End Simple Column Mutator Methods */
    /* Empty Constructor */
    public ArtifactSession() throws ServiceException
    {
        // Starts from an empty map sized for the handful of column properties.
        this.setProperties(new HashMap(7));
    }


    /* Used to instantiate object with the given properties*/
    public ArtifactSession(final Map properties) throws ServiceException
    {
        // Keys in properties are used as given; camelCase-only keys are not moved to the dotted
        // keys until remap is called.
        this.setProperties(properties);
    }


    /* Method to retrieve empty instance for list creation*/
    public ServiceBean getInstance() throws ServiceException
    {
        // Each call returns a fresh empty bean, unrelated to this one's properties.
        return new ArtifactSession();
    }


    /* Get the service that handles this bean*/
    @Override
    public Service getService()
    {
        // A new service object is created on every call.
        return new ArtifactSessionService();
    }


    /* Method to convert remapped bean properties to esb-generated table properties*/
    public void remap(final Map mapin) throws ServiceException
    {
        /* Simple Columns And Foreign Pks*/
        this.setProperty("artsession.userid", (String) mapin.get("artsessionUserid"));
        // Together with the userid line above, each camelCase entry of mapin overwrites its dotted
        // key. Entries missing from mapin pass null to setProperty, and this bean's own camelCase
        // keys are left unchanged.
        this.setProperty("artsession.active_ind", (String) mapin.get("artsessionActiveInd"));
        this.setProperty("artsession.current_ts", (String) mapin.get("artsessionCurrentTs"));
        this.setProperty("artsession.session", (String) mapin.get("artsessionSession"));
        this.setProperty("artsession.server", (String) mapin.get("artsessionServer"));
        this.setProperty("artsession.artifact", (String) mapin.get("artsessionArtifact"));
    }


    /* Get the mapping from table/column info to bean properties */
    public Map getTableAttributeMap()
    {
        // Renames each dotted artsession key to its sec_artifact_session column, taking the value
        // from the dotted key only; for example, artsession.server becomes
        // sec_artifact_session.server.
        Map map = new HashMap();
        /* Simple Columns And Foreign Pks*/
        map.put("sec_artifact_session.active_ind", this.getProperty("artsession.active_ind"));
        map.put("sec_artifact_session.server", this.getProperty("artsession.server"));
        map.put("sec_artifact_session.artifact", this.getProperty("artsession.artifact"));
        map.put("sec_artifact_session.userid", this.getProperty("artsession.userid"));
        map.put("sec_artifact_session.current_ts", this.getProperty("artsession.current_ts"));
        map.put("sec_artifact_session.session", this.getProperty("artsession.session"));
        /* End Simple Columns And Foreign Pks*/
        return map;
    }


    /* Get all table/column info needed to delete records*/
    public Map getDeleteKeyMap()
    {
        // No delete keys are supplied; the returned map is always empty.
        Map map = new HashMap();
        return map;
    }


    /* return all tables that are expected to have row/s*/
    public List getTableList()
    {
        // sec_artifact_session is the only table expected to hold rows for this bean.
        List list = new ArrayList();

        list.add("sec_artifact_session");

        return list;
    }


    public String getXml()
    {
        // Builds the business object definition: the database alias, the virtual name artsession,
        // the single table, an empty Joins element and the columns to include in the view.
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
        buffer.append("<IncludeAttribute>sec_artifact_session.artifact</IncludeAttribute>");
        buffer.append("<IncludeAttribute>sec_artifact_session.session</IncludeAttribute>");
        buffer.append("<IncludeAttribute>sec_artifact_session.userid</IncludeAttribute>");
        buffer.append("<IncludeAttribute>sec_artifact_session.server</IncludeAttribute>");
        buffer.append("<IncludeAttribute>sec_artifact_session.current_ts</IncludeAttribute>");
        buffer.append("<IncludeAttribute>sec_artifact_session.active_ind</IncludeAttribute>");
        buffer.append("</View>");
        return buffer.toString();
    }

    public List getKeyAttributes()
    {
        // Returns no key attributes, whereas ArtifactSessionService names
        // sec_artifact_session.artifact in its key filter.
        List list = new ArrayList();
        return list;
    }

}
