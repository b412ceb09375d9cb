/*
 * Chooses and builds the SOAPRequestHandler for a parsed envelope. A map from message tag name to
 * handler class name is parsed lazily from the XML given to setHandlers, which must be called
 * before the first create. create walks the envelope's tags in order: user details under
 * js:security are gathered into a map, a wsse:Security block must pass a ticket check before any
 * handler tag, and the first tag matching a map key is instantiated through the JLink class loader
 * and receives the gathered details. Ticket checks use a static session cache first and otherwise
 * ask remote lookup services over HTTP, caching accepted tickets with a sliding expiry.
 */
package edu.ucsd.act.jlink.soap;

import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkClassLoader;
import edu.ucsd.act.jlink.JLinkClassLoaderManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.soap.handler.ErrorRequestProcessor;
import edu.ucsd.act.jlink.soap.handler.SecurityErrorRequestProcessor;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

public class SOAPRequestHandlerFactory {
    /**
     * Cache from accepted ticket string to SessionData. Reads, removals and puts all synchronize
     * on the class object, the same monitor the static synchronized checkSession uses.
     */
    private static HashMap sessions = new HashMap();
    /**
     * Lookup path appended to plain-HTTP hosts, with a port 82 suffix; the SSL variant omits the
     * port.
     */
    private static String WSS_LOOKUP = ":82/jlinkesb/lookup?ticketid=";
    private static String WSS_LOOKUP_SSL = "/jlinkesb/lookup?ticketid=";
    private static String HANDLERS_XML = null;
    /**
     * Lifetime of a cached ticket in milliseconds: 90,000,000 ms is 25 hours, counted from last
     * use.
     */
    private static long TICKETINTERVAL = 90000000;
    /**
     * Because the field is volatile and getHandlers assigns a fully built map in one step, a
     * reader sees either null or a complete map. Two first calls may both build it, and the later
     * assignment wins.
     */
    private static volatile HashMap handlers;

    private static void sysout(String pMessage) {
        JLinkAudit.sysout(pMessage, JLinkSOAPServer.isDebug());
    }

    private static String[] getSecurityLookupUrl() {
        // A jlink.security.ticket.server system property replaces the environment lists with a
        // single lookup host. Otherwise the list depends on whether JLinkJndi reports a
        // production, training or other environment.
        if (System.getProperty("jlink.security.ticket.server") != null) {
            return new String[] {System.getProperty("jlink.security.ticket.server")};
        } else if (JLinkJndi.isEnvProd()) {
            return JLinkJndi.TICKETSERVICE_PROD;
        } else if (JLinkJndi.isEnvTrain()) {
            return JLinkJndi.TICKETSERVICE_TRAIN;
        } else {
            return JLinkJndi.TICKETSERVICE_DEV;
        }
    }

    /**
     * Stores the raw handler XML only; parsing happens on the first create, and a later call does
     * not rebuild a map that is already loaded.
     */
    public static void setHandlers(String handlersx) {
        HANDLERS_XML = handlersx;
    }

    public static SOAPRequestHandler createExceptionHandler(Exception e)
        throws NullPointerException,
    Exception
    {
        return new ErrorRequestProcessor(e);
    }

    public static SOAPRequestHandler create(XMLTagParser pXML)
        throws NullPointerException,
    Exception
    {
        // Every Exception inside, including a null parser, missing handler configuration, or a
        // class that cannot be loaded or cast, comes back as an ErrorRequestProcessor rather than
        // being thrown.
        try {
            HashMap<String, String> info = new HashMap<String, String>();
            boolean wssecurity = false;
            String tagType;
            if (pXML != null) {
                if (handlers == null) {
                    getHandlers();
                }
                
                // Tag order matters: wsse:Security must come before the message tag to set
                // wssecurity, and js:security details after the message tag are never read because
                // the method returns there.
                while (pXML.hasMoreTags()) {
                    pXML.getNextTag();
                    tagType = pXML.getTagType();
                    if (pXML.isTagType("js:security")) {
                        addUserInfo(info, pXML.getTagContent());
                    } else if (pXML.isTagType("wsse:Security")) {
                        // CHECK SESSION IDS ///////////////////////
                        if (checkSecurity(pXML.getTagContent(),
                                          info) == false) {
                            sysout("security-failure");
                            // A failed ticket check ends the scan at once with a security-error
                            // handler.
                            return new SecurityErrorRequestProcessor();
                        } else {
                            wssecurity = true;
                        }
                    } else if ( handlers.containsKey(tagType) ) {
                        // A message tag met before a passing security block yields a
                        // security-error handler, even if a valid block follows.
                        if (wssecurity == true) {
                            sysout("\n\nFOUND: "+tagType+"\n\n");
                            String handler = (String)handlers.get(tagType);
                            sysout("handler ... "+handler);
                            JLinkClassLoader loader = JLinkClassLoaderManager.getJLinkClassLoader();
                            // The class name from the handler map is loaded through the JLink
                            // loader and built with its no-argument constructor. It must implement
                            // SOAPRequestHandler, or the cast throws and the catch below returns
                            // an error handler.
                            Class newClass = loader.loadClass(handler);
                            SOAPRequestHandler h = (SOAPRequestHandler)newClass.newInstance();
                            // The handler receives the map addUserInfo has filled so far, holding
                            // any of the keys userid, sessionid, server and context.
                            h.setSessionInfo(info);
                            return h;
                        } else {
                            return new SecurityErrorRequestProcessor();
                        }
                    }
                }
                // Reached when the scan ends with no tag naming a configured handler.
                return new ErrorRequestProcessor(new Exception("Correct Handler Not Found"));
            } else  throw new NullPointerException("XMLTagParser not defined.");
        } catch (Exception e) {
            return new ErrorRequestProcessor(e);
        }
    }

