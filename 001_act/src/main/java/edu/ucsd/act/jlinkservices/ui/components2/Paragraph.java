/*
 * Writes one p element whose style, class and align attributes come from the like-named properties
 * through getTagAttr, with the value property as its body.
 */
package edu.ucsd.act.jlinkservices.ui.components2;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * A paragraph with the following optional properties:
 * <UL>
 * <LI>style
 * <LI>class
 * <LI>align
 * <LI>value
 * <P>
 */
public class Paragraph extends UIComponentTemplateHelper {

    public void writeContent(PrintWriter out) throws Exception {

        try {

            java.util.Map p = new java.util.HashMap();
            p.put("style", "style");
            p.put("class", "class");
            p.put("align", "align");

            out.print("<p");
            out.print(getTagAttr(p, "style"));
            out.print(getTagAttr(p, "class"));
            out.print(getTagAttr(p, "align"));
            out.print(">");
            // The value is printed unescaped, so any markup in it becomes part of the page.
            out.print(getPropString("value"));
            out.print("</p>");

        } catch (Exception e) {
            // Failures are reported by printing the stack trace into the page output itself.
            e.printStackTrace(out);
        }

    }

}
