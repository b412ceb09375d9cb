/*
 * Holds one service registry entry as fifteen string attributes, each kept in the inherited
 * property map under two keys: a dotted name from Attributes and a bean-style camel-case name.
 * Setters write both keys, and getters read the bean-style key first and fall back to the dotted
 * one. getPropertyValue and setPropertyValue route an attribute name to those accessors by its
 * hash code. remap copies values in from a map keyed by bean-style names, while
 * getTableAttributeMap, getTableList and getXml describe the same values in terms of the
 * service_registry table and read only the dotted keys.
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
 * Service bean holding the attributes of a service registry entry.
 */
public class ServiceRegistryLookup extends ServiceBeanAdaptor implements ServiceRegistryLookupI

{
  /* hash codes of the dotted attribute name and the bean-style name of each property */
  private static final int REGPORT0 = 1085365045;
  /**
   * Constants come in pairs with suffixes 0 and 1. getPropertyValue and setPropertyValue switch on
   * attribute.hashCode() and list both members of a pair as cases of one branch, so either hash
   * reaches the same accessor. Switch case labels must be compile-time constants, so these must
   * stay static final with literal initializers, and nothing here recomputes them when a key name
   * changes.
   */
  private static final int REGPORT1 = -744794725;
  private static final int REGNAMESPACE0 = 922231591;
  private static final int REGNAMESPACE1 = 1464383617;
  private static final int REGCONTEXT0 = -1354955141;
  private static final int REGCONTEXT1 = 965159509;
  private static final int REGDOMAIN0 = -984958344;
  private static final int REGDOMAIN1 = 1168094046;
  private static final int REGCLASSNAME0 = -338922033;
  private static final int REGCLASSNAME1 = 203229993;
  private static final int REGUSERID0 = -494790694;
  private static final int REGUSERID1 = 1658261696;
  private static final int REGENV0 = -934830151;
  private static final int REGENV1 = 1084342419;
  private static final int REGSERVICENAME0 = -1218126420;
  private static final int REGSERVICENAME1 = -1212131089;
  private static final int REGDBALIAS0 = -851871394;
  private static final int REGDBALIAS1 = 1468243256;
  private static final int REGNAMESPACESERVICENAME0 = -1540740807;
  private static final int REGNAMESPACESERVICENAME1 = -1887985453;
  private static final int REGCACHABLE0 = 1079770577;
  private static final int REGCACHABLE1 = -11119305;
  private static final int REGACTIVEIND0 = -125515579;
  private static final int REGACTIVEIND1 = 31478976;
  private static final int REGREGKEY0 = -593585441;
  private static final int REGREGKEY1 = 1099436250;
  private static final int REGDIAGRAMID0 = 870276890;
  private static final int REGDIAGRAMID1 = 835644833;
  private static final int REGURL0 = -934814661;
  private static final int REGURL1 = 1084357909;

  /* getters prefer the bean-style name and fall back to the dotted attribute name */
  @Override
  public String getRegPort() throws ServiceException
  {
    // Returns the regPort entry when it is non-null, otherwise whatever the reg.port entry holds,
    // which may also be null. Example: with reg.port = 8080 and no regPort value the result is
    // 8080; with regPort = 9090 and reg.port = 8080 the result is 9090, so a differing bean-style
    // value hides the dotted one.
    String p = getProperty("regPort");

    if (p == null) p = getProperty(Attributes.PORT);

    return p;
  }

  @Override
  public void setRegPort(final String value) throws ServiceException
  {
    // Writes the same value under both keys so either lookup path returns it. Code that writes
    // only one key through setProperty lets the two drift apart, and the getters then prefer the
    // bean-style copy.
    setProperty(Attributes.PORT, value);
    setProperty("regPort", value);
  }

  @Override
  public String getRegNamespace() throws ServiceException
  {
    // Same two-step lookup as getRegPort, with regNamespace taking precedence over reg.namespace.
    String p = getProperty("regNamespace");

    if (p == null) p = getProperty(Attributes.NAMESPACE);

    return p;
  }

  @Override
  public void setRegNamespace(final String value) throws ServiceException
  {
    // getTableAttributeMap reads only the dotted key, so this first write is the one that reaches
    // service_registry.namespace.
    setProperty(Attributes.NAMESPACE, value);
    setProperty("regNamespace", value);
  }

  @Override
  public String getRegContext() throws ServiceException
  {
    String p = getProperty("regContext");

    if (p == null) p = getProperty(Attributes.CONTEXT);

    return p;
  }

