package edu.ucsd.act.jlinkservices.ui.components2;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <UL>
 * Writes a select element. The options are taken from the optionMap property
 * or from the properties option1 ... optionN, with text1 ... textN as the
 * optional displayed text. If you have special 'default' selections, use any
 * of the following keys:
 * <LI>selectedN = true
 * <LI>optionSelected = value of the option
 * <LI>disabled = true, which also writes a hidden input with optionSelected
 * <P>
 */
public class Select extends UIComponentTemplateHelper {

    /**
     * Options are numbered from 1 to maxN, where maxN is the highest option number found.
     */
    public void writeContent(PrintWriter out) throws Exception {

        // figure out how many options there are
        int maxN = 0;
        // Each map entry is copied into optionN (the key, used as the value) and textN (the
        // displayed text), numbered from 1. The list follows the map's iteration order. Existing
        // properties with the same numbers are replaced.
        if (propExists("optionMap")) {
            Map m = (Map) getProperty("optionMap", true);
            int cnt = 1;
            Iterator i = m.keySet().iterator();
            while (i.hasNext()) {
                String k = (String) i.next();
                String v = (String) m.get(k);
                setProperty("option" + cnt, k);
                setProperty("text" + cnt, v);
                // Takes cnt before the increment; after three entries, maxN is 3.
                maxN = cnt++;

            }

        } else {
            Enumeration e = getProperties().keys();
            while (e.hasMoreElements()) {
                String p = (String) e.nextElement();
                // Keys like optionSelected also start with option, but the parse fails and they
                // are skipped.
                if (p.indexOf("option") == 0) {
                    String sn = p.substring("option".length());
                    int n;
                    try {
                        n = Integer.parseInt(sn);
                    } catch (NumberFormatException nfe) {
                        continue;
                    }

                    // option0 or a negative number stops output before any markup is written.
                    if (n < 1) {
                        out.println("numbers start with 1 (number less than 1 detected)!");
                        return;
                    }
                    if (n > maxN)
                        maxN = n;
                }

            }

        }

        // Browsers do not submit a disabled select. The hidden input with the same name carries
        // optionSelected as the submitted value instead.
        boolean disabled = propEquals("disabled", "true");

        if (disabled) {
            Map hidden = new HashMap();
            hidden.put("name", "name");
            hidden.put("optionSelected", "value");
            out.print("<input type=\"hidden\"");
            out.print(getTagAttr(hidden, "name"));
            out.print(getTagAttr(hidden, "optionSelected"));
            out.print(">");
        }

        Map select = new HashMap();
        select.put("id", "id");
        select.put("name", "name");
        select.put("style", "style");
        select.put("class", "class");
        select.put("tabindex", "tabindex");
        select.put("onChange", "onchange");

        out.print("<select");
        out.print(getTagAttr(select, "id"));
        out.print(getTagAttr(select, "name"));
        out.print(getTagAttr(select, "style"));
        out.print(getTagAttr(select, "class"));
        out.print(getTagAttr(select, "tabindex"));
        out.print(getTagAttr(select, "onChange"));

        if (disabled)
            out.print(" disabled");

        out.print(">");

        //
        // write the options
        //
        for (int i = 1; i <= maxN; i++) {
            // Gaps in the numbering are skipped; option1 and option4 give two options.
            if (propExists("option" + i)) {
                out.print("<option value=\"" + getPropString("option" + i) + "\"");

                // figure out if we should select this one.
                if (propEquals("selected" + i, "true") || propEquals("optionSelected", getPropString("option" + i)))
                    out.print(" selected");

                out.print(">");

                // Without textN, the displayed text falls back to the option value.
                if (propExists("text" + i)) {
                    out.print(getPropString("text" + i));
                } else {
                    out.print(getPropString("option" + i));
                }
                out.print("</option>");

            }

        }

        out.print("</select>");

    }

}
