/*
 * Presents the loaded service registry as rows of a virtual "registry" table, one row per service
 * name. setup declares the eight text columns, retrieve takes a snapshot of the registry map,
 * sorts its names and fills the columns from the first entry, and next walks the remaining names
 * in the same order, refilling this same object each time. retrieve must run before next, because
 * next reads the iterator that retrieve creates. delete reloads the registry instead of removing a
 * row.
 */
package edu.ucsd.act.jlink.util;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectAdaptor;
import edu.ucsd.act.business.BusinessObjectError;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectValue;
import edu.ucsd.act.business.ServiceDef;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

public class ServiceDefServiceDBO extends BusinessObjectAdaptor
{
  private static final boolean DEBUG = false;
  /**
   * Table name and prefix of every column key, e.g. "registry.url".
   */
  private static final String virtual = "registry";
  private Iterator<String>      service_registry_iterator = null;
  private Map<String,ServiceDef> service_registry_map  = null;

  protected static void debugout(String message)
  {
    if (DEBUG)
    {
      System.out.println(message);
    }
  }

  public ServiceDefServiceDBO()
  {
    setup();
  }

  public void setup()
  {
    setTableName(virtual);
    // Each column starts out holding null; mapValues overwrites all eight for every row.
    setValue(virtual + ".namespace_service_name", new BusinessObjectValue(null, "TEXT",false,false));
    setValue(virtual + ".schema", new BusinessObjectValue(null, "TEXT",false,false));
    setValue(virtual + ".url", new BusinessObjectValue(null, "TEXT",false,false));
    setValue(virtual + ".context", new BusinessObjectValue(null, "TEXT",false,false));
    setValue(virtual + ".remote_class", new BusinessObjectValue(null, "TEXT",false,false));
    setValue(virtual + ".cachable", new BusinessObjectValue(null, "TEXT",false,false));
    setValue(virtual + ".dbalias_override", new BusinessObjectValue(null, "TEXT",false,false));
    setValue(virtual + ".domain", new BusinessObjectValue(null, "TEXT",false,false));


  }
  @Override
  public BusinessObject next() throws BusinessObjectException
  {
    // Returns this same object with its columns replaced, so a caller must read a row's values
    // before calling next again; null marks the end.
    if(service_registry_iterator.hasNext()){
      mapValues(service_registry_iterator.next());
      return this;
    }else{
      return null;
    }
  }
  @Override
  public BusinessObject prev() throws BusinessObjectException
  {
    return null;
  }
  @Override
  public void delete() throws BusinessObjectException{

    try {
      // Any failure is rethrown as a BusinessObjectException that carries only the stack trace
      // text.
      ServiceDefUtil.reloadServices();
    } catch (Exception e) {
      throw new BusinessObjectException("ServiceDefServiceDBO delete() : " + 
        Arrays.toString(e.getStackTrace()));
    }

  }
  @Override
  public void save() throws BusinessObjectException {
  }
  @Override
  public BusinessObjectError validate() {
      return null;
  }
  @Override
  public boolean retrieve() throws BusinessObjectException{
    // The map is null while the registry has never been loaded, and retrieve does not load it, so
    // it returns false then.
    service_registry_map = ServiceDefUtil.getServiceDefMap();

    if(service_registry_map!=null)
    {
      // TreeSet orders the names, so "actesb:a" is returned before "actesb:b" whatever order the
      // registry used.
      service_registry_iterator = new TreeSet<String>(service_registry_map.keySet()).iterator();
      if(service_registry_iterator.hasNext())
      {
        mapValues(service_registry_iterator.next());
        return true;
      }
    }
    return false;
  }
  /**
   * The key must be present in the snapshot map; cachable is stored as the text "true" or "false".
   */
  private void mapValues(String key) throws BusinessObjectException{
    ServiceDef def = service_registry_map.get(key);
    this.setValue(virtual + ".namespace_service_name",key);
    this.setValue(virtual + ".schema",def.getSchema());
    this.setValue(virtual + ".url",def.getUrl());
    this.setValue(virtual + ".context",def.getContext());
    this.setValue(virtual + ".remote_class",def.getRemoteClass());
    this.setValue(virtual + ".domain",def.getDomain());
    this.setValue(virtual + ".dbalias_override",def.getDbaliasOverride());
    this.setValue(virtual + ".cachable",""+def.isCachable());
  }
  /**
   * Forces a registry reload through delete.
   */
  public static void main(String[] args) throws Exception{
	  BusinessObject bo = new ServiceDefServiceDBO();
	  bo.delete();	  
  }

}
