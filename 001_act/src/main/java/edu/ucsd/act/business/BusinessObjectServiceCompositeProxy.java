/*
 * Builds a SOAP envelope from this object's service name, optional XML service definition and
 * property values, sends it over a raw socket to a host:port location, and passes the whole reply
 * text to processMessage. The constructor caches the three settings without checking them.
 * callService calls createMessage, opens a new socket, writes HTTP-style header lines and then the
 * envelope, reads until the server closes the stream, and always closes the socket in its finally
 * block. Names and values placed in XML attributes go through escapeXml; the service definition is
 * inserted as given.
 */
package edu.ucsd.act.business;

import edu.ucsd.act.jlink.JLinkAudit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Enumeration;

/**
 * BusinessObjectServiceCompositeProxy.
 *
 * <p><i>Description:</i><br></br>
 * An object inheritance of <code>edu.ucsd.act.business.BusinessObjectServiceProxy</code>
 * to implement the WebServicesAPI. Requires a webservice
 * location (host:port) and a webservice definition in XML which will be packaged
 * with the SOAP message.
 *
 */
public class BusinessObjectServiceCompositeProxy extends BusinessObjectServiceProxy {

	/**
	 * Fixed at false, so debugout prints nothing; setting it true traces the message, the reply
	 * lines and the timings to standard output.
	 */
	private static final boolean DEBUG = false;
	private static final long serialVersionUID = 990101044663009135L;
	private static void debugout( String message ) {
		if( DEBUG ) {
			System.out.println( message);
		}
	}

	/**
	 * Read by callService and split at the first colon, so "localhost:8080" gives host "localhost"
	 * and port 8080; with no colon, substring(0, -1) throws and the caller gets a
	 * BusinessObjectException.
	 */
	private String locationUrl = null;
	/**
	 * When non-null, createMessage wraps the BusinessObject element in a CreateService element and
	 * inserts this XML unescaped; when null, the wrapper is left out.
	 */
	private String serviceDefinition = null;
	private String service = null;



	protected BusinessObjectServiceCompositeProxy( String service
												, String xml
												, String url ) throws BusinessObjectException, Exception {
		super();

		// cache the servicedefinition as XML
		// parse and validation left client developer
		this.serviceDefinition = xml;
		this.locationUrl = url;
		// setService is overridable, so a subclass override runs here before its own fields are
		// set.
		setService(service);
		debugout( "def " + this.serviceDefinition
				+ " url " + this.locationUrl
				+ " service " + service);
	}



	protected String createMessage() {
		JLinkAudit.audit( "jlink.BusinessObjectServiceCompositeProxy", "createMessage" );
		long ts = System.currentTimeMillis();

		// create the xml document name & service parts to point to correct URL.
		StringBuffer buffer = new StringBuffer();
		buffer.append( "<?xml version=\"1.0\" ?>\n" );
		buffer.append( "<env:Envelope xmlns:env=\"http://www.w3.org/2002/06/soap-envelope\">\n" );
		buffer.append( "<env:Header>\n" );
		buffer.append( "</env:Header>\n" );
		buffer.append( "<env:Body>\n" );
		// This check and the one that closes CreateService test the same field, so the opening and
		// closing tags always match.
		if( serviceDefinition != null ) {
			buffer.append( "<jbo:CreateService xmlns:jbo=\"" + "http://services.example/jlink/businessobject/" + "\">\n" );
			buffer.append( "<jbo:ServiceDefinition>\n" );
			buffer.append( this.serviceDefinition );
			buffer.append( "</jbo:ServiceDefinition>\n" );
		}
		buffer.append( "<jbo:BusinessObject name=\"" + escapeXml( getService() ) + "\" xmlns:jbo=\"" + "http://services.example/jlink/businessobject/" + "\">\n" );
		// heres our business object's name.the service name and then the methos.
		// object properties.
		debugout( this.listProperties() );
		Enumeration en = this.getPropertyKeys();
		while( en.hasMoreElements() ) {
			String key = (String) en.nextElement();
			// The cast assumes every stored value is a BusinessObjectValue; properties whose value
			// is null are left out of the message.
			BusinessObjectValue val = (BusinessObjectValue) this.getValue( key );
			// The key goes through String.valueOf in escapeXml, so a null primary_key is written
			// as the text "null".
			if( val.value != null ) buffer.append( "<jbo:setValue attribute=\""
							+ escapeXml( key ) + "\" value=\"" + escapeXml( val.value ) + "\" key=\""+ escapeXml( val.primary_key )+"\" />\n" );
		}
		// submission method.
		buffer.append( "<jbo:retreive />\n" );
		// close tags.
		buffer.append( "</jbo:BusinessObject>\n" );
		if( serviceDefinition != null ) buffer.append( "</jbo:CreateService>\n" );
		buffer.append( "</env:Body>\n" );
		buffer.append( "</env:Envelope>\n" );
		debugout( "createMessage :" + (System.currentTimeMillis() - ts) );

		String result = buffer.toString();
		return result;
	}


