/*
 * Declares the getter and setter contract for sixteen string attributes. Each getter returns a
 * String, each setter takes one, and every method may throw ServiceException.
 * ServiceRegistryStagingLookup implements it by storing each value under two property keys.
 */
package edu.ucsd.act.jlink.serviceregistry;

import edu.ucsd.act.jlink.esb.ServiceBeanGeneric;
import edu.ucsd.act.jlink.esb.ServiceException;

/**
 * Extending ServiceBeanGeneric lets a caller holding this type use the generic bean operations as
 * well. Adding a pair here requires a matching pair in the implementing class, or that class stops
 * compiling.
 */
public interface ServiceRegistryStagingLookupI extends ServiceBeanGeneric {
  /**
   * Declaring ServiceException on every accessor forces callers to handle it, whichever spelling
   * the implementation reads.
   */
  public String getRegNamespace() throws ServiceException;
  public void setRegNamespace(String value) throws ServiceException; 
  public String getRegContext() throws ServiceException;
  public void setRegContext(String value) throws ServiceException; 
  public String getRegPort() throws ServiceException;
  public void setRegPort(String value) throws ServiceException; 
  public String getRegClassname() throws ServiceException;
  public void setRegClassname(String value) throws ServiceException; 
  public String getRegDomain() throws ServiceException;
  public void setRegDomain(String value) throws ServiceException; 
  public String getRegUserid() throws ServiceException;
  public void setRegUserid(String value) throws ServiceException; 
  public String getRegEnv() throws ServiceException;
  public void setRegEnv(String value) throws ServiceException; 
  public String getRegServiceName() throws ServiceException;
  public void setRegServiceName(String value) throws ServiceException; 
  public String getRegDatetime() throws ServiceException;
  public void setRegDatetime(String value) throws ServiceException; 
  public String getRegDbalias() throws ServiceException;
  public void setRegDbalias(String value) throws ServiceException; 
  public String getRegCachable() throws ServiceException;
  public void setRegCachable(String value) throws ServiceException; 
  public String getRegNamespaceServiceName() throws ServiceException;
  public void setRegNamespaceServiceName(String value) throws ServiceException; 
  public String getRegActiveInd() throws ServiceException;
  public void setRegActiveInd(String value) throws ServiceException; 
  public String getRegRegKey() throws ServiceException;
  public void setRegRegKey(String value) throws ServiceException; 
  public String getRegDiagramId() throws ServiceException;
  public void setRegDiagramId(String value) throws ServiceException; 
  public String getRegUrl() throws ServiceException;
  public void setRegUrl(String value) throws ServiceException; 
}
