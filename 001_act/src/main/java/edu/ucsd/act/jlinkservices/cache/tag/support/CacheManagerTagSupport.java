/*
 * Holds one tag-support record as a property map spanning the tables cache_manager_tags_public and
 * cache_manager_tags_private, joined on cache_tag_id. Each of the seven attributes lives under a
 * dotted key such as tagsupport.cache_tag and a camel-case key such as tagsupportCacheTag. Setters
 * write both keys, and getters read the camel key first, falling back to the dotted one. Access by
 * name goes through getPropertyValue and setPropertyValue, which route on the name's hash code to
 * the typed accessors. The other methods give the table list, a column-to-property map, and an XML
 * description of the alias, tables, joins and view.
 */
package edu.ucsd.act.jlinkservices.cache.tag.support;

import edu.ucsd.act.jlink.esb.Service;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanAdaptor;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManagerTagSupport extends ServiceBeanAdaptor
{

	/**
	 * This is a unique ID for the class.
	 */
	private static final long serialVersionUID = -9197500642237514266L;

	/**
	 * Property list for getting and setting attributes.
	 */
	private static final int TAGSUPPORTACTIVEIND0 = -1983627388;
	/**
	 * Constants come in pairs; both values of a pair lead to the same accessor in getPropertyValue
	 * and setPropertyValue, so two distinct property names reach one attribute.
	 */
	private static final int TAGSUPPORTACTIVEIND1 = 1092425663;
	private static final int TAGSUPPORTDATETIME0 = -1463469680;
	private static final int TAGSUPPORTDATETIME1 = 358077012;
	private static final int TAGSUPPORTISPUBLIC0 = 734405192;
	private static final int TAGSUPPORTISPUBLIC1 = -2068110491;
	private static final int TAGSUPPORTCACHETAG0 = 604294861;
	private static final int TAGSUPPORTCACHETAG1 = -2107977308;
	private static final int TAGSUPPORTCACHETAGID0 = 906778824;
	private static final int TAGSUPPORTCACHETAGID1 = -2035053162;
	private static final int TAGSUPPORTLINKEDCACHETAG0 = -1298461626;
	private static final int TAGSUPPORTLINKEDCACHETAG1 = 1732628624;
	private static final int TAGSUPPORTPRIVATECACHETAG0 = -1465378906;
	private static final int TAGSUPPORTPRIVATECACHETAG1 = 1752232680;

	/**
	 * Methods for Attributes. The following getters and setters are designed to be
	 * accessor methods to certain business object attributes.
	 */
	public String getTagsupportActiveInd() throws ServiceException
	{
		// The camel-case key is read first and the dotted key is the fallback, which covers values
		// put only under the dotted key, as remap does.
		String p = (String) this.getProperty("tagsupportActiveInd");
		if (p == null)
		{
			// For example, after remap only tagsupport.active_ind holds a value, so the camel read
			// gives null and the dotted value is returned.
			p = (String) this.getProperty("tagsupport.active_ind");
		}
		// Null when neither key holds a value.
		return p;
	}

	public void setTagsupportActiveInd(String value) throws ServiceException
	{
		// Writing both keys keeps the two read paths in step, so a later getter returns this value
		// whichever key it finds.
		this.setProperty("tagsupport.active_ind", value);
		this.setProperty("tagsupportActiveInd", value);

	}

	public String getTagsupportDatetime() throws ServiceException
	{
		// Same two-key lookup as the other getters: camel key first, dotted key when that is null.
		String p = (String) this.getProperty("tagsupportDatetime");
		if (p == null)
		{
			p = (String) this.getProperty("tagsupport.datetime");
		}
		return p;
	}

	public void setTagsupportDatetime(String value) throws ServiceException
	{
		// Both keys are written, as in every setter of this class.
		this.setProperty("tagsupport.datetime", value);
		this.setProperty("tagsupportDatetime", value);

	}

	public String getTagsupportIsPublic() throws ServiceException
	{
		String p = (String) this.getProperty("tagsupportIsPublic");
		if (p == null)
		{
			p = (String) this.getProperty("tagsupport.is_public");
		}
		return p;
	}

	public void setTagsupportIsPublic(String value) throws ServiceException
	{
		this.setProperty("tagsupport.is_public", value);
		this.setProperty("tagsupportIsPublic", value);

	}

	public String getTagsupportCacheTag() throws ServiceException
	{
		// The dotted key tagsupport.cache_tag read as the fallback here is the property
		// CacheManagerTagSupportDBO marks as a key.
		String p = (String) this.getProperty("tagsupportCacheTag");
		if (p == null)
		{
			p = (String) this.getProperty("tagsupport.cache_tag");
		}
		return p;
	}

	public void setTagsupportCacheTag(String value) throws ServiceException
	{
		// Setting the cache tag updates tagsupport.cache_tag, which getTableAttributeMap sends to
		// the public table only.
		this.setProperty("tagsupport.cache_tag", value);
		this.setProperty("tagsupportCacheTag", value);

	}

	public String getTagsupportCacheTagId() throws ServiceException
	{
		// cache_tag_id is the join column, so this value is what links a public row to its private
		// row.
		String p = (String) this.getProperty("tagsupportCacheTagId");
		if (p == null)
		{
			p = (String) this.getProperty("tagsupport.cache_tag_id");
		}
		return p;
	}

	public void setTagsupportCacheTagId(String value) throws ServiceException
	{
		this.setProperty("tagsupport.cache_tag_id", value);
		this.setProperty("tagsupportCacheTagId", value);

	}

	public String getTagsupportLinkedCacheTag() throws ServiceException
	{
		String p = (String) this.getProperty("tagsupportLinkedCacheTag");
		if (p == null)
		{
			p = (String) this.getProperty("tagsupport.linked_cache_tag");
		}
		return p;
	}

	public void setTagsupportLinkedCacheTag(String value) throws ServiceException
	{
		this.setProperty("tagsupport.linked_cache_tag", value);
		this.setProperty("tagsupportLinkedCacheTag", value);

	}

	public String getTagsupportPrivateCacheTag() throws ServiceException
	{
		String p = (String) this.getProperty("tagsupportPrivateCacheTag");
		if (p == null)
		{
			p = (String) this.getProperty("tagsupport.private_cache_tag");
		}
		return p;
	}

	public void setTagsupportPrivateCacheTag(String value) throws ServiceException
	{
		this.setProperty("tagsupport.private_cache_tag", value);
		this.setProperty("tagsupportPrivateCacheTag", value);

	}

	public void remap(Map mapin) throws ServiceException
	{
		// Reads the camel-case keys of the incoming map but writes only dotted keys; an absent key
		// gives null, which is passed on to setProperty. Camel keys already on this bean stay as
		// they were. Because getters read the camel key first, a camel value set earlier is what
		// they return after remap.
		setProperty("tagsupport.active_ind", (String) mapin.get("tagsupportActiveInd"));
		setProperty("tagsupport.datetime", (String) mapin.get("tagsupportDatetime"));
		setProperty("tagsupport.is_public", (String) mapin.get("tagsupportIsPublic"));
		setProperty("tagsupport.cache_tag", (String) mapin.get("tagsupportCacheTag"));
		setProperty("tagsupport.cache_tag_id", (String) mapin.get("tagsupportCacheTagId"));
		setProperty("tagsupport.linked_cache_tag", (String) mapin.get("tagsupportLinkedCacheTag"));
		setProperty("tagsupport.private_cache_tag", (String) mapin.get("tagsupportPrivateCacheTag"));

	}

	// Default Empty Constructor Needs to be defined for proper instantation by BusinessObject
	public CacheManagerTagSupport() throws ServiceException
	{
		super();
		// The property store starts as an empty HashMap with initial capacity 8.
		setProperties(new HashMap(8));
	}

	// Constructor with a map as an input parameter , which is a property map.
	public CacheManagerTagSupport(Map properties) throws ServiceException
	{
		super();
		setAllPropertyValues(properties, 8); // Set up as a super class method.
	}

	@Override
	public ServiceBean getInstance(boolean flag) throws ServiceException
	{
		// Returns a new bean with an empty property map; nothing is copied from this one.
		return new CacheManagerTagSupport();
	}

	public Service getService(boolean flag)
	{
		// A new CacheManagerTagSupportService is built on each call.
		return new CacheManagerTagSupportService();
	}

	public Map getTableAttributeMap()
	{
		// Keys are table-qualified column names, and values come from the dotted keys only, so a
		// value held only under a camel key is not included. cache_tag_id and datetime each feed a
		// column in both tables. active_ind and cache_tag go to the public table only, while
		// is_public, private_cache_tag and linked_cache_tag go to the private table only.
		Map map = new HashMap();
		map.put("cache_manager_tags_private.cache_tag_id", this.getProperty("tagsupport.cache_tag_id"));
		map.put("cache_manager_tags_public.cache_tag_id", this.getProperty("tagsupport.cache_tag_id"));
		map.put("cache_manager_tags_public.cache_tag", this.getProperty("tagsupport.cache_tag"));
		map.put("cache_manager_tags_private.private_cache_tag",
				this.getProperty("tagsupport.private_cache_tag"));
		map.put("cache_manager_tags_public.active_ind", this.getProperty("tagsupport.active_ind"));
		map.put("cache_manager_tags_public.datetime", this.getProperty("tagsupport.datetime"));
		map.put("cache_manager_tags_private.datetime", this.getProperty("tagsupport.datetime"));
		map.put("cache_manager_tags_private.is_public", this.getProperty("tagsupport.is_public"));
		map.put("cache_manager_tags_private.linked_cache_tag",
				this.getProperty("tagsupport.linked_cache_tag"));
		return map;
	}

	public Map getDeleteKeyMap()
	{
		// A new, empty map on every call.
		Map map = new HashMap();
		return map;
	}

	public List getTableList()
	{
		// Public table first, then private, the same order as in the Add section of getXml.
		List list = new ArrayList();
		list.add("cache_manager_tags_public");
		list.add("cache_manager_tags_private");
		return list;
	}

	public String getXml(boolean flag)
	{
		StringBuffer b = new StringBuffer();
		// The result is a fragment without a root element: the alias, the virtual name tagsupport,
		// the two tables, joins on cache_tag_id and the columns of the view.
		b.append("<DBAlias>jlinkservices/xo_cache_manager_updater</DBAlias>");
		b.append("<Virtual>tagsupport</Virtual>");
		b.append("<Add>");
		b.append("<Table>cache_manager_tags_public</Table>");
		b.append("<Table>cache_manager_tags_private</Table>");
		b.append("</Add>");
		b.append("<Joins>");
		b.append("<Join keyl=\"cache_manager_tags_public.cache_tag_id\" keyr=\"cache_manager_tags_private.cache_tag_id\" />");
		b.append("<Join keyl=\"cache_manager_tags_public.cache_tag_id\" keyr=\"cache_manager_tags_private.cache_tag_id\" />");
		b.append("</Joins>");
		b.append("<View>");
		b.append("<IncludeAttribute>cache_manager_tags_public.cache_tag</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_public.cache_tag_id</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_public.datetime</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_public.active_ind</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_private.cache_tag_id</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_private.private_cache_tag</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_private.datetime</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_private.is_public</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_private.linked_cache_tag</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_public.cache_tag</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_public.cache_tag_id</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_public.datetime</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_public.active_ind</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_private.cache_tag_id</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_private.private_cache_tag</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_private.datetime</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_private.is_public</IncludeAttribute>");
		b.append("<IncludeAttribute>cache_manager_tags_private.linked_cache_tag</IncludeAttribute>");
		b.append("</View>");
		return b.toString();
	}

	public List getKeyAttributes()
	{
		// A new, empty list on every call.
		List list = new ArrayList();
		return list;
	}

	@Override
	public String getPropertyValue(String property) throws ServiceException
	{
		// The property name must be non-null, since hashCode is called on it. A name whose hash
		// matches neither constant of any pair ends in ServiceException, with the name followed by
		// "is not an attribute" as the message. For example, a name hashing to TAGSUPPORTDATETIME0
		// or TAGSUPPORTDATETIME1 returns getTagsupportDatetime.
		switch (property.hashCode())
		{
			case CacheManagerTagSupport.TAGSUPPORTACTIVEIND0:
			case CacheManagerTagSupport.TAGSUPPORTACTIVEIND1:
				return this.getTagsupportActiveInd();
			case CacheManagerTagSupport.TAGSUPPORTDATETIME0:
			case CacheManagerTagSupport.TAGSUPPORTDATETIME1:
				return this.getTagsupportDatetime();
			case CacheManagerTagSupport.TAGSUPPORTISPUBLIC0:
			case CacheManagerTagSupport.TAGSUPPORTISPUBLIC1:
				return this.getTagsupportIsPublic();
			case CacheManagerTagSupport.TAGSUPPORTCACHETAG0:
			case CacheManagerTagSupport.TAGSUPPORTCACHETAG1:
				return this.getTagsupportCacheTag();
			case CacheManagerTagSupport.TAGSUPPORTCACHETAGID0:
			case CacheManagerTagSupport.TAGSUPPORTCACHETAGID1:
				return this.getTagsupportCacheTagId();
			case CacheManagerTagSupport.TAGSUPPORTLINKEDCACHETAG0:
			case CacheManagerTagSupport.TAGSUPPORTLINKEDCACHETAG1:
				return this.getTagsupportLinkedCacheTag();
			case CacheManagerTagSupport.TAGSUPPORTPRIVATECACHETAG0:
			case CacheManagerTagSupport.TAGSUPPORTPRIVATECACHETAG1:
				return this.getTagsupportPrivateCacheTag();
			default:
				throw new ServiceException(property + "is not an attribute");
		}
	}

	@Override
	public void setPropertyValue(String property, String value) throws ServiceException
	{
		// Routes the same way as getPropertyValue. Each matched case calls the typed setter, which
		// writes both keys, so the value is readable through either key afterwards.
		switch (property.hashCode())
		{
			case CacheManagerTagSupport.TAGSUPPORTACTIVEIND0:
			case CacheManagerTagSupport.TAGSUPPORTACTIVEIND1:
				this.setTagsupportActiveInd(value);
				break;
			case CacheManagerTagSupport.TAGSUPPORTDATETIME0:
			case CacheManagerTagSupport.TAGSUPPORTDATETIME1:
				this.setTagsupportDatetime(value);
				break;
			case CacheManagerTagSupport.TAGSUPPORTISPUBLIC0:
			case CacheManagerTagSupport.TAGSUPPORTISPUBLIC1:
				this.setTagsupportIsPublic(value);
				break;
			case CacheManagerTagSupport.TAGSUPPORTCACHETAG0:
			case CacheManagerTagSupport.TAGSUPPORTCACHETAG1:
				this.setTagsupportCacheTag(value);
				break;
			case CacheManagerTagSupport.TAGSUPPORTCACHETAGID0:
			case CacheManagerTagSupport.TAGSUPPORTCACHETAGID1:
				this.setTagsupportCacheTagId(value);
				break;
			case CacheManagerTagSupport.TAGSUPPORTLINKEDCACHETAG0:
			case CacheManagerTagSupport.TAGSUPPORTLINKEDCACHETAG1:
				this.setTagsupportLinkedCacheTag(value);
				break;
			case CacheManagerTagSupport.TAGSUPPORTPRIVATECACHETAG0:
			case CacheManagerTagSupport.TAGSUPPORTPRIVATECACHETAG1:
				this.setTagsupportPrivateCacheTag(value);
				break;
			default:
				throw new ServiceException(property + "is not an attribute");
		}
	}

}
