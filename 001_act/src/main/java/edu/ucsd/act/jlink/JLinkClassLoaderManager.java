/*
 * Caches one JLinkClassLoader per context name. "jlinkservicesdb" gets a database-backed loader
 * and other names get a file-based one. A null context and the other overloads return a new,
 * uncached loader on each call.
 */
package edu.ucsd.act.jlink;

import java.util.concurrent.ConcurrentHashMap;

public class JLinkClassLoaderManager {

	private static final JLinkClassLoader DEFAULT_JLINKCLASSLOADER = new JLinkClassLoader() ;
	private static ConcurrentHashMap jlinkclassloader_holder = new ConcurrentHashMap() ;
	private static final boolean TEST_NEW = false ;  

	public static JLinkClassLoader getJLinkClassLoader() { 
		return new JLinkClassLoader() ;
	}
	public static JLinkClassLoader getJLinkClassLoader(ClassLoader parent)   { 
		return new JLinkClassLoader() ;
	}
	public static JLinkClassLoader getJLinkClassLoader(String context) {
		if (context == null)
			return new JLinkClassLoader() ;
		JLinkClassLoader loader = (JLinkClassLoader)
				jlinkclassloader_holder.get(context) ;
		if (loader == null) {
			loader = new JLinkClassLoader() ;
			if (context.equals("jlinkservicesdb"))
				loader.setUseDB(true) ;
			else
				loader.setContext(context) ;
			jlinkclassloader_holder.put(context,loader) ;
		}
		return loader ;
	}

	/**
	 * Once the entry is removed, the next lookup builds a new loader.
	 */
	public static void releaseJLinkClassLoader(Object key) {
		jlinkclassloader_holder.remove(key) ;
	}
}
