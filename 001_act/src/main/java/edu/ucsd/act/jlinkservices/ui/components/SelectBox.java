/*
 * Renders an HTML select element in one of two modes, chosen by whether the selectlist parameter
 * is present. With it, each top-level item tag becomes an option through setItemTag. Without it,
 * getDBOHtml walks the rows of a business object, taken from the businessobject parameter or
 * created from database and tablename, and writes one option per row from the optionvalue and
 * optiontext columns. In that mode an optional selectformat is parsed first into listValues and
 * listDescriptions, which replace those single columns with text built from several attributes.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.util.LinkedList;
import java.util.List;

/**
 * This is the java code for SelectBox user interface component.
 *
 * This SelectBox can be used to select from a database table or
 * a selectlist passed in. The following is a valid example of a selectlist:
 *
 * (item
 *  (text%Correspond()%)
 *  (value%correspond%)
 *  (selected)
 * )
 * (item
 *  (text%Mailing Address()%)
 *  (value%mail%)
 *  (selected)
 * )
 * (item
 *  (text%Permanent Address()%)
 *  (value%permanent%)
 * )
 * (item
 *  (text%Billing()%)
 *  (value%billing%)
 * )
 */

public class SelectBox extends JLinkContentAdaptor
{
    /**
     * Attribute lists for the option value and label; they stay null unless selectformat is given,
     * and getDBOHtml tests for null to choose between formatted text and a single column.
     */
    private List listValues = null;
    private List listDescriptions = null;

    /**
     * Appends one Attribute for each attribute tag in the fragment, reading its name and separator
     * attributes; tags of any other type are ignored.
     */
    private void setSelectionsAttributes(List list, String xmlx)
    {
        XMLTagParser xml = new XMLTagParser(xmlx);

        while (xml.hasMoreTags())
        {
            String tag = xml.getNextTag();
            if (xml.isTagType("attribute"))
            {
                list.add(new Attribute(xml.getTagAttribute(tag, "name"), xml.getTagAttribute(tag, "separator")));
            }
        }
    }

    /**
     * Resets both lists, then fills listDescriptions from the content of text tags and listValues
     * from the content of value tags; a repeated tag appends more attributes to the same list.
     */
    private void setSelectionsValues(String xmlx)
    {
        listValues = new LinkedList();
        listDescriptions = new LinkedList();

        XMLTagParser xml = new XMLTagParser(xmlx);

        while (xml.hasMoreTags())
        {
            xml.getNextTag();
            if (xml.isTagType("text"))
            {
                setSelectionsAttributes(listDescriptions, xml.getTagContent());
            }
            if (xml.isTagType("value"))
            {
                setSelectionsAttributes(listValues, xml.getTagContent());
            }
        }
    }

    /**
     * Writes one option from an item fragment. If a tag repeats, its last occurrence wins, and any
     * selected tag marks the option selected. A missing text or value is written as the word null
     * by string concatenation.
     */
    private void setItemTag(StringBuffer buffer, String xmlx)
    {
        String text = null;
        String value = null;
        boolean selected = false;

        XMLTagParser xml = new XMLTagParser(xmlx);

        while (xml.hasMoreTags())
        {
            xml.getNextTag();
            if (xml.isTagType("text"))
            {
                text = xml.getTagContent();
            }
            if (xml.isTagType("value"))
            {
                value = xml.getTagContent();
            }
            if (xml.isTagType("selected"))
            {
                selected = true;
            }
        }

        if (selected)
        {
            buffer.append("<option value=\"" + value + "\" selected >" + text + "</option>\n");
        }
        else
        {
            buffer.append("<option value=\"" + value + "\">" + text + "</option>\n");
        }
    }

    //*******************************************************************************
    // * This returns the HTML of the custom user interface component
    //*******************************************************************************
    public String getHtml() throws Exception
    {
            /*
          |Name            |Description                                  *

          |controlname     |Name of Select box
          |size            |Number of lines in select box (makes it a multiple select)
          |businessobject  |business object
          |database        |(optional) database to use (e.g. ACT)
          |tablename       |table name
          |optionvalue     |column name with value used
          |optiontext      |column name with value used for display
          |selected        |actual value of business object field
          |selectformat    |optional format for database columns
          |startoptions    |optional item added before the database rows
          |onchange        |onChange js event content (itself not onChange)
          |selectlist      |select list (see format above)
       * */

        if ( getParameter("selectlist") != null )
        {
            // Passed in selectlist case
            try
            {
                StringBuffer buffer = null;
                String onChange = "";
                // The onchange content is wrapped in an onChange attribute with a semicolon
                // appended after it.
                String onChangeIN = getParameter("onchange");
                if ( onChangeIN != null )
                {
                    onChange = " onChange=\"" + onChangeIN + ";\" ";
                }

                // A size parameter turns the list into a multi-select box showing that many rows;
                // otherwise it is a single-choice drop-down.
                if ( getParameter("size") != null )
                {
                    buffer = new StringBuffer("<select name=\"" + getParameter("controlname") + "\" size=\""
                            + getParameter("size") + "\" multiple=\"multiple\" "
                            + onChange + ">\n");
                }
                else
                {
                    buffer = new StringBuffer("<select name=\"" + getParameter("controlname") + "\" "
                            + onChange + ">\n");
                }

                // Only item tags produce options, so in the example above Correspond and Mailing
                // Address are both written as selected.
                XMLTagParser xml = new XMLTagParser(getParameter("selectlist"));

                while (xml.hasMoreTags())
                {
                    xml.getNextTag();
                    if ( xml.isTagType("item"))
                    {
                        setItemTag(buffer, xml.getTagContent());
                    }
                }

                buffer.append("</select>\n");

                return buffer.toString();
            }
            catch (Exception e)
            {
              throw new Exception("ERROR " + toString() + ", getHtml(): " +e.toString());
            }
        }
        else
        {
            return getDBOHtml();
        }
    }

