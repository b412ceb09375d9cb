package edu.ucsd.act.jlink.esb;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkClassLoaderManager;
import edu.ucsd.act.jlink.esb.xmlfilters.ServiceDBAliasFilter;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of the services. Reading: the business object XML of the service becomes a
 * composite business object (BusinessObjectFactory.createService) whose rows become beans.
 * Writing: save/delete queue one business object per table of the bean in the thread's
 * transaction (BusinessObjectFactory.beginTransaction / create), commit runs them.
 */
public abstract class ServiceAdaptor implements Service
{
	private BusinessObject bo = null;
	private ServiceDBAliasFilter xmlFilter = null;
	/**
	 * True from the first save or delete until commit or a failed save or delete, so one series of
	 * calls shares one transaction.
	 */
	private boolean inTransaction = false;

	public ServiceAdaptor()
	{
	}

	public abstract ServiceBean getBean() throws ServiceException;

	/**
	 * @return the XML the business object of the service is made from
	 */
	public abstract String getBusinessObjectXml();

	/**
	 * @return the XML of the business object that finds the beans of a bean's list (ServiceBeanAdaptor.getBeanList)
	 */
	public abstract String getBusinessObjectXmlSub();

	public abstract String getDBAlias();

	/**
	 * @return the attribute (virtual.column) of the primary key, null when the service has none
	 */
	public String getPKAttribute()
	{
		return null;
	}

	public void setXmlFilter(ServiceDBAliasFilter filter)
	{
		this.xmlFilter = filter;
	}

	/**
	 * Without a filter the XML is used as the service gives it.
	 */
	private String filter(String xml)
	{
		if (xmlFilter != null)
		{
			return xmlFilter.filter(xml);
		}
		return xml;
	}

	/**
	 * The filter's alias wins over the service's own, so the XML and the transaction point at the
	 * same database.
	 */
	private String getAlias()
	{
		if (xmlFilter != null)
		{
			return xmlFilter.getDBAlias();
		}
		return getDBAlias();
	}

	/**
	 * @return the business object of the service; the same instance on every call
	 */
	public BusinessObject getBusinessObject() throws ServiceException
	{
		// Built once and kept; values, keys and criteria set on it stay set for the next call.
		if (bo == null)
		{
			try
			{
				bo = BusinessObjectFactory.createService(filter(getBusinessObjectXml()), null, getAlias());
			}
			catch (Exception e)
			{
				throw new ServiceException("getBusinessObject() " + getClass().getName() + ": " + e);
			}
		}
		return bo;
	}

	/**
	 * A new business object on every call, so keys set for one bean list never narrow another.
	 */
	BusinessObject getSubBusinessObject() throws ServiceException
	{
		try
		{
			return BusinessObjectFactory.createService(filter(getBusinessObjectXmlSub()), null, getAlias());
		}
		catch (Exception e)
		{
			throw new ServiceException("getSubBusinessObject() " + getClass().getName() + ": " + e);
		}
	}

	/**
	 * @return the beans of the rows the business object of the service retrieves with the keys and criteria set on it
	 */
	public ServiceBeanList getBeans() throws ServiceException
	{
		return getBeans(getBusinessObject(), null);
	}

	/**
	 * @return the beans whose attribute (virtual.column) has the value
	 */
	public ServiceBeanList getBeans(String attribute, String value) throws ServiceException
	{
		BusinessObject dbo = getBusinessObject();
		try
		{
			// Clears what earlier calls left, so only this attribute limits the query.
			dbo.clear();
			dbo.clearKeys();
			dbo.clearCriteria();
			dbo.setValue(attribute, value);
			dbo.setKey(attribute, true);
		}
		catch (Exception e)
		{
			throw new ServiceException("getBeans(" + attribute + ") " + e);
		}
		return getBeans();
	}

