/*
 * Starts an ESB HTTP server, and a JLinkSOAPServer on a daemon thread, once for the whole class.
 * The tests then check that a registered service name resolves to a remote proxy whose rows come
 * back from the SOAP server, and that an unknown name is refused. A third test compiles a class at
 * run time, stores its bytes as an encoded row through ServiceClassService, and loads it through
 * the database-backed class loader. Only the ESB server is stopped at the end; the SOAP thread
 * ends with the JVM.
 */
package edu.ucsd.act.jlink.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucsd.act.business.BusinessObject;
import edu.ucsd.act.business.BusinessObjectFactory;
import edu.ucsd.act.business.BusinessObjectServiceProxy;
import edu.ucsd.act.jlink.JLinkClassLoader;
import edu.ucsd.act.jlink.JLinkClassLoaderManager;
import edu.ucsd.act.jlink.dbclassloader.ServiceClassService;
import edu.ucsd.act.jlink.serviceregistry.ServiceRegistryLookupService;

import com.sun.net.httpserver.HttpServer;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.tools.ToolProvider;

import net.iharder.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.JLinkEsbServer;

/**
 * L4: a service named in the registry (xo_service_registry.service_registry, served by the jlinkesb stand-in
 * at svc-beta.example:82) is answered remotely by the JLinkSOAPServer at portal-esb.campus.example:8011, the pass
 * ticket checked through the stand-in's /jlinkesb/lookup; classes stored through ServiceClassService load
 * through the "jlinkservicesdb" class loader.
 */
public class RemoteServiceTest {

	/**
	 * Kept so that stop() can shut it down.
	 */
	private static HttpServer esb;

	@BeforeClass
	public static void start() throws Exception {
		esb = JLinkEsbServer.start(JLinkEsbServer.PORT);
		final String handlers = "../002_demo/src/main/jlink/jlinkconfig/soap-handlers.xml";
		Thread soap = new Thread(() -> {
			try {
				// Passes the port, the handler configuration and a third argument; main blocks
				// while serving, which is why it runs on its own thread.
				JLinkSOAPServer.main(new String[] { "8011", handlers, "4" });
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// Daemon, so the blocking server does not keep the JVM alive after the tests.
		soap.setDaemon(true);
		soap.start();
		// Tries to connect up to 100 times, 100 ms apart, and returns on the first success; if
		// none succeeds, setup returns anyway and the tests fail on their calls.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("portal-esb.campus.example", 8011)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stop() {
		esb.stop(0);
	}

	@Test
	public void l4RegistryServiceAnsweredBySoapServer() throws Exception {
		// The registry must hold exactly one entry for this name before the lookup is tried.
		assertEquals(1, new ServiceRegistryLookupService().findByPk("jlinkservices:ServiceDefService").size());
		BusinessObject bo = BusinessObjectFactory.lookup("jlinkservices:ServiceDefService");
		// A registered name yields a proxy rather than a local object, so retrieve and next are
		// answered remotely.
		assertTrue(bo instanceof BusinessObjectServiceProxy);
		assertTrue(bo.retrieve());
		List<String> services = new ArrayList<String>();
		// A do/while loop, because retrieve has already positioned on the first row; next returns
		// null after the last row.
		do {
			services.add(bo.getStringValue("registry.namespace_service_name") + " " + bo.getStringValue("registry.remote_class"));
		} while (bo.next() != null);
		assertTrue(services.toString(), services.contains(
				"development:jlinkservices:ServiceDefService edu.ucsd.act.jlink.util.ServiceDefServiceDBO"));
	}

	@Test
	public void l4UnknownServiceRefused() {
		try {
			BusinessObjectFactory.lookup("jlinkservices:NoSuchService");
			fail("unknown service");
		} catch (Exception e) {
			// The refusal is an exception whose message contains "not found".
			assertTrue(e.getMessage(), e.getMessage().contains("not found"));
		}
	}

	@Test
	public void l4ClassLoadedFromServiceClassStore() throws Exception {
		Path dir = Files.createTempDirectory("h6-dbclass");
		Path source = dir.resolve("DbStoredGreeting.java");
		Files.writeString(source, "public class DbStoredGreeting { public String toString() { return \"stored in the db\"; } }");
		// The system compiler returns 0 on success; ToolProvider only has one when the tests run
		// on a JDK.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.toString(), source.toString()));
		Map<String, String> row = new HashMap<String, String>();
		row.put("cn.classname", "DbStoredGreeting");
		row.put("cn.entrykey", "DbStoredGreeting-1");
		row.put("cn.classid", "1");
		row.put("cn.sequence", "1");
		row.put("cn.active_ind", "A");
		// The class file bytes are stored Base64-encoded in the data column.
		row.put("cn.data", Base64.encodeBytes(Files.readAllBytes(dir.resolve("DbStoredGreeting.class"))));
		new ServiceClassService().save(row);

		// The loader finds classes by name among the stored rows; a name with no row throws
		// ClassNotFoundException.
		JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader("jlinkservicesdb");
		assertEquals("stored in the db", loader.loadClass("DbStoredGreeting").getDeclaredConstructor().newInstance().toString());
		try {
			loader.loadClass("NoSuchStoredClass");
			fail("class not in the store");
		} catch (ClassNotFoundException expected) {
		}
	}
}
