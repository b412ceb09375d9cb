package edu.ucsd.act.jlinkservices.ui.components;

/**
 * A tab with a name, a link, a spacer value and a selected state.
 */
public class Tab {
    /**
     * The displayed tab name.
     */
    private String tabName;

    /**
     * The tab link.
     */
    private String tabLink;

    /**
     * Indicates if the tab is selected or not.
     */
    private boolean isSelected;

    /**
     * Indicates if the tab should have a spacer image displayed to the right of the tab.
     */
    private int tabSpacer;

    /**
     * Leaves the name and link null, the spacer 0 and the tab unselected.
     */
    public Tab() {
    }

    /**
     * Sets all four fields at once.
     */
    public Tab(String pTabName, String pTabLink, int pTabSpacer, boolean pIsSelected){
        tabName = pTabName;
        tabLink = pTabLink;
        tabSpacer = pTabSpacer;
        isSelected = pIsSelected;
    }

    public void setTabName(String pTabName) {
        tabName = pTabName;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabLink(String pTabLink) {
        tabLink = pTabLink;
    }

    public String getTabLink() {
        return tabLink;
    }

    /**
     * Stored as an int. This class gives its values no further meaning.
     */
    public void setTabSpacer(int pTabSpacer) {
        tabSpacer = pTabSpacer;
    }

    public int getTabSpacer() {
        return tabSpacer;
    }

    public void setSelected(boolean pIsSelected) {
        isSelected = pIsSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
