/*
 * Renders the statement-group-3 questionnaire page, with three questions, into a PrintWriter
 * passed as "outstream", optionally pre-filled from a business object passed as "CBO_". Both
 * setParameter overloads store into one Hashtable, which getHtml and the private helpers read
 * afterwards, so the parameters must be set before getHtml. getHtml prints a script block built by
 * loadForm, then the static page and form. loadForm turns saved answers into an init script,
 * quoting each value with jsString. In the browser, confirm dialogs steer each row to its right
 * answer, and Agree is blocked until all three right radios are checked.
 */
package edu.ucsd.act.jlinkservices.userprofile;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 *<B>Summary:</B><BR>
 *     JLinkContent implementation that writes the information systems
 *     rights and responsibilities questionnaire for statement group 3.
 *<P>
 *<B>Use:</B><BR>
 *     Instantiate <code>SecState3Tmpl</code>, pass the output writer as the
 *     "outstream" parameter and optionally the business object as "CBO_",
 *     then call getHtml().
 */

public class SecState3Tmpl implements JLinkContent {

    // *********************************************************************************
    //
    //                      PRIVATE VARIABLES
    //
    // *********************************************************************************
    private Hashtable properties = new Hashtable();

    //-------------------------------------------------------------------
    //                      PUBLIC METHODS
    //-------------------------------------------------------------------