	protected void callService() throws BusinessObjectException {
		long ts = System.currentTimeMillis();
		String myLine = null;
		StringBuffer buffer = null;
		Socket soc = null;

		try {
			String message = createMessage();
			debugout( "CM End ... 1" );
			long starttime = System.currentTimeMillis();

			// locationUrl is expected as host:port
			String url = locationUrl;
			debugout( "CM End ... 2 " + url + " " + getService()  );
			String host = url.substring( 0, url.indexOf(':') );
			String strport = url.substring( url.indexOf(':') + 1, url.length() );

			BufferedReader myIn = null;
			PrintWriter to_server = null;
			// soc is always null at this point, so each call opens a new connection and the
			// finally block closes it.
			if( soc == null ) soc = new Socket( host, Integer.parseInt( strport ) );

			myIn = new BufferedReader( new InputStreamReader( soc.getInputStream() ) );
			to_server = new PrintWriter( new OutputStreamWriter( soc.getOutputStream() ) );

			to_server.println( "GET / HTTP/1.0" );
			to_server.println( "Connection: Keep-Alive" );
			to_server.println( "User-Agent: jLink SOAP Client v1.1" );
			to_server.println( "Accept-Language: en" );
			to_server.println( "Accept-Charset: iso-8859-1,*,utf-8" );
			to_server.println( "SOAPAction: /"+ getService() + "/" + System.currentTimeMillis() );
			to_server.println( "Content-Type: text/xml" );
			// The empty line ends the header block; the envelope follows as the body.
			to_server.println( "" );
			to_server.println( "" + message );
			to_server.flush();
			buffer = new StringBuffer();
			int len = 0;
			// Reading stops only at end of stream, so the call waits until the server closes the
			// connection; lines are joined without separators.
			while ((myLine = myIn.readLine()) != null) {
				len += myLine.length();
				debugout( myLine );
				buffer.append(myLine);
			}
			long endtime = System.currentTimeMillis();
			debugout( "\n\n\n*********************************" );
			debugout( "*Message Length     :" + len );
			debugout( "*Total Time         :" + ( endtime - starttime ) );
			debugout( "callService http :" + (System.currentTimeMillis() - ts) );

			// extract the business object response.
			processMessage( buffer.toString() );
		}
		catch( Exception e ) {
			// Any failure, including socket, parse or processMessage errors, is rethrown carrying
			// only the exception's toString text.
			throw new BusinessObjectException( e.toString() );
		}
		finally {
			if( soc != null ) {
				// Errors from close are ignored so they cannot replace the exception already being
				// thrown.
				try { soc.close(); } catch( Exception ignore ) { }
			}
		}
	}


	protected String getService() {
		return this.service;
	}

	protected void setService( String service ) throws BusinessObjectException, Exception {
		this.service = service;
	}

	protected String formatAttribute( String attribute ) {
		// Returns the attribute name unchanged.
		return attribute;
	}

	/**
	 * String.valueOf turns null into "null"; the five XML special characters are replaced, so
	 * a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
	 */
	private static String escapeXml( Object value ) {
		String s = String.valueOf( value );
		StringBuffer out = new StringBuffer( s.length() );
		for( int i = 0; i < s.length(); i++ ) {
			char c = s.charAt( i );
			switch( c ) {
				case '&': out.append( "&amp;" ); break;
				case '<': out.append( "&lt;" ); break;
				case '>': out.append( "&gt;" ); break;
				case '"': out.append( "&quot;" ); break;
				case '\'': out.append( "&apos;" ); break;
				default: out.append( c );
			}
		}
		return out.toString();
	}



}