    private static void getHandlers()
        throws Exception {
        // Built in a local map and published only at the end, so an exception while parsing leaves
        // handlers as before.
        HashMap loaded = new HashMap();
        String XMLString = HANDLERS_XML;
        String name;
        String handler;
        if (XMLString == null) {
            throw new Exception ("Handlers are not set");
        }

        sysout("\n\n\n\nGETTING HANDLERS: \n\n"+XMLString+"\n\n\n\n");

        XMLTagParser XML = new XMLTagParser(XMLString);
        String tag;
        while (XML.hasMoreTags())
            {
                tag = XML.getNextTag();
                if (XML.isTagType("srh:RequestHandler")) {
                    // Entries come from the name and class attributes of srh:RequestHandler tags;
                    // a repeated name keeps the last class.
                    name = XML.getTagAttribute(tag,"name");
                    handler = XML.getTagAttribute(tag,"class");
                    sysout("\n\nADDING: "+name+" - "+handler+"\n\n");
                    loaded.put( name, handler );
                }
            }
        handlers = loaded;
    }

    /**
     * Fetches a URL with caching off and returns the body as one string. Line breaks are lost
     * because readLine strips them, and any failure becomes an IOException whose message starts
     * with getUrl:.
     */
    private static String getUrl(String url) throws IOException {
 	BufferedReader in = null;
	StringBuffer content=null;
	try {
            content= new StringBuffer();
	    String line = null;
            
	    URL u = new URL(url);
	    URLConnection conn = u.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);
            
	    in = new BufferedReader
                (new InputStreamReader(conn.getInputStream(),"ASCII"));
            
	    while ((line = in.readLine()) != null) {
		content.append(line);
	    }
	    
	    in.close();
	} catch (Exception e) {
            try {in.close();} catch (Exception ignore) {}
	    throw new IOException("getUrl:"+e);
	}
	return content.toString();
    }

    /**
     * Copies the four known child tags into info; if a tag repeats, its last content wins, and
     * other tags are ignored.
     */
    private static void addUserInfo(HashMap info, String xml) {
        XMLTagParser xmlx = new XMLTagParser(xml);
        while (xmlx.hasMoreTags()) {
            xmlx.getNextTag();
            if (xmlx.isTagType("js:userid")) {
                info.put("userid",xmlx.getTagContent());
            }
            if (xmlx.isTagType("js:sessionid")) {
                info.put("sessionid",xmlx.getTagContent());
            }
            if (xmlx.isTagType("js:server")) {
                info.put("server",xmlx.getTagContent());
            }
            if (xmlx.isTagType("js:context")) {
                info.put("context",xmlx.getTagContent());
            }
        }
    }

    /**
     * Static synchronized, so it shares the class monitor with the put in checkSecurity. A live
     * entry has its time refreshed by isCurrent; an expired one is dropped so the next check goes
     * to the lookup service.
     */
    private static synchronized boolean checkSession(String sessionid) {
        if (sessions.get(sessionid) !=null) {
            SessionData sd = (SessionData)sessions.get(sessionid);
            if (sd.isCurrent()) {
                sysout("Session Is Current ... ");
                return true;
            } else {
                sessions.remove(sessionid);
            }
        }
        return false;
    }

    /**
     * Only wsse:Password content is used, as a ticket, and a cached live ticket passes without a
     * network call. Otherwise each lookup host is tried in order, and the first response beginning
     * with <yes caches the ticket and passes. A failure on one host is printed and the next host
     * is tried; if there are several Password tags, each is checked until one passes.
     */
    private static boolean checkSecurity(String xml, HashMap info)
        throws Exception {
        sysout("Checking Security ... 0 ");
        XMLTagParser xmlx = new XMLTagParser(xml);

        while (xmlx.hasMoreTags()) {
            xmlx.getNextTag();
            if (xmlx.isTagType("wsse:Password")) {
                sysout("Checking Security ... 1");
                String pwd = xmlx.getTagContent();

                sysout("Check Session ... ");
                boolean b = checkSession(pwd);
                if (b) { return true; }
                
                SessionData dta = new SessionData();

                try {
                    String[] ticketurls = getSecurityLookupUrl();
                    for (int i=0; i<ticketurls.length; i++) {
                        try {
                        String url  = ticketurls[i];
                        if (!url.startsWith("http")) {
                            url="http://"+url;
                        }
                        sysout("Checking Security ... 1 "+url);
                        if (url.startsWith ("https")) {
                            url+=WSS_LOOKUP_SSL+URLEncoder.encode(pwd, "UTF-8");
                        } else {
                            url+=WSS_LOOKUP+URLEncoder.encode(pwd, "UTF-8");
                        }
                        String response = getUrl(url);
                        sysout(i+" resp >> "+response);
                        if (response != null) {
                            if (response.startsWith("<yes")) {
                                // The cache entry is valid for TICKETINTERVAL from now, and
                                // isCurrent pushes the start forward on each later hit.
                                dta.setTimeValue(System.currentTimeMillis());
                                dta.setIntervalValue( TICKETINTERVAL  );
                                synchronized (SOAPRequestHandlerFactory.class) {
                                    sessions.put( pwd, dta );
                                }
                                sysout("Checking Security ... OK");
                                return true;
                            }
                        }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when no Password tag passed, including when there was no Password tag at all.
        sysout("Checking Security ... 3");
        return false;
    }
}