  @Override
  public void setRegContext(final String value) throws ServiceException
  {
    setProperty(Attributes.CONTEXT, value);
    setProperty("regContext", value);
  }

  @Override
  public String getRegDomain() throws ServiceException
  {
    String p = getProperty("regDomain");

    if (p == null) p = getProperty(Attributes.DOMAIN);

    return p;
  }

  @Override
  public void setRegDomain(final String value) throws ServiceException
  {
    // All fifteen setters write the dotted key first and the bean-style key second. If the first
    // setProperty call throws, the second never runs and the bean-style key keeps its old value.
    setProperty(Attributes.DOMAIN, value);
    setProperty("regDomain", value);
  }

  @Override
  public String getRegClassname() throws ServiceException
  {
    String p = getProperty("regClassname");

    // If both keys give null, null is returned; no default is substituted.
    if (p == null) p = getProperty(Attributes.CLASSNAME);

    return p;
  }

  @Override
  public void setRegClassname(final String value) throws ServiceException
  {
    setProperty(Attributes.CLASSNAME, value);
    setProperty("regClassname", value);
  }

  @Override
  public String getRegUserid() throws ServiceException
  {
    String p = getProperty("regUserid");

    if (p == null) p = getProperty(Attributes.USERID);

    return p;
  }

  @Override
  public void setRegUserid(final String value) throws ServiceException
  {
    setProperty(Attributes.USERID, value);
    setProperty("regUserid", value);
  }

  @Override
  public String getRegEnv() throws ServiceException
  {
    String p = getProperty("regEnv");

    if (p == null) p = getProperty(Attributes.ENV);

    return p;
  }

  @Override
  public void setRegEnv(final String value) throws ServiceException
  {
    setProperty(Attributes.ENV, value);
    setProperty("regEnv", value);
  }

  @Override
  public String getRegServiceName() throws ServiceException
  {
    String p = getProperty("regServiceName");

    if (p == null) p = getProperty(Attributes.SERVICE_NAME);

    return p;
  }

  @Override
  public void setRegServiceName(final String value) throws ServiceException
  {
    setProperty(Attributes.SERVICE_NAME, value);
    setProperty("regServiceName", value);
  }

  @Override
  public String getRegDbalias() throws ServiceException
  {
    String p = getProperty("regDbalias");

    if (p == null) p = getProperty(Attributes.DBALIAS);

    return p;
  }

  @Override
  public void setRegDbalias(final String value) throws ServiceException
  {
    setProperty(Attributes.DBALIAS, value);
    setProperty("regDbalias", value);
  }

  @Override
  public String getRegNamespaceServiceName() throws ServiceException
  {
    // The bean-style key here is regNamespaceServiceName, the camel-case form of the dotted suffix
    // namespace_service_name, and remap reads the same key from its input map.
    String p = getProperty("regNamespaceServiceName");

    if (p == null) p = getProperty(Attributes.NAMESPACE_SERVICE_NAME);

    return p;
  }

  @Override
  public void setRegNamespaceServiceName(final String value) throws ServiceException
  {
    setProperty(Attributes.NAMESPACE_SERVICE_NAME, value);
    setProperty("regNamespaceServiceName", value);
  }

  @Override
  public String getRegCachable() throws ServiceException
  {
    String p = getProperty("regCachable");

    if (p == null) p = getProperty(Attributes.CACHABLE);

    return p;
  }

  @Override
  public void setRegCachable(final String value) throws ServiceException
  {
    setProperty(Attributes.CACHABLE, value);
    setProperty("regCachable", value);
  }

  @Override
  public String getRegActiveInd() throws ServiceException
  {
    String p = getProperty("regActiveInd");

    if (p == null) p = getProperty(Attributes.ACTIVE_IND);

    return p;
  }

  @Override
  public void setRegActiveInd(final String value) throws ServiceException
  {
    setProperty(Attributes.ACTIVE_IND, value);
    setProperty("regActiveInd", value);
  }

  @Override
  public String getRegRegKey() throws ServiceException
  {
    // The bean-style name is regRegKey, mirroring reg.reg_key with its own reg prefix kept; remap
    // reads the same spelling.
    String p = getProperty("regRegKey");

    if (p == null) p = getProperty(Attributes.REG_KEY);

    return p;
  }

  @Override
  public void setRegRegKey(final String value) throws ServiceException
  {
    setProperty(Attributes.REG_KEY, value);
    setProperty("regRegKey", value);
  }

