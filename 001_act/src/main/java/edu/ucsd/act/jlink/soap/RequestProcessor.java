/*
 * Runs a pool of worker threads that serve SOAP calls arriving as raw sockets over HTTP/1.0.
 * processRequest appends each accepted socket to a shared static queue and wakes the waiting
 * workers. Each worker's run loop removes the oldest socket, reads the header character by
 * character up to the blank line, then reads body lines until the closing envelope tag. The
 * envelope goes to SOAPRequestHandlerFactory, whose handler parses it and writes the XML body
 * after a 200 status line; a missing SOAPAction or an unfinished envelope gets a 501 page, and
 * exceptions get a 500 with an error handler body. Static counters gather time and request counts
 * that writeStatsInfo reports.
 */
package edu.ucsd.act.jlink.soap;

import edu.ucsd.act.db.connectionpool.DBConnectionPoolManager;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.Date;
import java.util.Vector;

/**
 * Processes requests from the JLinkSOAPServer.
 * Requests are passed to the appropriate handler
 * to process the request.
 * <br><br>
 * @see    edu.ucsd.act.jlink.soap.JLinkSOAPServer
 * @see    edu.ucsd.act.jlink.soap.SOAPRequestHandler
 */

public class RequestProcessor implements Runnable {
    /**
     * When true, queue-depth warnings from processRequest go to the audit log under the watermark
     * category; nothing in this class changes it.
     */
    private static boolean LOG_WATERMARK = true;

    private static void logWatermark(String pMessage) {
        if (LOG_WATERMARK) {
            JLinkAudit.audit("jlink.watermark", pMessage);
        }
    }

    /**
     * First-in first-out queue of accepted sockets shared by all workers; its own monitor guards
     * insertion and removal and carries the wait/notify handshake.
     */
    private static Vector<Socket> pool= new Vector<Socket>();
    private Object lock = new Object();
    /**
     * Summed milliseconds and the count of timed requests; both are static, so writeStatsInfo
     * reports across all workers, and each worker updates them inside a block synchronized on its
     * lock object.
     */
    private static double processTime = 0;
    private static double requests = 0;
    /**
     * Worker number given at construction; used only in log messages.
     */
    private int threadNo = -1;

    public static  void writeStatsInfo(Writer out)
    throws java.io.IOException,
    Exception {
        out.write("<ServerStats>");
        out.write("<Datetime>"+new java.util.Date() + "</Datetime>\n");
        // Average milliseconds per counted request; before any request is counted this is 0.0/0.0,
        // which Java prints as NaN.
        out.write("<AvgProcessTime>"+(processTime/requests)
                  +"</AvgProcessTime>\n");
        // Counts sockets still waiting for a worker, not connections being served.
        out.write("<PoolSize>"+(pool.size())
                  +"</PoolSize>\n");
        out.write("</ServerStats>");
    }

    private static void sysout(String pMessage) {
        JLinkAudit.sysout(pMessage, JLinkSOAPServer.isDebug());
    }

    private static void syserr(String pMessage) {
        JLinkAudit.audit("jlink.RequestProcessor", pMessage);
    }

    public RequestProcessor(int no) {
        threadNo = no;
        sysout("RequestProcessor Thread Number "+no+" Started");
    }


/**
 * Queues a client connection for the worker threads. The connection
 * is rejected when the queue grows beyond twice the number of threads.
 * <br/><br/>
 * @param	request	simple client connection.
 */
    public static void processRequest(Socket request)
        throws Exception {

        // With N worker threads and s sockets already queued, a depth above N is logged and a
        // depth above 2N is refused. For N = 4, the fifth queued socket is logged and the ninth
        // throws, so that socket is never queued.
        if (pool.size()+1 > JLinkSOAPServer.getNumThreads()) {
            logWatermark("Request pool > "+JLinkSOAPServer.getNumThreads()+": size "+(pool.size()+1));
            if (pool.size()+1 > (JLinkSOAPServer.getNumThreads()*2)) {
                throw new Exception("Process queue too large");
            }
        }

        synchronized (pool) {
            // Appending at the end while run takes index 0 keeps service first-in first-out.
            // notifyAll wakes every waiting worker, and those that find the queue empty again go
            // back to waiting.
            pool.insertElementAt(request, pool.size());
            pool.notifyAll();
        }
    }

