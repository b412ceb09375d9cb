/*
 * Builds the dashboard tab strip for the current user from session data and database rows. getTabs
 * reads three session maps, adds the user's stored tabs in tab_index order, then adds MyFunds,
 * MyLeaveBalances, Queries and Edit MyDashboard tabs depending on context and role checks. The tab
 * to highlight comes from the tab_index input and defaults to "1". isPI and isFM query the role
 * table for one affiliate, and isChartOwner checks whether the user owns any chart.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DashboardTabPanel extends TabPanel
{
	/**
	 * Passed as the third Tab argument for every tab built here.
	 */
	static final int SPACER = 0;
	
  /**
   * getTabs -- builds the dashboard tabs for the current user
   */
	@Override
	protected List getTabs() throws Exception
  {

	    // The session is found through the current JNDI context's session id. The map reads below
	    // sit outside any try, so a missing map makes getTabs throw.
	    JLinkHttpSession session = JLinkHttpSessionManager.getSession(
		    JLinkJndi.getContext(true).getContextSessionId());

	    Map AFFILIATE_INFO = (Map)session.getValue("AFFILIATE_INFO");
	    Hashtable SECURITY_INFO = (Hashtable)session.getValue("SECURITY_INFO");
	    Hashtable INPUT = (Hashtable)session.getValue("INPUT");

	    String affiliateID = (String)AFFILIATE_INFO.get("user.aid");
	    String userID = (String)SECURITY_INFO.get("security.userid");
	    String employeeID = (String)SECURITY_INFO.get("security.employeeid");
	    String selectedTabIndex = (String)INPUT.get("tab_index");

	    if (selectedTabIndex == null)
	    {
		      selectedTabIndex = "1";
	    }

	    List<Tab> list = new ArrayList<Tab>();
	    Tab tab = null;
	    boolean isSelected = false;

	    try
	    {
		      // The stored tabs are matched on the user id and ordered by tab_index. A true
		      // retrieve leaves the first row current, and the do-while reads rows until next
		      // returns null.
		      BusinessObject bo = BusinessObjectFactory.create("dashboard_db", "dashboard_tabs");
		      bo.setKey("dashboard_tabs.user_id", true);
		      bo.setValue("dashboard_tabs.user_id", userID);
		      bo.setOrderBy("dashboard_tabs.tab_index", true, false);

		      if (bo.retrieve())
		      {
			        do
			        {
				          String tabName = bo.getStringValue("dashboard_tabs.tab_name");
				          String tabIndex = bo.getStringValue("dashboard_tabs.tab_index");

				          // A match selects the tab, and the tab that follows a selected one is
				          // always unselected. With the input "2" and rows 1, 2, 3, the selection
				          // goes false, true, false.
				          isSelected = !isSelected && selectedTabIndex.equals(tabIndex);

				          tab = new Tab(tabName,"/dashboard/viewer?jlinkevent=Default&tab_index=" + tabIndex,SPACER,isSelected);
				          list.add(tab);
			        }
			        while (bo.next() != null);
		      }
	    }
	    catch (Exception e)
	    {
		      // Database errors are audited and swallowed. Tabs read so far stay in the list, and
		      // the fixed tabs below are still added.
		      JLinkAudit.audit("dashboard.DashboardTabPanel", "Error while trying to retrieve Dashboard Tab Panels.");
		      JLinkAudit.audit("dashboard.DashboardTabPanel", e);
	    }

	    // Because of the short-circuit, isMyFundsUser is skipped in the myfunds context.
	    // Elsewhere, an empty affiliate id makes isPI throw, and since this call is outside any
	    // try, getTabs fails.
	    boolean isMyFundsContext = "myfunds".equals(JLinkJndi.getContext());

	    if (isMyFundsContext || isMyFundsUser(affiliateID))
	    {
		      // In the myfunds context the MyFunds tab is selected whatever was selected before
		      // it.
		      isSelected = isMyFundsContext || (!isSelected && selectedTabIndex.equals("MyFunds"));

		      tab = new Tab("MyFunds", "/myfunds/viewer?tab_index=MyFunds", SPACER, isSelected);
		      list.add(tab);
      }

	    // The leave balances tab appears only for users with a non-empty employee id, while
	    // Queries below is added for every user.
	    if (employeeID != null && employeeID.length() > 0)
	    {

		      isSelected = !isSelected && selectedTabIndex.equals("MyLeaveBalances");
		      tab = new Tab("MyLeaveBalances", "/dashboard/viewer?jlinkevent=MyLeaveBalances&tab_index=MyLeaveBalances", SPACER, isSelected);
		      list.add(tab);
	    }

	    isSelected = !isSelected && selectedTabIndex.equals("Queries");
	    tab = new Tab("Queries", "/dashboard/viewer?jlinkevent=Queries&tab_index=Queries", SPACER, isSelected);
	    list.add(tab);

	    try
	    {
		      // Errors from the chart check are audited, and only the Edit MyDashboard tab is left
		      // out.
		      if (isChartOwner(userID))
		      {
			        isSelected = !isSelected && selectedTabIndex.equals("Editor");
			        tab = new Tab("Edit MyDashboard", "/dashboard/viewer?jlinkevent=Editor&tab_index=Editor", SPACER, isSelected);
			        list.add(tab);
		      }
	    }
	    catch (Exception e)
	    {
		      JLinkAudit.audit("dashboard.DashboardTabPanel", "Error while trying to add Edit MyDashboard Tab.");
		      JLinkAudit.audit("dashboard.DashboardTabPanel", e);
	    }

	    return list;

  }

  @Override
  protected TabPanelProperties getTabPanelProperties() throws Exception
  {
    TabPanelProperties tabPanelProperties = new TabPanelProperties();

    // Only the selected-tab style is set here; every other property keeps the default of a new
    // TabPanelProperties.
    tabPanelProperties.setSelectedTabStyle("font:bold 9pt Arial; text-decoration:none; color:#000000; background-color:#FF9C31;");

    return tabPanelProperties;

  }

  /**
   * returns true if the user is a PI or FM
   */
  private boolean isMyFundsUser(String pAffiliate) throws Exception
  {
    // isFM is only queried when isPI returns false.
    boolean isMyFundsUser = isPI(pAffiliate) || isFM(pAffiliate);

    return isMyFundsUser;
  }

  /**
   * isPI
   * returns true if the user is a PI
   */
  public boolean isPI(String pAffiliate) throws Exception
  {
    // A null or empty id is rejected before any query is made.
    if (pAffiliate == null || (pAffiliate.length() == 0))
    {
      throw new Exception("Affiliate ID not defined for DashboardTabPanel");
    }

    boolean isPI = false;
    BusinessObject bo = BusinessObjectFactory.create("ccm", "people_roles_costcenter");
    // The result is true when at least one row matches this affiliate with role key "1"; isFM does
    // the same check with role key "2".
    bo.setCriteria("people_roles_costcenter.aid", 0, pAffiliate);
    bo.setCriteria("people_roles_costcenter.role_key", 0, "1");

    // if there is a PI record for this affiliate
    if (bo.retrieve())
    {
      isPI = true;

      // loop through all of the rows
      while (bo.next() != null)
      {
      }
    }

    return isPI;
  }

  /**
   * isFM
   * returns true if the user is a Fund Manager
   */
  public boolean isFM(String pAffiliate) throws Exception
  {
    if (pAffiliate == null || (pAffiliate.length() == 0))
    {
      throw new Exception("Affiliate ID not defined for DashboardTabPanel");
    }

    boolean isFM = false;
    BusinessObject bo = BusinessObjectFactory.create("ccm", "people_roles_costcenter");
    bo.setCriteria("people_roles_costcenter.aid", 0, pAffiliate);
    bo.setCriteria("people_roles_costcenter.role_key", 0, "2");

    // if there is a FM record for this affiliate
    if (bo.retrieve())
    {
      isFM = true;

      // loop through all of the rows
      while (bo.next() != null)
      {
      }
    }

    return isFM;
  }

  /**
   * isChartOwner
   * returns true if the user is a owner of a chart
   */
  public boolean isChartOwner(String pUserID) throws Exception
  {
    BusinessObject bo = BusinessObjectFactory.create("dashboard_db", "dashboard_charts");
    bo.setKey("dashboard_charts.user_id", true);
    bo.setValue("dashboard_charts.user_id", pUserID);
    // One row is enough because only whether any row exists is returned.
    bo.setMaxRows(1);

    return bo.retrieve();
  }
}
