/*
 * Represents a user role as a string key and a display name, with two shared instances for keys
 * "1" and "2" and a lookup that returns them.
 */
package edu.ucsd.act.jlink.security.beans;

public class Role
{
   // Typesafe enum values
   private static final String PRINCIPAL_INVESTIGATOR_KEY = "1";
   private static final String FUND_MANAGER_KEY = "2";

   private static final String PRINCIPAL_INVESTIGATOR_VALUE = "Principal Investigator";
   private static final String FUND_MANAGER_VALUE = "Fund Manager";

   public static final Role PRINCIPAL_INVESTIGATOR = new Role(PRINCIPAL_INVESTIGATOR_KEY);
   public static final Role FUND_MANAGER = new Role(FUND_MANAGER_KEY);


   private String key;
   private String value;

   /**
    * Any key other than "1" or "2", null included, leaves both key and value null. Each call makes
    * a new object, and equals is not overridden, so new Role("1") is not equal to
    * PRINCIPAL_INVESTIGATOR.
    */
   public Role(String pKey) 
   {
       if (PRINCIPAL_INVESTIGATOR_KEY.equals(pKey)) 
       {
         this.key = PRINCIPAL_INVESTIGATOR_KEY;
         this.value = PRINCIPAL_INVESTIGATOR_VALUE;
       }
       else if (FUND_MANAGER_KEY.equals(pKey)) 
       {
         this.key = FUND_MANAGER_KEY;
         this.value = FUND_MANAGER_VALUE;
       }
    }

   /**
    * Returns the shared constant for the key rather than a new object, and returns null for any
    * other key or for null.
    */
   public static synchronized Role getRoleByKey(String pKey) 
   {
      Role role = null;
      if (PRINCIPAL_INVESTIGATOR_KEY.equals(pKey)) 
      {
         role = PRINCIPAL_INVESTIGATOR;
      }
      else if (FUND_MANAGER_KEY.equals(pKey)) 
      {
         role = FUND_MANAGER;
      }
         
      return role;
   }

   public String getKey() 
   {
      return key;
   }

   public String getValue() 
   {
      return value;
   }

}
