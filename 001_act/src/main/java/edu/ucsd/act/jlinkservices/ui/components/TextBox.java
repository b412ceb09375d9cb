/*
 * Renders a single-line text field, or a read-only text display, as HTML from string parameters.
 * It picks a display value from textdata or default and HTML-escapes it. It then writes either
 * plain, optionally colored text followed by a hidden input that carries the value, or an editable
 * text input with optional handlers, class and maxlength. The typemoney and typedate parameters
 * reformat the value before it is written. Failures inside the rendering step are rethrown as an
 * Exception naming this component.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.util.JLinkDate;

import java.text.DecimalFormat;

public class TextBox extends JLinkContentAdaptor
{
public String getHtml() throws Exception
{
    String displayValue = escapeHtml(getParameter("textdata"));

    // Check for display defaults
    if (getParameter("default") != null && getParameter("textdata").equals(""))
    // overrides empty data
    {
        displayValue = escapeHtml(getParameter("default"));
    }
    else if (getParameter("editable") != null && getParameter("editable").equals("false") && getParameter("textdata").equals(""))
    // blank placeholder for non editable
    {
        displayValue = "&nbsp;";
    }

    String rtn = "";

    try
    {
        // Check for editable
        if (getParameter("editable") != null && !getParameter("editable").equals("true") && !getParameter("editable").equals(""))
        {
            // Check for text color
            if ((getParameter("textcolor") != null) && (!getParameter("textcolor").equals("")))
            {
                rtn = new StringBuilder(rtn).append("<font color=\"").append(getParameter("textcolor")).append("\" face=\"Arial\">").append(format(displayValue)).toString();
            }
            else
            {
                rtn = new StringBuilder(rtn).append(format(displayValue)).toString();
            }
            // The hidden input is written when hidden is missing, empty or "true". Any other
            // value, such as "false", shows the text without a submitted field.
            if ((getParameter("hidden") == null) || (getParameter("hidden").equals("")) || (getParameter("hidden").equals("true")))
            {
                if (displayValue.equals("&nbsp;"))
                {
                    rtn = new StringBuilder(rtn).append("<input type=\"hidden\" name=\"").append(getParameter("controlname")).append("\" value=\"\" >\n").toString();
                }
                else
                {
                    rtn = new StringBuilder(rtn).append("<input type=\"hidden\" name=\"").append(getParameter("controlname")).append("\" value=\"").append(format(displayValue)).append("\" >\n").toString();
                }
            }
        }
        else
        {
            // The size attribute is left open after its value. Each optional part starts with the
            // closing quote of the previous attribute, and the final append closes the last one.
            // For example, size 10 with class x ends as size="10" class="x">.
            rtn = new StringBuilder(rtn).append("<input type=\"text\" name=\"").append(getParameter("controlname")).append("\" value=\"").append(format(displayValue)).append("\" size=\"").append(getParameter("controlsize")).toString();
            if (getParameter("change") != null && getParameter("change").equals("true"))
            {
                rtn = new StringBuilder(rtn).append("\" onChange=\"onChangeHandler()").toString();
            }
            if (getParameter("onchange") != null)
            {
                rtn = new StringBuilder(rtn).append("\" onChange=\"").append(getParameter("onchange")).append(";").toString();
            }
            if (getParameter("onkeypress") != null)
            {
                // The handler is prefixed with return, so its result decides whether the browser
                // accepts the key.
                rtn = new StringBuilder(rtn).append("\" onKeyPress=\"return ").append(getParameter("onkeypress")).append(";").toString();
            }
            if (getParameter("class") != null)
            {
                rtn = new StringBuilder(rtn).append("\" class=\"").append(getParameter("class")).toString();
            }
            if (getParameter("maxlength") != null)
            {
                rtn = new StringBuilder(rtn).append("\"maxlength=\"").append(getParameter("maxlength")).toString();
            }
            rtn = new StringBuilder(rtn).append("\">\n").toString();
        }

        return rtn;
    }
    catch (Exception e)
    {
        throw new Exception(new StringBuilder("ERROR ").append(toString()).append(", getHtml(): ").append(e.toString()).toString());
    }
}

/**
 * typemoney takes precedence over typedate. A parameter's presence alone enables it, whatever its
 * value.
 */
private String format(String field)
{
    if (getParameter("typemoney") != null)
    {
        return formatMoney(field);
    }
    else if (getParameter("typedate") != null)
    {
        return formatDate(field);
    }
    else
    {
        return field;
    }
}

/**
 * Formats with two decimals and at least one integer digit: "5" becomes "5.00", and "1234.567"
 * becomes "1234.57". Text that does not parse as a number, including the "&nbsp;" placeholder, is
 * returned unchanged.
 */
private String formatMoney(String field)
{
    DecimalFormat p = new DecimalFormat("#0.00");

    try
    {
        return p.format(Double.parseDouble(field));
    }
    catch (NumberFormatException e)
    {
        return field;
    }
}

/**
 * The ampersand is replaced first so the entities added afterwards are not escaped again; "<"
 * becomes "&lt;" rather than "&amp;lt;".
 */
private String escapeHtml(String s)
{
    if (s == null)
    {
        return null;
    }
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
}

/**
 * The conversion is delegated to JLinkDate.convert with the pattern MM/dd/yyyy.
 */
private String formatDate(String field)
{

    return JLinkDate.convert(field,"MM/dd/yyyy");
}
}
