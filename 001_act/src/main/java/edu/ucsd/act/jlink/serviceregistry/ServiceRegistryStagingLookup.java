/*
 * Keeps sixteen string attributes in property storage reached through the inherited getProperty
 * and setProperty, and exposes them three ways: typed getters and setters, the name-based
 * getPropertyValue and setPropertyValue, and a bulk remap from a map. Each setter writes one value
 * under both a dotted key and a camelCase key. Each getter prefers the camelCase key and falls
 * back to the dotted one. getTableAttributeMap reads only the dotted keys and pairs them with
 * table-qualified column names of service_registry_staging. getXml, getTableList and the two empty
 * key collections return fixed descriptions of that one table.
 */
package edu.ucsd.act.jlink.serviceregistry;

import edu.ucsd.act.jlink.esb.Service;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanAdaptor;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No instance fields are declared, so every attribute lives under string keys. The key strings in
 * the getters, setters, remap and getTableAttributeMap must agree with each other, because nothing
 * checks them at compile time.
 */
public class ServiceRegistryStagingLookup extends ServiceBeanAdaptor implements ServiceRegistryStagingLookupI {

   // hash codes of the accepted attribute names, used as switch labels
   private static final int REGNAMESPACE0 = 922231591;
   private static final int REGNAMESPACE1 = 1464383617;
   private static final int REGCONTEXT0 = -1354955141;
   private static final int REGCONTEXT1 = 965159509;
   private static final int REGPORT0 = 1085365045;
   private static final int REGPORT1 = -744794725;
   private static final int REGCLASSNAME0 = -338922033;
   private static final int REGCLASSNAME1 = 203229993;
   private static final int REGDOMAIN0 = -984958344;
   private static final int REGDOMAIN1 = 1168094046;
   private static final int REGUSERID0 = -494790694;
   private static final int REGUSERID1 = 1658261696;
   private static final int REGENV0 = -934830151;
   private static final int REGENV1 = 1084342419;
   private static final int REGSERVICENAME0 = -1218126420;
   private static final int REGSERVICENAME1 = -1212131089;
   private static final int REGDATETIME0 = -987888593;
   private static final int REGDATETIME1 = -2078778475;
   private static final int REGDBALIAS0 = -851871394;
   private static final int REGDBALIAS1 = 1468243256;
   private static final int REGCACHABLE0 = 1079770577;
   private static final int REGCACHABLE1 = -11119305;
   private static final int REGNAMESPACESERVICENAME0 = -1540740807;
   private static final int REGNAMESPACESERVICENAME1 = -1887985453;
   private static final int REGACTIVEIND0 = -125515579;
   private static final int REGACTIVEIND1 = 31478976;
   private static final int REGREGKEY0 = -593585441;
   private static final int REGREGKEY1 = 1099436250;
   private static final int REGDIAGRAMID0 = 870276890;
   private static final int REGDIAGRAMID1 = 835644833;
   private static final int REGURL0 = -934814661;
   /**
    * Java rejects duplicate case labels, so all 32 values must differ; a new name whose hashCode
    * equals an existing constant cannot get its own case.
    */
   private static final int REGURL1 = 1084357909;


   /**
    * Reads the camelCase key first and consults the dotted key only when that returns null, so a
    * value present under both keys comes from regNamespace. Every getter below uses the same order
    * with its own key pair.
    */
   public String getRegNamespace() throws ServiceException {
      String result = getProperty("regNamespace");
      if (result == null) {
          result = getProperty("reg.namespace");
      }
      return result;
   }

   /**
    * Writes the dotted key, then the camelCase key, so both carry the same value.
    * getTableAttributeMap reads only the dotted key and the getters read the camelCase key first,
    * so writing just one key could leave those two views disagreeing.
    */
   public void setRegNamespace(String value) throws ServiceException {
      setProperty("reg.namespace", value);
      setProperty("regNamespace", value);
   }
   public String getRegContext() throws ServiceException {
      String result = getProperty("regContext");
      if (result == null) {
          result = getProperty("reg.context");
      }
      return result;
   }

   public void setRegContext(String value) throws ServiceException {
      setProperty("reg.context", value);
      setProperty("regContext", value);
   }
   /**
    * The port is kept as text; nothing here parses or range-checks it, so whatever string was
    * stored comes back unchanged.
    */
   public String getRegPort() throws ServiceException {
      String result = getProperty("regPort");
      if (result == null) {
          result = getProperty("reg.port");
      }
      return result;
   }

