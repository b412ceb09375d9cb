/*
 * Emits a hidden input named by "controlname" whose value is the HTML-escaped "textdata"
 * parameter; errors are rethrown with the component's name.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

public class HiddenField extends JLinkContentAdaptor
{
	public String getHtml() throws Exception
		{
		String rtn="";
		
			try
			{
			rtn += "<input type=\"hidden\" name=\""+getParameter("controlname")+"\" value=\""+escapeHtml(getParameter("textdata"))+"\">\n";
			return rtn;
			}
		catch(Exception e)
		{ throw new Exception("ERROR "+toString()+", getHtml(): "+e.toString()); }
	}

	/**
	 * Turns the five HTML-special characters into entities. A null input returns null, which the
	 * concatenation above writes as the text "null".
	 */
	private static String escapeHtml(String s)
	{
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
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
