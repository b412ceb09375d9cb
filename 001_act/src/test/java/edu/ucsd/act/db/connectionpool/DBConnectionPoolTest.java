/*
 * Checks the pooled connection manager on two configured aliases, and a pool built from an inline
 * config with a wrong password. Connections are handed out under an owner name (l2, l2b), and
 * closePooledConnections gives back all connections held by that name.
 */
package edu.ucsd.act.db.connectionpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * L2: pooled connections per DB alias (dbproperties.xml / datasources.xml of the jlinkservices
 * context, system properties jlink.dbprop.path and jlink.datasources.path) against MariaDB.
 */
public class DBConnectionPoolTest {

	@Test
	public void l2ConnectionsPerAliasAreReusedAndGivenBack() throws Exception {
		DBPooledConnection ga = DBConnectionManagerPC.getPooledConnection("jlinkservices/ga_fact", "l2");
		DBPooledConnection log = DBConnectionManagerPC.getPooledConnection("jlinkservices/link_log", "l2");
		assertNotSame(ga, log);
		assertEquals("ga_fact", ga.getCatalog());
		assertEquals("link_log", log.getCatalog());
		assertEquals("mariadb", ga.getDatasource());
		assertTrue(ga.isMySQL() && ga.getType() == 10);

		DBConnectionManagerPC.closePooledConnections("l2");
		// After release both stay in the pool as available; the next request for ga_fact under
		// another owner must get the same object back, now taken.
		assertTrue(ga.isAvailable() && log.isAvailable());
		DBPooledConnection again = DBConnectionManagerPC.getPooledConnection("jlinkservices/ga_fact", "l2b");
		assertSame(ga, again);
		assertTrue(!again.isAvailable());
		DBConnectionManagerPC.closePooledConnections("l2b");
	}

	@Test
	public void wrongPasswordGivesThePoolError() throws Exception {
		DBConnectionPoolConfig config = new DBConnectionPoolConfig();
		// loadData reads the pool settings from these tags; with the wrong password the first
		// connect fails, and the message must contain both connectToDatabase and the server's
		// Access denied text.
		config.loadData("<alias>wrongpw</alias><env>development</env><driver>org.mariadb.jdbc.Driver</driver>"
				+ "<url>jdbc:mariadb://127.0.0.1:3306/</url><userid>root</userid><password>wrong</password>"
				+ "<timeout>1000</timeout><maxconn>2</maxconn><type>mysql</type>", true);
		try {
			new DBConnectionPool(config).getPooledConnection();
			fail("connected with a wrong password");
		} catch (DBConnectionPoolException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("connectToDatabase") && e.getMessage().contains("Access denied"));
		}
	}
}
