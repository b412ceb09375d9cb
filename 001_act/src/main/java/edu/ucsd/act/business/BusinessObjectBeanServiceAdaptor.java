/*
 * Wraps a business object supplied by a subclass and exposes it through this object's own
 * properties. The constructor runs setup(), which fetches the wrapped object. When it is not a
 * service proxy, its view and values are copied in at once. When it is a proxy, retrieve() and
 * next() copy values after each fetch, and setKey/setValue go straight to it. Subclasses supply
 * the wrapped object and place criteria on it before each retrieve.
 */
package edu.ucsd.act.business;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkClassLoader;
import edu.ucsd.act.jlink.JLinkClassLoaderManager;
import edu.ucsd.act.jlink.esb.Service;

import java.util.Enumeration;

public abstract class BusinessObjectBeanServiceAdaptor extends BusinessObjectAdaptor {

   /**
    * The wrapped object, assigned in setup(); whether it is a BusinessObjectServiceProxy decides
    * where keys and values are read and written.
    */
   BusinessObject ibo = null;

   private void debugout(String msg) {
	   JLinkAudit.audit( "jlink.BusinessObjectBeanServiceAdaptor", "BusinessObjectBeanServiceAdaptor: "+msg);
   }


   /**
    * setup() runs here, so the subclass's getBusinessObjectFromService executes before that
    * subclass's own field initializers and constructor body and must not rely on them.
    */
   public BusinessObjectBeanServiceAdaptor() throws BusinessObjectException, Exception {
	   super();
	   setup();
	   debugout("constructor " + this.getClass().getName());
   }


	public void setup() throws BusinessObjectException, Exception {
		 //load actual business bo object here
		 this.ibo = getBusinessObjectFromService();
		 // Only a plain object has its view and values copied here; a proxy's are copied after
		 // retrieve() or next().
		 if ( !(this.ibo instanceof BusinessObjectServiceProxy) ) {
			 BusinessObjectView v = ibo.getView();
			 if ( v != null ) {
				 for (Enumeration en = v.getAttributes(); en.hasMoreElements(); ) {
					 debugout("view: " + (String) en.nextElement());
				 }
	    	     setView(v);
			} else
				debugout("view is null");

			 this.assignMapAttributes(ibo);
		 }
    }


	public static void main(String[] args)  {
	}


    public boolean retrieve( ) throws BusinessObjectException {


      // Lets the subclass place criteria on the wrapped object before it retrieves; the boolean
      // returned by ibo.retrieve() is passed back unchanged, and copying failures become
      // BusinessObjectException.
      assignCaseCriteria(ibo); //call the overridden method
	  boolean rx = ibo.retrieve();
	  try {
		  if (  this.ibo instanceof BusinessObjectServiceProxy ) { //service
		 	   BusinessObjectView v = ibo.getView();
		 	   if ( v != null ) {
					 for (Enumeration en = v.getAttributes(); en.hasMoreElements(); ) {
						 debugout("proxy view: " + (String) en.nextElement());
					 }
		    	     setView(v);
				}
				else
					debugout("proxy view is null");

		  	  debugout("retrieve 0  " + ibo.listProperties());
		  	  debugout("retrieve 1  " + ibo.listValues());
		  	  proxyAssignMapAttributes(ibo);
		  	  debugout("retrieve 1a " + listValues());
		  	  debugout("retrieve 2 " + listProperties());
	  		}
	  	  }
	  	  catch (Exception e) {
	  		  throw new BusinessObjectException("BusinessObjectBeanServiceAdaptor retrieve() " + e);
	  	  }
	  debugout("retrieve 3 " + this.getClass().getName());

	  return rx;


    }


  public void save( ) throws  BusinessObjectException {
  }




  public BusinessObjectError validate( ) {
	return null;
  }



  public void delete( ) throws BusinessObjectException {
  }



  public  BusinessObject next() throws BusinessObjectException {
	  debugout("next "+ this.getClass().getName());
	  // After a non-null step on a proxy, values are copied again from the wrapped object itself,
	  // not from the returned box; a null result copies nothing.
	  BusinessObject box = ibo.next();
	  try {
	  if ( box != null  )
		  if (  this.ibo instanceof BusinessObjectServiceProxy )
	  	    proxyAssignMapAttributes(ibo);
	  return box;
	  }
	  catch ( Exception e) {
		  throw new BusinessObjectException("next " + e);
	  }
  }


   public  BusinessObject prev() throws BusinessObjectException {
	return null;
  }


   public void setKey(String property, boolean primary_key)  {
	   // The null check sends calls made before setup() assigns ibo to this object's own storage.
	   if ( this.ibo != null && this.ibo instanceof BusinessObjectServiceProxy )
		    ibo.setKey(property, primary_key);
	   else
		   super.setKey(property, primary_key);
  }


   public void setValue(String property, String value) throws BusinessObjectException {
	  	if ( this.ibo != null && this.ibo instanceof BusinessObjectServiceProxy )
	       	        ibo.setValue(property, value);
		       else
	       	    super.setValue(property, value);
	}

   /**
    * Uses the view's attribute list when one exists, else every property key, and stores a fresh
    * BusinessObjectValue built from value, type and primary_key, so this object does not hold the
    * wrapped object's value instances.
    */
   public void proxyAssignMapAttributes(BusinessObject dbo) throws Exception {
		Enumeration en = null;
		     if ( dbo.getView() != null ) {
		    	 debugout("using view  ");
		    	  en = dbo.getView().getAttributes();
		     }
		     else
		      en = dbo.getProperties().keys();

		    //go through all the attributes and insert them into this business object
	   		 while (en.hasMoreElements()) {
		    	  String key = en.nextElement().toString();
		    	  debugout("key/val  "+key + " " + dbo.getValue(key) + " " + dbo.getStringValue(key));
		    	  BusinessObjectValue bov = (BusinessObjectValue)dbo.getValue( key );
		    	  setValue( key, new BusinessObjectValue( bov.value, bov.type, bov.primary_key ) );
		       }
   }

   /**
    * Loads classname through the class loader registered as jlinkservicesdb, creates it with its
    * no-argument constructor and returns the Service's business object; any failure, including a
    * class that is not a Service, is printed and rethrown as BusinessObjectException.
    */
   public BusinessObject loadServiceBusinessObject(String context, String classname) throws BusinessObjectException {
      try {
	      JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader("jlinkservicesdb");
	      Class newClass = loader.loadClass(classname);
	      Service jso_service = (Service)newClass.newInstance();
		      return jso_service.getBusinessObject();
	      }
 	  catch (Exception e) {
		 e.printStackTrace();
		 throw new BusinessObjectException("BusinessObjectBeanServiceAdaptor : loadServiceBusinessObject()" +  e);
	  }

   }

  public abstract void assignCaseCriteria(BusinessObject bo) throws BusinessObjectException;
  public abstract BusinessObject  getBusinessObjectFromService()  throws BusinessObjectException;

}
