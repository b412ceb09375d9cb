/*
 * Renders a user-responsibilities acknowledgement page. Callers store an output writer and,
 * optionally, a business object through setParameter; getHtml then writes the whole page to that
 * writer. The page starts with an init script that loadForm builds from the business object's
 * values. It then has a four-question true/false form whose script pushes each question toward one
 * accepted answer, and Agree/Disagree buttons that post to the security web app's userprofile
 * path. jsLiteral escapes each stored value before it goes into that generated script, and
 * parameters are read from the shared property table only when getHtml runs.
 */
package edu.ucsd.act.jlinkservices.userprofile;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Hashtable;

/**
 * Each instance keeps one property table that is never cleared, so values set before one render
 * are still present for later getHtml calls on the same object.
 */
public class SecState1Tmpl  implements JLinkContent {
    /**
     * Holds render inputs by name. getHtml reads only the "outstream" entry, expected to be a
     * PrintWriter, and loadForm reads only the "CBO_" entry; a key keeps its last non-null value.
     */
    private Hashtable properties = new Hashtable();

    /**
     * JLinkContent interface methods
     */
    public String getHtml() throws Exception {
        // Any failure inside is caught below and rewrapped. This includes a ClassCastException
        // from a wrongly typed stored value and an exception from the business object.
        try {
            PrintWriter out = getOutStream();
            // With no writer set, nothing is rendered and no error is raised; the method still
            // returns an empty string.
            if (out != null) {
                // The first script block holds loadForm's output: the init function plus helper
                // functions. When no "CBO_" entry exists, init has an empty body.
                out.println(new StringBuilder ()
                        .append("<script language=\"JavaScript\" type=\"text/javascript\">").append(loadForm()).append("</script>")
                        .toString());
                // The change functions are wired to the answer each statement treats as wrong:
                // False for questions 1, 2 and 4, and True for question 3. Each shows its text in
                // a confirm box; OK moves the selection to the accepted answer, and Cancel clears
                // both radios. The radios all have distinct names, so the browser never groups
                // them; only these functions uncheck a clicked wrong answer. checkedAll requires
                // quest1a, quest2a, quest3b and quest4a, and its false return cancels the Agree
                // submission. Disagree submits unchecked, and both buttons share the name
                // jlinkevent, so the posted value names the pressed button.
                out.println(new StringBuilder ()
                        .append("<TITLE>UCSD INFORMATION SYSTEMS RIGHTS AND RESPONSIBILITIES</TITLE>\n")
                        .append("<SCRIPT LANGUAGE=\"JavaScript\">\n")
                        .append("<!---------- JavaScript begins...\n")
                        .append("function change1() {\n")
                        .append("var message1 = \"Any person authorized to access any information is required \";\n")
                        .append("var message2 = \"to protect the confidentiality of the sign-on procedure. \";\n")
                        .append("var message3 = \"Your userid and password are unique identifiers.  \";\n")
                        .append("var message4 = \"Approval of a transaction through your userid is recognized \";\n")
                        .append("var message5 = \"as your written authorization.\";\n")

                        .append("if ( confirm(message1 + message2 + message3 + message4 + message5)) {\n")
                        .append("document.user_sec_profile.quest1a.checked = true;\n")
                        .append("document.user_sec_profile.quest1b.checked = false;\n")
                        .append("} else {\n")
                        .append("document.user_sec_profile.quest1a.checked = false;\n")
                        .append("document.user_sec_profile.quest1b.checked = false;\n")
                        .append("}\n")
                        .append("}\n")
                        .append("function change2() {\n")
                        .append("var message1 = \"Users are presumed to be responsible for any activity \";\n")
                        .append("var message2 = \"carried out under their userid.  This includes responsibility \";\n")
                        .append("var message3 = \"for securing information that has been downloaded or printed. \";\n")
                        .append("var message4 = \"Users should not leave personal or confidential information \";\n")
                        .append("var message5 = \"on the workstation for others to view.  Further, users should \";\n")
                        .append("var message6 = \"secure printed documents as warranted based on the type of \";\n")
                        .append("var message7 = \"information contained in the document. For example, users should \";\n")
                        .append("var message8 = \"shred printouts containing confidential information.\";\n")
                        
                        .append("if ( confirm(message1+message2+message3+message4+message5+message6+message7+ message8)) {\n")
                        .append("document.user_sec_profile.quest2a.checked = true;\n")
                        .append("document.user_sec_profile.quest2b.checked = false;\n")
                        .append("} else {\n")
                        .append("document.user_sec_profile.quest2a.checked = false;\n")
                        .append("document.user_sec_profile.quest2b.checked = false;\n")
                        .append("}\n")
                        .append("}\n")
                        .append("function change3() {\n")
                        .append("var message1 = \"Users should access only those data and transactions required \";\n")
                        .append("var message2 = \"to conduct their officially assigned duties. \";\n")
                        .append("var message3 = \"Users must not browse, access, copy or change files without \";\n")
                        .append("var message4 = \"authorization\";\n")

                        .append("if ( confirm(message1 + message2 + message3 + message4)) {\n")
                        .append("document.user_sec_profile.quest3a.checked = false;\n")
                        .append("document.user_sec_profile.quest3b.checked = true;\n")
                        .append("} else {\n")
                        .append("document.user_sec_profile.quest3a.checked = false;\n")
                        .append("document.user_sec_profile.quest3b.checked = false;\n")
                        .append("}\n")
                        .append("}\n")
                        .append("function change4() {\n")
                        .append("var message1 = \"Effective July 1, 2003, California law protects individual's private data (SSN#, Drivers License #, and Credit Card #) with Senate Bill 1386 Section 1798.82 & 1798.29 (2002-2003) and Assembly  \";\n")
                                .append("var message2 = \"Bill 46 Section 1798.85.1 & 667.13 (2003-2004).  Indivdual's who misuse this data are personally liable for damages which could result in fines or possible imprisonment. \";\n")
                                .append("if ( confirm(message1 + message2)) {\n")
                                .append("document.user_sec_profile.quest4a.checked = true;\n")
                                .append("document.user_sec_profile.quest4b.checked = false;\n")
                                .append("} else {\n")
                                .append("document.user_sec_profile.quest4a.checked = false;\n")
                                .append("document.user_sec_profile.quest4b.checked = false;\n")
                                .append("}\n")
                                .append("}\n")
                        .append("function checkedAll() {\n")
                        .append("if ( document.user_sec_profile.quest1a.checked == false ||\n")
                        .append("document.user_sec_profile.quest2a.checked == false ||\n")
                        .append("document.user_sec_profile.quest3b.checked == false || document.user_sec_profile.quest4a.checked == false ) {\n")
                        .append("\talert (\"You must answer all questions before you can continue\");\n")
                        .append("      return false;\n")
                        .append("}\n")
                        .append("return true;\n")
                        .append("}\n")
                        .append("// JavaScript ends ---------->\n")
                        .append("</SCRIPT>\n")
                        .append("<FORM NAME=\"user_sec_profile\" METHOD=\"POST\" ACTION=\"/").append(JLinkJndi.JLINK_SECURITY_WEBAPP).append("/userprofile\">\n")
                        .append("<CENTER><B STYLE=\"font-size:14pt;\">\n")
                        .append("UCSD INFORMATION SYSTEMS<BR>RIGHTS AND RESPONSIBILITIES</B>\n")
                        .append("</CENTER><P><P>\n")
                        .append("<TABLE BORDER=\"0\" WIDTH=\"510\" ALIGN=CENTER bgcolor=\"#FFFFEE\" >\n")
                        .append("<TR><TD ALIGN=\"LEFT\" COLSPAN=\"3\" >\n")
                        .append("<B STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n")
                        .append("Please review the following statement of user responsibilities,\n")
                        .append("then answer the questions below. This reminder should appear every six months\n")
                        .append("for users accessing Link Family products via the web.\n")
                        .append("The reminder will be administered independent of password changes.</B>\n")
                        .append("</TD></TR>\n")
                        .append("<TR><TD ALIGN=\"LEFT\" COLSPAN=\"3\">\n")
                        .append("<P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n")
                        .append("Your access to the University's computing, networking, and information resources\n")
                        .append("is provided in support of the University's mission of teaching, research, and\n")
                        .append("public service.&nbsp;&nbsp;This access is a privilege which carries with it certain\n")
                        .append("responsibilities.  Users are responsible for maintaining the security of the systems,\n")
                        .append("respecting the rights of others, and observing all relevant laws.\n")
                        .append("&nbsp;&nbsp;Misuse of computing, networking, or information resources may result in the loss\n")
                        .append("of computing privileges and/or disciplinary action. Additionally, misuse can be\n")
                        .append("prosecuted under applicable statutes.\n")
                        .append("</P>\n")
                        .append("</TD></TR>\n")
                        .append("</TABLE><P><P>\n")
                        .append("<TABLE BORDER=\"1\" WIDTH=\"502\" ALIGN=CENTER BGCOLOR=\"#EEFFFF\">\n")
                        .append("<TR>\n")
                        .append("<TH>Question</TH>\n")
                        .append("<TH>True</TH>\n")
                        .append("<TH>False</TH>\n")
                        .append("</TR><TR>\n")
                        .append("<TD ALIGN=\"LEFT\">\n")
                        .append("<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n")
                        .append("My userid and password have the same significance as my handwritten signature.\n")
                        .append("</P></LI></TD>\n")
                        .append("<TD ALIGN=\"CENTER\"><input type=radio name=\"quest1a\" value='Y' ></TD>\n")
                        .append("<TD ALIGN=\"CENTER\"><input type=radio name=\"quest1b\" value='N'  OnClick=change1() ></TD>\n")
                        .append("</TR><TR>\n")
                        .append("<TD ALIGN=\"LEFT\">\n")
                        .append("<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n")
                        .append("I am personally responsible, to a large degree, for the security of any\n")
                        .append("information I download from the campus' information systems.\n")
                        .append("</P></LI></TD>\n")
                        .append("<TD ALIGN=\"CENTER\"><input type=radio name=\"quest2a\" value='Y'  ></TD>\n")
                        .append("<TD ALIGN=\"CENTER\"><input type=radio name=\"quest2b\" value='N'  OnClick=change2()></TD>\n")
                        .append("</TR>")
                        .append("<TR>\n")
                        .append("<TD ALIGN=\"LEFT\">\n")
                        .append("<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n")
                        .append("It is acceptable for me to review any data to which I have access rights.\n")
                        .append("</P></LI></TD>\n")
                        .append("<TD ALIGN=\"CENTER\"><input type=radio name=\"quest3a\" value='Y' OnClick=change3()></TD>\n")
                        .append("<TD ALIGN=\"CENTER\"><input type=radio name=\"quest3b\" value='N'  ></TD>\n")
                        .append("</TR><TR>\n")
                        .append("<TR>\n")
                        .append("<TD ALIGN=\"LEFT\">\n")
                        .append("<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n")
                        .append("As a user of campus data, you could be held personally liable (resulting in possible fine or imprisonment) if you willfully disseminate or misuse information that is deemed private by law (SSN, drivers license #, credit card #'s).\n")
                        .append("</P></LI></TD>\n")
                        .append("<TD ALIGN=\"CENTER\"><input type=radio name=\"quest4a\" value='Y' ></TD>\n")
                        .append("<TD ALIGN=\"CENTER\"><input type=radio name=\"quest4b\" value='N' OnClick=change4() ></TD>\n")
                        .append("</TR><TR>\n")
                        .append("<TD ALIGN=\"LEFT\" COLSPAN=\"3\"><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;color:blue;\">\n")
                        .append("Users are responsible for:\n")
                        .append("<LI>Maintaining the security, integrity, and confidentiality of the systems\n")
                        .append("and data to which they are permitted access.</LI>\n")
                        .append("<LI>Respecting the rights of other users.</LI>\n")
                        .append("<LI>Observing all relevant laws, regulations, and contractual obligations.</LI>\n")
                        .append("</P></TD>\n")
                        .append("</TR><TR>\n")
                        .append("<INPUT TYPE='HIDDEN' NAME='url' VALUE=\"$INPUT::url\">\n")
                        .append("<INPUT TYPE='HIDDEN' NAME='statement_group' VALUE=\"1\">\n")
                        .append("<TD ALIGN=\"CENTER\" COLSPAN=\"3\"><BR><B STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n")
                        .append("<CENTER><INPUT TYPE=\"submit\" NAME=\"jlinkevent\" VALUE=\"Agree\" onClick=\"return checkedAll()\" width=75 >\n ")
                        .append("<INPUT TYPE=\"submit\" NAME=\"jlinkevent\" VALUE=\"Disagree\" width=75>\n")
                        .append("</B></CENTER><BR>\n")
                        .append("</TD>\n")
                        .append("</TR>\n")
                        .append("</TABLE>\n")
                        .append("</FORM>\n")
                        .toString());
            }
            // The markup goes only to the writer. Callers always get an empty string back, whether
            // or not a writer was present.
            return "";
        }catch(Exception e){
            // Rewraps as a plain Exception whose message names this instance and the original
            // exception's text. The original is not attached as the cause, so its stack trace does
            // not travel with it.
            throw new Exception ("ERROR "+this.toString()+", getHtml(): "+e.toString());
        }
    }

