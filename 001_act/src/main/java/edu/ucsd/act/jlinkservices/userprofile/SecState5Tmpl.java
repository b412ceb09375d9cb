/*
 * Renders a second rights-and-responsibilities questionnaire as HTML with JavaScript, written to a
 * PrintWriter that callers store under "outstream" before calling getHtml. loadForm first turns an
 * optional business object under "CBO_" into an init script, and the static page and form follow
 * it. Unlike statement group 4, the first question here expects the answer False, while the other
 * two expect True. The form posts those answers with statement group 5, and any rendering failure
 * is rethrown as a plain Exception carrying the cause's text.
 */
package edu.ucsd.act.jlinkservices.userprofile;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Hashtable;

public class SecState5Tmpl implements JLinkContent
{
	/**
	 * Parameter table shared by the setters, getOutStream and loadForm. Hashtable refuses null
	 * keys and values, and storing a name twice keeps only the latest value.
	 */
	private Hashtable properties = new Hashtable();


	/**
	 * No setup; state comes only from setParameter.
	 */
	public SecState5Tmpl ()
	{
	}

	/**
	 * Output goes to the stored writer, and the return value is always the empty string when no
	 * exception occurs. When "outstream" is absent the call writes nothing and still returns
	 * normally.
	 */
	public String getHtml() throws Exception
	{

	try
	{
	    // The cast fails if "outstream" holds something other than a PrintWriter, and that failure
	    // is wrapped by the catch below.
	    PrintWriter out = getOutStream();
	    if(out != null)
	    {
		// The init script is fully built before the first println, so an error from the business
		// object leaves the writer untouched.
		out.println("<script language=\"JavaScript\" type=\"text/javascript\">" + loadForm() + "</script>");
		// Question 1 expects False: clicking its True radio, quest1a, runs change1, whose OK
		// checks quest1b and clears quest1a. Questions 2 and 3 expect True: clicking False runs
		// change2 or change3, whose OK checks the True radio and clears False. In every case
		// Cancel clears both radios, and change3 shows its message in an alert before the same
		// confirm. checkedAll stops Agree unless quest1b, quest2a and quest3a are checked;
		// Disagree bypasses it. The two submit buttons share the name jlinkevent, and
		// statement_group is posted as 5.
		out.println("<TITLE>WESTBROOK INFORMATION SYSTEMS RIGHTS AND RESPONSIBILITIES</TITLE>\n" +

"<SCRIPT LANGUAGE=\"JavaScript\">\n" +
"<!---------- JavaScript begins...\n" +
"function change1() {\n" +
"var message1 = \"Supervisors do not have the authority \";\n" +
"var message2 = \"to override the University's computer \";\n" +
"var message3 = \"security guidance.  A network userid \";\n" +
"var message4 = \"(login) and password are for the sole \";\n" +
"var message5 = \"use of the individual to whom they are \";\n" +
"var message6 = \"assigned.  Userids and passwords may not be shared.\";\n" +

"if ( confirm(message1 + message2 + message3 + message4 + message5 + message6)) {\n" +
"document.user_sec_profile.quest1a.checked = false;\n" +
"document.user_sec_profile.quest1b.checked = true;\n" +
"} else {\n" +
"document.user_sec_profile.quest1a.checked = false;\n" +
"document.user_sec_profile.quest1b.checked = false;\n" +
"}\n" +
"}\n" +

"function change2() {\n" +
"var message1 = \"Users are presumed to be responsible for \";\n" +
"var message2 = \"any activity carried out using their userid. \";\n" +
"var message3 = \"Misuse of computing, networking, or information \";\n" +
"var message4 = \"resources may result in the loss of computing \";\n" +
"var message5 = \"privileges and/or disciplinary action.\";\n" +
"var message6 = \"Additionally, misuse can be prosecuted under \";\n" +
"var message7 = \"applicable statutes.\";\n" +

"if ( confirm(message1 + message2 + message3 + message4 + message5 + message6 + message7)) {\n" +
"document.user_sec_profile.quest2a.checked = true;\n" +
"document.user_sec_profile.quest2b.checked = false;\n" +
"} else {\n" +
"document.user_sec_profile.quest2a.checked = false;\n" +
"document.user_sec_profile.quest2b.checked = false;\n" +
"}\n" +
"}\n" +

"function change3() {\n" +
"var message1 = \"Whenever employees leave their work area,\";\n" +
"var message2 = \"computers should be logged off.  This helps \";\n" +
"var message3 = \"to prevent unauthorized use of your userid. \";\n" +

"alert(message1 + message2 + message3);\n" +

"if ( confirm(message1 + message2 + message3)) {\n" +
"document.user_sec_profile.quest3a.checked = true;\n" +
"document.user_sec_profile.quest3b.checked = false;\n" +
"} else {\n" +
"document.user_sec_profile.quest3a.checked = false;\n" +
"document.user_sec_profile.quest3b.checked = false;\n" +
"}\n" +
"}\n" +

"function checkedAll() {\n" +
"if ( document.user_sec_profile.quest1b.checked == false ||\n" +
"document.user_sec_profile.quest2a.checked == false ||\n" +
"document.user_sec_profile.quest3a.checked == false ) {\n" +
"	alert (\"You must answer all questions before you can continue\");\n" +
"      return false;\n" +
"}\n" +
"return true;\n" +
"}\n" +

"// JavaScript ends ---------->\n" +
"</SCRIPT>\n" +

"<FORM NAME=\"user_sec_profile\" METHOD=\"POST\" ACTION=\"/" +  JLinkJndi.JLINK_SECURITY_WEBAPP +"/userprofile\">\n" +

"<CENTER><B STYLE=\"font-size:14pt;\">\n" +
"WESTBROOK INFORMATION SYSTEMS<BR>RIGHTS AND RESPONSIBILITIES</B>\n" +
"</CENTER><P><P>\n" +

"<TABLE BORDER=\"0\" WIDTH=\"510\" ALIGN=CENTER bgcolor=\"#FFFFEE\" >\n" +
"<TR><TD ALIGN=\"LEFT\" COLSPAN=\"3\" >\n" +
"<B STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n" +
"Please review the following statement of user responsibilities,\n" +
"then answer the questions below. This reminder should appear every six months\n" +
"for users accessing Link Family products via the web.\n" +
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
"My supervisor can authorize me to use someone else's userid and password.\n" +
"</P></LI></TD>\n" +
"<TD ALIGN=\"CENTER\"><input type=radio name=\"quest1a\" value='Y' OnClick=change1() ></TD>\n" +
"<TD ALIGN=\"CENTER\"><input type=radio name=\"quest1b\" value='N'  ></TD>\n" +
"</TR><TR>\n" +


"<TD ALIGN=\"LEFT\">\n" +
"<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n" +
"Misuse of computing systems or information may result in disciplinary action.\n" +
"</P></LI></TD>\n" +
"<TD ALIGN=\"CENTER\"><input type=radio name=\"quest2a\" value='Y' ></TD>\n" +
"<TD ALIGN=\"CENTER\"><input type=radio name=\"quest2b\" value='N' OnClick=change2()></TD>\n" +
"</TR><TR>\n" +

"<TD ALIGN=\"LEFT\">\n" +
"<LI><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n" +
"I must log out when I have finished using the system.</P></LI></TD>\n" +
"<TD ALIGN=\"CENTER\"><input type=radio name=\"quest3a\" value='Y'></TD>\n" +
"<TD ALIGN=\"CENTER\"><input type=radio name=\"quest3b\" value='N'OnClick=change3()></TD>\n" +
"</TR><TR>\n" +

"<TD ALIGN=\"LEFT\" COLSPAN=\"3\"><P STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;color:blue;\">\n" +
"Users are responsible for:\n" +
"<LI>Maintaining the security, integrity, and confidentiality of the systems\n" +
"and data to which they are permitted access.</LI>\n" +
"<LI>Respecting the rights of other users.</LI>\n" +
"<LI>Observing all relevant laws, regulations, and contractual obligations.</LI>\n" +
"</P></TD>\n" +
"</TR><TR>\n" +

"<INPUT TYPE='HIDDEN' NAME='url' VALUE=\"$INPUT::url\">\n" +
"<INPUT TYPE='HIDDEN' NAME='statement_group' VALUE=\"5\">\n" +

"<TD ALIGN=\"CENTER\" COLSPAN=\"3\"><BR><B STYLE=\"font-size:10pt; font-family:Verdana, Arial, Helvetica;\">\n" +
"<CENTER><INPUT TYPE=\"submit\" NAME=\"jlinkevent\" VALUE=\"Agree\" onClick=\"return checkedAll()\" width=75>\n" +
"<INPUT TYPE=\"submit\" NAME=\"jlinkevent\" VALUE=\"Disagree\" width=75>\n" +
"</B></CENTER><BR>\n" +
"</TD>\n" +
"</TR>\n" +
"</TABLE>\n" +
"</FORM>\n");


	    }
	}
	catch(Exception e)
	{
	    // Wraps any failure into a checked Exception whose message combines this object's toString
	    // with the cause's toString; the cause object itself is not attached.
	    throw new Exception("ERROR " + toString() + ", getHtml(): " + e.toString());
	}
	// Returned after a successful write and also when there was no writer.
	return "";
	}

