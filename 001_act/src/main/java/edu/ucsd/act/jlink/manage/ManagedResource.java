package edu.ucsd.act.jlink.manage;

import java.util.HashMap;

/**
 * Something a thread opened that ResourceManager can list as XML and cancel by id.
 */
public interface ManagedResource {
	/**
	 * gets information about the managed resource
	 * @return
	 * @throws Exception
	 * @throws ManagedResourceException
	 */
	public HashMap getMInfo() throws Exception, ManagedResourceException;
	/**
	 * cancels the managed resource
	 * @throws Exception
	 * @throws ManagedResourceException
	 */
	public void mrcancel() throws Exception, ManagedResourceException;

}
