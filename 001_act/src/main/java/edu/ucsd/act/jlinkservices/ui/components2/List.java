package edu.ucsd.act.jlinkservices.ui.components2;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * <UL>
 * For an ordered list in the form:
 * <OL>
 * <LI> item01
 * </LI>
 * <LI> item02
 * </LI>* <LI> item03 </LI>
 * </OL>
 * This list has the following properties:
 * <LI>line1 ... lineN - the list items
 * <LI>listType = numbered
 * <LI>style
 * <LI>class
 * <UL>
 * <P>
 */
public class List extends UIComponentTemplateHelper {

    private Vector list;

    public void writeContent(PrintWriter out) throws Exception {

        // Reset on every call so items from an earlier render never carry over.
        list = new Vector(3);

        try {

            // read the properties and determine the order in which
            // the lines need to be written.
            Enumeration e = getProperties().keys();
            // Property keys arrive in hash order, so each item is placed by its number, not by the
            // order it is read.
            while (e.hasMoreElements()) {
                String p = (String) e.nextElement();
                String v = getProperty(p);

                // Only keys of the form lineN with a numeric N count. A key like lineX fails the
                // parse and is skipped; line3 goes to index 2.
                if (p.indexOf("line") == 0) {
                    String sn = p.substring(4);
                    int n;
                    try {
                        n = Integer.parseInt(sn);
                    } catch (NumberFormatException nfe) {
                        continue;
                    }

                    // line0 or a negative number stops the whole list, and only this message is
                    // written.
                    if (n < 1) {
                        out.println("line numbers start with 1 (line number less than 1 detected)!");
                        return;
                    }
                    // Grow first so that index n - 1 is in range; line5 on a size of 2 grows the
                    // list to 5.
                    if (list.size() < n)
                        list.setSize(n);
                    list.setElementAt(v, n - 1);
                }

            }

            // figure out whether an ordered list or an unordered list
            String tagName = null;
            java.util.Map span = new java.util.HashMap();
            span.put("style", "style");
            span.put("class", "class");

            // Any listType other than numbered, including none, gives an unordered list.
            if (getPropString("listType").equals("numbered")) {
                tagName = "ol";
            } else {
                tagName = "ul";
            }

            // write the tag
            out.println("<" + tagName);

            out.print(getTagAttr(span, "style"));
            out.print(getTagAttr(span, "class"));
            out.print(">");

            // write the actual list
            Iterator i = list.iterator();
            while (i.hasNext()) {
                String line = (String) i.next();
                out.print("<li>");
                out.print(line);
                out.print("</li>");

            }

            out.println("</" + tagName + ">");

        } catch (Exception e) {
            out.println("error: " + e);
            e.printStackTrace(out);
        }

    }

}
