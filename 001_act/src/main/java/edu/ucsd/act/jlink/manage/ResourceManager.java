package edu.ucsd.act.jlink.manage;

import edu.ucsd.act.jlink.JLinkContext;
import edu.ucsd.act.jlink.JLinkJndi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * class to manage resources like an opened exec or serivce
 *
 */
public class ResourceManager {
	/**
	 * When false, add() ignores new resources; holders already registered stay until cleared or
	 * removed.
	 */
	private static boolean manager = true;
	/**
	 * Both maps hold the same holders, one keyed by Thread and one by Thread.toString(); they are
	 * always changed together.
	 */
	private static HashMap threadXresources = new HashMap();
	private static HashMap threadidXresources = new HashMap();

	public ResourceManager() {
	}

	public static void setManageResources(boolean m) {
		manager = m;
	}

	/**
	 * Replaces both maps rather than emptying them, so a holder already looked up keeps its list.
	 */
	public static void clearResources() {
		threadXresources = new HashMap();
		threadidXresources = new HashMap();		
	}

	public static void add(ManagedResource resource) {

		if (!manager)
			return;
		JLinkContext ctx = JLinkJndi.getContext(true);
		if (ctx ==null)
			return; // only add if there is a context
		
		// too many resources unclosed
		if (threadXresources.size() > 150)
			clearResources();

		ResourceHolder res = getCurrentResources();
		// The first resource of a thread creates its holder, capturing this context and the thread
		// id.
		if (res == null) {
			res = new ResourceHolder(ctx);
			res.add(resource);
			addCurrentResources(res);
		} else
			res.add(resource);

	}
	private static synchronized ResourceHolder getCurrentResources() {
		return (ResourceHolder) threadXresources.get(Thread.currentThread());
	}

	private static synchronized void addCurrentResources(
			ResourceHolder resources) {
		 threadXresources.put(Thread.currentThread(), resources);
		 threadidXresources.put(Thread.currentThread().toString(), resources);
	}

	/**
	 * run this and resources assigned to the current thread
	 * are freed for garbage collection - to be called 
	 * when code execution is done (before return.)
	 *
	 */
	public static synchronized void removeCurrentResources() {
		if (threadXresources.get(Thread.currentThread()) == null)
			return;
		threadXresources.remove(Thread.currentThread());
		threadidXresources.remove(Thread.currentThread().toString());
	}
	/**
	 * gets all the resources related to a threadid
	 * use listResources() to see what threadids exist
	 * @param threadId
	 * @return
	 */
	public static ResourceHolder getResources(String threadId) {
		// The key is the full Thread.toString(), not the shortened id that a holder reports.
		return (ResourceHolder) threadidXresources.get(threadId);
	}

	/**
	 * gets list of current Resource Holders (each of which has a list of resources)
	 * @return
	 */
	public static List listResources() {
		List list = new ArrayList();
		// Holders come from the Thread-keyed map only; threads without a holder are skipped.
		Iterator threads = threadXresources.keySet().iterator();
		while (threads.hasNext()) {
			Thread t = (Thread) threads.next();
			if (t==null) continue;
			ResourceHolder h = (ResourceHolder)threadXresources.get(t);
			if (h!=null)
				list.add(h);
		}
		return list;
	}

	/**
	 * gets current resources associated with this process as an xml string
	 * @return
	 */
	public static String getResourceXml() {
		List list = listResources();
		StringBuffer buffer = new StringBuffer(1000);
		buffer.append("\n<ManagedResources>");			
		for (int i=0;i<list.size();i++) {
			ResourceHolder rh = (ResourceHolder) list.get(i);
			buffer.append("\n\t<Resources threadid=\""+rh.getThreadId()+"\" >");
			buffer.append("\n\t<Context>"+rh.getContext()+"</Context>");
			buffer.append("\n\t<Session>"+rh.getSessionId()+"</Session>");
			List resources = rh.getResources();
			for (int ix=0;ix<resources.size();ix++) {
				ManagedResource resource =(ManagedResource) resources.get(ix);
				// This hashCode is the id that cancelResource matches against.
				buffer.append("\n\t\t<Resource id=\""+resource.hashCode()+"\" >");
				buffer.append(convertToXml(resource));
				buffer.append("\n\t\t</Resource>");
			}
			buffer.append("\n\t</Resources>");
		}
		buffer.append("\n</ManagedResources>");			
		return buffer.toString();
		
	}
	
	private static String convertToXml(ManagedResource resource) {
		HashMap info = null;
		try {
			info = resource.getMInfo();
		}
		catch (Exception e) {
			// A failing getMInfo yields an exception element, so the rest of the document is still
			// written.
			return "\t\t<exception>"+e+"</exception>";
		}
		StringBuffer buffer = new StringBuffer(500);
		if (info == null)
			return buffer.toString();
		Set set = info.keySet();
		Iterator names = set.iterator();
		while (names.hasNext()) {
			// Every key must be a String and becomes an element name; any other key type throws
			// ClassCastException.
			String attrib = (String) names.next();
			buffer.append("\n\t\t\t<"+attrib+">"+info.get(attrib)+"</"+attrib+">");
		}
		return buffer.toString();
	}
	/**
	 * cancels a managed resource, given its id (i.e. hashcode)
	 * @param id
	 * @throws Exception
	 * @throws ManagedResourceException
	 */
	public static void cancelResource(String id) throws Exception, ManagedResourceException {
		// A non-numeric id throws NumberFormatException before anything is cancelled.
		int resourceid = Integer.parseInt(id);
		List list = listResources();
		for (int i=0;i<list.size();i++) {
			ResourceHolder rh = (ResourceHolder) list.get(i);
			List resources = rh.getResources();
			for (int ix=0;ix<resources.size();ix++) {
				ManagedResource resource =(ManagedResource) resources.get(ix);
				// Every matching resource in every holder is cancelled, since hash codes need not
				// be unique.
				if (resourceid == resource.hashCode()) {
					resource.mrcancel();
				}
			}
		}		
	}
}
