/*
 * Holds the six artsession fields of a session row as string properties in the inherited property
 * store and turns them into sec_artifact_session column names for the persistence layer. Each
 * field is kept under two keys, a camelCase name and a dotted artsession name. The setters write
 * both keys, and the getters prefer the camelCase one. remap fills the dotted keys from a
 * camelCase map, and getTableAttributeMap turns the dotted keys into table-qualified column keys.
 * getXml describes the same table under the jlinkservices/link_log alias.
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

// maps the columns of the sec_artifact_session table to the artsession bean properties

public class ArtifactSessionSybase extends ServiceBeanAdaptor
{

   private static final long serialVersionUID = 7559964155431372954L;

   /**
    * Reads the camelCase key first and falls back to the dotted key, so a value stored under
    * either form is found. The other five getters use the same lookup.
    */
   public String getArtsessionUserid() throws ServiceException
   {
      String p = (String) getProperty("artsessionUserid");
      if (p == null)
      {
         p = ((String) getProperty("artsession.userid"));
      }
      return p;
   }

   /**
    * Writes both key forms so the getter and getTableAttributeMap, which reads only the dotted
    * key, see the same value. Every setter here does the same, and a null value is passed on to
    * setProperty as is.
    */
   public void setArtsessionUserid(String value) throws ServiceException
   {
      setProperty("artsession.userid", value);
      setProperty("artsessionUserid", value);
   }

   public String getArtsessionActiveInd() throws ServiceException
   {
      String p = (String) getProperty("artsessionActiveInd");
      if (p == null)
      {
         p = ((String) getProperty("artsession.active_ind"));
      }
      return p;
   }

   public void setArtsessionActiveInd(String value) throws ServiceException
   {
      setProperty("artsession.active_ind", value);
      setProperty("artsessionActiveInd", value);
   }

   public String getArtsessionCurrentTs() throws ServiceException
   {
      String p = (String) getProperty("artsessionCurrentTs");
      if (p == null)
      {
         p = ((String) getProperty("artsession.current_ts"));
      }
      return p;
   }

   public void setArtsessionCurrentTs(String value) throws ServiceException
   {
      setProperty("artsession.current_ts", value);
      setProperty("artsessionCurrentTs", value);
   }

   public String getArtsessionSession() throws ServiceException
   {
      String p = (String) getProperty("artsessionSession");
      if (p == null)
      {
         p = ((String) getProperty("artsession.session"));
      }
      return p;
   }

   public void setArtsessionSession(String value) throws ServiceException
   {
      setProperty("artsession.session", value);
      setProperty("artsessionSession", value);
   }

   public String getArtsessionServer() throws ServiceException
   {
      String p = (String) getProperty("artsessionServer");
      if (p == null)
      {
         p = ((String) getProperty("artsession.server"));
      }
      return p;
   }

   public void setArtsessionServer(String value) throws ServiceException
   {
      setProperty("artsession.server", value);
      setProperty("artsessionServer", value);
   }

   public String getArtsessionArtifact() throws ServiceException
   {
      String p = (String) getProperty("artsessionArtifact");
      if (p == null)
      {
         p = ((String) getProperty("artsession.artifact"));
      }
      return p;
   }

   public void setArtsessionArtifact(String value) throws ServiceException
   {
      setProperty("artsession.artifact", value);
      setProperty("artsessionArtifact", value);
   }

   /**
    * Starts with an empty HashMap that has an initial capacity of 7.
    */
   public ArtifactSessionSybase() throws ServiceException
   {
      setProperties(new HashMap(7));
   }

   /**
    * Hands the given map to setProperties without remapping, so its keys are read exactly as
    * given.
    */
   public ArtifactSessionSybase(Map properties) throws ServiceException
   {
      setProperties(properties);
   }

   /**
    * Returns a new empty ArtifactSession bean, not an ArtifactSessionSybase.
    */
   public ServiceBean getInstance() throws ServiceException
   {
      return new ArtifactSession();
   }

   /**
    * Each call creates a new ArtifactSessionService.
    */
   @Override
   public Service getService()
   {
      return new ArtifactSessionService();
   }

   /**
    * Copies each camelCase entry of mapin into the matching dotted key only. A name missing from
    * mapin stores null, and a non-String value fails the cast with ClassCastException. For
    * example, {artsessionServer=db1} sets artsession.server to db1 and the other five dotted keys
    * to null. The getters prefer the camelCase key, so they still return any older camelCase value
    * after this runs.
    */
   public void remap(Map mapin) throws ServiceException
   {
      setProperty("artsession.userid", (String) mapin.get("artsessionUserid"));
      setProperty("artsession.active_ind", (String) mapin.get("artsessionActiveInd"));
      setProperty("artsession.current_ts", (String) mapin.get("artsessionCurrentTs"));
      setProperty("artsession.session", (String) mapin.get("artsessionSession"));
      setProperty("artsession.server", (String) mapin.get("artsessionServer"));
      setProperty("artsession.artifact", (String) mapin.get("artsessionArtifact"));
   }

   /**
    * Reads only the dotted keys, so a value held only under its camelCase key maps to null here.
    * For example, after setArtsessionUserid("u1") the result holds sec_artifact_session.userid=u1,
    * and each never-set column maps to null.
    */
   public Map getTableAttributeMap()
   {
      HashMap map = new HashMap();

      map.put("sec_artifact_session.active_ind", getProperty("artsession.active_ind"));
      map.put("sec_artifact_session.server", getProperty("artsession.server"));
      map.put("sec_artifact_session.artifact", getProperty("artsession.artifact"));
      map.put("sec_artifact_session.userid", getProperty("artsession.userid"));
      map.put("sec_artifact_session.current_ts", getProperty("artsession.current_ts"));
      map.put("sec_artifact_session.session", getProperty("artsession.session"));

      return map;
   }

   public Map getDeleteKeyMap()
   {
      HashMap map = new HashMap();

      return map;
   }

   /**
    * The bean maps to this single table.
    */
   public List getTableList()
   {
      List list = new ArrayList();
      list.add("sec_artifact_session");
      return list;
   }

   /**
    * Builds a fragment with no enclosing root element, containing the DB alias, the virtual name
    * artsession, the table to add, an empty Joins element and the View columns.
    */
   public String getXml()
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append("<DBAlias>jlinkservices/link_log</DBAlias>");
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
      List list = new ArrayList();

      return list;
   }


}
