package edu.ucsd.act.business.alias;

import edu.ucsd.act.business.BusinessObjectAlias;

import java.util.Hashtable;
import java.util.Vector;

public class IfisNameAlias extends BusinessObjectAlias {
    private static final boolean DEBUG = false;

    private static void debugout(String pMessage) { if(DEBUG) { System.out.println(pMessage); } }
    private static void debugerr(String pMessage) { edu.ucsd.act.jlink.JLinkAudit.audit("jlink.IfisNameAlias",pMessage); }
    private static void debugerr(Exception pException) { edu.ucsd.act.jlink.JLinkAudit.audit("jlink.IfisNameAlias",pException); }

  public edu.ucsd.act.business.BusinessObject bo = null;

    // store last selected row so session wide transactions dont keep overwriting
 int last_i = -100;
 Hashtable last_record = new Hashtable();

  public IfisNameAlias() {
      super();
    try {
   bo = edu.ucsd.act.business.BusinessObjectFactory.create("jlinkservices/ga_fact","person");
               // initialized in the constructor so the alias values are
               // settable before executing a getStringValue
        super.setAliasColumn("person.full_name");
        super.setAliasValueColumn("person.employee_number");
    }
    catch(Exception e) {
       debugerr("IfisNameAlias.constructor(): unable to create w/ factory:");
       debugerr(e);
    }
  }

   public void execute() throws Exception
   {
    try
    {
         debugout("IfisNameAlias.execute(): started-"+super.getAlias());
         // SKIP PROCESSING ON NULL alias OR '', OTHERWISE YOU WIL GET ALL DEFAULT VALUES!!!!
         if(super.getAlias() == null || super.getAlias().length() == 0)
         {
          debugout("IfisNameAlias returning empty '' or NULL alias  provided.");
          return;
         }
         // Clear first so criteria from an earlier look-up don't carry into this one.
         bo.clear();
         bo.setMaxRows(50);

         try
         {
             // A numeric alias means an exact search on employee number. Digits beyond int range
             // fail parseInt and fall through to the name search.
             Integer.parseInt(getAlias());
             // number is alias, search employee number
             bo.setKey("person.employee_number",true);
             bo.setValue("person.employee_number",getAlias());
         }
         catch(NumberFormatException nfe)
         {
             // perform name search on an alpha non-number
             debugerr("IfisNameAlias.execute(): setting up alias look-up:"+getAliasColumn()+"/"+getAlias().toUpperCase()+"%");
             bo.setKey(getAliasColumn(),true);
             bo.setValue(getAliasColumn(),getAlias().toUpperCase()+"%");
             // These debugerr calls are not gated by DEBUG, so every name search is written to the
             // audit log.
             debugerr("IfisNameAlias.execute(): setting criteria to like");
             bo.setCriteria(getAliasColumn(),20);
             debugerr("IfisNameAlias.execute(): setting up alias look-up");
         }

         debugout("IfisNameAlias.execute(): creating view");
         edu.ucsd.act.business.BusinessObjectView view = edu.ucsd.act.business.BusinessObjectViewFactory.createView();
         view.addAttribute(super.getAliasColumn());
         view.addAttribute(super.getAliasColumnValue());
         // employee_number is also the alias value column, so it is added to the view twice.
         view.addAttribute("person.employee_number");
         debugout("IfisNameAlias.execute(): view, added attributes");
         bo.setView(view);
         debugout("IfisNameAlias.execute() SQL:"+bo.getSelectQuery());
         debugout("IfisNameAlias.execute(): view set");
         // results is replaced on each run. The early return above leaves the previous results in
         // place.
         results = new Vector();
         Hashtable record = null;
         int i = 0;
         String name = null;
         String formatedName = null;
         if ( bo.retrieve() )
         {
             do
             {
                 record = new Hashtable();
                 record.put(super.getAliasColumnValue(),bo.getStringValue(super.getAliasColumnValue()));
                 // remainder of method formateds the name and alias column
                 // OTHER FIELDS can be added bellow  format: String value = bo.getStringValue("attrib")
                 name = bo.getStringValue(super.getAliasColumn());
                 formatedName = "";
                 // Title-cases each word, e.g. "SMITH  JOHN" becomes "Smith John". The tokenizer
                 // skips empty tokens, so repeated spaces collapse.
                 java.util.StringTokenizer st = new java.util.StringTokenizer(name," ");
                 while(st.hasMoreElements())
                 {
                     String token = st.nextToken().toLowerCase();
                     debugout("IfisNameAlias.execute:"+token);
                     token = Character.toUpperCase(token.charAt(0)) + token.substring(1,token.length());
                     formatedName += token.trim()+" ";
                 }
                 debugout("IfisNameAlias.execute() : got "+formatedName);
                 // The display value carries the employee number, e.g. "Smith John (12345)".
                 record.put(super.getAliasColumn(),formatedName.trim()+" ("+bo.getStringValue("person.employee_number")+")");
                 results.add(record);
                 i++;
             }
             while( (bo.next()) != null);
         }
    }
    catch(Exception e) {
     // The original exception is rethrown as a plain Exception holding only its toString text.
     throw new Exception(e.toString());
    }

   debugout("IfisNameAlias.execute(): DONE");

  } // eof execute

    /**
     * this has to perform the lookup,
     *     typically returns multiple records, otherwise you could just construct it
     * @access public
     */
    public String getStringValue(int i,String col) throws Exception {
     // Runs the query only while results is null. Later alias changes need an explicit execute.
     if(results == null) {
      execute();
     }
     // DONT NEED TO RE-EXECUTE if user gets at different objects in same row -> different column
     if(last_i == i) {
      // A column missing from the record returns null here, not "".
      return (String)last_record.get(col);
     }
     last_i = i;
     last_record = (Hashtable)results.elementAt(i);
     return (String)last_record.get(col);
    }
}
