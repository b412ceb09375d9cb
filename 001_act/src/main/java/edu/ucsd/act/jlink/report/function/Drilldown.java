/*
 * Builds a report cell from data-row fields, which fill MessageFormat patterns by 0-based
 * position. The setters write patterns, target, image and per-field types into one Properties map,
 * and setField stores field names in a list by position. getValue reads each named field from the
 * current data row and formats fields typed "money". It then wraps the value pattern in an HTML
 * anchor built from the href pattern, or, for any non-HTML output type, returns the filled value
 * pattern alone. The constructor fixes the output type once, from the session.
 */
package edu.ucsd.act.jlink.report.function;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.report.util.JLinkReportOutputType;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Properties;

import org.jfree.report.function.AbstractExpression;

/**
 * Generates a hyperlink pattern from existing field values. The field references are '0'-based and
 * not named.
 */

public class Drilldown extends AbstractExpression implements Serializable
{

    private static final long serialVersionUID = 2111576007332633182L;

    /**
     * Keys into the properties map. The href and value patterns are MessageFormat patterns whose
     * {0}, {1}, ... refer to positions in fieldList.
     */
    public static final String HREF_PATTERN_PROPERTY = "href-pattern";
    public static final String VALUE_PATTERN_PROPERTY = "value-pattern";
    public static final String TARGET_PROPERTY = "target";
    public static final String FIELD_TYPE_PREFIX_PROPERTY = "field-type-";
    public static final String IMAGE_LOCATION_PROPERTY = "image-location";
    public static final String IMAGE_PLACEMENT_PROPERTY = "image-placement";
    /**
     * Field names by position: entry i supplies argument {i} to both patterns. Positions that
     * setField skipped hold null.
     */
    private ArrayList fieldList;
    /**
     * Holds every pattern, target, image and field-type setting, and clone() copies it separately.
     */
    private Properties properties = new Properties();
    private JLinkReportOutputType jlinkReportOutputType;

    /**
     * Creates the expression, taking the output type from the current session (HTML if none is
     * set).
     */
    public Drilldown()
    {
        // Looks up the session of the current JLink context; its "JLinkReportOutputType"
        // attribute, when present, decides whether getValue emits an anchor or plain text.
        JLinkHttpSession jLinkHttpSession = JLinkHttpSessionManager.getSession(JLinkJndi
                .getContext(true).getContextSessionId());
        Object jlinkReportOutputType = jLinkHttpSession.getAttribute("JLinkReportOutputType");
        if (jlinkReportOutputType == null)
        {
            this.jlinkReportOutputType = JLinkReportOutputType.HTML;
        }
        else
        {
            this.jlinkReportOutputType = (JLinkReportOutputType) jlinkReportOutputType;
        }
        fieldList = new ArrayList();
    }

    /**
     * Returns the value of the function.
     * 
     * @return the value.
     */
    public Object getValue()
    {
        // Only HTML output gets anchor markup; every other output type falls through to the plain
        // value pattern.
        if (jlinkReportOutputType.equals(JLinkReportOutputType.HTML))
        {
            String target = getTarget();
            if (target == null)
            {
                target = "";
            }
            else
            {
                // Example: target "_blank" becomes ` target="_blank" `; a null or empty target
                // (see getTarget) adds nothing to the tag.
                target = " target=\"" + target + "\" ";
            }
            String imageLocation = getImageLocation();
            String leftImage = "";
            String rightImage = "";
            if (imageLocation != null)
            {
                // Only the exact value "right" puts the image after the text; null or any other
                // placement puts it before.
                String imagePlacement = getImagePlacement();
                if ("right".equals(imagePlacement))
                {
                    rightImage = "&nbsp;<img src=\"" + imageLocation + "\" align=\"middle\" />";
                }
                else
                {
                    leftImage = "<img src=\"" + imageLocation + "\" align=\"middle\" />&nbsp;";
                }
            }
            Object[] values = collectValues();
            // String values, including formatted money strings, are HTML-escaped before
            // substitution, so characters such as < or & in data don't become markup;
            // MessageFormat formats non-String values itself.
            for (int i = 0; i < values.length; i++)
            {
                if (values[i] instanceof String)
                {
                    values[i] = htmlEscape((String) values[i]);
                }
            }
            // Both patterns go into one MessageFormat pattern, so the same {n} arguments fill the
            // link and the visible text. Example: href "detail?id={0}", value "{1}" and values
            // [42, "A&B"] give <a href="detail?id=42" >A&amp;B</a>.
            return MessageFormat.format("<a href=\"" + getHrefPattern() + "\" " + target + ">" + leftImage
                    + getValuePattern() + rightImage + "</a>", values);
        }
        else
        {
            // Non-HTML output ignores the href, target and image settings.
            return MessageFormat.format(getValuePattern(), collectValues());
        }
    }

