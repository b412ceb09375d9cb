/*
 * Holds one service-class record as a map of string properties and maps it onto the
 * service_class_header and service_class_data tables. Each attribute is stored under two keys, a
 * dotted "cn." name and a camel-case name. Setters write both keys. Getters read the camel-case
 * key first and fall back to the dotted one. getPropertyValue and setPropertyValue send a name in
 * either spelling to the same accessor. getTableAttributeMap, getDeleteKeyMap, getTableList and
 * getXml describe tables, join keys, view columns and ordering, and they read only the dotted
 * keys.
 */
package edu.ucsd.act.jlink.dbclassloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state lives in the property map installed by a constructor through setProperties. The class
 * keeps no fields of its own beyond constants.
 */
public class ServiceClass extends edu.ucsd.act.jlink.esb.ServiceBeanAdaptor implements edu.ucsd.act.jlink.dbclassloader.ServiceClassI {

	private static final long serialVersionUID = -7061375856011546388L;
    // String hash codes of each property's dotted and camel-case names, matched in the switches below
    private static final int CNCLASSNAME0 = 48858072;
    /**
     * The values for sequence, entrykey, data and classid equal the ones in ServiceClassData,
     * because both classes hash the same name strings.
     */
    private static final int CNCLASSNAME1 = -660488640;
    private static final int CNNAMESPACE0 = 1310011696;
    private static final int CNNAMESPACE1 = 600664984;
    private static final int CNCONTEXT0 = -1792539964;
    private static final int CNCONTEXT1 = 284931884;
    private static final int CNCLASSID0 = -1890450008;
    private static final int CNCLASSID1 = 187021840;
    private static final int CNSEQUENCE0 = -2112271028;
    private static final int CNSEQUENCE1 = -2135153180;
    private static final int CNENTRYKEY0 = -1260503496;
    private static final int CNENTRYKEY1 = -1283385648;
    private static final int CNACTIVEIND0 = 262264526;
    private static final int CNACTIVEIND1 = -973994871;
    private static final int CNDATA0 = -1356971339;
    private static final int CNDATA1 = 863315789;

	 /**
	  * Builds an empty ServiceClassData as a template and passes it to the inherited getBeanList
	  * together with that bean's key list. That list holds only "cn.entrykey", so data rows are
	  * looked up by the entry key.
	  */
	 public edu.ucsd.act.jlink.esb.ServiceBeanList getServiceClassDataList() throws edu.ucsd.act.jlink.esb.ServiceException {
        ServiceClassData bean = new ServiceClassData();
        return this.getBeanList(bean,  bean.getKeyAttributes());
    } 
	public void setServiceClassDataList(ServiceClassData graph) throws edu.ucsd.act.jlink.esb.ServiceException {
    }
    public void setServiceClassData(edu.ucsd.act.jlink.esb.ServiceBeanList list) throws edu.ucsd.act.jlink.esb.ServiceException {
    }
    /**
     * Returns null only when neither key holds a value. Example: after remap only "cn.classname"
     * is set, so the first lookup gives null and the fallback returns the remapped value.
     */
    public String getCnClassname() throws edu.ucsd.act.jlink.esb.ServiceException {
        String value = getProperty("cnClassname"); 
		if (value == null) {
	        value = getProperty("cn.classname"); 
		}
        return value;
	}


    /**
     * Both keys are written because the getters prefer "cnClassname" while getTableAttributeMap
     * reads only "cn.classname". A value stored under just one key would be missed by one of those
     * two paths.
     */
    public void setCnClassname(String value) throws edu.ucsd.act.jlink.esb.ServiceException {
        setProperty("cn.classname", value);
        setProperty("cnClassname", value);
    }

    /**
     * Same two-key lookup as getCnClassname, for the namespace column of the header table.
     */
    public String getCnNamespace() throws edu.ucsd.act.jlink.esb.ServiceException {
        String value = getProperty("cnNamespace"); 
		if (value == null) {
	        value = getProperty("cn.namespace"); 
		}
        return value;
	}


    public void setCnNamespace(String value) throws edu.ucsd.act.jlink.esb.ServiceException {
        setProperty("cn.namespace", value);
        setProperty("cnNamespace", value);
    }

    /**
     * Context follows the same camel-first, dotted-fallback order.
     */
    public String getCnContext() throws edu.ucsd.act.jlink.esb.ServiceException {
        String value = getProperty("cnContext"); 
		if (value == null) {
	        value = getProperty("cn.context"); 
		}
        return value;
	}


    public void setCnContext(String value) throws edu.ucsd.act.jlink.esb.ServiceException {
        setProperty("cn.context", value);
        setProperty("cnContext", value);
    }

