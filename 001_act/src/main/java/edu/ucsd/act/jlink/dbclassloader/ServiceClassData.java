/*
 * Holds one service_class_data row (datetime, sequence, entrykey, data and classid) as a string
 * property map using the same two-key scheme as ServiceClass. Setters write the dotted and
 * camel-case keys, and getters prefer camel-case. ServiceClass uses an empty instance as a
 * template and passes its key list ["cn.entrykey"] to fetch data rows. getTableAttributeMap and
 * getTableList cover only the data table, and getDeleteKeyMap is empty. getXml describes the
 * header and data join but adds SetKey entries on the header entrykey.
 */
package edu.ucsd.act.jlink.dbclassloader;

import edu.ucsd.act.jlink.esb.ServiceBeanAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State is only the property map that a constructor installs through setProperties.
 */
public class ServiceClassData extends ServiceBeanAdaptor implements edu.ucsd.act.jlink.dbclassloader.ServiceClassDataI{

	private static final long serialVersionUID = 3581479173168070529L;
    // String hash codes of each property's dotted and camel-case names, matched in the switches below
    private static final int CNDATETIME0 = -1668116218;
    /**
     * Datetime appears only in this class. The other four pairs share their values with
     * ServiceClass.
     */
    private static final int CNDATETIME1 = -1690998370;
    private static final int CNSEQUENCE0 = -2112271028;
    private static final int CNSEQUENCE1 = -2135153180;
    private static final int CNENTRYKEY0 = -1260503496;
    private static final int CNENTRYKEY1 = -1283385648;
    private static final int CNDATA0 = -1356971339;
    private static final int CNDATA1 = 863315789;
    private static final int CNCLASSID0 = -1890450008;
    private static final int CNCLASSID1 = 187021840;

    /**
     * Returns null when neither "cnDatetime" nor "cn.datetime" is set.
     */
    public String getCnDatetime() throws edu.ucsd.act.jlink.esb.ServiceException {
        String value = getProperty("cnDatetime"); 
		if (value == null) {
	        value = getProperty("cn.datetime"); 
		}
        return value;
	}


    /**
     * Both keys are written so that the getter and getTableAttributeMap, which reads
     * "cn.datetime", see the same value.
     */
    public void setCnDatetime(String value) throws edu.ucsd.act.jlink.esb.ServiceException {
        setProperty("cn.datetime", value);
        setProperty("cnDatetime", value);
    }

    public String getCnSequence() throws edu.ucsd.act.jlink.esb.ServiceException {
        String value = getProperty("cnSequence"); 
		if (value == null) {
	        value = getProperty("cn.sequence"); 
		}
        return value;
	}


    public void setCnSequence(String value) throws edu.ucsd.act.jlink.esb.ServiceException {
        setProperty("cn.sequence", value);
        setProperty("cnSequence", value);
    }

    /**
     * Entrykey is the single key attribute returned by getKeyAttributes.
     */
    public String getCnEntrykey() throws edu.ucsd.act.jlink.esb.ServiceException {
        String value = getProperty("cnEntrykey"); 
		if (value == null) {
	        value = getProperty("cn.entrykey"); 
		}
        return value;
	}


    /**
     * Setting entrykey changes the key this row is matched on.
     */
    public void setCnEntrykey(String value) throws edu.ucsd.act.jlink.esb.ServiceException {
        setProperty("cn.entrykey", value);
        setProperty("cnEntrykey", value);
    }

    public String getCnData() throws edu.ucsd.act.jlink.esb.ServiceException {
        String value = getProperty("cnData"); 
		if (value == null) {
	        value = getProperty("cn.data"); 
		}
        return value;
	}


    /**
     * The same two-key write as the other setters.
     */
    public void setCnData(String value) throws edu.ucsd.act.jlink.esb.ServiceException {
        setProperty("cn.data", value);
        setProperty("cnData", value);
    }

    public String getCnClassid() throws edu.ucsd.act.jlink.esb.ServiceException {
        String value = getProperty("cnClassid"); 
		if (value == null) {
	        value = getProperty("cn.classid"); 
		}
        return value;
	}


    public void setCnClassid(String value) throws edu.ucsd.act.jlink.esb.ServiceException {
        setProperty("cn.classid", value);
        setProperty("cnClassid", value);
    }

	 
	/**
	 * Writes only the five dotted keys from the caller's camel-case map. Missing entries become
	 * null. Existing camel-case keys in this bean are left as they are and still win in the
	 * getters.
	 */
	public void remap(Map mapin) throws edu.ucsd.act.jlink.esb.ServiceException {
        setProperty("cn.datetime", (String) mapin.get("cnDatetime"));
        setProperty("cn.sequence", (String) mapin.get("cnSequence"));
        setProperty("cn.entrykey", (String) mapin.get("cnEntrykey"));
        setProperty("cn.data", (String) mapin.get("cnData"));
        setProperty("cn.classid", (String) mapin.get("cnClassid"));
	}

   public ServiceClassData() throws edu.ucsd.act.jlink.esb.ServiceException {
    
		// The capacity of 6 is only the starting size. Five attributes under two names each make
		// 10 entries.
		this.setProperties(new HashMap(6));
    }

    /**
     * The caller's map is used as the property store through setProperties.
     */
    public ServiceClassData(Map properties) throws edu.ucsd.act.jlink.esb.ServiceException {
		this.setProperties(properties);
    } 

    /**
     * The flag is ignored, and each call returns a new, empty data bean.
     */
    public edu.ucsd.act.jlink.esb.ServiceBean getInstance(boolean flag) throws edu.ucsd.act.jlink.esb.ServiceException {
       return new ServiceClassData();
    }