    /**
     * Create the page for statement group 3. Generates the html and javascript
     * headers. Output is written directly to the "outstream" writer
     * @return String - returns an empty string
     * @exception Exception - propagates to caller 
     */
    @Override
    public String getHtml() throws Exception {
	// Any exception inside is rethrown as a new Exception that keeps only the original's toString
	// text. This includes a ClassCastException from a wrongly typed parameter and anything thrown
	// by the business object.
	try
	  {
	      // A missing "outstream" parameter gives null, in which case nothing is printed.
	      PrintWriter out = getOutStream();
	      if ( out != null )
		{
		    // javascript to support retrieval of current values
		    StringBuffer sb = new StringBuffer();
		    sb.append("<script language=\"JavaScript\" type=\"text/javascript\">");
		    // The business object is read here, before the first println, so a failure while
		    // reading it leaves the writer untouched.
		    sb.append(loadForm());
		    sb.append("</script>");
		    out.println(sb.toString());	

		    // In this group the right answers are quest1a (True) for row one and quest2b and
		    // quest3b (False) for rows two and three. The wrong radios quest1b, quest2a and
		    // quest3a call change1, change2 and change3. On OK each handler moves the check to the
		    // right radio; on Cancel it clears the row. Radio names differ within a row, so the
		    // browser does not group them. checkedAll blocks the Agree submit until all three
		    // right radios are checked.
		    out.println(
 "<TITLE>UCSD INFORMATION SYSTEMS RIGHTS AND RESPONSIBILITIES</TITLE>\n"
+ "<SCRIPT LANGUAGE=\"JavaScript\">\n"
+ "<!---------- JavaScript begins...\n"
+ "function change1() {\n"
+ "var message1 = \"Giving someone else your password is like giving them \";\n"
+ "var message2 = \"a signed blank check; you should never do this.\";\n"
+ "var message3 = \"If your userid is used in an abusive or otherwise \";\n"
+ "var message4 = \"inappropriate manner, you can be held responsible.\";\n"
+ "if ( confirm(message1 + message2 + message3 + message4)) {\n"
+ "document.user_sec_profile.quest1a.checked = true;\n"
+ "document.user_sec_profile.quest1b.checked = false;\n"
+ "} else {\n"
+ "document.user_sec_profile.quest1a.checked = false;\n"
+ "document.user_sec_profile.quest1b.checked = false;\n"
+ "}\n"
+ "}\n"
+ "function change2() {\n"
+ "var message1 = \"Users must make sure that their actions don't violate \";\n"
+ "var message2 = \"the privacy of other users.  Don't make any personal \";\n"
+ "var message3 = \"information about individuals publicly available without \";\n"
+ "var message4 = \"their permission.  This includes both text and number data \";\n"
+ "var message5 = \"about the person (biographical information, phone numbers, etc.),\";\n"
+ "var message6 = \"as well as representations of the person (graphical images, \";\n"
+ "var message7 = \"video segments, sound bites, etc.) For instance, it is not \";\n"
+ "var message8 = \"appropriate to include a picture of someone on a World Wide \";\n"
+ "var message9 = \"Web page without that person's permission.\";\n"
+ "if ( confirm(message1+message2+message3+message4+message5+message6+message7+message8+message9)) {\n"
+ "document.user_sec_profile.quest2a.checked = false;\n"
+ "document.user_sec_profile.quest2b.checked = true;\n"
+ "} else {\n"
+ "document.user_sec_profile.quest2a.checked = false;\n"
+ "document.user_sec_profile.quest2b.checked = false;\n"
+ "}\n"
+ "}\n"
+ "function change3() {\n"
+ "var message1 = \"Without specific authorization, using campus computing \";\n"
+ "var message2 = \"resources/data for commercial purposes is prohibited.\";\n"
+ "var message3 = \"This is not meant to restrict normal communications and \";\n"
+ "var message4 = \"exchange of electronic data, consistent with the University's \";\n"
+ "var message5 = \"education, clinical, and research roles, that may have an \";\n"
+ "var message6 = \"incidental financial or other benefit for an external organization.\";\n"
+ "if ( confirm(message1 + message2 + message3 + message4 + message5 + message6)) {\n"
+ "document.user_sec_profile.quest3a.checked = false;\n"
+ "document.user_sec_profile.quest3b.checked = true;\n"
+ "} else {\n"
+ "document.user_sec_profile.quest3a.checked = false;\n"
+ "document.user_sec_profile.quest3b.checked = false;\n"
+ "}\n"
+ "}\n"
+ "function checkedAll() {\n"
+ "if ( document.user_sec_profile.quest1a.checked == false ||\n"
+ "document.user_sec_profile.quest2b.checked == false ||\n"
+ "document.user_sec_profile.quest3b.checked == false ) {\n"
+ "\talert (\"You must answer all questions before you can continue\");\n"
+ "      return false;\n"
+ "}\n"
+ "return true;\n"
+ "}\n"
+ "// JavaScript ends ---------->\n"
+ "</SCRIPT>\n"

// output the form that is posted back
+ "<FORM NAME=\"user_sec_profile\" METHOD=\"POST\""
+ " ACTION=\"/" + JLinkJndi.JLINK_SECURITY_WEBAPP + "/userprofile\">\n"

// prompt the user to answer or cancel
+ "<CENTER><B STYLE=\"font-size:14pt;\">\n"
+ "UCSD INFORMATION SYSTEMS<BR>RIGHTS AND RESPONSIBILITIES</B>\n"
+ "</CENTER><P><P>\n"
+ "<TABLE BORDER=\"0\" WIDTH=\"510\" ALIGN=CENTER bgcolor=\"#FFFFEE\" >\n"
+ "<TR><TD ALIGN=\"LEFT\" COLSPAN=\"3\" >\n"
+ "<B STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n"
+ "Please review the following statement of user responsibilities,\n"
+ "then answer the questions below. This reminder should appear every six months\n"
+ "for users accessing Link Family products via the web.\n"
+ "The reminder will be administered independent of password changes.</B>\n"
+ "</TD></TR>\n"
+ "<TR><TD ALIGN=\"LEFT\" COLSPAN=\"3\">\n"
+ "<P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n"
+ "Your access to the University's computing, networking, and information resources\n"
+ "is provided in support of the University's mission of teaching, research, and\n"
+ "public service.&nbsp;&nbsp;This access is a privilege which carries with it certain\n"
+ "responsibilities.  Users are responsible for maintaining the security of the systems,\n"
+ "respecting the rights of others, and observing all relevant laws.\n"
+ "&nbsp;&nbsp;Misuse of computing, networking, or information resources may result in the loss\n"
+ "of computing privileges and/or disciplinary action. Additionally, misuse can be\n"
+ "prosecuted under applicable statutes.\n"
+ "</P>\n"
+ "</TD></TR>\n"
+ "</TABLE><P><P>\n"
+ "<TABLE BORDER=\"1\" WIDTH=\"502\" ALIGN=CENTER BGCOLOR=\"#EEFFFF\">\n"
+ "<TR>\n"
+ "<TH>Question</TH>\n"
+ "<TH>True</TH>\n"
+ "<TH>False</TH>\n"
+ "</TR><TR>\n"
+ "<TD ALIGN=\"LEFT\">\n"
+ "<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n"
+ "I am responsible for the confidentiality of my password.</P></LI></TD>\n"
+ "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest1a\" value='Y' ></TD>\n"
+ "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest1b\" value='N' OnClick=change1()></TD>\n"
+ "</TR><TR>\n"
+ "<TD ALIGN=\"LEFT\">\n"
+ "<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n"
+ "I am not responsible for the security of information I access.</P></LI></TD>\n"
+ "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest2a\" value='Y' OnClick=change2() ></TD>\n"
+ "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest2b\" value='N' ></TD>\n"
+ "</TR><TR>\n"
+ "<TD ALIGN=\"LEFT\">\n"
+ "<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n"
+ "My userid and password may be used for commercial activities\n"
+ "as long as that use does not interfere with my work assignments.</P></LI></TD>\n"
+ "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest3a\" value='Y' OnClick=change3() ></TD>\n"
+ "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest3b\" value='N'></TD>\n"
+ "</TR><TR>\n"
+ "<TD ALIGN=\"LEFT\" COLSPAN=\"3\"><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;color:blue;\">\n"
+ "Users are responsible for:\n"
+ "<LI>Maintaining the security, integrity, and confidentiality of the systems\n"
+ "and data to which they are permitted access.</LI>\n"
+ "<LI>Respecting the rights of other users.</LI>\n"
+ "<LI>Observing all relevant laws, regulations, and contractual obligations.</LI>\n"
+ "</P></TD>\n"
+ "</TR><TR>\n"
+ "<INPUT TYPE='HIDDEN' NAME='url' VALUE=\"$INPUT::url\">\n"
+ "<INPUT TYPE='HIDDEN' NAME='statement_group' VALUE=\"3\">\n"
+ "<TD ALIGN=\"CENTER\" COLSPAN=\"3\"><BR><B STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n"
+ "<CENTER><INPUT TYPE=\"submit\" NAME=\"jlinkevent\" VALUE=\"Agree\" onClick=\"return checkedAll()\" width=75>\n"
+ "<INPUT TYPE=\"submit\" NAME=\"jlinkevent\" VALUE=\"Disagree\" width=75>\n"
+ "</B></CENTER><BR>\n"
+ "</TD>\n"
+ "</TR>\n"
+ "</TABLE>\n"
+ "</FORM>\n"
		    );
		}
	      // Output goes only to the writer, so the returned string is always empty.
	      return new String();
	  }
	catch (Exception e)
	  {
	      // The message is "ERROR ", then this object's toString, then ", getHtml(): " and the
	      // original exception's toString.
	      throw new Exception("ERROR " + this.toString() + ", getHtml(): " + e.toString());
	  }
    }
	