    /**
     * Null values are skipped rather than stored, since a Hashtable rejects null values. A null
     * therefore leaves any earlier value for that name in place.
     */
    public void setParameter(String name, Object value) {
        if(value != null) {
            properties.put(name, value);
        }
    }

    /**
     * Chosen at compile time for String arguments. It stores into the same table under the same
     * null rule as the Object overload.
     */
    public void setParameter(String name, String value) {
        if(value != null) {
            properties.put(name, value);
        }
    }
    
    /**
     * private methods
     */
    private PrintWriter getOutStream() {
        // Returns null when no writer was set, which makes getHtml skip all output. Any other type
        // of value throws ClassCastException, which getHtml wraps.
        return (PrintWriter)properties.get("outstream");
    }
    
    /**
     * Builds the text for the page's first script block: an init function that assigns the checked
     * state of the six quest1a through quest3b radios, followed by two helper functions. Question
     * 4's radios get no assignment here.
     */
    private String loadForm() throws Exception {
        // A "CBO_" value that is not a BusinessObject throws ClassCastException here, which
        // getHtml wraps.
        BusinessObject cbo = (BusinessObject)properties.get("CBO_");
        // Without a business object the page still gets an init function, but an empty one, so the
        // generated script never reads business data.
        if ( cbo == null )
        	return "function init(){  }\n";
        // Each value is looked up under its radio name followed by '+' and passed through
        // jsLiteral before being embedded. A null value becomes the bare JavaScript token null;
        // any other value becomes a quoted, escaped literal, so a stored Y is written as "Y".
        String rtn = new StringBuilder()
        		.append("function init(){ \n")
        		.append("document.user_sec_profile.quest1a.checked = \n")
        		.append("isChecked(").append(jsLiteral(cbo.getStringValue("quest1a+"))).append(");\n")
        		.append("document.user_sec_profile.quest1b.checked = \n")
        		.append("isChecked(").append(jsLiteral(cbo.getStringValue("quest1b+"))).append(");\n")
        		.append("document.user_sec_profile.quest2a.checked = \n")
        		.append("isChecked(").append(jsLiteral(cbo.getStringValue("quest2a+"))).append(");\n")
        		.append("document.user_sec_profile.quest2b.checked = \n")
        		.append("isChecked(").append(jsLiteral(cbo.getStringValue("quest2b+"))).append(");\n")
        		.append("document.user_sec_profile.quest3a.checked = \n")
        		.append("isChecked(").append(jsLiteral(cbo.getStringValue("quest3a+"))).append(");\n")
        		.append("document.user_sec_profile.quest3b.checked = \n")
        		.append("isChecked(").append(jsLiteral(cbo.getStringValue("quest3b+"))).append(");\n")
                .append("\n}\n")
                .toString();
                // getSelectIndex walks a select element's options and returns the index of the
                // first option whose value equals the given value. If none matches, it returns 0.
                return rtn +"function getSelectIndex(name,value){\nvar index;\nfor(index=0;index<name.length;index++){\nif(name.options[index].value==value)\n{return index;}\n}\nreturn 0;\n\n}\n"+
                "function isChecked(name,value){\n\n}\n";
    }

