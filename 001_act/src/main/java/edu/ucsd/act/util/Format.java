package edu.ucsd.act.util;

import org.apache.oro.text.perl.Perl5Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Parses a date string by trying a fixed list of regular expressions and keeps the matched
 * SimpleDateFormat pattern and separator, which later shape the output of toString.
 */
public class Format {

	/***************************************************
	 *    Example of date formats
	 *	MM/dd/yy	  -- 06/30/04
	 *	MM-dd-yy	  -- 06-30-04
	 *	MM/dd/yyyy	  -- 06/30/2004
	 *    MM-dd-yyyy	  -- 06-30-2004
	 *	MM/yy		  -- 08/04
	 *    MM-yy		  -- 01-04
	 *    MM/yyyy		  -- 08/2004
	 *    MM-yyyy		  -- 01-2004
	 *	yyyy.MM.dd	  -- 2004.01.05
	 *    yyyymmdd	  -- 20040105, 040105
	 *	MMMd yyyy h:ma  -- Jun 30 2004 4:15pm
	 *	ddd mmm dd hh:MM:ss zz yyyy
	*****************************************************/

	/**
	 * Constructor
	 * 
	 * @param input
	 *            the date string to parse; its separator ("/", "-" or none)
	 *            is detected here.
	 */


	public Format(String input)
	{
		perlUtil = new Perl5Util();
	       	inputDate = input;
      	 	// The constructor only guesses the separator from the first "/" or "-" it finds;
      	 	// returnDate replaces it whenever the pattern is detected rather than given.
      	 	if (perlUtil.match("/\\//", input))
            	separator = "/";
      	 	else if (perlUtil.match("/-/", input))
            	separator = "-";
        		else
            	separator = "";
        		userPattern = null;
	}

	public void setPattern(String pattern)
	{
		userPattern = pattern;
	}

	/**
	 * Throws on a null or empty input. Patterns are tried in order and the first match wins; a
	 * pattern given through setPattern skips detection entirely.
	 */
	public Date returnDate() throws Exception
	{

		if (inputDate == null)
			throw new Exception("Date is null");

		if (inputDate.length() < 1)
			throw new Exception("Date is null");

		Date date = new Date();
		SimpleDateFormat format;

		/**************************************************************
		 *****************  Get the matched pattern  ******************
		 ***************************************************************/

		// if it does not have pattern, try to decode by
		// the pattern of the date
		if (userPattern != null)
               {    // pattern is given by user
	        	    // A user pattern keeps the separator guessed by the constructor, so toString
	        	    // follows that guess.
	        	    format = new SimpleDateFormat(userPattern);
                  if (separator == null)
                      separator = "";
               }
                  
		// MM/dd/yy   -- 06/30/04
		else if (perlUtil.match(pattern1, inputDate)) {
			format = new SimpleDateFormat("MM/dd/yy");
			separator = "/";
			userPattern = "MM/dd/yy";
		}

		// MM-dd-yy -- 06-30-04
		else if (perlUtil.match(pattern2, inputDate)) {
			format = new SimpleDateFormat("MM-dd-yy");
			separator = "-";
			userPattern = "MM-dd-yy";
		}

		// MM/dd/yyyy -- 06/30/2004
		else if (perlUtil.match(pattern3, inputDate)) {
			format = new SimpleDateFormat("MM/dd/yyyy");
			separator = "/";
			userPattern = "MM/dd/yyyy";
		}

		// MM-dd-yyyy -- 06-30-2004
		else if (perlUtil.match(pattern4, inputDate)) {
			format = new SimpleDateFormat("MM-dd-yyyy");
			separator = "-";
			userPattern = "MM-dd-yyyy";
		}

		// yyyymmdd or yymmdd or yymm
		else if (perlUtil.match(pattern5, inputDate)) {
			// 2 digit for year and month
			if (inputDate.length() == 4) {
				format = new SimpleDateFormat("yyMM");
				separator = "";
				userPattern = "yyMM";
			}
			// 6 digit for year, m and d
			else if (inputDate.length() == 6) {
				format = new SimpleDateFormat("yyMMdd");
				separator = "";
				userPattern = "yyMMdd";
			}
			else if (inputDate.length() > 6) {
				format = new SimpleDateFormat("yyyyMMdd");
				separator = "";
				userPattern = "yyyyMMdd";
			} else
				throw new Exception("Invalid pattern");
		}

		// MM/yy -- 08/04
		else if (perlUtil.match(pattern6, inputDate)) {
			format = new SimpleDateFormat("MM/yy");
			separator = "/";
			userPattern = "MM/yy";
		}

		// MM-yy -- 08-04
		else if (perlUtil.match(pattern7, inputDate)) {
			format = new SimpleDateFormat("MM-yy");
			separator = "-";
			userPattern = "MM-yy";
		}

		// MM/yyyy -- 08/2004
		else if (perlUtil.match(pattern8, inputDate)) {
			format = new SimpleDateFormat("MM/yyyy");
			separator = "/";
			userPattern = "MM/yyyy";
		}

		// MM-yyyy -- 08-2004
		else if (perlUtil.match(pattern9, inputDate)) {
			format = new SimpleDateFormat("MM-yyyy");
			separator = "-";
			userPattern = "MM-yyyy";
		}

		// MM -- 08
		else if (perlUtil.match(pattern10, inputDate)) {
			format = new SimpleDateFormat("MM");
			separator = "";
			userPattern = "MM";
		}

		// yyyy.mm.dd -- 2004.08.06
		else if (perlUtil.match(pattern11, inputDate)) {
			format = new SimpleDateFormat("yyyy.MM.dd");
			separator = ".";
			userPattern = "yyyy.MM.dd";
		}

		// MMMd yyyy h:ma  -- Jun 30 2004 4:15pm
		else if (perlUtil.match(pattern12, inputDate)) {
			// pattern12 only accepts uppercase AM or PM directly after the minutes, with single
			// spaces between the fields.
			format = new SimpleDateFormat("MMM d yyyy h:mma");
			separator = " ";
			userPattern = "MMM d yyyy h:mma";
		}

		// ddd mmm dd hh:MM:ss zz yyyy
		else if (perlUtil.match(pattern13, inputDate)) {
			format = new SimpleDateFormat("EEE MMM dd H:mm:ss z yyyy");
			separator = " ";
			userPattern = "EEE MMM dd H:mm:ss z yyyy";
		} else
			throw new Exception("Invalid pattern");

		/********************************************************
		 *  Prevent accepting values like 13/32/00              *
		 ******************************************************/

		format.setLenient(false);

		// Whitespace is removed from the input, e.g. "06 / 30 / 04" becomes "06/30/04". The two
		// textual formats are exempt because they need their spaces. This also applies to a
		// pattern set through setPattern.
		if (!(userPattern.equals("MMM d yyyy h:mma") || userPattern
					.equals("EEE MMM dd H:mm:ss z yyyy")))
			inputDate = perlUtil.substitute("s/\\s*//g", inputDate);

		try {
			date = format.parse(inputDate);
		} catch (ParseException e) {
			String errorMesg = e.toString();
			// The exception's toString() starts with its dotted class name; this cuts the text up
			// to a colon that follows a dot before rethrowing.
			if (perlUtil
					.match("/^(\\s*.*)(\\..*){1,}:\\s*/", errorMesg))
				errorMesg = perlUtil.substitute(
						"s/(^\\s*.*)(\\..*){1,}:\\s*//g", errorMesg);
			throw new Exception(errorMesg);
		}

		return date;
	}