	/**
	 * Ignores null values, so an earlier value under the same name survives. A null name throws
	 * NullPointerException from the Hashtable.
	 */
	public void setParameter(String name, Object value)
	{
	    if(value != null)
		properties.put(name, value);
	}

	/**
	 * Selected at compile time for String arguments; its behaviour matches the Object overload.
	 */
	public void setParameter(String name, String value)
	{
	    if(value != null)
		properties.put(name, value);
	}

	/**
	 * Yields null when no writer was stored.
	 */
	private PrintWriter getOutStream()
	{
	    return (PrintWriter) properties.get("outstream");
	}

	/**
	 * Produces the init script. A missing "CBO_" gives an empty init. Otherwise each of the six
	 * radios is set from isChecked of the business object's value for that radio's name plus "+";
	 * for example, quest3a reads "quest3a+". jsLiteral quotes each value, or renders it as null
	 * when absent.
	 */
	private String loadForm()throws Exception
	{
		// Fails with a ClassCastException if "CBO_" holds a non-BusinessObject, and getHtml wraps
		// that.
		BusinessObject cbo = (BusinessObject) properties.get("CBO_");

		if (cbo == null)
		{
			return "function init(){  }\n";
		}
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

		// getSelectIndex scans the options and returns the first index whose value matches,
		// falling back to 0.
		rtn += "function getSelectIndex(name,value){\n" +
				"var index;\n" +
				"for(index=0;index<name.length;index++){\n" +
					"if(name.options[index].value==value)\n" +
						"{return index;}\n" +
						"}\n" +
				"return 0;\n\n}\n";

		rtn += "function isChecked(name,value){\n\n}\n";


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
				// Characters outside the escaped set pass through unchanged.
				sb.append(c);
			}
		}
		// Closes the literal; an empty input produces just the two quote marks.
		return sb.append('"').toString();
	}
}
