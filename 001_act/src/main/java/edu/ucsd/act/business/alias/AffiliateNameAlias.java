package edu.ucsd.act.business.alias;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectAlias;

import java.util.Hashtable;
import java.util.Vector;

// ASSUMES THE ALIAS COLUMN is CALLED NAME_COMP
// ADDITIONS should be placed here that parse NAME_COMP out to NAME_FIRST/LAST/SALUTORY
public class AffiliateNameAlias extends BusinessObjectAlias {
    public BusinessObject bo = null;
    // store last selected row so session wide transactions dont keep overwriting
    int last_i = -100;
    /**
     * -100 is never a row index, so the first getStringValue call always loads a row from results.
     */
    Hashtable last_record = new Hashtable();

    private static final boolean DEBUG = false;
    /**
     * DEBUG is false, so debugout prints nothing. debugerr always writes to the audit log.
     */
    private static void debugout(String pMessage) { if(DEBUG) { System.out.println(pMessage); } }
    private static void debugerr(String pMessage) { edu.ucsd.act.jlink.JLinkAudit.audit("jlink.AffiliateNameAlias",pMessage); }
    private static void debugerr(Exception pException) { edu.ucsd.act.jlink.JLinkAudit.audit("jlink.AffiliateNameAlias",pException); }

    public AffiliateNameAlias() {
     try {
      bo = edu.ucsd.act.business.BusinessObjectFactory.create("jlinkservices/db2-expresscard-finlink-updater","affiliates");
      super.setAliasColumn("affiliates.name_comp");
      super.setAliasValueColumn("affiliates.affiliate_id");
     }
     catch(Exception e) {
      debugerr("AffiliateNameAlias.constructor(): unable to create w/ factory:");
      debugerr(e);
     }
    }

    public void execute() throws Exception {
     try {
      debugout("AffiliateNameAlias.execute(): started-"+super.getAlias());
      // SKIP PROCESSING ON NULL alias OR '', OTHERWISE YOU WIL GET ALL DEFAULT VALUES!!!!
      if(super.getAlias() == null || super.getAlias().length() == 0) {
       debugout("AffiliateNameAlias returning empty '' or NULL alias  provided.");
       return;
      }
      // Clear first so key, value and criteria from an earlier look-up don't carry into this one.
      bo.clear();
      // At most 50 affiliates come back per look-up.
      bo.setMaxRows(50);
      debugout("AffiliateNameAlias.execute(): setting up alias look-up:"+getAliasColumn()+"/"+getAlias().toUpperCase()+"%");
      bo.setKey(getAliasColumn(),true);
      // Prefix search on the upper-cased alias, e.g. "smi" becomes "SMI%".
      bo.setValue(getAliasColumn(),getAlias().toUpperCase()+"%");
      debugout("AffiliateNameAlias.execute(): setting criteria to like");
      bo.setCriteria(getAliasColumn(),20);
      debugout("AffiliateNameAlias.execute(): setting up alias look-up");
      debugout("AffiliateNameAlias.execute(): creating view");
      edu.ucsd.act.business.BusinessObjectView view = edu.ucsd.act.business.BusinessObjectViewFactory.createView();
      view.addAttribute(super.getAliasColumn());
      view.addAttribute(super.getAliasColumnValue());
      // This is also the alias value column, so it is added to the view twice.
      view.addAttribute("affiliates.affiliate_id"); // same as the alias value column
      view.addAttribute("affiliates.name_salutory");
      view.addAttribute("affiliates.name_comp");
      view.addAttribute("affiliates.organization_name");
      view.addAttribute("affiliates.email_address");
      view.addAttribute("affiliates.phone_number");
      debugout("AffiliateNameAlias.execute(): view, added attributes");
      bo.setView(view);
      debugout("AffiliateNameAlias.execute() SQL:"+bo.getSelectQuery());
      debugout("AffiliateNameAlias.execute(): view set");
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
       // Title-cases each word, e.g. "ACME  SUPPLY co" becomes "Acme Supply Co". The tokenizer
       // skips empty tokens, so repeated spaces collapse and charAt(0) always has a character.
       java.util.StringTokenizer st = new java.util.StringTokenizer(name," ");
       while(st.hasMoreElements()) {
        String token = st.nextToken().toLowerCase();
        debugout("AffiliateNameAlias.execute:"+token);
        token = Character.toUpperCase(token.charAt(0)) + token.substring(1,token.length());
        formatedName += token.trim()+" ";
       }
       debugout("AffiliateNameAlias.execute() : got "+formatedName);
       record.put(super.getAliasColumn(),formatedName.trim());
       record.put("affiliates.name_salutory",bo.getStringValue("affiliates.name_salutory"));
       record.put("affiliates.name_comp",bo.getStringValue("affiliates.name_comp"));
       record.put("affiliates.organization_name",bo.getStringValue("affiliates.organization_name"));
       record.put("affiliates.email_address",bo.getStringValue("affiliates.email_address"));
       record.put("affiliates.phone_number",bo.getStringValue("affiliates.phone_number"));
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
   debugout("AffiliateNameAlias.execute(): DONE");
 } // eof execute

    /**
     * this has to perform the lookup,
     *     typically returns multiple records, otherwise you could just construct it
     * @access public
     */
    public String getStringValue(int i,String col) throws Exception {
     // Runs the query only while results is null. Changing the alias afterwards does not refresh
     // results unless execute is called again.
     if(results == null) { execute(); }
     // DONT NEED TO RE-EXECUTE if user gets at different objects in same row -> different column
     if(last_i == i) {
      // IS IT BETTER TO CACHE THOSE AS WELL OR JUST HE LAST ONE
      if(last_record.get(col) == null) { return ""; }
      else return (String)last_record.get(col);
     }
     // Only the last row read is cached. A missing column comes back as "", and an index past the
     // results throws from elementAt.
     last_i = i;
     last_record = (Hashtable)results.elementAt(i);
     // IS IT BETTER TO CACHE THOSE AS WELL OR JUST HE LAST ONE
     if(last_record.get(col) == null) { return ""; }
     else return (String)last_record.get(col);
    }
}