	/**
	 * 
	 * @return pattern that use for format the date in this format
	 */
	public String getPattern() throws Exception
	{
		// userPattern is set before parsing, so it is available after a failed parse as well as
		// after a successful one.
		if (userPattern != null)
            return userPattern;
		else
			throw new Exception("No pattern is matched");
	}//end of getPattern

	/***************************************************************
	 *************   Return the date as a string  ******************
	 ***************************************************************/
	public String toString(Integer day, Integer month, Integer year)
	{
		// yearPattern 0 lets the stored pattern decide the year length.
		return _toString(day,month,year,0);
	}


	/**
	 * Returns the date as a string, using the separator of the parsed date.
	 * The year length is chosen by yearPattern (see _toString).
	 */  
	public String toString(Integer day, Integer month, Integer year, int yearPattern) 
	{
		return _toString(day,month,year,yearPattern);
	}

	/**
	 * Returns the date as a string, using the separator of the parsed date.
	 *      **** If yearPattern = 4, the year has 2 digits
	 *      **** If yearPattern = 6, the year has 4 digits
	 *      **** Otherwise the year length follows the user pattern (2 digits
	 *           for "yy", 4 digits otherwise)
	 * Two-digit years are expanded with the current century.
	 */

	private String _toString(Integer day, Integer month, Integer year, int yearPattern) {

		boolean isYY = false;

		GregorianCalendar calendar = new GregorianCalendar();

		// Used to widen two-digit years. For example, in 2024 the century is 20, so a year of 4
		// becomes "2004".
		Integer century = new Integer(calendar.get(Calendar.YEAR) / 100);

		// yearPattern 4 or 6 decides the year length; otherwise apply the user pattern
		if (userPattern != null) {
			if (yearPattern == 4)  
				isYY = true;
			else if (yearPattern == 6)
				isYY = false;
			else if (perlUtil.match("/yyyy/", userPattern))
				isYY = false;
			else if (perlUtil.match("/yy/", userPattern))
				isYY = true;
			else
				isYY = false;
		}
		// User does not give the pattern
		else {
			if (yearPattern == 4) 
				isYY = true;
			else if (yearPattern == 6)
				isYY = false;
			else
				isYY = false;
		}

		// Day, month and year are all given
		if (day != null && month != null && year != null) {

			String sday = day.toString();
			String smonth = month.toString();
			String syear = year.toString();

			if (month.intValue() < 10) { smonth = "0".concat(smonth); }
			if (day.intValue() < 10) { sday = "0".concat(sday); }

			// Widening pads a single-digit year first, so 7 becomes "2007". Shortening drops the
			// first two characters, so 2004 becomes "04".
			if (year.intValue() < 100) {
				if (!isYY)
					syear = century.toString().concat(year.intValue() < 10 ? "0" + syear : syear);
			} else if (isYY)
				syear = syear.substring(2);

			// "-" and "/" give month first and "." gives year first. Any other separator,
			// including none or a space, concatenates year, month and day.
			if (separator == "-" || separator == "/")
				return (smonth + separator + sday + separator + syear);
			else if (separator == ".")
				return (syear + separator + smonth + separator + sday);
			else
				return (syear + smonth + sday);

		} else if (day == null) { // Return MM-yy or yyMM format

			String smonth = month.toString();
			String syear = year.toString();

			if (month.intValue() < 10)
				smonth = "0".concat(smonth);

			if (year.intValue() < 100) {
				if (!isYY)
					syear = century.toString().concat(year.intValue() < 10 ? "0" + syear : syear);
			} else if (isYY)
				syear = syear.substring(2);

			if (separator == "-" || separator == "/")
				return (smonth + separator + syear);
			else
				return (syear + smonth);
		} else if (month == null) { // Return dd-yy or yydd format

			String sday = day.toString();
			String syear = year.toString();

			if (day.intValue() < 10)
				sday = "0".concat(sday);

			if (year.intValue() < 100) {
				if (!isYY)
					syear = century.toString().concat(year.intValue() < 10 ? "0" + syear : syear);
			} else if (isYY)
				syear = syear.substring(2);

			if (separator == "-" || separator == "/")
				return (sday + separator + syear);
			else
				return (syear + sday);

		} else if (year == null) { // Return MM-dd or MMdd format

			String smonth = month.toString();
			String sday = day.toString();

			if (day.intValue() < 10)
				sday = "0".concat(sday);
			if (month.intValue() < 10)
				smonth = "0".concat(smonth);

			if (separator == "-" || separator == "/")
				return (smonth + separator + sday);
			else
				return (smonth + sday);
		}

		return "";

	}//end of toString

