/*
 * Hands its whole output to a new JLinkGroupIdForm. First it passes a fixed source tag and message
 * to JLinkAudit.audit, then it copies its own MESSAGE and writer into that form and calls the
 * form's getHtml.
 */
package edu.ucsd.act.jlinkservices.authservice.forms;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContent;

import java.io.PrintWriter;
import java.util.Hashtable;

public class JLinkProfileMgrForm implements JLinkContent
{
   private Hashtable properties = new Hashtable();

   public String getHtml()
      throws Exception
   {
      try
      {
          JLinkContent profile_form = null;
            JLinkAudit.audit("jlink.JLinkProfileMgrForm","JLinkProfileMgrForm: got Authentication returning profile only screen");
            profile_form = new JLinkGroupIdForm();
          getParameter("MESSAGE");
          // Only MESSAGE and the writer are forwarded. An ERRORMESSAGE set on this object does not
          // reach the group ID form.
          profile_form.setParameter("MESSAGE",getParameter("MESSAGE"));
          profile_form.setParameter("outstream",this.getOutStream());
          // The child's returned string is discarded, so its output must go through the shared
          // writer. Any exception it throws is rewrapped below.
          profile_form.getHtml();
      }
      catch(Exception e)
      {
        throw new Exception( "ERROR " + this.toString() + ", getHtml(): " + e.toString() );
      }

      return( "" );
   }

   public void setParameter(String name, Object value)
   {
      if( value != null )
         properties.put(name, value);
   }

   public void setParameter(String name, String value)
   {
      if( value != null )
         properties.put(name, value);
   }


   /**
    * Returns null for a name that was never set, and that null is forwarded as is.
    */
   private String getParameter(String name)
   { return (String)properties.get(name); }

   private PrintWriter getOutStream()
   { return (PrintWriter)properties.get("outstream"); }
}
