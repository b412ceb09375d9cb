/*
 * Renders a multi-line text input as HTML from the string parameters controlname, textdata,
 * controlcols, controlrows, onkeypress and filter. Unless filter is exactly "false", it first
 * emits a script and attaches it through onBlur; when the control loses focus, the script replaces
 * typographic quote characters with plain ones. The text data is HTML-escaped and written both
 * into a value attribute and as the element body. Errors are returned as a string instead of being
 * thrown.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class TextArea extends JLinkContentAdaptor
{
public String getHtml()
{
    try
    {
        boolean filter = false;
        StringBuffer buffer = new StringBuffer();

        // Need to add custom filter function to replace smart quotes with regular quotes...
        if (!"false".equals(getParameter("filter")))
        {
            addFilter(buffer);
            filter = true;
        }

        buffer.append("<TextArea name=\"");
        buffer.append(getParameter("controlname"));
        buffer.append("\" value=\"");
        // escapeHtml returns null for a missing textdata, and appending a null String writes the
        // text "null".
        buffer.append(escapeHtml(getParameter("textdata")));
        buffer.append("\" cols=\"");
        buffer.append(getParameter("controlcols"));
        buffer.append("\" rows=\"");
        buffer.append(getParameter("controlrows"));
        buffer.append("\"");
        if (filter)
        {
            // The control name is passed in single quotes, and the script builds the path
            // document.<form name>.<control name>.value from it.
            buffer.append(new StringBuilder(" onBlur=\"filterText(this.form, \'").append(getParameter("controlname")).append("\');\"").toString());
        }
        // The handler text is inserted as given, with a semicolon appended.
        if (getParameter("onkeypress") != null)
        {
            buffer.append(new StringBuilder(" onKeyPress=\"").append(getParameter("onkeypress")).append(";\"").toString());
        }
        buffer.append(" >\n");
        buffer.append(escapeHtml(getParameter("textdata")));
        buffer.append("</TextArea>\n");

        return buffer.toString();
    }
    catch (Exception e)
    {
        return new StringBuilder("ERROR getHtml() ").append(e).toString();
    }
}

/**
 * Replaces each of the five characters & < > " ' with its entity in a single pass, so entities it
 * has just written are never escaped again. For example, a<b & "c" becomes a&lt;b &amp;
 * &quot;c&quot;. A null input is returned as null.
 */
private static String escapeHtml(String s)
{
    if (s == null)
    {
        return s;
    }
    StringBuilder out = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)
    {
        char c = s.charAt(i);
        switch (c)
        {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
        }
    }
    return out.toString();
}

/**
 * The script defines three functions. filterText assigns the cleaned string back to the named
 * field. cleanString copies each character and sends those with codes above 127 to charMap.
 * charMap maps codes 147, 148, 8220 and 8221 to a double quote and 145, 146, 8216 and 8217 to a
 * single quote.
 */
private void addFilter(StringBuffer buffer)
{
    buffer.append("<script language=\"JavaScript\">\n");
    buffer.append("function filterText(formobject, name)\n");
    buffer.append("{\n");
    buffer.append("tmp = \"document.\"+formobject.name+\".\"+name+\".value\";\n");
    buffer.append("eval(tmp+\"=cleanString(\"+tmp+\");\");\n");
    buffer.append("return false;\n");
    buffer.append("}\n");
    buffer.append("function charMap(inChar)\n");
    buffer.append("{\n");
    buffer.append("switch(inChar)\n");
    buffer.append("{\n");
    buffer.append("case 147:    // left double quote (ascii)\n");
    buffer.append("case 148:    // right double quote (ascii)\n");
    buffer.append("case 8220:   // left double quote (unicode)\n");
    buffer.append("case 8221:   // right double quote (unicode)\n");
    buffer.append("return \'\"\';\n");
    buffer.append("break;\n");
    buffer.append("case 145:    // left single quote (ascii)\n");
    buffer.append("case 146:    // right single quote (ascii)\n");
    buffer.append("case 8216:   // left single quote (unicode)\n");
    buffer.append("case 8217:   // right single quote (unicode)\n");
    buffer.append("return \"\'\";\n");
    buffer.append("break;\n");
    buffer.append("default:\n");
    buffer.append("return inChar;\n");
    buffer.append("break;\n");
    buffer.append("}\n");
    buffer.append("}\n");
    buffer.append("function cleanString(inStr)\n");
    buffer.append("{\n");
    buffer.append("tmp = \"\";\n");
    buffer.append("for(i = 0; i < inStr.length; i++)\n");
    buffer.append("{\n");
    buffer.append("code = inStr.charCodeAt(i);\n");
    buffer.append("if(code > 127)\n");
    buffer.append("{\n");
    buffer.append("tmp += charMap(code);\n");
    buffer.append("}\n");
    buffer.append("else\n");
    buffer.append("{\n");
    buffer.append("tmp += inStr.charAt(i);\n");
    buffer.append("}\n");
    buffer.append("}\n");
    buffer.append("return tmp;\n");
    buffer.append("}\n");
    buffer.append("</script>\n");
}
}
