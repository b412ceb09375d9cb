package edu.ucsd.act.business;

import edu.ucsd.act.db.ManagedVector;
import edu.ucsd.act.db.ResultsHashtable;
import edu.ucsd.act.jlink.JLinkAudit;

import java.util.List;

/**
 * Special use <code>ManagedVector</code> which stores and generates
 * BusinessObjects.
 * 
 * <p>
 * This class implements a new <code>ResultsHashtable</code> which sits between
 * BusinessObjects and the <code>ManagedVector</code> - it extracts out values,
 * serializes and stores them in the ManagedVector as flatter objects. On
 * retrieve from the Vector, the values are copied back into the
 * BusinessObject set on this Vector.
 * 
 * <p>
 * Simple example add to Vector:
 * 
 * <pre>
 * 
 *  &lt;code&gt;
 * 
 *  BusinessObjectVector v = new BusinessObjectVector(new MyOLD_BusinessObject())
 *  MyOLD_BO stem = new MyOLD_BO();
 *  v.setBusinessObject(stem);
 *  while (stem.next() != null)
 *    {
 *    v.addElement(stem);
 *    }
 *  &lt;/code&gt;
 *  
 * </pre>
 * 
 * <p>
 * Sample retrieve from Vector...
 * 
 * <pre>
 * 
 *  *   &lt;code&gt;
 * 
 *  for(int i=0;i&lt;v.size();i++)
 *    {
 *    BusinessObject bo = (BusinessObject) v.elementAt(i);
 *    }
 *  &lt;/code&gt;
 *  
 * </pre>
 * 
 * <p>
 * The code above results in <code>bo</code> being the
 * <code>MyOLD_BO</code> set on the Vector, filled with the stored values.
 * A <code>MyOLD_BO</code> BusinessObject for <code>MyClass</code>, with a
 * custom property, looks like:
 * 
 * <pre>
 * 
 *  &lt;code&gt;
 * 
 *  public class MyOLD_BO extends BusinessObject
 *  {
 *  public MyOLD_BO()
 *    {
 *    setSchemaName(&quot;SYS&quot;);
 *    setTableName(&quot;myclass&quot;);
 *    setValue(&quot;stem&quot;,new BusinessObjectValue(null,&quot;MYWIZARDTYPE&quot;,true,true));
 *    }
 *  public String getStem()
 *    {
 *    StringBuffer customvalue = new StringBuffer();
 *  
 *    // Add your own custom property value here to the custom value variable
 *    //customvalue=customvalue.append(getStringValue(PROPERTIES.THING));
 *  
 *    // Optional - For Graphics Use #1 Integer Image: (Do not use with NonGraphics)
 *    // return createImage(customvalue.toString());
 *  
 *    // Optional - For Graphics Use #2 Text Description: (Do not use with NonGraphics)
 *    //return createImageAlt(getStringValue(PROPERTIES.THING), customvalue.toString());
 *  
 *    // Optional - For Non Graphics (Uncomment and comment out Graphics)
 *    // return customvalue.toString();
 *  
 *    // Remove the following when you remove (comment out) 
 *    // the graphics methods
 *    return customvalue.toString();
 *  
 *    // For Graphics Remove the following when you 
 *    // remove (comment out) the non-graphics methods..
 *    //return createImageNoChoke1(PROPERTIES.THING, customvalue.toString());
 *    }
 *  }
 *  &lt;/code&gt;
 *  
 * </pre>
 * 
 * 
 */
public class BusinessObjectVector extends ManagedVector
{

	private static final boolean DEBUG = false;

	private static final long serialVersionUID = 5201704998869416248L;

	private static void debugout(final String pMessage)
	{
		if (DEBUG)
		{
			JLinkAudit.audit("js.jlink.business.BusinessObjectVector", pMessage);
		}
	}

	/**
	 * Holds Integer indexes into the underlying vector, so view position i reads stored element
	 * filter.get(i). Any other element type makes elementAt and setElementAt throw
	 * ClassCastException.
	 */
	private List filter = null;

	/**
	 * 
	 * This method takes a List object containing the indexes of the objects in
	 * the vector to be viewable. If a filter is set, elementAt, setElementAt
	 * and size all use the filtered list.
	 * 
	 * @throws BusinessObjectException
	 *           throws BusinessObjectException if unable to initilize the filter.
	 */
	public void setFilter(final List filter) throws BusinessObjectException
	{
		// The list is kept by reference, so later changes to it change the view at once. Nothing
		// here throws, despite the declared exception.
		this.filter = filter;
	}

	/**
	 * Remove a filter if previously set using setFilter(List filter)
	 * 
	 * @see BusinessObjectVector#setFilter(List)
	 */
	public void removeFilter()
	{
		this.filter = null;
	}

	/**
	 * Returns the number of records in this Vector. If a filter has been set,
	 * then the size of the filter will hide the true size in the underlaying
	 * object.
	 * 
	 * @see #setFilter(List)
	 * @see BusinessObjectVector#setFilter(List)
	 */
	public int size()
	{
		if (this.filter != null)
		{
			// A filter of [4, 7] over ten stored elements reports a size of 2.
			return this.filter.size();
		}
		else
		{
			return super.size();
		}
	}

	// ////////////////////////////////
	// Creation
	// ////////////////////////////////

	private transient BusinessObject dbo = null;

	/**
	 * Built from the last BusinessObject added, set or inserted, and used by elementAt to decode
	 * stored strings. dbo is transient and this field is not, so a deserialized vector returns raw
	 * strings until setBusinessObject is called.
	 */
	private ResultsHashtable hash = null;

