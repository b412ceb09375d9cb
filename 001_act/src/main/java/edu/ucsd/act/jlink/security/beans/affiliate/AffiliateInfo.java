/*
 * Holds an affiliate's seven contact and sponsorship fields as string properties in the inherited
 * store, each under a camelCase key and a dotted affiliate key. The name and email setters run a
 * validation action before storing and may store a filtered value instead of their argument. The
 * phone and sponsorship setters store directly. getPropertyValue and setPropertyValue route an
 * attribute name to the matching getter or setter by its hash code, so setting by name goes
 * through the same validation. The table map and XML place the fields in a table named virtual
 * under the DB alias none.
 */
package edu.ucsd.act.jlink.security.beans.affiliate;

import edu.ucsd.act.jlink.esb.Service;
import edu.ucsd.act.jlink.esb.ServiceBean;
import edu.ucsd.act.jlink.esb.ServiceBeanAdaptor;
import edu.ucsd.act.jlink.esb.ServiceException;
import edu.ucsd.act.jlink.esb.ServiceValidationFilter;
import edu.ucsd.act.jlink.esb.validation.PropertyValidationAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AffiliateInfo extends ServiceBeanAdaptor implements AffiliateInfoI
{

   private static final long serialVersionUID = 7275926830935562547L;

   /**
    * Each field has two accepted hash codes, its 0 and 1 constants. Both serve as case labels for
    * String.hashCode of the attribute name in getPropertyValue and setPropertyValue.
    */
   private static final int AFFILIATEPHONE0 = -1535700959;
   private static final int AFFILIATEPHONE1 = -1328299635;
   private static final int AFFILIATESPONSOREDHOMEDEPT0 = 2036685392;
   private static final int AFFILIATESPONSOREDHOMEDEPT1 = 562028542;
   private static final int AFFILIATEFIRSTNAME0 = -1179208082;
   private static final int AFFILIATEFIRSTNAME1 = -62598694;
   private static final int AFFILIATEPERSONALEMAIL0 = 1157201167;
   private static final int AFFILIATEPERSONALEMAIL1 = 317981307;
   private static final int AFFILIATELASTNAME0 = -254075250;
   private static final int AFFILIATELASTNAME1 = -2019170910;
   private static final int AFFILIATESPONSOREDAID0 = 1394775856;
   private static final int AFFILIATESPONSOREDAID1 = -549954987;
   private static final int AFFILIATEMIDDLEINITIAL0 = 1787227074;
   private static final int AFFILIATEMIDDLEINITIAL1 = 948007214;

   /**
    * Prefers the camelCase key and falls back to the dotted key; every getter in this class works
    * the same way.
    */
   @Override
   public String getAffiliatePhone() throws ServiceException
   {
      String p = (String) getProperty("affiliatePhone");
      if (p == null)
      {
         p = ((String) getProperty("affiliate.phone"));
      }
      return p;
   }

   /**
    * Stores under both keys without validation, as setAffiliateSponsoredHomeDept and
    * setAffiliateSponsoredAid also do.
    */
   @Override
   public void setAffiliatePhone(String value) throws ServiceException
   {
      setProperty("affiliate.phone", value);
      setProperty("affiliatePhone", value);
   }

   @Override
   public String getAffiliateSponsoredHomeDept() throws ServiceException
   {
      String p = (String) getProperty("affiliateSponsoredHomeDept");
      if (p == null)
      {
         p = ((String) getProperty("affiliate.sponsored_home_dept"));
      }
      return p;
   }

   @Override
   public void setAffiliateSponsoredHomeDept(String value) throws ServiceException
   {
      setProperty("affiliate.sponsored_home_dept", value);
      setProperty("affiliateSponsoredHomeDept", value);
   }

   @Override
   public String getAffiliateFirstname() throws ServiceException
   {
      String p = (String) getProperty("affiliateFirstname");
      if (p == null)
      {
         p = ((String) getProperty("affiliate.firstname"));
      }
      return p;
   }

   /**
    * Follows the sequence shared with the lastname, middle-initial and email setters. A fresh map
    * carries the message, and the validator class is loaded by name. The validator gets this bean
    * as an observer only when the bean already has observers, and it receives the bean and service
    * before validate runs. A false result returns with nothing stored, so both keys keep their old
    * values. When the filter reports filtering, its value replaces the argument, so the stored
    * string can differ from what was passed.
    */
   @Override
   public void setAffiliateFirstname(String value) throws ServiceException
   {
      HashMap validatorProperties = new HashMap();
      validatorProperties.put("validationMessage", "invalid format");
      PropertyValidationAction pv = (PropertyValidationAction) loadValidationAction("edu.ucsd.act.jlink.esb.validators.NameValidationAction");
      if (hasObservers())
      {
         pv.attachObserver(this);
      }
      pv.setBean(this);
      pv.setService(getService());
      ServiceValidationFilter filterval = new ServiceValidationFilter();
      if (!pv.validate("affiliate.firstname", value, validatorProperties, filterval))
      {
         return;
      }
      if (filterval.isFiltered())
      {
         value = (String) filterval.getValue();
      }

      setProperty("affiliate.firstname", value);
      setProperty("affiliateFirstname", value);

   }

   @Override
   public String getAffiliatePersonalemail() throws ServiceException
   {
      String p = (String) getProperty("affiliatePersonalemail");
      if (p == null)
      {
         p = ((String) getProperty("affiliate.personalemail"));
      }
      return p;
   }

   /**
    * Uses the same sequence as setAffiliateFirstname, but with the email validator and the
    * "invalid email format" message.
    */
   @Override
   public void setAffiliatePersonalemail(String value) throws ServiceException
   {
      HashMap validatorProperties = new HashMap();
      validatorProperties.put("validationMessage", "invalid email format");
      PropertyValidationAction pv = (PropertyValidationAction) loadValidationAction("edu.ucsd.act.jlink.esb.validators.EmailValidationAction");
      if (hasObservers())
      {
         pv.attachObserver(this);
      }
      pv.setBean(this);
      pv.setService(getService());
      ServiceValidationFilter filterval = new ServiceValidationFilter();
      if (!pv.validate("affiliate.personalemail", value, validatorProperties, filterval))
      {
         return;
      }
      if (filterval.isFiltered())
      {
         value = (String) filterval.getValue();
      }

      setProperty("affiliate.personalemail", value);
      setProperty("affiliatePersonalemail", value);

   }

   @Override
   public String getAffiliateLastname() throws ServiceException
   {
      String p = (String) getProperty("affiliateLastname");
      if (p == null)
      {
         p = ((String) getProperty("affiliate.lastname"));
      }
      return p;
   }

   /**
    * Uses the name validator and the same reject-or-filter flow as setAffiliateFirstname.
    */
   @Override
   public void setAffiliateLastname(String value) throws ServiceException
   {
      HashMap validatorProperties = new HashMap();
      validatorProperties.put("validationMessage", "invalid format");
      PropertyValidationAction pv = (PropertyValidationAction) loadValidationAction("edu.ucsd.act.jlink.esb.validators.NameValidationAction");
      if (hasObservers())
      {
         pv.attachObserver(this);
      }
      pv.setBean(this);
      pv.setService(getService());
      ServiceValidationFilter filterval = new ServiceValidationFilter();
      if (!pv.validate("affiliate.lastname", value, validatorProperties, filterval))
      {
         return;
      }
      if (filterval.isFiltered())
      {
         value = (String) filterval.getValue();
      }

      setProperty("affiliate.lastname", value);
      setProperty("affiliateLastname", value);

   }

   @Override
   public String getAffiliateSponsoredAid() throws ServiceException
   {
      String p = (String) getProperty("affiliateSponsoredAid");
      if (p == null)
      {
         p = ((String) getProperty("affiliate.sponsored_aid"));
      }
      return p;
   }

   @Override
   public void setAffiliateSponsoredAid(String value) throws ServiceException
   {
      setProperty("affiliate.sponsored_aid", value);
      setProperty("affiliateSponsoredAid", value);
   }

   @Override
   public String getAffiliateMiddleinitial() throws ServiceException
   {
      String p = (String) getProperty("affiliateMiddleinitial");
      if (p == null)
      {
         p = ((String) getProperty("affiliate.middleinitial"));
      }
      return p;
   }

   /**
    * Also uses the name validator, so a middle initial is checked by the same rules as first and
    * last names.
    */
   @Override
   public void setAffiliateMiddleinitial(String value) throws ServiceException
   {
      HashMap validatorProperties = new HashMap();
      validatorProperties.put("validationMessage", "invalid format");
      PropertyValidationAction pv = (PropertyValidationAction) loadValidationAction("edu.ucsd.act.jlink.esb.validators.NameValidationAction");
      if (hasObservers())
      {
         pv.attachObserver(this);
      }
      pv.setBean(this);
      pv.setService(getService());
      ServiceValidationFilter filterval = new ServiceValidationFilter();
      if (!pv.validate("affiliate.middleinitial", value, validatorProperties, filterval))
      {
         return;
      }
      if (filterval.isFiltered())
      {
         value = (String) filterval.getValue();
      }

      setProperty("affiliate.middleinitial", value);
      setProperty("affiliateMiddleinitial", value);

   }


   /**
    * Writes the dotted keys straight through setProperty, so no validator runs and the camelCase
    * keys are left as they were. A missing name stores null. For example,
    * {affiliatePersonalemail=x} stores x under affiliate.personalemail with no email check.
    */
   public void remap(Map mapin) throws ServiceException
   {
      setProperty("affiliate.phone", (String) mapin.get("affiliatePhone"));
      setProperty("affiliate.sponsored_home_dept", (String) mapin.get("affiliateSponsoredHomeDept"));
      setProperty("affiliate.firstname", (String) mapin.get("affiliateFirstname"));
      setProperty("affiliate.personalemail", (String) mapin.get("affiliatePersonalemail"));
      setProperty("affiliate.lastname", (String) mapin.get("affiliateLastname"));
      setProperty("affiliate.sponsored_aid", (String) mapin.get("affiliateSponsoredAid"));
      setProperty("affiliate.middleinitial", (String) mapin.get("affiliateMiddleinitial"));
   }

   /**
    * Starts with an empty HashMap that has an initial capacity of 8.
    */
   public AffiliateInfo() throws ServiceException
   {
      setProperties(new HashMap(8));
   }

   /**
    * Unlike the no-argument constructor, passes the map with a size of 8 to setAllPropertyValues
    * instead of setProperties.
    */
   public AffiliateInfo(Map properties) throws ServiceException
   {
      setAllPropertyValues(properties, 8);
   }

   /**
    * Ignores the flag and returns a new empty AffiliateInfo.
    */
   @Override
   public ServiceBean getInstance(boolean flag) throws ServiceException
   {
      return new AffiliateInfo();
   }

   /**
    * Ignores the flag; each call creates a new AffiliateInfoService.
    */
   public Service getService(boolean flag)
   {
      return new AffiliateInfoService();
   }

   /**
    * Reads only the dotted keys and renames affiliate.x to virtual.x. For example, after
    * setAffiliatePhone("x1") the map holds virtual.phone=x1, and a value held only under a
    * camelCase key comes out as null.
    */
   public Map getTableAttributeMap()
   {
      HashMap map = new HashMap();

         map.put("virtual.personalemail", getProperty("affiliate.personalemail"));
         map.put("virtual.middleinitial", getProperty("affiliate.middleinitial"));
         map.put("virtual.lastname", getProperty("affiliate.lastname"));
         map.put("virtual.firstname", getProperty("affiliate.firstname"));
         map.put("virtual.sponsored_home_dept", getProperty("affiliate.sponsored_home_dept"));
         map.put("virtual.sponsored_aid", getProperty("affiliate.sponsored_aid"));
         map.put("virtual.phone", getProperty("affiliate.phone"));
      return map;
   }

   public Map getDeleteKeyMap()
   {
      HashMap map = new HashMap();
   
      return map;
   }

   /**
    * The only table is virtual, matching the Table element in getXml.
    */
   public List getTableList()
   {
      List list = new ArrayList();
      list.add("virtual");
      return list;
   }


   /**
    * Ignores the flag and builds the fragment under DB alias none and virtual name affiliate, with
    * an empty Joins element.
    */
   public String getXml(boolean flag)
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append("<DBAlias>none</DBAlias>");
      buffer.append("<Virtual>affiliate</Virtual>");
      buffer.append("<Add>");
      buffer.append("<Table>virtual</Table>");
      buffer.append("</Add>");
      buffer.append("<Joins>");
      buffer.append("</Joins>");
      buffer.append("<View>");
      buffer.append("<IncludeAttribute>virtual.firstname</IncludeAttribute>");
       buffer.append("<IncludeAttribute>virtual.lastname</IncludeAttribute>");
       buffer.append("<IncludeAttribute>virtual.middleinitial</IncludeAttribute>");
       buffer.append("<IncludeAttribute>virtual.phone</IncludeAttribute>");
       buffer.append("<IncludeAttribute>virtual.sponsored_aid</IncludeAttribute>");
       buffer.append("<IncludeAttribute>virtual.sponsored_home_dept</IncludeAttribute>");
       buffer.append("<IncludeAttribute>virtual.personalemail</IncludeAttribute>");
      buffer.append("<IncludeAttribute>virtual.firstname</IncludeAttribute>");
      buffer.append("<IncludeAttribute>virtual.lastname</IncludeAttribute>");
      buffer.append("<IncludeAttribute>virtual.middleinitial</IncludeAttribute>");
      buffer.append("<IncludeAttribute>virtual.phone</IncludeAttribute>");
      buffer.append("<IncludeAttribute>virtual.sponsored_aid</IncludeAttribute>");
      buffer.append("<IncludeAttribute>virtual.sponsored_home_dept</IncludeAttribute>");
      buffer.append("<IncludeAttribute>virtual.personalemail</IncludeAttribute>");
      buffer.append("</View>");
      return buffer.toString();
   }

   public List getKeyAttributes()
   {
      List list = new ArrayList();
  
      return list;
   }

   // beginning of property delegate code based on qualified attribute name hash codes

   @Override
   public String getPropertyValue(String attribute) throws ServiceException
   {
      // Switches on the name's hash, and each pair of case labels falls through to one getter. A
      // name matching no label raises ServiceException with the name in its message, and a null
      // attribute throws NullPointerException at hashCode.
      switch(attribute.hashCode())
      {
         case AFFILIATEPHONE0:
         case AFFILIATEPHONE1:
         return getAffiliatePhone();

         case AFFILIATESPONSOREDHOMEDEPT0:
         case AFFILIATESPONSOREDHOMEDEPT1:
         return getAffiliateSponsoredHomeDept();

         case AFFILIATEFIRSTNAME0:
         case AFFILIATEFIRSTNAME1:
         return getAffiliateFirstname();

         case AFFILIATEPERSONALEMAIL0:
         case AFFILIATEPERSONALEMAIL1:
         return getAffiliatePersonalemail();

         case AFFILIATELASTNAME0:
         case AFFILIATELASTNAME1:
         return getAffiliateLastname();

         case AFFILIATESPONSOREDAID0:
         case AFFILIATESPONSOREDAID1:
         return getAffiliateSponsoredAid();

         case AFFILIATEMIDDLEINITIAL0:
         case AFFILIATEMIDDLEINITIAL1:
         return getAffiliateMiddleinitial();

         default:
         // generic handler
         throw new ServiceException(attribute+" is not an attribute");
      }
   }

   /**
    * Routes to the setters, so the validated fields pass through their validators here too, and a
    * rejected value is dropped by the setter without an exception from this method. Unmatched
    * names raise ServiceException, and a null name throws NullPointerException.
    */
   @Override
   public void setPropertyValue(String attribute, String pvalue) throws ServiceException
   {
      switch(attribute.hashCode())
      {
         case AFFILIATEPHONE0:
         case AFFILIATEPHONE1:
         setAffiliatePhone(pvalue);
         break;
   
         case AFFILIATESPONSOREDHOMEDEPT0:
         case AFFILIATESPONSOREDHOMEDEPT1:
         setAffiliateSponsoredHomeDept(pvalue);
         break;
   
         case AFFILIATEFIRSTNAME0:
         case AFFILIATEFIRSTNAME1:
         setAffiliateFirstname(pvalue);
         break;
   
         case AFFILIATEPERSONALEMAIL0:
         case AFFILIATEPERSONALEMAIL1:
         setAffiliatePersonalemail(pvalue);
         break;
   
         case AFFILIATELASTNAME0:
         case AFFILIATELASTNAME1:
         setAffiliateLastname(pvalue);
         break;
   
         case AFFILIATESPONSOREDAID0:
         case AFFILIATESPONSOREDAID1:
         setAffiliateSponsoredAid(pvalue);
         break;
   
         case AFFILIATEMIDDLEINITIAL0:
         case AFFILIATEMIDDLEINITIAL1:
         setAffiliateMiddleinitial(pvalue);
         break;
   
         default:
         // generic handler
         throw new ServiceException(attribute+" is not an attribute");
      }
   }

   // end of property delegate code

   // end of methods

}
