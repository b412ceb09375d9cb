/*
 * Stands in for the "jlinkesb" web application of the ESB node (svc-*.example:82, portal-*.campus.example:82,
 * localhost:82): the three paths the code calls.
 *   GET  /jlinkesb/serviceregistry[?ns_servicename=ns:name]  the service registry XML read by ServiceDefUtil:
 *        <BusinessObjectRegistry><Service name="<env>:<namespace_service_name>" url port class context dbalias
 *        domain cachable/>...</BusinessObjectRegistry>, from the active rows (active_ind 'A') of
 *        xo_service_registry.service_registry (the table the ServiceRegistryLookup beans edit).
 *   GET  /jlinkesb/lookup?ticketid=T  the pass-ticket check of SOAPRequestHandlerFactory: "<yes/>" when
 *        xo_sec_artifact.sec_artifact_session has an active row for artifact T whose current_ts (expiry,
 *        epoch milliseconds, as BusinessObjectServiceProxy writes it) lies ahead, else "<no/>".
 *   POST /jlinkesb/bpel4ws/ServiceTemplateBuilder  the template builder process(in0, in1) (BpelEngine).
 * The tables are read from MariaDB at 127.0.0.1:3306 as root.
 * Start: java -cp stubs.jar:mariadb-java-client.jar standin.JLinkEsbServer [port]   (default 82)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JLinkEsbServer {

	public static final int PORT = 82;
	private static final String DB = "jdbc:mariadb://127.0.0.1:3306/";
	private static final String[] ATTRIBUTES = { "url", "port", "classname", "context", "dbalias", "domain", "cachable" };

	public static HttpServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/jlinkesb/serviceregistry", JLinkEsbServer::registry);
		http.createContext("/jlinkesb/lookup", JLinkEsbServer::lookup);
		http.createContext("/jlinkesb/bpel4ws/ServiceTemplateBuilder", new BpelEngine(List.of("process")));
		http.start();
		return http;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("jlinkesb stand-in listening on 127.0.0.1:" + port + "/jlinkesb/");
	}

	private static void registry(HttpExchange ex) throws IOException {
		String only = query(ex).get("ns_servicename");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" ?>\n<BusinessObjectRegistry>\n");
		try (Connection c = DriverManager.getConnection(DB + "xo_service_registry", "root", "")) {
			PreparedStatement ps = c.prepareStatement("SELECT env, namespace_service_name, url, port, classname, context,"
					+ " dbalias, domain, cachable FROM service_registry WHERE active_ind = 'A'"
					+ (only != null ? " AND namespace_service_name = ?" : ""));
			if (only != null) {
				ps.setString(1, only);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				xml.append("<Service name=\"").append(BpelEngine.escape(rs.getString("env") + ":" + rs.getString("namespace_service_name"))).append('"');
				for (String a : ATTRIBUTES) {
					String v = rs.getString(a);
					if (v != null) {
						xml.append(' ').append(a.equals("classname") ? "class" : a).append("=\"").append(BpelEngine.escape(v.trim())).append('"');
					}
				}
				xml.append("/>\n");
			}
		} catch (SQLException e) {
			BpelEngine.send(ex, 500, "<error>" + BpelEngine.escape(e.toString()) + "</error>");
			return;
		}
		BpelEngine.send(ex, 200, xml.append("</BusinessObjectRegistry>\n").toString());
	}

	private static void lookup(HttpExchange ex) throws IOException {
		String ticket = query(ex).get("ticketid");
		boolean valid = false;
		try (Connection c = DriverManager.getConnection(DB + "xo_sec_artifact", "root", "")) {
			PreparedStatement ps = c.prepareStatement(
					"SELECT current_ts FROM sec_artifact_session WHERE artifact = ? AND active_ind = 'A'");
			ps.setString(1, ticket);
			ResultSet rs = ps.executeQuery();
			while (rs.next() && !valid) {
				try {
					valid = Long.parseLong(rs.getString(1).trim()) > System.currentTimeMillis();
				} catch (RuntimeException e) {
					// not a ticket expiry
				}
			}
		} catch (SQLException e) {
			BpelEngine.send(ex, 500, "<error>" + BpelEngine.escape(e.toString()) + "</error>");
			return;
		}
		BpelEngine.send(ex, 200, valid ? "<yes/>" : "<no/>");
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}
}
