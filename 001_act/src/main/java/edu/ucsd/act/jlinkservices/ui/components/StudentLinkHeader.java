/*
 * Builds a page header from a remote HTML template chosen by deployment environment. getHtml
 * fetches the template with getUrl, cuts out its first script block, its first style block and the
 * header section between two marker comments, and joins them in that order. It then replaces a
 * stub marker with either a logo-plus-navigation form or a plain image banner. When the form is
 * used, adjustNavigationList rewrites the state segment of each link, escaping the value with
 * escapeAttribute. The finished HTML is stored in a static table shared by all instances and keyed
 * by the httpprefix parameter.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.fileio.GenericFileIO;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.JLinkHttpSession;
import edu.ucsd.act.jlink.JLinkHttpSessionManager;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.state.JLinkPSManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.regex.Matcher;

/**
 * This class loads a StudentLinkHeader
 */
public class StudentLinkHeader extends JLinkContentAdaptor {

	/**
	 * Shared across all instances and created lazily on the first getHtml call; keys are
	 * httpprefix values and values are finished header HTML.
	 */
	private static Hashtable cache = null;
	private static String html = null;
	private static String stylesheet = null;
    private static String javascript = null;

	/**
	 * getHtml picks among these template locations by the environment name from JLinkJndi.
	 */
	private static final String URL_DEV = "http://act-dev.northfield.example:82/studentlink/html/studentlink_template.html";
	private static final String URL_QA = "http://localhost:82/studentlink/html/studentlink_template.html";
	private static final String URL = "http://localhost:82/studentlink/html/studentlink_template.html";

	/**
	 * Set again from the httpprefix parameter on every getHtml call; used only as the cache key.
	 */
	private String httpprefix = "";

	/**
	 * Marker in the template's header section that getHtml replaces with the logo or navigation
	 * markup.
	 */
	private static final String HEADER_STUB = "<!-- Header Stub-->";
	/**
	 * Every internal link here contains "/studentlink.pl/2", the segment adjustNavigationList
	 * rewrites when a different state number applies.
	 */
	private static final String NAVIGATION_LIST = "<FORM METHOD=POST ACTION=\"/cgi-bin/slredir.pl\">  <TD ALIGN=RIGHT valign=\"MIDDLE\" >  <SELECT NAME=URL OnChange=\"change(this.form)\">  <OPTION VALUE=\"\">Where Do You Want To Go?   <OPTION VALUE=\"\"><OPTION VALUE=\"/cgi-bin/studentlink.pl/2/faculty/calendar/aac/\">Academic Calendar<OPTION VALUE=\"/cgi-bin/studentlink.pl/2/students/voterreg.html\">California Voter Registration Information<OPTION VALUE=\"/cgi-bin/studentlink.pl/2/students/calendars/enrl_calendar/\">Enrollment & Registration Calendar<OPTION VALUE=\"/cgi-bin/studentlink.pl/2/students/calendars/exams/\">Final Exams<OPTION VALUE=\"/cgi-bin/studentlink.pl/2/students/finances/\">Finances<OPTION VALUE=\"/cgi-bin/studentlink.pl/2/students/finances/tra/\">Hope Scholarship Tax Credit<OPTION VALUE=\"/cgi-bin/studentlink.pl/2/students/finances/tra/\">Lifetime Learning Tax Credit<OPTION VALUE=\"/cgi-bin/studentlink.pl/2/students/finances/parking/\">Parking on Campus<OPTION VALUE=\"/cgi-bin/studentlink.pl/2/students/finances/fees/\">Registration Fees<OPTION VALUE=\"/cgi-bin/studentlink.pl/2/students/finances/residency/\">Residency Information<OPTION VALUE=\"/cgi-bin/studentlink.pl/2/faculty/audit/\">Term Audit Data<OPTION VALUE=\"/cgi-bin/studentlink.pl/2/students/transcripts/\">Transcripts<OPTION VALUE=\"/cgi-bin/studentlink.pl/2/students/transfer/\">Transfer Courses<OPTION VALUE=\"/cgi-bin/studentlink.pl/2/students/academic/classes/waitlists.html\">Waitlist Information<OPTION VALUE=\"http://www.northfield.example/catalog/\">NFC General Catalog </SELECT>  <INPUT TYPE=SUBMIT VALUE=\" Go! \"></TD></FORM> ";

