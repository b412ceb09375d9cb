package edu.ucsd.act.db.connectionpool;

/**
 * Config class for DBconnection PC
 * 
 */
public class DBConnectionManagerConfig {

  // default path...
  private final static String DEFAULT = "\\tomcat\\dbproperties\\";
  // default path...
  private static String path = DEFAULT;
  // flag to see if the path is set through the setDBpopertiesPath method...
  private static boolean alreadyset = false;

  // static method to set the path...
  public static void setDBpopertiesPath(String pathx) {
    alreadyset = true;
    path = pathx;
  }

  // static method to get the path; falls back to the jlink.dbprop.path system property...
  public static String getDBpropertiesPath() {
    // The system property is used only when the setter was never called; setting the default path
    // explicitly still blocks the fallback.
    if (!alreadyset && path.equals(DEFAULT) && System.getProperty("jlink.dbprop.path") != null
        && System.getProperty("jlink.dbprop.path").length() > 0) {
      return System.getProperty("jlink.dbprop.path");
    } else
      return path;

  }

}