    /**
     * Classid feeds a column in both tables through getTableAttributeMap, so this one value is
     * shared by the header row and the data row.
     */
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

 
    public String getCnSequence() throws edu.ucsd.act.jlink.esb.ServiceException {
        String value = getProperty("cnSequence"); 
		if (value == null) {
	        value = getProperty("cn.sequence"); 
		}
        return value;
	}


    /**
     * Sequence is the column that getXml orders data rows by.
     */
    public void setCnSequence(String value) throws edu.ucsd.act.jlink.esb.ServiceException {
        setProperty("cn.sequence", value);
        setProperty("cnSequence", value);
    }

    public String getCnEntrykey() throws edu.ucsd.act.jlink.esb.ServiceException {
        String value = getProperty("cnEntrykey"); 
		if (value == null) {
	        value = getProperty("cn.entrykey"); 
		}
        return value;
	}


    /**
     * Entrykey is the join column between the two tables and the key that getDeleteKeyMap names
     * for both. Setting it here updates both spellings at once.
     */
    public void setCnEntrykey(String value) throws edu.ucsd.act.jlink.esb.ServiceException {
        setProperty("cn.entrykey", value);
        setProperty("cnEntrykey", value);
    }

    /**
     * The dotted fallback is "cn.active_ind", with an underscore, while the camel-case key is
     * "cnActiveInd". The two spellings are not a mechanical transform of each other.
     */
    public String getCnActiveInd() throws edu.ucsd.act.jlink.esb.ServiceException {
        String value = getProperty("cnActiveInd"); 
		if (value == null) {
	        value = getProperty("cn.active_ind"); 
		}
        return value;
	}


    public void setCnActiveInd(String value) throws edu.ucsd.act.jlink.esb.ServiceException {
        setProperty("cn.active_ind", value);
        setProperty("cnActiveInd", value);
    }

    public String getCnData() throws edu.ucsd.act.jlink.esb.ServiceException {
        String value = getProperty("cnData"); 
		if (value == null) {
	        value = getProperty("cn.data"); 
		}
        return value;
	}


    /**
     * Data goes only to the service_class_data table in getTableAttributeMap.
     */
    public void setCnData(String value) throws edu.ucsd.act.jlink.esb.ServiceException {
        setProperty("cn.data", value);
        setProperty("cnData", value);
    }

	 
	/**
	 * Copies camel-case entries from the caller's map into this bean's dotted keys only. An absent
	 * entry is passed on as null. A non-String value fails the cast with ClassCastException. A
	 * camel-case key already in this bean keeps its value, and the getters return that value
	 * first.
	 */
	public void remap(Map mapin) throws edu.ucsd.act.jlink.esb.ServiceException {
        setProperty("cn.classname", (String) mapin.get("cnClassname"));
        setProperty("cn.namespace", (String) mapin.get("cnNamespace"));
        setProperty("cn.context", (String) mapin.get("cnContext"));
        setProperty("cn.classid", (String) mapin.get("cnClassid"));
        setProperty("cn.sequence", (String) mapin.get("cnSequence"));
        setProperty("cn.entrykey", (String) mapin.get("cnEntrykey"));
        setProperty("cn.active_ind", (String) mapin.get("cnActiveInd"));
        setProperty("cn.data", (String) mapin.get("cnData"));
	}

   public ServiceClass() throws edu.ucsd.act.jlink.esb.ServiceException {
    
		// The capacity of 10 only sizes the map at the start. With all eight attributes set under
		// both names it holds 16 entries, and it grows as needed.
		this.setProperties(new HashMap(10));
    }

    /**
     * The given map becomes the property store, so its keys in either spelling are visible to the
     * getters. Keys in camel-case form only will not reach getTableAttributeMap.
     */
    public ServiceClass(Map properties) throws edu.ucsd.act.jlink.esb.ServiceException {
		this.setProperties(properties);
    } 

    /**
     * The flag is ignored. Each call returns a new, empty bean with its own map.
     */
    public edu.ucsd.act.jlink.esb.ServiceBean getInstance(boolean flag) throws edu.ucsd.act.jlink.esb.ServiceException {
       return new ServiceClass();
    }

