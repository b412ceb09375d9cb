/*
 * Sends an XML document to the ServiceTemplateBuilder BPEL service as a SOAP "process" call.
 * writeBody puts the message id and the input XML into the body. The host, port, URI and SOAP
 * action getters supply the endpoint. call fetches the request and response through the
 * BpelClientAdaptor base, copies the response into the caller's buffer and parses it into a map.
 * process drives this on a new instance.
 */
package edu.ucsd.act.business.template.client;

import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.bpel4ws.client.BpelClientAdaptor;

import java.util.HashMap;
import java.util.Map;


public class TemplateServiceClient extends BpelClientAdaptor
{
    /**
     * Constant false, so debug prints nothing unless this is changed and the class rebuilt.
     */
    private static final boolean DEBUG = false;

    private String uri = "/jlinkesb/bpel4ws/ServiceTemplateBuilder";
    private String operation = "process";
    private String msgId = null;
    private String inputXml = null;

   public TemplateServiceClient() { }


    /**
     * Retrieves the input xml.
     * 
     * @return The input xml.
     */
    public String getInputXml()
    {
        return inputXml;
    }

    /**
     * Sets the msgId for this bpel client
     * @param msgId - msgId for this bpel service request
     */
    public void setMsgId(String msgId)
    {
    	this.msgId = msgId;
    }

    /**
     * Retrieves the msgId for this bpel client
     * @return - msgId for this bpel service request
     */
    public String getMsgId()
    {
    	return msgId;
    }

    /**
     * Sets the input xml.
     * @param inputXml The xml to be set.
     */
    public void setInputXml(String inputXml)
    {
        this.inputXml = inputXml;
    }

	public int getPort() {
        // Port 8080 when JLinkJndi.isDesktop() is true, otherwise 82; the host is always
        // localhost.
        return JLinkJndi.isDesktop() ? 8080 : 82; }

	public String getHost() { return "localhost"; }

	public String getServiceURI() { return uri; }

	public String getSOAPAction() { return operation; }


    /**
     * msgId and inputXml are appended as given, so an unset field is written as the text null.
     */
    public void writeBody(StringBuffer buffer) throws Exception {
        buffer.append("<ns1:process " +
                          "soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" " +
                          "xmlns:ns1=\"urn:marketplace\">");

        buffer.append("<in0 xsi:type=\"xsd:string\">").append(msgId).append("</in0>");

        buffer.append("<in1 xsi:type=\"xsd:string\">").append(inputXml).append("</in1>");

        buffer.append("</ns1:process>");
    }

	/**
	 * Uses a fresh client rather than this one, so this object's msgId and inputXml are left
	 * untouched; the response goes into a throwaway buffer.
	 */
	public void process(String id, String inputXmldoc)
		throws Exception {

		TemplateServiceClient service = new TemplateServiceClient();
		service.setMsgId(id);
		service.setInputXml(inputXmldoc);
		service.call(new StringBuffer());
	}


	/**
	 * The buffer may be null, and then the response is only parsed. The parsed map is used only
	 * for debug output.
	 */
	public void call(StringBuffer buffer) throws Exception {
		debug("!!! ---- Soap Message : " + getRequestMessage());

		debug("!!! ----- uri : " + getServiceURI());
		debug("!!! ----- action : " + getSOAPAction());

		String message = getResponseMessage();
	    if (buffer != null) buffer.append(message);
		debug("response ---> message : " + message);

		Map m = new HashMap();
		parse(message,m);
		debug("map " + m);
	}


	private void debug(String message) {
	    if (DEBUG) {
	        System.out.println("--------- Debug - " + message);
	    }
	}
}
