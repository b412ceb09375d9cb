/*
 * Grants the TELECOM facility when the upper-cased security.userid from the input table matches at
 * least one row of the telecom security table whose tms_active_yn flag is Y. The pUserID argument
 * is not read. Rows are scanned until the first active one, and an exception or the absence of any
 * active row yields false.
 */
package edu.ucsd.act.jlink.security.authorizationmodules;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.security.AuthorizationAdaptor;

import java.util.HashMap;
import java.util.Hashtable;

public class AuthorizeTelecom extends AuthorizationAdaptor
{
    @Override
    public boolean authorize(String pUserID, Hashtable<String, String> pINPUT, HashMap<String, String> pFacilities)
    {
        try
        {
            String userID = (String) pINPUT.get("security.userid");

            if (userID == null || userID.length() == 0) return false;
            // Upper-casing happens before the criteria are set, so "ab12" is searched as "AB12".
            userID = userID.toUpperCase();

            BusinessObject bo = BusinessObjectFactory.create("jlinkservices/tms_campus_db_new", "security");
            bo.setCriteria("security.sso_id", 0, userID);

            if (bo.retrieve())
            {
                // The first row is checked straight after retrieve; next() is called only after a
                // row fails the check, and a null from it ends the scan.
                do
                {

                    String active = bo.getStringValue("security.tms_active_yn");
                    if ("Y".equals(active))
                    {
                        pFacilities.put("TELECOM", "TELECOM");
                        return true;
                    }

                }
                while (bo.next() != null);
            }
        }
        catch (Exception ex)
        {
            // Any failure in the lookup denies access rather than propagating.
            return false;
        }
        return false;
    }
}
