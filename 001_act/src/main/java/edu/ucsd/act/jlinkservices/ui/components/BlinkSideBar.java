package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.JLinkJndi;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

/**
 * Calls blink to grab the nav table
 * ToC Contains
 *
 * Remove table nesting to display in part
 *        
 *      
 *   In the UI app, section and subsection are set, and this method returned html is assigned
 *   to the variable blinkbodyNavTableHTML, which is used to generate the leftbar of 
 *   BlinkMainTable.JSP.
 *   Changes made to the options in a particular section on the webpage will be
 *   reflected in the application, therefore the 
 *   pages could expand and contract in size depending on the amount of applications 
 *   and resources that are under a certain section.
 *   
 *  Remove nesting here
 *  
 *    <table width="100%" border="0" cellspacing="0" cellpadding="0">
           <tr bgcolor="#ffdf7f" background="/images/lefttab_button_bg.gif" >

  
 *  <table width="228" border="0" cellspacing="0" cellpadding="0">
			<tr><td colspan="3" align="center" bgcolor="#ffffff">
				<img src="/images/lefttab_topimg.jpg" width="162" height="13" alt="" border="0">
			</td></tr>
			<tr><td colspan="3" bgcolor="#000000"><img src="/images/lefttab_botbord.jpg" width="228" height="1" alt="" border="0"></td></tr>
								
			<tr><td colspan="3">

            <table width="100%" border="0" cellspacing="0" cellpadding="0">
				<tr bgcolor="#ffdf7f" background="/images/lefttab_button_bg.gif" >
					<td><img src="/images/space.gif" width="1" height="30" alt="" border="0"></td>
					<td><img src="/images/lefttab_button_bg_left.gif" width="30" height="30" align="left" alt="" border="0"></td>
					<td><img src="/images/lefttab_button_bg_right.gif" width="24" height="30" align="right" alt="" border="0"></td>
					<td><img src="/images/lefttab_button_bg_leftedge.gif" width="8" height="30" alt="" border="0"></td>
					<td nowrap><a href="#" onMouseOver="navmove(0)" onMouseOut="navstop(0)"><font face="verdana,arial,helvetica,sans-serif" size="1">administration</font></a></span></td>
					<td><img src="/images/lefttab_button_bg_rightedge.gif" width="8" height="30" alt="" border="0"></td>
				</tr>
				<tr><td colspan="6" bgcolor="#000000"><img src="/images/lefttab_topbord.jpg" width="228" height="1" alt="" border="0"></td></tr>
			</table>
			</td></tr>
	                                                                
			<tr bgcolor="#ffdf7f"><td colspan="3" background="/images/lefttab_button_bg.gif"><img src="/images/space.gif" width="8" height="8" alt="" border="0"></td></tr>
			<tr><td colspan="3" bgcolor="#000000"><img src="/images/lefttab_panelbord.jpg" width="228" height="1" alt="" border="0"></td></tr>
	                                                                                
  		  </table>

	            
		<table width="220" border="0" cellspacing="0" cellpadding="0">
		<tr>

			<td><img src="/images/space.gif" width="10" height="5" alt="" border="0"></td>
			<td><font color="#663300" face="arial,helvetica,sans-serif" size="-1">
				
					<a href="../External/290/index.html"\>Administrative Policies &amp; Procedures</a></font></td>
			<td><img src="/images/space.gif" width="3" height="3" alt="" border="0"></td>
		</tr>
		<tr>
			<td><img src="/images/space.gif" width="10" height="5" alt="" border="0"></td>
			<td><font color="#663300" face="arial,helvetica,sans-serif" size="-1">
				
					<a href="../External/291/index.html"\>Enterprise Systems</a></font></td>
			<td><img src="/images/space.gif" width="3" height="3" alt="" border="0"></td>
		</tr>
		<tr>
			<td><img src="/images/space.gif" width="10" height="5" alt="" border="0"></td>
			<td><font color="#663300" face="arial,helvetica,sans-serif" size="-1">
				
					<a href="../External/292/index.html"\>Finance</a></font></td>
			<td><img src="/images/space.gif" width="3" height="3" alt="" border="0"></td>
</tr>
</table>
 **/