	public StudentLinkHeader () {
    		super();
	}
	
	/**
	 * Get the JLink Content as HTML. 
	 * @return String HTML string associated with this Content.
	 * @throws Exception
	 */
	public String getHtml() throws Exception {
		// The cache is not synchronized on creation; instances may build it concurrently on first
		// use.
		if ( cache == null) {
			cache = new Hashtable();
		}

		// A missing prefix becomes "" because Hashtable rejects null keys.
		if ( this.getParameter("httpprefix") != null ) {
			this.httpprefix = this.getParameter("httpprefix");
		}else {
			this.httpprefix = "";
		}

		html = (String)cache.get(this.httpprefix);

		String data = null;
		
		// get TEMPLATE via net.
		if ( JLinkJndi.getEnv().equals("production") ) {
				// The qa branch below also fetches URL, so only development reads URL_DEV.
				data = getUrl( this.URL );
		}else {
            if ( JLinkJndi.getEnv().equals("development") ) {
				data = getUrl( this.URL_DEV );
	        }
	        if ( JLinkJndi.getEnv().equals("qa") ) {
				data = getUrl( this.URL );
	        }
	        // For training, or any unlisted environment, data is still null here and the fallback
	        // below fetches URL. getUrl throws instead of returning null, so a failed fetch never
	        // reaches that fallback.
	        if ( JLinkJndi.getEnv().equals("training") ) {
	        }
		}
		if ( data == null ) {
			data = getUrl( this.URL );
		}

        
        // Adding 9, the length of "</script>", makes the cut include the closing tag. For
        // "<script>x</script>", indexOf finds 9, giving 18, the full length. A template without a
        // script block gives -1 for the start and substring throws.
        int jsstart = data.indexOf( "<script" );
        int jsend = data.indexOf("</script>")+9;
		String javascript = data.substring( jsstart, jsend );

        // Adding 8, the length of "</style>", keeps the closing tag in the cut.
        int stylestart = data.indexOf( "<style" );
        int styleend = data.indexOf("</style>")+8;
		String stylesheet = data.substring( stylestart, styleend );

        int start = data.indexOf( "<!-- Start of header -->" );
        // The end marker itself is excluded from the header section.
        int end = data.indexOf("<!-- End of header with logo -->");
		String html = javascript + stylesheet + data.substring( start, end );	

		String headerHtml = null;
		// Only the exact value "true" shows the navigation form. Any other value or none gives the
		// three-image banner.
		if ( this.getParameter("displaynavigationlist") != null && this.getParameter("displaynavigationlist").equals("true") == true ) {
			headerHtml = "<TD width=\"95\" VALIGN=\"BOTTOM\" ALIGN=\"CENTER\" ><A HREF=\"http://www.northfield.example/\"><IMG BORDER=0 WIDTH=54 HEIGHT=30 SRC=\"/images/studentlink/ucsd.gif\" alt=\"NFC\"></A></TD> " + this.adjustNavigationList( this.NAVIGATION_LIST );
		}else {
			headerHtml = "<td align=\"left\"><img src=\"/images/final/header_ucsd_logo.gif\" WIDTH=108 HEIGHT=68></td><td align=\"left\" width=\"100%\" background=\"/images/final/header_spacer.gif\">&nbsp;</td><td align=\"left\"><img src=\"/images/final/header_panoramic.gif\" WIDTH=357 HEIGHT=68></td>";

		}

        html = GenericFileIO.findAndReplace( html, this.HEADER_STUB, headerHtml, false);

		// Each call refetches and rebuilds the header, then overwrites the entry for this prefix.
		cache.put(this.httpprefix, html);

		return html;
	}