    /**
     * Converts a Java string into a double-quoted JavaScript string literal that can sit inside an
     * HTML script element without ending the string, the statement or the element.
     */
    private static String jsLiteral(String s)
    {
        // Null maps to the unquoted token null, not to the four-character string "null".
        if (s == null)
            return "null";
        // The literal always opens and closes with a double quote, so a value like abc comes out
        // as "abc", quotes included.
        StringBuffer sb = new StringBuffer("\"");
        // The loop walks UTF-16 chars, so a supplementary character arrives as two surrogate
        // chars. Neither surrogate is in the escape set, so both are copied as they are.
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // Backslash and both quote characters would end or change the literal. The characters
            // <, > and & could let a value such as </script> close the element. Chars below 0x20
            // include newline and carriage return, which cannot appear raw in a string literal,
            // and U+2028 and U+2029 are line terminators in older JavaScript.
            if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
                || c < 0x20 || c == '\u2028' || c == '\u2029')
            {
                // A char is 16 bits, so its hex form has one to four lowercase digits; '<' is 0x3C
                // and gives "3c".
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                    sb.append('0');
                sb.append(hex);
            }
            else
            {
                // Every other char, including ordinary non-ASCII text, is copied unchanged.
                sb.append(c);
            }
        }
        // Appends the closing quote. An empty input therefore yields "", two quote characters.
        return sb.append('"').toString();
    }
}
