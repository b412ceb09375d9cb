package edu.ucsd.act.jlink.esb;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectException;
import edu.ucsd.act.jlink.esb.formathandlers.FormatHandler;
import edu.ucsd.act.jlink.esb.validation.PropertyValidationListener;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the service beans: a map of String properties keyed by the business object
 * attribute name (virtual.column) and by the bean alias (virtualColumn).
 * The bean describes how it is written: getTableList, getTableAttributeMap
 * (table.column to value), getDeleteKeyMap, getKeyAttributes and getXml.
 * It relays the rejections of its validation actions to its PropertyValidationListeners.
 */
public abstract class ServiceBeanAdaptor implements ServiceBean, PropertyValidationListener
{
	private static final long serialVersionUID = -6154306374412722412L;

	// attribute names (virtual.column) of each bean class
	private static Map<String, List<String>> attributeNames = new ConcurrentHashMap<String, List<String>>();

	/**
	 * Null until setProperties or setAllPropertyValues, so the property accessors throw
	 * NullPointerException before that.
	 */
	public Map properties = null;

	/**
	 * Not serialized; a deserialized bean has no listeners until they are added again.
	 */
	private transient List<PropertyValidationListener> listeners = null;

	public ServiceBeanAdaptor()
	{
	}

	public Map getProperties()
	{
		return properties;
	}

	/**
	 * Uses the map as the property store; each attribute of the bean not in the map is added with a null value.
	 */
	public void setProperties(Map properties) throws ServiceException
	{
		// The map itself becomes the store, so later changes by the caller show in the bean. The
		// null entries make each attribute a key even before a value is set.
		this.properties = properties;
		Iterator<String> names = getAttributeNames().iterator();
		while (names.hasNext())
		{
			String name = names.next();
			if (!properties.containsKey(name))
			{
				properties.put(name, null);
			}
		}
	}

