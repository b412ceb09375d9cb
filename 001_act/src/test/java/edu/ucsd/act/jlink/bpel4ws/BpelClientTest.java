/*
 * Starts the BpelEngine and JLinkEsbServer HTTP servers on their fixed ports and checks that
 * JLinkBpel4WSAdaptor callbacks and a TemplateServiceClient call reach them and get answers built
 * from what was sent. Both servers are stopped in finally, so a failed assertion does not leave
 * the ports taken for the next test.
 */
package edu.ucsd.act.jlink.bpel4ws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucsd.act.business.template.client.TemplateServiceClient;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import standin.BpelEngine;
import standin.JLinkEsbServer;

/**
 * L13: BPEL callbacks (JLinkBpel4WSAdaptor) reach the engine stand-in at localhost:8090 and template capture
 * (TemplateServiceClient) the ServiceTemplateBuilder at localhost:82, both answering from what they received.
 */
public class BpelClientTest {

	@Test
	public void l13CallbacksAndTemplateAnsweredByEngine() throws Exception {
		HttpServer engine = BpelEngine.start(BpelEngine.PORT);
		HttpServer esb = JLinkEsbServer.start(JLinkEsbServer.PORT);
		try {
			// CALLS is static and shared, so it is cleared first; its entries then match the calls
			// below by index.
			BpelEngine.CALLS.clear();
			JLinkBpel4WSAdaptor adaptor = new JLinkBpel4WSAdaptor();
			adaptor.executeCallback("4711");
			adaptor.processCallback("4712", "<review><status>approved</status></review>");
			// executeCallback sends no payload, recorded as null in the fourth slot.
			assertArrayEquals(new String[] { BpelEngine.AP_REVIEW_SERVICE, "executeCallback", "4711", null }, BpelEngine.CALLS.get(0));
			assertArrayEquals(new String[] { BpelEngine.AP_REVIEW_SERVICE, "processCallback", "4712",
					"<review><status>approved</status></review>" }, BpelEngine.CALLS.get(1));

			TemplateServiceClient template = new TemplateServiceClient();
			template.setMsgId("jlink2");
			template.setInputXml("<Template><HashCode>42</HashCode></Template>");
			StringBuffer answer = new StringBuffer();
			template.call(answer);
			// The answer must hold the message id followed by the input XML, escaped, inside the
			// processReturn element.
			assertTrue(answer.toString(), answer.toString().contains("<processReturn xsi:type=\"xsd:string\">process jlink2 &lt;Template&gt;"));
		} finally {
			engine.stop(0);
			esb.stop(0);
		}
	}

	@Test
	public void l13EngineDown() {
		// No server is started here, so the callback must throw; this relies on nothing else
		// listening on the engine's port.
		try {
			new JLinkBpel4WSAdaptor().executeCallback("4711");
			fail("callback without BPEL engine");
		} catch (Exception expected) {
		}
	}
}
