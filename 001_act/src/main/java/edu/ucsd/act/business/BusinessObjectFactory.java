package edu.ucsd.act.business;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkClassLoader;
import edu.ucsd.act.jlink.JLinkClassLoaderConfig;
import edu.ucsd.act.jlink.JLinkClassLoaderManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.esb.validation.PropertyValidationListener;

import java.sql.Connection;
import java.util.HashMap;

/**
 * Factory for BusinessObjects
 */
public class BusinessObjectFactory {
	private static final boolean LOG_BENCHMARK = false;
	private static void logBenchmark(String pMessage) {
		if (LOG_BENCHMARK) {
			System.err.println("* Factory benchmark *: " + pMessage);
		}
	}
	/**
	 * Maps each thread to its open transaction. Guarded by tmlock, and only the thread itself adds
	 * or removes its entry. A thread has at most one binding at a time.
	 */
	private static HashMap<Thread, BusinessObjectTransactionManager> transThreadBindings = new HashMap<Thread, BusinessObjectTransactionManager>(100);
	/**
	 * Prototype cache shared by createService and create(db_alias, table_name), guarded by lock.
	 * Callers get a clone from getClone(), not the cached instance.
	 */
	private static HashMap<String,BusinessObject> holder = new HashMap<String,BusinessObject>(500);
	private static Object lock = new Object();
	private static Object tmlock = new Object();
	private static BusinessObject obj;
	private BusinessObjectFactory() {
	}
	/**
	 * Declare this thread to be using a single transaction
	 * @param dbalias the database alias
	 */
	static public void beginTransaction(String dbalias)
			throws BusinessObjectException, Exception {
		BusinessObjectTransactionManager tm = null;
		synchronized (tmlock) {
			// Calling this twice on one thread replaces the earlier manager. The earlier one is
			// dropped from the map without being committed.
			tm = new BusinessObjectTransactionManager(dbalias);
			transThreadBindings.put(Thread.currentThread(),tm);
		}
		BusinessObjectTransactionManager.logTransaction("Begin Transaction",tm);
	}
	/**
	 * Clear all transaction for this thread.
	 */
	static public void clearTransaction() {
		BusinessObjectTransactionManager tm = null;
		try {
			synchronized (tmlock) {
				// Removal happens whether or not a transaction exists, so this is safe to call in
				// cleanup paths. A log line is written only when a binding was actually present.
				tm = transThreadBindings.remove(Thread.currentThread());
			}
		} catch (Exception e) {
			BusinessObjectTransactionManager.logTransaction("Failed to clear transaction: "+e);
		}
		if (tm != null) {
			BusinessObjectTransactionManager.logTransaction("Cleared Orphaned Transaction",tm);
		}
	}
	/**
	 * Finish the declared single transaction
	 */
	static public void commitTransaction()
			throws BusinessObjectException, Exception {
		commitTransaction(false);
	}
	/**
	 * Finish the declared single transaction
	 */
	static public int commitTransaction(boolean return_count)
			throws BusinessObjectException, Exception {
		BusinessObjectTransactionManager tm = null;
		synchronized (tmlock) {
			// The binding is removed before commit runs, so the thread is unbound even if commit
			// throws.
			tm = transThreadBindings.remove(Thread.currentThread());
		}
		if (tm != null) {
			BusinessObjectTransactionManager.logTransaction("Commit Transaction",tm);
			return tm.commit(return_count);
		} else {
			// -1 means this thread had no transaction to commit.
			return -1;
		}
	}
	static private BusinessObjectTransactionManager getTransactionManager() {
		synchronized (tmlock) {
			return transThreadBindings.get(Thread.currentThread());
		}
	}
	/**
	 * Create a service from an xml structure
	 * @param xml The XML description of the service
	 * @return a BusinessObject representation of the xml
	 */
	static public BusinessObject createService(String xml,String schema,String dbalias) throws Exception {
		if (xml == null) {
			throw new Exception(" createService xml structure is null");
		}
		try {
			// Cache key combines the JNDI context, schema, alias and the XML's hashCode. For
			// example, context "ctx", schema "s", alias "db" and a hash of 42 give "ctx.s.db.42".
			// A null schema or alias becomes the text "null".
			String id = JLinkJndi.getContext() + "." + schema + "." + dbalias + "." + xml.hashCode();
			BusinessObject bobj;
			synchronized (lock) {
				bobj = holder.get(id);
			}
			if (bobj == null) {
				synchronized (lock) {
					bobj = new BusinessObjectGenericComposite(xml,null,null);
					holder.put(id,bobj);
				}
			}
			// A clone is returned so that changes made by the caller never reach the cached
			// prototype.
			BusinessObjectGenericComposite dbo = (BusinessObjectGenericComposite) bobj.getClone();
			return (dbo);
		} catch (Exception e) {
			throw new Exception("BusinessObjectFactory : " + e);
		}
	}
	static public BusinessObject createService(String xml,String schema) throws Exception {
		if (xml == null) {
			throw new Exception(" createService xml structure is null");
		}
		try {
			// This key has no alias segment, so it is kept separate from keys built by the
			// three-argument overload.
			String id = JLinkJndi.getContext() + "." + schema + "." + xml.hashCode();
			BusinessObject bobj;
			synchronized (lock) {
				bobj = holder.get(id);
			}
			if (bobj == null) {
				synchronized (lock) {
					bobj = new BusinessObjectGenericComposite(xml,schema);
					holder.put(id,bobj);
				}
			}
			BusinessObjectGenericComposite dbo = (BusinessObjectGenericComposite) bobj.getClone();
			return (dbo);
		} catch (Exception e) {
			throw new Exception("BusinessObjectFactory : " + e);
		}
	}
	/**
	 * Create a service from an xml structure
	 * @param xml The XML description of the service
	 * @return a BusinessObject representation of the xml
	 */
	static public BusinessObject createService(String xml) throws Exception {
		return createService(xml,null,null);
	}
	/**
	 * lookup a service within jlink
	 * @param pService The JLink service
	 * @return a BusinessObject call handler for the JLink service
	 */
	static public BusinessObject lookupx(String pService) throws Exception {
		if (pService != null)
			try {
				return new BusinessObjectGenericComposite(pService);
			} catch (Exception e) {

				JLinkAudit.audit("jlink.BusinessObjectFactory", "lookupx: Unable to load service: " + pService);
				JLinkAudit.audit("jlink.BusinessObjectFactory",e);
				throw new Exception("BusinessObjectFactory.lookupx( " + pService + " ) "+ e);

			}
		return obj;
	}