    /**
     * The flag is ignored, and a new ServiceClassService is created on each call. ServiceClassData
     * returns the same service type.
     */
    public edu.ucsd.act.jlink.esb.Service getService(boolean flag) {
        return new ServiceClassService();
    }
    /**
     * Keys are "table.column". Entrykey and classid each fill a column in both tables from a
     * single property. Example: with "cn.entrykey" set to "7", both
     * "service_class_header.entrykey" and "service_class_data.entrykey" map to "7". Datetime is
     * not included here.
     */
    public Map getTableAttributeMap() {
		Map map = new HashMap();
        map.put("service_class_data.data", getProperty("cn.data"));
        map.put("service_class_header.entrykey", getProperty("cn.entrykey"));
        map.put("service_class_data.classid", getProperty("cn.classid"));
        map.put("service_class_header.namespace", getProperty("cn.namespace"));
        map.put("service_class_data.entrykey", getProperty("cn.entrykey"));
        map.put("service_class_data.sequence", getProperty("cn.sequence"));
        map.put("service_class_header.context", getProperty("cn.context"));
        map.put("service_class_header.active_ind", getProperty("cn.active_ind"));
        map.put("service_class_header.classid", getProperty("cn.classid"));
        map.put("service_class_header.classname", getProperty("cn.classname"));
		return map;
	}
	/**
	 * Names the entrykey column of both tables. Each value is the constant string "OK".
	 */
	public Map getDeleteKeyMap() {
		Map map = new HashMap();
        map.put("service_class_header.entrykey", "OK");
        map.put("service_class_data.entrykey", "OK");
		return map;
	}
	/**
	 * The header table is listed before the data table.
	 */
	public List getTableList() {
		List list = new ArrayList();
        list.add("service_class_header");
        list.add("service_class_data");
		return list;
	}
	/**
	 * The flag is ignored, and the string is the same on every call. The Virtual value "cn"
	 * matches the "cn." prefix of the property keys. The tables are joined on entrykey, and data
	 * rows are ordered by their sequence column.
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
		sb.append("<IncludeAttribute>service_class_header.classname</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_header.classid</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_header.entrykey</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_header.namespace</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_header.context</IncludeAttribute>");
		sb.append("<IncludeAttribute>service_class_header.active_ind</IncludeAttribute>");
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
		return sb.toString();
	}
	/**
	 * Returns a new, empty list on every call. ServiceClassData's version returns ["cn.entrykey"].
	 */
	public List getKeyAttributes() {
        List keylist = new ArrayList();
		return keylist;
	} 
	/**
	 * Example: "cn.data" and "cnData" hash to CNDATA0 and CNDATA1, and both return getCnData(). A
	 * null name throws NullPointerException from hashCode.
	 */
	public String getPropertyValue(String prop) throws edu.ucsd.act.jlink.esb.ServiceException {
	       
       // Only the int hash is compared, not the string, so any string with a listed hash reaches
       // that accessor.
       switch ( prop.hashCode() ) {

            case CNCLASSNAME0:
            case CNCLASSNAME1:
				return getCnClassname();
                
            case CNNAMESPACE0:
            case CNNAMESPACE1:
				return getCnNamespace();
                
            case CNCONTEXT0:
            case CNCONTEXT1:
				return getCnContext();
                
            case CNCLASSID0:
            case CNCLASSID1:
				return getCnClassid();
                
            case CNSEQUENCE0:
            case CNSEQUENCE1:
				return getCnSequence();
                
            case CNENTRYKEY0:
            case CNENTRYKEY1:
				return getCnEntrykey();
                
            case CNACTIVEIND0:
            case CNACTIVEIND1:
				return getCnActiveInd();
                
            case CNDATA0:
            case CNDATA1:
				return getCnData();
                
            default:
                // Unmatched names throw, and the message joins the name and "is not an attribute"
                // with no space between them.
                throw new edu.ucsd.act.jlink.esb.ServiceException(prop + "is not an attribute");
     
      }

	} 
	/**
	 * Uses the same hash routing as getPropertyValue. The chosen setter writes both spellings, so
	 * setPropertyValue("cn.context", v) also updates "cnContext".
	 */
	public void setPropertyValue(String prop,  String value) throws edu.ucsd.act.jlink.esb.ServiceException {
        switch ( prop.hashCode() ) {
            case CNCLASSNAME0:
            case CNCLASSNAME1:
                setCnClassname(value);
                break;
                
            case CNNAMESPACE0:
            case CNNAMESPACE1:
                setCnNamespace(value);
                break;
                
            case CNCONTEXT0:
            case CNCONTEXT1:
                setCnContext(value);
                break;
                
            case CNCLASSID0:
            case CNCLASSID1:
                setCnClassid(value);
                break;
                
            case CNSEQUENCE0:
            case CNSEQUENCE1:
                setCnSequence(value);
                break;
                
            case CNENTRYKEY0:
            case CNENTRYKEY1:
                setCnEntrykey(value);
                break;
                
            case CNACTIVEIND0:
            case CNACTIVEIND1:
                setCnActiveInd(value);
                break;
                
            case CNDATA0:
            case CNDATA1:
                setCnData(value);
                break;
                
            default:
                // An unknown name throws before anything is written, so the property map is left
                // unchanged.
                throw new edu.ucsd.act.jlink.esb.ServiceException(prop + "is not an attribute");
        }
	}

}
