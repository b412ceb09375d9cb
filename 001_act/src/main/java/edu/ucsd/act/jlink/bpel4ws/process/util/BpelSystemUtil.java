/*
 * Process-wide registries kept in static maps: one maps ids to running BPEL processes and one maps
 * ids to shared objects. Adds and removes synchronize on a single lock shared by both maps, while
 * gets read without it. Adding an existing id replaces the earlier entry, and a missing id yields
 * null.
 */
package edu.ucsd.act.jlink.bpel4ws.process.util;

import edu.ucsd.act.jlink.bpel4ws.process.BpelProcessImpl;

import java.util.HashMap;
import java.util.Map;

public class BpelSystemUtil {

  private static Map activeProcess = new HashMap();
  private static Map sharedObjects = new HashMap();
  private static Object lock = new Object();

  public BpelSystemUtil(){}

  /* Process Management */

  public static void addProcess(String id, BpelProcessImpl process){
     synchronized(lock){
        activeProcess.put(id,process);
     }
  }

  public static BpelProcessImpl getProcess(String id){
     return (BpelProcessImpl) activeProcess.get(id);
  }

  public static void removeProcess(String id){
     synchronized(lock){
        activeProcess.remove(id);
     }
  }

  /* Object Management */

  public static void addObject(String id, Object o){
     synchronized(lock){
        sharedObjects.put(id,o);
     }
  }

  public static Object getObject(String id){
     return sharedObjects.get(id);
  }

  public static void removeObject(String id){
     synchronized(lock){
        sharedObjects.remove(id);
     }
  }
}