    //
    // This function is required by JLinkContent interface
    //
    @Override
    public void setParameter(String name, Object value) 
    {
	// A null value is ignored, so an earlier value under the same name survives. Without this
	// guard, Hashtable.put would throw on the null.
	if( value != null ) properties.put( name, value);
    }
    //
    // This function is required by JLinkContent interface
    //
    @Override
    public void setParameter(String name, String value) 
    {
	// Writes to the same table as the Object overload. A String under "outstream" or "CBO_" makes
	// the later cast fail, and getHtml reports that failure.
	if( value != null ) properties.put( name, value);
    }
    //-------------------------------------------------------------------
    //                      PRIVATE METHODS
    //-------------------------------------------------------------------

    /**
     * Private method to return the PrintWriter passed in as the "outstream" parameter
     */
    private PrintWriter getOutStream()
    {
	// Returns null when unset. A value of another type throws ClassCastException, which getHtml
	// wraps.
	return (PrintWriter) properties.get("outstream");
    }


    /**
     * Private method to load current settings from CBO to the form
     * @exception Exception - propagated to caller
     */
    private String loadForm() throws Exception{

	    // get the CBO from the parameters
	    BusinessObject cbo = (BusinessObject) properties.get("CBO_");
	    // With no business object, only an empty init is emitted, without the getSelectIndex and
	    // isChecked helpers.
	    if ( cbo == null )
		return"function init(){  }\n";
	    

	    // Reads the six values stored under "quest1a+" to "quest3b+". Each value is quoted by
	    // jsString, so a saved N becomes isChecked("N") and a missing one isChecked(null).
	    String rtn = "function init(){ \n" +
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

	    // getSelectIndex returns the index of the first option of a select element whose value
	    // equals value, or 0 when none match.
	    rtn +=  "function getSelectIndex(name,value){\n" +
		"var index;\n" +
		"for(index=0;index<name.length;index++){\n";
		// Appended separately, this text finishes the loop body started above; neither piece is
		// valid script on its own.
		rtn +=  "if(name.options[index].value==value)\n" +
		"{return index;}\n" +
		"}\n" +
	        "return 0;\n\n}\n";
	    // Declared after init, which refers to it; function declarations are hoisted in
	    // JavaScript, so the order within the block is harmless.
	    rtn +=  "function isChecked(name,value){\n\n}\n";

	    return rtn;

    }

    /**
     * Private method to render a value as a quoted javascript string literal
     */
    private static String jsString(String s)
    {
	// A null value becomes the unquoted keyword null.
	if ( s == null ) return "null";
	// Produces the same escapes as jsLiteral in the statement-group-2 page.
	StringBuffer sb = new StringBuffer("\"");
	for ( int i = 0; i < s.length(); i++ )
	  {
	      char c = s.charAt(i);
	      // The escaped characters are the quotes, backslash, <, > and &, control characters below
	      // 0x20, and U+2028 and U+2029. Escaping < and > keeps a stored value from closing the
	      // script element, and the last two count as line terminators in older JavaScript
	      // strings.
	      if ( c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '&'
		   || c < 0x20 || c == 0x2028 || c == 0x2029 )
		  sb.append(String.format("\\u%04x", (int) c));
	      else
		  sb.append(c);
	  }
	return sb.append('"').toString();
    }

}
