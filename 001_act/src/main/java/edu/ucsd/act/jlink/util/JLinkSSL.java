package edu.ucsd.act.jlink.util;

import edu.ucsd.act.jlink.JLinkAudit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class JLinkSSL {
    private static SSLSocketFactory factory = null;
    
    /**
     * Opens a TLS socket and writes an HTTP/1.0 request by hand. Returns the body, or headers plus
     * body when showheader is true. Each call opens and closes its own socket.
     */
    private static String urlConnectSecure(String url,
                 					       String agent,
                 					       String cookie,
                 					       boolean doget,
                 					       boolean showheader,
                 					       String postBody) 
    throws ClassNotFoundException, Exception {
        
        SSLSocket socket = null;
        BufferedReader from_server = null;
        PrintWriter to_server = null;

        try {
            if (factory == null) {
                factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
            }
            
            //parse and validate the url string
            int port = 80;
            // Port 443 only when the url starts with "https", else 80, though the connection is
            // TLS either way; an explicit port in the url overrides both.
            if (url != null && url.startsWith("https")) port = 443;
            URL targetUrl = new URL(url);
            String host = targetUrl.getHost();
            // getFile keeps the query string, so it goes into the request line.
            String filename = targetUrl.getFile().trim();
            if (targetUrl.getPort() > 0) {
                port = targetUrl.getPort();
            }

            socket = (SSLSocket)factory.createSocket(host, port);
            SSLParameters sslParams = socket.getSSLParameters();
            // With the HTTPS identification algorithm set, the handshake checks the server
            // certificate against host.
            sslParams.setEndpointIdentificationAlgorithm("HTTPS");
            socket.setSSLParameters(sslParams);
            
            to_server = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "ASCII"));

            if (doget) to_server.println("GET " + filename + " HTTP/1.0");
            else       to_server.println("POST " + filename + " HTTP/1.0");

            if (agent == null) to_server.println("User-Agent: jlink http client");
            else               to_server.println("User-Agent: " + agent);
            
            to_server.println("Host: " + host);
            to_server.println("Accept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, image/png, * /*");
            to_server.println("Accept-Language: en");
            to_server.println("Accept-Charset: iso-8859-1,*,utf-8");
            // HTTP/1.0 with Connection: close makes the server end the stream after one response,
            // which is what ends the read loop below.
            to_server.println("Connection: close");
             // Stuff to simulate posting a form 
            
            if(cookie != null)
               to_server.println("Cookie: " + cookie);
            if (postBody != null) {
                to_server.println("Content-Type: application/x-www-form-urlencoded");
                // The length counts characters of postBody; with ASCII encoding that is one byte
                // per character. The line separator printed after the body is not counted.
                to_server.println("Content-length: " + postBody.length());
            }
            // You need a blank line between the headers and the body
            to_server.println("");
            if (postBody!= null) {
                to_server.println(postBody);
            }
            to_server.flush();

            StringBuffer content = new StringBuffer();
            String line = null;
            from_server = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ASCII"));
            // Becomes true at the first empty line, which separates headers from body; lines
            // before it are dropped unless showheader is set. Every kept line gets a '\n' added
            // back.
            boolean header = false;

            while((line = from_server.readLine()) != null) {
                if (header || showheader) {
                    content.append(line);
                    content.append('\n');
                } else {
                    if(line != null && line.length() == 0) header = true;
                }
            }
            
            return content.toString();
            
        } catch(Exception e) {
            JLinkAudit.audit("jlink.JLinkSSL", e);
            throw new Exception("urlConnectSecure EXCEPTION : " + e);
        } finally {
			// Each close is guarded on its own because any of the three may still be null when
			// setup failed early.
			try { socket.close(); } 
			catch (Exception ee) {}
			try { to_server.close(); }
			catch (Exception ee) {}
			try { from_server.close(); }
			catch (Exception ee) {}
        }
    }

    /**
     * Posts the content to the specified URL and returns the response.
     * 
     * @param url
     * @param content
     * @return String response.
     * @throws Exception
     */
    public static String postURL(String url, String content)
        throws Exception {

        return urlConnectSecure(url, null, null, false, false, content);
    }

    /**
     * Posts the content to the specified URL with the specified cookies.
     * 
     * @param url
     * @param content
     * @param cookies
     * @return String response.
     * @throws Exception
     */
    public static String postURL(String url, String content, String cookies)
        throws Exception {

        return urlConnectSecure(url, null, cookies, false, false, content);
    }

    /**
     * Gets the contents of the specified url and returns the response as a String.
     * 
     * @param url
     * @return String response.
     * @throws Exception
     */
    public static String getURL(String url)
        throws Exception  {

        return urlConnectSecure(url, null, null, true, false, null);
    }

    public static String getURL(String url, boolean showheader)
        throws Exception {

        return urlConnectSecure(url, null, null, true, showheader, null);
    }

    /**
     * Gets the contents of the specified url with the specified user agent and 
     * returns the response as a String.
     * 
     * @param url
     * @param agent
     * @return String response.
     * @throws Exception
     */
    public static String getURL(String url, String agent)
        throws Exception  {

        return urlConnectSecure(url, agent, null, true, false, null);
    }

    public static String getURL(String url, String agent, boolean showheader)
        throws Exception {

        return urlConnectSecure(url, agent, null, true, showheader, null);
    }


    /**
     * Gets the contents of the specified url with the specified user agent and 
     * using the specified cookies and returns the response as a String.
     * 
     * @param url
     * @param agent
     * @param cookies
     * @return String response.
     * @throws Exception
     */
    public static String getURL(String url, String agent, String cookies)
        throws Exception  {

        return urlConnectSecure(url, agent, cookies, true, false, null);
    }

    public static String getURL(String url, String agent, String cookies, boolean showheader)
        throws Exception {

        return urlConnectSecure(url, agent, cookies, true, showheader, null);
    }

    public static String getNonSecureUrl(String url) throws IOException {
        return getNonSecureUrl(url, null);
    }
    
    /**
     * Uses URLConnection, so the protocol is whatever the url names. Lines are joined with no
     * separator; on failure the trace is printed and an IOException is thrown.
     */
    public static String getNonSecureUrl(String url, String cookies) throws IOException {
        
        BufferedReader in = null;
        StringBuffer content = null;
        
        try {
            content = new StringBuffer();
            String line = null;
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);
            if (cookies != null) conn.setRequestProperty("Cookie", cookies);
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "ASCII"));
            
            while((line = in.readLine()) != null) {
                content.append(line);
            }
            in.close();
            
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // in may be null here if the failure came before it was opened; that exception is
                // swallowed.
                in.close();
            } catch (Exception ee) {}
            throw new IOException("getUrl :" + e);
        }
        return content.toString();
    }    
}
