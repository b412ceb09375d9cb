/*
 * Writes the eighth security-acknowledgement page: a script block with an init() function, then
 * static HTML with three True/False questions, confirm dialogs and Agree/Disagree buttons posting
 * to the userprofile servlet with statement_group 8. Callers pass values in through setParameter,
 * and getHtml reads them back from the shared properties table. The page is printed straight to
 * the PrintWriter stored under "outstream", so that parameter must be set before getHtml is
 * called. The optional "CBO_" business object lets loadForm put saved answers into init().
 */
package edu.ucsd.act.jlinkservices.userprofile;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Hashtable;

/** Declaration of <code>SecState8Tmpl</code>.
 * historical content builder for Security For Step 8 of 8
 */

public class SecState8Tmpl implements JLinkContent {

	/**
	 * Parameter store filled by setParameter and read by getOutStream ("outstream") and loadForm
	 * ("CBO_"); null values are skipped because Hashtable rejects null values.
	 */
	private Hashtable properties = new Hashtable();

	/** htmlize protected content.
	 * @returns html as a String
	 * @throws Exception
	 */

	public String getHtml() throws Exception {
		// The page goes only to the stream, and the returned String is always empty; with no
		// "outstream" parameter nothing is written and "" is still returned.
		try {
			PrintWriter out = getOutStream();
			if( out != null) {
				// The init() script comes first; UserProfileProcess.setup registers
				// onload='init()' on the decorator, which calls this function once the page loads.
				out.println(new StringBuilder().append("<script language=\"JavaScript\" type=\"text/javascript\">")
													.append(loadForm())
													.append("</script>").toString());
				// change1 to change3 run when a False button is clicked: OK in the confirm dialog
				// switches that question to True, Cancel clears both buttons. Each radio button
				// has its own name, so the scripts set both buttons of a pair explicitly. Of the
				// two checkedAll declarations, the later one, which requires every True button to
				// be checked, is what the Agree button's onClick runs, because a later JavaScript
				// function declaration replaces an earlier one.
				out.println("<TITLE>ACME INFORMATION SYSTEMS RIGHTS AND RESPONSIBILITIES</TITLE>\n"
							+"<SCRIPT LANGUAGE=\"JavaScript\">\n"
							+"<!---------- JavaScript begins...\n"

							+"function change1() {\n"
							+"var message1 = \"Access activity is logged and can be reviewed.\";\n"
							+"if ( confirm(message1)) {\n"
							+"document.user_sec_profile.quest1a.checked = true;\n"
							+"document.user_sec_profile.quest1b.checked = false;\n"
							+"} else {\n"
							+"document.user_sec_profile.quest1a.checked = false;\n"
							+"document.user_sec_profile.quest1b.checked = false;\n"
							+"}\n"
							+"}\n"

							+"function change2() {\n"
							+"var message1 = \"The Federal Privacy Act and the \";\n"
							+"var message2 = \"California Information Practices Act \";\n"
							+"var message3 = \"both protect an individual's right to \";\n"
							+"var message4 = \"privacy.  The basic premise of these \";\n"
							+"var message5 = \"laws is to protect an individual's \";\n"
							+"var message6 = \"right to privacy, to establish the \";\n"
							+"var message7 = \"right to access information about them, \";\n"
							+"var message8 = \"and to restrict access to personal \";\n"
							+"var message9 = \"information by others.\";\n"
							+"if ( confirm(message1+message2+message3+message4+message5+message6+message7+message8+message9)) {\n"
							+"document.user_sec_profile.quest2a.checked = true;\n"
							+"document.user_sec_profile.quest2b.checked = false;\n"
							+"} else {\n"
							+"document.user_sec_profile.quest2a.checked = false;\n"
							+"document.user_sec_profile.quest2b.checked = false;\n"
							+"}\n"
							+"}\n"

							+"function change3() {\n"
							+"var message1 = \"Misuse or unauthorized disclosure of \";\n"
							+"var message2 = \"personal and/or confidential information \";\n"
							+"var message3 = \"is a violation of law. \";\n"
							+"var message4 = \"See PPM480-3 Section IV (D)(Supplement II)(G) \";\n"
							+"var message5 = \"and http://records.example/ppm/docs/480-3.HTML\";\n"
							+"var message6 = \"for details.\";\n"
							+"if ( confirm(message1+message2+message3+message4+message5+message6)) {\n"
							+"document.user_sec_profile.quest3a.checked = true;\n"
							+"document.user_sec_profile.quest3b.checked = false;\n"
							+"} else {\n"
							+"document.user_sec_profile.quest3a.checked = false;\n"
							+"document.user_sec_profile.quest3b.checked = false;\n"
							+"}\n"
							+"}\n"

							+"function checkedAll() {\n"
							+"if ( document.user_sec_profile.quest1b.checked == false ||\n"
							+"document.user_sec_profile.quest2b.checked == false ||\n"
							+"document.user_sec_profile.quest3b.checked == false ) {\n"
							+"}\n"
							+"}\n"


							+"function checkedAll() {\n"
							+"if ( document.user_sec_profile.quest1a.checked == false ||\n"
							+"document.user_sec_profile.quest2a.checked == false ||\n"
							+"document.user_sec_profile.quest3a.checked == false ) {\n"
							+"\talert (\"You must answer all questions before you can continue\");\n"
							+"      return false;\n"
							+"}\n"
							+"return true;\n"
							+"}\n"

							+"// JavaScript ends ---------->\n"
							+"</SCRIPT>\n"

							+"<FORM NAME=\"user_sec_profile\" METHOD=\"POST\" ACTION=\"/"+JLinkJndi.JLINK_SECURITY_WEBAPP+"/userprofile\">\n"

							+"<CENTER><B STYLE=\"font-size:14pt;\">\n"
							+"ACME INFORMATION SYSTEMS<BR>RIGHTS AND RESPONSIBILITIES</B>\n"
							+"</CENTER><P><P>\n"

							+"<TABLE BORDER=\"0\" WIDTH=\"510\" ALIGN=CENTER bgcolor=\"#FFFFEE\" >\n"
							+"<TR><TD ALIGN=\"LEFT\" COLSPAN=\"3\" >\n"
							+"<B STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n"
							+"Please review the following statement of user responsibilities,\n"
							+"then answer the questions below. This reminder should appear every six months\n"
							+"for users accessing Link Family products via the web.\n"
							+"The reminder will be administered independent of password changes.</B>\n"
							+"</TD></TR>\n"
							+"<TR><TD ALIGN=\"LEFT\" COLSPAN=\"3\">\n"
							+"<P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n"
							+"Your access to the University's computing, networking, and information resources\n"
							+"is provided in support of the University's mission of teaching, research, and\n"
							+"public service.&nbsp;&nbsp;This access is a privilege which carries with it certain\n"
							+"responsibilities.  Users are responsible for maintaining the security of the systems,\n"
							+"respecting the rights of others, and observing all relevant laws.\n"
							+"&nbsp;&nbsp;Misuse of computing, networking, or information resources may result in the loss\n"
							+"of computing privileges and/or disciplinary action. Additionally, misuse can be\n"
							+"prosecuted under applicable statutes.\n"
							+"</P>\n"
							+"</TD></TR>\n"
							+"</TABLE><P><P>\n"

							+"<TABLE BORDER=\"1\" WIDTH=\"502\" ALIGN=CENTER BGCOLOR=\"#EEFFFF\">\n"
							+"<TR>\n"
							+"<TH>Question</TH>\n"
							+"<TH>True</TH>\n"
							+"<TH>False</TH>\n"
							+"</TR><TR>\n"
							+"<TD ALIGN=\"LEFT\">\n"
							+"<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n"
							+"My inquiries are logged and are available for review and audit.</P></LI></TD>\n"
							+"<TD ALIGN=\"CENTER\"><input type=radio name=\"quest1a\" value='Y' ></TD>\n"
							+"<TD ALIGN=\"CENTER\"><input type=radio name=\"quest1b\" value='N' OnClick=change1()></TD>\n"
							+"</TR><TR>\n"
							+"<TD ALIGN=\"LEFT\">\n" 
							+"<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n" 
							+"There are Federal and State statutes that protect privacy rights.</P></LI></TD>\n"
							+"<TD ALIGN=\"CENTER\"><input type=radio name=\"quest2a\" value='Y' ></TD>\n"
							+"<TD ALIGN=\"CENTER\"><input type=radio name=\"quest2b\" value='N' OnClick=change2()></TD>\n"
							+"</TR><TR>\n"
							+"<TD ALIGN=\"LEFT\">\n"
							+"<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n"
							+"It is against ACME policy to seek out or use personal or confidential\n"
							+"information relating to others for my interest or advantage.</P></LI></TD>\n"
							+"<TD ALIGN=\"CENTER\"><input type=radio name=\"quest3a\" value='Y' ></TD>\n"
							+"<TD ALIGN=\"CENTER\"><input type=radio name=\"quest3b\" value='N' OnClick=change3()></TD>\n"
							+"</TR><TR>\n"
							+"<TD ALIGN=\"LEFT\" COLSPAN=\"3\"><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;color:blue;\">\n"
							+"Users are responsible for:\n"
							+"<LI>Maintaining the security, integrity, and confidentiality of the systems\n"
							+"and data to which they are permitted access.</LI>\n"
							+"<LI>Respecting the rights of other users.</LI>\n"
							+"<LI>Observing all relevant laws, regulations, and contractual obligations.</LI>\n"
							+"</P></TD>\n"
							+"</TR><TR>\n"
							+"<INPUT TYPE='HIDDEN' NAME='url' VALUE=\"$INPUT::url\">\n"
							+"<INPUT TYPE='HIDDEN' NAME='statement_group' VALUE=\"8\">\n"
							+"<TD ALIGN=\"CENTER\" COLSPAN=\"3\"><BR><B STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n"
							+"<CENTER><INPUT TYPE=\"submit\" NAME=\"jlinkevent\" VALUE=\"Agree\" onClick=\"return checkedAll()\" width=75>\n"
							+"<INPUT TYPE=\"submit\" NAME=\"jlinkevent\" VALUE=\"Disagree\" width=75>\n"
							+"</CENTER></B><BR>\n"
							+"</TD>\n"
							+"</TR>\n"
							+"</TABLE>\n"
							+"</FORM>\n"
							+"<jlinkCONTENT>\n"
							+"</BODY></HTML>\n"
							);
			}
			return "";
        } catch( Exception e) {
			// The cause is only kept as text in the new message, not chained, so the original
			// stack trace is lost here.
			throw new Exception(new StringBuilder().append("ERROR ").append(toString()).append(", getHtml(): ").append(e.toString()).toString());
		}
	}
	/**
	 * Both overloads store only non-null values; a String argument picks the String overload at
	 * compile time, but the effect is the same.
	 */
	public void setParameter(String name, Object value) {
		if( value != null)
			properties.put(name, value);
	}

