/*
 * Writes a change-password page as HTML to a PrintWriter taken from the parameter table, then
 * returns an empty string. Callers load parameters with setParameter before calling getHtml.
 * "outstream" names the writer, "MESSAGE" or "ERRORMESSAGE" adds a banner, and "CBO_" decides what
 * the embedded init script does. The form posts the new and confirmed password, with the event
 * value ChangePassword, to the login path under JLinkJndi.JLINK_SECURITY_WEBAPP.
 */
package edu.ucsd.act.jlinkservices.security;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * Parameters stay in this instance's table across calls and nothing removes an entry, so each
 * render uses whatever was last set.
 */
public class JLinkChangeLogin implements JLinkContent {
  

  //
  // run-time parameters
  private Hashtable properties = new Hashtable();

  
  /**
   * Writes the change password page to the output stream
   * @return String empty string
   */
  public String getHtml() throws Exception {
      // Any exception, such as a ClassCastException from a wrongly typed parameter, is rethrown as
      // a plain Exception. Its message holds this object's toString and the original error text,
      // and the original is not kept as its cause.
      try {
	    // With no "outstream" parameter nothing is written, yet "" is still returned, so the
	    // return value does not show whether a page went out.
	    PrintWriter out = getOutStream();
	    if (out != null) {
	    	// loadForm can throw while building the script, and that exception is rewrapped by the
	    	// catch below.
	    	out.println("<script language=\"JavaScript\" type=\"text/javascript\">"+loadForm()+"</script>");
	        // Either key triggers the banner; getMessageDialog decides which text to show.
	        if (getParameter("MESSAGE") != null || getParameter("ERRORMESSAGE") != null) out.println(getMessageDialog());

	    	// The form posts security$newpassword, security$confirmpassword and jlinkevent. The
	    	// MAXLENGTH=8 limit on both password inputs is applied only by the browser.
	    	out.println("<FONT FACE=\"Verdana, Arial, Helvetica\" size=4><B>Please Login...</B></FONT>\n"+
			"<P>\n"+
			"<FONT FACE=\"Verdana, Arial, Helvetica\" SIZE=3 COLOR=RED>\n"+
			"<P>\n"+
			"<B>By pressing the Login button below, you agree to:</B>\n"+
			"</FONT>\n"+
			"<FONT FACE=\"Verdana, Arial, Helvetica\" size=1><UL>\n"+
			"<LI>use the system and data only for bona fide University business which\n"+
			"you are explicitly authorized to conduct.\n"+	
			"<LI>never provide anyone with your password or with access to the system.\n"+
			"<LI>promptly report suspected security violations to your DSA and ACT.\n"+
			"<LI>LOGOUT and exit your browser when done using the system.\n"+
			"<LI>read and understand Example University's policy on <A HREF=\"http://policy.example/ppm/docs/135-3.html\">computer security</A>.\n"+
			"</UL></FONT>\n"+
			"<P>\n"+
			"<FORM NAME=\"login\" METHOD=POST ACTION=\"/"+JLinkJndi.JLINK_SECURITY_WEBAPP+"/login\">\n"+
			"<CENTER>\n"+
			"<TABLE BORDER=0 CELLPADDING=5 CELLSPACING=0 bgcolor=silver>\n"+
			"<TR>\n"+
			"<TD><FONT FACE='Verdana, Arial, Helvetica' size=2><B>New Password: </B></FONT></TD>\n"+
			"<TD><FONT FACE='Verdana, Arial, Helvetica' size=2>\n"+
			"<INPUT TYPE=\"PASSWORD\" NAME=\"security$newpassword\" SIZE=12 MAXLENGTH=8></FONT></TD>\n"+
			"</TR><TR>\n"+
			"<TD><FONT FACE='Verdana, Arial, Helvetica' size=2><B>Confirm Password: </B></FONT></TD>\n"+
			"<TD><FONT FACE='Verdana, Arial, Helvetica' size=2>\n"+
			"<INPUT TYPE=\"PASSWORD\" NAME=\"security$confirmpassword\" SIZE=12 MAXLENGTH=8></FONT></TD>\n"+
			"</TR><TR>\n"+
			"<TD><br></TD>\n"+
			"<TD ALIGN=CENTER><FONT FACE=\"Verdana, Arial, Helvetica\" size=2>\n"+
			"<INPUT TYPE=SUBMIT NAME=\"jlinkevent\" VALUE=\"ChangePassword\"></FONT></TD>\n"+
			"</TR>\n"+
			"</TABLE>\n"+
			"</CENTER>\n"+
			"</FORM>\n"+
			"<FONT FACE=\"Verdana, Arial, Helvetica\" size=1>\n"+
			"<FONT COLOR=\"#FF0000\"><B>\n"+
			"All inquiries and transactions are automatically logged and are used for audit and security monitoring purposes.\n"+
			"Unauthorized access and unauthorized users will be prosecuted to the full extent of the law.</B></FONT>\n"+
			"<P>\n"+
			"Your user ID must be a valid IFIS user ID.\n"+
			"If you don't have an appropriate user ID and password and feel you\n"+
			"should have one, contact your Departmental Security Administrator (DSA)\n"+
			"or call the ACT Help Desk at x00000. To continue using WebIFIS\n"+
			"without logging on, use your browser's back button.\n"+
			"<P>\n"+
			"</FONT>\n");
	      }
         return ("");
      }
      catch (Exception e) {throw new Exception("ERROR "+this.toString()+", getHtml(): "+e.toString());}
   }


