/*
 * Base implementation of the BPEL interface. Condition, switch, execute and process only throw an
 * exception naming the method, leaving them for subclasses. Each callback operation builds a
 * one-shot SOAP client from an inner class, which sends an executeCallback or processCallback call
 * carrying the id, and for processCallback also the XML, as string parameters. The response is
 * written to the audit log. Both inner clients take host, port and service path from the outer
 * getters, so a subclass that overrides those getters redirects both callbacks.
 */
package edu.ucsd.act.jlink.bpel4ws;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.bpel4ws.client.BpelClientAdaptor;

public class JLinkBpel4WSAdaptor implements JLinkBpel4WS {
   
	public JLinkBpel4WSAdaptor(){
	}
	
	/**
	 * Fixed callback endpoint defaults, read by both inner clients through their getPort, getHost
	 * and getServiceURI.
	 */
	public int getCallbackPort(){		
		return 8090;
	}
	
	public String geCallbacktHost(){		
		return "localhost";
	}
	
	public String getCallbackServiceURI(){		
		return "/active-bpel/services/ApReviewService";
	}
	
	/* Conditional */
	
	public boolean conditional(String id) throws Exception {
		throw new Exception("Method conditional() Not Implemented");
	}
	
	/* Switch/Case */
	
	public String switchCase(String id) throws Exception {
		throw new Exception("Method switchCase() Not Implemented");
	}
	
	/* Execute */
	
	public void execute(String id) throws Exception {
		throw new Exception("Method execute() Not Implemented");
	}
	
	/* Process */
	
	public void process(String id, String xml) throws Exception {
		throw new Exception("Method process() Not Implemented");
	}
	
	/* Execute Callback */
	
	public void executeCallback(String id) throws Exception {
		new ExecuteCallback().call(id);
	}
	
	class ExecuteCallback extends BpelClientAdaptor {
		private String arg0 = null;
		
		public ExecuteCallback(){
			super();
		}
		
		public int getPort(){
			return getCallbackPort();
		}
		public String getHost(){
			return geCallbacktHost();
		}
		public String getSOAPAction(){
			return "executeCallback";
		}
		public String getServiceURI(){
			return getCallbackServiceURI();
		}
		
		/**
		 * Uses the SOAP encoding style and inserts arg0 as given inside in0, so the field has to
		 * be set before the body is written.
		 */
		public void writeBody(StringBuffer buffer) throws Exception {
			buffer.append("<ns1:executeCallback soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"urn:bepl4ws\">");
			buffer.append("<in0 xsi:type=\"xsd:string\">" + arg0 + "</in0>");
			buffer.append("</ns1:executeCallback>");
		}
		
		/**
		 * Stores the argument first because writeBody reads it; the text from getResponseMessage
		 * then goes to the audit log.
		 */
		public void call(String arg0) throws Exception {
			this.arg0 = arg0;
			JLinkAudit.audit("jlink.JLinkBpel4WSAdaptor", "executeCallback response : " + getResponseMessage());
		}
		
	}
	
	/* Process Callback*/
	
	public void processCallback(String id, String xml) throws Exception {
		new ProcessCallback().call(id, xml);
	}

	class ProcessCallback extends BpelClientAdaptor {
		private String arg0 = null;
		private String arg1 = null;
		
		public ProcessCallback(){
			super();
		}
		
		public int getPort(){
			return getCallbackPort();
		}
		public String getHost(){
			return geCallbacktHost();
		}
		public String getSOAPAction(){
			return "processCallback";
		}
		public String getServiceURI(){
			return getCallbackServiceURI();
		}
		
		/**
		 * Same layout as the execute callback, with a second string parameter in1 that carries the
		 * XML.
		 */
		public void writeBody(StringBuffer buffer) throws Exception {
			buffer.append("<ns1:processCallback soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"urn:bepl4ws\">");
			buffer.append("<in0 xsi:type=\"xsd:string\">" + arg0 + "</in0>");
			buffer.append("<in1 xsi:type=\"xsd:string\">" + arg1 + "</in1>");
			buffer.append("</ns1:processCallback>");
		}
		
		public void call(String arg0, String arg1) throws Exception {
			this.arg0 = arg0;
			this.arg1 = arg1;
			JLinkAudit.audit("jlink.JLinkBpel4WSAdaptor", "processCallback response : " + getResponseMessage());
		}
		
	}
}
