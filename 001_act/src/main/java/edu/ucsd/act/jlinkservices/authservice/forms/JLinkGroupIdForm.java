/*
 * Renders a group identifier entry page by writing a script, an optional message box and a form to
 * the PrintWriter stored under "outstream". Callers fill the properties table through setParameter
 * and then call getHtml. When a BusinessObject is stored under "CBO_", loadForm reads its
 * "security.groupid" value and escapes it with escapeJavascript. It then emits an init() that
 * focuses the field and pre-fills it with that value; without the object, init() only focuses. The
 * form posts the identifier with a hidden jlinkevent of Login to the login path under
 * JLinkJndi.JLINK_SECURITY_WEBAPP, and getHtml returns an empty string.
 */
package edu.ucsd.act.jlinkservices.authservice.forms;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 *This class implements the HTML content and formatting for the Financiallink group identifier form.
 */
public class JLinkGroupIdForm implements JLinkContent  {
  /**
   * Shared by setParameter, getParameter, getOutStream and loadForm; besides strings and the
   * writer it may hold a BusinessObject under "CBO_". Hashtable cannot store nulls, so
   * setParameter skips null values.
   */
  private Hashtable properties=new Hashtable();

  /**
   * getHtml
   *
   * Uses the parameters set on this object to write the HTML for
   * this form to the PrintWriter
   * @return java.lang.String
   * @exception java.lang.Exception
   */
  public String getHtml() throws Exception {
    try {
      // Without a writer nothing is written, and loadForm is never called, so the "CBO_" value is
      // not read.
      PrintWriter out=getOutStream();
      if (out!=null) {
        // The script is written before the form, so it only defines functions. A statement
        // touching document.login directly at this point would run before the form exists.
        out.println("<script language=\"JavaScript\" type=\"text/javascript\">"
                       +loadForm()+"</script>");
        // The message box goes between the script and the form, and only when MESSAGE or
        // ERRORMESSAGE is set.
        if (getParameter("MESSAGE")!=null
        ||  getParameter("ERRORMESSAGE")!=null) {
          out.println(""+getMessageDialog());
        }

        // The identifier is a password input limited to 12 characters. The visible Continue button
        // has no name, so a browser sends nothing for it, and the hidden jlinkevent field is what
        // posts the Login event. The action resolves to "/" + JLinkJndi.JLINK_SECURITY_WEBAPP +
        // "/login".
        out.println(
        "         <form name=\"login\" method=\"POST\"\n"
        +"           action=\"/"+JLinkJndi.JLINK_SECURITY_WEBAPP+"/login\">\n"
        +"         <h3>\n"
        +"             Financial Link Group Access\n"
        +"         </h3>\n"
   
        +"\n"
        +"         <br />\n"
        +"         <font class=\"bodybold\">\n"
        +"         Please enter the group identifier assigned to you by your\n"
        +"         Departmental Security Administrator (DSA).\n"
        +"         </font>\n"
        +"         <br />\n"
        +"\n"
        +"         <br />\n"
        +"          \n"
        +"         <table cellpadding=\"20\" cellspacing=\"0\" border=\"0\" summary=\"\">\n"
        +"            <tr>\n"
        +"               <td align=\"center\">\n"
        +"                  <table cellpadding=\"2\" cellspacing=\"0\" border=\"0\" summary=\"\"\n"
        +"                  style=\"background-color: lightgrey\">\n"
        +"                     <tr>\n"
        +"                        <td>\n"
        +"                           <table cellpadding=\"4\" cellspacing=\"0\" border=\"0\"\n"
        +"                           style=\"background-color: #FFE5B2\" summary=\"\">\n"
        +"                              <tr>\n"
      
        +"                                 <td valign=\"center\" align=\"center\">\n"
        +"                                    <table cellpadding=\"2\" cellspacing=\"0\"\n"
        +"                                    border=\"0\" summary=\"\" style= \n"
        +"                                    \"background-color: lightgrey\">\n"
        +"                                       <tr>\n"
        +"                                          <td>\n"
        +"                                             <table cellpadding=\"1\"\n"
        +"                                             cellspacing=\"0\" border=\"0\"\n"
        +"                                             summary=\"\" style=\"background-color: lightyellow\">\n"
        +"                                                <tr>\n"
        +"                                                  <td align=\"center\" class=\"bodybold\">\n"
        +"                                                      Group Identifier:\n"
        +"                                                   </td>\n"
        +"                                                </tr>\n"
        +"                                             </table>\n"
        +"                                          </td>\n"
        +"                                       </tr>\n"
        +"                                    </table>\n"
        +"                                 </td>\n"
        +"                              </tr>\n"
        +"                              <tr>\n"
        +"                                 <td valign=\"center\" align=\"center\">\n"
        +"                                    <input type=\"password\" value=\"\" name= \n"
        +"                                    \"security$groupid\" size=\"13\" maxlength=\"12\" />\n"
        +"                                 </td>\n"
        +"                              </tr>\n"
        +"                              <tr>\n"
        +"                                 <td valign=\"center\" align=\"center\">\n"
        +"                                    <input type=\"submit\" value=\"Continue\">\n"
        +"                                    <input type=\"hidden\" value=\"Login\" name=\"jlinkevent\" />\n"
        +"                                 </td>\n"
        +"                             </tr>\n"
        +"                           </table>\n"
        +"                        </td>\n"
        +"                     </tr>\n"
        +"                  </table>\n"
        +"               </td>\n"
        +"               <td>\n"
        +"                  Group Identifiers provide a method for verifying whether a\n"
        +"                  client is authorized to create/view local transactions and\n"
        +"                  projects. If you do not have a Group Identifier, please\n"
        +"                  contact your Departmental Security Administrator (DSA) and\n"
        +"                  have them <a href= \n"
        +"                  \""+"https://"+"finance"
        +".example/cgi-bin/financiallink.pl/1/Node10278\">\n"
        +"                   create a Group Identifier</a> for you. If you do not have a\n"
        +"                  DSA, please consider <a href=\"mailto:dsa.contact@mail.example\">\n"
        +"                  designating a DSA</a> for your organization.\n"
        +"                  <br />\n"
        +"               </td>\n"
        +"            </tr>\n"
        +"         </table>\n"
        +"      </form>\n");
      }
      return "";

    } catch (Exception e) {
      // Failures from loadForm, getStringValue or a mistyped parameter are rethrown as a plain
      // Exception carrying toString() and the original message text, without the original as
      // cause.
      throw new Exception("ERROR "+toString()+", getHtml(): "+e.toString());
    }
  }
  
