/*
 * Holds two static base directories and builds a context's class directory from whichever one the
 * secured flag selects. The directory is the base, the context name, WEB-INF and classes, each
 * followed by the platform separator.
 */
package edu.ucsd.act.jlink;

public abstract class JLinkClassLoaderConfig {
	private static boolean secured = true;
	private static String SERVLET_PATH_SECURED = "/opt2/act/secured/servlets/";
	private static String SERVLET_PATH_NON_SECURED = "/opt2/act/htdocs/servlets/";
	private static String FS = System.getProperty("file.separator");

	/**
	 * This one-argument form replaces only the secured base.
	 */
	public static void setServletPath(String path) {
		SERVLET_PATH_SECURED = path;
	}

	public static void setServletPath(String path, boolean https) {
		if (https) {
			SERVLET_PATH_SECURED = path;
		} else {
			SERVLET_PATH_NON_SECURED = path;
		}
	}

	public static void setSecured(boolean secure) {
		secured = secure;
		JLinkAudit.audit("jlink.JLinkClassLoaderConfig", "Set to Secured: " + secure);
	}

	public static final String getServletPath() {
		if (!secured)
			return SERVLET_PATH_NON_SECURED + JLinkJndi.getContext() + FS + "WEB-INF" + FS + "classes" + FS;
		else
			return SERVLET_PATH_SECURED + JLinkJndi.getContext() + FS + "WEB-INF" + FS + "classes" + FS;
	}

	public static final String getServletPath(String context) {
		if (!secured)
			return SERVLET_PATH_NON_SECURED + context + FS + "WEB-INF" + FS + "classes" + FS;
		else
			return SERVLET_PATH_SECURED + context + FS + "WEB-INF" + FS + "classes" + FS;
	}
}
