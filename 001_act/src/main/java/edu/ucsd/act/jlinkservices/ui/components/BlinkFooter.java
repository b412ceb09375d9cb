/*
 * Produces the page footer by downloading a template page, cutting out the part from the footer
 * marker up to the closing body tag, and routing its image references through an image loader
 * path. Results are kept in a static table keyed by the httpprefix parameter, so each distinct
 * prefix causes one download and later calls with it reuse the stored markup.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.fileio.GenericFileIO;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.JLinkContentAdaptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

/**
 * Gets the blink footer
 * Strategy
 *     1)  Read in the blink app template page
 *     2)  Cut out the footer and route its image URLs through the image loader
 *     3)  Cache per http prefix
 *
 */
public class BlinkFooter extends JLinkContentAdaptor {
	
  private static String html=null;
  /**
   * Shared by all instances; maps each httpprefix value to its finished footer markup and is
   * created lazily on the first getHtml call.
   */
  private static Hashtable cache=null;
  private static final String BLINK_URL="http://apps.example/jlink/blink_app_template.html";
  private String httpprefix="";
	
  public BlinkFooter() {
  }

  public String getHtml() throws Exception { 
	
    if (cache==null) cache = new Hashtable();
    // A missing parameter becomes the empty string, which is cached as its own key.
    if (getParameter("httpprefix")!=null) 
	 httpprefix=getParameter("httpprefix"); 
    else 
	 httpprefix="";
	
    String html = (String)cache.get(httpprefix);
		
    if (html == null) {
		
	JLinkAudit.audit("jlink.BlinkFooter","Loading Blink Footer ... prefix: "+httpprefix);
		
	//1)
	String data = getUrl(BLINK_URL);

	//2)
	final String start_match="<!-- begin footer -->";
	final String end_match="</body>";
		
	// Both markers must be present with the begin marker first, or substring throws; the begin
	// marker is kept in the result and the closing body tag is dropped.
	int start=data.indexOf(start_match);
	int end=data.indexOf(end_match);
	data=data.substring(start,end);

	// Example with httpprefix "/app": an attribute value starting with the old images base becomes
	// "/app/blinkui/imageloader?URL=" followed by the new images base and the rest of the original
	// path.
	html = GenericFileIO.findAndReplace(
			data,
			"=\"http://intranet-test.example/Blink/Images",
			"=\""+httpprefix+"/blinkui/imageloader?URL=http://apps.example/jlink/Blink/Images");

	//3)
	cache.put(httpprefix,html);
    }

    return html;
   
  }

  private String getUrl(String url) throws IOException {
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

       in = new BufferedReader( new InputStreamReader(conn.getInputStream(), "ASCII") );
       // Lines are appended without their terminators, so the result is one long line and a marker
       // split across a line break would not be found.
       while ((line = in.readLine()) != null ) {
           content.append(line);
       }
	  in.close();
       } catch (Exception e) {
         // Any failure, such as a bad URL or a read error, closes the reader if it was opened and
         // is rethrown as an IOException carrying the original message.
         try {
	        if (in!= null) in.close();
		 } catch (Exception ex) { }
	      
		 throw new java.io.IOException("getUrl :"+e);
      }
	return content.toString();
    }
}