    /**
     * Worker loop: takes queued connections, reads the HTTP header,
     * collects the SOAP envelope and passes it to the matching
     * SOAPRequestHandler, which produces the response.
     */
    public void run() {
        while (true) {
            Socket connection;
            // The wait sits in a loop, so a worker woken with nothing left, or by an interrupt
            // (ignored here), rechecks the queue before taking an element.
            synchronized (pool) {
                while (pool.size() == 0) {
                    try {
                        pool.wait();
                    } catch (InterruptedException e) {
                    }
                }
                // Taking and removing under the same monitor means two workers never get the same
                // socket.
                connection = pool.elementAt(0);
                pool.removeElementAt(0);
            }
            // Start time for the duration added to processTime once a response has been written.
            long startTime=System.currentTimeMillis();
            Writer out = null;
            BufferedReader in = null;
            // Set once the 200 status line is written, so the error path does not put a second
            // status line in front of the error body.
            boolean statusSent = false;
            try {
                sysout("RequestProcessor Thread "+threadNo+" Handled Request "+(new Date()));
                OutputStream raw =
                    new BufferedOutputStream(connection.getOutputStream() );
                out = new OutputStreamWriter( raw,"ASCII" );
                in = new BufferedReader( new InputStreamReader(connection.getInputStream(),"ASCII" ));
                // The break after the header loop ends this loop after one pass, so each
                // connection carries one request.
                while (true) {
                    int counter = 0;
                    int ioint;
                    StringBuffer requestLine = new StringBuffer();
                    StringBuffer payload = new StringBuffer();
                    String header = null;

                    // Counts line feeds separated only by carriage returns. It reaches 2 at the
                    // blank line that ends the HTTP header, whether lines end in CRLF or a bare
                    // LF.
                    int newLineCount = 0;
                    while (true) {
                        // Limits the header to 2049 characters read; the next pass throws, and the
                        // generic catch below turns that into a 500 response.
                        if (counter++ > 2048) {
                            syserr("Bad Header Abort - Possible Buffer Overflow Attack");
                            syserr(header);
                            throw new Exception("Bad Header Abort - Possible Buffer Overflow Attack");
                        }

                        // At end of stream read returns -1, which counts as an ordinary character,
                        // so the loop runs on until the length cap throws.
                        ioint = in.read();
                        if ((ioint == '\n')) {
                            newLineCount++;
                            if (newLineCount > 1) {
                                // The header text is everything read so far, including the request
                                // line and the final line breaks.
                                header = new StringBuilder().append(requestLine.toString()).toString();

                                sysout("Header >>: \n\n"+header);
                                sysout("End Header: \n\n");
                                sysout("Payload: \n\n"+payload);

                                // Only the presence of SOAPAction anywhere in the header text is
                                // tested. Method, path and Content-Length are not used, and the
                                // body is read line by line instead.
                                if (header != null && header.indexOf("SOAPAction") != -1) {
                                    boolean goodmessage = false;
                                    // Reads at most 10000 body lines. readLine drops line
                                    // terminators, so payload is the envelope lines joined with no
                                    // separators. If the stream ends first, readLine returns null
                                    // and indexOf throws a NullPointerException, which the generic
                                    // catch handles.
                                    for (int i = 0; ((i < 10000)); i++) {
                                        String line = in.readLine();
                                        payload.append(line);
                                        sysout(i+" : "+line);
                                        if(line.indexOf("</env:Envelope>") > -1) {
                                            goodmessage = true;
                                            break;
                                        }
                                    }

                                    // True only when a line containing the closing env:Envelope
                                    // tag arrived within the line limit; nothing after that line
                                    // is read from the connection.
                                    if (goodmessage) {
                                            XMLTagParser XML = new XMLTagParser(payload.toString());
                                            // For ordinary exceptions the factory returns an error
                                            // or security-error handler instead of throwing, so a
                                            // handler object is in hand either way.
                                            SOAPRequestHandler srh =
                                                SOAPRequestHandlerFactory.create(XML);
                                            XML.getPreviousTag();
                                            srh.handleRequest(XML);

                                            java.util.Date now = new java.util.Date();
                                            // The status line goes out only after handleRequest
                                            // succeeds, so an exception there still leaves room
                                            // for the 500 response; from here on, statusSent
                                            // blocks a second status line.
                                            out.write("HTTP/1.0 200 OK\r\n");
                                            statusSent = true;
                                            out.write("Date: " + now +  "\r\n");
                                            out.write("Server: JLinkSOAPServer 1.0\r\n");
                                            out.write("Content-type: text/xml\r\n\r\n");
                                            srh.handleResponse(out);
                                            out.write("\n");
                                            out.flush();
                                    } else {
                                        // Envelope not closed within the line limit: 501 reply,
                                        // then the break leaves the header loop before the timing
                                        // update, so this case is not counted in the statistics.
                                        java.util.Date now = new java.util.Date();
                                        out.write("HTTP/1.0 501 Not Implemented\r\nDate: "
                                                  + now + "\r\n" +
                                                  "Server: JLinkSOAPServer 1.0\r\n" +
                                                  "Content-type: text/html\r\n\r\n" +
                                                  "<HTML>\r\n" +
                                                  "<HEAD><TITLE>JLinkSOAPServer</TITLE>\r\n" +
                                                  "</HEAD>\r\n" +
                                                  "<BODY>" +
                                                  "<H1>HTTP Error 501: Not Implemented - Incorrect SOAP Message</h2>\r\n" +
                                                  "</BODY></HTML>\r\n");
                                        out.flush();
                                        break;
                                    }
                                } else {
                                    // No SOAPAction in the header: 501 reply. Unlike the
                                    // unfinished-envelope case, this path falls through to the
                                    // timing update.
                                    java.util.Date now = new java.util.Date();
                                    out.write("HTTP/1.0 501 Not Implemented\r\nDate: "
                                              + now + "\r\n" +
                                              "Server: JLinkSOAPServer 1.0\r\n" +
                                              "Content-type: text/html\r\n\r\n" +
                                              "<HTML>\r\n" +
                                              "<HEAD><TITLE>JLinkSOAPServer</TITLE>\r\n" +
                                              "</HEAD>\r\n" +
                                              "<BODY>" +
                                              "<H1>HTTP Error 501: Not Implemented - No SOAPAction</h2>\r\n" +
                                              "</BODY></HTML>\r\n");
                                    out.flush();
                                }
                                // Elapsed time runs from queue pickup to response flush and is
                                // added only on the 200 and missing-SOAPAction paths.
                                synchronized (lock) {
                                    processTime +=
                                        (System.currentTimeMillis()-startTime);
                                    requests++;
                                }
                                break;
                            }
                        } else if ((ioint != '\r')) {
                            // Any character other than CR or LF resets the count, so two line
                            // feeds end the header only when nothing but CRs lies between them.
                            newLineCount = 0;
                        }

                        if (header != null) {
                            payload.append((char) ioint);
                        }
                        // Every character read, including CR and LF, is kept for the header text.
                        requestLine.append((char) ioint);
                    }
                    break;
                }
            } catch (InterruptedIOException e)  {
                // Read timeouts are only logged; no response is written, and finally closes the
                // socket.
                syserr("Request Time Out :"+e);
            } catch (OutOfMemoryError oe) {
                syserr("JLinkSOAPServer: " + this.toString() + " "+oe);
                syserr("Free memory "+Runtime.getRuntime().freeMemory());
                // After logging free memory, the worker asks for finalization and garbage
                // collection before going back to the queue.
                Runtime.getRuntime().runFinalization();
                Runtime.getRuntime().gc();
            } catch (IOException e)  {
                syserr("EXP:"+e);
            } catch (Exception e) {
                syserr( "EXP: "+e) ;
                try {
                    // If the 200 status line already went out, the error body is appended after
                    // whatever the handler wrote, with no new status line.
                    if (!statusSent)
                    out.write("HTTP/1.0 500 Internal Server Error\r\n" +
                              "Date: " + new java.util.Date() + "\r\n" +
                              "Server: JLinkSOAPServer 1.0\r\n" +
                              "Content-type: text/xml\r\n\r\n");
                    // ErrorRequestProcessor writes the body for the caught exception. If writing
                    // the header or that body fails, the hand-built SOAP fault below is written
                    // instead.
                    SOAPRequestHandlerFactory.createExceptionHandler(e).handleResponse(out);
                } catch (Exception ex) {
                    fatalErrorResponse(out,e);
                }
            }  finally {
           	try {
           	    // Reader, writer and socket are closed in that order; an exception from any of
           	    // them skips the rest and is only logged.
           	    in.close();
           	    out.close();
           	    connection.close();
               	    sysout("#####################################################");
               	    sysout("#######   CONNECTION INFO   #########################");
               	    sysout("#####################################################");
               	    sysout(DBConnectionPoolManager.listPoolInfo());
               	    sysout("#####################################################");
                    // A 50 ms pause follows every connection before the worker takes the next
                    // socket.
                    try { Thread.sleep(50); } catch (Exception ignore) {}
                } catch (Exception e) {
           	    sysout("get socket error:"+e);
           	}
           }
        }
    }

