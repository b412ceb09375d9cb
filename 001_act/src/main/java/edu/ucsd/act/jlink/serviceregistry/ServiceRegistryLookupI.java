/*
 * Declares fifteen getter and setter pairs for service registry attributes on top of
 * ServiceBeanGeneric, each value typed as a String and each method able to throw ServiceException.
 * ServiceRegistryLookup implements it by storing every value under both a dotted key and a
 * bean-style key. Its main method drives a bean through this interface alone.
 */
package edu.ucsd.act.jlink.serviceregistry;

import edu.ucsd.act.jlink.esb.ServiceBeanGeneric;
import edu.ucsd.act.jlink.esb.ServiceException;

public interface ServiceRegistryLookupI extends ServiceBeanGeneric

{
  /* Methods */

  public String getRegPort() throws ServiceException;

  /**
   * ServiceRegistryLookup's implementation writes both the reg.port and regPort keys, so a later
   * getRegPort returns this value.
   */
  public void setRegPort(final String value) throws ServiceException;

  public String getRegNamespace() throws ServiceException;

  public void setRegNamespace(final String value) throws ServiceException;

  public String getRegContext() throws ServiceException;

  public void setRegContext(final String value) throws ServiceException;

  public String getRegDomain() throws ServiceException;

  public void setRegDomain(final String value) throws ServiceException;

  public String getRegClassname() throws ServiceException;

  public void setRegClassname(final String value) throws ServiceException;

  public String getRegUserid() throws ServiceException;

  public void setRegUserid(final String value) throws ServiceException;

  public String getRegEnv() throws ServiceException;

  public void setRegEnv(final String value) throws ServiceException;

  public String getRegServiceName() throws ServiceException;

  public void setRegServiceName(final String value) throws ServiceException;

  public String getRegDbalias() throws ServiceException;

  public void setRegDbalias(final String value) throws ServiceException;

  public String getRegNamespaceServiceName() throws ServiceException;

  public void setRegNamespaceServiceName(final String value) throws ServiceException;

  /**
   * Like every accessor here, the cachable value is a String; nothing at this layer parses or
   * validates it.
   */
  public String getRegCachable() throws ServiceException;

  public void setRegCachable(final String value) throws ServiceException;

  public String getRegActiveInd() throws ServiceException;

  public void setRegActiveInd(final String value) throws ServiceException;

  public String getRegRegKey() throws ServiceException;

  public void setRegRegKey(final String value) throws ServiceException;

  public String getRegDiagramId() throws ServiceException;

  public void setRegDiagramId(final String value) throws ServiceException;

  /**
   * ServiceRegistryLookup's getter returns regUrl if it is non-null, otherwise reg.url, otherwise
   * null.
   */
  public String getRegUrl() throws ServiceException;

  public void setRegUrl(final String value) throws ServiceException;
}
