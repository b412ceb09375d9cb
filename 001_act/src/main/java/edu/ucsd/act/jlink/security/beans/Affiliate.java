package edu.ucsd.act.jlink.security.beans;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.security.BOUserDirectoryData;

import java.util.HashSet;
import java.util.Map;

/**
 * This class maintains the user-type information for the user defined by
 * affiliate id.
 */
public class Affiliate
{
	private String affiliateID;
	private String affiliateName;
	private String actUserID;
	private String employeeID;

	/**
	 * A raw set of Role objects. getRoles returns this live set, and setRoles stores the caller's
	 * set itself, so later changes on either side are shared.
	 */
	private HashSet hRoles = new HashSet();

	/**
	 * New affiliates start out selected.
	 */
	private boolean isSelected = true;

	public Affiliate()
	{
		// Nothing here
	}

	/**
	 * Fills the fields from the user directory row for this affiliate id. If no row is found, the
	 * fields stay null. On an exception, all four fields become "ERROR" and the error is audited.
	 */
	public Affiliate(String pAffiliateID)
	{
		try
		{
			// get the user directory info for the subject affiliate id
			BusinessObject bo = new BOUserDirectoryData();
			bo.setValue("user.aid", pAffiliateID);

			if (bo.retrieve())
			{
				setAttributesFromMap(bo.getMap());
			}
		}
		catch(Exception e)
		{
			setErrorAttributes();
			JLinkAudit.audit("jlink.Affiliate", e);
		}
	}

	public Affiliate(Map pMap)
	{
		setAttributesFromMap(pMap);
	}

	/**
	 * Keys absent from the map leave the matching field null. A non-String value throws
	 * ClassCastException.
	 */
	private void setAttributesFromMap(Map pMap)
	{
		setAffiliateID((String)(pMap.get("user.aid")));
		setACTUserID((String)(pMap.get("user.uid")));
		setEmployeeID((String)(pMap.get("user.ucsdemployeeid")));
		setAffiliateName((String)(pMap.get("user.full_name")));
	}

	private void setErrorAttributes()
	{
		setAffiliateID("ERROR");
		setACTUserID("ERROR");
		setEmployeeID("ERROR");
		setAffiliateName("ERROR");
	}

	/**
	 * Get the affiliate id for this affiliate.
	 */
	public String getAffiliateID()
	{
		return affiliateID;
	}

	/**
	 * Set the affiliate id for this affiliate.
	 */
	public void setAffiliateID(String pAffiliateID)
	{
		affiliateID = pAffiliateID;
	}


	/**
	 * Get the affiliate name for this affiliate.
	 */
	public String getAffiliateName()
	{
		return affiliateName;
	}

	/**
	 * Set the affiliate name for this affiliate.
	 */
	public void setAffiliateName(String pAffiliateName)
	{
		affiliateName = pAffiliateName;
	}

	/**
	 * Get the employee id for this affiliate.
	 */
	public String getEmployeeID()
	{
		return employeeID;
	}

	/**
	 * Set the employee id for this affiliate.
	 */
	public void setEmployeeID(String pEmployeeID)
	{
		employeeID = pEmployeeID;
	}

	/**
	 * Get the act user id for this affiliate.
	 */
	public String getACTUserID()
	{
		return actUserID;
	}

	/**
	 * Set the act user id for this affiliate.
	 */
	public void setACTUserID(String pACTUserID)
	{
		actUserID = pACTUserID;
	}

	public boolean isSelected()
	{
		return this.isSelected;
	}

	public void setSelected(boolean pIsSelected)
	{
		isSelected = pIsSelected;
	}

	public HashSet getRoles()
	{
		return hRoles;
	}

	public void setRoles(HashSet phRole)
	{
		hRoles = phRole;
	}

	public void addRole(Role pRole)
	{
		hRoles.add(pRole);
	}

	/**
	 * Copies only the four identity fields; roles and the selected flag stay as they were.
	 */
	public void copyFrom(Affiliate pAffiliate)
	{
		setACTUserID(pAffiliate.getACTUserID());
		setAffiliateID(pAffiliate.getAffiliateID());
		setEmployeeID(pAffiliate.getEmployeeID());
		setAffiliateName(pAffiliate.getAffiliateName());
	}
}
