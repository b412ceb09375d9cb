/*
 * Grants the PAYROLLDEPT facility only to users whose employee record has home department code
 * 000001. The user id is resolved to an affiliate record, whose employee id must parse as an int,
 * and that id keys a read of the employee reader. The facility is added and true returned only on
 * a match; every other path, including exceptions, returns false.
 */
package edu.ucsd.act.jlink.security.authorizationmodules;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.security.AuthorizationAdaptor;

import java.util.HashMap;
import java.util.Hashtable;

public class AuthorizePayrollDepartment extends AuthorizationAdaptor
{
    @Override
    public boolean authorize(String userid, Hashtable<String, String> input, HashMap<String, String> facilities)
    {
        try
        {
            BusinessObject xo = BusinessObjectFactory.lookup("jlinkservices:AffiliateLookup");
            xo.setValue("user.uid", userid);

            if (xo.retrieve())
            {
                String employeeID = xo.getStringValue("user.ucsdemployeeid");
                try
                {
                    // The parsed value is discarded; the call only rejects ids that are not plain
                    // integers, such as null, empty text or values beyond int range.
                    Integer.parseInt(employeeID);
                }
                catch (NumberFormatException nfe)
                {
                    return false;
                }

                BusinessObject employee = BusinessObjectFactory.create("jlinkservices/xo_employee_reader", "p_employee");
                // Marks the employee number as a key attribute and then sets it as the lookup
                // value.
                employee.setKey("p_employee.emb_employee_number", true);
                employee.setValue("p_employee.emb_employee_number", employeeID);

                if (employee.retrieve())
                {
                    String homeDepartmentCode = employee.getStringValue(
                            "p_employee.emp_home_department_code");
                    // The constant comes first, so a null home department code simply fails the
                    // match.
                    if ("000001".equals(homeDepartmentCode))
                    {
                        facilities.put("PAYROLLDEPT", "PAYROLLDEPT");
                        debugout("access : PAYROLLDEPT");
                        return true;
                    }
                    else
                    {
                        debugout("no access : PAYROLLDEPT");
                        return false;
                    }
                }
                else
                {
                    debugout("no access : PAYROLLDEPT");
                    return false;
                }
            }
            else
            {
                debugout("no access : PAYROLLDEPT");
                return false;
            }
        }
        catch (Exception e)
        {
            // Any exception from the lookups is logged and ends in the false return below.
            debugout("~~~~~~~~~~~~~~~ PayrollDepartment : " + e);
        }
        return false;
    }
}