    /**
     * Last-resort response: a SOAP fault envelope with a Sender code and the exception text as its
     * reason, written with no HTTP header of its own. If writing fails, the original exception is
     * logged.
     */
    public void fatalErrorResponse(Writer out, Exception e) {
        try {
            // The & is replaced before < and >, so the entities made for them are not escaped a
            // second time; for example a<b&c becomes a&lt;b&amp;c.
            out.write("<?xml version=\"1.0\" ?>\n" +
                      "<env:Envelope xmlns:env=\"http://www.w3.org/2002/06/soap-envelope\" "+
                      "xmlns:m=\"http://soap.example/jlink/soaperror/\" >\n" +
                      "<env:Header>\n"  +
                      "</env:Header>\n"    +
                      "<env:Body>\n" +
                      "<env:Fault>\n" +
                      "<env:Code>\n "+
                      "<env:Value>env:Sender</env:Value>\n " +
                      "<env:Subcode>\n"+
                      "   <env:Value>m:JlinkremoteException</env:Value>\n "+
                      " </env:Subcode>\n "+
                      "</env:Code>\n "+
                      "<env:Reason>\n"+
                      "   <env:Text xml:lang=\"en\">" +String.valueOf(e).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")+"</env:Text>\n" +
                      " </env:Reason>\n" +
                      "</env:Fault>\n" +
                      "</env:Body>\n" +
                      "</env:Envelope>\n");
        } catch (IOException ex) {
            syserr("EXP: "+e);
        }
    }

    protected void finalize()
        throws Throwable {
        super.finalize();
    }
}
