/*
 * Presents a multi-table query, described in XML, as one business object whose attribute names
 * share a virtual prefix. The constructors parse the XML into an inner business object (dbo): Add
 * tags create it from the first table and attach the rest, Joins link them, View limits the
 * columns, and SetValue, SetDistinct and SetOrderBy configure it. mapAttributes then copies the
 * inner values under the prefixed names and fills reverseMap, and setOuterView builds the view
 * that callers see. Later calls such as retrieve, next, criteria, grouping and ordering go to dbo.
 * On the way, outer names are turned back into inner names through reverseMap and, for some
 * connection types, given a schema prefix.
 */
package edu.ucsd.act.business;

import edu.ucsd.act.business.function.BusinessObjectValueCompoundStatement;
import edu.ucsd.act.business.function.BusinessObjectValueFunction;
import edu.ucsd.act.business.template.BusinessObjectTemplateManager;
import edu.ucsd.act.db.connectionpool.DBConnectionManagerPC;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.util.XMLTagParser;
import org.apache.commons.collections4.map.CaseInsensitiveMap;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class BusinessObjectGenericComposite extends BusinessObjectAdaptor
{
	private static final long serialVersionUID = 7534000208938619896L;

	/**
	 * Inner business object built from the Add tables; it stays null until the first Table tag is
	 * parsed, which is why several methods check it first.
	 */
	private BusinessObject dbo = null;
	
	/**
	 * Inner view holding column names as the inner object knows them; it also filters which
	 * properties mapAttributes copies.
	 */
	private BusinessObjectView view = null;
	
	/**
	 * Holds the same attributes as view, renamed with the VIRTUAL prefix; getView returns this
	 * one.
	 */
	private BusinessObjectView outerview = null; // place holder for outer logical schema
	
	/**
	 * Prefix for every outer attribute name; a Virtual tag replaces it, and since mapAttributes
	 * runs after parsing, the tag may appear anywhere in the XML.
	 */
	private String VIRTUAL = "BusinessObjectGenericComposite";

	/**
	 * Read once when the class loads, so setting the property later does not change logging.
	 */
	private static  boolean LOG_COMMON = "true".equals(System.getProperty("jlink.log.common"));

	private void logCommon(String pMessage)
	{
		if (LOG_COMMON)
		JLinkAudit.audit("jlink.BusinessObjectGenericComposite", pMessage);
	}
	
	/**
	 * A non-null alias set before parsing wins over any DBAlias tag; it must be known before the
	 * first Table tag, because parseAdds creates each table with it.
	 */
	private String dbalias = null;
	/**
	 * Lazily loaded map from CreateObject name to its XML body, used only by the label
	 * constructor.
	 */
	private HashMap<String, String> dboxml = null;
	/**
	 * Used as a set of join columns (values are always null); parseView adds every key to the view
	 * so join columns are always selected.
	 */
	private HashMap<String, String> joinKeys = null;
	/**
	 * Every table name from Add tags, in order; setOrderBy builds an order column for each of
	 * them.
	 */
	private List<String> tablesForOrderBy = null;

	private static char FS = File.separatorChar;

	/**
	 * Schema prefix; taken from the constructor or replaced by the first table's schema when that
	 * does not start with "no schema".
	 */
	private String schema = null;
	
	// to maintain the mapping between compositeQuery attributes & core enterprise business object attributes
	private CaseInsensitiveMap reverseMap = null;

	@Override
	public long getLastDbExecutionTime()
	{
		return dbo.getLastDbExecutionTime();
	}

	public void setDbalias(String dbalias)
	{
		this.dbalias = dbalias;
		System.out.println("------------ inside BOComposite ------------- " + this.dbalias);
	}

	/**
	 * Parses the XML body directly, and a non-null dbalias here overrides the body's DBAlias tag.
	 * Parsing must run first because it builds dbo, and mapAttributes and setOuterView both need
	 * the view, so the body needs a View section.
	 */
	public BusinessObjectGenericComposite(String xml,String schema, String dbalias)
	throws BusinessObjectException, Exception
	{
		this.schema = schema;
		if(dbalias!=null)
			this.dbalias = dbalias;

		parseSetup(xml);
		logCommon("checkpoint 0 : " + schema);
		
		mapAttributes(dbo, true);
		setOuterView();
		logCommon("checkpoint 1 : " + dbo.listProperties());
		// Copies the inner object's connection type, which the name-mapping methods test against
		// 30 and 35.
		this.setConnectionType(dbo.getMeta().getConnectionType());
	}

	public BusinessObjectGenericComposite(String xml,String schema)
	throws BusinessObjectException, Exception
	{
		this.schema = schema;
		
		parseSetup(xml);
		logCommon("checkpoint 0 : " + schema);
		
		mapAttributes(dbo, true);
		setOuterView();
		logCommon("checkpoint 1 : " + dbo.listProperties());

		this.setConnectionType(dbo.getMeta().getConnectionType());
	}

	/**
	 * Here xml is a label rather than XML: parseMain looks up its body in businessobjects.xml, and
	 * with no schema given, names get a prefix only if the first table reports one.
	 */
	public BusinessObjectGenericComposite(String xml  )
	throws BusinessObjectException, Exception
	{
		parseMain(xml);
		mapAttributes(dbo, true);
		setOuterView();
		logCommon("checkpoint 2 : " + dbo.listProperties());
	}

	/**
	 * Builds an empty shell for clone, which sets every field itself; setup does nothing.
	 */
	public BusinessObjectGenericComposite() throws BusinessObjectException, Exception
	{
		setup();
	}
	
	private void setOuterView()
	{
		this.outerview = BusinessObjectViewFactory.createView();
		Enumeration en = view.getAttributes();
		while (en.hasMoreElements())
		{
			String key = en.nextElement().toString();
			// Keeps only the last dotted segment, with its dot, so with the default prefix
			// "PERSON.NAME" becomes "BusinessObjectGenericComposite.NAME"; each key needs a dot,
			// since lastIndexOf returns -1 otherwise and substring throws.
			outerview.addAttribute(VIRTUAL+key.substring((key.lastIndexOf('.')), key.length()));
		}
		
	}
	
	// make a copy of key atttributes for compositeQuery
	private void mapAttributes(BusinessObject dbo, boolean x) throws Exception
	{
		// Rebuilt on every call; CaseInsensitiveMap lets callers pass outer names in any case.
		reverseMap = new CaseInsensitiveMap(new HashMap<Object,Object>(50));
		
		Enumeration dbo_enum = dbo.getProperties().keys();
		while (dbo_enum.hasMoreElements())
		{
			String key = dbo_enum.nextElement().toString();
			// With no view, every inner property is exposed; otherwise only the view's columns
			// are.
			if (view == null || view.isAttribute(key))
			{
				String new_key = VIRTUAL+key.substring((key.lastIndexOf('.')), key.length());
				BusinessObjectValue tmpBOV = (BusinessObjectValue) dbo.getValue(key);
				
				setValue(new_key, tmpBOV);
				// Columns with the same name in two tables map to one outer name, so whichever is
				// enumerated later wins.
				reverseMap.put(new_key, key);
			}
		}
	}
	
	@Override
	public boolean retrieve() throws BusinessObjectException
	{
		// Templates are recorded before the query runs, keyed by the inner object's hash.
		if(BusinessObject.CREATE_TEMPLATES) createTemplate(dbo.hashCode());
		return dbo.retrieve();
	}

	private void loadObjectProfile() throws BusinessObjectException, Exception
	{
		try
		{
			// Loaded once per instance; later calls reuse the map.
			if (dboxml == null)
			{
				dboxml = new HashMap<String,String> (100);
				XMLTagParser xml = null;
				
				// The system property takes precedence over the JNDI context path.
				if (System.getProperty("jlink.app.context.path") != null)
					xml = new XMLTagParser(XMLTagParser.getSourceFileString(System.getProperty("jlink.app.context.path")+FS+"businessobjects.xml"));
					else
					 xml = new XMLTagParser(XMLTagParser.getSourceFileString(JLinkJndi.getContextPath("xml")+FS+"businessobjects.xml"));

				while (xml.hasMoreTags())
				{
					String tag = xml.getNextTag();
					if (xml.isTagType("CreateObject"))
					{
						logCommon("name=" + xml.getTagAttribute(tag, "name"));
						dboxml.put(xml.getTagAttribute(tag, "name"), xml.getTagContent());
					}
				}
			}
			logCommon("\n");
		}
		catch (Exception e)
		{
			// Any exception is rethrown as BusinessObjectException, with the cause kept only as
			// text.
			throw new BusinessObjectException("Cannot load BusinessObjectProfile : "+e);
		}
	}

	private void parseMain(String label) throws BusinessObjectException, Exception
	{
		loadObjectProfile();
			parseSetup(dboxml.get(label));
	}

	/**
	 * Handles tags in document order, so Add must come before Joins, SetValue, SetDistinct,
	 * SetOrderBy and View, which need dbo, and Joins must come before View for join columns to
	 * reach the view.
	 */
	private void parseSetup(String content) throws BusinessObjectException, Exception
	{
		XMLTagParser xml = new XMLTagParser(content);
		while (xml.hasMoreTags())
		{
			String tag = xml.getNextTag();

			// End tags carry no content, so they are skipped.
			if (xml.isClosedTag() == true)
			{
				continue;
			}

			String tagType = xml.getTagType();

			if (tagType.equals("DBAlias"))
			{
				if (dbalias == null)
				{
					dbalias = xml.getTagContent();
				}
				else
				{
					System.out.println("################ override dbalias :"+dbalias );
					continue;
				}
			}
			else if (tagType.equals("Virtual"))
			{
				VIRTUAL = xml.getTagContent();
			}
			else if (tagType.equals("Add"))
			{
				// Nested sections go to helpers that parse their bodies with a fresh parser.
				parseAdds(xml.getTagContent(true));
			}
			else if (tagType.equals("Joins"))
			{
				parseJoins(xml.getTagContent(true));
			}
			else if (tagType.equals("View"))
			{
				parseView(xml.getTagContent(true));
			}
			else if (tagType.equals("SetValue"))
			{
				// Before any table exists, SetValue is ignored; the same holds for SetDistinct and
				// SetOrderBy.
				if (dbo != null)
				{
					logCommon("\tattribute="+xml.getTagAttribute(tag, "attribute")+"\tvalue="+xml.getTagAttribute(tag, "value")+"\tkey="+xml.getTagAttribute(tag, "key"));
					dbo.setValue(xml.getTagAttribute(tag, "attribute"), xml.getTagAttribute(tag, "value"));

					// Only the exact string "true" marks the attribute as a key.
					if (xml.getTagAttribute(tag, "key")!=null && xml.getTagAttribute(tag, "key").equals("true"))
					{
						dbo.setKey(xml.getTagAttribute(tag, "attribute"), true);
					}
				}
			}
			else if (tagType.equals("SetDistinct"))
			{
				if (dbo != null)
				{
					dbo.setDistinct(true);
				}
			}
			else if (tagType.equals("SetOrderBy"))
			{
				if (dbo != null)
				{
					String attrib = xml.getTagContent();
					// Adds the schema unless the name already starts with it; schema "S" and
					// "PERSON.NAME" give "S.PERSON.NAME".
					if(schema!=null && !attrib.startsWith(schema))
					{
						attrib = schema+"."+attrib;
					}
					
					// The attribute is spelled "decending", and only the value "true" sorts
					// descending.
					if (xml.getTagAttribute(tag, "decending") != null && xml.getTagAttribute(tag, "decending").equals("true"))
					{
						dbo.setOrderBy(attrib, true, true);
					}
					else
					{
						dbo.setOrderBy(attrib, true);
					}
				}
			}
		}
	}

	private void parseAdds(String content) throws BusinessObjectException, Exception
	{
		// Created on first use so that several Add sections append to one list.
		if (tablesForOrderBy == null) tablesForOrderBy = new LinkedList<String> ();

		XMLTagParser xml = new XMLTagParser(content);
		while (xml.hasMoreTags())
		{
			xml.getNextTag();

			if (xml.isClosedTag() == true)
			{
				continue;
			}

			if (xml.isTagType("Table"))
			{
				String tableName = xml.getTagContent();
				logCommon("tbls "+tableName);
				// The first table becomes the inner object; later ones are attached to it.
				if (dbo == null)
				{
					dbo = BusinessObjectFactory.create(dbalias,tableName);
					logCommon("schema : " + dbalias + ", " + tableName);
					logCommon("schema : " + ((BusinessObjectMeta) dbo).getSchema());
					logCommon("schema : " + dbo.listProperties());
					String sch = ((BusinessObjectMeta) dbo).getSchema();
					// A schema reported by the table replaces the constructor's, unless it starts
					// with "no schema".
					if(sch!=null && !sch.startsWith("no schema"))
					schema = sch;
				}
				else
				{
					dbo.addBusinessObject(BusinessObjectFactory.create(dbalias,tableName));
				}
				tablesForOrderBy.add(tableName);
			}
		}
	}

	private void parseJoins( String content ) throws BusinessObjectException, Exception
	{
		if (joinKeys == null) joinKeys = new HashMap<String,String>(10);

		XMLTagParser xml = new XMLTagParser(content);
		while (xml.hasMoreTags())
		{
			String tag = xml.getNextTag();

			if (xml.isClosedTag() == true)
			{
				continue;
			}

			if (xml.isTagType("Join"))
			{
				
				String outer = xml.getTagAttribute(tag, "outer");
            	String keyl = xml.getTagAttribute(tag, "keyl");
            	String keyr = xml.getTagAttribute(tag, "keyr");
            	// Same schema rule as SetOrderBy: each key is prefixed unless it already starts
            	// with the schema.
            	if(schema!=null && !keyl.startsWith(schema))
				{
            		keyl = schema +  "." + keyl;
				}
            	if(schema!=null && !keyr.startsWith(schema))
				{
            		keyr = schema +  "." + keyr;
				}

                // Only the keys matter, so a column used in several joins is stored once.
                joinKeys.put(keyl, null);
                joinKeys.put(keyr, null);

	            logCommon("\tkeyl="+keyl+"\tkeyr="+keyr+"\touter="+outer);

	            // 100 = left outer join, 101 = right outer join
	            if (outer != null)
				{
					// Only the first letter counts, so "left" and "l" both give a left join; any
					// other letter adds no join.
					if (outer.charAt(0) == 'l') dbo.addJoin(keyl, keyr, 100);
					if (outer.charAt(0) == 'r') dbo.addJoin(keyl, keyr, 101);
				}
				else
				{
					dbo.addJoin(keyl, keyr);
				}
			}
		}
	}

	private void parseView(String content) throws BusinessObjectException, Exception
	{
		// A second View section adds to the same view instead of replacing it.
		if (view == null)
		{
			view = BusinessObjectViewFactory.createView();
		}

		XMLTagParser xml = new XMLTagParser(content);
		while (xml.hasMoreTags())
		{
			xml.getNextTag();

			if (xml.isClosedTag() == true)
			{
				continue;
			}

			if (xml.isTagType("IncludeAttribute"))
			{
				// Names get the schema only when a schema other than "no schema" is set and the
				// system property "schema" exists; otherwise the tag content is used as written.
				if (schema == null)
				{
					view.addAttribute(xml.getTagContent());
				}
				else if(schema.equals("no schema"))
				{
					view.addAttribute(xml.getTagContent());
				}
				else if(System.getProperty("schema")!=null )
				{
					view.addAttribute(schema + "." + xml.getTagContent());
				}
				else
				{
					view.addAttribute(xml.getTagContent());
				}
			}
		}

    	// add joinKeys to view
		if (joinKeys != null)
		{
			for (String key : joinKeys.keySet())
			{
				// Adds the schema prefix unless the key already starts with the schema and a dot;
				// with no schema the key is used as stored.
				if(schema == null || key.startsWith(schema+"."))
				{
	        		view.addAttribute(key);
				}
				else
				{
					view.addAttribute(schema+"."+key);
				}
			}
		}

		if (view != null)
		{
			// If View comes before any Table, the view is kept but never handed to dbo.
			if (dbo != null)
			{
				dbo.setView(view);
			}
		}
	}

	@Override
	public BusinessObjectView getView()
	{
		// Callers see outer names, not the inner view.
		return outerview;
	}

	public void setup() throws BusinessObjectException, Exception
	{
	}

	@Override
	public BusinessObject prev() throws BusinessObjectException
	{
		return null;
	}




	@Override
	public void delete() throws BusinessObjectException
	{
	}

	@Override
	public BusinessObjectError validate()
	{
		return null;
	}



	@Override
	public String getSelectQuery()
	{
		// Returns a marker string instead of failing when no table was added.
		if(dbo==null)
			return "not available";

		return dbo.getSelectQuery();
	}

	@Override
	public String getSubSelectQuery(String attribute)
	{
		if(dbo==null)
			return "not available";

		// The outer name is mapped back to the inner column; an unknown name passes null on.
		return dbo.getSubSelectQuery((String)reverseMap.get(attribute));
	}

	@Override
	public void save() throws BusinessObjectException
	{
		// Saving writes nothing; it only closes the pooled connections registered under this
		// object's toString().
		DBConnectionManagerPC.closePooledConnections(this.toString());
	}

	@Override
	public BusinessObject next() throws BusinessObjectException
	{
		return dbo.next();
	}

	@Override
	public void setOrderBy(String key, boolean order_by)
	{
		setOrderBy(key, order_by, false);
	}

	@Override
	public void setOrderBy(String key, boolean order_by, boolean decending)
	{
		logCommon("setOrderBy("+key+", "+order_by+", "+decending);
		// For outer key "BusinessObjectGenericComposite.NAME" and tables PERSON and DEPT, this
		// tries PERSON.NAME and DEPT.NAME and orders by each one the inner object has, so a shared
		// column name orders by every table that holds it.
		for (int i = 0; i < tablesForOrderBy.size(); i++)
		{
			String new_key = tablesForOrderBy.get(i) + key.substring(key.lastIndexOf('.'), key.length());
			
			// Connection type 30 also needs the schema in front of the table name.
			if(schema!=null && !new_key.startsWith(schema+".") && this.getConnectionType() == 30 )
			{
				new_key = schema + "." + new_key;  
			}
			logCommon("new_key: "+new_key);
			
			if (dbo.getProperties().get(new_key) != null)
			{
				dbo.setOrderBy(new_key, order_by, decending);
			}
		}
	}

	@Override
	public void clear()
	{
		if (dbo != null){ 
			dbo.clear();
		}
	}

	@Override
	public void clearKeys()
	{
		if (dbo != null)
		{
			dbo.clearKeys();
		}
	}

	@Override
	public void clearOrderBy()
	{
		if (dbo != null)
		{
			dbo.clearOrderBy();
		}
	}

	@Override
	public void setDistinct(boolean distinct)
	{
		if (dbo != null)
		{
			dbo.setDistinct(distinct);
		}
	}

	@Override
	public void setView(BusinessObjectView view)
	{
		if (dbo != null)
		{
			dbo.setView(view);
		}
	}

	@Override
	public void removeView()
	{
		if (dbo != null)
		{
			dbo.removeView();
		}
	}

	@Override
	public void setGroupBy(String column)
	{
		if(dbo!=null)
			dbo.setGroupBy((String)reverseMap.get(column));
	}

	@Override
	public void setGroupBy(BusinessObjectValue columnFunction) throws BusinessObjectException
	{
		if(dbo!=null && columnFunction instanceof BusinessObjectValueFunction)
		{
            // The function's value is an outer name; it is mapped to the inner column, and for
            // connection type 35 the name also gets the schema.
            String valuex = (String)reverseMap.get(columnFunction.value);
            String namex = valuex;
            if(getConnectionType() == 35)
            {
            	namex = schema + "." + namex;
            }
            
            columnFunction.name = namex;
    		columnFunction.value = valuex;

    		dbo.setGroupBy(columnFunction);
		}
	}

	@Override
	public void setCriteria(int or_bool, String lhs_attribute, int operator, String  sub_attribute, BusinessObject rhs_attribute) throws BusinessObjectException
	{
		try
		{
			// Looks up this object's own outer properties, so lhs_attribute must be an outer name.
			BusinessObjectValue obj = (BusinessObjectValue) getValue(lhs_attribute);
			if (null==obj)
				throw new BusinessObjectException("setCriteria() :"+ lhs_attribute +" is not an attribute, check constructor.");

			// Flags the value as a changed numeric key whose value is the SQL of rhs_attribute's
			// subselect for sub_attribute.
			obj.setType("NUM");
			obj.changed=true; // set changed to true.
			obj.primary_key = true; // set key to true.
			obj.isSubQuery = true;
			obj.value = rhs_attribute.getSubSelectQuery(sub_attribute);
			// The criterion is registered under the inner column name from reverseMap.
			obj.setCriteria(or_bool,(String)reverseMap.get(lhs_attribute),operator);
	     }
		 catch (BusinessObjectException ex)
		 {
			 ex.printStackTrace();
			 throw new BusinessObjectException("setCriteria() : " + ex);
		 }

	}

	@Override
	public void setValue(String property, BusinessObjectValue value)
	{
		// Every value is stored under its outer name; function values are also handed to the inner
		// object under the mapped name.
		super.setValue(property, value);

		if(value instanceof edu.ucsd.act.business.function.BusinessObjectValueFunction)
		{
			String namex = (String)reverseMap.get(property);
			
			logCommon("namex BEFORE: "+namex);
            // Only connection type 35 adds the schema here, while setCriteria below also adds it
            // for 30.
            if(getConnectionType() == 35)
            {
            	namex = schema + "." + namex;
               	
            }
            logCommon("namex AFTER: "+namex);
            
            value.name = namex;

            dbo.setValue(namex, value);
            
		}
		
		
	}

	@Override
	public void setCriteria(String lhs_attribute, int pOperator, BusinessObjectValue rhs_attribute)
	{
		String namex = (String)reverseMap.get(lhs_attribute);
		
        if(getConnectionType() == 35 || getConnectionType() == 30)
        {
        	namex = schema + "." + namex;
        }

        
        rhs_attribute.name = namex;
        
        dbo.setCriteria(namex, pOperator, rhs_attribute);
		
	}

	@Override
	public void setCriteria(BusinessObjectValueCompoundStatement pCompoundStatement)
	{
		// The compound statement gets the map and the inner object so it can translate outer names
		// itself.
		pCompoundStatement.setReverseMap(reverseMap);
		pCompoundStatement.setContainer(dbo);
		
		dbo.setCriteria(pCompoundStatement);
	}


	@Override
	public void setNewObject(boolean pIsNewObject)
	{
		super.setNewObject(pIsNewObject);
	}

	@Override
	public void setAllMasked(boolean pIsMasked)
	{
		// Walks the inner object's properties rather than this object's own.
		Hashtable hProperties = dbo.getProperties();
		Enumeration en = hProperties.elements();
		while (en.hasMoreElements())
		{
			BusinessObjectValue bov = (BusinessObjectValue)en.nextElement();
			bov.setMasked(pIsMasked);
		}
	}
	
	@Override
	public void setAllTrimmed(boolean pIsTrimmed)
	{
		Hashtable hProperties = dbo.getProperties();
		Enumeration en = hProperties.elements();
		while (en.hasMoreElements())
		{
			BusinessObjectValue bov = (BusinessObjectValue) en.nextElement();
			bov.setTrimmed(pIsTrimmed);
		}
	}	
	
	@Override
	public void setMaxRows(int pMaxRows) 
	{
		dbo.setMaxRows(pMaxRows);
	}	
	
	public void setDBAlias(String pDBAlias)
	{
		dbalias = pDBAlias;
	}

	private void createTemplate(int hash)
	{
		StringBuffer buffer = new StringBuffer();
		// The root carries this object's hash, while HashCode holds the inner object's hash passed
		// from retrieve.
		buffer.append("<BusinessObjectStatementTemplateComposite class=\"" + this.getClass().getName() + "\" hash=\"" + hashCode() + "\" >\n");
		buffer.append("<HashCode>"+hash+"</HashCode>\n");

		// XMLize the view //
		buffer.append("<View>\n");
		Enumeration keys = null;
		// Uses the outer view, so names are outer names; those with no property on this object are
		// left out.
		keys = this.getView().getAttributes();

		while(keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();

			// See if the attribute really exists.
			if (getPropertyAttribute(key) == null) continue;
			buffer.append("<Attribute name=\"" + key + "\" >\n");
		}
		buffer.append("</View>\n");

		buffer.append("</BusinessObjectStatementTemplateComposite>\n");
		BusinessObjectTemplateManager.addComposite(buffer.toString());
	}
	
	@Override
	protected Object clone()
	{
		try
		{
			// The no-argument constructor parses nothing; every field is set below.
			BusinessObjectGenericComposite newObj = new BusinessObjectGenericComposite();
			
			newObj.dbalias = dbalias;
			newObj.schema = schema;
			newObj.VIRTUAL = VIRTUAL;
			
			// These are shared with the original rather than copied; only dboxml gets a new map.
			newObj.joinKeys = joinKeys;
			newObj.outerview = outerview;
			newObj.tablesForOrderBy = tablesForOrderBy;
			
			if(dboxml!= null)
			{
				newObj.dboxml = new HashMap<String,String>();
				newObj.dboxml.putAll(dboxml);
			}
			
			cloneInherited(newObj);
			
			// The inner object is cloned, and the view is set before mapAttributes runs, because
			// mapAttributes filters by it.
			newObj.dbo = dbo.getClone();
			
			newObj.view = view;
			newObj.dbo.setView(newObj.view);
			
			((BusinessObjectGeneric)dbo).cloneOrderBy((BusinessObjectGeneric)newObj.dbo);
			
			// create reverseMap
			newObj.mapAttributes(newObj.dbo, true);
			
			return newObj; 
		}
		catch(Exception e)
		{
			JLinkAudit.audit("BusinessObjectGenericComposite", "Clone Failed");
			JLinkAudit.audit("BusinessObjectGenericComposite", e);
			
			// Any failure is audited and null returned, so getClone can return null.
			return null; 
		}
	}
	
	@Override
	public BusinessObject getClone()
	{
		return (BusinessObject) clone();
	}
	
	}