	/**
	 * Lookup a service using default remote service proxy
	 * @param pService JLink service
	 * @param pXML search criteria XML
	 * @param pURL url to the remote service
	 * @return business object representation of the remote service
	 */
	static public BusinessObject lookup(String pService, String pXML,
										String pURL) throws Exception {
		if (pService != null)
			try {
				BusinessObject objx =
						new BusinessObjectServiceProxy(pService, pXML, pURL);
				return objx;
			} catch (Exception e) {
				JLinkAudit.audit("jlink.BusinessObjectFactory", "lookup: Unable to load service: " + pService);
				JLinkAudit.audit("jlink.BusinessObjectFactory",e);
				throw new Exception("BusinessObjectFactory.lookup( " + pService
						+ ", " + pXML + ", " + pURL + " ) "+
							e);

			}
		return obj;
	}

	/**
	 * lookup a service, which one is specified by the boolean argument
	 * @param pService JLink service
	 * @param pIsLocal false means service is remote
	 * @return business object for the service in question
	 */
	static public BusinessObject lookup(String pService,
										boolean pIsLocal) throws Exception {

		//Get class name & load
		if (pService != null) {
			try {
				BusinessObject obj;
				// Registry names are qualified by environment, such as "env:service".
				String sn = JLinkJndi.getEnv() + ":" + pService;
				BusinessObjectServiceProxy bosp =
					new BusinessObjectServiceProxy();
				ServiceDef def = bosp.getServiceDef(sn);
				JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader(def.getContext());
				String className = def.getRemoteClass();
				// The class comes from the context-specific loader, so services in different
				// contexts can ship classes with the same name. The class needs a public
				// no-argument constructor.
				Class newClass = loader.loadClass(className);
				//Create a new instance (short constructor)
				obj = (BusinessObject)newClass.newInstance();
				return obj;
			} catch (Exception e) {
				JLinkAudit.audit("jlink.BusinessObjectFactory", "lookup: Unable to load service: " + pService);
				JLinkAudit.audit("jlink.BusinessObjectFactory",e);
				throw new Exception("BusinessObjectFactory.lookup( " + pService
						+ ", " + pIsLocal + " ) "+
							e);
			}
		} else {
			return null;
		}
	}
	/**
	 * lookup a service with a PropertyValidationListener specified
	 */
	static public BusinessObject lookup(String pService,PropertyValidationListener listener) throws Exception {
		BusinessObject dbo = null;
		if (JLinkJndi.isDesktop()) {
			dbo = BusinessObjectFactory.lookup(pService, true);
		} else {
			dbo = BusinessObjectFactory.lookup(pService);
		}
		// Only locally loaded adaptors can take a validation listener. A remote proxy reaches the
		// exception below.
		if (dbo instanceof BusinessObjectFacadeServiceAdaptor) {
			((BusinessObjectFacadeServiceAdaptor) dbo).setPropertyValidationListener(listener);
			return dbo;
		} else {
			throw new Exception("Method lookup(String,PropertyValidation) can only be used for locally loaded services");
		}
	}
	/**
	 * Lookup a service by name
	 * @param pService JLink service name
	 * @return business object representation of the service
	 */
	static public BusinessObject lookup(String pService) throws Exception {
		if (pService != null) {
			try {
				// If jlink.service.local is set, every service loads locally and the registry is
				// not consulted.
				if (System.getProperty("jlink.service.local") != null) {
					String localServicesPath = System.getProperty("jlink.LocalServicesPath");
					if (localServicesPath != null) {
						JLinkAudit.audit("jlink.BusinessObjectFactory", "lookup: USING SERVICE PATH: "+localServicesPath);
						// The same path is registered for both servlet-path flags.
						JLinkClassLoaderConfig.setServletPath(localServicesPath, false);
						JLinkClassLoaderConfig.setServletPath(localServicesPath, true);
					}
					JLinkAudit.audit("jlink.BusinessObjectFactory", "lookup: LOADING LOCALLY: " + pService);
					return lookup(pService, true);
				} else {
					// go find out where this service is - locally or somewhere else?
					String sn = JLinkJndi.getEnv() + ":" + pService;
					BusinessObjectServiceProxy bosp = new BusinessObjectServiceProxy();
					ServiceDef def = bosp.getServiceDef(sn);
					// Decision order: a matching service domain means local. Otherwise a registry
					// URL containing "localhost" means local when this is not a desktop, or when a
					// local services path is configured. Anything else goes remote.
					if (def == null) {
						throw new Exception("Service not found in the service registry");
					}
					if (System.getProperty("jlink.service.domain") != null && System.getProperty("jlink.service.domain").equals(def.getDomain())) {
						return lookup(pService, true);
					}
					if (def.getUrl().indexOf("localhost") != -1 && (!JLinkJndi.isDesktop() || System.getProperty("jlink.LocalServicesPath") != null)) {
						String localServicesPath = System.getProperty("jlink.LocalServicesPath");
						if (localServicesPath != null) {
							JLinkAudit.audit("jlink.BusinessObjectFactory", "lookup: USING SERVICE PATH: "+localServicesPath);
							JLinkClassLoaderConfig.setServletPath(localServicesPath, false);
							JLinkClassLoaderConfig.setServletPath(localServicesPath, true);
						}
						JLinkAudit.audit("jlink.BusinessObjectFactory", "lookup: LOADING LOCALLY: " + pService);
						return lookup(pService, true);
					} else {
						JLinkAudit.audit("jlink.BusinessObjectFactory", "lookup: LOADING REMOTELY: " + pService);
						// The remote proxy receives the environment-qualified name.
						return new BusinessObjectServiceProxy(JLinkJndi.getEnv() + ":" +pService); // remotely
					}
				}
			} catch (Exception e) {
				JLinkAudit.audit("jlink.BusinessObjectFactory", "lookup: Unable to load service: " + pService);
				JLinkAudit.audit("jlink.BusinessObjectFactory",e);
				throw new Exception("BusinessObjectFactory.lookup( " + pService + " ) "+e);
			}
		} else {
			return obj;
		}
	}
	/**
	 *
	 * Create a BusinessObject
	 * @param class_name Business Object Name
	 * @return a BusinessObject
	 */
	static public BusinessObject create(String class_name,String context, Object o) throws Exception {
		long ts = System.currentTimeMillis();
		if (class_name != null) {
			try {
				JLinkClassLoader loader =
							JLinkClassLoaderManager.
							getJLinkClassLoader(context);
				 Class newClass = loader.loadClass(class_name);
				BusinessObject newInstance =
							(BusinessObject)newClass.
							newInstance();
				// The third argument o is used only in this message.
				logBenchmark(new StringBuilder(String.valueOf(System.currentTimeMillis() - ts)).append(" create(").append(class_name).append(", ").append(context).append(", ").append(o).append(")").toString());
				return newInstance;
			} catch (Exception e) {
				throw new Exception("BusinessObjectFactory :" + e);
			}
		} else {
			return null;
		}
	}
	/**
	 *
	 * Create a BusinessObject
	 * @param class_name Business Object Name
	 * @return a BusinessObject
	 */