   public void setRegPort(String value) throws ServiceException {
      setProperty("reg.port", value);
      setProperty("regPort", value);
   }
   public String getRegClassname() throws ServiceException {
      String result = getProperty("regClassname");
      if (result == null) {
          result = getProperty("reg.classname");
      }
      return result;
   }

   public void setRegClassname(String value) throws ServiceException {
      setProperty("reg.classname", value);
      setProperty("regClassname", value);
   }
   public String getRegDomain() throws ServiceException {
      String result = getProperty("regDomain");
      if (result == null) {
          result = getProperty("reg.domain");
      }
      return result;
   }

   public void setRegDomain(String value) throws ServiceException {
      setProperty("reg.domain", value);
      setProperty("regDomain", value);
   }
   public String getRegUserid() throws ServiceException {
      String result = getProperty("regUserid");
      if (result == null) {
          result = getProperty("reg.userid");
      }
      return result;
   }

   public void setRegUserid(String value) throws ServiceException {
      setProperty("reg.userid", value);
      setProperty("regUserid", value);
   }
   public String getRegEnv() throws ServiceException {
      String result = getProperty("regEnv");
      if (result == null) {
          result = getProperty("reg.env");
      }
      return result;
   }

   public void setRegEnv(String value) throws ServiceException {
      setProperty("reg.env", value);
      setProperty("regEnv", value);
   }
   /**
    * From here on several dotted keys use underscores, as in reg.service_name, matching the column
    * names that getTableAttributeMap qualifies with the table name, while the camelCase keys drop
    * them.
    */
   public String getRegServiceName() throws ServiceException {
      String result = getProperty("regServiceName");
      if (result == null) {
          result = getProperty("reg.service_name");
      }
      return result;
   }

   public void setRegServiceName(String value) throws ServiceException {
      setProperty("reg.service_name", value);
      setProperty("regServiceName", value);
   }
   /**
    * No date format is enforced; the value is an opaque string under both keys.
    */
   public String getRegDatetime() throws ServiceException {
      String result = getProperty("regDatetime");
      if (result == null) {
          result = getProperty("reg.datetime");
      }
      return result;
   }

   public void setRegDatetime(String value) throws ServiceException {
      setProperty("reg.datetime", value);
      setProperty("regDatetime", value);
   }
   public String getRegDbalias() throws ServiceException {
      String result = getProperty("regDbalias");
      if (result == null) {
          result = getProperty("reg.dbalias");
      }
      return result;
   }

   public void setRegDbalias(String value) throws ServiceException {
      setProperty("reg.dbalias", value);
      setProperty("regDbalias", value);
   }
   /**
    * Returns the stored text rather than a boolean, leaving its interpretation to callers.
    */
   public String getRegCachable() throws ServiceException {
      String result = getProperty("regCachable");
      if (result == null) {
          result = getProperty("reg.cachable");
      }
      return result;
   }

   public void setRegCachable(String value) throws ServiceException {
      setProperty("reg.cachable", value);
      setProperty("regCachable", value);
   }
   public String getRegNamespaceServiceName() throws ServiceException {
      String result = getProperty("regNamespaceServiceName");
      if (result == null) {
          result = getProperty("reg.namespace_service_name");
      }
      return result;
   }

   public void setRegNamespaceServiceName(String value) throws ServiceException {
      setProperty("reg.namespace_service_name", value);
      setProperty("regNamespaceServiceName", value);
   }
   public String getRegActiveInd() throws ServiceException {
      String result = getProperty("regActiveInd");
      if (result == null) {
          result = getProperty("reg.active_ind");
      }
      return result;
   }

   public void setRegActiveInd(String value) throws ServiceException {
      setProperty("reg.active_ind", value);
      setProperty("regActiveInd", value);
   }
   public String getRegRegKey() throws ServiceException {
      String result = getProperty("regRegKey");
      if (result == null) {
          result = getProperty("reg.reg_key");
      }
      return result;
   }

   public void setRegRegKey(String value) throws ServiceException {
      setProperty("reg.reg_key", value);
      setProperty("regRegKey", value);
   }
   public String getRegDiagramId() throws ServiceException {
      String result = getProperty("regDiagramId");
      if (result == null) {
          result = getProperty("reg.diagram_id");
      }
      return result;
   }

