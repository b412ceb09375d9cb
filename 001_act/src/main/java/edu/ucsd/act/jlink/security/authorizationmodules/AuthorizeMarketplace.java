/*
 * Grants marketplace facilities at login from the Shibboleth attributes stored in the caller's
 * session, by running three independent lookups keyed on the affiliate id. The first lookup may
 * add MPBUADMIN and record the role code in securityinfo. The second adds MPSHOPPER, either from a
 * role row or from department window-shopper flags, and the third adds MPAPPROVER when the
 * approver role key is positive. Each lookup has its own try block, so a failure is only logged
 * through debugout and the later lookups still run. Results reach the caller only through the two
 * maps, and the method returns true whenever it finishes.
 */
package edu.ucsd.act.jlink.security.authorizationmodules;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.security.AuthorizationAdaptor;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class AuthorizeMarketplace extends AuthorizationAdaptor
{
    @Override
    public boolean authorize(String input_u, Hashtable<String, String> securityinfo, HashMap<String, String> returnValues) throws Exception
    {
        JLinkAudit.audit("loginevent", "marketplace " + "- secinfo : ... 0 ");
        // The session lookup and the attribute-map read run outside every try block, so any
        // exception they raise propagates to the caller instead of being logged.
        JLinkHttpSession s = JLinkHttpSessionManager.getSession(this.getSessionID());
        Map shib = (Map)s.getValue("SHIBATTRIBUTES");
        JLinkAudit.audit("loginevent", "marketplace " + "- secinfo : ... 1 " + shib.get("urn:mace:ucsd.edu:sso:people:affiliateid"));

        try
        {
            BusinessObject xo = BusinessObjectFactory.lookup("mpwf:BuLoginRoleLookup");
            // Concatenating with an empty string turns the attribute into text, so an absent
            // affiliate id is sent as the literal string "null" rather than a null value.
            xo.setValue("buloginrole.aid", "" + shib.get("urn:mace:ucsd.edu:sso:people:affiliateid"));
            if (xo.retrieve())
            {
                // Only the first row's role_key is examined; the loop after the branches steps
                // through any remaining rows without reading them.
                String code = xo.getStringValue("buloginrole.role_key");
                // Role codes 1, 2, 25 and 26 each lead to the same result: the MPBUADMIN facility
                // plus the code itself under security.buadmin.role. Any other code adds nothing.
                if ("1".equals(code))
                {
                    JLinkAudit.audit("loginevent", "marketplace id [adding] : " + input_u + " MPBUADMIN : " + code);
                    String facility_name = "MPBUADMIN";
                    String access = "MPBUADMIN";
                    returnValues.put(facility_name, access);
                    securityinfo.put("security.buadmin.role", code);
                }
                else if ("2".equals(code))
                {
                    JLinkAudit.audit("loginevent", "marketplace id [adding] : " + input_u + " MPBUADMIN : " + code);
                    String facility_name = "MPBUADMIN";
                    String access = "MPBUADMIN";
                    returnValues.put(facility_name, access);
                    securityinfo.put("security.buadmin.role", code);
                }
                else if ("25".equals(code))
                {
                    JLinkAudit.audit("loginevent", "marketplace id [adding] : " + input_u + " MPBUADMIN : " + code);
                    String facility_name = "MPBUADMIN";
                    String access = "MPBUADMIN";
                    returnValues.put(facility_name, access);
                    securityinfo.put("security.buadmin.role", code);
                }
                else if ("26".equals(code))
                {
                    JLinkAudit.audit("loginevent", "marketplace id [adding] : " + input_u + " MPBUADMIN : " + code);
                    String facility_name = "MPBUADMIN";
                    String access = "MPBUADMIN";
                    returnValues.put(facility_name, access);
                    securityinfo.put("security.buadmin.role", code);
                }

                // drain the remaining rows
                while (xo.next() != null);
            }
        }
        catch (Exception ex)
        {
            debugout("~~~~~~~~~~~~~~~ Marketplace : " + ex);
        }

        /**
         * logic that determines if user is a shopper
         */
        try
        {
            // Records whether the role lookup found a row; the department-based check below runs
            // only when it did not.
            boolean roles = false;
            BusinessObject xo = BusinessObjectFactory.lookup("mpwf:BuSQLoginRoleLookup");
            xo.setValue("busqloginrole.aid", "" + shib.get("urn:mace:ucsd.edu:sso:people:affiliateid"));
            if (xo.retrieve())
            {
                roles = true;
                // Any row at all from this lookup makes the user a shopper, whatever its contents.
                JLinkAudit.audit("loginevent", "marketplace id : " + input_u + " MPSHOPPER from roles");
                String facility_name = "MPSHOPPER";
                String access = "MPSHOPPER";
                returnValues.put(facility_name, access);
                while (xo.next() != null);
            }
            if (!roles)
            {
                BusinessObject yo = BusinessObjectFactory.lookup("mpwf:PrevWShopperByHomeDeptLookup");
                String shib_home_dept = (String) shib.get("urn:mace:ucsd.edu:sso:pps:home_dept_code");
                String departmentcodes = (String) shib.get("urn:mace:ucsd.edu:sso:pps:departmentcodes");
                // When the home department is 000167 and departmentcodes is non-empty, each listed
                // department other than 000167 is checked; otherwise only the home department is
                // checked, even when it is null.
                if ((shib_home_dept != null && shib_home_dept.equals("000167")) && (departmentcodes != null && !departmentcodes.isEmpty()))
                {
                    // For example, "000167,000200,000300" gives three codes; the first is skipped
                    // below, and 000200 and 000300 are looked up in turn.
                    String[] deptlist = departmentcodes.split(",");
                    for (String dept : deptlist)
                    {
                        if (dept.equalsIgnoreCase("000167"))
                            continue;
                        // The same business object is reused for every department, with its key
                        // value replaced on each pass.
                        yo.setValue("dept_prev_win_shopper_v.department_code", dept);
                        if (yo.retrieve())
                        {
                            // A prev_win_shopper flag of N grants MPSHOPPER, and the break stops
                            // checking further departments. Any other flag is audited as a denial
                            // and the loop moves on to the next department.
                            if (yo.getStringValue("dept_prev_win_shopper_v.prev_win_shopper").equals("N"))
                            {
                                JLinkAudit.audit("loginevent", "marketplace id : " + input_u + " MPSHOPPER");
                                String facility_name = "MPSHOPPER";
                                String access = "MPSHOPPER";
                                returnValues.put(facility_name, access);
                                break;
                            }
                            else
                            {
                                JLinkAudit.audit("loginevent", "marketplace id : " + input_u + " WINDOW SHOPPER DENIED FOR " + dept);
                            }
                            while (yo.next() != null);
                        }
                    }
                }
                else
                {
                    yo.setValue("dept_prev_win_shopper_v.department_code", shib_home_dept);
                    if (yo.retrieve())
                    {
                        // Same flag test as in the loop, applied once to the home department.
                        if (yo.getStringValue("dept_prev_win_shopper_v.prev_win_shopper").equals("N"))
                        {
                            JLinkAudit.audit("loginevent", "marketplace id : " + input_u + " MPSHOPPER");
                            String facility_name = "MPSHOPPER";
                            String access = "MPSHOPPER";
                            returnValues.put(facility_name, access);
                        }
                        else
                        {
                            JLinkAudit.audit("loginevent", "marketplace id : " + input_u + " WINDOW SHOPPER DENIED FOR " + shib_home_dept);
                        }
                        while (yo.next() != null);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            debugout("~~~~~~~~~~~~~~~ Marketplace : " + ex);
        }

        /**
         * logic that determines if user is an approver
         */
        try
        {
            BusinessObject xo = BusinessObjectFactory.lookup("mpwf:BuApproverByAidLookup");
            int c = 0;
            xo.setValue("bu_approver.aid", "" + shib.get("urn:mace:ucsd.edu:sso:people:affiliateid"));
            if (xo.retrieve())
            {
                // role_key is parsed as an integer; a non-numeric or null value throws, is caught
                // below, and adds no MPAPPROVER. Only values above zero grant the facility.
                c = new Integer(xo.getStringValue("bu_approver.role_key")).intValue();
                if (c > 0)
                {
                    JLinkAudit.audit("loginevent", "marketplace id : " + input_u + " MPAPPROVER");
                    String facility_name = "MPAPPROVER";
                    String access = "MPAPPROVER";
                    returnValues.put(facility_name, access);
                }
                while (xo.next() != null);
            }
        }
        catch (Exception ex)
        {
            debugout("~~~~~~~~~~~~~~~ Marketplace : " + ex);
        }

        JLinkAudit.audit("loginevent", "marketplace " + "- secinfo : end");

        // The result does not show whether any facility was granted; only returnValues and
        // securityinfo carry that.
        return true;
    }
}
