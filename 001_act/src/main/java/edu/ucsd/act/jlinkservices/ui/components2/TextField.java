/*
 * Renders one form field as HTML into a PrintWriter, reading every setting from the component's
 * string properties through the helper's accessors. Unless the editable property is "false", it
 * writes a textarea, a password input or a text input whose attributes come from inputMap. For the
 * "date" or "numeric" validation types it also adds an onChange call to a validation script. When
 * editable is "false" it writes a span showing the value, preceded by a hidden input with name and
 * value if showHidden is "true". Any exception is caught and its stack trace printed into the same
 * writer.
 */
package edu.ucsd.act.jlinkservices.ui.components2;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public class TextField extends UIComponentTemplateHelper
{

    public void writeContent(PrintWriter out)
            throws Exception
    {
        try
        {
            // Each map pairs a property name with the HTML attribute that getTagAttr writes for
            // it. Several properties share "style" or "class", and the branches below pick only
            // one of them per tag. inputMap starts as a copy of this map.
            Map hiddenMap = new HashMap();
            hiddenMap.put("name", "name");
            hiddenMap.put("value", "value");

            Map inputMap = new HashMap(hiddenMap);
            inputMap.put("id", "id");
            inputMap.put("length", "size");
            inputMap.put("onChange", "onchange");
            inputMap.put("onKeyPress", "onkeypress");
            inputMap.put("onFocus", "onfocus");
            inputMap.put("onBlur", "onblur");
            inputMap.put("disabled", "disabled");
            inputMap.put("maxLength", "maxlength");
            inputMap.put("editMultiStyle", "style");
            inputMap.put("editMultiClass", "class");
            inputMap.put("editSingleStyle", "style");
            inputMap.put("editSingleClass", "class");
            inputMap.put("editStyle", "style");
            inputMap.put("editClass", "class");
            inputMap.put("style", "style");
            inputMap.put("class", "class");
            inputMap.put("tabindex", "tabindex");

            Map textMap = new HashMap();
            textMap.put("staticStyle", "style");
            textMap.put("staticClass", "class");
            textMap.put("style", "style");
            textMap.put("class", "class");
            textMap.put("id", "id");

            String validationJSCall = null;

            // Only the exact string "false" selects read-only output; an absent editable property
            // renders an editable field.
            if (!propEquals("editable", "false"))
            {
                if (propEquals("validationType", "date"))
                {
                    // Example: validationType "date" with validationFieldName "Start" gives return
                    // validateDate(this,'Start'); and with no field name the text "this field" is
                    // used.
                    validationJSCall = new StringBuilder()
                            .append("return validateDate(this,'")
                            .append(escapeJs(getPropString("validationFieldName", "this field")))
                            .append("');").toString();
                }
                else if (propEquals("validationType", "numeric"))
                {
                    validationJSCall = new StringBuilder()
                            .append("return validateNumber(this,'")
                            .append(escapeJs(getPropString("validationFieldName", "this field")))
                            .append("');").toString();
                }

                if (propEquals("multiline", "true"))
                {
                    out
                            .print("<textarea");
                }
                else if (propEquals("password", "true"))
                {
                    out.print("<input type=\"password\"");
                }
                else
                {
                    out.print("<input type=\"text\"");
                }

                out.print(getTagAttr(inputMap, "id"));

                out.print(getTagAttr(inputMap, "name"));

                // A textarea carries its value as body text after the opening tag, so the value
                // attribute is written only for input tags.
                if (!propEquals("multiline", "true"))
                {
                    out.print(getTagAttr(inputMap, "value"));
                }

                out.print(getTagAttr(inputMap, "length"));

                out.print(getTagAttr(inputMap, "onKeyPress"));
                out.print(getTagAttr(inputMap, "onFocus"));
                out.print(getTagAttr(inputMap, "onBlur"));
                out.print(getTagAttr(inputMap, "disabled"));
                out.print(getTagAttr(inputMap, "maxLength"));

                out.print(getTagAttr(inputMap, "tabindex"));

                // Any validationType property, whatever its value, replaces an onChange property
                // here. escapeHtml turns the single quotes into &#39;, which the browser decodes
                // back inside the double-quoted attribute.
                if (propExists("validationType"))
                {
                    out.print(new StringBuilder().append(" onChange=\"")
                            .append(escapeHtml(validationJSCall)).append("\"").toString());
                }
                else
                {
                    out.print(getTagAttr(inputMap, "onChange"));
                }

                // Style precedence: editMultiStyle for a multiline field, editSingleStyle
                // otherwise, then editStyle, then style, so at most one style attribute is
                // written.
                if ((propEquals("multiline", "true")) && (propExists("editMultiStyle")))
                {
                    out.print(getTagAttr(inputMap, "editMultiStyle"));
                }
                else if ((!propEquals("multiline", "true")) && (propExists("editSingleStyle")))
                {
                    out.print(getTagAttr(inputMap, "editSingleStyle"));
                }
                else if (propExists("editStyle"))
                {
                    out.print(getTagAttr(inputMap, "editStyle"));
                }
                else
                {
                    out.print(getTagAttr(inputMap, "style"));
                }

                // Same precedence for class, except that the first test requires only that a
                // multiline property exists, whatever its value.
                if ((propExists("multiline")) && (propExists("editMultiClass")))
                {
                    out.print(getTagAttr(inputMap, "editMultiClass"));
                }
                else if ((!propEquals("multiline", "true")) && (propExists("editSingleClass")))
                {
                    out.print(getTagAttr(inputMap, "editSingleClass"));
                }
                else if (propExists("editClass"))
                {
                    out.print(getTagAttr(inputMap, "editClass"));
                }
                else
                {
                    out.print(getTagAttr(inputMap, "class"));
                }

                out.print(">");

                if (propEquals("multiline", "true"))
                {
                    // getPropString defaults to "", so a missing value gives an empty textarea.
                    // Escaping keeps markup in the value from ending the element.
                    out.print(escapeHtml(getPropString("value")));
                    out.print("</textarea>");
                }
            }
            else
            {
                // The hidden input carries name and value for form submission, which the span
                // cannot do.
                if (propEquals("showHidden", "true"))
                {
                    out
                            .print("<input type=\"hidden\"");

                    out.print(getTagAttr(hiddenMap, "name"));

                    out.print(getTagAttr(hiddenMap, "value"));

                    out.print(">");
                }

                out.print("<span");

                // staticStyle and staticClass take precedence over the plain style and class
                // properties for the span.
                if (propExists("staticStyle"))
                {
                    out.print(getTagAttr(textMap, "staticStyle"));
                }
                else
                {
                    out.print(getTagAttr(textMap, "style"));
                }

                if (propExists("staticClass"))
                {
                    out.print(getTagAttr(textMap, "staticClass"));
                }
                else
                {
                    out.print(getTagAttr(textMap, "class"));
                }

                out.print(getTagAttr(textMap, "id"));

                out.print(">");

                out.print(escapeHtml(getPropString("value")));

                out.print("</span>");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace(out);
        }
    }

    /**
     * "&" is replaced first; otherwise the entities added by later replacements would become, for
     * example, "&amp;lt;". Null passes through as null.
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

    /**
     * Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
     * doubled again: it's becomes it\'s, not it\\'s.
     */
    private static String escapeJs(String value)
    {
        if (value == null)
        {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}
