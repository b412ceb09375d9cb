/*
 * Renders a single-line drop-down from the valuename parameter, a comma-separated list of entries
 * that each hold a value and a label split by a tab. The entry whose trimmed value equals
 * valueselected is written as the selected option. All names, values and labels are HTML-escaped.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the java code for SelectOption user interface component.
 *
 */

public class SelectOption extends JLinkContentAdaptor
{
  private static final String FIELD_SEPARATOR = "\t";

  private static String escapeHtml(String s)
  {
      if (s == null)
          return null;
      StringBuffer sb = new StringBuffer();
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

  public String getHtml() throws Exception
  {

      try
      {

      StringBuffer content = new StringBuffer();

      content.append("<select name=\"" + escapeHtml(getParameter("controlname")) + "\" size=\"1\"");
      // Only the exact string true for change adds an onChange call to a page function named
      // onSelectHandler.
      if (getParameter("change") != null)
      {
        if (getParameter("change").equals("true"))
            content.append(" onChange=\"onSelectHandler()\"");
      }
      content.append(">\n");

      Vector values = new Vector();
      StringTokenizer st;
      // valuename is required; StringTokenizer drops empty entries, so two commas in a row do not
      // add a blank option.
      st = new StringTokenizer(getParameter("valuename"), ",");
      while (st.hasMoreTokens())
      {
          values.addElement(st.nextToken());
      }

      String[] optionValue = new String[values.size()];
      String selectedValue = getParameter("valueselected");
      String selectedValueName = getParameter("nameselected");
      for (int i = 0; i < values.size(); i++)
      {
        optionValue[i]= (String)values.elementAt(i);
        // Every entry needs a tab, because otherwise indexOf returns -1, substring throws, and the
        // catch rethrows the error wrapped.
        String value = optionValue[i].substring(0, optionValue[i].indexOf(FIELD_SEPARATOR));
        String name = optionValue[i].substring(optionValue[i].indexOf(FIELD_SEPARATOR) + 1, optionValue[i].length()) ;
        if ((selectedValue != null) && (selectedValue.trim().equals(value.trim())))
        {
          // A non-empty match writes valueselected and nameselected as the value and label rather
          // than the entry's own label, so nameselected must be set in this case.
          if (selectedValue.length() > 0)
          {
              content.append("<option value=\"");
                  content.append(escapeHtml(selectedValue.trim()));
                  content.append("\" SELECTED>");
                  content.append(escapeHtml(selectedValueName.trim()) + "</option>\n");
          }
          else
          {
              // A blank selection that matches an entry with a blank value shows selectmessage, or
              // "Please select" by default, as both the value and the label.
              content.append("<option value=\"");
            String select_msg = getParameter("selectmessage");
            if ( select_msg == null )
                select_msg = "Please select";
                  content.append(escapeHtml(select_msg));
                  content.append("\" SELECTED>");
                  content.append(escapeHtml(select_msg));
                  content.append("</option>\n");
          }
        } else {

          content.append("<option value=\"");
          content.append(escapeHtml(value.trim()));
          content.append("\"");
          content.append(">");
          content.append(escapeHtml(name.trim()));
          content.append("</option>\n");

        }
      }

      content.append("</select>\n");

      return content.toString();
      }
      catch (Exception e)
      {
          throw new Exception("ERROR " + toString() + ", getHtml(): " +e.toString());
      }
  }
}
