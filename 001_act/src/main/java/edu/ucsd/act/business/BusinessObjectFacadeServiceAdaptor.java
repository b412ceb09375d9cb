/*
 * Wraps a Service, loaded through a JLink class loader, in a BusinessObject facade. During
 * construction, setup takes the service's own object from the subclass. It copies that object's
 * view and attributes, and gives each bean property the object lacks a blank TEXT value, recording
 * it as derived. retrieve and next let the subclass set criteria, run the inner object's query and
 * copy each row into the service bean as strings; save and delete fill or reuse a bean, pass it to
 * the service and commit. getBusinessObjectFromService must leave the service field set, for
 * example via loadServiceBusinessObject, because setup reads the service's bean straight after
 * calling it.
 */
package edu.ucsd.act.business;

import edu.ucsd.act.business.template.BusinessObjectTemplateManager;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkClassLoader;
import edu.ucsd.act.jlink.JLinkClassLoaderManager;
import edu.ucsd.act.jlink.esb.Service;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanAdaptor;
import edu.ucsd.act.jlink.esb.ServiceException;
import edu.ucsd.act.jlink.esb.validation.PropertyValidationListener;
import edu.ucsd.act.jlink.esb.xmlfilters.ServiceDBAliasFilter;
import edu.ucsd.act.jlink.util.ServiceDefUtil;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class BusinessObjectFacadeServiceAdaptor extends BusinessObjectAdaptor
{


    /**
     * Row count returned by the last commit; -1 means no count is pending, and the counting save
     * and delete variants put it back to -1 after reading it.
     */
    private int update_count = -1;

    /**
     * Gates all timing and memory audit output; while it is false, debugMessage logs nothing and
     * returns 0.
     */
    private static boolean LOG_BENCHMARK = false;
    private void logBenchmark(String pMessage)
    {
        if( LOG_BENCHMARK)
        {
            JLinkAudit.audit("jlink.BusinessObjectFacadeServiceAdaptorTiming",pMessage);
        }
    }

    private String dbalias   = null;
    private ServiceBean bean = null;
    /**
     * Becomes true when retrieve finds a row and false when it finds none; while true,
     * getStringValue reads from the bean and the single-string setValue also writes to it.
     */
    private boolean retrieved = false;
    /**
     * One-shot flag: when set, the next retrieve or retrieveServiceBeanList skips
     * assignCaseCriteria and clears the flag again.
     */
    private boolean retrieveAll = false;
    private int beanIndex = -1;
    private Service service = null;
    /**
     * The service's own BusinessObject from getBusinessObjectFromService; queries, keys, values
     * and row movement are forwarded to it.
     */
    private BusinessObject ibo = null;
    /**
     * Names of bean properties the inner object had no value for during setup; only the keys are
     * used, and clearDerived nulls those values before each fetch.
     */
    private Map derivedAttributes = null;
    /**
     * Service definition found by loadServiceBusinessObject, consulted only for its dbalias
     * override.
     */
    private ServiceDef sdx = null;
    private PropertyValidationListener propertyValidationListener = null;

    private void debugout(String message)
    {
        JLinkAudit.audit("jlink.BusinessObjectFacadeServiceAdaptor","BusinessObjectFacadeServiceAdaptor: "
                + message);
    }

    public Service getService()
    {
        return service;
    }

    public void  setService(Service service)
    {
        this.service = service;
    }

    public void  setDbalias(String dbalias)
    {
        this.dbalias = dbalias;
        if(this.dbalias.equals("")){}
    }

    public BusinessObjectFacadeServiceAdaptor() throws BusinessObjectException, Exception
    {
        setup();
    }

    /**
     * Logs the milliseconds since ts and the used size of each memory pool whose name contains
     * "Perm Gen", then returns the current time as the next ts.
     */
    private long debugMessage(long ts, String msg)
    {
        if( LOG_BENCHMARK )
        {
            logBenchmark(msg+(System.currentTimeMillis()-ts)+" : "+this);
            Iterator iter = ManagementFactory.getMemoryPoolMXBeans().iterator();
            while(iter.hasNext())
            {

                MemoryPoolMXBean item = (MemoryPoolMXBean) iter.next();
                if( item.getName().contains("Perm Gen") )
                {
                    logBenchmark("PERM MEM     : "+formatBytes(item.getUsage().getUsed()));
                }
            }
            return System.currentTimeMillis();
        }
        return 0;
    }

    /**
     * For a non-proxy inner object that has a view, drops the object's own property names from the
     * map returned by the bean's getProperties and copies the view. It then assigns map
     * attributes. Each remaining bean property that the object holds no value for gets an empty
     * TEXT value on both this facade and the object, and is recorded as derived. Example: bean
     * properties {a, b} and an object with only a give derivedAttributes {b}.
     */
    public void setup () throws BusinessObjectException, Exception
    {
        long ts      = System.currentTimeMillis();
        long ts_part = System.currentTimeMillis();

        ts_part = debugMessage(ts_part, "Begin        : ");

        ibo = getBusinessObjectFromService();

        ts_part = debugMessage(ts_part, "Service Obj  : ");

        Map mx = null;
        this.bean = getService().getBean();

        ts_part = debugMessage(ts_part, "Get Bean     : ");


        mx = this.bean.getProperties();

        // Proxy objects skip the view copy and attribute assignment, so every bean property is
        // checked below.
        if( !(ibo instanceof BusinessObjectServiceProxy))
        {
            BusinessObjectView v = ibo.getView();

            if( v != null )
            {
                Enumeration en = ibo.getProperties().keys();

                while(en.hasMoreElements())
                {
                    String sx = (String) en.nextElement();
                    mx.remove(sx);
                }

                setView(v);
            }
            assignMapAttributes(ibo);
        }

        // With no bean properties left, derivedAttributes stays null and clearDerived does
        // nothing.
        if( mx != null && mx.size()>0 )
        {
            derivedAttributes = new HashMap();

            Iterator keys	= mx.keySet().iterator();

            while(keys.hasNext())
            {
                String p = (String) keys.next();


                if( ibo.getValue(p) == null )
                {
                    derivedAttributes.put(p,"OK");
                    this.setValue(p,new BusinessObjectValue("","TEXT",false,false));

                    ibo.setValue(p,new BusinessObjectValue("","TEXT",false,false));
                }
            }
        }

        ts_part = debugMessage(ts_part, "Done         : ");

        if( LOG_BENCHMARK )
        {
            JLinkAudit.audit("jlink.BusinessObjectFacadeServiceAdaptorTiming","TOTAL        : "+(System.currentTimeMillis()-ts)+" : "+this);
        }

        if( LOG_BENCHMARK )
        {
            logBenchmark("");
        }
    }



    /**
     * Nulls the value of every derived attribute in the inner object's property table, so a fetch
     * starts from empty values for them. Proxy objects, and objects for which setup found no
     * derived properties, are left alone.
     */
    private void clearDerived ()
    {
        if( !(ibo instanceof BusinessObjectServiceProxy) && derivedAttributes != null )
        {
            // clear the derived attributes
            Hashtable hash = ibo.getProperties();

            Iterator i = derivedAttributes.keySet().iterator();

            while( i.hasNext() )
            {
                String property = (String) i.next();

                BusinessObjectValue bov = (BusinessObjectValue) hash.get(property);
                bov.setValue (null);
            }
            return;
        }
    }

    /**
     * Rebuilds the bean's property map as a new map of strings taken from every property of the
     * inner object. Null values become "", and values flagged as trimmed pass through String.trim,
     * so " x " is stored as "x". The whole map is replaced, so the bean must be a
     * ServiceBeanAdaptor.
     */
    private void mapBeanProperties ()
    {
        Hashtable inhash = ibo.getProperties();
        HashMap outmap = new HashMap();

        Iterator i = inhash.keySet().iterator();
        while( i.hasNext() )
        {
            String property = (String) i.next();

            BusinessObjectValue bov = (BusinessObjectValue) inhash.get(property);

            if (bov.getValue() == null)
            {
                outmap.put(property,"");
            }
            else
            {
                if (bov.getTrimmed())
                {
                    outmap.put(property,bov.getValue().trim() + "");
                }
                else
                {
                    outmap.put(property,bov.getValue() + "");
                }
            }
        }

        ((ServiceBeanAdaptor)this.bean).properties = outmap;
    }

    /**
     * Used with the Save()/Delete() methods to validate or perform validation and Service Save/Delete in a ValidateService
     */
    public void setPropertyValidationListener(PropertyValidationListener listener)
    {
        this.propertyValidationListener = listener;
    }

    /**
     * Fills the service's current bean from this facade. The validation listener is registered
     * first so the writes below pass through it. For each property name the bean already has, a
     * non-null value is written as the string from getStringValue, which after a retrieval reads
     * back from the bean itself. Throws if the service or its bean is null.
     */
    private ServiceBean createBeanMapping() throws BusinessObjectException, Exception
    {
        // Create a work ServiceBean to process against
        if (this.service == null)
        {
            throw new BusinessObjectException("createBeanMapping : Bean Service is null!");
        }

        ServiceBean bean = this.service.getBean();
        if (bean == null)
        {
            throw new BusinessObjectException("createBeanMapping : Main Bean is null!");
        }

        if( this.propertyValidationListener != null && bean instanceof ServiceBeanAdaptor)
        {
            ((ServiceBeanAdaptor)bean).addPropertyValidationListener(propertyValidationListener);
        }

        Map mx = null;

        // Iterates over a copy of the bean's map, so setPropertyValue can write into the bean
        // during the loop.
        mx = new HashMap(bean.getProperties());

        Iterator keys	= mx.keySet().iterator();

        while(keys.hasNext())
        {
            String p = (String) keys.next();

            BusinessObjectValue v = (BusinessObjectValue) this.getValue(p);

            // Properties whose facade value is null keep whatever the bean already holds.
            if( v.value != null )
            {
                bean.setPropertyValue(p,getStringValue(p));


            }
        }
        return bean;
    }

    /**
     * Calls delete, returns the count from its commit and resets update_count to -1 so a later
     * call cannot report an old count; the flag argument is not read.
     */
    public int delete(boolean return_count) throws BusinessObjectException
    {
        delete();

        int return_update_count = this.update_count;

        this.update_count = -1;

        return return_update_count;
    }

    /**
     * Deletes the bean that validate already built and then drops it, so the next write builds a
     * fresh one. Without a validated bean, a bean is built here. The count from commit(true) is
     * stored, and any failure is rethrown as BusinessObjectException with its message.
     */
    public void delete() throws BusinessObjectException
    {
        try
        {
            // Try to apply manual validation..
            if( this.validated && this.validateBean != null)
            {
                // Apply the Service Delete directly.
                service.delete( this.validateBean );
                this.validateBean = null;
            }
            else
            {
                ServiceBean bean = createBeanMapping();
                service.delete( bean );
            }

            this.update_count = service.commit(true);
        }
        catch ( Exception e)
        {
            throw new BusinessObjectException ("BusinessObjectFacadeServiceAdaptor : delete() "+e);
        }
    }

    /**
     * Same pattern as delete(boolean): runs save, returns its commit count and resets the count to
     * -1.
     */
    public int save(boolean return_count) throws BusinessObjectException
    {
        this.save();

        int return_update_count = this.update_count;

        this.update_count = -1;

        return return_update_count;
    }

    /**
     * Saves the pending validated bean if there is one, otherwise a freshly built bean, then
     * commits and stores the count; failures are wrapped in BusinessObjectException.
     */
    public void save() throws BusinessObjectException
    {
        try
        {
            // Try to apply manual validation..
            if( this.validated && this.validateBean != null)
            {
                // Apply the Service Save directly.
                service.save( this.validateBean );
                this.validateBean = null;

            }
            else
            {
                ServiceBean bean = createBeanMapping();

                service.save( bean );
            }

            this.update_count = service.commit(true);
        }
        catch ( Exception e)
        {
            throw new BusinessObjectException ("BusinessObjectFacadeServiceAdaptor : save() "+e);
        }
    }

    /**
     * Set by validate; the bean it holds is used, then cleared, by the next save or delete.
     */
    private boolean validated = false;
    private ServiceBean validateBean = null;

    /**
     * Acts only when a validation listener is registered and the bean is a ServiceBeanAdaptor. It
     * builds the populated bean now so the listener checks the values, and keeps the bean for the
     * next save or delete. Failures become an unchecked RuntimeException; the method returns null
     * on every path.
     */
    public BusinessObjectError validate()
    {
        // Here we perform the validate against the property validation listener
        if( this.propertyValidationListener != null && bean instanceof ServiceBeanAdaptor)
        {
            try
            {
                this.validateBean = createBeanMapping();
                this.validated = true;
            }
            catch (Exception ex)
            {
                throw new RuntimeException("Validation Error "+ex);
            }
        }

        return null;
    }

    /**
     * Subclasses set keys or criteria on the given object before a query; it is skipped for
     * exactly one call after retrieveAll or retrieveAllServiceBeanList.
     */
    public abstract void assignCaseCriteria(BusinessObject pIbo) throws BusinessObjectException;

    /**
     * Retrieve all remote service beans list.
     *
     * @return list
     * @throws edu.ucsd.act.business.BusinessObjectException
     *          exception
     */
    public List retrieveAllServiceBeanList() throws BusinessObjectException
    {
        // Clears values, keys and criteria on the inner object and sets the one-shot flag, so the
        // list query below runs without criteria.
        retrieveAll = true;
        ibo.clear();
        ibo.clearKeys();
        ibo.clearCriteria();
        return retrieveServiceBeanList();
    }

    /**
     * Returns the service's bean list directly; unlike retrieve it neither runs the inner object's
     * query nor maps properties into the bean.
     */
    public List retrieveServiceBeanList() throws BusinessObjectException
    {
        try
        {
            if( ! this.retrieveAll)
            {
                assignCaseCriteria(ibo);
            }
            else
            {
                this.retrieveAll = false;
            }

            List l = this.getService().getBeans();

            return l;
        }
        catch ( Exception e)
        {
            e.printStackTrace();
            throw new BusinessObjectException ("retrieve() "+e);
        }
    }

    /**
     * Same reset as retrieveAllServiceBeanList, but continues through retrieve so the inner
     * object's query runs and the first row is mapped.
     */
    public boolean retrieveAll() throws BusinessObjectException
    {
        ibo.clear();
        ibo.clearKeys();
        ibo.clearCriteria();
        this.retrieveAll = true;

        return retrieve();
    }
    /**
     * For a proxy object, each bean property name is first registered as a non-primary key.
     * Criteria, the optional template and the clearing of derived values come next, then the inner
     * query. The first row's values are copied into the bean only when the query returns true.
     */
    public boolean retrieve () throws BusinessObjectException
    {
        try
        {
            if( ibo instanceof BusinessObjectServiceProxy )
            {

                Map m = this.getService().getBean().getProperties();

                Iterator i = m.keySet().iterator();

                while( i.hasNext())
                {
                    ibo.setKey( (String) i.next(), false );
                }
            }

            if ( !this.retrieveAll)
            {
                assignCaseCriteria(ibo);
            }
            else
            {
                this.retrieveAll = false;
            }

            if( BusinessObject.CREATE_TEMPLATES )
            {
                // The template is tagged with the hash code of the service's BusinessObject.
                createTemplate(this.getService().getBusinessObject().hashCode());
            }

            // Derived values must be cleared before the query so values from an earlier row are
            // not carried into this one.
            clearDerived();
            this.retrieved = ibo.retrieve();

            if( this.retrieved )
            {
                mapBeanProperties();
            }
            return this.retrieved;

        }
        catch ( Exception e)
        {
            e.printStackTrace();
            throw new BusinessObjectException ("retrieve() "+e);
        }
    }



    /**
     * Advances the inner object and returns this facade rather than the row object, with the bean
     * refreshed from the new row; null marks the end.
     */
    public BusinessObject next() throws BusinessObjectException
    {
        clearDerived();

        BusinessObject next = ibo.next();
        if ( next != null )
        {
            mapBeanProperties();
            return this;
        }
        else
        {
            return null;
        }
    }

    public Vector getSelectList() throws BusinessObjectException
    {
        Vector selectList = super.getSelectList();
        return selectList;
    }

    /**
     * Backward movement is not offered; this always returns null.
     */
    public BusinessObject prev() throws BusinessObjectException
    {
        return null;
    }

    /**
     * Without an inner object, or before a retrieve has found a row, reads this facade's own
     * attribute; afterwards it reads the bean, which holds mapped row values and later setValue
     * writes. A null result becomes "", and any exception is rethrown unchecked with the property
     * name.
     */
    public String getStringValue( String property )
    {
        try
        {
            String returnValue = "";

            if (ibo != null && this.retrieved)
            {
                returnValue = bean.getPropertyValue(property);
            }
            else
            {
                returnValue = super.getStringValue( property );
            }
            if (returnValue == null)
            {
                returnValue = "";
            }
            return returnValue;
        }
        catch (Exception e)
        {
            throw new RuntimeException("BusinessObjectFacadeServiceAdaptor.getStringValue("+property+"): "+e);
        }
    }

    /**
     * Marks the key on the inner object and on this facade so both carry the same keys.
     */
    public void setKey(String key, boolean pk)
    {
        if( ibo != null )
        {
            ibo.setKey(key,pk);
        }

        super.setKey (key,pk);
    }



    /**
     * Writes to the inner object, and after a retrieval also to the bean so getStringValue returns
     * the new value; lastly writes this facade's own attribute. A bean write failure is only
     * audited and does not stop the other writes.
     */
    public void setValue( String property, String value ) throws BusinessObjectException
    {
        if( ibo != null )
        {
            ibo.setValue(property,value);

            if (this.retrieved)
            {
                try
                {
                    bean.setPropertyValue(property,value);
                }
                catch (ServiceException se)
                {
                    debugout("Failed setting ServiceBean property value: "+se);
                }
            }
        }
        super.setValue( property, value );
    }

    /**
     * Unlike the single-string form, this never writes to the bean, so after a retrieval
     * getStringValue keeps returning the bean's value.
     */
    public void setValue( String property, String[] pValues ) throws BusinessObjectException
    {
        if( ibo != null )
        {
            ibo.setValue(property, pValues);
        }
        super.setValue( property, pValues );
    }

    /**
     * Copies each attribute of dbo, named by its view if it has one and otherwise by its property
     * table, into this facade as a new value with the same value, type and primary-key flag.
     */
    public void proxyAssignMapAttributes(BusinessObject dbo) throws Exception
    {
        Enumeration en = null;

        if( dbo.getView() != null ) {
            en =  dbo.getView().getAttributes();
        } else {
            en =  dbo.getProperties().keys();
        }

        while(en.hasMoreElements()) {

            String key =  en.nextElement().toString();

            BusinessObjectValue bov = (BusinessObjectValue) dbo.getValue(key);

            this.setValue(key,new BusinessObjectValue(bov.value,bov.type, bov.primary_key));
        }
    }


    //
    // Generate a dual BusinessObject ( one specific to the Service and one specific back to the Service Proxy )
    //
    public BusinessObject getRemoteBusinessObject(String pService) throws  BusinessObjectException
    {
        // Looks up another facade by service name through the factory and returns that facade's
        // service object, not the facade; failures are printed and wrapped.
        try
        {
            // Create a proxy facade BusinessObject to remote service application

            BusinessObjectFacadeServiceAdaptor bofsa = (BusinessObjectFacadeServiceAdaptor)BusinessObjectFactory.lookup(pService,true);

            // Get the BusinessObject from the Target Service.
            BusinessObject bo = bofsa.getBusinessObjectFromService();

            return bo;
        }
        catch ( Exception e)
        {
            e.printStackTrace();
            throw new BusinessObjectException ("BusinessObjectBeanServiceAdaptor : getRemoteBusinessObject( "+pService+" ) : "+e);
        }
    }


    /**
     * Creates a new Service from the context's class loader and returns its BusinessObject; this
     * facade's service field is not changed.
     */
    public BusinessObject getRemoteBusinessObject(String context, String classname) throws  BusinessObjectException
    {
        try
        {
            JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader(context);
            Class newClass = (Class)loader.loadClass(classname);
            Service servicex  = (Service)newClass.newInstance();

            return servicex.getBusinessObject();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new BusinessObjectException ("BusinessObjectBeanServiceAdaptor : getRemoteBusinessObject()"+ e);
        }
    }
    /**
     * Set by the first loadServiceBusinessObject call; only that call stores its new service in
     * this facade.
     */
    private boolean isMainServiceLoaded = false;

    /**
     * Instantiates classname through the context's class loader and looks up the service
     * definition by context and this facade's class name. When the definition carries a dbalias
     * override, an XML filter for that alias is put on the new service. The first call keeps the
     * new service as this facade's service. Later calls return the object of a separate instance
     * that is not kept.
     */
    public BusinessObject loadServiceBusinessObject(String context, String classname) throws  BusinessObjectException
    {
        try
        {
            JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader(context);
            Class newClass = (Class)loader.loadClass(classname);
            Service tmpService = (Service) newClass.newInstance();
            sdx = ServiceDefUtil.lookupByContextClass(context,this.getClass().getName());
            if (sdx != null)
            {
                if (sdx.getDbaliasOverride() != null)
                {
                    ((Service) tmpService).setXmlFilter(new ServiceDBAliasFilter(sdx.getDbaliasOverride()));
                }
            }
            if( !isMainServiceLoaded)
            {
                service = tmpService;
                isMainServiceLoaded = true;
                return service.getBusinessObject();
            }
            else
            {
                // Generate a new Service object, same as control static.
                return tmpService.getBusinessObject();
            }
        } catch ( Exception e)
        {
            e.printStackTrace();
            throw new BusinessObjectException ("BusinessObjectBeanServiceAdaptor : loadServiceBusinessObject()"+ e);
        }
    }

    /**
     * Replaces this facade's service with a new instance of classname, without the dbalias filter
     * that loadServiceBusinessObject may apply; failures are wrapped in BusinessObjectException.
     */
    public Service loadService(String context, String classname) throws ServiceException, Exception
    {
        try
        {
            JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader(context);
            Class newClass = (Class)loader.loadClass(classname);
            this.service = (Service)newClass.newInstance();

            return this.service;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new BusinessObjectException ("BusinessObjectBeanServiceAdaptor : loadServiceBusinessObject()"+ e);
        }
    }


    // *************
    // Abstract Methods

    public abstract BusinessObject getBusinessObjectFromService() throws BusinessObjectException;

    /**
     * Forwards to the inner object, so it requires setup to have set ibo.
     */
    public void setNewObject(boolean pIsNewObject)
    {
        ibo.setNewObject(pIsNewObject);
    }

    public void setBeanIndex(int pBeanIndex)
    {
        this.beanIndex = pBeanIndex;
    }
    public int getBeanIndex()
    {
        return beanIndex;
    }

    /**
     * Returns milliseconds of last query execution time
     */
    public long getLastDbExecutionTime()
    {
        // Returns -1 when there is no inner object, so callers can tell that case from a real
        // time.
        if (this.ibo != null)
        {
            return this.ibo.getLastDbExecutionTime();
        }
        else
        {
            return -1;
        }
    }

    /**
     * Builds an XML description holding the class name, this facade's hash code and the given
     * hash. It adds one Attribute element for each view attribute, or each property when there is
     * no view, that has a property attribute. The text is then registered with the template
     * manager.
     */
    private void createTemplate(int hash)
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<BusinessObjectStatementTemplateFacade " +
                "class=\""+getClass().getName()+"\" " +
                "hash=\""+this.hashCode()+"\" >\n");

        buffer.append("<HashCode>"+hash+"</HashCode>\n");
        // Create Select
        buffer.append("<View>\n");

        Enumeration keys = null;

        if( this.getView() != null ) {
            keys = this.getView().getAttributes();
        } else {
            keys = this.getProperties().keys();
        }

        while( keys.hasMoreElements() )
        {
            String key = (String) keys.nextElement();

            if( this.getPropertyAttribute(key) == null )
            {
                continue;
            }

            buffer.append("<Attribute name=\""+key+"\" >\n");
        }

        buffer.append("</View>\n");
        buffer.append("</BusinessObjectStatementTemplateFacade>\n");

        BusinessObjectTemplateManager.addFacade(buffer.toString());
    }


    /**
     * Below 1024 the result is whole bytes, otherwise whole kilobytes by integer division: 500
     * gives "500 bytes" and 5000 gives "4 KB", since 5000 / 1024 = 4.88 truncates to 4.
     */
    private static 	String formatBytes(long num)
    {

        long bytes = 1;
        long kb = 1024L;

        long result = 0;
        String unit = "bytes";
        long d = 1;

        if (num < kb)
        {
            unit = "bytes";
            d = bytes;
        }
        else
        {
            unit = "KB";
            d = kb;
        }
        result = num / d;
        return ""+result +" "+unit;
    }

}
