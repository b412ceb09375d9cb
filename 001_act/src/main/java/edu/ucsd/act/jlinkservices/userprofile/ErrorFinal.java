/*
 * Builds the user profile creation error page as HTML and writes it to the PrintWriter stored
 * under "outstream" among the parameters set through setParameter. getHtml writes a script block
 * from loadForm, then a GET form holding the message row from getMessageDialog and the page
 * heading. The form action and the hidden url value are written as the literal texts shown, with
 * no substitution here.
 */
package edu.ucsd.act.jlinkservices.userprofile;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkContent;

import java.io.PrintWriter;
import java.util.Hashtable;

public class ErrorFinal
        implements JLinkContent
{
    private Hashtable properties;

    public ErrorFinal()
    {
        this.properties = new Hashtable();
    }

    public String getHtml()
            throws Exception
    {
        try
        {
            // Without an "outstream" writer nothing is written, and the method still returns the
            // empty string.
            PrintWriter out = getOutStream();
            if (out != null)
            {
                out
                        .println(
                                new StringBuilder().append("<script language=\"JavaScript\" type=\"text/javascript\">")
                                .append(loadForm()).append("</script>").toString());

                out
                        .println(
                                new StringBuilder().append("<TITLE>User Profile Creation Error</TITLE>\n")
                                .append("<FORM NAME=\"temp_final\" METHOD=\"GET\" ACTION=\"$SPTWAD::my_same_URL\">\n")
                                .append("<INPUT TYPE='HIDDEN' NAME='url' VALUE=\"$INPUT::url\">\n")
                                .append("<body onLoad=\"document.user_profile.user_first_name.focus();\">\n")
                                .append("<P>\n")
                                .append("<TABLE BORDER=1 CELLSPACING=0 CELLPADDING=3 WIDTH=\"502\" align=center>\n")
                                .append(getMessageDialog())
                                .append("</TABLE>\n")
                                .append("<P>\n")
                                .append("<H3><CENTER>User Profile Creation Error<CENTER></H3>\n")
                                .append("</FORM>\n").toString());
            }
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
     * Null values are skipped because Hashtable rejects null values; a repeated name replaces the
     * earlier value.
     */
    public void setParameter(String name, Object value)
    {
        if (value != null)
        {
            this.properties.put(name, value);
        }
    }

    public void setParameter(String name, String value)
    {
        if (value != null)
        {
            this.properties.put(name, value);
        }
    }

    /**
     * The cast throws ClassCastException if a value stored under this name is not a String; an
     * absent name gives null.
     */
    private String getParameter(String name)
    {
        return (String) this.properties.get(name);
    }

    private PrintWriter getOutStream()
    {
        return (PrintWriter) this.properties.get("outstream");
    }

    /**
     * "&" is replaced first so entities from later replacements are not escaped twice.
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

    private String loadForm()
            throws Exception
    {
        String rtn;
        BusinessObject cbo = (BusinessObject) this.properties.get("CBO_");

        // The business object is only tested for presence. Without one, only an empty init is
        // written. With one, init stays empty, and getSelectIndex and isChecked are added.
        if (cbo == null)
        {
            return "function init(){  }\n";
        }

        rtn = "function init(){ \n\n}\n";

        rtn = new StringBuilder().append(rtn).append("function getSelectIndex(name,value){\n")
                .append("var index;\n")
                .append("for(index=0;index<name.length;index++){\n")
                .append("if(name.options[index].value==value)\n{return index;}\n}\n")
                .append("return 0;\n\n}\n").toString();

        rtn = new StringBuilder().append(rtn).append("function isChecked(name,value){\n\n}\n").toString();

        return rtn;
    }

    /**
     * Returns "" when neither MESSAGE nor ERRORMESSAGE is set. Otherwise one HTML-escaped row
     * shows MESSAGE in navy, or ERRORMESSAGE in red when MESSAGE is absent.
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