  @Override
  public String getRegDiagramId() throws ServiceException
  {
    String p = getProperty("regDiagramId");

    if (p == null) p = getProperty(Attributes.DIAGRAM_ID);

    return p;
  }

  @Override
  public void setRegDiagramId(final String value) throws ServiceException
  {
    setProperty(Attributes.DIAGRAM_ID, value);
    setProperty("regDiagramId", value);
  }

  @Override
  public String getRegUrl() throws ServiceException
  {
    // getTableAttributeMap reads reg.url directly, whereas this getter checks regUrl first.
    String p = getProperty("regUrl");

    if (p == null) p = getProperty(Attributes.URL);

    return p;
  }

  @Override
  public void setRegUrl(final String value) throws ServiceException
  {
    setProperty(Attributes.URL, value);
    setProperty("regUrl", value);
  }

  /**
   * Copies values from a map keyed by bean-style names through the setters, so each value lands
   * under both keys. All fifteen setters are called: a key absent from mapin yields null, and that
   * null is passed to both setProperty calls. A map value that is not a String fails the cast with
   * ClassCastException, and dotted keys in mapin are not read.
   */
  public void remap(final Map mapin) throws ServiceException
  {
    setRegPort((String) mapin.get("regPort"));
    setRegNamespace((String) mapin.get("regNamespace"));
    setRegContext((String) mapin.get("regContext"));
    setRegDomain((String) mapin.get("regDomain"));
    setRegClassname((String) mapin.get("regClassname"));
    setRegUserid((String) mapin.get("regUserid"));
    setRegEnv((String) mapin.get("regEnv"));
    setRegServiceName((String) mapin.get("regServiceName"));
    setRegDbalias((String) mapin.get("regDbalias"));
    setRegNamespaceServiceName((String) mapin.get("regNamespaceServiceName"));
    setRegCachable((String) mapin.get("regCachable"));
    setRegActiveInd((String) mapin.get("regActiveInd"));
    setRegRegKey((String) mapin.get("regRegKey"));
    setRegDiagramId((String) mapin.get("regDiagramId"));
    setRegUrl((String) mapin.get("regUrl"));
  }

  /**
   * Starts with an empty HashMap of initial capacity 16 as the property store, so no attribute has
   * a value until a setter, remap or setPropertyValue writes one.
   */
  public ServiceRegistryLookup() throws ServiceException
  {
    setProperties(new HashMap(16));
  }

  /**
   * Hands the supplied map and the number 16 to the inherited setAllPropertyValues. The keys that
   * map holds decide which lookup path the getters take, since a value stored only under a dotted
   * name is found only through the fallback.
   */
  public ServiceRegistryLookup(final Map properties) throws ServiceException
  {
    setAllPropertyValues(properties, 16);
  }

  @Override
  public ServiceBean getInstance(final boolean flag) throws ServiceException
  {
    return new ServiceRegistryLookup();
  }

  public Service getService(final boolean flag)
  {

    // Ignores flag and returns a new ServiceRegistryLookupService on each call.
    return new ServiceRegistryLookupService();
  }

