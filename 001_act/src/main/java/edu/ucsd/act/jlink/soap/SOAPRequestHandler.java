package edu.ucsd.act.jlink.soap;

import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

/**
 * The <b>SOAPRequestHandler</b> is an interface that enables server-side _SOAP_ requests
 * to be processed.<br><br>
 *
 * This is accomplished by feeding the request (via the SOAP envelope) and processing
 * the data which resides in the request.<br><br>
 *
 * Implementations are associated with a SOAP message name through the handler
 * configuration given to the <b>JLinkSOAPServer</b>.<br><br>
 *
 * The syntax for such assignment looks like this:<br><br>
 *
 * <pre>
 * &lt;srh:RequestHandler name="SOAPMessageName" class="<b>ImplementationClassName</b>" /&gt;
 * </pre>
 *
 * @see edu.ucsd.act.jlink.soap.JLinkSOAPServer
 */


public interface SOAPRequestHandler {
    /**
     * The factory calls setSessionInfo first. RequestProcessor then calls handleRequest, writes
     * the HTTP headers, and calls handleResponse on the same writer.
     */
    public void handleRequest(XMLTagParser xml)
        throws NullPointerException,Exception;
    public void handleResponse(Writer out)
        throws NullPointerException,IOException,Exception;
    public void setSessionInfo(HashMap<String, String> info);
}
