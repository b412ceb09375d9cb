package edu.ucsd.act.jlink.bpel4ws.client;

import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * SOAP 1.1 (rpc/encoded) client of a BPEL engine service. A subclass names
 * the host, port, service URI and SOAPAction and writes the body element;
 * the adaptor wraps it in the envelope, posts it and returns the answer.
 */
public abstract class BpelClientAdaptor {

	public BpelClientAdaptor() {
	}

	public abstract int getPort();

	public abstract String getHost();

	public abstract String getServiceURI();

	public abstract String getSOAPAction();

	public abstract void writeBody(StringBuffer buffer) throws Exception;

	/**
	 * @return the SOAP envelope holding the body the subclass writes
	 */
	public String getRequestMessage() throws Exception {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"");
		buffer.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		buffer.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		buffer.append("<soapenv:Body>");
		// The subclass must append a well-formed body element; nothing checks it.
		writeBody(buffer);
		buffer.append("</soapenv:Body>");
		buffer.append("</soapenv:Envelope>");
		return buffer.toString();
	}

	/**
	 * Posts the request message to http://host:port/serviceURI.
	 * @return the response message
	 * @throws Exception when the service cannot be reached or answers with an error (SOAP fault)
	 */
	public String getResponseMessage() throws Exception {
		// Encoded first so that Content-Length counts bytes; for non-ASCII text this differs from
		// the char count.
		byte[] request = getRequestMessage().getBytes("UTF-8");
		// getServiceURI is used as the path, so it starts with "/".
		URL url = new URL("http", getHost(), getPort(), getServiceURI());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// SOAP 1.1 sends the SOAPAction value in quotes.
			conn.setRequestProperty("SOAPAction", "\"" + getSOAPAction() + "\"");
			conn.setRequestProperty("Content-Length", Integer.toString(request.length));
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();
			int status = conn.getResponseCode();
			// At 400 and above the body, such as a SOAP fault, comes from the error stream, which
			// may be null.
			InputStream in = (status < 400) ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) != -1;) {
					response.write(b, 0, n);
				}
				in.close();
			}
			String message = response.toString("UTF-8");
			if (status >= 400) {
				// The error body goes into the message so that the fault text is not lost.
				throw new Exception("BPEL service " + url + " (" + getSOAPAction() + ") answered " + status + ": " + message);
			}
			return message;
		} finally {
			// The connection is released even when the post or the read fails.
			conn.disconnect();
		}
	}

	/**
	 * Puts each element of the message into the map: tag name to content.
	 */
	public void parse(String message, Map m) throws Exception {
		XMLTagParser xml = new XMLTagParser(message);
		while (xml.hasMoreTags()) {
			String tag = xml.getNextTag();
			// The XML declaration and closing tags are skipped. A repeated tag name keeps its last
			// content, and nested elements each get an entry.
			if (tag.startsWith("<?") || xml.isClosedTag()) {
				continue;
			}
			m.put(xml.getTagType(), xml.getTagContent());
		}
	}
}
