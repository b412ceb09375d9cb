/*
 * Builds the HTML for a toolbar: an outer black-outlined table holding an optional tools row and a
 * pale yellow row with a home link, breadcrumb and today's date. getHtml decides from which of
 * four parameters are present whether to write the tools row, and then calls the private writers
 * for the select list, site search, directory search and feedback links, in that fixed order. Each
 * writer appends its own table cells (and forms) to the shared StringBuffer. The parameters come
 * from loadSessionParameters, which getHtml calls before it reads any of them.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.business.BusinessObjectUtil;
import edu.ucsd.act.jlink.JLinkContentAdaptor;
import edu.ucsd.act.jlink.util.XMLTagParser;

public class BlinkToolbar extends JLinkContentAdaptor {

	/**
	 * The dygwyw parameter is appended right after "emails=", so a value of "list1" gives a happy
	 * link ending "dygwyw=true&emails=list1" and a sad link ending "dygwyw=false&emails=list1".
	 */
	private static final String DYGWYW_URL_HAPPY = "/jlinkservices/dygwyw?dygwyw=true&emails=";
	private static final String DYGWYW_URL_SAD = "/jlinkservices/dygwyw?dygwyw=false&emails=";

	/**
	 * The image address goes through the image loader path as its URL query parameter, not
	 * straight into the img tag.
	 */
	private static final String HAPPY_IMG_URL = "/blinkui/imageloader?URL=http://apps.university.example/jlink/Blink/Images/happy.gif";

	private static final String SAD_IMG_URL = "/blinkui/imageloader?URL=http://apps.university.example/jlink/Blink/Images/sad.gif";

	
	/**
	 * Set to true in getHtml when any of selectlist, dygwyw, blinksearch or blinkdirsearch is
	 * present, and it alone gates the tools row.
	 */
	private boolean tools = false;

	/** 
	 * getHtml - builds the toolbar table with the optional tools, the breadcrumbs and today's date.
	 */
	@Override
	public String getHtml() throws Exception {
		// Any exception is rethrown as a plain Exception carrying this component's toString and
		// the cause's text, so the original exception is not chained as the cause.
		try {
  
			// Called ahead of every getParameter read in this method.
			loadSessionParameters();
			StringBuffer buffer = new StringBuffer(1000);
			
			buffer.append("<!-- begin nested search table (black outline) -->\n");
			buffer.append("<table id=\"1048-4\" width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
			buffer.append("<tr><td bgcolor=\"#000000\">\n");
			buffer.append("<!-- layout table -->\n");
			// The outer table's single cell is black, and this inner table's cellspacing of 1 lets
			// that black show between and around the inner cells as a one-pixel outline.
			buffer.append("<table id=\"1048-5\" width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"3\">\n");
			
			
			// display the tools section?
			if ((getParameter("selectlist") != null) || 
			    (getParameter("dygwyw") != null) ||
			    (getParameter("blinksearch") != null) || 
			    (getParameter("blinkdirsearch") != null)) {
			    tools=true;
		    }
		    
			// The tools row's cells are written in the order select list, site search, directory
			// search, feedback links, whatever order the parameters were given in.
			if (tools) {
				buffer.append("<tr><td width=\"100%\" bgcolor=\"#FFFFFF\">\n");	
				buffer.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\n");
				buffer.append("<tr>\n");
				buffer.append("<td width=\"20\">&nbsp;</td>\n");
				// write the select list
				if(getParameter("selectlist") != null)
					writeSelect(buffer);
				if(getParameter("blinksearch") != null)
					writeBlinkSearch(buffer);
				if(getParameter("blinkdirsearch") != null)
					writeBlinkDirectorySearch(buffer);
				if(getParameter("dygwyw") != null)
					writeDygwyw(buffer);
				// This empty cell is 100% wide, so it absorbs the spare width and pushes the tool
				// cells to the left.
				buffer.append("<td align=\"right\" valign=\"bottom\" class=\"smalltext\" STYLE=\"padding: 5px\" width=\"100%\" >\n");
				buffer.append("&nbsp;</td>\n");
				buffer.append("</tr>\n");
				buffer.append("</table>\n");
			}
			
			// add the dynamic breadcrumbs and todays date
			buffer.append("<!-- dynamic bread crumbs and date -->\n");
			buffer.append("<tr><td width=\"100%\" bgcolor=\"#FFFFCC\">\n");
			buffer.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
			buffer.append("<tr>\n");
			buffer.append("<td width=\"50%\">\n");
			buffer.append("<font face=\"Verdana, Arial, Helvetica\" SIZE=\"-2\" COLOR=\"#330066\" CLASS=\"navtext\">\n");
			// homeurl and appname are escaped. If either is missing, escapeHtml returns null and
			// string concatenation writes the text "null".
			buffer.append("&nbsp;<a href='" + escapeHtml(getParameter("homeurl")) + "'>" + escapeHtml(getParameter("appname")) + "</a>");
			// The breadcrumb is added only when it is non-blank after trimming. Unlike the home
			// link, it is inserted verbatim, so it can carry its own markup, and "&gt;" shows as
			// ">" between the app name and the breadcrumb.
			if ((getParameter("breadcrumb")!= null) && (!getParameter("breadcrumb").trim().equals("")))
				buffer.append(" &gt; " + getParameter("breadcrumb"));
			buffer.append("</font>\n</td>\n");
			buffer.append("<td width=\"50%\" align=\"right\">\n");
			buffer.append("<font face=\"Verdana, Arial, Helvetica\" SIZE=\"-2\" COLOR=\"#330066\" CLASS=\"navtext\">\n");
			// The date text comes from BusinessObjectUtil and is written without escaping.
			buffer.append(BusinessObjectUtil.getBlinkTodayDate());
			buffer.append("</font>\n");
 	        buffer.append("</td>\n");
			buffer.append("</tr>\n");
			buffer.append("</table>\n");
			buffer.append("</td></tr>\n");
			buffer.append("</table id=\"1048-5\">\n");
			buffer.append("<!-- end layout table -->\n");
			buffer.append("</td></tr>\n");
			buffer.append("</table id=\"1048-4\">\n");
			buffer.append("<!-- end nested search table (black outline) -->\n");

			return buffer.toString();
		} catch (Exception e) {
			throw new Exception ("ERROR " + toString() + ", getHtml(): " + e.toString());
		}

	}

	private void writeSelect(StringBuffer buffer) {

		// The button below calls getLocation(URL) in its onclick and returns the result; a false
		// result stops the browser from submitting the form to "#".
		buffer.append("<script language=\"JavaScript\" type=\"text/javascript\"" +			      
			   "src=\"/blinkui/js/lib.js\"></script>");

		buffer.append("<form name=\"selectlistcomponent\" action=\"#\">\n");
		buffer.append("<td valign=\"bottom\" nowrap>\n");	
 		buffer.append("<select name='URL' size=\"1\">\n");

		// The selectlist parameter is read as a sequence of tags, and only option tags are kept. A
		// tag with value="/a" and text="A" becomes "<option  value='/a'>A". Attribute values are
		// copied without escaping.
		XMLTagParser xml = new XMLTagParser(getParameter("selectlist"));

		while (xml.hasMoreTags()) {
			String tag = xml.getNextTag();
			if (xml.isTagType("option")) {
 					buffer.append("<option  value='");
 					buffer.append(xml.getTagAttribute(tag, "value"));
 					buffer.append("'>");
					buffer.append(xml.getTagAttribute(tag, "text") + "\n");
			}
		}

		buffer.append("</select>\n");
		buffer.append("<input type=\"submit\" value=\"Go\" STYLE=\"font-size: 11px\" onclick=\"return getLocation(URL);\">\n");
		buffer.append("</td>\n");
		buffer.append("</form>\n");
	}

	private void writeDygwyw(StringBuffer buffer) {

		// dygwyw
		buffer.append("<td align=\"right\" class=smalltext\n");
		buffer.append("style=\"PADDING-RIGHT: 5px; PADDING-LEFT: 5px;\" vAlign=bottom align=right width=\"100%\" nowrap >\n");

		// Each image link opens the feedback URL in a 475x450 popup window named DYGWYW on click.
		// The same URL sits in href with target DYGWYW, so the link still works without script.
		buffer.append("<b>Get What You Wanted?</b><A onclick=\"window.open('"
			                  + DYGWYW_URL_HAPPY + getParameter("dygwyw")
			                  + "', 'DYGWYW', 'menubar=0,resizable=1,scrollbars=1,width=475,height=450')\"\n");
		buffer.append("href=\"" + DYGWYW_URL_HAPPY+getParameter("dygwyw") + "\"\n");
		buffer.append("target=DYGWYW><IMG height=29 alt=\"Click here for 'YES' \"\n");
		buffer.append("src=\"" + HAPPY_IMG_URL + "\" width=27 border=0 align=\"middle\"></A> <A\n");
		buffer.append("onclick=\"window.open('" + DYGWYW_URL_SAD +getParameter("dygwyw")
			                  + "', 'DYGWYW', 'menubar=0,resizable=1,scrollbars=1,width=475,height=450')\"\n");
		buffer.append("href=\"" + DYGWYW_URL_SAD + getParameter("dygwyw") + "\"\n");
		buffer.append("target=DYGWYW><IMG height=29 alt=\"Click here for 'NO' \"\n");
		buffer.append("src=\"" + SAD_IMG_URL + "\" width=27 border=0 align=\"middle\"></A>\n");
		buffer.append("</td>\n");
	}

	private void writeBlinkSearch(StringBuffer buffer) {
		
		// The generated directSearch function finds the form named blinksearch and reads the
		// selected scope. 'ucsd' adds a site restriction to the query and 'google' adds none; both
		// open the result in a popup window. 'tpp' sends the current window to the title list page
		// with the escaped query. Any other scope submits the form to its own action. A type other
		// than 'form' uses q with the site restriction.
		buffer.append("<script language=\"javascript\">\n");
		buffer.append("function directSearch(type, q) {\n");

		buffer.append("if (type == 'form') {\n");

		buffer.append("for (i = 0; i < document.forms.length; i++) {\n");
		buffer.append("if (document.forms[i].name == 'blinksearch') {\n");
		buffer.append("var blinksearch = document.forms[i];\n");
		buffer.append("break;\n");
		buffer.append("}\n");
		buffer.append("}\n");

		buffer.append("var scope = document.getElementById(\"search-scope\");\n");
		buffer.append("scope = scope[scope.selectedIndex].value;\n");
		buffer.append("if (scope == 'ucsd') {\n");
		buffer.append("var site = ' site:university.example';\n");
		buffer.append("} else if (scope == 'google') {\n");
		buffer.append("var site = '';\n");
		buffer.append("} else if (scope == 'tpp') {\n");
		buffer.append("window.location='http://hr.university.example/tpp/titlelist.cfm?name_keyword_code='+escape(blinksearch.q.value)+'&bargaining_unit=&class_title_outline=';\n");
		buffer.append("return false;\n");
		buffer.append("} else {\n");
		buffer.append("blinksearch.submit();\n");
		buffer.append("return true;\n");
		buffer.append("}\n");
		buffer.append("var query = escape(blinksearch.q.value + site);\n");
		buffer.append("} else {\n");
		buffer.append("var query = q + '+site:university.example';\n");

		buffer.append("}\n");
		buffer.append("searchURL = 'http://www.google.com/search?q=' + query;\n");
		buffer.append("window.open(searchURL,'search_popup','location=1,status=1,directories=1,toolbar=1,menubar=1,resizable=1,scrollbars=1,width=700,height=500');\n");
		buffer.append("}\n");
		buffer.append("</script>\n");
		// onSubmit calls directSearch and then returns false, so the browser never submits the
		// form by itself; only the script's own submit call for other scopes does.
		buffer.append("<form name=\"blinksearch\" method=\"get\" action=\"http://apps.university.example/cwp/tools/search\" onSubmit=\"directSearch('form',''); return false;\">");
		buffer.append("<td valign=\"bottom\" height=\"10\" bgcolor=\"lightgrey\" nowrap>");
		buffer.append( "<font face=\"Arial, Helvetica, sans-serif\" style=\"font-size: 12px\">&nbsp;<b>Search for:</b></font>");
		buffer.append( "<!-- input type=\"text\" name=\"q\" value=\"\" maxlength=\"50\"  size=\"17\"  class=\"smalltext\" onKeyPress=\"var k = window.event.keyCode; alert('You pressed '+k)\"> in -->");
		buffer.append( "<input type=\"text\" name=\"q\" value=\"\" maxlength=\"50\"  size=\"17\"  class=\"smalltext\"> in");
		buffer.append("<select id=\"search-scope\" name=\"search-scope\" size=\"1\"  class=\"smalltext\">");
	
		// The mysearch options are written before the built-in ones, so with no selected option
		// the first of them becomes the default scope. Their values fall into directSearch's
		// submit branch unless they match ucsd, google or tpp.
		if (getParameter("mysearch") != null) {
			// looks like this, "<option value=\"tpp\">Title & Pay</option>");
			XMLTagParser xml = new XMLTagParser(getParameter("mysearch"));
			while (xml.hasMoreTags()) {
				String tag = xml.getNextTag();
				if (xml.isTagType("option")) {
 					buffer.append("<option  value='");
 					buffer.append(xml.getTagAttribute(tag, "value"));
 					buffer.append("'>");
					buffer.append(xml.getTagAttribute(tag, "text") + "\n");
				}
			}
		}
		
		// These built-in values map to directSearch branches: ucsd, google and tpp have branches
		// of their own, while blink2, Benefits and UCSDNews submit the form.
		buffer.append("<option value=\"blink2\">Blink</option>");
		buffer.append("<option value=\"ucsd\">Campus (Google)</option>");
		buffer.append("<option value=\"Benefits\">UC Benefits</option>");
		buffer.append("<option value=\"tpp\">Title & Pay</option>");
		buffer.append("<option value=\"google\">Web (Google)</option>");
		buffer.append("<option value=\"UCSDNews\">Campus News</option>");

		buffer.append("</select>");
		buffer.append("<input type=\"submit\" value=\"Go\"  class=\"smalltext\"></td>");
		buffer.append("</form>");

	}

	private void writeBlinkDirectorySearch(StringBuffer buffer) {

		// The 20-pixel-wide, 1-pixel-high image cell only spaces the directory search away from
		// the previous tool.
		buffer.append("<td><img src=\"/blinkui/imageloader?URL=http://blink.university.example/Blink/Images/space.gif\" width=\"20\" height=\"1\" border=\"0\"></td>");
				// PHONE!
		buffer.append("<td valign=\"bottom\" bgcolor=\"white\" nowrap>");
		buffer.append("<form name=\"phone\" method=\"get\" action=\"http://www.university.example/directory/search\">");
		buffer.append("<font face=\"Arial, Helvetica, sans-serif\" style=\"font-size: 12px\">&nbsp;<b>Search <a href=\"http://www.university.example/directory/search\">directory</a> for</b></font>");
		buffer.append("<input type=\"text\" name=\"entry\" value=\"\" maxlength=\"50\" size=\"17\" class=\"smalltext\"> in");
		buffer.append("<select name=\"dir\" size=\"1\"  class=\"smalltext\">");
		buffer.append("<option value=\"people\" selected>Faculty/Staff</option>");
		buffer.append("<option value=\"student\">Student</option>");
		buffer.append("</select>");
		// The hidden jlinkevent field is sent with the entry text and the dir choice, which
		// defaults to people.
		buffer.append("<input type=\"hidden\" name=\"jlinkevent\" value=\"Redirect\">");
		// "G&#111;" is a character reference and renders as "Go".
		buffer.append("<input type=\"submit\" value=\"G&#111;\" class=\"smalltext\"></td></form>");
		// space between the two forms
		buffer.append( "<td width=\"25\">&nbsp;</td>");

	}

	/**
	 * Replaces the five characters & < > " and ' with entities and copies all other characters
	 * unchanged. For example, "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;". A null input returns
	 * null, not an empty string.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
