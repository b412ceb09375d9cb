/*
 * Builds a labelled single-line drop-down from the text file named by the filename parameter, with
 * one option per line. The text before the first tab becomes the option value and the rest becomes
 * its label, both trimmed.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 *
 * This is the java code for ReadFile user interface component.
 */

public class ReadFile extends JLinkContentAdaptor
{
    /**
     * Each line is split into value and label at the first occurrence of this separator.
     */
    private static final String FIELD_SEPARATOR = "\t";

    public String getHtml() throws Exception
    {
        try
        {
            String content = "";
            BufferedReader reader =
                        new BufferedReader(new FileReader(getParameter("filename")));

            /* Write label for page */
            content = "<B>"+getParameter("textlabel")+"</B><br>\n" ;
            content += "<select name=\""+getParameter("controlname")+"\" size=\"1\">\n" ;
            String line;
                  String value;
              String name;

            // Lines without a tab add no option, so blank or header lines are skipped;
            // "CA<tab>California" yields value CA and label California.
            while (reader.ready())
            {
                line = reader.readLine();

                if (line == null || line.indexOf(FIELD_SEPARATOR) < 0)
                  continue;

                content += "<option value=\"";

                value = line.substring(0, line.indexOf(FIELD_SEPARATOR));
                name = line.substring(line.indexOf(FIELD_SEPARATOR) + 1, line.length());
                if (value == null) value = "";
                content += value.trim();
                content += "\">";
                content += name.trim() + "</option>\n";
            }

            content += "</select>\n";

            reader.close();
            return content;
        }
        catch (Exception e)
        {
            throw new Exception("ERROR " + toString() + ", getHtml(): " +e.toString());
        }
    }
}
