/*
 * Declares a getter and setter for each of the seven tagsupport attributes, and each one may throw
 * ServiceException. CacheManagerTagSupport defines methods with these same signatures: its setters
 * write a dotted and a camel-case key, and its getters read them back.
 */
package edu.ucsd.act.jlinkservices.cache.tag.support;

import edu.ucsd.act.jlink.esb.ServiceBeanGeneric;
import edu.ucsd.act.jlink.esb.ServiceException;

public interface CacheManagerTagSupportI extends ServiceBeanGeneric
{

	/**
	 * Every attribute value is a String, including datetime, active_ind and is_public.
	 */
	public String getTagsupportActiveInd() throws ServiceException;
	public void setTagsupportActiveInd(String active_ind) throws ServiceException;
	public String getTagsupportDatetime() throws ServiceException;
	public void setTagsupportDatetime(String datetime) throws ServiceException;
	public String getTagsupportIsPublic() throws ServiceException;
	public void setTagsupportIsPublic(String is_public) throws ServiceException;
	public String getTagsupportCacheTag() throws ServiceException;
	public void setTagsupportCacheTag(String cache_tag) throws ServiceException;
	public String getTagsupportCacheTagId() throws ServiceException;
	public void setTagsupportCacheTagId(String cache_tag_id) throws ServiceException;
	public String getTagsupportLinkedCacheTag() throws ServiceException;
	public void setTagsupportLinkedCacheTag(String linked_cache_tag) throws ServiceException;
	public String getTagsupportPrivateCacheTag() throws ServiceException;
	public void setTagsupportPrivateCacheTag(String private_cache_tag) throws ServiceException;

}
