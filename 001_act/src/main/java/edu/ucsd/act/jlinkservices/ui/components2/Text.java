/*
 * Writes a span with id, style and class attributes from the like-named properties and the value
 * property as its body, passed through escapeMarkup so its characters show literally instead of
 * becoming tags.
 */
package edu.ucsd.act.jlinkservices.ui.components2;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * <UL>
 * Write the text from the <code>value</code> property in a span.
 * <p>
 * Options include:
 * <LI>style - properly formed cascading style sheet information.
 * <LI>class - cascading style classe.
 * <LI>id - id
 * <P>
 */
public class Text extends UIComponentTemplateHelper {

    public void writeContent(PrintWriter out) throws Exception {

        try {

            java.util.Map span = new java.util.HashMap();
            span.put("style", "style");
            span.put("class", "class");
            span.put("id", "id");

            out.print("<span");
            out.print(getTagAttr(span, "id"));
            out.print(getTagAttr(span, "style"));
            out.print(getTagAttr(span, "class"));
            out.print(">");
            // Only the body is escaped; the attribute values go out exactly as getTagAttr returns
            // them.
            out.print(escapeMarkup(getPropString("value")));
            out.print("</span>");

        } catch (Exception e) {
            e.printStackTrace(out);
        }

    }

    private static String escapeMarkup(String s) {
        // A null is returned unchanged, and PrintWriter.print writes a null string as the four
        // letters null.
        if (s == null) {
            return s;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // One pass over the characters, so text that is already escaped gets escaped again:
            // a<b & "c" becomes a&lt;b &amp; &quot;c&quot;, and &lt; becomes &amp;lt;.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
