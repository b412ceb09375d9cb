/*
 * Holds the eight style and image settings that TabPanel copies into its parameters for the look
 * of the selected tab and of all other tabs. The no-argument constructor keeps the defaults below,
 * which differ only in background color and image files. The full constructor and the setters
 * replace them. A null here is skipped by TabPanel, so the earlier parameter value remains.
 */
package edu.ucsd.act.jlinkservices.ui.components;

public class TabPanelProperties
{
    /**
     * The CSS goes into the style attribute of the selected tab's middle cell and of its link or
     * bold text. The three images are the left edge, the middle cell background and the right
     * edge.
     */
    String selectedTabStyle = "font:bold 9pt Arial; text-decoration:none; color:#000000; background-color:#FF9C31;";
    String selectedTabLeftImage = "/jlinkservices/images/leftTabFF9C31.gif";
    String selectedTabMiddleImage = "/jlinkservices/images/middleTabFF9C31.gif";
    String selectedTabRightImage = "/jlinkservices/images/rightTabFF9C31.gif";

    /**
     * These fields play the same roles for every tab that is not selected.
     */
    String unselectedTabStyle = "font:bold 9pt Arial; text-decoration:none; color:#000000; background-color:#FFCC00;";
    String unselectedTabLeftImage = "/jlinkservices/images/leftTabFFCC00.gif";
    String unselectedTabMiddleImage = "/jlinkservices/images/middleTabFFCC00.gif";
    String unselectedTabRightImage = "/jlinkservices/images/rightTabFFCC00.gif";

    public TabPanelProperties()
    {
    }

    /**
     * Arguments are stored as given, with no checks, in the same selected-then-unselected order as
     * the fields.
     */
    public TabPanelProperties(String pSelectedTabStyle, String pSelectedTabLeftImage, String pSelectedTabMiddleImage, String pSelectedTabRightImage,
                              String pUnselectedTabStyle, String pUnselectedTabLeftImage, String pUnselectedTabMiddleImage, String pUnselectedTabRightImage)
    {
        selectedTabStyle = pSelectedTabStyle;
        selectedTabLeftImage = pSelectedTabLeftImage;
        selectedTabMiddleImage = pSelectedTabMiddleImage;
        selectedTabRightImage = pSelectedTabRightImage;
        unselectedTabStyle = pUnselectedTabStyle;
        unselectedTabLeftImage = pUnselectedTabLeftImage;
        unselectedTabMiddleImage = pUnselectedTabMiddleImage;
        unselectedTabRightImage = pUnselectedTabRightImage;
    }

    /**
     * Each setter and getter writes or reads one field directly; TabPanel uses only the getters.
     */
    public void setSelectedTabStyle( java.lang.String pSelectedTabStyle )
    {
        selectedTabStyle = pSelectedTabStyle;
    }

    public java.lang.String getSelectedTabStyle()
    {
        return this.selectedTabStyle;
    }

    public void setSelectedTabLeftImage( java.lang.String pSelectedTabLeftImage )
    {
        selectedTabLeftImage = pSelectedTabLeftImage;
    }

    public java.lang.String getSelectedTabLeftImage()
    {
        return this.selectedTabLeftImage;
    }

    public void setSelectedTabMiddleImage( java.lang.String pSelectedTabMiddleImage )
    {
        selectedTabMiddleImage = pSelectedTabMiddleImage;
    }

    public java.lang.String getSelectedTabMiddleImage()
    {
        return this.selectedTabMiddleImage;
    }

    public void setSelectedTabRightImage( java.lang.String pSelectedTabRightImage )
    {
        selectedTabRightImage = pSelectedTabRightImage;
    }

    public java.lang.String getSelectedTabRightImage()
    {
        return this.selectedTabRightImage;
    }

    public void setUnselectedTabStyle( java.lang.String pUnselectedTabStyle )
    {
        unselectedTabStyle = pUnselectedTabStyle;
    }

    public java.lang.String getUnselectedTabStyle()
    {
        return this.unselectedTabStyle;
    }

    public void setUnselectedTabLeftImage( java.lang.String pUnselectedTabLeftImage )
    {
        unselectedTabLeftImage = pUnselectedTabLeftImage;
    }

    public java.lang.String getUnselectedTabLeftImage()
    {
        return this.unselectedTabLeftImage;
    }

    public void setUnselectedTabMiddleImage( java.lang.String pUnselectedTabMiddleImage )
    {
        unselectedTabMiddleImage = pUnselectedTabMiddleImage;
    }

    public java.lang.String getUnselectedTabMiddleImage()
    {
        return this.unselectedTabMiddleImage;
    }

    public void setUnselectedTabRightImage( java.lang.String pUnselectedTabRightImage )
    {
        unselectedTabRightImage = pUnselectedTabRightImage;
    }

    public java.lang.String getUnselectedTabRightImage()
    {
        return this.unselectedTabRightImage;
    }

}
