/*
 * Stands in for the ActiveBPEL engine's SOAP services that the code calls through
 * edu.ucsd.act.jlink.bpel4ws.client.BpelClientAdaptor: ApReviewService on port 8090
 * (/active-bpel/services/ApReviewService, operations executeCallback(in0) and processCallback(in0, in1) sent by
 * JLinkBpel4WSAdaptor) and, mounted by JLinkEsbServer on port 82, /jlinkesb/bpel4ws/ServiceTemplateBuilder
 * (operation process(in0, in1) sent by TemplateServiceClient). It reads the rpc/encoded envelope, keeps each
 * call in CALLS (path, operation, in0, in1) and answers <operation>Response/<operation>Return with what it
 * received: the operation, the id and, for an XML argument, its root element and size. Unknown operations
 * get a SOAP fault (HTTP 500).
 * Start: java -cp stubs.jar standin.BpelEngine [port]   (default 8090)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BpelEngine implements HttpHandler {

	public static final int PORT = 8090;
	public static final String AP_REVIEW_SERVICE = "/active-bpel/services/ApReviewService";

	/** Calls received: {path, operation, in0, in1}. */
	public static final List<String[]> CALLS = Collections.synchronizedList(new ArrayList<String[]>());

	private static final Pattern OPERATION = Pattern.compile("<soapenv:Body>\\s*<(\\w+):(\\w+)[^>]*xmlns:\\1=\"([^\"]*)\"");

	private final List<String> operations;

	public BpelEngine(List<String> operations) {
		this.operations = operations;
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext(AP_REVIEW_SERVICE, new BpelEngine(List.of("executeCallback", "processCallback")));
		http.start();
		return http;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("BPEL engine stand-in listening on 127.0.0.1:" + port + AP_REVIEW_SERVICE);
	}

	public void handle(HttpExchange ex) throws IOException {
		String body = read(ex.getRequestBody());
		Matcher m = OPERATION.matcher(body);
		if (!"POST".equals(ex.getRequestMethod()) || !m.find() || !operations.contains(m.group(2))) {
			String fault = envelope("<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>No such operation: "
					+ (m.find(0) ? m.group(2) : "none") + "</faultstring></soapenv:Fault>");
			send(ex, 500, fault);
			return;
		}
		String op = m.group(2);
		String in0 = arg(body, "in0");
		String in1 = arg(body, "in1");
		CALLS.add(new String[] { ex.getRequestURI().getPath(), op, in0, in1 });
		// The answer only echoes the call, for example "processCallback 7 <doc> 120 chars",
		// whereas the ActiveBPEL service would run its process and return its result.
		String answer = op + " " + in0;
		if (in1 != null) {
			Matcher root = Pattern.compile("<([\\w:.-]+)").matcher(in1);
			answer += root.find() ? " <" + root.group(1) + "> " + in1.length() + " chars" : " " + in1;
		}
		send(ex, 200, envelope("<ns1:" + op + "Response soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\""
				+ " xmlns:ns1=\"" + m.group(3) + "\"><" + op + "Return xsi:type=\"xsd:string\">" + escape(answer)
				+ "</" + op + "Return></ns1:" + op + "Response>"));
	}

	/** The text of <name ...>...</name>, the arguments being sent unescaped (XML inside). */
	private static String arg(String body, String name) {
		int start = body.indexOf("<" + name);
		if (start < 0) {
			return null;
		}
		start = body.indexOf('>', start) + 1;
		int end = body.lastIndexOf("</" + name + ">");
		return end < start ? null : body.substring(start, end);
	}

	private static String envelope(String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soapenv:Body>" + content + "</soapenv:Body></soapenv:Envelope>";
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		in.transferTo(b);
		return b.toString("UTF-8");
	}

	static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
