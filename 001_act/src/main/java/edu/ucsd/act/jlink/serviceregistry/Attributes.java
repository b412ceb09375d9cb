/*
 * Fifteen string constants name the dotted property keys under which ServiceRegistryLookup stores
 * each registry value, next to a bean-style key for the same value.
 */
package edu.ucsd.act.jlink.serviceregistry;

/**
 * interface for static attributes for ServiceRegistryLookupI
 */
public interface Attributes

{
  /**
   * Each value is the constant's name in lowercase with a reg. prefix. getTableAttributeMap reads
   * these keys and pairs each one with the service_registry column of the same suffix.
   */
  public static final String PORT = "reg.port";
  public static final String NAMESPACE = "reg.namespace";
  public static final String CONTEXT = "reg.context";
  public static final String DOMAIN = "reg.domain";
  public static final String CLASSNAME = "reg.classname";
  public static final String USERID = "reg.userid";
  public static final String ENV = "reg.env";
  public static final String SERVICE_NAME = "reg.service_name";
  public static final String DBALIAS = "reg.dbalias";
  public static final String NAMESPACE_SERVICE_NAME = "reg.namespace_service_name";
  public static final String CACHABLE = "reg.cachable";
  public static final String ACTIVE_IND = "reg.active_ind";
  public static final String REG_KEY= "reg.reg_key";
  public static final String DIAGRAM_ID = "reg.diagram_id";
  public static final String URL = "reg.url";
}