	static public BusinessObject create(String class_name) throws Exception {
		return create(class_name, null, null);
	}

	/**
	 * Create a generic Business Object from an existing connection
	 * @param conn a database connection
	 * @param table_name the name of the table to create a business object from
	 * @return the BusinessObject
	 */
	static public BusinessObject create(Connection conn,
										String table_name) throws Exception {
		BusinessObject obj = null;
		if (table_name != null) {
			try {
				obj =
						new BusinessObjectGeneric(conn, table_name);
			} catch (Exception e) {
				throw new Exception("BusinessObjectFactory :" + e);
			}
		}
		return obj;
	}

	/**
	 * Create a Business Object from a database table
	 * @param table_name database table to create the business object
	 * @param view table view to apply
	 * @return a BusinessObject
	 */

	static public BusinessObject create(String db_alias,
										String table_name,BusinessObjectView view) throws Exception {
		// Built fresh on every call: it is not cached and not joined to the thread's transaction.
		return new BusinessObjectGeneric(db_alias, table_name,view);
	}

	/**
	 * Create a Business Object from a database table
	 * @param table_name database table to create the business object
	 * @return a BusinessObject
	 */

	static public BusinessObject create(String db_alias,
										String table_name) throws Exception {
		if (table_name != null) {
			try {
				// Key is context.alias.table. A null alias becomes the text "null".
				String alias = JLinkJndi.getContext()+"."+db_alias+"."+table_name;
				BusinessObject bobj;
				synchronized (lock) {
					bobj = holder.get(alias);
				}
				if (bobj == null) {
					synchronized (lock) {
						bobj = new BusinessObjectGeneric(db_alias, table_name);
						holder.put(alias,bobj);
					}
				}
				BusinessObjectGeneric dbo = (BusinessObjectGeneric) bobj.getClone();
				// Objects created inside beginTransaction and commitTransaction share the thread's
				// manager, so their work commits together.
				BusinessObjectTransactionManager tm = getTransactionManager();
				if (tm != null) {
					dbo.setTransactionManager(tm);
				}
				return (dbo);
			} catch (Exception e) {
				throw new Exception("BusinessObjectFactory :" + e);
			}
		} else {
			return null;
		}

	}

}
