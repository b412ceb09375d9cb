/*
 * Checks two audit paths. JLinkAudit writes a dated log file for an event, and JLinkLogger writes
 * a session row and event rows into the logger database, both for a product with its own table and
 * for key/value values. Because the logger writes on its own threads, the row helper polls the
 * database until a query returns a row. The test points JLinkAudit at a temporary folder and
 * restores the old path right after one audit call.
 */
package edu.ucsd.act.jlink.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.jlink.JLinkAudit;

/** L12: the audit log file and the usage rows of jlinkservices/xo_logger_updater (schema.sql). */
public class JLinkLoggerTest {

	/**
	 * A fresh folder per test, removed afterwards, so the audit file read below can only come from
	 * this run.
	 */
	@Rule
	public TemporaryFolder logs = new TemporaryFolder();

	/** The value of the first column of the query, after the logger threads wrote it (null if not within 10 s). */
	private static String row(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/xo_logger", "root", "")) {
			// Polls up to 100 times; the sleep sits in the update clause, so it runs only after a
			// query has returned no row.
			for (int i = 0; i < 100; i++, Thread.sleep(100)) {
				ResultSet rs = c.createStatement().executeQuery(sql);
				if (rs.next())
					return rs.getString(1);
			}
		}
		return null;
	}

	@Test
	public void l12AuditFileAndUsageRows() throws Exception {
		// Saves the static path so that it can be put back for other code once this test has used
		// its own folder.
		String path = JLinkAudit.audit_file_path;
		JLinkAudit.setFilePath(logs.getRoot().getPath() + File.separator);
		JLinkAudit.audit("loginevent", "l12 signed in");
		JLinkAudit.setFilePath(path);
		// The file name is the event name followed by today's date in the form MMddyyyy.
		File log = new File(logs.getRoot(), "loginevent" + new SimpleDateFormat("MMddyyyy").format(new Date()) + ".log");
		// Only the end of the line is checked, from the closing bracket on, so the bracketed
		// prefix can hold anything.
		assertTrue(new String(Files.readAllBytes(log.toPath())).endsWith("]l12 signed in\n"));

		BusinessObject session = BusinessObjectFactory.create("jlinkservices/xo_logger_updater", "session_log");
		session.setValue("session_log.user_id", "l12user");
		session.setValue("session_log.user_ip", "127.0.0.1");
		JLinkLogger logger = new JLinkLogger(session);
		Hashtable sys = new Hashtable();
		sys.put("event_log.application_name", "L12App");
		sys.put("event_log.event_name", "SubmitEvent");
		LogHash qlink = new LogHash();
		qlink.setProductName("qlink");
		qlink.put("some_value_1", "v1");
		LogHash other = new LogHash();
		other.put("color", "blue");
		other.put("size", "large"); // a key/value product: one log_default row a value
		LogHash unknown = new LogHash();
		unknown.setProductName("noproduct"); // not in product_vt: its event row only
		unknown.put("some_value_1", "lost");
		// The unknown product is queued first, and the qlink and key/value rows are still expected
		// afterwards.
		logger.addLogEvent(sys, unknown);
		logger.addLogEvent(sys, qlink);
		logger.addLogEvent(sys, other);
		logger.logAllEvents();

		// Every query is filtered by this session id, so rows from other runs cannot match.
		String sid = logger.getSID();
		assertEquals("l12user", row("select user_id from session_log where log_session_id=" + sid));
		assertEquals("v1", row("select q.some_value_1 from log_qlink q join event_log e using (app_event_id)"
				+ " where e.log_session_id=" + sid + " and e.application_name='L12App'"));
		// having count(*) = 2 returns no row until both key/value rows exist, so the polling waits
		// for the second; ordered by attrib, color comes before size, which gives "blue large".
		assertEquals("blue large", row("select group_concat(d.value order by d.attrib separator ' ') from log_default d"
				+ " join event_log e using (app_event_id) where e.log_session_id=" + sid + " having count(*) = 2"));
	}
}
