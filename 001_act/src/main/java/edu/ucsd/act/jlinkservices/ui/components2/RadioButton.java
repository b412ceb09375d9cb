/*
 * Writes one radio input with an optional span label; the label is built into a string first so it
 * can be printed on either side of the input.
 */
package edu.ucsd.act.jlinkservices.ui.components2;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public class RadioButton extends UIComponentTemplateHelper {

    public void writeContent(PrintWriter out) throws Exception {

        Map label = new HashMap();
        label.put("labelStyle", "style");
        label.put("labelClass", "class");

        // The string stays empty when there is no label property, so both label prints then write
        // nothing.
        String labelString = "";
        if (propExists("label")) {
            labelString += "<span" + getTagAttr(label, "labelStyle") + getTagAttr(label, "labelClass") + ">";

            labelString += getPropString("label");
            labelString += "</span>";
        }

        Map radio = new HashMap();
        radio.put("name", "name");
        radio.put("value", "value");
        radio.put("class", "class");
        radio.put("tabindex", "tabindex");
        radio.put("style", "style");
        radio.put("onClick", "onClick");

        // Only a labelPosition of exactly "left" puts the label first; any other value puts it
        // after the input.
        if (getPropString("labelPosition").equals("left"))
            out.print(labelString);
        out.print("<input type=\"radio\"");
        out.print(getTagAttr(radio, "name"));
        out.print(getTagAttr(radio, "value"));
        out.print(getTagAttr(radio, "style"));
        out.print(getTagAttr(radio, "class"));
        out.print(getTagAttr(radio, "tabindex"));
        out.print(getTagAttr(radio, "onClick"));

        // The input is checked when checked is "true" or when checkValue equals this button's
        // value; for buttons valued "a" and "b" that share checkValue "b", only the second is
        // checked.
        if (getPropString("checked").equals("true") || propEquals("checkValue", getPropString("value")))
            out.print(" checked");

        if (getPropString("disabled").equals("true"))
            out.print(" disabled");
        out.print(">");
        if (!getPropString("labelPosition").equals("left"))
            out.print(labelString);
    }

}
