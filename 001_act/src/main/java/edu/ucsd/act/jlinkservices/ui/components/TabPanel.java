/*
 * Renders a horizontal row of tabs as an HTML table string, driven entirely by a table of named
 * string parameters. getHtml fills those parameters in a fixed order: first from the tab list
 * returned by getTabs, then from the TabPanelProperties returned by getTabPanelProperties, then
 * from a tabPanelXML parameter scanned by string search. Later sources replace keys set by earlier
 * ones, except that the XML keeps an already set selectedTabIndex. getHtml then reads
 * numberOfTabs, the numbered tab keys and the selected and unselected style and image keys to emit
 * one group of cells per tab, marking the tab at selectedTabIndex. Any exception comes back as an
 * error string holding the stack trace instead of being thrown.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class TabPanel implements JLinkContent
{
    /**
     * Every render setting is stored by name. Besides the fixed keys read in getHtml, tabs use
     * numbered keys starting from 1, such as tab1Name, tab1Link and tab1Spacer. setParameter
     * ignores null values, so a key that has been set cannot be cleared through it.
     */
    private Hashtable properties = new Hashtable();

    public TabPanel()
    {
    }

    public String getHtml()
    {
        try
        {
            // Get the tabs from the implementation tier if the method is overridden.
            List tabPanelList = getTabs();
            // A null or empty list leaves any tab keys already set through setParameter untouched.
            if (isQualified(tabPanelList))
            {
                setParametersFromList(tabPanelList);
            }

            // Get the tab panel properties from the implementation tier if the method is overridden.
            TabPanelProperties tabPanelProperties = getTabPanelProperties();
            if (isQualified(tabPanelProperties))
            {
                setParametersFromTabPanelProperties(tabPanelProperties);
            }

            // Set parameters from the xml if provided.
            String tabPanelXML = getParameter("tabPanelXML");
            if (isQualified(tabPanelXML))
            {
                setParametersFromXML(tabPanelXML);
            }



            // Set tab properties if provided, otherwise use the defaults.
            String html = "";
            String sSelectedTabIndex = getParameter("selectedTabIndex");

            // Tabs are numbered from 1, so the default selects the first tab, and a value of 0 or
            // one above numberOfTabs selects none. A non-numeric value throws
            // NumberFormatException, which the catch below turns into error text.
            if (!isQualified(sSelectedTabIndex))
            {
                sSelectedTabIndex = "1";
            }

            int selectedTabIndex = Integer.parseInt(sSelectedTabIndex);

            String selectedTabStyle = getParameter("selectedTabStyle");
            // The CSS is wrapped into a ready attribute so it can be spliced straight after a tag
            // name. For example, color:red becomes style="color:red" plus a trailing space. A
            // blank value adds no attribute.
            if (isQualified(selectedTabStyle))
            {
                selectedTabStyle = new StringBuilder("style=\"").append(selectedTabStyle).append("\" ").toString();
            }
            else
            {
                selectedTabStyle = "";
            }
            String selectedTabLeftImage = getParameter("selectedTabLeftImage");
            String selectedTabMiddleImage = getParameter("selectedTabMiddleImage");
            String selectedTabRightImage = getParameter("selectedTabRightImage");

            String unselectedTabStyle = getParameter("unselectedTabStyle");
            if (isQualified(unselectedTabStyle))
            {
                unselectedTabStyle = new StringBuilder("style=\"").append(unselectedTabStyle).append("\" ").toString();
            }
            else
            {
                unselectedTabStyle = "";
            }
            String unselectedTabLeftImage = getParameter("unselectedTabLeftImage");
            String unselectedTabMiddleImage = getParameter("unselectedTabMiddleImage");
            String unselectedTabRightImage = getParameter("unselectedTabRightImage");




            // Start building the html.
            html = new StringBuilder(html)
                    .append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"> \n \n")
                    .append("<tr><td>&nbsp;</td></tr> \n \n")
                    .append("<tr> \n \n")
                    .toString();

            // numberOfTabs must have been set by one of the sources or by setParameter. If it is
            // absent, Integer.parseInt(null) throws and the method returns the error text. A count
            // of zero yields a table with no tab cells.
            String sNumberOfTabs = getParameter("numberOfTabs");
            int numberOfTabs = Integer.parseInt(sNumberOfTabs);
            for (int tabIndex = 1; tabIndex <= numberOfTabs; tabIndex++)
            {
                String style = unselectedTabStyle;
                String leftImage = unselectedTabLeftImage;
                String middleImage = unselectedTabMiddleImage;
                String rightImage = unselectedTabRightImage;
                // Only the tab whose 1-based position equals selectedTabIndex swaps to the
                // selected style and images.
                if (selectedTabIndex == tabIndex)
                {
                    style = selectedTabStyle;
                    leftImage = selectedTabLeftImage;
                    middleImage = selectedTabMiddleImage;
                    rightImage = selectedTabRightImage;
                }

                String tabName = getParameter(new StringBuilder("tab").append(tabIndex).append("Name").toString());
                // A missing or blank name is shown as "undefined".
                if (!isQualified(tabName)) { tabName = "undefined"; }
                String tabLink = getParameter(new StringBuilder("tab").append(tabIndex).append("Link").toString());
                String tabSpacer = getParameter(new StringBuilder("tab").append(tabIndex).append("Spacer").toString());

                // A tab with a link becomes an anchor, and one without becomes bold text; both
                // carry the same style attribute as their cell.
                if (isQualified(tabLink))
                {
                    tabName = new StringBuilder("<a ").append(style).append(" href=\"").append(tabLink).append("\">").append(tabName).append("</a>").toString();
                }
                else
                {
                    tabName = new StringBuilder("<b ").append(style).append(">").append(tabName).append("</b>").toString();
                }

                // Build the tab html:
                html = new StringBuilder(html)
                        .append("<td width=\"2\"></td> \n")
                        .append("<td><img src=\"").append(leftImage).append("\" /></td> \n")
                        .append("<td ").append(style).append("background=\"").append(middleImage).append("\" nowrap=\"nowrap\"> \n")
                        .append(tabName).append("</td> \n")
                        .append("<td><img src=\"").append(rightImage).append("\" /></td> \n")
                        .toString();
                // A spacer such as "400" adds an empty cell of that width after the tab's right
                // image. A blank spacer leaves only the width-2 cell that starts each tab as the
                // gap.
                if (isQualified(tabSpacer))
                {
                    html = new StringBuilder(html)
                            .append("<td width=\"").append(tabSpacer).append("\">&nbsp;</td> \n")
                            .toString();
                }
            }



            // Build the rest of the html:
            html = new StringBuilder(html)
                    .append(" \n<td width=\"2\"></td><td width=\"200\"></td></tr> \n")
                    .append("<tr><td colspan=\"100%\" bgcolor=\"#FF9C31\"> \n<img src=\"/images/spacer.gif\" width=\"1\" height=\"5\" /></td></tr> \n")
                    .append("</table> \n")
                    .toString();



            // Return the html.
            return html;
        }
        catch (Exception e)
        {
            // The full stack trace is captured as text so the failure shows up in the page output
            // rather than propagating to the caller.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            pw.flush();
            pw.close();
            return new StringBuilder("TabPanel ERROR getHtml() ").append(sw.toString()).toString();
        }
    }

    /**
     * Subclasses override this to return Tab objects in display order. The default null makes
     * getHtml skip this source.
     */
    protected List getTabs() throws Exception
    {
        return null;
    }

    /**
     * Subclasses override this to supply tab styles and images. The default null makes getHtml
     * skip this source.
     */
    protected TabPanelProperties getTabPanelProperties() throws Exception
    {
        return null;
    }

    /**
     * Positions count from 1 in iteration order, matching the numbered keys getHtml reads. Every
     * element must be a Tab, or the cast throws. The spacer is turned into its string form through
     * StringBuilder. If several tabs report selected, the last one wins. A null name or link
     * leaves that key's earlier value in place. numberOfTabs becomes the list size.
     */
    private void setParametersFromList(List pList) throws Exception
    {
        int tabPosition = 0;
        Iterator i = pList.iterator();
        while (i.hasNext())
        {
            tabPosition++;
            Tab tab = (Tab) i.next();
            setParameter(new StringBuilder("tab").append(tabPosition).append("Name").toString(), tab.getTabName());
            setParameter(new StringBuilder("tab").append(tabPosition).append("Link").toString(), tab.getTabLink());
            setParameter(new StringBuilder("tab").append(tabPosition).append("Spacer").toString(), new StringBuilder().append(tab.getTabSpacer()).toString());
            if (tab.isSelected())
            {
                setParameter("selectedTabIndex", new StringBuilder().append(tabPosition).toString());
            }
        }
        setParameter("numberOfTabs", new StringBuilder().append(pList.size()).toString());
    }

    /**
     * All eight style and image keys are copied. A getter that returns null leaves the earlier
     * value for that key, because setParameter drops nulls.
     */
    private void setParametersFromTabPanelProperties(TabPanelProperties pTabPanelProperties) throws Exception
    {
        setParameter("selectedTabStyle", pTabPanelProperties.getSelectedTabStyle());
        setParameter("selectedTabLeftImage", pTabPanelProperties.getSelectedTabLeftImage());
        setParameter("selectedTabMiddleImage", pTabPanelProperties.getSelectedTabMiddleImage());
        setParameter("selectedTabRightImage", pTabPanelProperties.getSelectedTabRightImage());
        setParameter("unselectedTabStyle", pTabPanelProperties.getUnselectedTabStyle());
        setParameter("unselectedTabLeftImage", pTabPanelProperties.getUnselectedTabLeftImage());
        setParameter("unselectedTabMiddleImage", pTabPanelProperties.getUnselectedTabMiddleImage());
        setParameter("unselectedTabRightImage", pTabPanelProperties.getUnselectedTabRightImage());
    }

    /**
     * The text is scanned with indexOf and substring, not an XML parser, so it must follow the
     * layout of the sample below: a selectedTab section, an unselectedTab section and a tabs
     * section, each with plain opening and closing tags.
     */
    private void setParametersFromXML(String pXML) throws Exception
    {
        //  <?xml version="1.0"?>
        //  <tabpanel>
        //      <selectedTab>
        //          <tabIndex>2</tabIndex>
        //          <css>font:bold 9pt Arial; text-decoration:none; color:#000000; background-color:#FF9C31;</css>
        //          <leftImage>/jlinkservices/images/leftTabFF9C31.gif</leftImage>
        //          <middleImage>/jlinkservices/images/middleTabFF9C31.gif</middleImage>
        //          <rightImage>/jlinkservices/images/rightTabFF9C31.gif</rightImage>
        //      </selectedTab>
        //      <unselectedTab>
        //          <css>font:bold 9pt Arial; text-decoration:none; color:#000000; background-color:#FFCC00;</css>
        //          <leftImage>/jlinkservices/images/leftTabFFCC00.gif</leftImage>
        //          <middleImage>/jlinkservices/images/middleTabFFCC00.gif</middleImage>
        //          <rightImage>/jlinkservices/images/rightTabFFCC00.gif</rightImage>
        //      </unselectedTab>
        //      <tabs>
        //          <tab>
        //              <tabName>AC Portal</tabName>
        //              <tabLink>AC Portal</tabLink>
        //              <tabSpacer></tabSpacer>
        //          </tab>
        //          <tab>
        //              <tabName>Forum</tabName>
        //              <tabLink>Forum</tabLink>
        //              <tabSpacer>400</tabSpacer>
        //          </tab>
        //      </tabs>
        //  </tabpanel>

        String tempXML = "";
        int index1 = 0;
        int index2 = 0;



        // Get the selectedTab properties.
        index1 = pXML.indexOf("<selectedTab>") + 13;
        // The closing tag is searched from just after the opening tag, so tempXML holds only the
        // inner content of selectedTab. The 13 added above is the length of "<selectedTab>".
        index2 = pXML.indexOf("</selectedTab>", index1);
        tempXML = pXML.substring(index1, index2);

        String selectedTabIndex = getParameter("selectedTabIndex");
        // The index from the XML is used only when no list or earlier call has already chosen a
        // selected tab.
        if (!isQualified(selectedTabIndex))
        {
            setParameterFromXMLTag("selectedTabIndex", tempXML, "tabIndex");
        }
        setParameterFromXMLTag("selectedTabStyle", tempXML, "css");
        setParameterFromXMLTag("selectedTabLeftImage", tempXML, "leftImage");
        setParameterFromXMLTag("selectedTabMiddleImage", tempXML, "middleImage");
        setParameterFromXMLTag("selectedTabRightImage", tempXML, "rightImage");

        // Get the unselectedTab properties.
        index1 = pXML.indexOf("<unselectedTab>") + 15;
        index2 = pXML.indexOf("</unselectedTab>", index1);
        tempXML = pXML.substring(index1, index2);
        setParameterFromXMLTag("unselectedTabStyle", tempXML, "css");
        setParameterFromXMLTag("unselectedTabLeftImage", tempXML, "leftImage");
        setParameterFromXMLTag("unselectedTabMiddleImage", tempXML, "middleImage");
        setParameterFromXMLTag("unselectedTabRightImage", tempXML, "rightImage");

        // Get the tabs.
        index1 = pXML.indexOf("<tabs>") + 6;
        index2 = pXML.indexOf("</tabs>", index1);
        tempXML = pXML.substring(index1, index2);
        int tabCount = 0;
        // Each pass takes the first <tab> block left in tempXML, then cuts tempXML just past its
        // "</tab>", which is 6 characters, so the next pass finds the following tab. The sample
        // yields tab1Name "AC Portal", tab2Spacer "400" and numberOfTabs 2.
        while ((index1 = tempXML.indexOf("<tab>")) != -1)
        {
            String tempXML2 = "";
            tabCount ++;
            // This skips the 5 characters of "<tab>" so the block starts at its content.
            index1 = index1 + 5;
            index2 = tempXML.indexOf("</tab>", index1);
            tempXML2 = tempXML.substring(index1, index2);

            setParameterFromXMLTag(new StringBuilder("tab").append(tabCount).append("Name").toString(), tempXML2, "tabName");
            setParameterFromXMLTag(new StringBuilder("tab").append(tabCount).append("Link").toString(), tempXML2, "tabLink");
            setParameterFromXMLTag(new StringBuilder("tab").append(tabCount).append("Spacer").toString(), tempXML2, "tabSpacer");

            tempXML = tempXML.substring(index2 + 6);
        }

        // The count from the XML replaces any count the list set, even when the XML has fewer
        // tabs.
        setParameter("numberOfTabs", new StringBuilder().append(tabCount).toString());
    }

    /**
     * Takes the text between the first <tag> and the first </tag> in pXML. For tag "css", the
     * start is the position of "<css>" plus 3 + 2 = 5. When there is no closing tag, the parameter
     * is left unchanged. An empty element such as <tabSpacer></tabSpacer> stores "", which getHtml
     * treats as not set.
     */
    private void setParameterFromXMLTag(String pParameter, String pXML, String pTagName)
    {
        String value = "";
        int index1 = pXML.indexOf(new StringBuilder("<").append(pTagName).append(">").toString()) + pTagName.length() + 2;
        if (index1 == -1)
        {
            return;
        }
        int index2 = pXML.indexOf(new StringBuilder("</").append(pTagName).append(">").toString());
        if (index2 == -1)
        {
            return;
        }
        value = pXML.substring(index1, index2);
        setParameter(pParameter, value);
    }

    /**
     * A string qualifies when it is non-null and has at least one character that is not
     * whitespace.
     */
    private boolean isQualified(String pValue)
    {
        if (pValue != null && pValue.trim().length() > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * A list qualifies when it is non-null and holds at least one element.
     */
    private boolean isQualified(List pValue)
    {
        if (pValue != null && pValue.size() > 0)
        {
            return true;
        }
        return false;
    }

    private boolean isQualified(TabPanelProperties pValue)
    {
        if (pValue != null)
        {
            return true;
        }
        return false;
    }

    /**
     * The value is stored as is, but getParameter casts to String. A non-String value under a key
     * that getHtml reads therefore makes rendering throw ClassCastException, which becomes the
     * error text.
     */
    public void setParameter(String name, Object value)
    {
        if (value != null)
        {
            properties.put(name, value);
        }
    }

    public void setParameter(String name, String value)
    {
        if (value != null)
        {
            properties.put(name, value);
        }
    }

    /**
     * Returns null for a key that was never set; callers use isQualified so that null and blank
     * are treated alike.
     */
    private String getParameter(String name)
    {
        return (String)properties.get(name);
    }
}
