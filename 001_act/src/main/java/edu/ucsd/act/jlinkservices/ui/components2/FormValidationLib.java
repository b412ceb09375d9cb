/*
 * Writes two inline JavaScript blocks into a page. The first checks numeric fields. The second
 * validates a date field and rewrites it in place as mm/dd/yyyy. validateDate splits the entered
 * text at its separators, isDateValid checks the three parts and returns either the formatted date
 * or false, and showDateError alerts the user and puts focus back on the field. The scripts only
 * define functions, so page elements must call them, for example validateDate(this, 'Start date').
 */
package edu.ucsd.act.jlinkservices.ui.components2;

import edu.ucsd.act.jlinkservices.ui.UIComponentTemplate;

import java.io.PrintWriter;

/**
 *  A UI component designed to write out JavaScript which can than be used to check the validity of webform
 *  fields.
 */
public class FormValidationLib extends UIComponentTemplate
{
  /**
   *  Default constructor
   */
  public FormValidationLib()
  {}

  /**
   *  Method which writes out the Form Validation Library page component
   *
   *  @param out java.io.PrintWriter The place that I should write the output to.
   */
  public void writeContent(PrintWriter out) throws Exception
  {
    // The two blocks define separate global functions, so either can be called once both script
    // blocks have loaded. The numeric block also defines empty setLoginCookie and init functions.
    writeNumericValidationScript(out);
    writeDateValidationScript(out);
  }

  private void writeNumericValidationScript(PrintWriter out)
  {
    out.println("<script type=\"text/javascript\">");
    out.println("function isNumber(inputVal){");
    out.println("for(var i=0;i<inputVal.length;i++){");
    out.println("var ch = inputVal.charAt(i);");
    out.println("if(ch < \"0\" || ch > \"9\"){ return false; }");
    out.println("}");
    out.println("return true;");
    out.println("}");
    out.println("function validateNumber(field, fieldName)");
    out.println("{");
    out.println("for(var i=0;i<field.value.length;i++)");
    out.println("{");
    // Digits, dots and minus signs are accepted in any position and any number, so both "12.5" and
    // "-3" pass, and an empty value also passes. The first other character triggers the alert and
    // refocuses the field.
    out.println("if(!isNumber(field.value.charAt(i)) && field.value.charAt(i) != \".\" && field.value.charAt(i) != \"-\")");
    out.println("{ ");
    out.println("alert(fieldName + ' must be numeric');");
    out.println("field.focus();");
    out.println("return false;");
    out.println("}");
    out.println("}");
    out.println("return true;");
    out.println("}");
    out.println("function setLoginCookie() {}");
    out.println("function init() {}");
    out.println("</script>");
  }

