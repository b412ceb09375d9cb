package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.fileio.GenericFileIO;
import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.JLinkJndi;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* This class will pull a static html resource from the file system 
* for a specified name, cache it, and return it.
* If optional parameters are supplied, they will replace variables
* in the HTML.  Variable names should be represented as follows:
* $XXX (letters and underscores only, case sensitive).
* The content of the variable will be comprised of its properties;
* properties must be supplied by the caller, like so:
*
*	<JLinkStaticHtmlLoader
*		parms = "XXX,YYY,ZZZ"
*		url = "help1.html"
*		XXX = "This is a replacement parm"
*		YYY = "123"
*		ZZZ = "The special player's name"
*	>
*	</JLinkStaticHtmlLoader>
*
*	The resource itself should be placed in the "html/" directory below
*	the context docs path to be pulled in properly.  Note that url is
*	case sensitive and must not contain "/" or "..".
*	
*/
public class StaticHtmlLoader extends JLinkContentAdaptor {
/**
 * Finished pages keyed by the url parameter alone. Once a name is stored, later calls return that
 * text unchanged.
 */
private Hashtable pages;

	public StaticHtmlLoader() {
		this.pages = new Hashtable( );
	}
  
	public  String getHtml() {
		try {
			String parms =this.getParameter("parms");
			boolean has_parms = false;

			Vector parmVec = new Vector(10);
			// A non-empty parms switches on $ substitution. Null or "" returns the file as read.
			if ( parms != null && parms.equals("") == false ) {
				has_parms = true;
				StringTokenizer st = new StringTokenizer(parms,",");
				while ( st.hasMoreTokens() )
					parmVec.add(st.nextToken());

			}

			String pagename = this.getParameter( "url" );
			// A name containing "/" or ".." yields empty output, so reads stay inside the html/
			// directory.
			if ( pagename.indexOf("/") != -1 || pagename.indexOf("..") != -1 ) {
			    return "";
			}
			String page = (String)this.pages.get( pagename);
			if ( page == null ) {
				String source = GenericFileIO.getSourceFileString( JLinkJndi.getContextDocsPath() + "html/" + pagename);	
				if ( has_parms ) {
					// Copies the text before each '$', appends the named property, then resumes
					// after '$' plus the name. For "a $XX b" toIndex is 2, the name is "XX", and
					// copying resumes at 2 + 2 + 1 = 5.
					int fromIndex = 0;
					int toIndex = source.indexOf( '$' );
				int lastIndex = source.lastIndexOf( '$' );
				page = source.substring( fromIndex, toIndex );
				String prop = parseName(source.substring(toIndex, source.length() ) );
				page += getProperty( prop );
				while( toIndex != lastIndex ) {
					fromIndex = toIndex + prop.length() + 1;
					toIndex = source.indexOf( '$', fromIndex );
					page += source.substring( fromIndex, toIndex );
					prop = parseName(source.substring(toIndex, source.length() ) );
					page += getProperty( prop );
				}
				
				page += source.substring( toIndex + prop.length() + 1);
				} else {
					page = source;
				}
				this.pages.put( pagename, page );
			}
			return page;
		} catch (Exception e) {
			// Any failure, including a missing file, becomes an error string returned as the page
			// content.
			return "ERROR " + this.toString() + ", getHtml(): " + e.toString();
		}
	}  
  
	// Reads the variable name that follows the leading '$'.
	private String parseName(String text) {
		StringBuffer sb = new StringBuffer(text);
		int i = 1;
		// Starts after the '$' and stops at the first character that is not a letter or
		// underscore. For "$AB_c1" it stops at 5, giving "AB_c".
		for(i = 1; Character.isLetter(sb.charAt(i)) || sb.charAt(i) == '_';i++)
		;
		return text.substring(1,i);
	}

}
