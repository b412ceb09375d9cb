/*
 * Keeps the request's parser and answers every request with the plain text OK; the session map it
 * stores is never read here.
 */
package edu.ucsd.act.jlink.soap.handler;

import edu.ucsd.act.jlink.soap.SOAPRequestHandler;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

public class DocumentsRequestProcessor implements SOAPRequestHandler {

  XMLTagParser XML;

  HashMap sessionInfo = null;

  public void setSessionInfo(HashMap sessionInfo) {
    this.sessionInfo = sessionInfo;
  }

  public DocumentsRequestProcessor()
  { }

  /**
   * stores the XML
   */
  public void handleRequest(XMLTagParser pXML) throws NullPointerException, Exception {
    // A null parser is rejected with a NullPointerException that carries a message.
    if (pXML == null) {
      throw new NullPointerException("XMLTagParser not defined.");
    }
    XML = pXML;
  } // End of method handleRequest

  public void handleResponse(Writer pOut) throws NullPointerException, IOException, Exception {

    // Writes OK with no SOAP envelope, whatever the request held.
    pOut.write( "OK" );
  }
}