  private void writeDateValidationScript(PrintWriter out)
  {
    out.println("<SCRIPT TYPE=\"text/javascript\">");
    out.println("function validateDate(pDate, pName)");
    out.println("{");
    out.println(" theDate=pDate.value;");
    out.println("// you might want this line if you are handling special types of dates");
    out.println("//  if(theDate==\"null\"||theDate==\"99/99/9999\"||theDate.toUpperCase()==\"INDEF\"||theDate.toUpperCase()==\"INDEFINITE\"){return true;}");
    // A comma followed by spaces becomes a bare comma, so "Jan 5, 2004" becomes "Jan 5,2004"
    // before the separators are searched.
    out.println("  theDate=theDate.replace(/, */g,\",\");");
    out.println("  theDateLength=theDate.length;");
    out.println("  dividers=new Array('0','0','0');");
    out.println("  dividerTypes=new Array('-','.','/',' ',':','_',',');");
    out.println("  dividerTypesLength=dividerTypes.length;");
    out.println("  month=\"\";");
    out.println("  day=\"\";");
    out.println("  year=\"\";");
    out.println("  returnDate=\"\";");
    out.println("  index=0;");
    // An empty field counts as valid. Any non-empty entry shorter than six characters is rejected
    // at once.
    out.println("  if(theDateLength==0){return true;}");
    out.println("  else if(theDateLength<6){return showDateError(pName,pDate);}");
    // For each of three slots, the divider types are tried in list order, and the first type found
    // at or after index fills the slot. Tracing "12/25/2004": '/' is found at 2 and then at 5, and
    // the third slot stays at its initial value. The slots start as the string '0', and the loose
    // comparisons against 0 below treat that string as zero.
    out.println("  for(i=0; i<3; i++)");
    out.println("  {");
    out.println("    for(x=0; x<dividerTypesLength; x++)");
    out.println("    {");
    out.println("      if(theDate.indexOf(dividerTypes[x],index)!=-1)");
    out.println("      {");
    out.println("        dividers[i]=theDate.indexOf(dividerTypes[x],index);");
    out.println("        index=dividers[i]+1;");
    out.println("        break;");
    out.println("      }");
    out.println("    }");
    out.println("  }");
    // Finding a third separator is an error. When exactly one separator is found, no branch fills
    // month, day or year, so they stay empty and isDateValid rejects them.
    out.println("  if(dividers[2]!=0){return showDateError(pName,pDate);}");
    out.println("  else if(dividers[0]==0&&dividers[1]==0)");
    out.println("  {");
    // With no separators, the parity of the length chooses a two- or three-character month.
    // "12252004" has 8 characters and splits into 12, 25, 2004. "122504" splits into 12, 25, 04.
    // "JAN0504" has 7 characters and splits into JAN, 05, 04.
    out.println("    month=theDate.substring(0,theDateLength%2+2);");
    out.println("    day=theDate.substring(theDateLength%2+2,theDateLength%2+4);");
    out.println("    year=theDate.substring(theDateLength%2+4,theDateLength);");
    out.println("  }");
    out.println("  else if(dividers[0]!=0&&dividers[1]!=0)");
    out.println("  {");
    out.println("    month=theDate.substring(0,dividers[0]);");
    out.println("    day=theDate.substring(dividers[0]+1,dividers[1]);");
    out.println("    year=theDate.substring(dividers[1]+1,theDate.length);");
    out.println("  }");
    // isDateValid returns either the formatted string or false, and the assignment captures the
    // formatted string for the next line.
    out.println("  if(!(returnDate=isDateValid(month,day,year))){return showDateError(pName,pDate);}");
    // On success the field is overwritten with the normalised mm/dd/yyyy text, for example
    // "1-5-04" becomes "01/05/2004".
    out.println("  pDate.value=returnDate;");
    out.println("  return true;");
    out.println("}");
    out.println("function isDateValid(pMonth,pDay,pYear)");
    out.println("{");
    out.println("  MonthArray=new Array(\"01\",\"02\",\"03\",\"04\",\"05\",\"06\",\"07\",\"08\",\"09\",\"10\",\"11\",\"12\");");
    out.println("  DayArray=new Array(31,28,31,30,31,30,31,31,30,31,30,31);");
    out.println("  isValid=false;");
    out.println("  if(isNaN(pMonth))");
    out.println("  {");
    // A text month needs at least three letters that begin with a month abbreviation. "January"
    // becomes "01", and one-digit results get a leading zero.
    out.println("    if(pMonth.length>=3)");
    out.println("    {");
    out.println("      months=new Array(\"JAN\",\"FEB\",\"MAR\",\"APR\",\"MAY\",\"JUN\",\"JUL\",\"AUG\",\"SEP\",\"OCT\",\"NOV\",\"DEC\");");
    out.println("      pMonth=pMonth.toUpperCase(); ");
    out.println("      for(i=0; i<12; i++) ");
    out.println("      {");
    out.println("        if(pMonth.indexOf(months[i])==0)");
    out.println("        {");
    out.println("          isValid=true;");
    out.println("          pMonth=i+1;");
    out.println("          if(i<9){pMonth='0'+pMonth;}");
    out.println("          break;");
    out.println("        }");
    out.println("      }");
    out.println("    }");
    out.println("    else{return false;}");
    out.println("    if(!isValid){return false;}");
    out.println("  }");
    out.println("  else if(pMonth.length==1){pMonth='0'+pMonth;}");
    out.println("  filter=/01|02|03|04|05|06|07|08|09|10|11|12/;");
    out.println("  if(!filter.test(pMonth)){return false;}");
    out.println("  if(isNaN(pDay)){return false;}");
    out.println("  else if(pDay.length==1){pDay='0'+pDay;}");
    out.println("  if(pDay.length!=2){return false;}");
    out.println("  if(isNaN(pYear)){return false;}");
    out.println("  else if(pYear.length!=2&&pYear.length!=4){return false;}");
    // Two-digit years below 10 become 20xx and the rest become 19xx, so "04" becomes 2004 and "85"
    // becomes 1985. Four-digit years must be greater than 1900.
    out.println("  else if(pYear.length==2&&pYear<10){pYear=\"20\"+pYear;}");
    out.println("  else if(pYear.length==2&&pYear>=10){pYear=\"19\"+pYear;}");
    out.println("  else if(pYear.length==4&&pYear<=1900){return false;}");
    // Leap years get a 29-day February, for example 2004 and 2000.
    out.println("  if((pYear%4==0&&pYear%100!=0) || (pYear%400==0)){DayArray[1]=29;}");
    out.println("  filter=/^[0-9]{2}[0-9]{2}[0-9]{4}$/;");
    out.println("  if(filter.test(pMonth+pDay+pYear))");
    out.println("  {");
    out.println("    for(i=0; i<=11; i++)");
    out.println("    {");
    // The day must lie between 1 and that month's length, so 02/30/2004 returns false.
    out.println("      if(MonthArray[i]==pMonth&&pDay>0&&pDay<=DayArray[i]){return pMonth+'/'+pDay+'/'+pYear;}");
    out.println("    }");
    out.println("  }");
    out.println("  return false;");
    out.println("}");
    // Always returns false, so callers can pass its result straight back to cancel the action that
    // triggered the check.
    out.println("function showDateError(pName,pElement)");
    out.println("{");
    out.println("  alert(\"The value \"+pElement.value+\" for \"+pName+\" is not in a valid date format. Please enter date in the format mm/dd/yyyy\");");
    out.println("  pElement.focus();");
    out.println("  pElement.select();");
    out.println("  return false;");
    out.println("}");
    out.println("</SCRIPT>");
  }
}