    private String getDBOHtml() throws Exception
    {
        BusinessObject obj = null;
        StringBuffer buffer = new StringBuffer();

        // Audits the businessobject parameter before anything else, and again below only when it
        // is present.
        JLinkAudit.audit("jlink.SelectBox",  "SelectBox 0:" + getParameter("businessobject", true));
        try
        {
            if (getParameter("selectformat") != null)
            {
                // This must run before the row loop, because it fills the lists that decide how
                // each option's value and label are built.
                setSelectionsValues(getParameter("selectformat"));
            }

            if (getParameter("businessobject", true) != null)
            {
                JLinkAudit.audit("jlink.SelectBox",  "SelectBox 1:" + getParameter("businessobject", true));
                // A supplied business object is used as given; otherwise one is created from the
                // database and tablename parameters.
                obj = (BusinessObject)getParameter("businessobject", true);
            }
            else
            {
                obj = BusinessObjectFactory.create(getParameter("database"), getParameter("tablename"));
            }

            if (obj != null)
            {
                buffer.append("<!--\n");
                buffer.append(obj.listProperties() + "\n");
                buffer.append("-->\n");
            }

            String onChange = "";
            String onChangeIN = getParameter("onchange");
            if ( onChangeIN != null )
            {
                onChange = " onChange=\"" + onChangeIN + ";\" ";
            }

            if (getParameter("size") != null)
            {
                buffer = new StringBuffer("<select name=\"" + getParameter("controlname") + "\" size=\""
                    + getParameter("size") + "\" multiple=\"multiple\" "
                    + onChange + " >\n");
            }
            else
            {
                buffer = new StringBuffer("<select name=\"" + getParameter("controlname") + "\" "
                    + onChange + " >\n");
            }

            // startoptions uses the same item format as selectlist, so it can add a placeholder
            // option ahead of the database rows.
            if (getParameter("startoptions") != null)
            {
                setItemTag(buffer, getParameter("startoptions"));
            }

            // Rows are written only when retrieve returns true; the loop then advances with next
            // until it returns null.
            if (obj.retrieve())
            {
                do
                {
                    buffer.append("<option value=\"");
                    if (listValues != null)
                    {
                        setFormattedText(buffer, listValues, obj);
                    }
                    else
                    {
                        buffer.append(obj.getStringValue(getParameter("optionvalue")));
                    }

                    // The selected match always compares against the optionvalue column, even when
                    // listValues builds the written value from other attributes.
                    if (getParameter("selected") != null &&
                        getParameter("selected").equals(obj.getStringValue(getParameter("optionvalue"))))
                    {
                        buffer.append("\"selected >");
                    }
                    else
                    {
                        buffer.append("\">");
                    }

                    if (listDescriptions != null)
                    {
                        setFormattedText(buffer, listDescriptions, obj);
                    }
                    else
                    {
                        buffer.append(obj.getStringValue(getParameter("optiontext")));
                    }

                    buffer.append("</option>\n");
                }
                while (obj.next() != null);
            }

            buffer.append("</select>\n");

            return buffer.toString();
        }
        catch (Exception e)
        {
            throw new Exception("ERROR " + toString() + ", getHtml(): " +e.toString());
        }
    }

    /**
     * Concatenates each attribute's value in list order; for example, code with separator " - "
     * followed by desc gives "A1 - Widget" for a row whose code is A1 and whose desc is Widget.
     */
    private void setFormattedText(StringBuffer buffer, List list, BusinessObject obj) throws Exception
    {
        for (int i = 0; i < list.size(); i++)
        {
            buffer.append(((Attribute)list.get(i)).getAttributeValue(obj));
        }
    }

    /**
     * Pairs one column name with an optional separator that is written after that column's value.
     */
    class Attribute
    {
        private String attribute = null;
        private String separator = null;

        public Attribute(String attribute)
        {
            this.attribute = attribute;
        }

        public Attribute(String attribute, String separator)
        {
            this.attribute = attribute;
            this.separator = separator;
        }

        public String getAttribute()
        {
            return this.attribute;
        }

        public String getSeparator()
        {
            return this.separator;
        }

        /**
         * Reads the named column from obj's current row and appends the separator only when it is
         * non-null.
         */
        public String getAttributeValue(BusinessObject obj)
        {
            String val = obj.getStringValue(this.attribute);

            if (this.separator != null)
            {
                return val + this.separator;
            }

            return val;
        }
    }
}
