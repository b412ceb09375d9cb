/*
 * Static helpers shared by business objects: reformatting, parsing and validating date strings,
 * building current-date strings from the default calendar, and handing out long identifiers from a
 * process-wide counter. They also describe a table's columns as XML, scan SQL text for '-' and ';'
 * tokens, decode hex, and replay save and delete statements stored in a file named to JLinkAudit.
 * The counter's lock, hostprefix and sequence are the only mutable state; every other method works
 * only on its arguments. commitBatchSQLFile reads the file through JLinkAudit.getFullFileName,
 * using the same name that beginBatchSQLFile hands to JLinkAudit.refresh.
 */
package edu.ucsd.act.business;

import edu.ucsd.act.Validation;
import edu.ucsd.act.db.connectionpool.DBConnectionManagerPC;
import edu.ucsd.act.jlink.JLinkAudit;
import edu.ucsd.act.jlink.util.XMLTagParser;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
* The BusinessObjectUtil class contains static methods to be used by multiple BusinessObjects
*/
public class BusinessObjectUtil
{
	/**
	 * LONG_MONTH_NAME is indexed by Calendar.MONTH (0 is January) and LONG_DAY_NAME by DAY_OF_WEEK
	 * minus 1 (Sunday is 1).
	 */
	public static final String[] LONG_MONTH_NAME = {"January","February","March","April","May","June","July","August","September","October","November","December"};
	public static final String[] LONG_DAY_NAME = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};



	/** formatY2KDate
	*
	* This code will change 7/12/2000 --> '7/12/2000'
	* and 12/15/1965 --> '12/15/1965'
	* 
	* @return String
	*/

	public static String formatY2KDate(String date)
	{
		return "'" + date + "'";
	}

	/**
	 * The lock guards hostprefix and sequence; a hostprefix of -1 means the counter has not been
	 * seeded yet.
	 */
	private static Object lock = new Object();

	private static int hostprefix = -1;
	private static long sequence = -1;

	/** formatDateTime
	*
	* This code will change 2001-07-12 08:55:23.123 => 07/12/2001 08:55:23
	*/
	public static String formatDateTime(String date)
	{
		// Reads fixed positions, so the input must have at least 19 characters in yyyy-MM-dd
		// HH:mm:ss layout; a shorter string throws StringIndexOutOfBoundsException, and anything
		// after the seconds is dropped.
		String year = date.substring(0,4);
		String month = date.substring(5,7);
		String day = date.substring(8,10);
		String time = date.substring(11,19);

		return month + "/" + day + "/" + year + " " + time;
	}

	/** formatDate
	* This code will change 2001-07-12 --> 07/12/2001
	*/
	public static String formatDate(String date)
	{
		// Needs at least 10 characters; whatever follows the day is ignored, so a full timestamp
		// gives the same result.
		String year = date.substring(0,4);
		String month = date.substring(5,7);
		String day = date.substring(8,10);

		return month + "/" + day + "/" + year;
	}

	/** Get Current Date 
	* @return String Current Date
	*/
	public static String getCurrentDate()
	{
  	GregorianCalendar currentCalendar = new GregorianCalendar();	
		int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
		int currentMonth = currentCalendar.get(Calendar.MONTH);
		int currentYear = currentCalendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1; nothing is padded, so July 5, 2001 gives
		// "7/5/2001".
		return ""+(currentMonth+1)+"/"+currentDay+"/"+currentYear;
	}
	
	/** Get Current Date 
	* @return String Current Date
	*/
	public static String getCurrentDate(boolean todigit)
	{
  	GregorianCalendar currentCalendar = new GregorianCalendar();	
		int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
		int currentMonth = currentCalendar.get(Calendar.MONTH);
		int currentYear = currentCalendar.get(Calendar.YEAR);
		// Month and day are padded and the year becomes year minus 2000, padded, so 2009 gives
		// "09".
		return twoDigit(""+(currentMonth+1))+"/"+twoDigit(""+currentDay)+"/"+twoDigit(""+(currentYear-2000));
	}
	
	/** Get Current Date 
	* @return String Current Date
	*/
	public static String getCurrentDate(boolean todigit, int adjust)
	{
  	GregorianCalendar currentCalendar = new GregorianCalendar();	
		int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
		// A day past the month's end (or below 1) rolls into the next or previous month through
		// the calendar's default lenient mode; January 30 plus 5 reads back as February 4, and
		// reading the fields again afterwards picks up the new month and year.
		currentCalendar.set(Calendar.DAY_OF_MONTH, currentDay+adjust);
		currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

		int currentMonth = currentCalendar.get(Calendar.MONTH);
		int currentYear = currentCalendar.get(Calendar.YEAR);
		return twoDigit(""+(currentMonth+1))+"/"+twoDigit(""+currentDay)+"/"+twoDigit(""+(currentYear-2000));
	}
	
	/** Get Today's tech blink date 
	* @return String Today's date
	*/
	public static String getBlinkTodayDate()
	{
  	GregorianCalendar currentCalendar = new GregorianCalendar();	
		int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
		int dayofweek = currentCalendar.get(Calendar.DAY_OF_WEEK);
		int currentMonth = currentCalendar.get(Calendar.MONTH);
		int currentYear = currentCalendar.get(Calendar.YEAR);
		// For example "Thursday, July 12, 2001".
		return LONG_DAY_NAME[dayofweek-1]+", "+LONG_MONTH_NAME[currentMonth]+" "+currentDay+", "+currentYear;
	}

	/**
	 * Pads only a one-character string; "" becomes "0" and longer strings are returned as they
	 * are.
	 */
	private static String twoDigit(String dt)
	{
		if (dt.length() < 2)
		{
			return "0"+dt;
		}
		return dt;
	}

	/**
	 * Turns M/D/Y into a yyyymmdd int: "7/4/99" gives year 1999 and then 19990704. With fewer than
	 * three parts the year stays "" and parseInt throws; a fifth part overruns the four-slot
	 * array.
	 */
	public static int dateToInt(String date)
	{
		String[] dt = new String[4];
		dt[0] = "";
		dt[1] = "";
		dt[2] = "";
		int i=0;
	  StringTokenizer st = new StringTokenizer(date, "/");
  	while (st.hasMoreTokens())
  	{
  		dt[i++] = ""+st.nextToken();
			dt[i-1] = dt[i-1].trim();
  	}

	  int year = Integer.parseInt(dt[2]);
  	// A year below 1900 gets 1900 added when above 70 and 2000 otherwise, so 99 becomes 1999 and
  	// 70 becomes 2070.
  	if (year < 1900) 
  	{    
			if (year > 70) 
			{
    		year = 1900+year;
			}
			else
			{
    		year = 2000+year;
			}
    	dt[2] = ""+year;
	  }

		return Integer.parseInt(dt[2]+twoDigit(dt[0])+twoDigit(dt[1]));
	}

	/** Validate Date Entry 
	* Expecting MM/DD/YYYY
	* @return String Error message or null for success
	*/
	public static String validateDate(String date)
	{
		String[] dt = new String[4];
		dt[0] = "";
		dt[1] = "";
		dt[2] = "";
		int i=0;
    StringTokenizer st = new StringTokenizer(date, "/");
    while (st.hasMoreTokens())
    {
      // Unlike dateToInt, the month and day tokens are not trimmed here.
      dt[i++] = st.nextToken();
    }

		// Uses the same century rule; if the year is missing or fails to parse, the exception is
		// swallowed and the raw text goes on, for the five-argument check to judge.
		try
		{
			int year = Integer.parseInt(dt[2].trim());
			if (year < 1900) 
			{
				if (year > 70) 
				{
					year = 1900+year;
				}
				else
				{
					year = 2000+year;
				}
				dt[2] = ""+year;
			}
		}
		catch (Exception e) {}

		return validateDate(twoDigit(dt[0]),twoDigit(dt[1]),dt[2],"MM/DD/YYYY");
	}


	/** Validate Date Entry 
	* @return String Error message or null for success
	*/
	public static String validateDate(String month, String day, String year, String dateType)
	{
		// Defaults the earliest accepted year to 1970.
		return validateDate(month,day,year,dateType,1970);
	}

	/** Validate Date Entry 
	* @return String Error message or null for success
	*/
	public static String validateDate(String month, String day, String year, String dateType, int compare_year)
	{
		String error_msg = "";
		int i = 0;

		String[] monthStr = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

		boolean invalid_year = false;
		boolean invalid_month = false;
		boolean invalid_day = false;

		int year_value = 0;
		int month_value = 0;
		int max_day = 31;

		// Three-letter English month names are matched after trimming and upper-casing, so "jul "
		// becomes "07". An unknown name leaves i at 12, which gives month "13", and that is later
		// flagged as an invalid month.
		if (!Validation.isNumeric(month))
		{
			String testMonth = month.toUpperCase().trim();
			for (i=0; i<12; i++)
			{
				if (monthStr[i].equals(testMonth)) break;
			}
			month = ""+(i+1);
			if (month.length()<2) month = "0"+month;
		}

		if (year != null)
		{
			if (Validation.isNumeric(year))
			{
				try
				{
					year_value = Integer.parseInt(year);
					if (year_value < compare_year)
					{
						invalid_year = true;
					}
				}
				catch (Exception e)
				{
					invalid_year = true;
				}
			}
			else
			{
				invalid_year = true;
			}
		}
		else
		{
			invalid_year = true;
		}

		if (month == null || day == null)
		{
			invalid_month = true;
			invalid_day = true;
		}
		else if (Validation.isNumeric(month))
		{
			if (!Validation.isNumeric(day))
			{
				invalid_day = true;
			}
			try
			{
				int day_value = Integer.parseInt(day);
				month_value = Integer.parseInt(month);
				// February gets 29 days whenever the year divides by 4, so 02/29/2004 passes and
				// 02/29/2001 is reported as an invalid day.
				if (month_value == 2)
				{
					max_day = 28;
					if (year_value%4 == 0)
					{
						max_day = 29;
					}
				}
				else if (month_value == 4 || month_value == 6 || month_value == 9 || month_value == 11)
				{
					max_day = 30;
				}
				if (day_value < 1 || day_value > max_day)
				{
					invalid_day = true;
				}
				if (month_value <1 || month_value > 12)
				{
					invalid_month = true;
				}
			}
			catch (Exception e)
			{
				invalid_month = true;
				invalid_day = true;
			}
		}
		else 
		{
			invalid_month = true;
		}

		// Each failed part adds its own "\n<br>Invalid … format for <dateType>" line; month "13"
		// with a valid day and year returns only the month line.
		if (invalid_month)
		{
			error_msg += "\n<br>Invalid month format for "+dateType;
		}
		if (invalid_day)
		{
			error_msg += "\n<br>Invalid day format for "+dateType;
		}
		if (invalid_year)
		{
			error_msg += "\n<br>Invalid year format for "+dateType;
		}
		if (invalid_year || invalid_month || invalid_day)
		{
			return error_msg;

		}
		else
		{
			return null;
		}
	}


	private static int getHostPrefix()
	{
		try
		{
			String ip = InetAddress.getLocalHost().getHostAddress();
			String prefix = ip.substring(ip.lastIndexOf(".")+1,ip.length());
			if (prefix.length() == 1)
			{
				prefix = "00"+prefix;
			}
			if (prefix.length() == 2)
			{
				prefix = "0"+prefix;
			}
			return Integer.parseInt(prefix);
		}
		catch (Exception e)
		{
			return 999;
		}
	}

	/**
	* Returns the next value of an in-memory sequence seeded from the host prefix and the current time.
	* The parameters are not used.
	*/
	public static long getSequence(String database, String table, String column)
	{
		// The first call seeds the counter by joining the prefix's digits to the current
		// milliseconds, so 42 and 1000000000000 give 421000000000000. Every call then returns the
		// current value and increments it, so values never repeat within one JVM.
		synchronized (lock)
		{	
			if (hostprefix < 0)
			{
				hostprefix = getHostPrefix();
				sequence = Long.parseLong(""+hostprefix+System.currentTimeMillis());
			}
			return sequence++;
		}
	}

	/**
	 * Shares the lock and the counter with the three-argument overload, so both draw from one
	 * series.
	 */
	public static long getSequence()
	{
		synchronized (lock)
		{
			if (hostprefix < 0)
			{
				hostprefix = getHostPrefix();
				sequence = Long.parseLong(""+hostprefix+System.currentTimeMillis());
			}
			return sequence++;
		}
	}

	public static String createXmlDefinition(String table, String datasource) 
					throws BusinessObjectException, Exception
	{
		try
		{	
			StringBuffer buf = new StringBuffer();
			BusinessObject box = BusinessObjectFactory.create(datasource, table);

			// Each column name is the map key after its last '.', so "tbl.first_name" gives
			// first_name; the order is the map's key iteration order.
			buf.append("<table =\""+table+"\" />");
			Iterator itr = box.getMap().keySet().iterator();
			while (itr.hasNext())
			{
				String key = (String)itr.next();
				buf.append("\n\t<column>"+key.substring(key.lastIndexOf('.')+1,key.length())+"</column>");
			}
			buf.append("\n</table>");
			return buf.toString();
		}
		catch (Exception e)
		{
			// Failures come back inside the XML rather than thrown: ERROR_ACCESSING_TABLE followed
			// by the error text, which becomes SELECT_PERMISSION_DENIED when the message contains
			// that phrase.
			String error = e.toString();
			if (error.indexOf("SELECT permission denied") != -1)
			{
				error = "SELECT_PERMISSION_DENIED";
			}
			StringBuffer buf = new StringBuffer();
			buf.append("<table =\""+table+"\" />");
			buf.append("\n\t<column>ERROR_ACCESSING_TABLE</column>");
			buf.append("\n\t<column>"+error+"</column>");
			buf.append("\n</table>");
			return buf.toString();
		}
	}

	public static void validateSQLFormat(String sql)
					throws BusinessObjectException
	{
		try
		{
    	// Under StreamTokenizer's default syntax a quoted literal is one token whose ttype is the
    	// quote character, so ';' or '-' inside quotes is never seen. A '-' directly before digits
    	// is read as a number token, and '/' starts a comment that skips the rest of the line.
    	StreamTokenizer t = new StreamTokenizer(new StringReader(sql));
			boolean eq = false;
			boolean done = false;
			while (!done)
			{
				t.nextToken();
				switch (t.ttype)
				{
					// Matches are only audited: the scan goes on to the end, the method returns
					// normally, and tokenizer exceptions are printed and swallowed.
					case '-': if (!eq) {
											JLinkAudit.audit("jlink.BusinessObjectUtil", "validateSQLFormat faliure : Invalid/Unsupported SQL Format");
									 }
									break;
					case '=': eq = false; break;
					case ';': 
										JLinkAudit.audit("jlink.BusinessObjectUtil", "validateSQLFormat faliure : Multiple Statements Not Allowed");
										break;
					case '\'':
					case '\"': eq = false; break;
					case StreamTokenizer.TT_EOF: done = true; break;
					case StreamTokenizer.TT_WORD:
					default: eq = false; break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Converts a hex string into a byte array.
	 * <p>
	 * The resulting byte array contains one element for each pair of hex characters in the input string. The
	 * first (resp. second) hex character in each pair goes into the
	 * high-order (resp. low-order) nibble of the byte.
	 * 
	 * @param s
	 *          a String containing a paired list of hexadecimal characters. If the string contains an odd-number
	 *          of characters, this method throws an IllegalArgumentException. Each character in the string must
	 *          be one of: 0 1 2 3 4 5 6 7 8 9 a b c d e f A B C D E F Otherwise, this method throws an
	 *          IllegalArgumentException.
	 * @return a byte array containing all of the values represented by the input hex string, in the order of the
	 *         string elements.
	 */
	public static byte[] fromHexString(String s)
	{
		int stringLength = s.length();
		if((stringLength & 0x1) != 0)
			throw new IllegalArgumentException("fromHexString requires an even number of hex characters");
		byte b[] = new byte[stringLength / 2];

		for(int i = 0, j = 0; i < stringLength; i += 2, j++)
		{
			int high = charToNibble(s.charAt(i));
			int low = charToNibble(s.charAt(i + 1));
			// "1f" gives high 1 and low 15, so 0x1f is 31; the byte cast makes values above 0x7f
			// negative, so "ff" becomes -1.
			b[j] = (byte) ((high << 4) | low);
		}

		return b;
	}

	private static int charToNibble(char c)
	{
		// 'c' and 'C' both give 12.
		if('0' <= c && c <= '9')
			return c - '0';
		else if('a' <= c && c <= 'f')
			return c - 'a' + 0xa;
		else if('A' <= c && c <= 'F')
			return c - 'A' + 0xa;
		else
			throw new IllegalArgumentException("Invalid hex character: " + c);
	}
	
	public static void beginBatchSQLFile(String pSQLFilename) throws BusinessObjectException
	{
		JLinkAudit.refresh(pSQLFilename);
	}
	
	public static void commitBatchSQLFile(String pDBAlias, String pSQLFilename) throws BusinessObjectException
	{
		Connection connection = null;
		Statement statement = null;
		
		try
		{
			// The connection is registered under the file name, the same key that the finally
			// block releases.
			connection = DBConnectionManagerPC.getPooledConnection(pDBAlias, pSQLFilename);
			
			statement = connection.createStatement();
			
			String sqlFileName = JLinkAudit.getFullFileName(pSQLFilename);
			
			XMLTagParser xml = new XMLTagParser(XMLTagParser.getSourceFileString(sqlFileName));
			
			// Tags run in file order; save and delete contents go to executeUpdate exactly as
			// written, a retrieve tag aborts with an exception wrapped like any other failure, and
			// other tag types are skipped.
			while(xml.hasMoreTags())
			{
				xml.getNextTag();
				
				if(xml.isTagType("retrieve"))
				{
					throw new BusinessObjectException("retrieve is not supported by BusinessObjectUtil.commitBatchSQLFile");
				}
				else if(xml.isTagType("save"))
				{
					String sql = xml.getTagContent();
					
					statement.executeUpdate(sql);
				}
				else if(xml.isTagType("delete"))
				{
					String sql = xml.getTagContent();
					
					statement.executeUpdate(sql);
				}
			}
		}
		catch(Exception e)
		{
			throw new BusinessObjectException("BusinessObjectUtil.commitBatchSQLFile( \"" + pSQLFilename + "\" ): " + e);
		}
		finally
		{
			DBConnectionManagerPC.closePooledConnections(pSQLFilename);				
		}
	}
}