	/**
	  * Pass in run-time parameters
	  * @param String name
	  * @param Object value
	  */
	  public void setParameter(String name,Object value){
	  	// Hashtable throws NullPointerException on a null value, so nulls are dropped instead,
	  	// which also leaves any earlier value for that name in place.
	  	if (value != null) properties.put(name,value);
	  }

	/**
	  * Pass in string parameters
	  * @param String name
	  * @param String value
	  */
	  public void setParameter(String name,String value){
	  	// This is the same guard; Java picks this overload when the argument's static type is
	  	// String.
	  	if (value != null) properties.put(name,value);
	  }

	/**
          * Get a run-time parameter
	  * @param String name
	  * @return String value 
	  */
	  private String getParameter(String name){
	     // The cast throws ClassCastException if a non-String object was stored under this name.
	     return (String)properties.get(name);
	  }

	/**
	  * Get output stream for writing the html output
	  * @return PrintWriter
	  */
	  private PrintWriter getOutStream(){
	    // Returns null when unset, and throws ClassCastException if the stored value is not a
	    // PrintWriter.
	    return (PrintWriter)properties.get("outstream");
	  }

	/** 
 	 * Returns the javascript application that is used by JLink
	 * @return String Javascript
	  */
	  private String loadForm() throws Exception {
            String rtn = "";
            BusinessObject cbo = (BusinessObject)properties.get("CBO_");
            // Without a "CBO_" object the page gets an empty init and none of the helper
            // functions.
            if (cbo == null){
              rtn ="function init(){ "+
            	   " }\n";
	      return(rtn);
    	    }
            
	    // With one present, init blanks both password inputs; no value is read from the object.
	    rtn ="function init(){ \n"+
	    	 "document.login.security$newpassword.value ='';\n"+
                 "document.login.security$confirmpassword.value ='';\n"+
                 "\n"+
                 "}\n";

  	    // getSelectIndex returns the first option index whose value matches, or 0 when none match.
  	    // For example, options A,B with value B give 1.
  	    rtn+= "function getSelectIndex(name,value){\n"+
	          "var index;\n"+ 
		  "for(index=0;index<name.length;index++){\n"+
		  "if(name.options[index].value==value)\n"+
		  "{return index;}\n"+
		  "}\n"+
		  "return 0;\n"+
		  "\n"+
		  "}\n";

  	    // isChecked has an empty body, so a call to it yields undefined.
  	    rtn+= "function isChecked(name,value){\n"+
	          "\n"+
		  "}\n";
		  
	    return(rtn);

	  }

	/**
	 * Escape a value for use inside a single-quoted javascript string
	 * @return String escaped value
	 */
	private static String jsEscape(String value){
	  // A null becomes the bare text null, which shows as those four letters when placed inside
	  // quotes.
	  if (value == null) return("null");
	  StringBuffer buf = new StringBuffer();
	  for (int i = 0; i < value.length(); i++) {
	    char c = value.charAt(i);
	    // Each input character is handled once, so escapes added here are never escaped again. For
	    // example, it's <b> becomes it\'s \x3Cb>. Writing < as \x3C stops a value holding
	    // </script> from closing the script element.
	    switch (c) {
	      case '\\': buf.append("\\\\"); break;
	      case '\'': buf.append("\\'"); break;
	      case '"': buf.append("\\\""); break;
	      case '<': buf.append("\\x3C"); break;
	      case '\n': buf.append("\\n"); break;
	      case '\r': buf.append("\\r"); break;
	      default: buf.append(c);
	    }
	  }
	  return(buf.toString());
	}

	/** 
 	 * Create a html formatted message dialog
	 * @return String html message dialog
	 */
	private String getMessageDialog(){
	  // Returns "" when called with neither key set.
	  if (getParameter("MESSAGE") == null && getParameter("ERRORMESSAGE") == null) return("");
	  String rtn="<table><!-- MESSAGE DIALOG -->\n<tr valign=top>\n";
	  // When both keys are set, only MESSAGE is shown, in navy. ERRORMESSAGE appears in red only
	  // when MESSAGE is absent.
	  if (getParameter("MESSAGE") != null) rtn+="<td bgcolor='silver' colspan=2 rowspan=2><FONT SIZE=+1 COLOR='navy' >\n<B>"+getParameter("MESSAGE")+"</B></FONT></td>\n";
    	  else rtn+="<td bgcolor='silver' colspan=2 rowspan=2><FONT SIZE=+1 COLOR='red' >\n<B>"+getParameter("ERRORMESSAGE")+"</B></FONT></td>\n";
	  // The &nbsp; filler cells pad the table around the message cell, which spans two columns and
	  // two rows.
	  rtn+="<td>&nbsp;</td>\n"+
	       "<td>&nbsp;</td>\n"+
	       "</tr>\n"+
	       "<tr>\n"+
	       "<td>&nbsp;</td>\n"+
	       "<td>&nbsp;</td>\n"+
	       "<td>&nbsp;</td>\n"+
	       "</tr>\n"+
	       "<tr>\n"+
	       "<td>&nbsp;</td>\n"+
	       "<td>&nbsp;</td>\n"+
	       "<td>&nbsp;</td>\n"+
	       "</tr></table>\n"+
	       "<!-- MESSAGE DIALOG -->\n";
	  return(rtn);
	}
}
