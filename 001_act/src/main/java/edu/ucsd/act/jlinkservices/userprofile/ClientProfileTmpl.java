/*
 * Builds the client profile editing page as HTML and writes it to the PrintWriter stored under
 * "outstream" among the parameters set through setParameter. getHtml first writes a script block
 * from loadForm, whose init function fills six inputs from the BusinessObject stored under "CBO_".
 * It then writes a POST form to the userprofile path under JLinkJndi.JLINK_SECURITY_WEBAPP,
 * holding the message row from getMessageDialog, a client-side validateData function and the input
 * table. Parameters must be set before getHtml runs, since each one is read from the shared
 * Hashtable at render time.
 */
package edu.ucsd.act.jlinkservices.userprofile;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkContent;
import edu.ucsd.act.jlink.JLinkJndi;

import java.io.PrintWriter;
import java.util.Hashtable;

public class ClientProfileTmpl
        implements JLinkContent
{
    /**
     * Holds every parameter by name, including the writer under "outstream", the business object
     * under "CBO_", and the USERID, MESSAGE and ERRORMESSAGE strings.
     */
    private Hashtable properties;

    public ClientProfileTmpl()
    {
        this.properties = new Hashtable();
    }

    public String getHtml()
            throws Exception
    {
        try
        {
            PrintWriter out = getOutStream();
            // Without an "outstream" writer nothing is written, and the method still returns the
            // empty string.
            if (out != null)
            {
                out
                        .println(
                                new StringBuilder().append("<script language=\"JavaScript\" type=\"text/javascript\">")
                                .append(loadForm()).append("</script>").toString());

                out.println(new StringBuilder().append("<FORM NAME=\"submit\" METHOD=\"POST\" ACTION=\"/")
                        .append(JLinkJndi.JLINK_SECURITY_WEBAPP).append("/userprofile\">\n")
                        .append("<TABLE BORDER=1 CELLSPACING=0 CELLPADDING=3 WIDTH=\"502\" align=center>\n")
                        .append(getMessageDialog())
                        .append("</TABLE>\n<P>\n")
                        .append("<script language=JavaScript>\n")
                        .append("<!--\n")
                        .append("function validateData() {\n")
                        .append("if (document.submit.user_profile$user_first_name.value.length == 0) {\n")
                        .append("alert(\"First Name is required; please enter\");\n")
                        .append("document.submit.user_profile$user_first_name.focus();\n")
                        .append("return false;\n}\n")
                        .append("if (document.submit.user_profile$user_last_name.value.length == 0) {\n")
                        .append("alert(\"Last Name is required; please enter\");\n")
                        .append("document.submit.user_profile$user_last_name.focus();\n")
                        .append("return false;\n}\n")
                        .append("if (document.submit.user_profile$user_phone.value.length == 0) {\n")
                        .append("alert(\"Phone number is required; please enter\");\n")
                        .append("document.submit.user_profile$user_phone.focus();\n")
                        .append("return false;\n}\n")
                        .append("if (document.submit.user_profile$user_mstop.value.length == 0) {\n")
                        .append("alert(\"Mail code is required; please enter\");\n")
                        .append("document.submit.user_profile$user_mstop.focus();\n")
                        .append("return false;\n}\n")
                        .append("if (document.submit.user_profile$user_email != null) {\n")
                        .append("if ((document.submit.user_profile$user_email.value.indexOf(\"@\", 0) < 1) || (document.submit.user_profile$user_email.value.indexOf(\".\", 0) < 1))\n{\n")
                        .append("alert(\"Invalid Email address; please re-enter\");\n")
                        .append("document.submit.user_profile$user_email.focus();\n")
                        .append("return false;\n}\n}\n")
                        .append("return true;\n}\n")
                        .append("//-->\n</script>\n")
                        .append("<H3><CENTER>Client Profile<CENTER></H3>\n")
                        .append("<TABLE BORDER=\"1\" WIDTH=\"502\" ALIGN=CENTER BGCOLOR=\"#EEFFFF\">\n")
                        .append("<tr>\n")
                        .append("<TD ALIGN=\"CENTER\">\n")
                        .append("<B>User ID:</B>\n")
                        .append("<BR>\n")
                        .append("<FONT COLOR=\"PURPLE\">\n")
                        .append("<B>").append(escapeHtml(getParameter("USERID")))
                        .append("</B></FONT>\n")
                        .append("</TD><TD ALIGN=\"CENTER\">\n")
                        .append("<B><FONT COLOR=\"RED\">*</FONT>First Name:</B>\n")
                        .append("<BR><B>\n")
                        .append("<INPUT TYPE=\"text\" NAME=\"user_profile$user_first_name\" SIZE=\"15\" MAXLENGTH=\"25\">\n")
                        .append("</B>\n")
                        .append("</TD><TD ALIGN=\"CENTER\">\n")
                        .append("<B><FONT COLOR=\"RED\">*</FONT>Last Name:</B>\n")
                        .append("<BR><B>\n")
                        .append("<INPUT TYPE=\"text\" NAME=\"user_profile$user_last_name\" SIZE=\"25\" MAXLENGTH=\"35\">\n")
                        .append("</B>\n")
                        .append("</TD>\n")
                        .append("</TR><TR>\n")
                        .append("<TD ALIGN=\"CENTER\">\n")
                        .append("<B><FONT COLOR=\"RED\">*</FONT>Voice:</B>\n")
                        .append("<BR><B>\n")
                        .append("<INPUT TYPE=\"text\" NAME=\"user_profile$user_phone\" SIZE=\"10\" MAXLENGTH=\"8\">\n")
                        .append("</B>\n")
                        .append("</TD><TD ALIGN=\"CENTER\">\n")
                        .append("<B>Fax:</B>\n")
                        .append("<BR><B>\n")
                        .append("<INPUT TYPE=\"text\" NAME=\"user_profile$user_fax\" SIZE=\"10\" MAXLENGTH=\"8\">\n")
                        .append("</B>\n")
                        .append("</TD><TD ALIGN=\"CENTER\">\n")
                        .append("<B><FONT COLOR=\"RED\">*</FONT>Mail Code:</B>\n")
                        .append("<BR><B>\n")
                        .append("<INPUT TYPE=\"text\" NAME=\"user_profile$user_mstop\" SIZE=\"10\" MAXLENGTH=\"8\">\n")
                        .append("</B>\n")
                        .append("</TD>\n")
                        .append("</TR><TR>\n")
                        .append("<TD ALIGN=\"CENTER\" COLSPAN=\"3\">\n")
                        .append("<B><FONT COLOR=\"RED\">*</FONT>Email Address:</B>\n")
                        .append("<BR><B>\n")
                        .append("<INPUT TYPE=\"text\" NAME=\"user_profile$user_email\" SIZE=\"54\" MAXLENGTH=\"60\">\n")
                        .append("</B>\n")
                        .append("</TD>\n")
                        .append("</TR><TR>\n")
                        .append("<TD ALIGN=\"CENTER\" COLSPAN=\"3\">\n")
                        .append("<FONT COLOR=\"BLUE\" SIZE=\"-1\"><I>Fields flagged with a\n")
                        .append("<FONT COLOR=\"RED\">*</FONT>\n")
                        .append("are required for successful submittal of this form.</I></FONT>\n")
                        .append("<BR><BR>\n")
                        .append("<CENTER>\n")
                        .append("<INPUT TYPE=\"reset\"  VALUE=\"Clear\">&nbsp;&nbsp;&nbsp;\n")
                        .append("<INPUT TYPE=\"submit\" NAME=\"jlinkevent\" VALUE=\"Submit\" onClick='return validateData()'>\n")
                        .append("</CENTER><BR><BR>\n")
                        .append("</TD>\n")
                        .append("</TR>\n")
                        .append("</TABLE>\n")
                        .append("</FORM>\n").toString());
            }
            // The page goes to the writer, so a successful call always returns the empty string.
            return "";
        }
        catch (Exception e)
        {
            // The new message keeps only the cause's toString text, not the original exception or
            // its stack trace.
            throw new Exception(new StringBuilder().append("ERROR ").append(toString())
                    .append(", getHtml(): ")
                    .append(e.toString()).toString());
        }
    }

    /**
     * Null values are skipped because Hashtable throws NullPointerException on a null value. A
     * later call with the same name replaces the earlier value.
     */
    public void setParameter(String name, Object value)
    {
        if (value != null)
        {
            this.properties.put(name, value);
        }
    }

    /**
     * Behaves like the Object overload; the compiler picks this one for arguments typed as String.
     */
    public void setParameter(String name, String value)
    {
        if (value != null)
        {
            this.properties.put(name, value);
        }
    }

    /**
     * The cast throws ClassCastException if a non-String object is stored under a name read here;
     * an absent name gives null.
     */
    private String getParameter(String name)
    {
        return (String) this.properties.get(name);
    }

    /**
     * Returns null when no writer was set, which getHtml treats as nothing to write.
     */
    private PrintWriter getOutStream()
    {
        return (PrintWriter) this.properties.get("outstream");
    }

    /**
     * "&" is replaced first so the entities from later replacements are not escaped again; null
     * passes through.
     */
    private static String escapeHtml(String value)
    {
        if (value == null)
        {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    // Makes a value safe inside a single-quoted JavaScript string within a script block
    private static String escapeJs(String value)
    {
        // Backslashes are doubled first so the ones added before quotes stay single. "<" becomes
        // \x3C, which JavaScript reads back as "<" while the text "</script>" never appears in the
        // block.
        if (value == null)
        {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\x3C");
    }

    private String loadForm()
            throws Exception
    {
        String rtn;
        // The "CBO_" entry must be a BusinessObject; any other type fails this cast.
        BusinessObject cbo = (BusinessObject) this.properties.get("CBO_");

        // Without a business object only an empty init is emitted, and getSelectIndex and
        // isChecked are left out.
        if (cbo == null)
        {
            return "function init(){  }\n";
        }

        // Each assignment puts an escaped column value inside single quotes; for example, the
        // first name O'Neil is written as 'O\'Neil'.
        rtn = new StringBuilder().append("function init(){ \n")
                .append("document.submit.user_profile$user_first_name.value ='")
                .append(escapeJs(cbo.getStringValue("user_profile.user_first_name")))
                .append("';\n")
                .append("document.submit.user_profile$user_last_name.value ='")
                .append(escapeJs(cbo.getStringValue("user_profile.user_last_name")))
                .append("';\n")
                .append("document.submit.user_profile$user_phone.value ='")
                .append(escapeJs(cbo.getStringValue("user_profile.user_phone")))
                .append("';\n")
                .append("document.submit.user_profile$user_fax.value ='")
                .append(escapeJs(cbo.getStringValue("user_profile.user_fax")))
                .append("';\n")
                .append("document.submit.user_profile$user_mstop.value ='")
                .append(escapeJs(cbo.getStringValue("user_profile.user_mstop")))
                .append("';\n")
                .append("document.submit.user_profile$user_email.value ='")
                .append(escapeJs(cbo.getStringValue("user_profile.user_email")))
                .append("';\n")
                .append("\n}\n")
                .toString();

        // getSelectIndex returns the index of the first option whose value matches, or 0 when none
        // does.
        rtn = new StringBuilder().append(rtn).append("function getSelectIndex(name,value){\n")
                .append("var index;\n")
                .append("for(index=0;index<name.length;index++){\n")
                .append("if(name.options[index].value==value)\n{return index;}\n}\n")
                .append("return 0;\n\n}\n").toString();

        rtn = new StringBuilder().append(rtn).append("function isChecked(name,value){\n\n}\n").toString();

        return rtn;
    }

    /**
     * Builds one row for the table opened in getHtml. MESSAGE takes precedence over ERRORMESSAGE
     * and is shown in navy instead of red. If neither is set, the result is an empty string.
     */
    private String getMessageDialog()
    {
        if ((getParameter("MESSAGE") == null) && (getParameter("ERRORMESSAGE") == null))
        {
            return "";
        }

        String rtn = "<!-- MESSAGE DIALOG -->\n<tr valign=top>\n";
        if (getParameter("MESSAGE") != null)
        {
            rtn = new StringBuilder().append(rtn)
                    .append("<td bgcolor='silver' colspan=2 rowspan=2><FONT SIZE=+1 COLOR='navy' >\n<B>")
                    .append(escapeHtml(getParameter("MESSAGE"))).append("</B></FONT></td>\n").toString();
        }
        else
        {
            rtn = new StringBuilder().append(rtn)
                    .append("<td bgcolor='silver' colspan=2 rowspan=2><FONT SIZE=+1 COLOR='red' >\n<B>")
                    .append(escapeHtml(getParameter("ERRORMESSAGE"))).append("</B></FONT></td>\n").toString();
        }
        rtn = new StringBuilder().append(rtn).append("</tr>\n<!-- MESSAGE DIALOG -->\n").toString();
        return rtn;
    }
}
