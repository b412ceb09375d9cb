/*
 * Resolves a glossary term to a URL by asking an HTTP service on localhost. Answers are kept in a
 * static Hashtable that all callers share; getURL is the entry point and doWebGetRequest does the
 * request.
 */
package edu.ucsd.act.jlinkservices;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Hashtable;

public class BlinkGlossaryService {
  /**
   * Created lazily on the first getURL call and never cleared, so cached URLs last for the life of
   * the class.
   */
  public static Hashtable theBlinkGlossary = null;
  private static String BlinkGlossaryWebServiceURL = "http://localhost:8080/devel/BlinkGlossary";

  public static String getURL ( String glossary_term ) {
    if ( glossary_term == null ) {
      return null;
    }
    if ( theBlinkGlossary == null ) {
      theBlinkGlossary = new Hashtable();
    }
    String sURL = (String)theBlinkGlossary.get( glossary_term );

    if ( sURL == null ) {
      try {
        // UTF-8 is a charset every Java platform must support, so the empty catch does not run in
        // practice.
        glossary_term = URLEncoder.encode(glossary_term,"UTF-8");
      } catch (UnsupportedEncodingException e) {
      };
      sURL = doWebGetRequest(BlinkGlossaryWebServiceURL + "?glossary_term="+glossary_term+"&display_mode=plain");
      // A "0" answer is never stored, including one produced by a failed request, so an unknown
      // term is requested again on each call.
      if ( !sURL.equals("0")) {
        theBlinkGlossary.put( glossary_term, sURL );
      }
    }
    sURL = sURL.trim();
    // the service answers "0" for unknown terms
    if ( sURL.equals("0")) {
      sURL = null;
    }
    return sURL;
  }
  /**
   * Reads the whole response and joins its lines with no separator; any exception yields "0",
   * which getURL turns into null.
   */
  private static String doWebGetRequest(String sURL) {
    String ret = "";
    try {
      URL url = new URL(sURL);
      URLConnection urlConn = url.openConnection();
      urlConn.setDoInput(true);
      urlConn.setUseCaches(false);
      BufferedReader input = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
      String line;
      while ((line = input.readLine()) != null) {
        ret += line;
      }
      input.close();
      return ret;
    }catch(Exception e) {
      return "0";
    }
  }

}
