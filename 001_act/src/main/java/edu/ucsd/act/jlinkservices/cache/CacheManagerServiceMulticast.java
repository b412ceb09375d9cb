/*
 * Replaces the parent's in-process removal with a broadcast: delete sends a remove request for the
 * action tag and identifier through JLinkCacheMulticastClient and sets status to OK without
 * waiting for any receiver.
 */
package edu.ucsd.act.jlinkservices.cache;

import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.jlinkservices.cache.multicast.JLinkCacheMulticastClient;

public class CacheManagerServiceMulticast extends CacheManagerServiceDBO
{
    private static final long serialVersionUID = 5101842544757705294L;

    public CacheManagerServiceMulticast ()
    {   super();
    }

    public void delete() throws BusinessObjectException
	{
		try {
			String actiontag = (String) getStringValue("cachemanager.actiontag");
			String identifier = (String) getStringValue("cachemanager.identifier");
			JLinkCacheMulticastClient.updateCache(getMessage(actiontag, identifier));

			setValue("cachemanager.status", "OK");

		} catch (Exception ex) {
			throw new BusinessObjectException("CacheManager delete() : " + ex.getStackTrace());
		}
    }
    /**
     * Puts the identifier in an element named indentifier, so any reader of these messages must
     * use that exact name.
     */
    private String getMessage(String actiontag, String indentifier)
    {
        StringBuffer buffer = new StringBuffer(500);
        buffer.append("<cacherequest>\n");
        buffer.append("\t<cache-action>remove</cache-action>\n");
        buffer.append("\t<actiontag>" + actiontag + "</actiontag>\n");
        buffer.append("\t<indentifier>" + indentifier + "</indentifier>\n");
        buffer.append("</cacherequest>\n");
        return buffer.toString();
    }


}