    /**
     * Replaces the five characters that matter in HTML text and attribute values with entity
     * references, e.g. O'Neil & Co becomes O&#39;Neil &amp; Co, and copies all other characters
     * unchanged.
     */
    private static String htmlEscape(String pValue)
    {
        StringBuffer sb = new StringBuffer(pValue.length());
        for (int i = 0; i < pValue.length(); i++)
        {
            char c = pValue.charAt(i);
            switch (c)
            {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&#39;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    private Object[] collectValues()
    {
        // One slot per fieldList entry, so each argument index matches its field position.
        Object[] retval = new Object[fieldList.size()];
        for (int i = 0; i < fieldList.size(); i++)
        {
            String field = (String) fieldList.get(i);
            retval[i] = getDataRow().get(field);
            // Fields typed "money" get grouping and two decimals, e.g. 1234567.891 becomes
            // "1,234,567.89" and 0 becomes "0.00"; other types keep the raw data-row value.
            if ("money".equals(getFieldPattern(i)))
            {
                try
                {
                    DecimalFormat myFormatter = new DecimalFormat("###,###,##0.00");
                    // DecimalFormat.format accepts only numbers; a null or non-numeric value
                    // throws IllegalArgumentException, which is audited and leaves the raw value
                    // in place.
                    retval[i] = myFormatter.format(retval[i]);
                }
                catch (Exception e)
                {
                    JLinkAudit.audit("jlink.Drilldown", e);
                }
            }
        }
        return retval;
    }

    /**
     * Sets the name of the field at the given position of the value and href patterns (the
     * report definition's property "field[0]", "field[1]", ...).
     */
    public void setField(int pIndex, String pField)
    {
        // Pads with nulls so a position can be set before the lower ones, e.g. setField(2, "B") on
        // an empty list yields [null, null, "B"].
        while (fieldList.size() <= pIndex)
        {
            fieldList.add(null);
        }
        fieldList.set(pIndex, pField);
    }

    private String getProperty(String pName)
    {
        return properties.getProperty(pName);
    }

    private void setProperty(String pName, String pValue)
    {
        // Properties rejects null keys and values, so passing null to any of the setters throws
        // NullPointerException.
        properties.setProperty(pName, pValue);
    }

    /**
     * Returns the hyperlink pattern defined by the processable object.
     * 
     * @return the pattern.
     */
    public String getHrefPattern()
    {
        return getProperty(HREF_PATTERN_PROPERTY);
    }

    public void setHrefPattern(String pattern)
    {
        setProperty(HREF_PATTERN_PROPERTY, pattern);
    }

    /**
     * Returns the value pattern defined by the processable object.
     * 
     * @return the pattern.
     */
    public String getValuePattern()
    {
        return getProperty(VALUE_PATTERN_PROPERTY);
    }

    public void setValuePattern(String pattern)
    {
        setProperty(VALUE_PATTERN_PROPERTY, pattern);
    }

    /**
     * Returns the target pattern defined by the processable object.
     * 
     * @return the pattern.
     */
    public String getTarget()
    {
        String target = getProperty(TARGET_PROPERTY);
        // An empty target counts as no target, so getValue leaves out the attribute.
        if (target == null || target.equals(""))
        {
            target = null;
        }
        return target;
    }

    public void setTarget(String pTarget)
    {
        setProperty(TARGET_PROPERTY, pTarget);
    }

    public void setFieldPattern(int pFieldIndex, String pPattern)
    {
        // Stored under "field-type-" plus the index, e.g. "field-type-0", which is the key
        // getFieldPattern reads back.
        setProperty(FIELD_TYPE_PREFIX_PROPERTY + pFieldIndex, pPattern);
    }

    public String getFieldPattern(int pFieldIndex)
    {
        String fieldPattern = getProperty(FIELD_TYPE_PREFIX_PROPERTY + pFieldIndex);
        // A missing or empty type defaults to "string", which collectValues leaves unformatted.
        if (fieldPattern == null || fieldPattern.length() == 0)
        {
            fieldPattern = "string";
        }
        return fieldPattern;
    }

    /**
     * Returns the image location.
     * 
     * @return the image location.
     */
    public String getImageLocation()
    {
        String imageLocation = getProperty(IMAGE_LOCATION_PROPERTY);
        // An empty location counts as no image, so getValue adds no img tag.
        if (imageLocation == null || imageLocation.length() == 0)
        {
            imageLocation = null;
        }
        return imageLocation;
    }

    public void setImageLocation(String pImageLocation)
    {
        setProperty(IMAGE_LOCATION_PROPERTY, pImageLocation);
    }

    /**
     * Returns the image placement (location relative to display text).
     * 
     * @return the image placement.
     */
    public String getImagePlacement()
    {
        String imagePlacement = getProperty(IMAGE_PLACEMENT_PROPERTY);
        if (imagePlacement == null || imagePlacement.length() == 0)
        {
            // A null placement makes getValue put the image on the left.
            imagePlacement = null;
        }
        return imagePlacement;
    }

    public void setImagePlacement(String pImagePlacement)
    {
        setProperty(IMAGE_PLACEMENT_PROPERTY, pImagePlacement);
    }

    /**
     * Creates a copy of this expression. The copy is independent of this instance but holds
     * references to the same expression dependencies.
     * 
     * @return a copy of this expression.
     */
    public Object clone() throws CloneNotSupportedException
    {
        final Drilldown expression = (Drilldown) super.clone();
        // The list and properties are copied, so setters called on the copy leave the original
        // unchanged; the output type object is shared.
        expression.fieldList = new ArrayList(fieldList);
        expression.properties = (Properties) properties.clone();
        return expression;
    }
}
