/*
 * Renders a phone number as three fixed-width text fields (area code, prefix and number), an
 * extension field, and a hidden field that carries the combined value under the controlname. The
 * parts come from parsing a single phone_number parameter when one is given. Otherwise they come
 * from separate areacode, prefixcode, pnumber and extension parameters. Any exception, including a
 * too-short phone_number, yields an error string in place of the HTML.
 */
package edu.ucsd.act.jlinkservices.ui.components;

import edu.ucsd.act.Validation;
import edu.ucsd.act.jlink.JLinkContentAdaptor;

/**
 * This is the java code for PhoneOption user interface component.
 */

public class PhoneOption extends JLinkContentAdaptor
{

  /**
   * Holds the combined value written into the hidden field; getHtml sets it on each successful
   * call, along with the four parts below, so these fields reflect only the latest render.
   */
  String phone_number = null;
  String areacode     = null;
  String prefixcode   = null;
  String pnumber      = null;
  String extension    = null;

  /**
   * Index positions into the four-element array returned by parsePhoneNumber.
   */
  static final int AREACODE     = 0;
  static final int PREFIXCODE   = 1;
  static final int PHONENUMBER  = 2;
  static final int EXTENSION    = 3;

  // ****************************************************************************
  // * This returns the HTML of the custom user interface component
  //*******************************************************************************
  public String getHtml()
  {
    try
    {
      String rtn = "";
      // The hidden field's name falls back to phone_number when controlname is absent or empty.
      String controlname = "phone_number";
      if ( (getParameter("controlname") != null) && (getParameter("controlname").length() > 0))
          controlname = getParameter("controlname");

      if ( (getParameter("phone_number") != null) && (getParameter("phone_number").length() > 0))
      {
        String phonenumber[] =  parsePhoneNumber (getParameter("phone_number"));
        areacode    = phonenumber[AREACODE];
        prefixcode  = phonenumber[PREFIXCODE];
        pnumber     = phonenumber[PHONENUMBER];
        extension   = phonenumber[EXTENSION];
        // Inputs longer than 13 characters take the extension as everything from index 14 on, so
        // "(555)123-4567 x89" gives "x89", replacing the "89" the parser collected.
        if (getParameter("phone_number").length() > 13)
            extension = getParameter("phone_number").substring(14, getParameter("phone_number").length());

        rtn += "<input type=\"text\" name=\"areacode\" value=\"" + areacode + "\" size=\"3\" maxlength=\"3\">\n";

        rtn += "<b> - </b><input type=\"text\" name=\"prefixcode\" value=\""
                        + prefixcode + "\" size=\"3\" maxlength=\"3\">\n";

        rtn += "<input type=\"text\" name=\"pnumber\" value=\""
                        + pnumber + "\" size=\"4\" maxlength=\"4\">\n";

        // The hidden value takes the form (AAA)PPP-NNNN, with a space and the extension appended
        // only when an extension is present.
        if ((extension != null) && (extension.length() > 0))
        {
          rtn += "<input type=\"text\" name=\"extension\" value=\"" + escapeHtml(extension) + "\" size=\"5\" maxlength=\"5\">\n";
          phone_number =  "(" + areacode + ")" + prefixcode + "-" + pnumber + " " + extension;
        }
        else
        {
          rtn += "<input type=\"text\" name=\"extension\" value=\"\" size=\"5\" maxlength=\"5\">\n";
          phone_number =  "(" + areacode + ")" + prefixcode + "-" + pnumber;
        }
        rtn += "<input type=\"hidden\" name=\"" + escapeHtml(controlname) + "\" value=\"" + escapeHtml(phone_number) + "\">\n";
      }
      else
      {
        areacode   = getParameter("areacode")   != null ? getParameter("areacode")   : "";
        prefixcode = getParameter("prefixcode") != null ? getParameter("prefixcode") : "";
        pnumber    = getParameter("pnumber")    != null ? getParameter("pnumber")    : "";
        rtn += "<input type=\"text\" name=\"areacode\" value=\""
                        + escapeHtml(areacode) + "\" size=\"3\" maxlength=\"3\">\n";

        rtn += "<b> - </b><input type=\"text\" name=\"prefixcode\" value=\""
                        + escapeHtml(prefixcode) + "\" size=\"3\" maxlength=\"3\">\n";

        rtn += "<input type=\"text\" name=\"pnumber\" value=\"" + escapeHtml(pnumber) + "\" size=\"4\" maxlength=\"4\">\n";
        if ((getParameter("extension") != null) && ( getParameter("extension").length() > 0))
        {
          phone_number =  "(" + areacode + ")"
                        + prefixcode + "-" + pnumber + " "
                        + getParameter("extension");

          rtn += "<input type=\"text\" name=\"extension\" value=\"" + escapeHtml(getParameter("extension")) + "\" size=\"5\" maxlength=\"5\">\n";
        }
        else
        {
          rtn += "<input type=\"text\" name=\"extension\" value=\"\" size=\"5\" maxlength=\"5\">\n";
          // With no extension, the hidden value is empty when all three parts are empty, rather
          // than the bare "()-" that the formatting would produce.
          phone_number =  (areacode + prefixcode + pnumber).length() == 0 ? "" : "(" + areacode + ")"
                        + prefixcode + "-" + pnumber;
        }
        rtn += "<input type=\"hidden\" name=\"" + escapeHtml(controlname) + "\" value=\"" + escapeHtml(phone_number) + "\">\n";
      }
      return rtn;
    }
    catch (Exception e)
    {
      // Any failure is returned as text in place of the HTML rather than thrown, so callers see it
      // on the page.
      return "ERROR getHtml() " + e;
    }
  }

  /**
   * Replaces &, <, >, double and single quotes with entities so a value cannot close an attribute
   * or open a tag; null passes through as null.
   */
  private static String escapeHtml(String s)
  {
    if (s == null)
      return null;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '&') sb.append("&amp;");
      else if (c == '<') sb.append("&lt;");
      else if (c == '>') sb.append("&gt;");
      else if (c == '"') sb.append("&quot;");
      else if (c == '\'') sb.append("&#39;");
      else sb.append(c);
    }
    return sb.toString();
  }

  private static String [] parsePhoneNumber(String number) throws Exception
  {
    // Checks the total length, not the digit count, so ten characters with fewer than ten digits
    // pass and leave later parts short or empty.
    int len = number.length();
    if (len < 10)
      throw new Exception("Phone Number is Invalid : " + number);

    int stringIndex = 0;
    int count = 0;

    String [] num = new String[4];
    for (int i = 0; i < num.length; i++)
      num[i] = "";

    // Collects digits only and skips punctuation, moving to the next part after the 3rd, 6th and
    // 10th digit; "(555)123-4567 x89" gives 555, 123, 4567 and 89, and the index never passes 3.
    for (int i = 0; i < number.length(); i++)
    {
      if (Validation.isNumeric(number.charAt(i)))
      {
        num[stringIndex] += number.charAt(i);
        count++;

        if ( (count == 3) || (count == 6) || (count == 10) )
        {
          stringIndex++;
        }
      }
    }
    return num;
  }

}