   public void setRegDiagramId(String value) throws ServiceException {
      setProperty("reg.diagram_id", value);
      setProperty("regDiagramId", value);
   }
   public String getRegUrl() throws ServiceException {
      String result = getProperty("regUrl");
      if (result == null) {
          result = getProperty("reg.url");
      }
      return result;
   }

   /**
    * Last of the sixteen pairs. A new attribute needs a getter and setter like these, plus
    * matching entries in remap, getTableAttributeMap, getXml, the hash constants and both
    * switches.
    */
   public void setRegUrl(String value) throws ServiceException {
      setProperty("reg.url", value);
      setProperty("regUrl", value);
   }

   /**
    * Copies all sixteen attributes from mapin, reading camelCase keys only. Every setter is called
    * even when mapin lacks its key, and then it receives null. A null mapin throws
    * NullPointerException at the first get. A non-String value throws ClassCastException at its
    * cast after the earlier setters have already run, so a failure leaves the bean partly updated.
    */
   public void remap(Map mapin) throws ServiceException {
       setRegNamespace((String)mapin.get("regNamespace"));
       setRegContext((String)mapin.get("regContext"));
       setRegPort((String)mapin.get("regPort"));
       setRegClassname((String)mapin.get("regClassname"));
       setRegDomain((String)mapin.get("regDomain"));
       setRegUserid((String)mapin.get("regUserid"));
       setRegEnv((String)mapin.get("regEnv"));
       setRegServiceName((String)mapin.get("regServiceName"));
       setRegDatetime((String)mapin.get("regDatetime"));
       setRegDbalias((String)mapin.get("regDbalias"));
       setRegCachable((String)mapin.get("regCachable"));
       setRegNamespaceServiceName((String)mapin.get("regNamespaceServiceName"));
       setRegActiveInd((String)mapin.get("regActiveInd"));
       setRegRegKey((String)mapin.get("regRegKey"));
       setRegDiagramId((String)mapin.get("regDiagramId"));
       setRegUrl((String)mapin.get("regUrl"));
   }

   /**
    * Hands setProperties a new empty HashMap with initial capacity 17, so a bean built this way
    * starts with no attribute values.
    */
   public ServiceRegistryStagingLookup() throws ServiceException {
       super();
       setProperties( new HashMap( 17 ));
   }

   /**
    * Delegates initial state to setAllPropertyValues with the caller's map and 17; unlike the
    * no-argument constructor, it makes no setProperties call here.
    */
   public ServiceRegistryStagingLookup(Map properties) throws ServiceException {
       super();
       setAllPropertyValues(properties, 17);
   }

   /**
    * Returns a new bean from the no-argument constructor; flag is ignored and none of this bean's
    * values are carried over.
    */
   public ServiceBean getInstance(boolean flag) throws ServiceException {
       return  new ServiceRegistryStagingLookup();
   }


   /**
    * Creates a new ServiceRegistryStagingLookupService on every call; flag is unused and this bean
    * is not passed to it.
    */
   public Service getService(boolean flag) {
       return  new ServiceRegistryStagingLookupService();
   }

   /**
    * Sets every attribute to test through the setters and prints each getter's result. Any
    * exception is printed with its stack trace, and main then returns normally.
    */
   public static void main(String[] args) {
     try {
          ServiceRegistryStagingLookup bean = new ServiceRegistryStagingLookup();
          bean.setRegNamespace("test");
          bean.setRegContext("test");
          bean.setRegPort("test");
          bean.setRegClassname("test");
          bean.setRegDomain("test");
          bean.setRegUserid("test");
          bean.setRegEnv("test");
          bean.setRegServiceName("test");
          bean.setRegDatetime("test");
          bean.setRegDbalias("test");
          bean.setRegCachable("test");
          bean.setRegNamespaceServiceName("test");
          bean.setRegActiveInd("test");
          bean.setRegRegKey("test");
          bean.setRegDiagramId("test");
          bean.setRegUrl("test");
          // The printed values come from the camelCase keys, since each getter reads those first
          // and the setters above filled both keys.
          System.out.println("regNamespace "+bean.getRegNamespace());
          System.out.println("regContext "+bean.getRegContext());
          System.out.println("regPort "+bean.getRegPort());
          System.out.println("regClassname "+bean.getRegClassname());
          System.out.println("regDomain "+bean.getRegDomain());
          System.out.println("regUserid "+bean.getRegUserid());
          System.out.println("regEnv "+bean.getRegEnv());
          System.out.println("regServiceName "+bean.getRegServiceName());
          System.out.println("regDatetime "+bean.getRegDatetime());
          System.out.println("regDbalias "+bean.getRegDbalias());
          System.out.println("regCachable "+bean.getRegCachable());
          System.out.println("regNamespaceServiceName "+bean.getRegNamespaceServiceName());
          System.out.println("regActiveInd "+bean.getRegActiveInd());
          System.out.println("regRegKey "+bean.getRegRegKey());
          System.out.println("regDiagramId "+bean.getRegDiagramId());
          System.out.println("regUrl "+bean.getRegUrl());
     } catch (Exception e) {
          e.printStackTrace();
     }
   }


