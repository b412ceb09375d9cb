/*
 * Turns an exception into a SOAP fault response. The constructor captures the stack trace text
 * into sw at once. handleResponse later writes a fault whose reason holds the exception and whose
 * detail holds that trace. A one-row result set follows, with servicename, reason and stacktrace
 * columns carrying the same text, so a client that reads result sets sees the error too.
 * handleRequest does nothing, so the output depends only on the constructor argument.
 */
package edu.ucsd.act.jlink.soap.handler;

import edu.ucsd.act.jlink.soap.SOAPRequestHandler;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;

public class ErrorRequestProcessor implements SOAPRequestHandler {

    XMLTagParser XML;

    HashMap sessionInfo = null;

    /**
     * The exception reported in the fault; if printing its trace throws, it is replaced by a new
     * exception describing that failure.
     */
    Exception exception = null;

    /**
     * Holds the printed stack trace, which is later written through escapeXml in both the fault
     * detail and the result row.
     */
    StringWriter sw = new StringWriter();

    public ErrorRequestProcessor(Exception e) {
        exception = e;
        try {
            // printStackTrace writes into sw through the PrintWriter, leaving the trace available
            // as text.
            e.printStackTrace(new PrintWriter(sw));
        } catch (Exception ex) {
            exception = new Exception(new StringBuilder(
                    "Fault Creation Exception ").append(ex).toString());
        }
    }

    public void setSessionInfo(HashMap sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public void handleRequest(XMLTagParser pXML) throws NullPointerException,
            Exception {
    } // End of method handleRequest

    /**
     * Writes a SOAP fault describing the exception to the out stream.
     */
    public void handleResponse(Writer pOut) throws NullPointerException,
            IOException, Exception {

        pOut.write("<?xml version=\"1.0\" ?>\n");

        pOut.write("<env:Envelope xmlns:env=\"http://www.w3.org/2002/06/"
                + "soap-envelope\" " + "xmlns:m=\""
                + "http://act.ucsd.edu/jlink/soaperror/" + "\" "
                + ">\n");

        pOut.write("<env:Header>\n");
        pOut.write("</env:Header>\n");

        pOut.write("<env:Body>\n");

            pOut.write("<env:Fault>\n");

                   pOut.write("<env:Code>\n");
                   // The Sender code marks the fault as caused by the request; the subcode uses
                   // the m prefix declared on the envelope.
                   pOut.write("<env:Value>env:Sender</env:Value>\n");
                   pOut.write("<env:Subcode>\n");
                   pOut.write("<env:Value>m:ServiceException</env:Value>\n");
                   pOut.write("</env:Subcode>\n");
                   pOut.write("</env:Code>\n");
                   pOut.write("<env:Reason>\n");
                   // String.valueOf gives the exception's toString, escaped so markup characters
                   // in the message cannot break the XML.
                   pOut.write("<env:Text xml:lang=\"en\">"+ escapeXml(exception) + "</env:Text>\n");
                   pOut.write("</env:Reason>\n");
                   pOut.write("<env:Detail>\n");
                   pOut.write("<m:StackTrace>" + escapeXml(sw) + "</m:StackTrace>\n");
                   pOut.write("</env:Detail>\n");

                // The result-set block sits inside the fault and follows the getXmlResponse shape
                // of a normal reply.
                pOut
                        .write("<jbo:BusinessObject name=\"BusinessObjectService\" xmlns:jbo=\"");
                pOut.write("http://act.ucsd.edu/jlink/businessobject/" + "\">\n");
                pOut.write("<jbo:getXmlResponse>\n");

                // Declares three TEXT columns with ids 1 to 3; the row below must use the same
                // ids.
                pOut.write("<metaData>\n");
                pOut.write("<column id=\"1\">\n");
                pOut.write("<name>servicename</name>\n");
                pOut.write("<label>servicename</label>\n");
                pOut.write("<typeName>TEXT</typeName>\n");
                pOut.write("<type>TEXT</type>\n");
                pOut.write("<minimumLength>0</minimumLength>\n");
                pOut.write("<maximumLength>0</maximumLength>\n");
                pOut.write("</column>\n");

                pOut.write("<column id=\"2\">\n");
                pOut.write("<name>reason</name>\n");
                pOut.write("<label>reason</label>\n");
                pOut.write("<typeName>TEXT</typeName>\n");
                pOut.write("<type>TEXT</type>\n");
                pOut.write("<minimumLength>0</minimumLength>\n");
                pOut.write("<maximumLength>0</maximumLength>\n");
                pOut.write("</column>\n");

                pOut.write("<column id=\"3\">\n");
                pOut.write("<name>stacktrace</name>\n");
                pOut.write("<label>stacktrace</label>\n");
                pOut.write("<typeName>TEXT</typeName>\n");
                pOut.write("<type>TEXT</type>\n");
                pOut.write("<minimumLength>0</minimumLength>\n");
                pOut.write("<maximumLength>0</maximumLength>\n");
                pOut.write("</column>\n");

                pOut.write("</metaData>\n");

                pOut
                        .write("<resultSet id=\"BusinessObjectResults\">\n");

                pOut.write("<row id=\"1\">\n");

                // The first column holds the literal text servicename.
                pOut.write("<column id=\"1\">servicename</column>\n");
                pOut.write("<column id=\"2\">" + escapeXml(exception) + "</column>\n");
                pOut.write("<column id=\"3\">" + escapeXml(sw) + "</column>\n");

                pOut.write("</row>\n");

                pOut.write("</resultSet>\n");

                pOut.write("</jbo:getXmlResponse>\n");
                pOut.write("</jbo:BusinessObject>\n");

              pOut.write("</env:Fault>\n");

        pOut.write("</env:Body>\n");

        pOut.write("</env:Envelope>\n");

    } // End of method handleResponse

    /**
     * Replaces <, > and & with entities and leaves quotes unchanged, which is enough for element
     * text; null gives the text null. For example, a<b&c becomes a&lt;b&amp;c.
     */
    private static String escapeXml(Object o) {
        String s = String.valueOf(o);
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
