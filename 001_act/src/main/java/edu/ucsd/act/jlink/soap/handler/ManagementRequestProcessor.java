/*
 * Answers a management request with server statistics: handleRequest ignores its input, and
 * handleResponse wraps the output of RequestProcessor.writeStatsInfo in a SOAP envelope whose
 * header holds only the text no info.
 */
package edu.ucsd.act.jlink.soap.handler;

import edu.ucsd.act.jlink.soap.RequestProcessor;
import edu.ucsd.act.jlink.soap.SOAPRequestHandler;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

public class ManagementRequestProcessor implements SOAPRequestHandler {

  HashMap sessionInfo = null;

  public void setSessionInfo(HashMap sessionInfo) {
    this.sessionInfo = sessionInfo;
  }

  public void handleRequest(XMLTagParser xml) throws NullPointerException, Exception {
  }

  /**
   * Writes the server statistics wrapped in a SOAP envelope to the out stream.
   */
  public void handleResponse(Writer out) throws NullPointerException, IOException, Exception {

    out.write("<?xml version=\"1.0\" ?>\n");
    out.write("<env:Envelope xmlns:env=\"http://www.w3.org/2002/06/soap-envelope\">\n");

    out.write("<env:Header>\n" + "no info" + "</env:Header>\n");

    out.write("<env:Body>\n");

    // The statistics go straight to the same writer, between the body tags.
    RequestProcessor.writeStatsInfo(out);

    out.write("</env:Body>\n");
    out.write("</env:Envelope>\n");

  }

}
