package edu.ucsd.act.util;

import org.apache.oro.text.perl.Perl5Util;

import edu.ucsd.act.jlink.JLinkAudit;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DateUtil
{
     // return inputDate (or today's date if it can't be parsed) in string ("mm/dd/yy")
     public static String fixDates(String inputDate)
	{
		Date now = new Date();
		// SimpleDateFormat places two-digit years within 80 years before and 20 years after now.
		// The parser is lenient, so out-of-range fields such as month 13 roll into the next year
		// rather than failing.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
		Calendar origDate = new GregorianCalendar();
		String ret_date = "";

		// A null input throws NullPointerException. An empty or unparseable one falls through with
		// today's date.
		if (inputDate.length()>0)
		{
			try
			{
				now=sdf.parse(inputDate);
			}
			catch (ParseException e)
			{
				// caught...use today's date
			}
		}
		origDate.setTime(now);
				
		int day = origDate.get(Calendar.DAY_OF_MONTH);
		String sday = Integer.toString(day);
		if ( day < 10 )
		{
			sday="0" + sday;
		}

		int mon = origDate.get(Calendar.MONTH) + 1;
		String smon = Integer.toString(mon);
		if ( mon < 10 )
		{
		  smon = "0" + smon;
		}

		// These are years since 1900: 1999 gives 99 and 2024 gives 124, which the next step cuts
		// to "24".
		int y = origDate.get(Calendar.YEAR) - 1900;
		String sy = Integer.toString(y);

		// truncate first character of year for Y2000
		if (y >= 100)
		{
			sy=sy.substring(1);
		}

		// Month and day are always two digits, e.g. 3 July 2024 gives "07/03/24".
		ret_date=(smon + "/" + sday + "/" + sy);
		return ret_date;
	}

     // Return the same day in the previous month
     public static String ym_prev(String inputDate) throws Exception
     {
		Date d = null;
		String pdate = "";

		if (inputDate==null) throw new Exception("Input String is null");
		if (inputDate.length()<1) throw new Exception("Input String is null");

		GregorianCalendar cal=new GregorianCalendar();
		Format fd = new Format(inputDate);

		try
		{
			d=fd.returnDate();
		}
		catch (Exception e)
		{
         	// Parse errors are rethrown with their class prefix stripped, so callers see only the
         	// message text.
         	throw new Exception(exception(e.toString()));
		}
		cal.setTime(d);
		
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);

		// Increase month
		month=month+1;

		// Special rule regarding Jan->Dec
		if (month==1)
		{
			// Calendar months are 0-based, so after the increment 1 is January. It goes to
			// December of the previous year, and day 31 stays 31.
			month=12;
			year=year-1;
			if (day==31)
			{
				day=lastDayOfMonth(month);
			}
		}
		// Special rule regarding end of Feb
		else if (month==3)
		{
			// Going from March to February clamps days 29-31 to February's length in that year,
			// e.g. 31 March 2023 gives 28 February 2023.
			if (day>28)
			{
				if(cal.isLeapYear(year))
				{
					day=29;
				}
				else
				{
					day=28;
				}
			}
			month=month-1;
		}
		// Regular scenerio 
		else
		{
			month=month-1;
			// Only day 31 needs clamping, since every month but February has at least 30 days and
			// February is handled above. For example, 31 May becomes 30 April.
			if (day==31)
			{
				day=lastDayOfMonth(month);
			}
		}

		pdate=fd.toString(new Integer(day),new Integer(month),new Integer(year));
		return pdate;
     }

     // Return the same day in the next month
     public static String ym_next(String inputDate) throws Exception
     {
		Date d = null;
		String ndate = "";

		if (inputDate==null) throw new Exception("Input string is null");
		if (inputDate.length()<1) throw new Exception("Input string is null");

		GregorianCalendar cal=new GregorianCalendar();
		Format fd = new Format(inputDate);

		try
		{
			d=fd.returnDate();
		}
		catch (Exception e)
		{
			throw new Exception(exception(e.toString()));
		}

		cal.setTime(d);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int year = cal.get(Calendar.YEAR);

		// Increase month
		month=month+1;

		// Special rule regarding Dec->Jan
		if (month==12)
		{
			// December rolls to January of the next year. January has 31 days, so the day is
			// unchanged.
			month=1;
			year=year+1;
			if (day==31)
			{
				day=lastDayOfMonth(month);
			}
		}
		// Special rule regarding end of Feb
		else if (month==1)
		{
			// January to February clamps days 29-31 to February's length in the same year, e.g. 30
			// January 2024 gives 29 February 2024.
			if (day>28)
			{
				if(cal.isLeapYear(year))
				{
				     day=29;
				 }
				else
				{
					day=28;
				}
			}

			month=month+1;
		}
		// Regular scenerio 
		else
		{
			month=month+1;
			// Day 31 clamps to the length of the following month, e.g. 31 August gives 30
			// September.
			if (day==31)
			{
				day=lastDayOfMonth(month);
			}
		}

		ndate=fd.toString(new Integer(day),new Integer(month),new Integer(year));

		return ndate;
     }

     // Get previous calendar month and year
     public static String get_prev_yrmo(String inputDate) throws Exception
     {
		 Date d = null;
		 String prev_yrmo = "";

		 if (inputDate==null) throw new Exception("Input string is null");
		 if (inputDate.length()<1) throw new Exception("Input string is null");

		 GregorianCalendar cal=new GregorianCalendar();
		 Format fd = new Format(inputDate);
		 Perl5Util perlUtil = new Perl5Util();
		 int day,month,year;
		 // A day of -1 marks input without a day, and the result is then written with month and
		 // year only. The day>28 and day==31 checks never match -1, so the marker survives to the
		 // end.
		 day=0;
		
		 try
		 {		
			if (fd.isAllDigit(inputDate))
			{
				// only month and year specified
				if (inputDate.length()==4)
				{
					day=-1;
				}
				// YYYYMM
				else if (inputDate.length()==6)
				{
					// Six digits are read as year then month, e.g. 202403.
					fd.setPattern("yyyyMM");
					day=-1;
				}
				// YYYYMMDD
				else if (inputDate.length()==8)
				{
					day=0;
				}
			}
			else if ( perlUtil.match("/^\\s*(\\d){1,2}\\s*[-\\/]\\s*(\\d\\d){1,2}\\s*$/",inputDate) )
			{
				// No day specified (MM/YY, MM/YYYY cases)
				day=-1;
			}
			else
			{
				// delimter && day specified
			}
		
			// A one- or two-digit month, then '-' or '/', then a two- or four-digit year, with
			// optional spaces (such as "3/24" or "03 - 2024"), counts as month and year only. Any
			// other delimited form is read with its day.
			d=fd.returnDate();
		}
		catch (Exception e)
		{
			 throw new Exception(exception(e.toString()));
		}

		// Grab day of month if one was specified
		cal.setTime(d);
		// The day from the parsed date is used only when the input carried one.
		if ( day != -1 )
		{
			// Day specified
			day = cal.get(Calendar.DAY_OF_MONTH);
		}
		month = cal.get(Calendar.MONTH);  	
		year = cal.get(Calendar.YEAR);

		month=month+1;

		// Special rule regarding Jan->Dec
		if (month==1)
		{
			month=12;
			year=year-1;
			if (day==31)
			{
				day=lastDayOfMonth(month);
			}
		}
		// Special rule regarding end of Feb
		else if (month==3)
		{
			if (day>28)
			{
				if(cal.isLeapYear(year))
				{
					day=29;
				}
				else
				{
					day=28;
				}
			}

			month=month-1;
		}
		// Regular scenerio 
		else
		{
			month=month-1;
			if (day==31)
			{
				day=lastDayOfMonth(month);
			}
		}

		if (day==-1)
		{
			// No day specified
			prev_yrmo=fd.toString(null,new Integer(month),new Integer(year));
		}
		else
		{
			prev_yrmo=fd.toString(new Integer(day),new Integer(month),new Integer(year));
		}

		return prev_yrmo;
     }

     // Get next calendar month and year
     public static String get_next_yrmo(String inputDate) throws Exception
     {
		 Date d = null;
		 String next_yrmo = "";

		 if (inputDate==null) throw new Exception("Input string is null");
		 if (inputDate.length()<1) throw new Exception("Input string is null");

		 GregorianCalendar cal=new GregorianCalendar();
		 Format fd = new Format(inputDate);
		 Perl5Util perlUtil = new Perl5Util();
		 int day,month,year;
		 day=0;
		
		 try
		 {		
			if (fd.isAllDigit(inputDate))
			{
				// only month and year specified
				if (inputDate.length()==4)
				{
					// Month "00" is rejected before parsing. The exception is caught below and
					// rethrown with only its message.
					if (inputDate.substring(2).equals(new String("00")))
					{
						throw new Exception("Month 0 does not exist");
					}
					day=-1;
				}
				// YYYYMM
				else if (inputDate.length()==6)
				{
					if (inputDate.substring(4).equals(new String("00")))
					{
						throw new Exception("Month 0 does not exist");
					}
			    	fd.setPattern("yyyyMM");
					day=-1;
				}
				// YYYYMMDD
				else if (inputDate.length()==8)
				{
					if (inputDate.substring(4,6).equals(new String("00")))
					{
						throw new Exception("Month 0 does not exist");
					}
					day=0;
				}
			}
			else if ( perlUtil.match("/^\\s*(\\d){1,2}\\s*[-\\/]\\s*(\\d\\d){1,2}\\s*$/",inputDate) )
			{
				// No day specified(MM/YY,MM/YYYY)
				day=-1;
			}
			else
			{
				// delimter && day specified
			}
		
			d=fd.returnDate();
		}
		catch (Exception e)
		{
			 throw new Exception(exception(e.toString()));
		}

		cal.setTime(d);
		if ( day != -1 )
		{
			// Day specified
			day = cal.get(Calendar.DAY_OF_MONTH);
		}
		month = cal.get(Calendar.MONTH);  	
		year = cal.get(Calendar.YEAR);

		month=month+1;

		// Special rule regarding Dec->Jan
		if (month==12)
		{
			month=1;
			year=year+1;
			if (day==31)
			{
				day=lastDayOfMonth(month);
			}
		}
		// Special rule regarding end of Feb
		else if (month==1)
		{
			if (day>28)
			{
				if(cal.isLeapYear(year))
				{
					day=29;
				}
				else
				{
					day=28;
				}
			}

			month=month+1;
		}
		// Regular scenerio 
		else
		{
			month=month+1;
			if (day==31)
			{
				day=lastDayOfMonth(month);
			}
		}

		if (day==-1)
		{
			// No day specified
			next_yrmo=fd.toString(null,new Integer(month),new Integer(year));
		}
		else
		{
			next_yrmo=fd.toString(new Integer(day),new Integer(month),new Integer(year));
		}

		return next_yrmo;
     }

     // return last day of the month
     public static String get_last_day_of_mo(String inputDate) throws Exception
     {
		if (inputDate==null) throw new Exception("Input string is null");
		if (inputDate.length()<1) throw new Exception("Input string is null");

		Date d = null;
		GregorianCalendar cal=new GregorianCalendar();
		Format fd = new Format(inputDate);
        String ldom = "";
		int month=-1;
        int year=-1;

		try
		{
			if (fd.isAllDigit(inputDate))
			{
				// MM
				if (inputDate.length()==2)
				{
					// For a bare month the year is taken from today, since the calendar still
					// holds the current time here.
					year = cal.get(Calendar.YEAR);
				}
				// YYYYMM
				else if (inputDate.length()==6)
				{
                                    fd.setPattern("yyyyMM");
				}
			}

			d=fd.returnDate();
		}
		catch (Exception e)
		{
                    throw new Exception(exception(e.toString()));
		}

		cal.setTime(d);
		month = cal.get(Calendar.MONTH);  	

		// Year not specified
        if (year==-1)
		{
			year = cal.get(Calendar.YEAR);
		}

		// Incr month 
		month=month+1;

		// lastDayOfMonth ignores leap years, so February is decided here from the year.
		if (month==2)
		{
			if (cal.isLeapYear(year))
			{
				ldom=new Integer(29).toString();
			}
			else
			{
				ldom=new Integer(28).toString();
			}
		}
		else
		{
			ldom=new Integer(lastDayOfMonth(month)).toString();
		}

		return ldom;
     }

     // return YYYY FY
     public static String get_fy(String inputDate) throws Exception
     {
		 int[] month_year;
		 String fy;

		 // return 4 digit fy
		 if (inputDate==null) throw new Exception("Input string is null");
		 if (inputDate.length()<1) throw new Exception("Input string is null");

		 try
		 {
		 	month_year=_get_fyrmo(inputDate);
			fy = (new Integer(month_year[1])).toString();
		}
		catch (Exception e)
		{
			 throw new Exception(exception(e.toString()));
		}

     	return fy;
     }

     // returns YYYY FY unless returnFormat==2
     // returns YY FY only if returnFormat==2
     public static String get_fy(String inputDate,int returnFormat) throws Exception
     {
		int[] month_year;
		String fy;

		if (inputDate==null) throw new Exception("Input string is null");
		if (inputDate.length()<1) throw new Exception("Input string is null");

		 try
		 {
			month_year=_get_fyrmo(inputDate);
			if (returnFormat==2)
			{
				// Keeps the last two digits of the four-digit year, e.g. 2025 gives "25".
				fy = (new Integer(month_year[1])).toString().substring(2);
			}
			else
			{
				fy = (new Integer(month_year[1])).toString();
			}
		 }
		 catch (Exception e)
		 {
			throw new Exception(exception(e.toString()));
		 }

     	return fy;
     }

     // returns fiscal year and month in the requested format
     public static String get_fyrmo(String inputDate,int returnFormat) throws Exception
     {
                int[] month_year;
                String fyrmo;

                if (inputDate==null) throw new Exception("Input string is null");
                if (inputDate.length()<1) throw new Exception("Input string is null");

                 try
                 {
                        month_year=_get_fyrmo(inputDate);
                        int month=month_year[0];
			int year=month_year[1];
			Format fd= new Format(inputDate);
			fyrmo=fd.toString(null,new Integer(month),new Integer(year),returnFormat);
                 }
                 catch (Exception e)
                 {
                        throw new Exception(exception(e.toString()));
                 }

     		return fyrmo;
     }

	// Return the calendar month and year for the fiscal period in "inputDate"
	public static String get_ldgr_dt(String inputDate,int returnFormat) throws Exception
     {
		 Date d = null;
		 String ldgr_dt = "";
		 if (inputDate==null) throw new Exception("Input string is null");
		 if (inputDate.length()<1) throw new Exception("Input string is null");

		 GregorianCalendar cal=new GregorianCalendar();
		 Format fd = new Format(inputDate);
		 int month, year,cy[];

		 try
		 {		
			if (fd.isAllDigit(inputDate))
			{
			    if (inputDate.length()==4)
                	    {
		                   if (inputDate.substring(2).equals(new String("00")))
			   	{
					throw new Exception("Month 0 does not exist");
			   	}
                	    } 
		  	    else if (inputDate.length()==6)
                            {
                        	fd.setPattern("yyyyMM");
				if (inputDate.substring(4).equals(new String("00")))
                                {
                                        throw new Exception("Month 0 does not exist");
                                }
                            }
			}
			d=fd.returnDate();
		 }
		 catch (Exception e)
		 {
			throw new Exception(exception(e.toString()));
		 }

		 cal.setTime(d);
		 month = cal.get(Calendar.MONTH);  	
		 year = cal.get(Calendar.YEAR);

		 month=month+1;
		 // The parsed month and year are taken as a fiscal period and fiscal year, e.g. "202502"
		 // gives August 2024.
		 cy=fYtoCy(month,year);

		 ldgr_dt=fd.toString(null,new Integer(cy[0]),new Integer(cy[1]),returnFormat);

		 return ldgr_dt;
	}

     // Return the number of months between two date including fractions
		public static double datediff(String inputDate1,String inputDate2) throws Exception
	{	
		 if (inputDate1==null) throw new Exception("Input string is null");
		 if (inputDate2==null) throw new Exception("Input string is null");
		 if (inputDate1.length()<1) throw new Exception("Input string is null");
		 if (inputDate2.length()<1) throw new Exception("Input string is null");

		 double diff;
		 Format fd1 = new Format(inputDate1);
		 Format fd2 = new Format(inputDate2);
		 GregorianCalendar cal=new GregorianCalendar();
		 int day1,month1,year1,day2,month2,year2;
		 Date d1 = null;
		 Date d2 = null;
		 int monthdiff, yeardiff;

		 // Parse errors pass through here unchanged, with their class prefix, unlike in the other
		 // methods.
		 d1=fd1.returnDate();
		 d2=fd2.returnDate();

		 cal.setTime(d1);
		 day1 = cal.get(Calendar.DAY_OF_MONTH);
		 month1 = cal.get(Calendar.MONTH);  	
		 year1 = cal.get(Calendar.YEAR);
		 month1=month1+1;

		 cal.setTime(d2);
		 day2 = cal.get(Calendar.DAY_OF_MONTH);
		 month2 = cal.get(Calendar.MONTH);  	
		 year2 = cal.get(Calendar.YEAR);
		 month2=month2+1;

		 // error checks
		 // catch that year2 must be greater than year1 if not equal
		 if (year1 > year2)
		 {
			 // The second date must not be earlier than the first, and only the calendar date is
			 // compared.
			 throw new Exception("Time 2 is smaller than time 1");
		 }
		 // catch that if year2 = year1 then month2 must be greater
		 // than month1 
		 if (year1 == year2) 
		 {
			if (month2<month1)
			{
				throw new Exception("Month2 is smaller than month1");
			}
			 // catch that if year2=year1, month2=month1, then day2
			 // not less than day1
			if (month2==month1 && day2<day1)
			{
				throw new Exception("Day2 is smaller than day1");
			}
		}

		 // general cases        
		 // same year, month
		if (year1==year2)
		{
			 monthdiff =0;
			 yeardiff = 0;
			 if (month1 == month2)
			 {
				if (month1 == 2) 
				{
					if(cal.isLeapYear(year1))
					{
						// Both end days count: 1 to 31 March gives 31/31 = 1.0.
						diff = (day2-day1+1)/29.0;
					}
					else
					{
					    diff = (day2-day1+1)/28.0;
					}	
				}
				else
				{
					diff = (double) (day2-day1+1)/lastDayOfMonth(month1);
				}
			}
			// usual case
			else 
			{
				// These are whole months strictly between the two dates. The first month counts
				// from day1 to its end inclusive, and the last month counts up to day2. For
				// example, 15 January to 10 March 2023 gives 17/31 + 1 + 10/31 = 1.87.
				monthdiff=month2-month1-1;
				// special case at end of Feb
				if (month1 == 2)
				{
					// day1 to end of Feb, fraction
					if (cal.isLeapYear(year1))
					{	
						diff = (29-day1+1)/29.0;
					}
					else
					{
						diff = (28-day1+1)/28.0;
					}					
				}
				else
				{
					diff = (double) (lastDayOfMonth(month1)-day1+1)/lastDayOfMonth(month1);
				}

				if (month2 == 2)
				{
					if (cal.isLeapYear(year1))
					{
						diff = diff + day2/29.0;
					}
					else
					{
						diff = diff + day2/28.0;
					}
				}
				else
				{
					diff = diff + (double) day2/lastDayOfMonth(month2);
				}
			}	
        }
        else
        {
			// Whole years strictly between the dates, plus the months after month1 and before
			// month2. This sum can reach 22.
			yeardiff = year2-year1-1;
			monthdiff = month2-1+(12-month1);
			// special case at end of Feb
			if (month1 == 2)
			{
				// day1 to end of Feb, fraction
				if (cal.isLeapYear(year1))
				{
					diff = (29-day1+1)/29.0;
				}
				else
				{	
					diff = (28-day1+1)/28.0;
				}
			}
			else
			{
				diff = (double) (lastDayOfMonth(month1)-day1+1)/lastDayOfMonth(month1);
			}

			if (month2 == 2)
			{
				if (cal.isLeapYear(year2))
				{
					diff = diff + day2/29.0;
				}
				else
				{
					diff = diff+day2/28.0;
				}
			}
			else
			{
				diff = diff + (double) day2/lastDayOfMonth(month2);
			}
		}

		// in case monthdiff equals 12 or higher, adjust year difference
		// ie 2 yrs, 12 mnths
		if (monthdiff>= 12)
		{
			// Moving 12 months into yeardiff leaves the total unchanged, since each year adds 12
			// below.
			monthdiff = monthdiff-12;
			yeardiff = yeardiff+1;
		}

		diff = diff+yeardiff*12+monthdiff;

		DecimalFormat df = new DecimalFormat("0.00");                                          
		String diffS = df.format(diff);
		// Rounding goes through text. Double parsing accepts only '.' as the decimal point, so the
		// default locale must format with '.'. DecimalFormat rounds half-even.
		Double diffN = new Double(diffS);

		return diffN;
	}	

    // return date
     public static Date getDate(String date) throws Exception
     {
		if (date==null) throw new Exception("Input string is null");
		if (date.length()<1) throw new Exception("Input string is null");

		Format fd = new Format(date);

		return fd.returnDate();
	}

     // return date as month, day and year joined by the delimiter
     public static String toString(Date date,String delimiter) throws Exception
     {
		if (date==null) throw new Exception("Input string is null");
		if (delimiter==null) delimiter="";

		GregorianCalendar cal=new GregorianCalendar();
		cal.setTime(date);	

		return (cal.get(Calendar.MONTH)+1) + delimiter + cal.get(Calendar.DAY_OF_MONTH) + delimiter + cal.get(Calendar.YEAR); 
	}


	 // Check for whether tranDt is between startDt and endDt
	 // Determine if expense is part of project period
	 public static boolean isDtInProjPer(Date tranDt,Date startDt,Date endDt)
	 {
		// Only year, month and day are compared, so times of day are ignored. Both ends are
		// inclusive, and a range whose start is after its end matches nothing.
		GregorianCalendar cal = new GregorianCalendar();

		// get startdt from proj date range 
		cal.clear();
        cal.setTime(startDt);
		int sday = cal.get(Calendar.DAY_OF_MONTH);
    	int smonth = cal.get(Calendar.MONTH)+1;
    	int syear = cal.get(Calendar.YEAR);
    	// Each field set and each decision below is written to the audit log.
    	JLinkAudit.audit("jlink.DateUtil","startDt: "+startDt);
    	JLinkAudit.audit("jlink.DateUtil","startDt: "+smonth+"-"+sday+"-"+syear);

   		// get enddt from proj date range 
   		cal.clear();
   		cal.setTime(endDt);
   		int eday = cal.get(Calendar.DAY_OF_MONTH);
   		int emonth = cal.get(Calendar.MONTH)+1;
   		int eyear = cal.get(Calendar.YEAR);
   		JLinkAudit.audit("jlink.DateUtil","endDt: "+endDt);
   		JLinkAudit.audit("jlink.DateUtil","endDt: "+emonth+"-"+eday+"-"+eyear);

   		// Convert trandt to format
   		cal.clear();
   		cal.setTime(tranDt);
   		int tranday = cal.get(Calendar.DAY_OF_MONTH);
    	int tranmonth = cal.get(Calendar.MONTH)+1;
    	int tranyear = cal.get(Calendar.YEAR);
    	JLinkAudit.audit("jlink.DateUtil","tranDt: "+tranDt);
    	JLinkAudit.audit("jlink.DateUtil","tranDt: "+tranmonth+"-"+tranday+"-"+tranyear);   

    	/// START ALGORITHM
    	if ( (syear <= tranyear) && (tranyear <= eyear))
    	{	
            // same year and start,end,tran date	
          	if ( (syear == tranyear) && (tranyear == eyear) )
   			{
				if ((smonth <= tranmonth) && (tranmonth <= emonth))
				{
					// same month and start,end,tran month
					if ((smonth == tranmonth) && (tranmonth == emonth))
					{
						if ((sday <= tranday) && (tranday <= eday))
						{	
							JLinkAudit.audit("jlink.DateUtil","same year, same month, day is ok");		
							return true;
						}	
						else
						{
							JLinkAudit.audit("jlink.DateUtil","same year, same month, day is not ok");		
							return false;
						}
					}
					else if ((smonth <= tranmonth) && (tranmonth < emonth))
					{
						// end day is irrelevant, tran month is before end month
						if (smonth == tranmonth)
                        {
							if (sday <= tranday)
							{
								JLinkAudit.audit("jlink.DateUtil","same year, startMonth==tranMonth, day is ok");		
								return true;
							}
							else
							{
								JLinkAudit.audit("jlink.DateUtil","same year, startMonth==tranMonth, day is not ok");		
								return false;
							}
						}
						else
						{
							JLinkAudit.audit("jlink.DateUtil","same year, startMonth<tranMonth");		
							return true;
						}
					}
					else if ((smonth < tranmonth) && (tranmonth <= emonth))
					{
						// start day is irrelevant, tran month is after start month
						if (tranmonth == emonth)
                        {
							if (tranday <= eday)
							{
								JLinkAudit.audit("jlink.DateUtil","same year, tranMonth==endMonth, day is ok");		
								return true;
							}
							else
							{
								JLinkAudit.audit("jlink.DateUtil","same year, tranMonth==endMonth, day is not ok");		
								return false;
							}
						}
						else
						{
							JLinkAudit.audit("jlink.DateUtil","same year, tranMonth<endMonth");		
							return true;
						}
					}
					// only tranmonth in range (day irrelevant)
					else if  ((smonth < tranmonth)&& (tranmonth < emonth))
					{
						JLinkAudit.audit("jlink.DateUtil","same year, startMonth<tranMonth<endMonth");		
						return true;
					}
   				}
   				else
   				{
       				// same year and start,end,tran range, month out of range
					JLinkAudit.audit("jlink.DateUtil","same year, tranMonth<startMonth OR tranMonth>endMonth");		
   					return false;
   				}
            }
  			else if ((syear <= tranyear) && (tranyear < eyear))
  			{
  				// end month and day irrelevant, tran year is before end year
  				if (syear == tranyear)
  	    		{		
					if (smonth <= tranmonth)
			   		{
						if (smonth == tranmonth)
					   	{
                        	if (sday <= tranday)
					   		{
					   			JLinkAudit.audit("jlink.DateUtil","startYear<=tranYear<endYear, same month, day is ok");		
							  	return true;
					   		}
					   		else
					   		{
					   			JLinkAudit.audit("jlink.DateUtil","startYear<=tranYear<endYear, same month, day is not ok");		
							  	return false;
					   		}	
					   	}
					   	else
					   	{
					   		JLinkAudit.audit("jlink.DateUtil","startYear<=tranYear<endYear, startMonth<tranMonth");		
							return true;
					   	}
					}
					else
					{
						JLinkAudit.audit("jlink.DateUtil","startYear<=tranYear<endYear, startMonth>tranMonth");		
						return false;
					}
				}	 	   	   
				// start,tran years are right
				else
				{
					// all in range as year range expanded
					if (syear < tranyear)
	    	    	{
						JLinkAudit.audit("jlink.DateUtil","startYear<tranYear<endYear");		
                    	return true;
					}
				}
			}
			else if ((syear < tranyear) && (tranyear <= eyear))
			{
				// start month and day irrelevant, tran year is the end year
				if (tranyear == eyear)
				{
					if (tranmonth <= emonth)
					{
						if (tranmonth == emonth)
						{
							if (tranday <= eday)
							{
								JLinkAudit.audit("jlink.DateUtil","startYear<tranYear<=endYear, same month, day is ok");		
								return true;
							}
							else
							{
								JLinkAudit.audit("jlink.DateUtil","startYear<tranYear<=endYear, same month, day is not ok");		
								return false;
							}
						}
						else
						{
							JLinkAudit.audit("jlink.DateUtil","startYear<tranYear<=endYear, tranMonth<endMonth");		
							return true;
						}
					}
					else
					{
						JLinkAudit.audit("jlink.DateUtil","startYear<tranYear<=endYear, tranMonth>endMonth");		
						return false;
					}
				}
				JLinkAudit.audit("jlink.DateUtil","startYear<tranYear<endYear");		
				return true;
			}
			else
			{
				JLinkAudit.audit("jlink.DateUtil","startYear<tranYear<endYear");		
				return true;
			}
			return false;
   	    }
  		JLinkAudit.audit("jlink.DateUtil","tranYear<startYear OR tranYear>endYear OUT OF RANGE");		
		return false;
	}

	// Given a start date, move forward or backward in days
	public static Date moveDate(Date origDate,int days)
	{
		GregorianCalendar cal = new GregorianCalendar();
		int i, day, month, year, total_days = 0;

		cal.setTime(origDate);
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH) + 1;
		year = cal.get(Calendar.YEAR);

		// Create total_days from day day of year
		for (i=1;i<month;i++)
		{
		    // add days of month
		    total_days=total_days+lastDayOfMonth(i);
		    // check for leap year
		    if ((i == 2) && (cal.isLeapYear(year)))
		    {
			total_days=total_days+1;
		    }
		}
		// total_days is now the 1-based day of the year, e.g. 1 March 2024 gives 31 + 29 + 1 = 61.
		total_days=total_days+day;
	
		// Increment/Decrement days
		total_days=total_days+days;

		// Adjust for 0 days case
		if (total_days==0)
		{
		    // A total of zero lands on the last day of the previous year. A total of -1 lands one
		    // day earlier, and so on.
		    year=year-1;
		    month=12;
		    day=31;
		}
		// Decrement days
		else if (total_days<0)
		{
		    // adjust for borrowing previous year
		    year=year-1;
		
		    // guaranteed scrolling backwards through calendar
		    month=12;
		    // Counting starts at 31 December of the previous year and steps back one day per
		    // remaining count. From the first of a month, day is set one past the previous month's
		    // length (two past for a leap February), so the decrement at the end of the loop lands
		    // on that month's last day.
		    day=31;

		    // begin decrementing days
		    for (i=0;i>total_days;i--)
		    {
			// check for rolling back a month
			if (day==1)
			{
			    month=month-1;
			    if (month==0)
			    {
				month=12;
				year=year-1;
			    }
	
			    // check for leap year during March
			    if ((cal.isLeapYear(year))&&(month==2))
			    {
				// leap year scenario
				day=lastDayOfMonth(month)+2;
			    }
			    else
			    {
				// normal scenario
				day=lastDayOfMonth(month)+1;
			    }
			}
			day=day-1;
		    }
		}
		// Increment days
		else if (total_days>0)
		{
		    // guaranteed scrolling forward through calendar
		    month=1;
		    // Counting restarts from day 0 of January and walks forward one day per step, carrying
		    // into later months and years. The leap check uses the running year, so a 29 February
		    // in a later year is counted.
		    day=0;

		    // begin incrementing days
		    for (i=0;i<total_days;i++)
		    {	
			// check for leap year during March
			if ((month==2)&&(cal.isLeapYear(year)))
			{
			    // In a leap February the day must reach 29 before it rolls, so 29 is a reachable
			    // date.
			    if (day==lastDayOfMonth(month)+1)
			    {
				// leap year scenario
				day=0;
				month=month+1;
			    }
			}
			else if (day==lastDayOfMonth(month))
			{
			    // normal scenario
			    day=0;
			    month=month+1;
			}
			if (month==13)
			{
			    month=1;
			    year=year+1;
			}
			day=day+1;
		    }
		}
	
		// return new date
		cal.set(year,month-1,day);
		// set() changes only year, month and day, so the time of day from origDate is kept. The
		// loops take one step per day, so cost grows with the size of the move.
		return cal.getTime();
	}

	// return the number of days in a month (1-12), ignoring leap years
	private static int lastDayOfMonth(int month)
     {
		// tricking to make this work, first element is -1
		int months[]={-1,31,28,31,30,31,30,31,31,30,31,30,31};
	
		// Index 0 is unused so months 1-12 index directly. February is always 28 here, so every
		// caller that can land on February checks isLeapYear itself. Any other month throws
		// ArrayIndexOutOfBoundsException.
		return months[month];
     }

	// strip the exception class prefix from an error message
	private static String exception(String mesg)
	{
		Perl5Util perlUtil = new Perl5Util();
		String errorMesg = mesg;

		// e.toString() is the class name, a colon, then the message. The pattern removes
		// everything up to the last colon that follows a dot, so "java.lang.Exception: Month 0
		// does not exist" becomes "Month 0 does not exist". A message holding a dot and a later
		// colon is cut back to that colon as well.
		if (perlUtil.match("/^(\\s*.*)(\\..*){1,}:\\s*/",errorMesg))
		{
			// remove java.lang.exception text from error mesg
			errorMesg=perlUtil.substitute("s/^(\\s*.*)(\\..*){1,}:\\s*//g",errorMesg);
		}
		
		return errorMesg;
	}

    // convert calendaryear to fiscalyear
    public static int[] cYtoFy(int month, int year) throws Exception
    {
         // The index is the calendar month 1-12, and fiscal period 1 is July, so August 2024
         // becomes period 2 of fiscal year 2025. Index 0 is a placeholder, and months outside 0-12
         // raise ArrayIndexOutOfBoundsException.
         int[] fMonths = {-1,7,8,9,10,11,12,1,2,3,4,5,6};
         int[] returnFy = new int[2];
		 int y = year;

         // adjust for 20th and 21st centuries 2 digit
         if (y >= 0 && y < 50)
		 {
          	// Two-digit years 0-49 are taken as 2000-2049 and 50-99 as 1900-1999, e.g. 24 becomes
          	// 2024 and 75 becomes 1975. Four-digit years pass through unchanged.
          	y = y + 2000;
         }
         else if (y >= 50 && y < 100)
         {
          	y = y + 1900;
         }

 		if (month==0)
		{
			 throw new Exception("Month "+month+" does not exist");
		}

		 // incr fiscal year
		 // note last month is June, first is July, so
		 // need special rolover case
		 if (month >= 7)
		 {
			 if (y == 99)
            	 {
              		y = 0;
            	 }
			 else
			 {
                        y = y + 1;
			}
		 }

         // July-December have already moved the year forward by one. January-June keep the
         // calendar year.
         returnFy[0]=fMonths[month];
         returnFy[1]=y;

		 return returnFy;
    }

     // convert  fiscal year into calendar year
    public static int[] fYtoCy(int month, int year) throws Exception
    {
         // The same table serves both directions. Shifting by six months twice returns to the
         // start, so fiscal period 2 maps back to calendar month 8, just as August maps to period
         // 2.
         int[] cMonths = {-1,7,8,9,10,11,12,1,2,3,4,5,6};
         int[] returnCy = new int[2];
		int y = year;

         // adjust for 20th and 21st centuries 2 digit
         if (y >= 0 && y < 50)
		  {
            y = y + 2000;
         }
         else if (y >= 50 && y < 100)
         {
            y = y + 1900;
         }

 		if (month==0)
		{
			 throw new Exception("Month "+month+" does not exist");
		}

		 // decr calendar year
		 // note last month is June, first is July, so
		 // need special rolover case
		 if (month < 7)
		 {
			if (y == 0)
            	 {
              		y = 99;
            	 }
			 else
			 {
                        y = y - 1;
			}
		 }

         // Fiscal periods 1-6 (July-December) belong to the calendar year before the fiscal year,
         // e.g. period 2 of fiscal 2025 is August 2024.
         returnCy[0]=cMonths[month];
         returnCy[1]=y;

		 return returnCy;
    }

     // Returns fiscal month and fiscal year
     // Figure out which is month and calendar year, return fiscal year
     private static int[] _get_fyrmo(String inputDate) throws Exception
	 {
     		 Date d = null;
		GregorianCalendar cal=new GregorianCalendar();
		Format fd = new Format(inputDate);
		int month,year;
		int[] fy;

		 try
		 {
			if (fd.isAllDigit(inputDate))
            {
				if (inputDate.length()==4)
			   {
				if (inputDate.substring(2).equals(new String("00")))
				{
					throw new Exception("Month 0 does not exist");
				}
				}
				else if (inputDate.length()==6)
			   {
					fd.setPattern("yyyyMM");

					if (inputDate.substring(4).equals(new String("00")))
					{
						throw new Exception("Month 0 does not exist");
					}
				}
		   	}

				d=fd.returnDate();
			}
			catch (Exception e)
			{
			 	throw new Exception(exception(e.toString()));
	   	}

		cal.setTime(d);
		month = cal.get(Calendar.MONTH);  	
		year = cal.get(Calendar.YEAR);

   		// calendar months start at 0, not at one
		month=month+1;
		fy=cYtoFy(month,year);

		return fy;
     }

    /**
     * Gets the current accounting period.
     */
    public static int getCurrentAcctPer() throws Exception {
       Calendar now = Calendar.getInstance();
       String yr = String.valueOf(now.get(Calendar.YEAR));
       // Calendar.MONTH is 0-based, so values below 9 are January-September and get a leading
       // zero. This gives a six-digit yyyyMM such as 202408.
       String mo = (now.get(Calendar.MONTH) < 9) ? ("0" + String.valueOf(now.get(Calendar.MONTH) + 1))
                                                 : String.valueOf(now.get(Calendar.MONTH) + 1);
       // The format-6 result is parsed as an integer here, and getCurrentFiscalYr reads its first
       // four digits as the fiscal year.
       String acct_period = DateUtil.get_fyrmo(yr+mo,6);
       return Integer.parseInt(acct_period);
    }


    /**
     * Gets the current fiscal year.
     */
    public static int getCurrentFiscalYr() throws Exception {
       String acctper = "" + getCurrentAcctPer();
       // Depends on getCurrentAcctPer starting with the four-digit fiscal year.
       return Integer.parseInt(acctper.substring(0,4));
    }


}
