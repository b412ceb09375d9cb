/*
 * Renders a one-cell table holding the escaped value of the textdata parameter, keeping its own
 * parameter table instead of using the adaptor base class.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContent;

import java.util.Hashtable;

public class Banner implements JLinkContent {

    String SQLQuery = "";
    String SQLQueryd = "";


    String rqmt = "";

    String major_code = "";
    String college_code = "";


    String minor_code   =  "";

    int vectorSize = 0;
    /**
     * Both setParameter overloads ignore null values, so a null never replaces or removes an
     * earlier value.
     */
    private Hashtable properties = new Hashtable();


    public String getHtml() {

        try {
            String rtn = "";

            rtn += "<table><tr>\n";
            rtn += "<td class=\"subhead\">\n";
            // If textdata is missing, escapeHtml returns null, which concatenates as the text
            // "null". A non-String value under that name fails the cast in getParameter, and the
            // catch then returns an ERROR string instead of throwing.
            rtn += escapeHtml(getParameter("textdata")) + "\n";


            rtn += "</td></tr></table>\n";
          
            return rtn;
        }
        catch (Exception e) {
            return  "ERROR getHtml() " + e;
        }
    }

    public void setParameter(String name, Object value) {
        if (value != null) {
            properties.put(name, value);
        }
    }

    public void setParameter(String name, String value) {
        if (value != null) {
            properties.put(name, value);
        }
    }

    private String getParameter(String name) {
        return (String) properties.get(name);
    }

    /**
     * Same five-character entity replacement as the loader's; for example, a double quote becomes
     * &quot;.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
