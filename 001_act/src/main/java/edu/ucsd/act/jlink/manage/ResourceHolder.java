/*
 * Holds one thread's registered resources together with its context and a thread label;
 * ResourceManager keeps one holder per thread and reads these values for its XML listing.
 */
package edu.ucsd.act.jlink.manage;

import edu.ucsd.act.jlink.JLinkContext;

import java.util.ArrayList;
import java.util.List;

public class ResourceHolder {
	private List resources = new ArrayList();
	private JLinkContext context = null;
	private String threadId = null;
	
	protected ResourceHolder(JLinkContext context) {
		this.context = context;
		String th = Thread.currentThread().toString();
		// Keeps the text between the first '-' and the last character, so
		// "Thread[worker-7,5,main]" gives "7,5,main".
		threadId = th.substring(th.indexOf('-')+1,th.length()-1).trim();
	}

	protected void add(ManagedResource r) {
		// Once eleven resources are held, the next add replaces the list, so the earlier entries
		// are dropped.
		if (resources.size()>10) // too many resources added to same holder
			resources = new ArrayList();
		resources.add(r);
	}
	
	protected String getThreadId() {
		return threadId;
	}
	
	
	protected List getResources() {
		return resources;
	}
	
	protected String getSessionId() {
		if (context==null)
			return "no sessionid";
		return context.getContextSessionId();
	}
	
	protected String getContext() {
		if (context==null)
			return "no context";
		return context.getContext();
	}
	

}
