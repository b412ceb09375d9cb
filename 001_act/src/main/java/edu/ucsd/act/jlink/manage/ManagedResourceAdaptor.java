/*
 * Gives do-nothing defaults: cancelling does nothing and the info map is null, which
 * ResourceManager's XML listing shows as an empty resource.
 */
package edu.ucsd.act.jlink.manage;

import java.util.HashMap;

public class ManagedResourceAdaptor implements ManagedResource {

	public void mrcancel() throws Exception, ManagedResourceException {
		
	}

	/* (non-Javadoc)
	 * @see edu.ucsd.act.jlink.manage.ManagedResource#getMInfo()
	 */
	public HashMap getMInfo() throws Exception,
			ManagedResourceException {
		return null;
	}

}