	/**
	 * Starts a new property store of the given capacity and sets each value of the map through setPropertyValue,
	 * so the validation of the bean runs; keys that are no attributes of the bean are stored as they are.
	 */
	public void setAllPropertyValues(Map properties, int size) throws ServiceException
	{
		// Any earlier store is dropped, not merged.
		setProperties(new HashMap(size));
		Iterator i = properties.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry entry = (Map.Entry) i.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			try
			{
				setPropertyValue(key, value);
			}
			catch (ServiceException e)
			{
				// When a setter rejects the value by throwing, it is still stored as given, so no
				// key of the map is lost.
				setProperty(key, value);
			}
		}
	}

	public String getProperty(String name)
	{
		return (String) properties.get(name);
	}

	public void setProperty(String name, String value) throws ServiceException
	{
		properties.put(name, value);
	}

	public String getPropertyValue(String attribute) throws ServiceException
	{
		return getProperty(attribute);
	}

	/**
	 * Sets the attribute, and its bean alias when the bean holds one (the getters read the alias first).
	 */
	public void setPropertyValue(String attribute, String value) throws ServiceException
	{
		setProperty(attribute, value);
		String alias = getAlias(attribute);
		// The alias is written only when the map already holds it, so no alias keys are added that
		// the bean does not use.
		if (alias != null && properties.containsKey(alias))
		{
			setProperty(alias, value);
		}
	}

	/**
	 * @return a new, empty bean of this class
	 */
	public ServiceBean getInstance(boolean flag) throws ServiceException
	{
		try
		{
			// Needs a no-argument constructor.
			return (ServiceBean) getClass().getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new ServiceException("getInstance() " + getClass().getName() + ": " + e);
		}
	}

	public Service getService()
	{
		return getService(true);
	}

	public Service getService(boolean flag)
	{
		// Subclasses return their service; with null here getXml returns null and the bean has no
		// attribute names.
		return null;
	}

	public String getXml()
	{
		return getXml(true);
	}

	/**
	 * @return the business object xml of the bean's service
	 */
	public String getXml(boolean flag)
	{
		Service service = getService();
		if (service instanceof ServiceAdaptor)
		{
			return ((ServiceAdaptor) service).getBusinessObjectXml();
		}
		return null;
	}

	public abstract Map getTableAttributeMap();

	public abstract Map getDeleteKeyMap();

	public abstract List getTableList();

	public abstract List getKeyAttributes();

	/**
	 * Finds the beans of the prototype's kind whose key attributes have the values of this bean.
	 */
	public ServiceBeanList getBeanList(ServiceBean prototype, List keyAttributes) throws ServiceException
	{
		// The prototype must be a ServiceBeanAdaptor whose service is a ServiceAdaptor, or a
		// ClassCastException follows.
		ServiceAdaptor service = (ServiceAdaptor) ((ServiceBeanAdaptor) prototype).getService();
		BusinessObject bo = service.getSubBusinessObject();
		try
		{
			for (int i = 0; i < keyAttributes.size(); i++)
			{
				String key = (String) keyAttributes.get(i);
				// The key values come from this bean, so the list holds the beans that match it.
				bo.setValue(key, getProperty(key));
				bo.setKey(key, true);
			}
		}
		catch (BusinessObjectException e)
		{
			throw new ServiceException("getBeanList() " + e);
		}
		return service.getBeans(bo, prototype);
	}

	public void addPropertyValidationListener(PropertyValidationListener listener)
	{
		if (listeners == null)
		{
			listeners = new ArrayList<PropertyValidationListener>();
		}
		listeners.add(listener);
	}

	public boolean hasObservers()
	{
		return listeners != null && !listeners.isEmpty();
	}

	/**
	 * Passes a rejection of a validation action on to the listeners of this bean.
	 */
	public void propertyValidationFailed(ServiceBean bean, String property, String value, String message)
	{
		if (listeners != null)
		{
			for (int i = 0; i < listeners.size(); i++)
			{
				listeners.get(i).propertyValidationFailed(bean, property, value, message);
			}
		}
	}

	public Object loadValidationAction(String className) throws ServiceException
	{
		return newInstance(className);
	}

	public FormatHandler loadFormatHandler(String className) throws ServiceException
	{
		return (FormatHandler) newInstance(className);
	}

	private Object newInstance(String className) throws ServiceException
	{
		try
		{
			return Class.forName(className, true, getClass().getClassLoader()).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new ServiceException("Unable to load " + className + ": " + e);
		}
	}

	/**
	 * The attributes of a bean class: the columns of its table attribute map under its Virtual name.
	 */
	private List<String> getAttributeNames()
	{
		// Computed once per bean class and shared by all its instances; two threads may both
		// compute it, and the later put wins with an equal list.
		List<String> names = attributeNames.get(getClass().getName());
		if (names == null)
		{
			names = new ArrayList<String>();
			List<String> virtual = getTagContents(getXml(), "Virtual");
			// Without a Virtual tag the empty list is cached for the class.
			if (!virtual.isEmpty())
			{
				Iterator columns = getTableAttributeMap().keySet().iterator();
				while (columns.hasNext())
				{
					String column = ((String) columns.next()).trim();
					// Virtual "authpayer" and column "stu_auth.stu_id" give "authpayer.stu_id".
					String name = virtual.get(0) + column.substring(column.lastIndexOf('.'));
					if (!names.contains(name))
					{
						names.add(name);
					}
				}
			}
			attributeNames.put(getClass().getName(), names);
		}
		return names;
	}

	// authpayer.stu_internal_id -> authpayerStuInternalId
	private static String getAlias(String attribute)
	{
		int dot = attribute.indexOf('.');
		if (dot < 0)
		{
			return null;
		}
		StringBuilder alias = new StringBuilder(attribute.substring(0, dot));
		boolean upper = true;
		for (int i = dot + 1; i < attribute.length(); i++)
		{
			char c = attribute.charAt(i);
			// Underscores are dropped and the next letter upper-cased, the others lower-cased:
			// "pay.BILL_TO" gives "payBillTo".
			if (c == '_')
			{
				upper = true;
				continue;
			}
			alias.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
			upper = false;
		}
		return alias.toString();
	}

	/**
	 * @return the contents of the tags of the given type in the xml
	 */
	static List<String> getTagContents(String xml, String tagType)
	{
		List<String> contents = new ArrayList<String>();
		// A null xml gives an empty list.
		if (xml != null)
		{
			XMLTagParser parser = new XMLTagParser(xml);
			while (parser.hasMoreTags())
			{
				parser.getNextTag();
				if (parser.isTagType(tagType))
				{
					contents.add(parser.getTagContent());
				}
			}
		}
		return contents;
	}
}