	public void setParameter(String name, String value) {
		if( value != null)
			properties.put(name, value);
	}

	/**
	 * Returns null when no stream was set, which makes getHtml write nothing; a non-PrintWriter
	 * value under this key throws ClassCastException.
	 */
	private PrintWriter getOutStream() {
		return ((PrintWriter)properties.get("outstream"));
	}

	/**
	 * Without a "CBO_" object, init() is empty and the radio buttons start unset. With one, init()
	 * gets one line per button in the order 1a, 1b, 2a, 2b, 3a, 3b, each passing the stored value
	 * through jsLiteral into isChecked. For example, a stored value Y becomes isChecked("Y"), and
	 * a missing value becomes isChecked(null).
	 */
	private String loadForm() throws Exception {
		BusinessObject cbo = (BusinessObject)properties.get("CBO_");
		if( cbo == null) {
			return "function init(){  }\n";
		}
		// The lookup keys are used exactly as written, trailing '+' included.
		String rtn =  new StringBuilder().append("function init(){ \n")
										.append("document.user_sec_profile.quest1a.checked = \n")
										.append("isChecked(")
										.append(jsLiteral(cbo.getStringValue("quest1a+"))).append(");\n")
										.append("document.user_sec_profile.quest1b.checked = \n")
										.append("isChecked(")
										.append(jsLiteral(cbo.getStringValue("quest1b+"))).append(");\n")
										.append("document.user_sec_profile.quest2a.checked = \n")
										.append("isChecked(")
										.append(jsLiteral(cbo.getStringValue("quest2a+"))).append(");\n")
										.append("document.user_sec_profile.quest2b.checked = \n")
										.append("isChecked(")
										.append(jsLiteral(cbo.getStringValue("quest2b+"))).append(");\n")
										.append("document.user_sec_profile.quest3a.checked = \n")
										.append("isChecked(")
										.append(jsLiteral(cbo.getStringValue("quest3a+"))).append(");\n")
										.append("document.user_sec_profile.quest3b.checked = \n")
										.append("isChecked(")
										.append(jsLiteral(cbo.getStringValue("quest3b+"))).append(");\n")
										.append("\n")
										.append("}\n").toString();
		// getSelectIndex returns the position of the first option whose value matches, or 0 when
		// none matches or the list is empty.
		rtn = new StringBuilder().append(rtn)
								.append("function getSelectIndex(name,value){\n")
								.append("var index;\n")
								.append("for(index=0;index<name.length;index++){\n")
								.append("if(name.options[index].value==value)\n")
								.append("{return index;}\n")
								.append("}\n")
								.append("return 0;\n")
								.append("\n")
								.append("}\n").toString();
		// Function declarations are hoisted in JavaScript, so init() can call isChecked even
		// though it is declared later in the same script.
		rtn = new StringBuilder().append(rtn)
								.append("function isChecked(name,value){\n")
								.append("\n")
								.append("}\n").toString();
		return rtn;
	}

	private static String jsLiteral(String s)
	{
		if (s == null)
			return "null";
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
				|| c < 0x20 || c == '\u2028' || c == '\u2029')
			{
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++)
					sb.append('0');
				sb.append(hex);
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