   /**
    * Builds a new map keyed by table-qualified column names, reading each value from the dotted
    * key only. All sixteen entries are put even when a value is absent, and HashMap accepts null
    * values, so callers see the key mapped to null rather than a missing key. A value stored only
    * under a camelCase key does not appear here.
    */
   public  Map getTableAttributeMap() {
       HashMap map = new HashMap();
       map.put("service_registry_staging.userid", getProperty("reg.userid"));
       map.put("service_registry_staging.namespace", getProperty("reg.namespace"));
       map.put("service_registry_staging.namespace_service_name", getProperty("reg.namespace_service_name"));
       map.put("service_registry_staging.context", getProperty("reg.context"));
       map.put("service_registry_staging.service_name", getProperty("reg.service_name"));
       map.put("service_registry_staging.cachable", getProperty("reg.cachable"));
       map.put("service_registry_staging.datetime", getProperty("reg.datetime"));
       map.put("service_registry_staging.dbalias", getProperty("reg.dbalias"));
       map.put("service_registry_staging.diagram_id", getProperty("reg.diagram_id"));
       map.put("service_registry_staging.reg_key", getProperty("reg.reg_key"));
       map.put("service_registry_staging.classname", getProperty("reg.classname"));
       map.put("service_registry_staging.url", getProperty("reg.url"));
       map.put("service_registry_staging.env", getProperty("reg.env"));
       map.put("service_registry_staging.port", getProperty("reg.port"));
       map.put("service_registry_staging.domain", getProperty("reg.domain"));
       map.put("service_registry_staging.active_ind", getProperty("reg.active_ind"));
       return map;

   }

   /**
    * Returns a new empty map on each call; nothing is ever put into it, so callers may change it
    * without touching the bean.
    */
   public Map getDeleteKeyMap() { 
      HashMap map = new HashMap();
      return map;
   }

   /**
    * Names the single table, service_registry_staging, in a new list on each call.
    */
   public List getTableList() {
      ArrayList list = new ArrayList();
      list.add("service_registry_staging");
      return list;
   }

   /**
    * Builds the same fixed fragment on every call, regardless of flag or the bean's values. It
    * holds a DBAlias, a Virtual value of reg matching the reg prefix of the dotted keys, an Add
    * block naming the table, an empty Joins block and a View listing table-qualified columns. The
    * fragment has several top-level elements rather than one root.
    */
   public String getXml(boolean flag) {
      StringBuffer buffer = new StringBuffer();
      buffer.append("<DBAlias>jlinkservices/xo_service_registry_updater</DBAlias>");
      buffer.append("<Virtual>reg</Virtual>");
      buffer.append("<Add>");
      buffer.append("<Table>service_registry_staging</Table>");
      buffer.append("</Add>");
      buffer.append("<Joins>");
      buffer.append("</Joins>");
      buffer.append("<View>");
      buffer.append("<IncludeAttribute>service_registry_staging.userid</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.context</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.namespace</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.datetime</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.dbalias</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.namespace_service_name</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.domain</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.port</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.url</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.reg_key</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.cachable</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.diagram_id</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.service_name</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.classname</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.env</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.active_ind</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.userid</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.context</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.namespace</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.datetime</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.dbalias</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.namespace_service_name</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.domain</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.port</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.url</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.reg_key</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.cachable</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.diagram_id</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.service_name</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.classname</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.env</IncludeAttribute>");
      buffer.append("<IncludeAttribute>service_registry_staging.active_ind</IncludeAttribute>");
      buffer.append("</View>");
      return buffer.toString();
   }

