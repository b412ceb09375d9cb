/*
 * Renders an HTML multi-select list from parameters read through the inherited getParameter.
 * getHtml splits the comma-separated valuename list into tab-separated value/name pairs and emits
 * one option for each pair. Before those options it emits one selected option: either the
 * valueselected/nameselected pair or an empty-valued "Please select" entry. A pair whose trimmed
 * value equals valueselected is skipped so it is not listed twice. Parameter text passes through
 * escapeHtml, and any failure is rethrown as a plain Exception naming this component.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

import java.util.StringTokenizer;
import java.util.Vector;

/*Method=getHtml
*Description=Construct a select drop down multiple choices component.
*Parameter=>@controlname=Produce a <select> drop down multiple choices component with this value.
*Parameter=>@size=The visible size of the select component.
*Parameter=>@valuename=value and name pairs with these values, such as 001    Please Select , values are <Option Value>,<Option name> .
*Parameter=>@valueselected=Produce a <Select name="x"><Option Value = "go" Selected>, the value should be the above valuename variable
*Parameter=>@nameselected=Produce a <Select name="x"><Option Value = "go" Selected>x</Select>, the value should be the above valuename variable
*/
public class SelectOptionMultiple extends JLinkContentAdaptor
{
    /**
     * Splits one comma-delimited entry into value and display name; only the first tab counts, so
     * later tabs stay in the name.
     */
    private static final String FIELD_SEPARATOR = "\t";

    /**
     * Constructor.
     */
    public SelectOptionMultiple()
    {
    }


    /**
     * Example: valuename "001\tRed,002\tBlue" with valueselected "002" and nameselected "Blue"
     * gives a SELECTED 002/Blue option, then 001/Red, and 002 is not repeated.
     */
    public String getHtml()
        throws Exception
    {
        String strResponse = "";
        Vector vOptionList = null;
        

        try
        {
            // A null controlname or size appears in the output as the text "null", since
            // escapeHtml returns null and string concatenation prints it that way.
            strResponse += "<select name=\"" + escapeHtml(getParameter("controlname")) + "\" size=\"" + escapeHtml(getParameter("size")) + "\" multiple=\"multiple\">\n";
                
            vOptionList = new Vector();
            // StringTokenizer skips empty tokens, so "a,,b" yields two entries; a null valuename
            // throws here and surfaces through the catch below.
            StringTokenizer st = new StringTokenizer(getParameter("valuename"), ",");
            while (st.hasMoreTokens()) 
            {
                vOptionList.addElement(st.nextToken());
            }


            // Receives each token in the loop below; its length equals the token count.
            String theoptionvalue[]  = new String[vOptionList.size()];

            String themainvalue = getParameter("valueselected");
            String themainname  = getParameter("nameselected");
            
            // nameselected must be non-null whenever valueselected is non-empty, or the trim on it
            // throws and the whole call fails.
            if(themainvalue != null && themainvalue.length() > 0)
            {
                strResponse += "<option value=\"";
                strResponse += escapeHtml(themainvalue.trim());
                strResponse += "\" SELECTED>";
                strResponse += escapeHtml(themainname.trim());
                strResponse += "</option>\n";
            }
            else
            {
                strResponse += "<option value=\"";
                strResponse += "\" SELECTED>";
                strResponse += "Please select";
                strResponse += "</option>\n";
            }

            for (int i = 0; i < vOptionList.size(); i++)
            {
                theoptionvalue[i] = (String)vOptionList.elementAt(i);

                // An entry without a tab makes indexOf return -1, so substring(0, -1) throws and
                // the call fails through the catch.
                String thevalue   = theoptionvalue[i].substring(0,theoptionvalue[i].indexOf(FIELD_SEPARATOR));
                String thename    = theoptionvalue[i].substring(theoptionvalue[i].indexOf(FIELD_SEPARATOR) + 1, theoptionvalue[i].length());

                // Both sides are trimmed, so " 002 " matches "002"; a null valueselected keeps
                // every entry, while an empty one drops entries whose value is empty.
                if(themainvalue == null || !themainvalue.trim().equals(thevalue.trim()))
                {
                    strResponse += "<option value=\"";
                    strResponse += escapeHtml(thevalue.trim());
                    strResponse += "\"";
                    strResponse += ">";
                    strResponse += escapeHtml(thename.trim());
                    strResponse += "</option>\n";
                }
            }

            strResponse += "</select>\n";

            return strResponse;
        }
        catch(Exception e)
        {
            // The message joins this object's toString with the cause's toString; the original
            // exception is not attached.
            throw new Exception("ERROR " + toString() + ", getHtml(): " + e.toString());
        }
    }

    /**
     * Replaces the five HTML-significant characters with entities, so a"b becomes a&quot;b and
     * cannot end the quoted attribute early.
     */
    private static String escapeHtml(String s)
    {
        if (s == null)
        {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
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
