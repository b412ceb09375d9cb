package edu.ucsd.act.demo;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/** Starts the packaged war (its web.xml, its configuration) once per test JVM in Jetty 9.4 on a free port. */
public final class JettyWar {
	private static Server server;
	private static WebAppContext app;
	private static String base;

	private JettyWar() {
	}

	/**
	 * synchronized, so only one server per JVM is started. Later calls return the same base.
	 */
	public static synchronized String base() throws Exception {
		if (server == null) {
			File war = new File(System.getProperty("war.file", "target/002_demo.war"));
			// Port 0 lets the system pick a free port, which is read back below.
			server = new Server(0);
			// Adds annotation scanning to the war's configurations, ahead of the jetty-web.xml
			// step.
			Configuration.ClassList.setServerDefault(server).addBefore(
					"org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
					"org.eclipse.jetty.annotations.AnnotationConfiguration");
			app = new WebAppContext(war.getAbsolutePath(), "/");
			// Only the container jars matching this pattern, jstl and apache-jsp, are scanned for
			// the war.
			app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/[^/]*jstl.*\\.jar$|.*/apache-jsp-[^/]*\\.jar$");
			server.setHandler(app);
			server.start();
			// Connector 0 is the one created by new Server(0).
			base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return base;
	}

	/** A class as the war loads it, with the war's own static state (e.g. its JLinkCache). */
	public static Class<?> warClass(String name) throws Exception {
		// Starts the war first, so its class loader exists.
		base();
		// Loaded through the war's own loader, this class is distinct from the test's copy and has
		// separate statics.
		return app.getClassLoader().loadClass(name);
	}

	/** Serves the war on this port too, for code that calls a fixed URL (e.g. http://localhost:8080/...). */
	public static synchronized void alsoListenOn(int port) throws Exception {
		base();
		// The server is already running, so the new connector is started on its own.
		ServerConnector connector = new ServerConnector(server);
		connector.setPort(port);
		server.addConnector(connector);
		try {
			connector.start();
		} catch (java.io.IOException e) { // the port is taken: whatever serves there answers
			server.removeConnector(connector);
		}
	}

	/** A browser: keeps its cookies, does not follow redirects. */
	public static HttpClient browser() {
		// Redirects are not followed, so tests see each redirect response and its Location.
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NEVER).build();
	}

	public static HttpResponse<String> get(HttpClient client, String path) throws Exception {
		// base() on every request means the first request starts the war.
		return client.send(HttpRequest.newBuilder(URI.create(base() + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	public static HttpResponse<String> post(HttpClient client, String path, String form) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base() + path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
	}
}
