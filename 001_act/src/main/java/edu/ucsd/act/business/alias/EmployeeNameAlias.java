package edu.ucsd.act.business.alias;

import edu.ucsd.act.business.BusinessObjectAlias;

import java.util.Hashtable;
import java.util.Vector;

public class EmployeeNameAlias extends BusinessObjectAlias {
    private static final boolean DEBUG = false;

    private static void debugout(String pMessage) { if(DEBUG) { System.out.println(pMessage); } }
    private static void debugerr(String pMessage) { edu.ucsd.act.jlink.JLinkAudit.audit("jlink.EmployeeNameAlias",pMessage); }
    private static void debugerr(Exception pException) { edu.ucsd.act.jlink.JLinkAudit.audit("jlink.EmployeeNameAlias",pException); }

  edu.ucsd.act.business.BusinessObject bo = null;

    // store last selected row so session wide transactions dont keep overwriting
 int last_i = -100;
 Hashtable last_record = new Hashtable();

  public EmployeeNameAlias() {
      super();
    try {
        // If the factory fails, the error is only audited and bo stays null, so execute will throw
        // later.
        bo = edu.ucsd.act.business.BusinessObjectFactory.create("jlinkservices/xo_employee_reader","p_employee");
               // initialized in the constructor so the alias values are
               // settable before executing a getStringValue
        super.setAliasColumn("p_employee.emb_employee_name");
        super.setAliasValueColumn("p_employee.emb_employee_id");
    }
    catch(Exception e)
    {
       debugerr("EmployeeNameAlias.constructor(): unable to create w/ factory:");
       debugerr(e);

    }
  }

 public void execute() throws Exception
 {
     try
     {
         debugout("EmployeeNameAlias.execute(): started");
         // Clear first so criteria from an earlier look-up don't carry into this one.
         bo.clear();
         bo.setMaxRows(50);
         try
         {
             // A numeric alias means an exact search on employee number. Digits beyond int range
             // fail parseInt and fall through to the name search.
             Integer.parseInt(super.getAlias());
             // number is alias, search employee number
             bo.setKey("p_employee.emb_employee_number",true);
             bo.setValue("p_employee.emb_employee_number",super.getAlias());
         }
         catch(NumberFormatException nfe)
         {
             // not a number, then try name
             bo.setKey(super.getAliasColumn(),true);
             // Prefix search on the upper-cased name, e.g. "doe" becomes "DOE%".
             bo.setValue(super.getAliasColumn(),super.getAlias().toUpperCase()+"%");
             bo.setCriteria(super.getAliasColumn(),11);
         }

         // fields to return, LIMITED IN COUNT, do NOT return entire business object
         edu.ucsd.act.business.BusinessObjectView view = edu.ucsd.act.business.BusinessObjectViewFactory.createView();
         view.addAttribute(super.getAliasColumn());
         view.addAttribute(super.getAliasColumnValue());
         view.addAttribute("p_employee.emp_home_department_code");
         bo.setView(view);
         results = new Vector();
         Hashtable record = null;
         int i = 0;
         String name = null;
         String formatedName = null;
         // do/while because retrieve has already placed bo on the first row.
         if ( bo.retrieve() )
         {
             do
             {
                 record = new Hashtable();
                 record.put(super.getAliasColumnValue(),bo.getStringValue(super.getAliasColumnValue()));
                 record.put("p_employee.emp_home_department_code",bo.getStringValue("p_employee.emp_home_department_code"));
                 name = bo.getStringValue(super.getAliasColumn());
                 formatedName = "";
                 java.util.StringTokenizer st = new java.util.StringTokenizer(name," ");
                 while(st.hasMoreElements())
                 {
                     String token = st.nextToken().toLowerCase();
                     debugout("EmployeeNameAlias.execute:"+token);
                     token = Character.toUpperCase(token.charAt(0)) + token.substring(1,token.length());
                     formatedName += token.trim()+" ";
                 }
                 // The display value is the title-cased name plus the home department, e.g. "Jane
                 // Doe (ABC)".
                 record.put(super.getAliasColumn(),formatedName.trim()+" ("+bo.getStringValue("p_employee.emp_home_department_code")+")");
                 results.add(record);
                 i++;
             }
             while( (bo.next()) != null);
         }
     }
     catch(Exception e)
     {
        // The original exception is rethrown as a plain Exception holding only its toString text.
        throw new Exception(e.toString());
     }
     debugout("EmployeeNameAlias.execute(): DONE");
 } // eof execute

 /**
  * this has to perform the lookup,
  *     typically returns multiple records, otherwise you could just construct it
  * @access public
  */
 public String getStringValue(int i,String col) throws Exception
 {
     // Runs the query only while results is null. Later alias changes need an explicit execute.
     if(results == null)
     {
         execute();
     }
     // DONT NEED TO RE-EXECUTE if user gets at different objects in same row -> different column
     if(last_i == i)
     {
         // A column missing from the record returns null here, not "".
         return (String)last_record.get(col);
     }

     last_i = i;
     last_record = (Hashtable)results.elementAt(i);
     return (String)last_record.get(col);
    }
}
