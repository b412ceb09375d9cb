/*
 * Renders a date entry field. In editable mode it emits a script block defining validateDate,
 * isDateValid and showDateError, followed by a text input whose onchange calls validateDate with
 * the display name and the input itself. validateDate normalises and splits the typed value, and
 * isDateValid checks the parts and returns a canonical mm/dd/yyyy string that validateDate writes
 * back into the field. showDateError alerts and refocuses on a failure. In read-only mode only the
 * escaped text value is returned.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 *
 * This content element is a textbox html control that will check for a date value and 
 * display a custom error message if the validation fails.
 *
**/
public class TextBoxDateCheck extends JLinkContentAdaptor
{

	public TextBoxDateCheck(){}
	
	public String getHtml() throws Exception
	{
		String rtn = "";
		
		try
		{
			// Display the date as a simple data value if the editable indicator
			// on the control is not set to true
			if(getParameter("editable")==null || getParameter("editable").equals("true"))
			{
				// A missing editable parameter counts as editable, so only an explicit value other
				// than true gives the read-only text.
				rtn += "<SCRIPT TYPE=\"text/javascript\">\n";
				//Start custom routine for checking date
				//-----------------------------------------------------------------------------
				// Validate a String containing a date
				//-----------------------------------------------------------------------------
				rtn += "function validateDate(pName,pDate)\n";	
				rtn += "{\n";
				rtn += " theDate=pDate.value;\n"; 
				rtn += "// you might want this line if you are handling special types of dates\n";
				rtn += "//  if(theDate==\"null\"||theDate==\"99/99/9999\"||theDate.toUpperCase()==\"INDEF\"||theDate.toUpperCase()==\"INDEFINITE\"){return true;}\n";
				// Collapses a comma and any following spaces to a bare comma; the next replace has
				// no g flag, so it strips only leading spaces.
				rtn += "  theDate=theDate.replace(/, */g,\",\");\n"; 
				rtn += "  theDate=theDate.replace(/ */,\"\");\n";
				rtn += "  theDateLength=theDate.length;\n";
				rtn += "  dividers=new Array('0','0','0');\n";
				rtn += "  dividerTypes=new Array('-','.','/',' ',':','_',',');\n";
				rtn += "  dividerTypesLength=dividerTypes.length;\n";
				rtn += "  month=\"\";\n";
				rtn += "  day=\"\";\n";
				rtn += "  year=\"\";\n";
				rtn += "  returnDate=\"\";\n";
				rtn += "  index=0;\n"; 
				// An empty field is accepted as is, while anything shorter than six characters
				// cannot hold a two-digit month, day and year and is rejected.
				rtn += "  if(theDateLength==0){return true;}\n"; 
				rtn += "  else if(theDateLength<6){return showDateError(pName,pDate);}\n";
				// Each of the three passes takes the first divider type, in list order, found at
				// or after the previous hit; for 12/25/2023 this gives dividers at 2 and 5, and a
				// third hit means too many parts.
				rtn += "  for(i=0; i<3; i++)\n";
				rtn += "  {\n";
				rtn += "    for(x=0; x<dividerTypesLength; x++)\n";
				rtn += "    {\n";
				rtn += "      if(theDate.indexOf(dividerTypes[x],index)!=-1)\n";
				rtn += "      {\n";
				rtn += "        dividers[i]=theDate.indexOf(dividerTypes[x],index);\n";
				rtn += "        index=dividers[i]+1;\n";
				rtn += "        break;\n";
				rtn += "      }\n";
				rtn += "    }\n";
				rtn += "  }\n";
				rtn += "  if(dividers[2]!=0){return showDateError(pName,pDate);}\n";
				// With no dividers the value is read as compact digits, and an odd length gives
				// the month one more character: 122523 splits into 12, 25, 23 and 12252023 into
				// 12, 25, 2023. Exactly one divider fills neither branch, leaving empty parts that
				// isDateValid rejects.
				rtn += "  else if(dividers[0]==0&&dividers[1]==0)\n";
				rtn += "  {\n"; 
				rtn += "    month=theDate.substring(0,theDateLength%2+2);\n";
				rtn += "    day=theDate.substring(theDateLength%2+2,theDateLength%2+4);\n";
				rtn += "    year=theDate.substring(theDateLength%2+4,theDateLength);\n";
				rtn += "  }\n";
				rtn += "  else if(dividers[0]!=0&&dividers[1]!=0)\n";
				rtn += "  {\n"; 
				rtn += "    month=theDate.substring(0,dividers[0]);\n";
				rtn += "    day=theDate.substring(dividers[0]+1,dividers[1]);\n";
				rtn += "    year=theDate.substring(dividers[1]+1,theDate.length);\n";
				rtn += "  }\n";
				// The assignment keeps the formatted string, so 3-5-24 is rewritten in the field
				// as 03/05/2024.
				rtn += "  if(!(returnDate=isDateValid(month,day,year))){return showDateError(pName,pDate);}\n";
				rtn += "  pDate.value=returnDate;\n";
				rtn += "  return true;\n";
				rtn += "}\n";
				//-----------------------------------------------------------------------------
				// Determine the validity of a date (returns false or a String value)
				//-----------------------------------------------------------------------------
				rtn += "function isDateValid(pMonth,pDay,pYear)\n";
				rtn += "{\n";
				rtn += "  MonthArray=new Array(\"01\",\"02\",\"03\",\"04\",\"05\",\"06\",\"07\",\"08\",\"09\",\"10\",\"11\",\"12\");\n";
				rtn += "  DayArray=new Array(31,28,31,30,31,30,31,31,30,31,30,31);\n";
				rtn += "  isValid=false;\n";
				// A non-numeric month must start with a three-letter English abbreviation, in any
				// case, and is converted to its two-digit number, so August becomes 08.
				rtn += "  if(isNaN(pMonth))\n";
				rtn += "  {\n";
				rtn += "    if(pMonth.length>=3)\n";
				rtn += "    {\n";
				rtn += "      months=new Array(\"JAN\",\"FEB\",\"MAR\",\"APR\",\"MAY\",\"JUN\",\"JUL\",\"AUG\",\"SEP\",\"OCT\",\"NOV\",\"DEC\");\n";
				rtn += "      pMonth=pMonth.toUpperCase(); \n"; 
				rtn += "      for(i=0; i<12; i++) \n";
				rtn += "      {\n";
				rtn += "        if(pMonth.indexOf(months[i])==0)\n";
				rtn += "        {\n"; 
				rtn += "          isValid=true;\n";
				rtn += "          pMonth=i+1;\n";
				rtn += "          if(i<9){pMonth='0'+pMonth;}\n";
				rtn += "          break;\n";
				rtn += "        }\n";
				rtn += "      }\n";
				rtn += "    }\n";
				rtn += "    else{return false;}\n";
				rtn += "    if(!isValid){return false;}\n";
				rtn += "  }\n";
				rtn += "  else if(pMonth.length==1){pMonth='0'+pMonth;}\n";
				rtn += "  filter=/01|02|03|04|05|06|07|08|09|10|11|12/;\n"; 
				rtn += "  if(!filter.test(pMonth)){return false;}\n";
				rtn += "  if(isNaN(pDay)){return false;}\n";
				rtn += "  else if(pDay.length==1){pDay='0'+pDay;}\n";
				rtn += "  if(pDay.length!=2){return false;}\n";
				rtn += "  if(isNaN(pYear)){return false;}\n";
				rtn += "  else if(pYear.length!=2&&pYear.length!=4){return false;}\n";
				// Two-digit years below 90 become 20xx and the rest become 19xx; four-digit years
				// up to 1900 are refused.
				rtn += "  else if(pYear.length==2&&pYear<90){pYear=\"20\"+pYear;}\n";
				rtn += "  else if(pYear.length==2&&pYear>=90){pYear=\"19\"+pYear;}\n";
				rtn += "  else if(pYear.length==4&&pYear<=1900){return false;}\n";
				// Gregorian leap rule: February gets 29 days in 2024 and 2000 but not in 2100.
				rtn += "  if((pYear%4==0&&pYear%100!=0) || (pYear%400==0)){DayArray[1]=29;}\n";
				// The final pattern demands exactly two, two and four digits, so a three-digit
				// month or day fails here before the day-range loop.
				rtn += "  filter=/^[0-9]{2}[0-9]{2}[0-9]{4}$/;\n";
				rtn += "  if(filter.test(pMonth+pDay+pYear))\n";
				rtn += "  {\n";
				rtn += "    for(i=0; i<=11; i++)\n";
				rtn += "    {\n";
				rtn += "      if(MonthArray[i]==pMonth&&pDay>0&&pDay<=DayArray[i]){return pMonth+'/'+pDay+'/'+pYear;}\n" ;
				rtn += "    }\n";
				rtn += "  }\n";
				rtn += "  return false;\n";
				rtn += "}\n";
				//-----------------------------------------------------------------------------
				// Show an error message when the date validation fails
				//-----------------------------------------------------------------------------
				rtn += "function showDateError(pName,pElement)\n";
				rtn += "{\n";
				// The false return makes the onchange handler return false, and focus plus select
				// leave the bad value highlighted for re-entry.
				rtn += "  alert(\"The value \"+pElement.value+\" for \"+pName+\" is not in a valid date format. Please enter date in the format mm/dd/yyyy\");\n";
				rtn += "  pElement.focus();\n";
				rtn += "  pElement.select();\n";
				rtn += "  return false;\n";
				rtn += "}\n";
				//END CUSTOM ROUTINE FOR CHECKING DATE
				rtn += "</SCRIPT>\n";
				// Control name, size and display name are written unescaped, while the initial
				// value goes through escapeHtml.
				rtn += "<input type=\"text\" name=\"" + getParameter("controlname") +
						"\" value=\"" + escapeHtml(getParameter("textdata")) + "\" size=\"" + getParameter("controlsize") + 
						"\" onchange=\"return validateDate('" + getParameter("fieldname") + "',this)\">\n"; 
			}
			else
			{
				rtn = "" + escapeHtml(getParameter("textdata"));
			}							
			return rtn;
		}	catch(Exception e)
		{
			// Any failure is rethrown as a plain Exception whose message names this element and
			// the cause.
			throw new Exception("ERROR " + toString() + ", getHtml(): " + e.toString());
		}
	}//getHtml

	/**
	 * Escapes the five HTML-special characters; a null value becomes the text null through
	 * String.valueOf.
	 */
	private static String escapeHtml(Object value)
	{
		String s = String.valueOf(value);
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
}//TextBoxDateCheck
