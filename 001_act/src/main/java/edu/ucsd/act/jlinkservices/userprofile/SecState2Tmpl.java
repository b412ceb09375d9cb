/*
 * Renders the statement-group-2 questionnaire page into a PrintWriter that the caller supplies
 * through setParameter, with an optional business object used to pre-fill answers. Both
 * setParameter overloads write into one Hashtable, and getHtml reads from it, so parameters must
 * be set before getHtml is called. getHtml gets the writer through getOutStream and, if there is
 * one, prints a script block built by loadForm, then the static page and form. loadForm reads
 * saved answers from the business object and embeds each one through jsLiteral as an escaped
 * JavaScript string literal. In the browser, picking a wrong answer opens a confirm dialog, and
 * the Agree button submits only when all four rows hold the right answer.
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
 *     rights and responsibilities questionnaire for statement group 2.
 *<P>
 *<B>Use:</B><BR>
 *     Instantiate <code>SecState2Tmpl</code>, pass the output writer as the
 *     "outstream" parameter and optionally the business object as "CBO_",
 *     then call getHtml().
 */

public class SecState2Tmpl implements JLinkContent {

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
     * Create the page for statement group 2. Generates the html and javascript
     * headers. Output is written directly to the "outstream" writer
     * @return String - returns an empty string
     * @exception Exception - propagates to caller 
     */
    @Override
    public String getHtml() throws Exception {
	// Any exception inside is replaced by a new Exception that keeps only the original's toString
	// text. This includes a ClassCastException when "outstream" or "CBO_" holds another type.
	try
	  {
	      // This is null when no "outstream" parameter was set. Then nothing is written and the
	      // empty string is still returned.
	      PrintWriter out = getOutStream();
	      if ( out != null )
		{
		    // javascript to support retrieval of current values
		    StringBuffer sb = new StringBuffer();
		    sb.append("<script language=\"JavaScript\" type=\"text/javascript\">");
		    // loadForm runs before anything reaches the writer, so if reading the business object
		    // throws, no part of the page has been printed.
		    sb.append(loadForm());
		    sb.append("</script>");
		    out.println(sb.toString());	

		    // Each question has a changeN handler on its wrong radio: quest1a, quest2a and quest3a
		    // (True), and quest4b (False) for the fourth row. On OK the handler checks the right
		    // radio (quest1b, quest2b, quest3b or quest4a) and unchecks its partner. On Cancel it
		    // clears both. The two radios of a row have different names, so only these handlers
		    // keep them exclusive. checkedAll returns false, which blocks the Agree submit, unless
		    // all four right radios are checked. Disagree submits without that check.
		    out.println(
"<TITLE>UCSD INFORMATION SYSTEMS RIGHTS AND RESPONSIBILITIES</TITLE>\n"
+ "<SCRIPT LANGUAGE=\"JavaScript\">\n"
+ "<!---------- JavaScript begins...\n"
+ "function change1() {\n"
+ "var message1 = \"Your network userid ( login) and password are for your personal use; \";\n"
+ "var message2 = \"do not share your userid or password with anyone.  If you share your \";\n"
+ "var message3 = \"login and/or password with others, you may be giving them access to \";\n"
+ "var message4 = \"services they are not authorized to use.  If you suspect that someone \";\n"
+ "var message5 = \"may have obtained your password, change it immediately.  If you suspect \";\n"
+ "var message6 = \"that someone has repeatedly accessed your login and password, notify \";\n"
+ "var message7 = \"ACT immediately.\";\n"
+ "if ( confirm(message1 + message2 + message3 + message4 + message5 + message6 + message7)) {\n"
+ "document.user_sec_profile.quest1a.checked = false;\n"
+ "document.user_sec_profile.quest1b.checked = true;\n"
+ "} else {\n"
+ "document.user_sec_profile.quest1a.checked = false;\n"
+ "document.user_sec_profile.quest1b.checked = false;\n"
+ "}\n"
+ "}\n"
+ "function change2() {\n"
+ "var message1 = \"Data obtained in the course of work should not be used directly or \";\n"
+ "var message2 = \"indirectly for any purpose other than a purpose associated with \";\n"
+ "var message3 = \"officially assigned duties.\";\n"
+ "alert(message1 + message2 + message3);\n"
+ "if ( confirm(message1 + message2 + message3)) {\n"
+ "document.user_sec_profile.quest2a.checked = false;\n"
+ "document.user_sec_profile.quest2b.checked = true;\n"
+ "} else {\n"
+ "document.user_sec_profile.quest2a.checked = false;\n"
+ "document.user_sec_profile.quest2b.checked = false;\n"
+ "}\n"
+ "}\n"
+ "function change3() {\n"
+ "var message1 = \"Whenever employees leave their work area, computers should be \";\n"
+ "var message2 = \"logged-off.\";\n"
+ "if ( confirm(message1 + message2)) {\n"
+ "document.user_sec_profile.quest3a.checked = false;\n"
+ "document.user_sec_profile.quest3b.checked = true;\n"
+ "} else {\n"
+ "document.user_sec_profile.quest3a.checked = false;\n"
+ "document.user_sec_profile.quest3b.checked = false;\n"
+ "}\n"
+ "}\n"
+ "function change4() {\n"
+ "var message1 = \"Effective July 1, 2003, California law protects individual's private data (SSN#, Drivers License #, and Credit Card #) with Senate Bill 1386 Section 1798.82 & 1798.29 (2002-2003) and Assembly  \";\n"
+ "var message2 = \"Bill 46 Section 1798.85.1 & 667.13 (2003-2004).  Indivdual's who misuse this data are personally liable for damages which could result in fines or possible imprisonment. \";\n"
+ "if ( confirm(message1 + message2)) {\n"
+ "document.user_sec_profile.quest4a.checked = true;\n"
+ "document.user_sec_profile.quest4b.checked = false;\n"
+ "} else {\n"
+ "document.user_sec_profile.quest4a.checked = false;\n"
+ "document.user_sec_profile.quest4b.checked = false;\n"
+ "}\n"
+ "}\n"
+ "function checkedAll() {\n"
+ "if ( document.user_sec_profile.quest1b.checked == false ||\n"
+ "document.user_sec_profile.quest2b.checked == false ||\n"
+ "document.user_sec_profile.quest3b.checked == false || document.user_sec_profile.quest4a.checked == false ) {\n"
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
+ "It is ok for me to allow a coworker to use my userid to look up information,\n"
+ "as long as I don't give out my password.\n"
+ "</P></LI></TD>\n"
+ "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest1a\" value='Y' OnClick=change1()></TD>\n"
+ "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest1b\" value='N'></TD>\n"
+ "</TR><TR>\n"
+ "<TD ALIGN=\"LEFT\">\n"
+ "<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n"
+ "Having access to information means I can use it for any purpose.</P></LI></TD>\n"
+ "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest2a\" value='Y' OnClick=change2()></TD>\n"
+ "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest2b\" value='N' ></TD>\n"
+ "</TR>"
+ "<TR>\n"
+ "<TD ALIGN=\"LEFT\">\n"
+ "<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n"
+ "It is ok to leave my computer logged on when I am out of the office.</P></LI></TD>\n"
+ "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest3a\" value='Y' OnClick=change3()></TD>\n"
+ "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest3b\" value='N' ></TD>\n"
+ "</TR>"
+ "<TR>\n"
+ "<TD ALIGN=\"LEFT\">\n"
+ "<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n"
+ "Existing law makes every person who willfully obtains personal identifying information of another person and uses that information for any unlawful purpose, guilty of a misdemeanor or felony and personally liable.</P></LI></TD>\n"
+ "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest4a\" value='Y' ></TD>\n"
+ "<TD ALIGN=\"CENTER\"><input type=radio name=\"quest4b\" value='N' OnClick=change4()></TD>\n"
+ "</TR>"
+ "<TR>\n"
+ "<TD ALIGN=\"LEFT\" COLSPAN=\"3\"><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;color:blue;\">\n"
+ "Users are responsible for:\n"
+ "<LI>Maintaining the security, integrity, and confidentiality of the systems\n"
+ "and data to which they are permitted access.</LI>\n"
+ "<LI>Respecting the rights of other users.</LI>\n"
+ "<LI>Observing all relevant laws, regulations, and contractual obligations.</LI>\n"
+ "</P></TD>\n"
+ "</TR><TR>\n"
+ "<INPUT TYPE='HIDDEN' NAME='url' VALUE=\"$INPUT::url\">\n"
+ "<INPUT TYPE='HIDDEN' NAME='statement_group' VALUE=\"2\">\n"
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
	      // Page output goes only to the writer, so the result is empty whether or not a writer
	      // was set.
	      return new String();
	  }
	catch (Exception e)
	  {
	      // For example, a NullPointerException becomes the message "ERROR ", then this object's
	      // toString, then ", getHtml(): java.lang.NullPointerException".
	      throw new Exception("ERROR " + this.toString() + ", getHtml(): " + e.toString());
	  }
    }
	
    //
    // This function is required by JLinkContent interface
    //
    @Override
    public void setParameter(String name, Object value) 
    {
	// Null values are dropped, which leaves any earlier value under that name in place, because
	// Hashtable.put throws on a null value. A null name still throws from Hashtable.put.
	if( value != null ) properties.put( name, value);
    }
    //
    // This function is required by JLinkContent interface
    //
    @Override
    public void setParameter(String name, String value) 
    {
	// This fills the same table as the Object overload. A String stored under "outstream" or
	// "CBO_" therefore makes the later cast fail inside getHtml.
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
	// Returns null when the parameter was never set. A value that is not a PrintWriter throws
	// ClassCastException here, which getHtml wraps.
	return (PrintWriter) properties.get("outstream");
    }


    /**
     * Private method to load current questionnaire settings from CBO to the form
     * @exception Exception - propagated to caller
     */
    private String loadForm() throws Exception{

	    // get the CBO from the parameters
	    BusinessObject cbo = (BusinessObject) properties.get("CBO_");
	    // Without a business object, the script defines only an empty init, and neither
	    // getSelectIndex nor isChecked is emitted.
	    if ( cbo == null )
		return"function init(){  }\n";
	    

	    // Reads the six saved values under the keys "quest1a+" through "quest3b+"; no key for
	    // question four is read. Each value passes through jsLiteral, so a saved Y appears as
	    // isChecked("Y") and a null value as isChecked(null).
	    String rtn = "function init(){ \n" +
	    	"document.user_sec_profile.quest1a.checked = \n" +
		"isChecked(" + jsLiteral(cbo.getStringValue("quest1a+")) + ");\n" +
		"document.user_sec_profile.quest1b.checked = \n" +
		"isChecked(" + jsLiteral(cbo.getStringValue("quest1b+")) + ");\n" +
		"document.user_sec_profile.quest2a.checked = \n" +
		"isChecked(" + jsLiteral(cbo.getStringValue("quest2a+")) + ");\n" +
		"document.user_sec_profile.quest2b.checked = \n" +
		"isChecked(" + jsLiteral(cbo.getStringValue("quest2b+")) + ");\n" +
		"document.user_sec_profile.quest3a.checked = \n" +
		"isChecked(" + jsLiteral(cbo.getStringValue("quest3a+")) + ");\n" +
		"document.user_sec_profile.quest3b.checked = \n" +
		"isChecked(" + jsLiteral(cbo.getStringValue("quest3b+")) + ");\n" +
		"\n}\n";

	    // getSelectIndex walks the options of a select element and returns the index of the first
	    // option whose value equals value, or 0 when none match.
	    rtn +=  "function getSelectIndex(name,value){\n" +
		"var index;\n" +
		"for(index=0;index<name.length;index++){\n";
		// This piece closes the loop body opened by the text appended above; the two pieces form
		// valid script only together.
		rtn +=  "if(name.options[index].value==value)\n" +
		"{return index;}\n" +
		"}\n" +
	        "return 0;\n\n}\n";
	    // Defined after init, which calls it; JavaScript hoists function declarations, so their
	    // order inside the block does not matter.
	    rtn +=  "function isChecked(name,value){\n\n}\n";

	    return rtn;

    }

    private static String jsLiteral(String s)
    {
        // A null value yields the bare keyword null, with no quotes, so the script receives null
        // rather than the text "null".
        if (s == null)
            return "null";
        StringBuffer sb = new StringBuffer("\"");
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // Escaping < and > keeps a saved value containing a closing script tag from ending the
            // enclosing block. U+2028 and U+2029 count as line terminators inside older JavaScript
            // string literals.
            if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
                || c < 0x20 || c == '\u2028' || c == '\u2029')
            {
                // toHexString gives lower-case digits with no leading zeros, so '<' (0x3c) yields
                // "3c".
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                    sb.append('0');
                sb.append(hex);
            }
            else
            {
                // Every other character, including non-ASCII letters, is copied unchanged.
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