  /**
   * setParameter
   *
   * Adds a parameter to the properties
   * table so it can be used when
   * building the HTML and Javascript.
   * @param name java.lang.String
   * @param value java.lang.Object
   */
  public void setParameter(String name,Object value) {
    // A null value is dropped and leaves an existing entry in place; a non-null value replaces any
    // entry with the same name. This is also how a BusinessObject reaches the "CBO_" key.
    if (value!=null) {
      properties.put(name,value );
    }
  }
  /**
   * setParameter
   *
   * Adds a parameter to the properties
   * table so it can be used when
   * building the HTML and Javascript.
   * @param name java.lang.String
   * @param value java.lang.String
   */
  public void setParameter(String name,String value) {
    // Used instead of the Object overload when the argument is declared as String; it stores the
    // same way.
    if (value!=null) {
      properties.put(name,value );
    }
  }
  /**
   * getParameter
   *
   * Returns a parameter from the properties table.
   * @param name java.lang.String
   * @return java.lang.String
   */
  private String getParameter(String name) {
    // Only for string parameters: a null comes back for unset names, and a non-String value such
    // as the "CBO_" object would throw ClassCastException here.
    return (String)properties.get(name);
  }
  /**
   * getOutStream
   *
   * Returns the PrintWriter in the properties table.
   * @return java.io.PrintWriter
   */
  private PrintWriter getOutStream() {
    return (PrintWriter)properties.get("outstream");
  }
  
  /* JAVASCRIPT HELPER METHODS */

