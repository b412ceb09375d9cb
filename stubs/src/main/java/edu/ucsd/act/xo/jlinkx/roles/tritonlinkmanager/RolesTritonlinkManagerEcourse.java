/*
 * Stands in for edu.ucsd.act.xo.jlinkx.roles.tritonlinkmanager.RolesTritonlinkManagerEcourse of the JLinkX/XO
 * role services (another application, not in this tree). Only the members AuthorizeEcourse calls:
 * setAffiliateID(aid) and validateUser(), true when the affiliate holds an active eCourse role in the
 * TritonLink-manager roles table (MariaDB 127.0.0.1:3306, database xo_roles, table tritonlink_manager_ecourse,
 * created by 002_demo/src/main/jlink/schema.sql).
 */
package edu.ucsd.act.xo.jlinkx.roles.tritonlinkmanager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class RolesTritonlinkManagerEcourse {

	private String affiliateID;

	public void setAffiliateID(String affiliateID) {
		this.affiliateID = affiliateID;
	}

	public boolean validateUser() throws Exception {
		if (affiliateID == null) {
			return false;
		}
		Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/xo_roles", "root", "");
		try {
			PreparedStatement ps = c.prepareStatement(
					"SELECT COUNT(*) FROM tritonlink_manager_ecourse WHERE affiliate_id = ? AND active_ind = 'A'");
			ps.setString(1, affiliateID);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1) > 0;
		} finally {
			c.close();
		}
	}
}