	/**
	 * Chooses the state number by precedence. The stateNumber parameter wins if non-empty;
	 * otherwise a non-empty stateNumber from the session's PERL_STATE_MANAGER_STUDENT object is
	 * used; otherwise it stays "2".
	 */
	private String adjustNavigationList( String oldList ) {

		JLinkHttpSession session = null;
        // The session may be null, for example when none matches the context session id; the
        // default then stands.
        session = JLinkHttpSessionManager.getSession( JLinkJndi.getContext(true).getContextSessionId() );
		String stateNumber = "2";

		if ( this.getParameter("stateNumber") != null && this.getParameter("stateNumber").length() > 0 ) {
			stateNumber = this.getParameter("stateNumber");
		}else {
			if ( session != null ) {
				JLinkPSManager psm = (JLinkPSManager)session.getAttribute("PERL_STATE_MANAGER_STUDENT");
				try {
					if ( psm != null ) {
						// read() is called before any value is queried. If it or getValue throws,
						// the error is audited and the number found so far is kept.
						psm.read();
						if ( psm.getValue("stateNumber") != null && psm.getValue("stateNumber").length() > 0 ) {
							stateNumber = psm.getValue("stateNumber");
						}
					}
				}catch( Exception ex ){
					JLinkAudit.audit( "jlink.StudentLinkHeader", ex );
				}
			}
		}

		// With "2", the list already matches, so it is returned untouched. For "5", every
		// "/studentlink.pl/2" becomes "/studentlink.pl/5". The value is HTML-escaped because it
		// lands inside OPTION VALUE attributes. quoteReplacement stops any $ or \ in it from being
		// read as a group reference by replaceAll.
		if ( stateNumber.equals("2") == false ) {
			String afterReplace = oldList.replaceAll( "/studentlink.pl/2", Matcher.quoteReplacement( "/studentlink.pl/" + escapeAttribute( stateNumber ) ) );
			return afterReplace;
		}
		return oldList;
	}

	/**
	 * Replaces the five HTML-special characters with entities and copies all others. For example,
	 * a"b becomes a&quot;b.
	 */
	private static String escapeAttribute( String value ) {
		StringBuffer sb = new StringBuffer( value.length() );
		for ( int i = 0; i < value.length(); i++ ) {
			char c = value.charAt( i );
			switch ( c ) {
				case '&': sb.append( "&amp;" ); break;
				case '<': sb.append( "&lt;" ); break;
				case '>': sb.append( "&gt;" ); break;
				case '"': sb.append( "&quot;" ); break;
				case '\'': sb.append( "&#39;" ); break;
				default: sb.append( c );
			}
		}
		return sb.toString();
	}

	/**
	 * Reads the whole response as ASCII, joining lines with no separators, since readLine drops
	 * line endings. Any failure is rethrown as an IOException whose message starts with "getUrl
	 * :".
	 */
	private String getUrl( String url ) throws IOException {

		StringBuffer content = null;
		BufferedReader in = null;
		try {
			content = new StringBuffer();
			String line = null;
			URL u = new URL( url );
			URLConnection conn = u.openConnection();
	
			conn.setDoInput( true );
			conn.setDoOutput( false );
			// Caching is turned off so each call reads the current template. setDefaultUseCaches
			// also changes the default for connections of this kind opened later.
			conn.setUseCaches( false );
			conn.setDefaultUseCaches( false );
			in = new BufferedReader( new InputStreamReader( conn.getInputStream(), "ASCII" ) );
			while ((line = in.readLine()) != null)
					content.append( line );
			in.close();
		}catch( Exception e ) {
			try {
				// in is still null if the failure came before the reader existed. The empty catch
				// absorbs that and any close error, so the original exception is the one rethrown.
				in.close();
			}catch( Exception ee ) {}

			throw new IOException( "getUrl :"+e );
		}
		return content.toString();
	}

}
