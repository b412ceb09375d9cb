/*
 * Loads classes for a web context, asking the parent loader first. Otherwise it reads class files
 * under the context's servlet directory or, in database mode, gets the bytes from
 * ServiceClassManager. Each file read records the file's modification time. When a later loadClass
 * finds a different time, it drops this loader from JLinkClassLoaderManager and passes the request
 * to a fresh loader.
 */
package edu.ucsd.act.jlink;

import edu.ucsd.act.jlink.dbclassloader.ServiceClassManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JLinkClassLoader extends ClassLoader {
	private static boolean LOG_COMMON = "true".equals(System.getProperty("jlink.log.common"));
	private static final boolean DEBUG = false;

	private String classname = null;
	private String contextoverride = null;
	private boolean usedatabase = false;
	/**
	 * Holds only files this loader read itself, so classes served by the parent are never
	 * rechecked.
	 */
	private Map timestamps = new ConcurrentHashMap();

	private void logCommon(String pMessage) {
		if (LOG_COMMON)
			JLinkAudit.audit("jlink.JLinkClassLoader", pMessage);
	}

	private void logException(String pMessage, Exception e) {
		JLinkAudit.audit("jlink.JLinkClassLoader", pMessage);
		JLinkAudit.audit("jlink.JLinkClassLoader", e);
	}

	private void debugout(String pMessage) {
		if (DEBUG)
			JLinkAudit.sysout("JLinkClassLoader :: " + pMessage, true);
	}

	public JLinkClassLoader() {
		super(JLinkClassLoader.class.getClassLoader());
	}

	public JLinkClassLoader(ClassLoader parent) {
		super(parent);
	}

	public void setContext(String context) {
		contextoverride = context;
	}

	public void setUseDB(boolean usedatabase) {
		this.usedatabase = usedatabase;
	}

	protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		// This check runs before findLoadedClass, so a changed file forces the switch even for a
		// class already defined here.
		if (!usedatabase && contextoverride != null) {
			try {
				String filename = JLinkClassLoaderConfig.getServletPath(contextoverride) + name.replace('.', File.separatorChar) + ".class";
				Long timestamp = (Long) timestamps.get(filename);
				if (timestamp != null) {
					File in_file = new File(filename);
					if (in_file != null && timestamp.longValue() != in_file.lastModified()) {
						// throw out this classloader and get a new one.
						JLinkClassLoaderManager.releaseJLinkClassLoader(contextoverride);
						JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader(contextoverride);
						return loader.loadClass(name);
					}
				}
			} catch (Exception e) {
				throw new ClassNotFoundException("" + e);
			}
		}
		// Parent-first order: reuse a class already defined here, then ask the parent or system
		// loader, and read the bytes here only on ClassNotFoundException.
		Class clazz = findLoadedClass(name);
		if (clazz == null) {
			try {
				if (getParent() != null)
					clazz = getParent().loadClass(name);
				else
					clazz = ClassLoader.getSystemClassLoader().loadClass(name);
			} catch (ClassNotFoundException e) {
				// in turn, if this has not been found, try to load directly
				clazz = findClass(name);
			}
		}
		if (resolve) {
			resolveClass(clazz);
		}
		return clazz;
	}

	protected Class findClass(String name) throws ClassNotFoundException {
		Class newclass = null;
		try {
			debugout("Running JLinkClassLoader findClass : " + name);
			byte[] classData = null;
			// "a.b.C" resolves to the servlet path plus a/b/C.class on a '/' file system. Without
			// an override, the path uses JLinkJndi's current context.
			if (!usedatabase) {
				// get class bytes from the local file system
				if (contextoverride == null) {
					classData = loadClassData(JLinkClassLoaderConfig.getServletPath() + name.replace('.', File.separatorChar) + ".class");
				} else {
					classData = loadClassData(JLinkClassLoaderConfig.getServletPath(contextoverride) + name.replace('.', File.separatorChar) + ".class");
				}
			} else {
				// get from service database
				classData = new ServiceClassManager().lookupClass(name);
			}
			newclass = defineClass(classname, classData, 0, classData.length);
		} catch (Exception e) {
			throw new ClassNotFoundException("" + e);
		}
		return newclass;
	}

	private byte[] loadClassData(String filename) throws ClassNotFoundException {
		long start = System.currentTimeMillis();
		DataInputStream dis = null;
		try {
			logCommon("loadClassData : " + filename);
			File in_file = new File(filename);
			// The time is recorded before reading, so it matches the version that gets defined.
			timestamps.put(filename, new Long(in_file.lastModified()));
			byte[] buffer = new byte[(int) in_file.length()];
			FileInputStream fis = new FileInputStream(in_file);
			dis = new DataInputStream(fis);
			dis.readFully(buffer);
			return buffer;
		} catch (Exception e) {
			throw new ClassNotFoundException("" + e);
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (Exception exception) {
					logException("Unable to close file : " + filename, exception);
				}
			}
			debugout("File Retrieval Time: " + (System.currentTimeMillis() - start));
		}
	}
}