	/**
	 * Constructor - See <code>BusinessObjectVector</code> for most current
	 * usage.
	 * 
	 */
	public BusinessObjectVector()
	{
	}

	/**
	 * Constructor - See <code>BusinessObjectVector</code> for most current
	 * usage.
	 */
	public BusinessObjectVector(final BusinessObject dbo)
	{
		this.dbo = dbo;
	}

	/**
	 * Constructor - See <code>BusinessObjectVector</code> for most current
	 * usage.
	 */
	public BusinessObjectVector(BusinessObject dbo, int cache, String filelocation)
	{
		super(cache, filelocation);
		this.dbo = dbo;
	}

	/**
	 * Sets the BusinessObject that retrieved elements are copied into - See
	 * <code>BusinessObjectVector</code> for most current usage.
	 */

	public void setBusinessObject(final BusinessObject dbo)
	{
		this.dbo = dbo;
	}

	// ////////////////////////////////
	// Retrieval
	// ////////////////////////////////

	/**
	 * 
	 * Returns the element or object indicated at the index location. If a
	 * BusinessObject passed through, the element returns a BusinessObject.
	 * <p>
	 * 
	 * @exception ArrayIndexOutOfBoundsException
	 * 
	 */

	synchronized public Object elementAt(int index)
	{
		int index0 = -1;
		if (this.filter != null)
		{
			// With a filter of [4, 7], elementAt(1) reads stored element 7.
			index0 = ((Integer) this.filter.get(index)).intValue();
		}
		else
		{
			index0 = index;
		}

		// If it is backed by a resource, tell resource what index you're at...
		if (dbo instanceof BusinessObjectFacadeServiceAdaptor)
		{
			((BusinessObjectFacadeServiceAdaptor)this.dbo).setBeanIndex(index0);
		}

		// Without a dbo the raw stored string is returned. The same dbo instance comes back for
		// every index, so a reference kept from an earlier call shows the values of the latest
		// one.
		if (this.hash != null && this.dbo != null)
		{
			this.hash.setData(super.elementAt(index0).toString());
			try
			{
				this.dbo.copyFrom(this.hash);
			}
			catch (Exception sqlx)
			{
				// A failed copy returns null, so callers must expect null rather than an
				// exception.
				return null;
			}
			return this.dbo;
		}

		return super.elementAt(index0);
	}

	/**
	 * 
	 * Same as the super but with some BusinessObject stuff. If a BusinessObject
	 * instance passed through the method signature object, flatten and store,
	 * otherwise just store.
	 * <p>
	 * BusinessObject values are stored in the vector as String collections.
	 * 
	 */
	synchronized public void addElement(Object obj)
	{
		if (obj instanceof BusinessObject)
		{
			// A fresh hashtable per object matches that object's property set, and it replaces the
			// one elementAt decodes with.
			this.hash = new ResultsHashtable(((BusinessObject) obj).getProperties());
			this.hash.set((BusinessObject) obj);
			// Only the flattened string is stored, never the object itself.
			super.addElement(this.hash.toString());

		}
		else
		{

			super.addElement(obj);
		}
	}

	/**
	 * Same as the superclass except BusinessObject passed in first arg will be
	 * changed to String.
	 * 
	 * @param obj
	 *          the component to set
	 * @param index
	 *          the index to set the component at
	 * @exception ArrayIndexOutOfBoundsException
	 *              if the index was invalid
	 */
	public void setElementAt(Object obj, int index)
	{
		int index0 = -1;
		if (this.filter != null)
		{
			index0 = ((Integer) this.filter.get(index)).intValue();
		}
		else
		{
			index0 = index;
		}

		if (obj instanceof BusinessObject)
		{
			this.hash = new ResultsHashtable(((BusinessObject) obj).getProperties());
			debugout("hash >> 0");
			this.hash.set((BusinessObject) obj);
			super.setElementAt(this.hash.toString(), index0);
			debugout("hash >> 1 >> " + index);
		}
		else
		{

			super.setElementAt(obj, index0);
		}
	}

	/**
	 * Unlike setElementAt, the index here is not mapped through the filter.
	 */
	public void insertElementAt(Object obj, int index)
	{

		if (obj instanceof BusinessObject)
		{
			this.hash = new ResultsHashtable(((BusinessObject) obj).getProperties());
			debugout("hash >> 0");
			this.hash.set((BusinessObject) obj);
			super.insertElementAt(this.hash.toString(), index);
			debugout("hash >> 1 >> " + index);
		}
		else
		{

			super.insertElementAt(obj, index);
		}

	}

	/**
	 * 
	 * Synchronized version of the <code>ManagedVector</code>
	 * <code>orderedAddElement</code> method which works like the
	 * <code>addElement</code> method, but takes in the sort key value and a
	 * <code>BusinessObject</code> instance.
	 * 
	 * <p>
	 * 
	 * @see ManagedVector#orderedAddElement(Comparable)
	 * 
	 */
	synchronized public void orderedAddElement(String sortkey, BusinessObject obj)
	{
		// The hashtable is created only when none exists, so every sorted entry uses the property
		// layout of the first object seen.
		if (this.hash == null)
		{
			this.hash = new ResultsHashtable(obj.getProperties());
		}
		this.hash.set(obj);
		Comparable element = new BusinessObjectStubEntry(sortkey, this.hash);
		orderedAddElement(element);
	}

}
