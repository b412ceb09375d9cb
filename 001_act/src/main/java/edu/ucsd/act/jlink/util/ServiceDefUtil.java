/*
 * Keeps a process-wide cache of service definitions, fetched as XML from a registry URL and
 * indexed two ways: by service name and by "context:class". Lookups trigger a full load on first
 * use; loadServices(null) fetches everything once, loadServices(name) fetches one service into the
 * existing maps, and reloadServices clears the cache and fetches again. A response without a
 * closing BusinessObjectRegistry tag is rejected, and each Service tag becomes one ServiceDef. A
 * failed full load leaves both maps null, so the next lookup tries again.
 */
package edu.ucsd.act.jlink.util;

import edu.ucsd.act.business.ServiceDef;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.soap.JLinkSOAPServer;

import java.io.IOException;
import java.util.HashMap;

/**
 * Loads and Reloads the service registry Map.
 */
public class ServiceDefUtil {


  /**
   * Keyed by the name attribute; null until a full load succeeds.
   */
  private static HashMap<String,ServiceDef> services = null;
  private static boolean registryloaded = false;
  /**
   * Keyed by context + ":" + class, e.g. "ns:Foo".
   */
  private static HashMap<String,ServiceDef> servicesContextClass = null;


  private static void debugout(String message){
    JLinkSOAPServer.isDebug();
  }


  public static ServiceDef lookupByName(String name)
  throws Exception
  {
    // An unknown name returns null, not an error.
    if (!registryloaded) {
      loadServices();
    }
    return (ServiceDef) services.get(name);
  }
  public static ServiceDef lookupByContextClass(String namespace,String classname)
  throws Exception {
    if (!registryloaded) {
      loadServices();
    }

    return (ServiceDef) servicesContextClass.get(namespace+":"+classname);
  }


  /**
   * The flag and maps are cleared first so that loadServices(null) does not take its early return.
   */
  protected static synchronized void reloadServices() throws Exception{
    registryloaded = false;
    services = null;
    servicesContextClass = null;
    System.out.println("~~~~~~~~ reload Services");
    loadServices();    
  }
  /**
   * Load all Services defined in the global Service Registry.
   * @param None
   * @return None  (internal registry list reloaded).
   * @exception IOException, Exception
   *
   */

  public static synchronized void loadServices()
  throws IOException,Exception
  {
    loadServices(null);
  }


  /**
   *  reload  the service for the  supplied namespace service name e.g. actesb:getBO
   * @param  (String) namespace_service_name
   * @return None
   */

