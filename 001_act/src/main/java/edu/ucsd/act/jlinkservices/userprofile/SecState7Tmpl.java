/*
 * Renders the statement-group 7 acknowledgement page: a JavaScript init() seeded from a stored
 * business object, followed by a three-question True/False form whose submission goes to the
 * userprofile path of the security web app. Values reach the object through setParameter. The
 * PrintWriter under "outstream" receives all markup, and an optional BusinessObject under "CBO_"
 * supplies the saved radio-button values. getHtml writes to that writer and returns an empty
 * string, so both parameters must be set beforehand. loadForm assembles the script and passes
 * every business-object value through jsString so it is embedded as a JavaScript string literal.
 */
package edu.ucsd.act.jlinkservices.userprofile;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * The parameter table belongs to the instance, so anything set once is reused by every later
 * getHtml call on that object.
 */
public class SecState7Tmpl implements JLinkContent
  {

  /*------------------------------------------------------------*/
  /* CLASS PROPERTIES                                           */
  /*------------------------------------------------------------*/
  private Hashtable properties;


  /*------------------------------------------------------------*/
  /* METHOD: Constructor                                        */
  /*------------------------------------------------------------*/
  public SecState7Tmpl()
  {
   // Shared by both setParameter overloads, getOutStream and loadForm. Hashtable refuses null
   // values, which is why the setters discard nulls instead of inserting them.
   properties = new Hashtable();

  } // end of constructor;


  /*------------------------------------------------------------*/
  /* METHOD: getHtml                                            */
  /*------------------------------------------------------------*/
  public String getHtml() throws Exception
  {
    //------------------------------------------------------------
    // get the class parameter passed to jlinkcontent
    //------------------------------------------------------------
    try
    {
    // A missing "outstream" means nothing is printed and an empty string is returned. A value of
    // another type there fails the cast inside this try and is rewrapped by the catch.
    PrintWriter out = getOutStream();
    if(out != null)
    {
    //----------------------------------------
    // print the output
    //----------------------------------------
    out.println("<script language=\"JavaScript\" type=\"text/javascript\">" + loadForm() + "</script>");

    // The fixed page body, whose only computed part is the form ACTION from
    // JLinkJndi.JLINK_SECURITY_WEBAPP. The accepted answers here are True, True, False, since
    // checkedAll needs quest1a, quest2a and quest3b. Each radio has its own name, so the change
    // functions clear the partner button by hand. quest1b, quest2b and quest3a trigger change1,
    // change2 and change3. On OK in the confirm() box they select the accepted button; on Cancel
    // they leave both unchecked. The Disagree button bypasses checkedAll.
    out.println("<TITLE>EXAMPLE UNIVERSITY INFORMATION SYSTEMS RIGHTS AND RESPONSIBILITIES</TITLE>\n" +
"<SCRIPT LANGUAGE=\"JavaScript\">\n" +
"<!---------- JavaScript begins...\n" +
"function change1() {\n" +
"var message1 = \"Users are presumed to be responsible \";\n" +
"var message2 = \"for any activity carried out using \";\n" +
"var message3 = \"their userid.Misuse of computing, \";\n" +
"var message4 = \"networking, or information resources \";\n" +
"var message5 = \"may result in the loss of computing \";\n" +
"var message6 = \"privileges and/or disciplinary action. \";\n" +
"var message7 = \"Additionally, misuse can be prosecuted \";\n" +
"var message8 = \"under applicable statutes.\";\n" +
"if ( confirm(message1+message2+message3+message4+message5+message6+message7+message8)) {\n" +
"document.user_sec_profile.quest1a.checked = true;\n" +
"document.user_sec_profile.quest1b.checked = false;\n" +
"} else {\n" +
"document.user_sec_profile.quest1a.checked = false;\n" +
"document.user_sec_profile.quest1b.checked = false;\n" +
"}\n" +
"}\n" +
"function change2() {\n" +
"var message1 = \"Security concerns should be reported \";\n" +
"var message2 = \"to your DSA and/or your supervisor. \";\n" +
"var message3 = \"Unless, your concerns are reported, \";\n" +
"var message4 = \"action cannot be taken to prevent the \";\n" +
"var message5 = \"problems from recurring.  \";\n" +
"if ( confirm(message1 + message2 + message3 + message4 + message5)) {\n" +
"document.user_sec_profile.quest2a.checked = true;\n" +
"document.user_sec_profile.quest2b.checked = false;\n" +
"} else {\n" +
"document.user_sec_profile.quest2a.checked = false;\n" +
"document.user_sec_profile.quest2b.checked = false;\n" +
"}\n" +
"}\n" +
"function change3() {\n" +
"var message1 = \"Data obtained in the course of work \";\n" +
"var message2 = \"should not be used directly or indirectly \";\n" +
"var message3 = \"for any purpose other than a purpose \";\n" +
"var message4 = \"associated with officially assigned duties.\";\n" +
"if ( confirm(message1 + message2 + message3 + message4)) {\n" +
"document.user_sec_profile.quest3a.checked = false;\n" +
"document.user_sec_profile.quest3b.checked = true;\n" +
"} else {\n" +
"document.user_sec_profile.quest3a.checked = false;\n" +
"document.user_sec_profile.quest3b.checked = false;\n" +
"}\n" +
"}\n" +
"function checkedAll() {\n" +
"if ( document.user_sec_profile.quest1a.checked == false ||\n" +
"document.user_sec_profile.quest2a.checked == false ||\n" +
"document.user_sec_profile.quest3b.checked == false ) {\n" +
"\talert (\"You must answer all questions before you can continue\");\n" +
"      return false;\n" +
"}\n" +
"return true;\n"+
"}\n"+
"// JavaScript ends ---------->\n" +
"</SCRIPT>\n" +
"<FORM NAME=\"user_sec_profile\" METHOD=\"POST\" ACTION=\"/"+JLinkJndi.JLINK_SECURITY_WEBAPP+"/userprofile\">\n" +
    "<CENTER><B STYLE=\"font-size:14pt;\">\n" +
    "EXAMPLE UNIVERSITY INFORMATION SYSTEMS<BR>RIGHTS AND RESPONSIBILITIES</B>\n" +
    "</CENTER><P><P>\n" +
    "<TABLE BORDER=\"0\" WIDTH=\"510\" ALIGN=CENTER bgcolor=\"#FFFFEE\" >\n" +
    "<TR><TD ALIGN=\"LEFT\" COLSPAN=\"3\" >\n" +
    "<B STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n" +
        "Please review the following statement of user responsibilities,\n" +
        "then answer the questions below. This reminder should appear every six months\n"+
        "for users accessing Link Family products via the web.\n"+
        "The reminder will be administered independent of password changes.</B>\n" +
        "</TD></TR>\n" +
    "<TR><TD ALIGN=\"LEFT\" COLSPAN=\"3\">\n" +
"<P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n" +
"Your access to the University's computing, networking, and information resources\n" +
"is provided in support of the University's mission of teaching, research, and\n" +
"public service.&nbsp;&nbsp;This access is a privilege which carries with it certain\n" +
"responsibilities.  Users are responsible for maintaining the security of the systems,\n" +
"respecting the rights of others, and observing all relevant laws.\n" +
"&nbsp;&nbsp;Misuse of computing, networking, or information resources may result in the loss\n" +
"of computing privileges and/or disciplinary action. Additionally, misuse can be\n" +
"prosecuted under applicable statutes.\n" +
"</P>\n" +
        "</TD></TR>\n" +
    "</TABLE><P><P>\n" +
    "<TABLE BORDER=\"1\" WIDTH=\"502\" ALIGN=CENTER BGCOLOR=\"#EEFFFF\">\n" +
    "<TR>\n" +
    "<TH>Question</TH>\n" +
    "<TH>True</TH>\n" +
    "<TH>False</TH>\n" +
    "</TR><TR>\n" +
    "<TD ALIGN=\"LEFT\">\n" +
    "<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n" +
    "I may be disciplined, up to an including termination,\n" +
    "if my userid is used by another person.</P></LI></TD>\n" +
    "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest1a\" value='Y'></TD>\n" +
    "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest1b\" value='N' OnClick=change1()></TD>\n" +
    "</TR><TR>\n" +
    "<TD ALIGN=\"LEFT\">\n" +
    "<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n"+
    "I am responsible for reporting suspected security violations\n" +
    "to my DSA (Departmental Security Administrator) or manager.</P></LI></TD>\n" +
    "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest2a\" value='Y'></TD>\n" +
    "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest2b\" value='N' OnClick=change2()></TD>\n" +
    "</TR><TR>\n" +
    "<TD ALIGN=\"LEFT\">\n" +
    "<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n" +
    "I may use information from the campus computing systems for non-University business.\n" +
"</P></LI></TD>\n" +
    "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest3a\" value='Y' OnClick=change3()></TD>\n" +
    "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest3b\" value='N'  ></TD>\n" +
    "</TR><TR>\n" +
    "<TD ALIGN=\"LEFT\" COLSPAN=\"3\"><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;color:blue;\">\n" +
    "Users are responsible for:\n" +
    "<LI>Maintaining the security, integrity, and confidentiality of the systems\n"+
    "and data to which they are permitted access.</LI>\n" +
    "<LI>Respecting the rights of other users.</LI>\n" +
    "<LI>Observing all relevant laws, regulations, and contractual obligations.</LI>\n" +
    "</P></TD>\n" +
    "</TR><TR>\n" +
    "<INPUT TYPE='HIDDEN' NAME='url' VALUE=\"$INPUT::url\">\n" +
    "<INPUT TYPE='HIDDEN' NAME='statement_group' VALUE=\"7\">\n" +
    "<TD ALIGN=\"CENTER\" COLSPAN=\"3\"><BR><B STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n" +
    "<CENTER><INPUT TYPE=\"submit\" NAME=\"jlinkevent\" VALUE=\"Agree\" onClick=\"return checkedAll()\" width=75>\n" +
    "<INPUT TYPE=\"submit\" NAME=\"jlinkevent\" VALUE=\"Disagree\" width=75>\n" +
    "</B></CENTER><BR>\n" +
    "</TD>\n" +
    "</TR>\n" +
"</TABLE>\n" +
"</FORM>\n");
  }
  // Nothing is returned as content; a successful call always yields "".
  return "";
  }
  catch(Exception e)
  {
    // Whatever fails, including loadForm or a BusinessObject call, becomes a plain Exception. Its
    // message carries this object's toString and the caught exception's text, and no cause is
    // attached.
    throw new Exception("ERROR "+this.toString()+", getHtml(): "+e.toString());
  }

  } // end of method


  /*------------------------------------------------------------*/
  /* METHOD: setParameter                                       */
  /*------------------------------------------------------------*/
  public void setParameter(String name, Object value)
  {
  // Null values are dropped, so passing null never removes a value stored earlier under the same
  // name.
  if(value != null)
  {
    properties.put(name,value);
  }
  }


  /*------------------------------------------------------------*/
  /* METHOD: setParameter                                       */
  /*------------------------------------------------------------*/
  public void setParameter(String name, String value)
  {
  // Applies the same null rule; this overload is chosen when the argument's static type is String,
  // with the same stored result.
  if(value != null)
  {
    properties.put(name,value);
  }
  }


  /*------------------------------------------------------------*/
  /* METHOD: getOutStream                                       */
  /*------------------------------------------------------------*/
  private PrintWriter getOutStream()
  {
    // Null when no writer was supplied, which is how getHtml knows to print nothing.
    return (PrintWriter)properties.get("outstream");

  }  // end of method


  /*------------------------------------------------------------*/
  /* METHOD: loadForm                                           */
  /*------------------------------------------------------------*/
  private String loadForm() throws Exception
  {
    String rtn;
    // Holds the saved answers. A non-BusinessObject under "CBO_" throws a ClassCastException that
    // getHtml rewraps.
    BusinessObject cbo = (BusinessObject)properties.get("CBO_");
    // Returning here also leaves out getSelectIndex and isChecked, so the script then contains
    // only the empty init().
    if(cbo == null)
    {
      // without a business object only an empty init() is emitted
      return "function init(){  }\n";
    }
    else
    {
      // Each of the six radios is set from the value stored under its name with a "+" appended,
      // quoted by jsString. A stored N yields isChecked("N") and a missing value yields
      // isChecked(null).
      rtn = "function init(){ \n" +
      "document.user_sec_profile.quest1a.checked = \n" +
      "isChecked(" + jsString(cbo.getStringValue("quest1a+")) + ");\n" +
      "document.user_sec_profile.quest1b.checked = \n" +
      "isChecked(" + jsString(cbo.getStringValue("quest1b+")) + ");\n" +
      "document.user_sec_profile.quest2a.checked = \n" +
      "isChecked(" + jsString(cbo.getStringValue("quest2a+")) + ");\n" +
      "document.user_sec_profile.quest2b.checked = \n" +
      "isChecked(" + jsString(cbo.getStringValue("quest2b+")) + ");\n" +
      "document.user_sec_profile.quest3a.checked = \n" +
      "isChecked(" + jsString(cbo.getStringValue("quest3a+")) + ");\n" +
      "document.user_sec_profile.quest3b.checked = \n" +
      "isChecked(" + jsString(cbo.getStringValue("quest3b+")) + ");\n" +
      "\n}\n";

    }
    // getSelectIndex walks a select element's options and returns the first index whose value
    // equals the given value, falling back to 0 when nothing matches.
    rtn = rtn + "function getSelectIndex(name,value){\nvar index;\nfor(index=0;index<name.length;index++){\nif(name.options[index].value==value)\n{return index;}\n}\nreturn 0;\n\n}\n";
    rtn = rtn + "function isChecked(name,value){\n\n}\n";
    return rtn;

  }


  /*------------------------------------------------------------*/
  /* METHOD: jsString                                           */
  /*------------------------------------------------------------*/
  private String jsString(String s)
  {
    // Null maps to the unquoted JavaScript null, so the script sees a null value rather than the
    // four-letter text.
    if(s == null)
    {
      return "null";
    }
    // Opens the double-quoted literal that the loop fills one character at a time.
    StringBuffer sb = new StringBuffer("\"");
    for(int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if(c == '\\' || c == '"' || c == '\'')
      {
        sb.append('\\').append(c);
      }
      else if(c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029')
      {
        // The char is widened to int before conversion, giving plain lowercase hex such as "9" for
        // a tab or "3e" for '>'.
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for(int j = hex.length(); j < 4; j++)
        {
          sb.append('0');
        }
        sb.append(hex);
      }
      else
      {
        // Every other character, including non-ASCII text, is copied as is.
        sb.append(c);
      }
    }
    // Appends the closing quote and returns the complete literal, quotes included.
    return sb.append('"').toString();
  }


}  // end of class
