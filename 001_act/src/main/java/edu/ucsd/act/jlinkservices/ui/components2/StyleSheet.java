package edu.ucsd.act.jlinkservices.ui.components2;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This will read the <code>sheetN</code> properties and generate an @import
 * definition for each of them, ordered by N. Each property holds the url of
 * one .css file to be imported into the page.
 * <p>
 *
 * <p>
 * sheet0 = "my_custom.css", sheet1 = "another_sheet.css"
 * <p>
 */
public class StyleSheet extends UIComponentTemplateHelper {

    /**
     * Numbering of sheetN starts at 0 here, unlike lineN and optionN, which start at 1.
     */
    public void writeContent(PrintWriter out) throws Exception {

        Hashtable props = getProperties();
        Vector styleSheets = new Vector();

        // Only @import rules are written inside this style element.
        out.println("<style>");

        try {
            Enumeration e = props.keys();
            while (e.hasMoreElements()) {

                String k = (String) e.nextElement();
                String v = (String) props.get(k);

                if (k.startsWith("sheet")) {
                    String num = k.substring("sheet".length());
                    int n;
                    try {
                        n = Integer.parseInt(num);
                    } catch (NumberFormatException nfe) {
                        // A key with a non-numeric suffix leaves a CSS comment instead of stopping
                        // the output.
                        out.println("/* bad property: " + k + " */");
                        continue;
                    }

                    // Grow to n + 1 so that index n is valid. A lone sheet3 gives size 4, with
                    // indexes 0 to 2 left null.
                    if (styleSheets.size() <= n)
                        styleSheets.setSize(n + 1);
                    // A negative number throws here and lands in the catch below.
                    styleSheets.setElementAt(v, n);
                }

            }

            for (int i = 0; i < styleSheets.size(); i++) {

                String sheet = (String) styleSheets.elementAt(i);
                // Gaps in the numbering are skipped.
                if (sheet == null)
                    continue;

                out.println("@import url(\"" + sheet + "\");");
            }

            out.println("</style>");
        }

        catch (Throwable t) {
            out.println("Error: " + t);
            t.printStackTrace(out);
        }

    }

}