  public static synchronized void loadServices(String servicename)
  throws IOException,Exception
  {
    // A full load is skipped once the maps exist.
    if (services != null && servicename == null) {
      return;   // services already loaded
    }
    // With no maps yet, a single-service request becomes a full load, which already includes that
    // service.
    if (services == null && servicename != null) {
      loadServices(null);   // full load includes the requested service
      return;
    }

    try {

      String regUrl = getRegistry();
      // Only a full load starts new maps; a single-service load adds or overwrites entries in the
      // existing ones.
      if (servicename == null) {
        services = new HashMap();
        servicesContextClass = new HashMap();
      }

      System.out.println("~~~~~~~~ loading Services : " + regUrl);
      XMLTagParser xmlx = null;

      String xml = "";
      if(servicename==null){
        // https addresses go through getURL, all others through getNonSecureUrl.
        if (regUrl.startsWith("https")) {
          xml = JLinkSSL.getURL(regUrl);
        } else {
          xml = JLinkSSL.getNonSecureUrl(regUrl);
        }
      }else{
        // Keeps the text after the first colon: "actesb:getBO" gives "getBO"; with no colon
        // indexOf returns -1, x is 0 and the whole name is kept.
        String nm = "" + servicename;
        int x = nm.indexOf(":") + 1;
        nm = nm.substring(x, nm.length());
        if (regUrl.startsWith("https")) {
          xml = JLinkSSL.getURL(regUrl + "?ns_servicename=" + nm);
        } else {
          xml = JLinkSSL.getNonSecureUrl(regUrl + "?ns_servicename=" + nm);
        } 
      }      
      if (xml.indexOf("</BusinessObjectRegistry>")<0)
      {
        throw new Exception("Service registry provider not available. Here's what we got: \n" +
            xml);   // invalid xml produced
      }
      xmlx = new XMLTagParser(xml);
      while(xmlx.hasMoreTags())
      {
        String tag = xmlx.getNextTag();     // actual record
        // Only Service tags become definitions; all other tags are passed over.
        if(xmlx.isTagType("Service")){
          debugout
            (" service :" + xmlx.getTagAttribute(tag, "name") +
                " class : " + xmlx.getTagAttribute(tag, "class") +
                " dbalias : " + xmlx.getTagAttribute(tag, "dbalias"));
    
          ServiceDef sdx =
            new ServiceDef(xmlx.getTagAttribute(tag, "url"),
              xmlx.getTagAttribute(tag, "port"),
              xmlx.getTagAttribute(tag, "schema"),
              xmlx.getTagAttribute(tag, "class"),
              xmlx.getTagAttribute(tag, "context"));

          // optional dbalias value should be present in the registry if an override is required
          if (xmlx.getTagAttribute(tag, "dbalias")!=null){
            sdx.setDbaliasOverride(xmlx.getTagAttribute(tag, "dbalias"));
          }
          if (xmlx.getTagAttribute(tag, "domain")!=null) {
            sdx.setDomain(xmlx.getTagAttribute(tag, "domain"));
          }
          
          // Cachable is set only when the attribute is exactly "true"; otherwise the ServiceDef
          // keeps its own default.
          if (xmlx.getTagAttribute(tag, "cachable") != null && xmlx.getTagAttribute(tag, "cachable").equals("true")){
            sdx.setCachable(true);
          }

          // A repeated name or context:class pair overwrites the earlier entry, so the last tag
          // wins.
          services.put(xmlx.getTagAttribute(tag, "name"), sdx);
          servicesContextClass.put(xmlx.getTagAttribute(tag, "context") + ":" +
              xmlx.getTagAttribute(tag, "class"), sdx);
        }
      }

      // An empty registry is audited but still marked as loaded.
      if (services.size() == 0) {
        JLinkAudit.audit("jlink.ServiceDefUtil",
          "No Services Found in Registry\nXML Received:\n" + xml);
      }
      registryloaded = true;
    } catch (Exception e) {
      // Only a failed full load discards the maps; a failed single-service load keeps what was
      // already cached. The error is audited and then rethrown.
      if (servicename == null) {
        services = null;
        servicesContextClass = null;
      }
      JLinkAudit.audit("jlink.ServiceDefUtil",e);
      throw e;
    }
  }

  private static String getRegistry()
  {
    // A non-empty jlink.serviceregistry.url system property overrides the environment-based choice
    // below.
    if(System.getProperty("jlink.serviceregistry.url")!=null&&!System.getProperty("jlink.serviceregistry.url").equals("")){
      return System.getProperty("jlink.serviceregistry.url");
    }
    if (JLinkJndi.isEnvProd()){
      return "http://svc-alpha.example:82" + JLinkJndi.SERVICE_REGISTRY;
    } else if (JLinkJndi.isDesktop()){
      // The desktop address also adds isdesktop=true to the query.
      return "http://svc-beta.example:82" + JLinkJndi.SERVICE_REGISTRY + "?isdesktop=true";
    }else if (JLinkJndi.isEnvTrain()) {
      return "http://svc-gamma.example:82"+JLinkJndi.SERVICE_REGISTRY;
    } else if (JLinkJndi.getEnv().equals("qa")){
      return "http://svc-delta.example:82"+JLinkJndi.SERVICE_REGISTRY;
    } else {
      return "http://svc-beta.example:82" + JLinkJndi.SERVICE_REGISTRY;
    }
  }
  
  
  public static HashMap<String, ServiceDef> getServiceDefMap(){
    if (services == null) {
      return null;   // registry not loaded
    }
    // A new map holding the same entries, so changes to it don't alter the cache, though the
    // ServiceDef objects are shared.
    return new HashMap<String, ServiceDef>(services);
  }
  

}
