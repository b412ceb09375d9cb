/*
 * Writes a group-identifier entry page as HTML to the PrintWriter held under "outstream", and
 * returns an empty string either way. The page is a GET form to a fixed absolute address, with one
 * password-type input named password and a Continue button named event. Help text beside it links
 * to where a group identifier is created. Parameters set through setParameter drive the page:
 * "MESSAGE" or "ERRORMESSAGE" adds a banner, and a "CBO_" business object supplies the
 * security.userid value that the init script writes into the form named login.
 */
package edu.ucsd.act.jlinkservices.security;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkContent;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * Each instance keeps its own parameter table. Values set for one render stay for later getHtml
 * calls, because nothing clears them.
 */
public class JLinkGroupIdForm implements JLinkContent {
  

  //
  // run-time parameters
  private Hashtable properties = new Hashtable();

  
  /**
   * Writes the group id page to the output stream
   * @return String empty string
   */
  public String getHtml() throws Exception {
      // Exceptions from loadForm, for instance from cbo.getStringValue, or from a wrongly typed
      // parameter are rethrown as a plain Exception. Its message names this object and the
      // original error, which is not chained as the cause.
      try {
	    // If no writer was set, nothing is written and "" is still returned, so the return value
	    // says nothing about success.
	    PrintWriter out = getOutStream();
	    if (out != null) {
              // The script is written before the banner and the form; loadForm is the only place
              // that reads CBO_.
              out.println("<script language=\"JavaScript\" type=\"text/javascript\">"+loadForm()+"</script>");
	      // The banner appears when at least one of the two message keys is set.
	      if (getParameter("MESSAGE") != null || getParameter("ERRORMESSAGE") != null) out.println(getMessageDialog());
	      // The form submits by GET to an absolute address rather than to a path in this web
	      // application. It sends the identifier as the field password, with a 12-character limit
	      // applied only by the browser, together with event=Continue.
	      out.println(    "      <form method=\"GET\" action= \n" +
                    "      \"https://portal-dev.example/cgi-bin/frs.pl/1014921658/Node84947\">\n" +
                    "         <h3>\n" +
                    "             Finacial Link Group Access\n" +
                    "         </h3>\n" +
                    "\n" +
                    "         <br />\n" +
                    "         Please enter the group identifier assigned to you by your\n" +
                    "         Departmental Security Administrator (DSA).\n" +
                    "         <br />\n" +
                    "\n" +
                    "         <br />\n" +
                    "          \n" +
                    "         <table cellpadding=\"20\" cellspacing=\"0\" border=\"0\" summary=\"\">\n" +
                    "            <tr>\n" +
                    "               <td align=\"center\">\n" +
                    "                  <table cellpadding=\"2\" cellspacing=\"0\" border=\"0\" summary=\"\"\n" +
                    "                  style=\"backgroundcolor: lightgrey\">\n" +
                    "                     <tr>\n" +
                    "                        <td>\n" +
                    "                           <table cellpadding=\"8\" cellspacing=\"0\" border=\"0\"\n" +
                    "                           style=\"backgroundcolor: lightyellow\" summary=\"\">\n" +
                    "                              <tr>\n" +
                    "                                 <td valign=\"center\" align=\"center\">\n" +
                    "                                    <table cellpadding=\"2\" cellspacing=\"0\"\n" +
                    "                                    border=\"0\" summary=\"\" style= \n" +
                    "                                    \"backgroundcolor: lightgrey\">\n" +
                    "                                       <tr>\n" +
                    "                                          <td>\n" +
                    "                                             <table cellpadding=\"1\"\n" +
                    "                                             cellspacing=\"0\" border=\"0\"\n" +
                    "                                             summary=\"\" style=\"backgroundcolor: ##FFE5B2\">\n" +
                    "                                                <tr>\n" +
                    "                                                  <td class=\"bodybold\">\n" +
                    "                                                      Group Identifier:\n" +
                    "                                                   </td>\n" +
                    "                                                </tr>\n" +
                    "                                             </table>\n" +
                    "                                          </td>\n" +
                    "                                       </tr>\n" +
                    "                                    </table>\n" +
                    "                                 </td>\n" +
                    "                              </tr>\n" +
                    "                              <tr>\n" +
                    "                                 <td valign=\"center\" align=\"center\">\n" +
                    "                                    <input type=\"password\" value=\"\" name= \n" +
                    "                                    \"password\" size=\"13\" maxlength=\"12\" />\n" +
                    "                                 </td>\n" +
                    "                              </tr>\n" +
                    "                              <tr>\n" +
                    "                                 <td valign=\"center\" align=\"center\">\n" +
                    "                                    <input type=\"submit\" value=\"Continue\" name= \n" +
                    "                                    \"event\" />\n" +
                    "                                 </td>\n" +
                    "                             </tr>\n" +
                    "                           </table>\n" +
                    "                        </td>\n" +
                    "                     </tr>\n" +
                    "                  </table>\n" +
                    "               </td>\n" +
                    "               <td class=\"small\">\n" +
                    "                  Group Identifiers provide a method for verifying whether a\n" +
                    "                  client is authorized to create/view local transactions and\n" +
                    "                  projects. If you do not have a Group Identifier, please\n" +
                    "                  contact your Departmental Security Administrator (DSA) and\n" +
                    "                  have them <a href= \n" +
                    "                  \"https://portal.example/cgi-bin/financiallink.pl/1/Node10278\">\n" +
                    "                   create a Group Identifier</a> for you. If you do not have a\n" +
                    "                  DSA, please consider <a href=\"mailto:dsa-admin@mail.example\">\n" +
                    "                  designating a DSA</a> for your organization.\n" +
                    "                  <br />\n" +
                    "               </td>\n" +
                    "            </tr>\n" +
                    "         </table>\n" +
                    "      </form>\n");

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
	  	// Hashtable.put throws NullPointerException on a null value, so nulls are ignored, which
	  	// also means passing null cannot clear an earlier entry.
	  	if (value != null) properties.put(name,value);
	  }

	/**
	  * Pass in string parameters
	  * @param String name
	  * @param String value
	  */
	  public void setParameter(String name,String value){
	  	// Java picks this overload over the Object one when the argument is statically a String;
	  	// it behaves the same.
	  	if (value != null) properties.put(name,value);
	  }

	/**
          * Get a run-time parameter
	  * @param String name
	  * @return String value 
	  */
	  private String getParameter(String name){
	     // Returns null for an absent name; a stored non-String value throws ClassCastException
	     // here.
	     return (String)properties.get(name);
	  }

	/**
	  * Get output stream for writing the html output
	  * @return PrintWriter
	  */
	  private PrintWriter getOutStream(){
	    // The caller must store a PrintWriter under "outstream". Any other type fails this cast,
	    // and getHtml reports that failure as its wrapped exception.
	    return (PrintWriter)properties.get("outstream");
	  }

	/** 
 	 * Returns the javascript application that is used by JLink
	 * @return String Javascript
	  */
	  private String loadForm() throws Exception {
            String rtn = "";
            BusinessObject cbo = (BusinessObject)properties.get("CBO_");
            // Without CBO_, init only moves focus to the security$userid field of the form named
            // login, and no helper functions are emitted.
            if (cbo == null){
              rtn ="function init(){  document.login.security$userid.focus();\n"+
                   " }\n";
	      return(rtn);
    	    }
            
	    // With CBO_, init also fills security$userid from the object's security.userid value and
	    // blanks security$password. jsEscape keeps that value inside its single-quoted literal, so
	    // it's becomes 'it\'s'.
	    rtn ="function init(){ \n"+
	       "document.login.security$userid.focus();\n"+
	    	 "document.login.security$userid.value ='"+jsEscape(cbo.getStringValue("security.userid"))+"';\n"+
                 "document.login.security$password.value ='';\n"+
                 "\n"+
                 "}\n";

  	    // getSelectIndex returns the first option index whose value equals the argument, else 0.
  	    // For example, with options X,Y,Z the value Z gives 2 and Q gives 0, the same result as a
  	    // match on the first option.
  	    rtn+= "function getSelectIndex(name,value){\n"+
	          "var index;\n"+ 
		  "for(index=0;index<name.length;index++){\n"+
		  "if(name.options[index].value==value)\n"+
		  "{return index;}\n"+
		  "}\n"+
		  "return 0;\n"+
		  "\n"+
		  "}\n";

  	    // isChecked is an empty function and returns undefined to any caller.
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
	  // A null userid becomes the text null, which lands inside the quotes, so the field shows the
	  // word null rather than staying empty.
	  if (value == null) return("null");
	  StringBuffer buf = new StringBuffer();
	  for (int i = 0; i < value.length(); i++) {
	    char c = value.charAt(i);
	    // Each input character is examined once, so backslashes added here are not doubled again.
	    // For example, a\b'<c becomes a\\b\'\x3Cc.
	    switch (c) {
	      case '\\': buf.append("\\\\"); break;
	      case '\'': buf.append("\\'"); break;
	      case '"': buf.append("\\\""); break;
	      // Writing < as \x3C stops a value containing </script> from closing the surrounding
	      // script element early.
	      case '<': buf.append("\\x3C"); break;
	      // Raw line breaks would end a JavaScript string literal, so they are written as the \n
	      // and \r escapes.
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
	  // Returns an empty string when neither key is set, the same condition getHtml checks before
	  // calling.
	  if (getParameter("MESSAGE") == null && getParameter("ERRORMESSAGE") == null) return("");
	  String rtn="<table><!-- MESSAGE DIALOG -->\n<tr valign=top>\n";
	  // When both keys are set, only MESSAGE is shown, in navy. ERRORMESSAGE is shown in red only
	  // when MESSAGE is absent.
	  if (getParameter("MESSAGE") != null) rtn+="<td bgcolor='silver' colspan=2 rowspan=2><FONT SIZE=+1 COLOR='navy' >\n<B>"+getParameter("MESSAGE")+"</B></FONT></td>\n";
    	  else rtn+="<td bgcolor='silver' colspan=2 rowspan=2><FONT SIZE=+1 COLOR='red' >\n<B>"+getParameter("ERRORMESSAGE")+"</B></FONT></td>\n";
	  // The remaining &nbsp; cells surround the message cell, which spans two columns and two
	  // rows, so it sits at the top left of a small grid.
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