  /**
   * loadForm
   *
   * Returns Javascript that will be used to
   * initialize the form when it loads.
   * @return java.lang.String
   * @exception java.lang.Exception
   */
  private String loadForm() throws Exception {
    // A "CBO_" entry that is not a BusinessObject throws ClassCastException here, which reaches
    // the caller through getHtml's catch.
    BusinessObject cbo=(BusinessObject)properties.get("CBO_");
    if (cbo==null) {
      // With no business object there is nothing to pre-fill, so init() only moves focus to the
      // group identifier field.
      return "function init(){"
            +"  document.login.security$groupid.focus();\n"
            +" }\n";
    }
    // The stored identifier is placed inside a single-quoted JavaScript string, which is why it
    // goes through escapeJavascript first.
    String rtn="function init(){ \n"
              +"document.login.security$groupid.focus();\n"
              +"document.login.security$groupid.value ='"
                 +escapeJavascript(cbo.getStringValue("security.groupid"))+"';\n"
              +"\n}\n";
    // getSelectIndex walks the options of a select element and returns the index of the first
    // option whose value matches, or 0 when none does. For options a, b, c, value b gives 1 and
    // value z gives 0.
    rtn+="function getSelectIndex(name,value){\n"
        +"var index;\n"
        +"for(index=0;index<name.length;index++){\n"
        +"if(name.options[index].value==value)\n"
        +"{return index;}\n"
        +"}\n"
        +"return 0;\n\n"
        +"}\n";
    rtn+="function isChecked(name,value){\n\n}\n";
  
    return rtn;
  }

  /**
   * escapeJavascript
   *
   * Escapes a value so it can be placed inside a
   * single-quoted Javascript string within a script block.
   * @param value java.lang.Object
   * @return java.lang.String
   */
  private static String escapeJavascript(Object value) {
    // String.valueOf turns null into the text "null", so a missing value is written as that word
    // rather than failing.
    String text=String.valueOf(value);
    StringBuffer buf=new StringBuffer();
    for (int i=0;i<text.length();i++) {
      char c=text.charAt(i);
      // Each character is handled on its own, so the order of the cases does not matter. Quotes,
      // backslashes and line breaks would otherwise end or break the string literal, and < and >
      // are written as hex escapes so a value containing </script> cannot close the script block.
      // For example, O'Neil</b> becomes O\'Neil\x3C/b\x3E, and every other character is copied
      // unchanged.
      switch (c) {
        case '\\': buf.append("\\\\"); break;
        case '\'': buf.append("\\'"); break;
        case '"': buf.append("\\\""); break;
        case '\n': buf.append("\\n"); break;
        case '\r': buf.append("\\r"); break;
        case '<': buf.append("\\x3C"); break;
        case '>': buf.append("\\x3E"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  /* HTML HELPER METHODS */



  /**
   * getMessageDialog
   *
   * Returns HTML for a small message dialog
   * @return java.lang.String
   */
  private String getMessageDialog() {
      // The same check as in getHtml, repeated so a direct call with no message set returns an
      // empty string.
      if (getParameter("MESSAGE")!=null
      ||  getParameter("ERRORMESSAGE")!=null) {

        String rtn="<table><!-- MESSAGE DIALOG -->\n"
                 +"<tr valign=top>\n";
        // MESSAGE is preferred when both are set and is shown in navy; ERRORMESSAGE appears in red
        // only when MESSAGE is missing.
        if (getParameter("MESSAGE")!=null) {
          rtn+="<td bgcolor='silver' colspan=2 rowspan=2><FONT SIZE=+1 COLOR='navy' >\n"
              +"<B>"+getParameter("MESSAGE")+"</B></FONT></td>\n";
        }
        else {
          rtn+="<td bgcolor='silver' colspan=2 rowspan=2><FONT SIZE=+1 COLOR='red' >\n"
              +"<B>"+getParameter("ERRORMESSAGE")+"</B></FONT></td>\n";
        }
        // Blank cells pad the rows next to and below the message cell, which spans two columns and
        // two rows.
        rtn+="<td>&nbsp;</td>\n"
            +"<td>&nbsp;</td>\n"
            +"</tr>\n"
            +"<tr>\n"
            +"<td>&nbsp;</td>\n"
            +"<td>&nbsp;</td>\n"
            +"<td>&nbsp;</td>\n"
            +"</tr>\n"
            +"<tr>\n"
            +"<td>&nbsp;</td>\n"
            +"<td>&nbsp;</td>\n"
            +"<td>&nbsp;</td>\n"
            +"</tr></table>\n<!-- MESSAGE DIALOG -->\n";
        return rtn;
      }
      return "";
  }

}
