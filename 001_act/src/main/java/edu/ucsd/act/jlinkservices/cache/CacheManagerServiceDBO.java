/*
 * Exposes cache removal as a business object: callers set actiontag and identifier, then call
 * delete. delete queues a job on the jlink-cache work queue that removes the matching keys from
 * JLinkCache, waits for the job and sets status to OK. notifyRemove resolves an action tag to its
 * support rows, follows public rows to their linked tag, and removes the key built from each
 * private row. save, next and prev do nothing, and retrieve only sets a test status.
 */
package edu.ucsd.act.jlinkservices.cache;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectAdaptor;
import edu.ucsd.act.business.BusinessObjectError;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.business.BusinessObjectValue;
import edu.ucsd.act.jlink.workqueue.WorkQueueException;
import edu.ucsd.act.jlink.workqueue.WorkQueueManager;
import edu.ucsd.act.jlink.workqueue.WorkQueueRequest;
import edu.ucsd.act.jlinkservices.cache.tag.support.CacheManagerTagSupport;
import edu.ucsd.act.jlinkservices.cache.tag.support.CacheManagerTagSupportService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class CacheManagerServiceDBO extends BusinessObjectAdaptor
{
    private static final long serialVersionUID = -4326345314490169362L;

    /**
     * Static and shared by every instance: the support rows for an action tag are loaded once and
     * reused for the life of the class.
     */
    private static Map actiontagLocalCache=new HashMap(200);
    private static final boolean DEBUG=false;
    protected static void debugout(String msg) {
        if (DEBUG) System.out.println(msg);
    }

    public CacheManagerServiceDBO ()
    {   super();
        setup();
    }
    public void setup()
    {
        setTableName("cachemanager");
        // All three fields are TEXT values, and status is the only one that delete and retrieve
        // write.
        setValue("cachemanager.actiontag", new BusinessObjectValue(null, "TEXT", false, false));
        setValue("cachemanager.identifier", new BusinessObjectValue(null, "TEXT", false, false));
        setValue("cachemanager.status", new BusinessObjectValue(null, "TEXT", false, false));
    }
    
    // help to iterate through your objects
    public BusinessObject next() throws BusinessObjectException
    {   return null;
    }
    public BusinessObject prev() throws BusinessObjectException
    {   return null;
    }
    
    public void delete() throws BusinessObjectException
	{
		try {
			final String actiontag = (String) getStringValue("cachemanager.actiontag");
			final String identifier = (String) getStringValue("cachemanager.identifier");
			// The worker thread sets done through this holder, because the anonymous class can
			// only capture final locals; the loop below reads the flag by polling.
			final Monitor monitor = new Monitor();
			WorkQueueManager.getInstance("jlink-cache", 15).processRequest(new WorkQueueRequest()
                {
                    public void execute () throws WorkQueueException,Exception
                    {
						notifyRemove(actiontag, identifier);
						monitor.done = true;
                    }
                }, "jlink-cache");
			
			// wait for the queued removal, polling every 5 ms
			int i=5000;
			debugout("CacheManagerDelete Waiting ... ");
			while (true) {
				
				if (monitor.done) {
					setValue("cachemanager.status", "OK");
					break;
				}
				try {
					Thread.sleep(5);
				} catch(Exception ex) {}
				if (--i < 0) {
					debugout("CacheManagerDelete Timeout ... ");
					throw new Exception("CacheManagerDelete Timeout");
				}
			}		
			
		} catch (Exception ex) {
			throw new BusinessObjectException("CacheManager delete() : " + ex.getStackTrace());
		}
    }
    public void save() throws BusinessObjectException
    {
    }
    public BusinessObjectError validate()
    {   return null;
    }
    
    //## for dbo interface
    public boolean retrieve() throws BusinessObjectException {

    	setValue("cachemanager.status", "test - OK");
    	return true;
    }
	
	class Monitor {
		public boolean done = false;
	}
	
	protected void notifyRemove (String actiontag, String identifier) throws Exception
	{
        // On a cache miss the rows come from findByPk. Only a non-null result is kept, so an empty
        // list is cached but a null one is looked up again on the next call.
        List l = (List)actiontagLocalCache.get(actiontag);
        if (l == null) {
            CacheManagerTagSupportService service = new CacheManagerTagSupportService();
            l = (List) service.findByPk(actiontag);
            if (l != null) actiontagLocalCache.put(actiontag, l);            
        }	
		
		debugout("removing notifyRemove start 83");

		for (int i=0; i<l.size(); i++) {

			CacheManagerTagSupport bean = (CacheManagerTagSupport) l.get(i);
			
			// For example, a public row whose linked tag is B repeats the call for B with the same
			// identifier, while a private row whose private tag is P removes the key P:identifier
			// from JLinkCache.
			if (bean.getTagsupportIsPublic().equals("Y")) {
				notifyRemove(bean.getTagsupportLinkedCacheTag(), identifier);
			} else {
				String cleartag = bean.getTagsupportPrivateCacheTag() + ":" + identifier;
				debugout("removing tag 0 (83) : "+ cleartag);
				JLinkCache.remove(cleartag);
				debugout("removing tag 1 (83) : "+ cleartag);
			}
		}
		debugout("removing notifyRemove end 83");

	}


}