public class BlinkSideBar extends JLinkContentAdaptor {
	/**
	 * Shared by all instances, keyed by the resolved URL and never cleared. The script tag is
	 * added after the cache lookup, so changing jsurl needs no refetch.
	 */
	private static Hashtable cache=null;
	
  public BlinkSideBar() {
  }

  public String getHtml() throws Exception { 
	
	if (cache==null) cache = new Hashtable();
	
    String url = getParameter("url");
	
	// Check environment, get alternate url
    if (getParameter("url-"+JLinkJndi.getEnv())!=null)
     url = getParameter("url-"+JLinkJndi.getEnv());	
	  
	// A missing URL gives a message in place of markup, not an exception.
	if (url==null) return "SideBar URL Required ...";
	
	String html = (String) cache.get(url);
		
    if ( html == null) {
		StringBuffer buffer = getUrl(url);
	
		// skip the table
        // <!-- start main content table -->
		// <tr>
		int startindex=0;
		// Starts at the first <tr> after the marker. A missing marker makes indexOf return -1,
		// which the next search treats as 0. A page with no <tr> at all makes parse throw.
		startindex = buffer.indexOf("<!-- start main content table -->");
    		startindex = buffer.indexOf("<tr>",startindex);
		
		html = parse(buffer.toString(),startindex);

        cache.put(url,html);
	}

   	// The environment-specific jsurl wins over the plain one, and at most one script tag is
   	// prepended.
   	if (getParameter("jsurl-"+JLinkJndi.getEnv())!=null)
	 return "<script language=\"JavaScript\" type=\"text/javascript\"" +
		    "src=\""+getParameter("jsurl-"+JLinkJndi.getEnv())+"\"></script>\n"+
		    html;
	
	if (getParameter("jsurl")!=null)
	 return "<script language=\"JavaScript\" type=\"text/javascript\"" +
		    "src=\""+getParameter("jsurl")+"\"></script>\n"+
		    html;

	return html;
   
  }

	private StringBuffer getUrl(String url) throws IOException {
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
       // Lines are joined without separators.
       while ((line = in.readLine()) != null ) {
           content.append(line);
       }
	  in.close();
       } catch (Exception e) {
         try {
	        if (in!= null) in.close();
		 } catch (Exception ex) { }
	      
		 throw new java.io.IOException("getUrl :"+e);
      }
	return content;
    }
	
	/**
	 * Returns the inner markup of the first top-level cell. Only td tags are counted: an opening
	 * td raises the depth and a closing one lowers it, while table, tr and other tags are ignored.
	 * The slice runs from just past the first td to the td tag that brings the depth back to zero.
	 * If that never happens, cursor stays -1 and substring throws.
	 */
	private String parse(String buffer,int startindex) {
		String xmlx = buffer.substring(startindex,buffer.length());
		
		int stack=0;
		int firsttag=-1;
		int cursor=-1;
		String tag="";

		// walk the html
	     XMLTagParser xml = new XMLTagParser(xmlx);
    	     while (xml.hasMoreTags()) {
	         tag =xml.getNextTag();
		  if (!xml.getTagType().equals("td")) continue;
		  
		  // save the first tag
		  if (firsttag<0) firsttag = (xml.getCursorPosition()+1);
		  
		  if (xml.isClosedTag())
		   stack--;
		  else stack++;
		
		  // if the stack is 0, we're outside of the table
		  if (stack==0) {
		   cursor = xml.getCursorPosition() -(tag.length()-1);
		   break;
		  }
		}
		
		return xmlx.substring(firsttag,cursor);
		
	}

}
