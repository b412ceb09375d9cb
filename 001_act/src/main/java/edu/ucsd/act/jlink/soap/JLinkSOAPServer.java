package edu.ucsd.act.jlink.soap;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.net.ServerSocket;
import java.net.Socket;

/**
 * The JLink SOAP server: accepts SOAP over HTTP connections on its port and
 * queues them for the RequestProcessor threads, which give each envelope to
 * the SOAPRequestHandler configured for its body tag.
 * <br><br>
 * java edu.ucsd.act.jlink.soap.JLinkSOAPServer port handlers.xml [threads [schema [debug]]]
 * <br><br>
 * handlers.xml holds the handler configuration:
 * <pre>
 * &lt;srh:RequestHandler name="jbo:BusinessObject" class="edu.ucsd.act.jlink.soap.handler.BusinessObjectRequestProcessor" /&gt;
 * </pre>
 * @see    edu.ucsd.act.jlink.soap.RequestProcessor
 * @see    edu.ucsd.act.jlink.soap.SOAPRequestHandlerFactory
 */
public class JLinkSOAPServer {
    /**
     * Read timeout for accepted sockets, in milliseconds: 60000 ms is 60 seconds per blocking
     * read.
     */
    private static final int REQUEST_TIMEOUT = 60000;
    private static boolean debug = false;
    private static int numThreads = 10;
    private static String schema = null;

    public static boolean isDebug() {
        return debug;
    }

    public static int getNumThreads() {
        return numThreads;
    }

    public static String getSchema() {
        return schema;
    }

    public static void main(String[] args) throws Exception {
        // Only port and handler file are required. The rest are positional, so giving debug needs
        // threads and schema before it. An empty schema leaves schema null.
        if (args.length < 2) {
            System.err.println("usage: JLinkSOAPServer port handlers.xml [threads [schema [debug]]]");
            return;
        }
        int port = Integer.parseInt(args[0]);
        SOAPRequestHandlerFactory.setHandlers(XMLTagParser.getSourceFileString(args[1]));
        if (args.length > 2) {
            numThreads = Integer.parseInt(args[2]);
        }
        if (args.length > 3 && args[3].length() > 0) {
            schema = args[3];
        }
        if (args.length > 4) {
            // Any value other than exactly "true" turns debug off.
            debug = "true".equals(args[4]);
        }
        // Workers start before the socket is bound. They are daemon threads, so they never keep
        // the JVM alive on their own.
        for (int i = 0; i < numThreads; i++) {
            Thread t = new Thread(new RequestProcessor(i), "RequestProcessor-" + i);
            t.setDaemon(true);
            t.start();
        }
        ServerSocket server = new ServerSocket(port);
        JLinkAudit.audit("jlink.JLinkSOAPServer", "JLinkSOAPServer listening on port " + port + " with " + numThreads + " threads");
        while (true) {
            Socket socket = server.accept();
            try {
                socket.setSoTimeout(REQUEST_TIMEOUT);
                // Hands the connection to the worker queue. If that throws, the socket is closed
                // here and the loop goes on accepting.
                RequestProcessor.processRequest(socket);
            } catch (Exception e) {
                JLinkAudit.audit("jlink.JLinkSOAPServer", "request refused: " + e);
                socket.close();
            }
        }
    }
}
