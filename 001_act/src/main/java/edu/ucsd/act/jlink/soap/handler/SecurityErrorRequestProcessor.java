/*
 * Answers a SOAP request that failed its security check with a fixed SOAP fault. handleRequest
 * only walks and logs the request's tags. handleResponse then writes the same fault envelope every
 * time, so the reply depends neither on the request content nor on the map passed to
 * setSessionInfo. The caller supplies and owns the Writer; nothing here flushes or closes it.
 */
package edu.ucsd.act.jlink.soap.handler;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.soap.SOAPRequestHandler;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;

public class SecurityErrorRequestProcessor  implements SOAPRequestHandler {

    XMLTagParser   XML;
    HashMap sessionInfo=null;


    /**
     * Every audit line goes to the jlink.SecurityErrorRequestProcessor category, with the class
     * name prefixed to the message.
     */
    private void debugout(String s) {
            JLinkAudit.audit("jlink.SecurityErrorRequestProcessor","SecurityErrorRequestProcessor: "+s);
    }

    public void setSessionInfo(HashMap h) {
      this.sessionInfo=h;
    }

      /**
    * method: handleRequest
    *        walk the tags of the SOAP request, logging each one
    * parameters:
    *        Input
    *         XMLTagParser xmlInput     (XML Soap Document parsed by XMLTagParser)
    */
   public void handleRequest(XMLTagParser xmlInput)
      throws NullPointerException, Exception {

     debugout("running... ");
     try {
        // parse request

        while ((xmlInput.hasMoreTags())) {

          // Each tag is logged before its type is checked, so the audit log records the whole
          // request in order.
          String tag=xmlInput.getNextTag();
          debugout("tag "+tag);

          // Business object tags are recognised, but this handler takes nothing from them because
          // the response below is fixed.
          if (xmlInput.isTagType("jbo:BusinessObject")) {
            // do nothing in this object
          }
       }
     } catch (Exception x) {
       // The full stack trace is rendered to text so it reaches the audit log; the rethrown
       // exception carries only x's toString text, not x itself as a cause.
       StringWriter sw = new StringWriter();
       x.printStackTrace(new PrintWriter(sw));
       debugout("Exception : handleRequest : "+sw);
       throw new Exception("Exception : handleRequest : "+x); 
     }
  }

  /**
   * Writes the fault as one XML document, one line per call; if the writer throws IOException part
   * way, the caller is left with a truncated envelope.
   */
  public void handleResponse(Writer writer) throws NullPointerException, IOException, Exception {

        writer.write("<?xml version=\"1.0\" ?>\n");
writer.write("<env:Envelope xmlns:env=\"http://www.w3.org/2002/06/soap-envelope\" xmlns:m=\"http://act.ucsd.edu/jlink/soaperror/\" >\n");
   writer.write("<env:Header>\n");
   writer.write("</env:Header>\n");
   writer.write("<env:Body>\n");
   // Fault code env:Sender with subcode m:SecurityException places the error on the request's
   // credentials rather than on the receiver.
   writer.write("<env:Fault>\n");
   writer.write("<env:Code>\n");
   writer.write("<env:Value>env:Sender</env:Value>\n");
   writer.write("<env:Subcode>\n");
   writer.write("<env:Value>m:SecurityException</env:Value>\n");
   writer.write("</env:Subcode>\n");
   writer.write("</env:Code>\n");
   writer.write("<env:Reason>\n");
   writer.write("<env:Text xml:lang=\"en\">Invalid security credentials!</env:Text>\n");
   writer.write("</env:Reason>\n");
   // The fault also carries a business object result in the metaData and resultSet layout, with
   // three TEXT columns described by id: servicename, reason and stacktrace.
   writer.write("<jbo:BusinessObject name=\"BusinessObjectService\" xmlns:jbo=\"http://act.ucsd.edu/jlink/businessobject/\">\n");
   writer.write("<jbo:getXmlResponse>\n");   
   writer.write("<metaData>\n");
   writer.write("<column id=\"1\">\n");
   writer.write("<name>servicename</name>\n");
   writer.write("<label>servicename</label>\n");
   writer.write("<typeName>TEXT</typeName>\n");
   writer.write("<type>TEXT</type>\n");
   writer.write("<minimumLength>0</minimumLength>\n");
   writer.write("<maximumLength>0</maximumLength>\n");
   writer.write("</column>\n");
   writer.write("<column id=\"2\">\n");
   writer.write("<name>reason</name>\n");
   writer.write("<label>reason</label>\n");
   writer.write("<typeName>TEXT</typeName>\n");
   writer.write("<type>TEXT</type>\n");
   writer.write("<minimumLength>0</minimumLength>\n");
   writer.write("<maximumLength>0</maximumLength>\n");
   writer.write("</column>\n");
   writer.write("<column id=\"3\">\n");
   writer.write("<name>stacktrace</name>\n");
   writer.write("<label>stacktrace</label>\n");
   writer.write("<typeName>TEXT</typeName>\n");
   writer.write("<type>TEXT</type>\n");
   writer.write("<minimumLength>0</minimumLength>\n");
   writer.write("<maximumLength>0</maximumLength>\n");
   writer.write("</column>\n");
   writer.write("</metaData>\n");
   // A single row fills those columns by id: the literal text servicename, the same reason as
   // env:Text, and a fixed no-stacktrace note.
   writer.write("<resultSet id=\"BusinessObjectResults\">\n");
   writer.write("<row id=\"1\">\n");
   writer.write("<column id=\"1\">servicename</column>\n");
   writer.write("<column id=\"2\">Invalid security credentials!</column>\n");
   writer.write("<column id=\"3\">no stacktrace available</column>\n");
   writer.write("</row>\n");
   writer.write("</resultSet>\n");
   writer.write("</jbo:getXmlResponse>\n");   
   writer.write("</jbo:BusinessObject>\n");
   writer.write("</env:Fault>\n");
   writer.write("</env:Body>\n");
   writer.write("</env:Envelope>\n");

   } 
}
