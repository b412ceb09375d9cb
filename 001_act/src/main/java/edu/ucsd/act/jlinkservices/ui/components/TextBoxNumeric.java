package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 *
 * This content element is a textbox html control that will check for numeric values and 
 * display a custom error message if the validation fails. 
 *
**/

public class TextBoxNumeric extends JLinkContentAdaptor
{

	public TextBoxNumeric()
	{
	}
	
	/**
	 * The editable rule matches the date textbox, but validation runs on blur rather than on
	 * change.
	 */
	public String getHtml() throws Exception
	{
		String rtn = "";
		
		try
		{
			// Display the value as simple data if the editable indicator
			// on the control is not set to true
			if(getParameter("editable")==null || getParameter("editable").equals("true"))
			{
				rtn += "<SCRIPT TYPE=\"text/javascript\">\n";

				//Start custom routine for checking numeric content
				rtn += "function isNumber(inputVal){\n";
				rtn += "for(var i=0;i<inputVal.length;i++){\n";
				rtn += "var ch = inputVal.charAt(i);\n";
				// Characters are compared as strings against "0" and "9". An empty string returns
				// true.
				rtn += "if(ch < \"0\" || ch > \"9\"){ return false; }\n";
				rtn += "}\n";
				rtn += "return true;\n";
				rtn += "}\n";
				rtn += "function validateNumber(field)\n";
				rtn += "{\n";
				rtn += "for(var i=0;i<field.value.length;i++)\n";
				rtn += "{\n";
				// Digits, '.' and '-' are accepted in any position and any count. Only other
				// characters raise the alert.
				rtn += "if(!isNumber(field.value.charAt(i)) && field.value.charAt(i) != \".\" && field.value.charAt(i) != \"-\")\n";
				rtn += "{ \n";
				rtn += "alert(\"Data must be numeric\");\n";
				rtn += "field.focus();\n";
				rtn += "return false;\n";
				rtn += "}\n";
				rtn += "}\n";
				rtn += "return true;\n";
				rtn += "}\n";
				rtn += "function setLoginCookie() {}\n";
				rtn += "function init() {}\n";
				// End custom routine for checking number string

				rtn += "</SCRIPT>\n";

				// Prefixing "" turns a null textdata into "null" before escaping. escapeHtml
				// itself needs a non-null argument.
				rtn += "<input type=\"text\" name=\"" + getParameter("controlname") +
						"\" value=\"" + escapeHtml("" + getParameter("textdata")) + "\" size=\"" + getParameter("controlsize") +
						"\" onblur=\"return validateNumber(this)\">\n";
			}
			else
			{
				rtn = escapeHtml("" + getParameter("textdata"));
			}							

			return rtn;
		}	catch(Exception e)
		{
			throw new Exception("ERROR " + toString() + ", getHtml(): " + e.toString());
		}
	}//getHtml

	private static String escapeHtml(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch(c)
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

}//TextBoxNumeric
