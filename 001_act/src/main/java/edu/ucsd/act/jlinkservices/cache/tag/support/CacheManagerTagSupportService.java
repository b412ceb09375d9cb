/*
 * Describes a virtual "tagsupport" business object for a service adaptor: two cache tag tables
 * joined on cache_tag_id, the columns it exposes, the database alias, the primary key attribute
 * and a key filter list. getBean loads the bean through the inherited loader, and findByPk fetches
 * beans by the same key attribute that getPKAttribute returns. The
 * "jlinkservices/xo_cache_manager_updater" alias appears in getBusinessObjectXml,
 * getBusinessObjectXmlSub and getDBAlias, so changing it means changing all three.
 */
package edu.ucsd.act.jlinkservices.cache.tag.support;

import edu.ucsd.act.jlink.esb.ServiceAdaptor;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanList;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class CacheManagerTagSupportService extends ServiceAdaptor {

	public CacheManagerTagSupportService() {
		super();
	}

	/**
	 * Asks the inherited loadBean for the bean class named by the second argument under the
	 * "jlinkservicesdb" alias, which is not the alias used by the rest of this class.
	 */
	public ServiceBean getBean() throws ServiceException{
		ServiceBean o=loadBean("jlinkservicesdb","edu.ucsd.act.jlinkservices.cache.tag.support.CacheManagerTagSupport");
		return o;
	}
	/**
	 * Builds an XML fragment with no single root element. It holds the alias, the virtual name
	 * "tagsupport", the two tables, and a join of the public table's cache_tag_id to the private
	 * table's cache_tag_id. It ends with nine view attributes, in which cache_tag_id and datetime
	 * each appear once per table.
	 */
	public String getBusinessObjectXml(){
		StringBuffer b=new StringBuffer();
		b.append("<DBAlias>jlinkservices/xo_cache_manager_updater</DBAlias>");
		b.append("<Virtual>tagsupport</Virtual>");
		b.append("<Add>");
		b.append("<Table>cache_manager_tags_public</Table>");
		b.append("<Table>cache_manager_tags_private</Table>");
		b.append("</Add>");
		b.append("<Joins>");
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
		b.append("</View>");
		return b.toString();
	}
	
	/**
	 * Emits text identical to getBusinessObjectXml, so an edit made to only one of the two makes
	 * them differ.
	 */
	public String getBusinessObjectXmlSub(){
		StringBuffer b=new StringBuffer();
		b.append("<DBAlias>jlinkservices/xo_cache_manager_updater</DBAlias>");
		b.append("<Virtual>tagsupport</Virtual>");
		b.append("<Add>");
		b.append("<Table>cache_manager_tags_public</Table>");
		b.append("<Table>cache_manager_tags_private</Table>");
		b.append("</Add>");
		b.append("<Joins>");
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
		b.append("</View>");
		return b.toString();
	}
	
	/**
	 * The argument is matched against the "tagsupport.cache_tag" attribute, which is the string
	 * getPKAttribute returns and carries the virtual name from the XML as its prefix.
	 */
	public ServiceBeanList findByPk(String cache_tag_id) throws ServiceException{
		 return getBeans("tagsupport.cache_tag", cache_tag_id);
	}
	
	
public String getPKAttribute(){
		 
		 return "tagsupport.cache_tag"; 
	 }
	 
	 public String getDBAlias(){
		 
		 return "jlinkservices/xo_cache_manager_updater"; 
	 }
	
	 /**
	  * Builds a new raw list on every call, in this order: public cache_tag, private cache_tag_id,
	  * public cache_tag_id.
	  */
	 public List getKeyFilter() {
	        List list = new ArrayList();
	        list.add("cache_manager_tags_public.cache_tag");
	        list.add("cache_manager_tags_private.cache_tag_id");
	        list.add("cache_manager_tags_public.cache_tag_id");
	      
	        return list;
	    }
}
