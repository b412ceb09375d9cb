/*
 * Gives UI components built on UIComponentTemplate helpers for string properties: reading them
 * with a default, testing presence and equality, and writing a property as an escaped HTML
 * attribute.
 */
package edu.ucsd.act.jlinkservices.ui.components2;

import edu.ucsd.act.jlinkservices.ui.UIComponentTemplate;

import java.util.Map;

public abstract class UIComponentTemplateHelper extends UIComponentTemplate
{
    protected String getPropString(String property)
    {
        return getPropString(property, "");
    }

    protected String getPropString(String property, String defaultValue)
    {
        String v = getProperty(property);

        if (v == null)
        {
            return defaultValue;
        }
        return v;
    }

    /**
     * If reading the property throws ClassCastException, presence is checked again through the
     * two-argument getProperty overload with true.
     */
    protected boolean propExists(String property)
    {
        try
        {
            if (getProperty(property) != null)
            {
                return true;
            }
            return false;
        }
        catch (ClassCastException cse)
        {
            if (getProperty(property, true) != null)
            {
                return true;
            }
            return false;
        }
    }

    /**
     * An absent property compares unequal to everything, so propEquals(x, "false") is false when x
     * is unset.
     */
    protected boolean propEquals(String property, String compareString)
    {
        String v = getProperty(property);
        if (v == null)
        {
            return false;
        }
        return v.equals(compareString);
    }

    /**
     * The value is looked up under the property's own name, but the attribute name comes from the
     * map. Example: editSingleStyle="width:5em" mapped to "style" gives style="width:5em" with a
     * leading space. An absent property yields "", so results can be printed back to back.
     */
    protected String getTagAttr(Map map, String property)
    {
        String value = getProperty(property);
        if (value != null)
        {
            String tagAttrName = (String) map.get(property);

            return new StringBuilder().append(" ")
                    .append(tagAttrName).append("=\"")
                    .append(escapeHtml(value)).append("\"").toString();
        }
        return "";
    }

    /**
     * This has no null check; getTagAttr calls it only after ruling out null.
     */
    private static String escapeHtml(String value)
    {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