	/**
	 * With a null prototype each row becomes a getBean() bean, otherwise a new bean of the
	 * prototype's class. With a view only its attributes are copied, otherwise every property of
	 * the business object.
	 */
	ServiceBeanList getBeans(BusinessObject dbo, ServiceBean prototype) throws ServiceException
	{
		ServiceBeanList list = new ServiceBeanList();
		try
		{
			// When no row is found the list is empty, not null.
			if (dbo.retrieve())
			{
				do
				{
					// Values go straight into the property map, so the setters' validation does
					// not run on retrieved rows.
					ServiceBean bean = (prototype == null) ? getBean() : prototype.getInstance(true);
					Map properties = bean.getProperties();
					Enumeration keys = (dbo.getView() != null) ? dbo.getView().getAttributes() : dbo.getProperties().keys();
					while (keys.hasMoreElements())
					{
						String key = (String) keys.nextElement();
						properties.put(key, dbo.getStringValue(key));
					}
					list.add(bean);
				}
				while (dbo.next() != null);
			}
		}
		catch (ServiceException e)
		{
			// Rethrown as it is, so the message is not wrapped a second time.
			throw e;
		}
		catch (Exception e)
		{
			throw new ServiceException("getBeans() " + getClass().getName() + ": " + e);
		}
		return list;
	}

	/**
	 * Loads a bean class by name with the JLink class loader of the context.
	 */
	public ServiceBean loadBean(String context, String className) throws ServiceException
	{
		try
		{
			return (ServiceBean) JLinkClassLoaderManager.getJLinkClassLoader(context).loadClass(className).newInstance();
		}
		catch (Exception e)
		{
			throw new ServiceException("loadBean(" + context + ", " + className + ") " + e);
		}
	}

	/**
	 * Begins a transaction only for the first call of a series; commit and clearTransaction reset
	 * the flag.
	 */
	private void beginTransaction() throws Exception
	{
		if (!inTransaction)
		{
			BusinessObjectFactory.beginTransaction(getAlias());
			inTransaction = true;
		}
	}

	private void clearTransaction()
	{
		BusinessObjectFactory.clearTransaction();
		// The next save or delete begins a new transaction.
		inTransaction = false;
	}

	/**
	 * Queues the bean's values for its tables: an insert when no row has the key values, an update otherwise.
	 * Columns without a value are left out.
	 */
	public void save(ServiceBean bean) throws ServiceException
	{
		ServiceBeanAdaptor b = (ServiceBeanAdaptor) bean;
		try
		{
			beginTransaction();
			Map values = b.getTableAttributeMap();
			List tables = b.getTableList();
			for (int i = 0; i < tables.size(); i++)
			{
				String table = (String) tables.get(i);
				List keys = getKeyColumns(b, table, values);
				boolean exists = false;
				// When no key column has a value there is no probe, and the row is inserted.
				if (!keys.isEmpty())
				{
					// A separate object probes for the row, so its retrieve leaves dbo's values
					// untouched.
					BusinessObject probe = BusinessObjectFactory.create(getAlias(), table);
					setKeys(probe, keys, values);
					exists = probe.retrieve();
				}
				BusinessObject dbo = BusinessObjectFactory.create(getAlias(), table);
				Iterator columns = values.keySet().iterator();
				while (columns.hasNext())
				{
					String column = (String) columns.next();
					// Columns of the bean's other tables and columns with a null value are
					// skipped.
					if (column.startsWith(table + ".") && values.get(column) != null)
					{
						dbo.setValue(column, (String) values.get(column));
					}
				}
				setKeys(dbo, keys, values);
				// An update only when the probe found a row with these key values.
				dbo.setNewObject(!exists);
				dbo.save();
			}
		}
		catch (Exception e)
		{
			clearTransaction();
			throw new ServiceException("save() " + getClass().getName() + ": " + e);
		}
	}