  // debugger
  public static void main(final String[] args)
  {

    try
    {
      // Sets every attribute to test through the interface and prints each one back through its
      // getter. Because each setter writes both keys, every printed line shows test from the
      // bean-style key. Any exception is caught and its stack trace printed.
      ServiceRegistryLookupI bean = new ServiceRegistryLookup();

      bean.setRegPort("test");
      bean.setRegNamespace("test");
      bean.setRegContext("test");
      bean.setRegDomain("test");
      bean.setRegClassname("test");
      bean.setRegUserid("test");
      bean.setRegEnv("test");
      bean.setRegServiceName("test");
      bean.setRegDbalias("test");
      bean.setRegNamespaceServiceName("test");
      bean.setRegCachable("test");
      bean.setRegActiveInd("test");
      bean.setRegRegKey("test");
      bean.setRegDiagramId("test");
      bean.setRegUrl("test");

      System.out.println("regPort "+bean.getRegPort());
      System.out.println("regNamespace "+bean.getRegNamespace());
      System.out.println("regContext "+bean.getRegContext());
      System.out.println("regDomain "+bean.getRegDomain());
      System.out.println("regClassname "+bean.getRegClassname());
      System.out.println("regUserid "+bean.getRegUserid());
      System.out.println("regEnv "+bean.getRegEnv());
      System.out.println("regServiceName "+bean.getRegServiceName());
      System.out.println("regDbalias "+bean.getRegDbalias());
      System.out.println("regNamespaceServiceName "+bean.getRegNamespaceServiceName());
      System.out.println("regCachable "+bean.getRegCachable());
      System.out.println("regActiveInd "+bean.getRegActiveInd());
      System.out.println("regRegKey "+bean.getRegRegKey());
      System.out.println("regDiagramId "+bean.getRegDiagramId());
      System.out.println("regUrl "+bean.getRegUrl());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public Map getTableAttributeMap()
  {
    // Maps service_registry column names to the values stored under the dotted keys. It reads them
    // with getProperty directly rather than through the getters, so a value present only under a
    // bean-style key is not picked up. All fifteen columns are put even when a value is null,
    // since HashMap accepts null values.
    HashMap map = new HashMap();

    map.put(/* table.column */"service_registry.reg_key", getProperty(Attributes.REG_KEY));
    map.put(/* table.column */"service_registry.cachable", getProperty(Attributes.CACHABLE));
    map.put(/* table.column */"service_registry.active_ind", getProperty(Attributes.ACTIVE_IND));
    map.put(/* table.column */"service_registry.context", getProperty(Attributes.CONTEXT));
    map.put(/* table.column */"service_registry.userid", getProperty(Attributes.USERID));
    map.put(/* table.column */"service_registry.env", getProperty(Attributes.ENV));
    map.put(/* table.column */"service_registry.dbalias", getProperty(Attributes.DBALIAS));
    map.put(/* table.column */"service_registry.domain", getProperty(Attributes.DOMAIN));
    map.put(/* table.column */"service_registry.namespace_service_name", getProperty(Attributes.NAMESPACE_SERVICE_NAME));
    map.put(/* table.column */"service_registry.url", getProperty(Attributes.URL));
    map.put(/* table.column */"service_registry.classname", getProperty(Attributes.CLASSNAME));
    map.put(/* table.column */"service_registry.diagram_id", getProperty(Attributes.DIAGRAM_ID));
    map.put(/* table.column */"service_registry.service_name", getProperty(Attributes.SERVICE_NAME));
    map.put(/* table.column */"service_registry.port", getProperty(Attributes.PORT));
    map.put(/* table.column */"service_registry.namespace", getProperty(Attributes.NAMESPACE));

    return map;
  }

  public Map getDeleteKeyMap()
  {
    // Returns a new empty map on each call, so no columns are offered as delete keys.
    HashMap map = new HashMap();

    return map;
  }

  public List getTableList()
  {
    // A single-element list naming service_registry, the one table that getTableAttributeMap and
    // getXml refer to.
    List list = new ArrayList();

    list.add(/* table */"service_registry");

    return list;
  }

  public String getXml(final boolean flag)
  {
    // Ignores flag and builds the same XML fragment each time from literals only, with no
    // attribute values. It holds a DB alias, the Virtual value reg (the prefix the dotted keys
    // use), an Add of service_registry, an empty Joins element and a View of IncludeAttribute
    // entries. The result has several top-level elements, so a caller has to wrap it before
    // parsing it as an XML document.
    StringBuffer buffer = new StringBuffer();

    buffer.append("<DBAlias>jlinkservices/xo_service_registry_updater</DBAlias><Virtual>reg</Virtual>");
    buffer.append("<Add><Table>service_registry</Table></Add>");
    buffer.append("<Joins></Joins>");
    buffer.append("<View>");
    buffer.append("<IncludeAttribute>service_registry.cachable</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.namespace</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.url</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.context</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.classname</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.namespace_service_name</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.userid</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.active_ind</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.port</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.service_name</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.diagram_id</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.reg_key</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.env</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.dbalias</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.domain</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.cachable</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.namespace</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.url</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.context</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.classname</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.namespace_service_name</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.userid</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.active_ind</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.port</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.service_name</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.diagram_id</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.reg_key</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.env</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.dbalias</IncludeAttribute>");
    buffer.append("<IncludeAttribute>service_registry.domain</IncludeAttribute>");
    buffer.append("</View>");

    return buffer.toString();
  }

  public List getKeyAttributes()
  {
    // Returns a new empty list on each call, so no attribute is reported as a key.
    List list = new ArrayList();

    return list;
  }

  @Override
  public String getPropertyValue(final String attribute) throws ServiceException
  {
    // Picks the getter whose constant pair contains attribute.hashCode(), and that getter then
    // applies its bean-style-first fallback. A hash that matches no case falls out of the switch
    // to the exception below. A null attribute throws NullPointerException at hashCode before any
    // lookup.
    switch (attribute.hashCode())
    {
      case REGPORT0:
      case REGPORT1:
      {
        return getRegPort();
      }
      case REGNAMESPACE0:
      case REGNAMESPACE1:
      {
        return getRegNamespace();
      }
      case REGCONTEXT0:
      case REGCONTEXT1:
      {
        return getRegContext();
      }
      case REGDOMAIN0:
      case REGDOMAIN1:
      {
        return getRegDomain();
      }
      case REGCLASSNAME0:
      case REGCLASSNAME1:
      {
        return getRegClassname();
      }
      case REGUSERID0:
      case REGUSERID1:
      {
        return getRegUserid();
      }
      case REGENV0:
      case REGENV1:
      {
        return getRegEnv();
      }
      // Either constant of this pair lands here, and the lookup then follows getRegServiceName's
      // bean-style-first order.
      case REGSERVICENAME0:
      case REGSERVICENAME1:
      {
        return getRegServiceName();
      }
      case REGDBALIAS0:
      case REGDBALIAS1:
      {
        return getRegDbalias();
      }
      case REGNAMESPACESERVICENAME0:
      case REGNAMESPACESERVICENAME1:
      {
        return getRegNamespaceServiceName();
      }
      case REGCACHABLE0:
      case REGCACHABLE1:
      {
        return getRegCachable();
      }
      case REGACTIVEIND0:
      case REGACTIVEIND1:
      {
        return getRegActiveInd();
      }
      case REGREGKEY0:
      case REGREGKEY1:
      {
        return getRegRegKey();
      }
      case REGDIAGRAMID0:
      case REGDIAGRAMID1:
      {
        return getRegDiagramId();
      }
      case REGURL0:
      case REGURL1:
      {
        return getRegUrl();
      }


    }

    // Reached only when no case matched, because each matched case returns instead of breaking.
    throw new ServiceException(attribute+"is not an attribute");
  }

  @Override
  public void setPropertyValue(final String attribute, final String value) throws ServiceException
  {
    // Uses the same hash dispatch as getPropertyValue, but each branch calls the setter and
    // breaks. Any name whose hash equals either constant of a pair therefore stores the value
    // under both of that attribute's keys, and a later getPropertyValue through either constant
    // returns it.
    switch (attribute.hashCode())
    {
      case REGPORT0:
      case REGPORT1:
      {
        setRegPort(value);
        break;
      }
      case REGNAMESPACE0:
      case REGNAMESPACE1:
      {
        setRegNamespace(value);
        break;
      }
      case REGCONTEXT0:
      case REGCONTEXT1:
      {
        setRegContext(value);
        break;
      }
      case REGDOMAIN0:
      case REGDOMAIN1:
      {
        setRegDomain(value);
        break;
      }
      case REGCLASSNAME0:
      case REGCLASSNAME1:
      {
        setRegClassname(value);
        break;
      }
      case REGUSERID0:
      case REGUSERID1:
      {
        setRegUserid(value);
        break;
      }
      case REGENV0:
      case REGENV1:
      {
        setRegEnv(value);
        break;
      }
      case REGSERVICENAME0:
      case REGSERVICENAME1:
      {
        setRegServiceName(value);
        break;
      }
      case REGDBALIAS0:
      case REGDBALIAS1:
      {
        setRegDbalias(value);
        break;
      }
      case REGNAMESPACESERVICENAME0:
      case REGNAMESPACESERVICENAME1:
      {
        setRegNamespaceServiceName(value);
        break;
      }
      case REGCACHABLE0:
      case REGCACHABLE1:
      {
        setRegCachable(value);
        break;
      }
      case REGACTIVEIND0:
      case REGACTIVEIND1:
      {
        setRegActiveInd(value);
        break;
      }
      case REGREGKEY0:
      case REGREGKEY1:
      {
        setRegRegKey(value);
        break;
      }
      case REGDIAGRAMID0:
      case REGDIAGRAMID1:
      {
        setRegDiagramId(value);
        break;
      }
      case REGURL0:
      case REGURL1:
      {
        setRegUrl(value);
        break;
      }

      default:
      {
        // An unlisted name throws before any setter runs, so nothing is written for it.
        throw new ServiceException(attribute+"is not an attribute");
      }
    }
  }
}
