/*
 * Describes and queries stored service-class records spread over a header table and a data table,
 * on top of the generic behavior inherited from ServiceAdaptor. The Map-based save and delete wrap
 * the parameters in a ServiceClass, hand it to the inherited save or delete and then commit at
 * once. The descriptor strings give the data source alias, the virtual name cn, the joined tables,
 * the visible columns and the ordering column. The finders query attributes under that same cn
 * prefix through the inherited getBeans.
 */
package edu.ucsd.act.jlink.dbclassloader;

import edu.ucsd.act.jlink.esb.ServiceAdaptor;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanList;
import edu.ucsd.act.jlink.esb.ServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServiceClassService extends ServiceAdaptor {
	public ServiceClassService() {

	}

	/**
	 * Returns a fresh, empty ServiceClass on every call; getBean hands out this same object under
	 * the ServiceBean type, so overriding getInstance also changes getBean.
	 */
	public ServiceClass getInstance() throws ServiceException {
		return new ServiceClass();
	}

	public ServiceBean getBean() throws ServiceException {
		return getInstance();
	}

	public void save(Map params) throws ServiceException {
		// The record is built straight from the parameter map and committed immediately, so each
		// call is its own unit of work; if save throws, commit is never reached.
		save(new ServiceClass(params));
		commit();
	}

	public void delete(Map params) throws ServiceException {
		// Follows the same order as save: delete first, then commit, and commit is skipped when
		// delete throws.
		delete(new ServiceClass(params));
		commit();
	}

	public String getBusinessObjectXml() {
		// Builds the descriptor as one unbroken string with no root element and no whitespace. The
		// pieces come in a fixed order: alias, virtual name, tables, joins on entrykey, included
		// columns, then ordering by service_class_data.sequence.
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("<DBAlias>jlinkservices/xo_service_registry_updater</DBAlias>");
		sbuf.append("<Virtual>cn</Virtual>");
		sbuf.append("<Add>");
		sbuf.append("<Table>service_class_header</Table>");
		sbuf.append("<Table>service_class_data</Table>");
		sbuf.append("</Add>");
		sbuf.append("<Joins>");
		sbuf
				.append("<Join keyl=\"service_class_header.entrykey\" keyr=\"service_class_data.entrykey\" />");
		sbuf
				.append("<Join keyl=\"service_class_header.entrykey\" keyr=\"service_class_data.entrykey\" />");
		sbuf.append("</Joins>");
		sbuf.append("<View>");
		sbuf.append("<IncludeAttribute>service_class_header.classname</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_header.classid</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_header.entrykey</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_header.namespace</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_header.context</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_header.active_ind</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_data.entrykey</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_data.data</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_data.sequence</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_data.datetime</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_data.classid</IncludeAttribute>");
		sbuf.append("</View>");
		sbuf.append("<SetOrderBy>service_class_data.sequence</SetOrderBy>");
		return sbuf.toString();
	}

	/**
	 * Builds a second descriptor with the same alias, virtual name, tables, join key and ordering
	 * column as getBusinessObjectXml, differing in which entries it lists and in their order.
	 */
	public String getBusinessObjectXmlSub() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("<DBAlias>jlinkservices/xo_service_registry_updater</DBAlias>");
		sbuf.append("<Virtual>cn</Virtual>");
		sbuf.append("<Add>");
		sbuf.append("<Table>service_class_header</Table>");
		sbuf.append("<Table>service_class_data</Table>");
		sbuf.append("<Table>service_class_data</Table>");
		sbuf.append("</Add>");
		sbuf.append("<Joins>");
		sbuf
				.append("<Join keyl=\"service_class_header.entrykey\" keyr=\"service_class_data.entrykey\" />");
		sbuf
				.append("<Join keyl=\"service_class_header.entrykey\" keyr=\"service_class_data.entrykey\" />");
		sbuf.append("</Joins>");
		sbuf.append("<View>");
		sbuf.append("<IncludeAttribute>service_class_header.classname</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_header.classid</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_header.entrykey</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_header.namespace</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_header.context</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_header.active_ind</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_data.data</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_data.sequence</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_data.classid</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_data.entrykey</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_data.entrykey</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_data.data</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_data.sequence</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_data.datetime</IncludeAttribute>");
		sbuf.append("<IncludeAttribute>service_class_data.classid</IncludeAttribute>");
		sbuf.append("</View>");
		sbuf.append("<SetOrderBy>service_class_data.sequence</SetOrderBy>");
		sbuf.append("<SetOrderBy>service_class_data.sequence</SetOrderBy>");
		return sbuf.toString();
	}

	/**
	 * Each finder passes a cn-qualified attribute and the raw string value to the inherited
	 * getBeans; for example findByCnNamespace("x") asks for cn.namespace equal to "x".
	 */
	public ServiceBeanList findByCnSequence(String value)
			throws ServiceException {
		return getBeans("cn.sequence", value);
	}

	/**
	 * Looks up by cn.classname, the attribute getPKAttribute reports, so the two must change
	 * together.
	 */
	public ServiceBeanList findByPk(String value) throws ServiceException {
		return getBeans("cn.classname", value);
	}

	public String getPKAttribute() {
		return "cn.classname";
	}

	public ServiceBeanList findByCnNamespace(String value)
			throws ServiceException {
		return getBeans("cn.namespace", value);
	}

	public ServiceBeanList findByCnClassid(String value)
			throws ServiceException {
		return getBeans("cn.classid", value);
	}

	/**
	 * Must match the DBAlias element written into both descriptors.
	 */
	public String getDBAlias() {
		return "jlinkservices/xo_service_registry_updater";
	}

	/**
	 * Returns a new list on each call, so a caller may modify it freely. The six entries use real
	 * table names rather than the cn prefix.
	 */
	public List getKeyFilter() {
		List keys = new ArrayList();
		keys.add("service_class_header.entrykey");
		keys.add("service_class_header.namespace");
		keys.add("service_class_data.entrykey");
		keys.add("service_class_data.sequence");
		keys.add("service_class_header.classid");
		keys.add("service_class_header.classname");
		return keys;
	}
}