    /**
     * Returns a new empty list on each call; no attribute is ever added to it.
     */
    public List getKeyAttributes() { 
      ArrayList list = new ArrayList();
      return list;
   }

   /**
    * Maps an attribute name to its getter by comparing attribute.hashCode() with the constants, so
    * either name in a case group returns the same value. A null attribute throws
    * NullPointerException before the switch. An unmatched hash throws ServiceException with the
    * attribute text at the start of the message.
    */
   public String getPropertyValue(String attribute) throws ServiceException {
      // Only the hash is compared, never the string itself; for example, any name hashing to
      // REGPORT0 or REGPORT1 reaches getRegPort.
      switch(attribute.hashCode()) { 
         case REGNAMESPACE0:
         case REGNAMESPACE1:
            return getRegNamespace();
         case REGCONTEXT0:
         case REGCONTEXT1:
            return getRegContext();
         case REGPORT0:
         case REGPORT1:
            return getRegPort();
         case REGCLASSNAME0:
         case REGCLASSNAME1:
            return getRegClassname();
         case REGDOMAIN0:
         case REGDOMAIN1:
            return getRegDomain();
         case REGUSERID0:
         case REGUSERID1:
            return getRegUserid();
         case REGENV0:
         case REGENV1:
            return getRegEnv();
         case REGSERVICENAME0:
         case REGSERVICENAME1:
            return getRegServiceName();
         case REGDATETIME0:
         case REGDATETIME1:
            return getRegDatetime();
         case REGDBALIAS0:
         case REGDBALIAS1:
            return getRegDbalias();
         case REGCACHABLE0:
         case REGCACHABLE1:
            return getRegCachable();
         case REGNAMESPACESERVICENAME0:
         case REGNAMESPACESERVICENAME1:
            return getRegNamespaceServiceName();
         case REGACTIVEIND0:
         case REGACTIVEIND1:
            return getRegActiveInd();
         case REGREGKEY0:
         case REGREGKEY1:
            return getRegRegKey();
         case REGDIAGRAMID0:
         case REGDIAGRAMID1:
            return getRegDiagramId();
         case REGURL0:
         case REGURL1:
            return getRegUrl();
         default:
            throw new ServiceException (attribute + "is not an attribute");
      }
   }


   /**
    * Uses the same hash dispatch and the same accepted names as getPropertyValue but calls the
    * setter, which writes both key spellings whichever of the two names was given. Each case ends
    * in break so only one setter runs; a missing break would fall through and overwrite the next
    * attribute too.
    */
   public void setPropertyValue(String attribute, String value)
          throws ServiceException {
      switch(attribute.hashCode()) { 
         case REGNAMESPACE0:
         case REGNAMESPACE1:
            setRegNamespace(value);
            break;
         case REGCONTEXT0:
         case REGCONTEXT1:
            setRegContext(value);
            break;
         case REGPORT0:
         case REGPORT1:
            setRegPort(value);
            break;
         case REGCLASSNAME0:
         case REGCLASSNAME1:
            setRegClassname(value);
            break;
         case REGDOMAIN0:
         case REGDOMAIN1:
            setRegDomain(value);
            break;
         case REGUSERID0:
         case REGUSERID1:
            setRegUserid(value);
            break;
         case REGENV0:
         case REGENV1:
            setRegEnv(value);
            break;
         case REGSERVICENAME0:
         case REGSERVICENAME1:
            setRegServiceName(value);
            break;
         case REGDATETIME0:
         case REGDATETIME1:
            setRegDatetime(value);
            break;
         case REGDBALIAS0:
         case REGDBALIAS1:
            setRegDbalias(value);
            break;
         case REGCACHABLE0:
         case REGCACHABLE1:
            setRegCachable(value);
            break;
         case REGNAMESPACESERVICENAME0:
         case REGNAMESPACESERVICENAME1:
            setRegNamespaceServiceName(value);
            break;
         case REGACTIVEIND0:
         case REGACTIVEIND1:
            setRegActiveInd(value);
            break;
         case REGREGKEY0:
         case REGREGKEY1:
            setRegRegKey(value);
            break;
         case REGDIAGRAMID0:
         case REGDIAGRAMID1:
            setRegDiagramId(value);
            break;
         case REGURL0:
         case REGURL1:
            setRegUrl(value);
            break;
         // Unknown names throw here instead of being skipped, so nothing is written for them.
         default:
            throw new ServiceException (attribute + "is not an attribute");
      }
   }

}
