/*
 * Renders a fax number as three text inputs (area code, prefix, number) plus a hidden "fax_number"
 * that joins them as "(AAA)PPP-NNNN". A non-empty "fax_number" parameter is split at fixed
 * positions; otherwise the three separate parameters from a previous submit are used. Each value
 * is HTML-escaped before it is placed in an attribute. A failure returns an error string instead
 * of throwing.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class FaxOption extends JLinkContentAdaptor {
	/**
	 * These fields hold the parts from the most recent render only; each call to getHtml
	 * overwrites them.
	 */
	String fax_number = null;
	String fax_areacode = null ;
	String fax_prefixcode = null;
	String f_number = null;

	public String getHtml() {
		try {
			String rtn="";
			if(getParameter("fax_number")!=null && getParameter("fax_number").length() > 0 ){
				// The fixed offsets expect the form "(AAA)PPP-NNNN": for "(858)534-1234",
				// substring(1,4) gives 858, (5,8) gives 534 and the rest from 9 gives 1234. Any
				// value shorter than 9 characters throws, and the catch returns error text.
				fax_areacode = escapeHtml(getParameter("fax_number").substring(1, 4));
				fax_prefixcode = escapeHtml(getParameter("fax_number").substring(5, 8));	
				f_number = escapeHtml(getParameter("fax_number").substring(9,getParameter("fax_number").length()));
			
				rtn+="<input type=\"text\" name=\"fax_areacode\" value=\""+fax_areacode+"\" size=\"3\" maxlength=\"5\">\n";
				rtn+="<b> - </b><input type=\"text\" name=\"fax_prefixcode\" value=\""+fax_prefixcode+"\" size=\"3\" maxlength=\"5\">\n";
				rtn+="<input type=\"text\" name=\"f_number\" value=\""+f_number+"\" size=\"4\" maxlength=\"5\">\n";	
				// set the combined number back into the form
				fax_number = "("+fax_areacode+")"+fax_prefixcode+"-"+f_number;
				rtn+="<input type=\"hidden\" name=\"fax_number\" value=\""+fax_number+"\">\n";	
			}
			else{
				fax_areacode = getParameter("fax_areacode")!=null ? escapeHtml(getParameter("fax_areacode")) : "";
				fax_prefixcode = getParameter("fax_prefixcode")!=null ? escapeHtml(getParameter("fax_prefixcode")) : "";
				f_number = getParameter("f_number")!=null ? escapeHtml(getParameter("f_number")) : "";
				rtn+="<input type=\"text\" name=\"fax_areacode\" value=\""+fax_areacode+"\" size=\"3\" maxlength=\"5\">\n";
				rtn+="<b> - </b><input type=\"text\" name=\"fax_prefixcode\" value=\""+fax_prefixcode+"\" size=\"3\" maxlength=\"5\">\n";
				rtn+="<input type=\"text\" name=\"f_number\" value=\""+f_number+"\" size=\"4\" maxlength=\"5\">\n";	
				// set the combined number back into the form
				fax_number = (fax_areacode+fax_prefixcode+f_number).length()==0 ? "" : "("+fax_areacode+")"+fax_prefixcode+"-"+f_number;
				rtn+="<input type=\"hidden\" name=\"fax_number\" value=\""+fax_number+"\">\n";	
			}

			return rtn;
		}
		catch(Exception e) {return "ERROR getHtml() "+e;}
	}

	/**
	 * Replaces the five HTML-special characters with entities so quotes and brackets in a value
	 * stay inside the quoted value attribute. A null argument throws NullPointerException, so both
	 * call paths above check for null first.
	 */
	private static String escapeHtml(String s) {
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