	/**
	 * Queues the deletion of the bean's rows: per table by the keys of getDeleteKeyMap, else by the keys save uses.
	 */
	public void delete(ServiceBean bean) throws ServiceException
	{
		ServiceBeanAdaptor b = (ServiceBeanAdaptor) bean;
		try
		{
			beginTransaction();
			Map values = b.getTableAttributeMap();
			List tables = b.getTableList();
			for (int i = 0; i < tables.size(); i++)
			{
				String table = (String) tables.get(i);
				// Only delete-key columns of this table that have a value count; with none, the
				// save keys are used.
				List keys = new ArrayList();
				Iterator deleteKeys = b.getDeleteKeyMap().keySet().iterator();
				while (deleteKeys.hasNext())
				{
					addKey(keys, (String) deleteKeys.next(), table, values);
				}
				if (keys.isEmpty())
				{
					keys = getKeyColumns(b, table, values);
				}
				BusinessObject dbo = BusinessObjectFactory.create(getAlias(), table);
				setKeys(dbo, keys, values);
				dbo.delete();
			}
		}
		catch (Exception e)
		{
			clearTransaction();
			throw new ServiceException("delete() " + getClass().getName() + ": " + e);
		}
	}

	public void commit() throws ServiceException
	{
		commit(false);
	}

	/**
	 * Runs the queued saves and deletes in one database transaction.
	 * @return the number of rows changed (with returnCount), -1 when nothing was queued
	 */
	public int commit(boolean returnCount) throws ServiceException
	{
		// Reset before the commit, so after a failed commit the next save still begins a new
		// transaction.
		inTransaction = false;
		try
		{
			return BusinessObjectFactory.commitTransaction(returnCount);
		}
		catch (Exception e)
		{
			throw new ServiceException("commit() " + getClass().getName() + ": " + e);
		}
	}

	/**
	 * Each key is expected to have a value; addKey admits no column without one.
	 */
	private void setKeys(BusinessObject dbo, List keys, Map values) throws Exception
	{
		for (int i = 0; i < keys.size(); i++)
		{
			String key = (String) keys.get(i);
			dbo.setValue(key, (String) values.get(key));
			dbo.setKey(key, true);
		}
	}

	/**
	 * The key columns (table.column) of a table of the bean that have a value: the bean's key attributes,
	 * its SetKey entries; else the primary key of the service; else the join columns of the table.
	 */
	private List getKeyColumns(ServiceBeanAdaptor bean, String table, Map values)
	{
		List keys = new ArrayList();
		List attributes = bean.getKeyAttributes();
		for (int i = 0; i < attributes.size(); i++)
		{
			addKey(keys, toColumn(table, (String) attributes.get(i)), table, values);
		}
		String xml = bean.getXml();
		List<String> setKeys = ServiceBeanAdaptor.getTagContents(xml, "SetKey");
		for (int i = 0; i < setKeys.size(); i++)
		{
			addKey(keys, setKeys.get(i), table, values);
		}
		// The primary key counts only when neither the key attributes nor SetKey gave a column.
		if (keys.isEmpty() && getPKAttribute() != null)
		{
			addKey(keys, toColumn(table, getPKAttribute()), table, values);
		}
		// As a last resort the keyl and keyr of each Join tag count, where they belong to this
		// table.
		if (keys.isEmpty() && xml != null)
		{
			XMLTagParser parser = new XMLTagParser(xml);
			while (parser.hasMoreTags())
			{
				String tag = parser.getNextTag();
				if (parser.isTagType("Join"))
				{
					addKey(keys, parser.getTagAttribute(tag, "keyl"), table, values);
					addKey(keys, parser.getTagAttribute(tag, "keyr"), table, values);
				}
			}
		}
		return keys;
	}

	/**
	 * For "stu_auth" and "authpayer.stu_id" this gives "stu_auth.stu_id". The attribute needs a
	 * dot; without one, substring(-1) throws.
	 */
	private static String toColumn(String table, String attribute)
	{
		return table + attribute.substring(attribute.lastIndexOf('.'));
	}

	/**
	 * Adds a column only if it belongs to the table, has a value and is not in the list yet.
	 */
	private static void addKey(List keys, String column, String table, Map values)
	{
		if (column != null && column.startsWith(table + ".") && values.get(column) != null && !keys.contains(column))
		{
			keys.add(column);
		}
	}
}