    /**
     * Returns the same service type as ServiceClass, so header and data beans go through one
     * service.
     */
    public edu.ucsd.act.jlink.esb.Service getService(boolean flag) {
        return new ServiceClassService();
    }
    /**
     * Covers only service_class_data columns, including datetime, which ServiceClass's map leaves
     * out. Values come from the dotted keys only.
     */
    public Map getTableAttributeMap() {
		Map map = new HashMap();
        map.put("service_class_data.data", getProperty("cn.data"));
        map.put("service_class_data.classid", getProperty("cn.classid"));
        map.put("service_class_data.datetime", getProperty("cn.datetime"));
        map.put("service_class_data.entrykey", getProperty("cn.entrykey"));
        map.put("service_class_data.sequence", getProperty("cn.sequence"));
		return map;
	}
	/**
	 * Returns an empty map on every call. ServiceClass's version names entrykey in both tables.
	 */
	public Map getDeleteKeyMap() {
		Map map = new HashMap();
		return map;
	}
	/**
	 * Only the data table is listed.
	 */
	public List getTableList() {
		List list = new ArrayList();
        list.add("service_class_data");
		return list;
	}
	/**
	 * The flag is ignored. The text repeats ServiceClass's tables, joins, view and ordering, and
	 * it also adds SetKey entries naming service_class_header.entrykey.
	 */
	public String getXml(boolean flag) {
		StringBuffer sb = new StringBuffer();
		sb.append("<DBAlias>jlinkservices/xo_service_registry_updater</DBAlias>");
		sb.append("<Virtual>cn</Virtual>");
		sb.append("<Add>");
		sb.append("<Table>service_class_header</Table>");
		sb.append("<Table>service_class_data</Table>");
		sb.append("</Add>");
		sb.append("<Joins>");
		sb.append("<Join keyl=\"service_class_header.entrykey\" keyr=\"service_class_data.entrykey\" />");
		sb.append("<Join keyl=\"service_class_header.entrykey\" keyr=\"service_class_data.entrykey\" />");
		sb.append("<Join keyl=\"service_class_header.entrykey\" keyr=\"service_class_data.entrykey\" />");
		sb.append("<Join keyl=\"service_class_header.entrykey\" keyr=\"service_class_data.entrykey\" />");
		sb.append("</Joins>");
		sb.append("<View>");
		sb.append("<IncludeAttribute>service_class_header.classname</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_header.classid</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_header.entrykey</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_header.namespace</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_header.context</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_header.active_ind</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_data.entrykey</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_data.data</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_data.sequence</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_data.datetime</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_data.classid</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_data.data</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_data.sequence</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_data.classid</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_data.entrykey</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_data.entrykey</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_data.data</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_data.sequence</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_data.datetime</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_data.classid</IncludeAttribute>");
		sb.append("</View>");
		sb.append("<SetOrderBy>service_class_data.sequence</SetOrderBy>");
		sb.append("<SetOrderBy>service_class_data.sequence</SetOrderBy>");
		sb.append("<SetOrderBy>service_class_data.sequence</SetOrderBy>");
		sb.append("<SetKey>service_class_header.entrykey</SetKey>");
		sb.append("<SetKey>service_class_header.entrykey</SetKey>");
		sb.append("<SetKey>service_class_header.entrykey</SetKey>");
		sb.append("<SetKey>service_class_header.entrykey</SetKey>");
		return sb.toString();
	}
	/**
	 * Returns a new list on each call. It holds the dotted name "cn.entrykey", not the camel-case
	 * one.
	 */
	public List getKeyAttributes() {
        List keylist = new ArrayList();
        keylist.add("cn.entrykey");
		return keylist;
	} 
	/**
	 * Hash codes route either spelling to the matching getter. A null name throws
	 * NullPointerException, and an unknown name throws ServiceException.
	 */
	public String getPropertyValue(String prop) throws edu.ucsd.act.jlink.esb.ServiceException {
	       
       // The case labels compare ints only, so a different string with one of these hashes reaches
       // the same getter.
       switch ( prop.hashCode() ) {

            case CNDATETIME0:
            case CNDATETIME1:
				return getCnDatetime();
                
            case CNSEQUENCE0:
            case CNSEQUENCE1:
				return getCnSequence();
                
            case CNENTRYKEY0:
            case CNENTRYKEY1:
				return getCnEntrykey();
                
            case CNDATA0:
            case CNDATA1:
				return getCnData();
                
            case CNCLASSID0:
            case CNCLASSID1:
				return getCnClassid();
                
            default:
                throw new edu.ucsd.act.jlink.esb.ServiceException(prop + "is not an attribute");
     
      }

	} 
	/**
	 * Calls the matching setter, which updates both spellings. Unknown names throw before any
	 * property is written.
	 */
	public void setPropertyValue(String prop,  String value) throws edu.ucsd.act.jlink.esb.ServiceException {
        switch ( prop.hashCode() ) {
            case CNDATETIME0:
            case CNDATETIME1:
                setCnDatetime(value);
                break;
                
            case CNSEQUENCE0:
            case CNSEQUENCE1:
                setCnSequence(value);
                break;
                
            case CNENTRYKEY0:
            case CNENTRYKEY1:
                setCnEntrykey(value);
                break;
                
            case CNDATA0:
            case CNDATA1:
                setCnData(value);
                break;
                
            case CNCLASSID0:
            case CNCLASSID1:
                setCnClassid(value);
                break;
                
            default:
                throw new edu.ucsd.act.jlink.esb.ServiceException(prop + "is not an attribute");
        }
	}

}
