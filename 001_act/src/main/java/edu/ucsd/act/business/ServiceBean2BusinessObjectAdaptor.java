/*
 * Presents a list of ServiceBean objects as a BusinessObject cursor: retrieve loads the list from
 * the subclass's getBeans, next moves beanIndex, and getStringValue reads the bean at that index
 * before the stored values. save and delete are empty and validate returns null.
 */
package edu.ucsd.act.business;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.esb.ServiceBean;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class
ServiceBean2BusinessObjectAdaptor
extends BusinessObjectAdaptor
{

List beans = null;
int beanIndex = -1;

private void
debugout(String message)
{
JLinkAudit.audit("jlink.ServiceBean2BusinessObjectAdaptor","ServiceBean2BusinessObjectAdaptor: "+message);
}

public ServiceBean2BusinessObjectAdaptor()
throws BusinessObjectException, Exception
{
this.setup();
debugout("constructor "+this.getClass().getName());
}

public void
setup()
throws BusinessObjectException, Exception
{
Map m = this.getBeanInstanceProperties();
Iterator prop = m.keySet().iterator();
while (prop.hasNext())
  {
  String p = (String)prop.next();
  // Only dotted property names become values, each typed TEXT with both flags false.
  if (p!=null && p.indexOf('.')>-1)
	{
	this.setValue(p, new BusinessObjectValue((String)m.get(p),"TEXT",false,false));
	}
  }
}

public boolean
retrieve()
throws BusinessObjectException
{
this.resetBeans();
List l = this.getBeans();
if (l!=null && l.size()>0)
  {
  this.beans = l;
  this.beanIndex = 0;
  return true;
  }
return false;
}

public void save()
throws BusinessObjectException
{
}

public BusinessObjectError
validate()
{
return null;
}

public void
delete()
throws BusinessObjectException
{
}

public BusinessObject
next()
throws BusinessObjectException
{
// With three beans, retrieve sets index 0, two calls return this, and the third returns null with
// the index pinned back at 2.
this.beanIndex++;
if (this.beans != null && this.beanIndex < this.beans.size())
  { return this; }
else
  { if (this.beans!=null) { this.beanIndex = this.beans.size()-1; }
	else { this.beans = null; }
    return null; }
}

public BusinessObject
prev()
throws BusinessObjectException
{
return null;
}


public String
getStringValue(String property)
{
// Until retrieve finds a non-empty list, or when the bean lacks the property, the superclass value
// is returned.
if (this.beans!=null)
  {
  ServiceBean b = (ServiceBean)this.beans.get(this.beanIndex);
  if (b!=null)
	{
	String s = (String)b.getProperties().get(property);
	if (s!=null)
	  { return s; }
	}
  }
return super.getStringValue(property);
}

public abstract List getBeans() throws BusinessObjectException;

public abstract Map getBeanInstanceProperties() throws BusinessObjectException;

public void resetBeans()
{
this.beans = null;
this.beanIndex = -1;
}

}
