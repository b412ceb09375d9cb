/*
 * Contract for handlers that run with or without an input buffer and expose name-based properties
 * as strings or objects.
 */
package edu.ucsd.act.jlink;

public interface JLinkContentHandler 
{  
  public abstract void execute() throws Exception;    
  public abstract void execute(StringBuffer instr) throws Exception;
  
  public void            setProperty(String name, String value);
  public String          getProperty(String name);
  public void            setProperty(String name, Object obj);
  public Object          getProperty(String name, boolean isobject);

}