	/**
	 * True for one or more digits with optional surrounding whitespace; an empty or blank string
	 * gives false.
	 */
	public boolean isAllDigit(String inputDate) {
		if (perlUtil.match("/^\\s*(\\d)+\\s*$/", inputDate))
			return true;
		else
			return false;
	}

	private Perl5Util perlUtil;

	private String inputDate;

	private String separator;

	private String userPattern;

	private String pattern1 = "/^\\s*(\\d){1,2}\\s*\\/\\s*(\\d){1,2}\\s*\\/\\s*(\\d){2}\\s*$/";

	private String pattern2 = "/^\\s*(\\d){1,2}\\s*\\-\\s*(\\d){1,2}\\s*\\-\\s*(\\d){2}\\s*$/";

	private String pattern3 = "/^\\s*(\\d){1,2}\\s*\\/\\s*(\\d){1,2}\\s*\\/\\s*(\\d){4}\\s*$/";

	private String pattern4 = "/^\\s*(\\d){1,2}\\s*\\-\\s*(\\d){1,2}\\s*\\-\\s*(\\d){4}\\s*$/";

	private String pattern5 = "/^\\s*(\\d){4,8}\\s*$/";

	private String pattern6 = "/^\\s*(\\d){1,2}\\s*\\/\\s*(\\d){2}\\s*$/";

	private String pattern7 = "/^\\s*(\\d){1,2}\\s*\\-\\s*(\\d){2}\\s*$/";

	private String pattern8 = "/^\\s*(\\d){1,2}\\s*\\/\\s*(\\d){4}\\s*$/";

	private String pattern9 = "/^\\s*(\\d){1,2}\\s*\\-\\s*(\\d){4}\\s*$/";

	/**
	 * Exactly two digits are parsed as a month alone.
	 */
	private String pattern10 = "/^\\s*(\\d){2}\\s*$/";

	private String pattern11 = "/^\\s*(\\d){4}\\s*.\\s*(\\d){1,2}\\s*.\\s*(\\d){1,2}\\s*$/";

	private String pattern12 = "/^\\s*[a-zA-Z][a-zA-Z][a-zA-Z]\\s(\\d){1,2}\\s(\\d){4}\\s(\\d){1,2}:(\\d){2}((AM)|(PM))\\s*$/";

	private String pattern13 = "/^\\s*[a-zA-Z][a-zA-Z][a-zA-Z]\\s[a-zA-Z][a-zA-Z][a-zA-Z]\\s(\\d){1,2}\\s(\\d){1,2}:(\\d){1,2}:(\\d){1,2}\\s[A-Z][A-Z][A-Z]\\s(\\d){4}\\s*$/";

} // End of class Format
